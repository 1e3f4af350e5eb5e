/*
 * Lets the tween engine animate libGDX sprites. getValues copies the current values for a tween
 * type into the array and returns how many it wrote, and setValues writes interpolated values
 * back.
 */
package com.welnovel.game.fruitssaga.core;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.welnovel.game.fruits.tool.SpriteUtils;

public class SpriteAccessor implements TweenAccessor
{
	public static final int SPRITE_X = 1;
	public static final int SPRITE_Y = 2;
	public static final int SPRITE_XY = 3;
	public static final int SPRITE_XYA = 4;
	public static final int SPRITE_TINT = 5;
	public static final int SPRITE_A = 6;

	@Override
	public final int getValues(Object target, int tweenType, float returnValues[])
	{
		Sprite sprite = (Sprite) target;
		switch (tweenType)
		{
		case SPRITE_X:
			returnValues[0] = sprite.getX();
			return 1;
		case SPRITE_Y:
			returnValues[0] = sprite.getY();
			return 1;
		case SPRITE_XY:
			// SPRITE_XY reads the sprite's centre, not its lower-left corner.
			returnValues[0] = sprite.getX() + sprite.getWidth() / 2.0f;
			returnValues[1] = sprite.getY() + sprite.getHeight() / 2.0f;
			return 2;
		case SPRITE_XYA:
			returnValues[0] = sprite.getX();
			returnValues[1] = sprite.getY();
			returnValues[2] = sprite.getColor().a;
			return 3;
		case SPRITE_TINT:
			// SPRITE_TINT animates only the red channel of the colour.
			Color color = sprite.getColor();
			returnValues[0] = color.r;
			return 1;
		case SPRITE_A:
			// SPRITE_A reads the horizontal scale, and setValues applies the value to both axes.
			returnValues[0] = sprite.getScaleX();
			return 1;
		}
		// An unknown type fails this assertion only when assertions are enabled; otherwise -1 is
		// returned.
		assert false;
		return -1;
	}

	@Override
	public final void setValues(Object target, int tweenType, float nValues[])
	{
		Sprite sprite = (Sprite) target;
		switch (tweenType)
		{
		case SPRITE_X :
			sprite.setX(nValues[0]);
			break;
		case SPRITE_Y :
			sprite.setY(nValues[0]);
			break;
		case SPRITE_XY :
			// The values read for SPRITE_XY are written back through SpriteUtils.place, so
			// both sides must use the same reference point.
			SpriteUtils.place(sprite, nValues[0], nValues[1]);
			break;
		case SPRITE_XYA:
			break;
		case SPRITE_TINT:
			Color color = sprite.getColor();
			color.r = nValues[0];
			sprite.setColor(color);
			break;
		case SPRITE_A:
			sprite.setScale(nValues[0]);
			break;
		default:
			assert false;
			break;
		}
	}
}
