/*
 * A pooled effect that draws one sprite centred on its position; like any PooledEffect, it only
 * ends once a move given to it completes.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

/** A sprite drawn centred on the effect's position. */
public final class ExperienceEffect extends PooledEffect {

    private final Sprite sprite;

    public ExperienceEffect(Sprite sprite) {
        this.sprite = sprite;
    }

    @Override
    public void draw(Batch batch) {
        SpriteUtils.place(sprite, x, y);
        sprite.draw(batch);
    }
}
