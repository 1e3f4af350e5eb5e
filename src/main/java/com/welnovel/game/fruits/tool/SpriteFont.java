/*
 * A pooled effect that draws an integer, with an optional icon before it, in its own colour. The
 * number either jumps with setValue or moves towards a target by an eighth of the gap on each
 * updateValue call. The width reported is the icon's width plus the larger of the box and the
 * text, and CENTER centres the text within the box. When the registry ends the effect, ended runs
 * the FontText callback; reset then clears that callback and the icon, so a reused object inherits
 * neither.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;

/** A number, with an optional icon on its left, drawn with a BitmapFont. */
public final class SpriteFont extends PooledEffect {

    public enum FontShowType {
        LEFT, CENTER
    }

    private final BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();
    /**
     * Each effect keeps its own copy of the colour, because the BitmapFont may be shared with
     * other texts.
     */
    private final Color color = new Color(Color.WHITE);
    private int value;
    private int shownValue;
    private float boxWidth;
    private FontShowType alignment = FontShowType.LEFT;
    private Sprite icon;
    private FontText fontText;

    public SpriteFont(BitmapFont font) {
        this.font = font;
    }

    /** Shows n at once. */
    public void setValue(int n) {
        value = n;
        shownValue = n;
    }

    /** The shown number counts towards n, a step on each call. */
    public void updateValue(int n) {
        value = n;
        // Steps an eighth of the gap, at least 1, in the gap's direction: from 0 towards 100 the
        // shown value goes 12, 23, 32 and so on. When the two are equal, signum is 0 and nothing
        // changes.
        shownValue += Integer.signum(value - shownValue) * Math.max(1, Math.abs(value - shownValue) / 8);
    }

    /** Draws the number in a box that wide, aligned as given. */
    public void setAlignment(float width, FontShowType type) {
        boxWidth = width;
        alignment = type;
    }

    public void setIcon(Sprite sprite, FontShowType type) {
        // The type is ignored; the icon always sits to the left of the text.
        icon = sprite;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    /** Called back when this effect ends. */
    public void setFont(FontText text) {
        fontText = text;
    }

    public float getWidth() {
        layout.setText(font, String.valueOf(shownValue));
        return (icon == null ? 0.0F : icon.getWidth()) + Math.max(boxWidth, layout.width);
    }

    @Override
    protected void ended() {
        if (fontText != null) {
            fontText.onComplete();
        }
    }

    @Override
    public void draw(Batch batch) {
        float textX = x;
        if (icon != null) {
            icon.setPosition(x, y - icon.getHeight() / 2.0F);
            icon.draw(batch);
            textX += icon.getWidth();
        }
        font.setColor(color);
        layout.setText(font, String.valueOf(shownValue));
        if (alignment == FontShowType.CENTER) {
            textX += (boxWidth - layout.width) / 2.0F;
        }
        // The text is raised by half its height so that it sits centred on y, as the icon does.
        font.draw(batch, layout, textX, y + layout.height / 2.0F);
        font.setColor(Color.WHITE);
    }

    /** Back in its pool the effect forgets its callback and icon. */
    @Override
    public void reset() {
        super.reset();
        fontText = null;
        icon = null;
    }
}
