package com.welnovel.game.fruitssaga.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor drawing a base sprite and, when set, one of its frame sprites.
 */
public class JewelActor extends Actor {

    public static JewelCell[][] cells;
    float posX;
    float posY;
    int row;
    int column;
    private Sprite sprite;
    public Sprite[] frames;
    /**
     * 0 draws only the base sprite. n > 0 also draws frames[n - 1]. A negative value draws
     * nothing.
     */
    private int frame;

    @Override
    public final void draw(Batch batcher, float alpha) {
        if (frame >= 0) {
            sprite.draw(batcher);
        }
        if (frame > 0) {
            frames[frame - 1].draw(batcher);
        }
    }

    /**
     * Also passes the value on to the current frame sprite.
     */
    @Override
    public final void setRotation(float value) {
        super.setRotation(value);
        if (frame > 0) {
            frames[frame - 1].setRotation(value);
        }
    }
}
