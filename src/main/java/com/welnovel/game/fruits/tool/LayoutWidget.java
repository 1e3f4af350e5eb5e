/*
 * An Image holding two drawables, swapped by showOn, showOff or setChecked. Without an off-sprite
 * both fields hold the same drawable, so switching changes nothing on screen.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

/** An image of a layout that shows its sprite, or its off-sprite while it is checked. */
public final class LayoutWidget extends Image {

    private final SpriteDrawable on;
    private final SpriteDrawable off;

    public LayoutWidget(String name, Sprite on, Sprite off) {
        super(new SpriteDrawable(on));
        // The drawable the Image was built with is kept, so showOn restores that very object.
        this.on = (SpriteDrawable) getDrawable();
        this.off = off == null ? this.on : new SpriteDrawable(off);
        setName(name);
    }

    /** A checked widget shows its off-sprite. */
    public void setChecked(boolean checked) {
        if (checked) {
            showOff();
        } else {
            showOn();
        }
    }

    public void showOn() {
        setDrawable(on);
    }

    public void showOff() {
        setDrawable(off);
    }
}
