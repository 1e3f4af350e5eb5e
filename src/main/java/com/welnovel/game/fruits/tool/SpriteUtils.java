/*
 * Centres a sprite's bounds on a point, as ExperienceEffect uses it when drawing.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.g2d.Sprite;

public final class SpriteUtils {

    private SpriteUtils() {}

    /** Centres the sprite on (x, y). */
    public static void place(Sprite sprite, float x, float y) {
        sprite.setPosition(x - sprite.getWidth() / 2.0F, y - sprite.getHeight() / 2.0F);
    }
}
