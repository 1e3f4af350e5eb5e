/*
 * Pool that supplies sprites named "fruit" plus the index from AssetLoader's Screen set;
 * Pool.obtain calls newObject when no free sprite remains.
 */
package com.welnovel.game.fruitssaga.core;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Pool;
import com.welnovel.game.fruits.tool.AssetLoader;

public final class FruitSpritePool extends Pool
{
	private int fruitIndex = 0;
	private AssetLoader assets;

	protected final Object newObject()
	{
		return newSprite();
	}

	public FruitSpritePool(int index, AssetLoader assets)
	{
		fruitIndex = index;
		this.assets = assets;
	}

	protected final Sprite newSprite()
	{
		Sprite sprite = assets.getSprite("Screen", "fruit" + fruitIndex);

		// Each sprite is stretched to a square board cell.
		sprite.setSize(JewelCell.CELL_SIZE, JewelCell.CELL_SIZE);

		return sprite;
	}
}
