/*
 * Draws one of two sprites as a scene2d drawable: it starts on the normal sprite, and activate
 * moves to the alternate one for good, since nothing switches back. Its minimum size follows the
 * current sprite.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public final class SwitchableSpriteDrawable extends BaseDrawable {
	private Sprite normalSprite; // 精灵
	private Sprite alternateSprite;

	// 当前所绑定的精灵
	private Sprite currentSprite;

	// 是否 切换状态
	private boolean switched = false;

	public SwitchableSpriteDrawable() {
	}

	public SwitchableSpriteDrawable(Sprite normal, Sprite alternate) {
		this.normalSprite = normal;
		this.alternateSprite = alternate;
		setSprite(normalSprite);
	}

	public final void activate() {
		switched = true;
		setSprite(alternateSprite);
	}

	// 设置并且展示当前精灵
	@Override
	public final void draw(Batch sb, float x, float y, float w, float h) {
		// The sprite is stretched to the bounds the caller passes, not drawn at its own size.
		currentSprite.setBounds(x, y, w, h);

		// The tint is the sprite colour multiplied by the batch colour, so a white sprite under a
		// batch alpha of 0.5 draws at alpha 0.5.
		Color c = currentSprite.getColor();
		Color tempColor = new Color(c);
		tempColor.mul(sb.getColor());

		currentSprite.setColor(tempColor);
		currentSprite.draw(sb);
		currentSprite.setColor(c);
	}

	// 设置当前展示的精灵 (SpriteDrawable)
	private void setSprite(Sprite sprite) {
		currentSprite = sprite;
		setMinWidth(sprite.getWidth());  // sprite.getWidth() --> float / texture width
		setMinHeight(sprite.getHeight());
	}

	public final boolean isSwitched() {
		return switched;
	}
}
