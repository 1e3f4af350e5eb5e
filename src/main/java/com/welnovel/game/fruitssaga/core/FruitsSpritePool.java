/*
 * Pool that builds sprites named "fruits" plus the index from AssetLoader's Screen set whenever
 * Pool.obtain has no free one, each stretched to a square board cell.
 */
package com.welnovel.game.fruitssaga.core;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Pool;
import com.welnovel.game.fruits.tool.AssetLoader;

public final class FruitsSpritePool extends Pool
{
	private int fruitsIndex = 0;
	private AssetLoader assets;

	protected final Object newObject()
	{
		return newSprite();
	}

	public FruitsSpritePool(int index, AssetLoader assets)
	{
		fruitsIndex = index;
		this.assets = assets;
	}

	protected final Sprite newSprite()
	{
		Sprite sprite = assets.getSprite("Screen", "fruits" + fruitsIndex);

		sprite.setSize(JewelCell.CELL_SIZE, JewelCell.CELL_SIZE);

		return sprite;
	}
}
