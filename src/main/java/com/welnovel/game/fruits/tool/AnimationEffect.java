/*
 * A pooled effect that plays a frame animation at its position, drawing the current key frame
 * centred there. It ends when the animation finishes or when a move given to it ends, whichever
 * comes first.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Plays an animation once, centred on its position, then ends. */
public class AnimationEffect extends PooledEffect {

    private final Animation<TextureRegion> animation;

    public AnimationEffect(Animation<TextureRegion> animation) {
        this.animation = animation;
    }

    public AnimationEffect(TextureRegion[] frames) {
        this(new Animation<TextureRegion>(AssetLoader.FRAME_TIME, frames));
    }

    @Override
    protected boolean update(float delta) {
        // super.update always runs first because it advances time, which isAnimationFinished then
        // reads; without a move only the animation's end stops the effect.
        return super.update(delta) || animation.isAnimationFinished(time);
    }

    @Override
    public void draw(Batch batch) {
        TextureRegion frame = animation.getKeyFrame(time);
        batch.draw(frame, x - frame.getRegionWidth() / 2.0F, y - frame.getRegionHeight() / 2.0F);
    }
}
