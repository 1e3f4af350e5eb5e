/*
 * An actor that draws an integer, with an optional icon before it, both centred vertically in the
 * actor's own bounds. setNumber either shows the value at once or restarts the shown value from 0,
 * and each update() call then moves it towards the target, so the drawn number rolls up over
 * repeated calls. The text colour is the actor's colour times the parent alpha.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A number with an icon on its left, as an actor for a table cell. */
public final class ActorSprintFont extends Actor {

    public enum FontShowType {
        LEFT_RIGHT
    }

    private final BitmapFont font;
    private Sprite icon;
    private int number;
    private int shownNumber;

    public ActorSprintFont(BitmapFont font) {
        this.font = font;
    }

    public void setIcon(Sprite sprite, FontShowType type) {
        // The layout type is ignored; only the sprite is kept.
        icon = sprite;
    }

    /** LEFT_RIGHT, the one layout: the icon on the left, the number on its right. */
    public void setAlignment(FontShowType type) {
    }

    /** With rolling the shown number counts up from 0 on each update(). */
    public void setNumber(int n, boolean rolling) {
        number = n;
        shownNumber = rolling ? 0 : n;
    }

    public void update() {
        if (shownNumber < number) {
            // The step is a sixtieth of the target, at least 1, and is clamped to the target. For
            // 300 the shown value goes 0, 5, 10 and so on, reaching 300 after 60 calls; a target
            // at or below the shown value is never stepped.
            shownNumber = Math.min(number, shownNumber + Math.max(1, number / 60));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float textX = getX();
        if (icon != null) {
            icon.setPosition(getX(), getY() + (getHeight() - icon.getHeight()) / 2.0F);
            icon.draw(batch, parentAlpha);
            // The text starts 10 units right of the icon's right edge.
            textX += icon.getWidth() + 10.0F;
        }
        Color color = getColor();
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        font.draw(batch, String.valueOf(shownNumber), textX, getY() + (getHeight() + font.getCapHeight()) / 2.0F);
        // AssetLoader hands one BitmapFont to every user of a name, so the colour is put back to
        // white after drawing.
        font.setColor(Color.WHITE);
    }
}
