/*
 * A subclass adding nothing to AnimationEffect: the animation plays once, centred, and then the
 * effect ends.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The laser animation, played once like any animation effect. */
public final class LaserEffect extends AnimationEffect {

    public LaserEffect(Animation<TextureRegion> animation) {
        super(animation);
    }
}
