/*
 * A time bar centred horizontally, 8 units above the bottom of an 800-wide screen, with the fill
 * centred inside the back. It counts only while it is both started and in state BEGIN. update adds
 * the frame time and, on reaching the target, clamps the elapsed time, switches to END and calls
 * the callback, so the callback fires once per run. draw shrinks the fill from its original width
 * by the share of time used.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * The level's time bar at the foot of the screen. The fill shows the share of time left; when the
 * time is used up the callback's onFinish runs once.
 */
public final class MiniProgress {

    public enum PROGRESS_STATE {
        BEGIN, END
    }

    private final Sprite back;
    private final Sprite fill;
    private final float fullWidth;
    private MagicSpawner callback;
    /**
     * The bar starts in END, so nothing counts until both setState(BEGIN) and start have been
     * called.
     */
    private PROGRESS_STATE state = PROGRESS_STATE.END;
    private boolean started = false;
    private float target;
    private float elapsed;

    public MiniProgress(Sprite back, Sprite fill) {
        this.back = back;
        this.fill = fill;
        fullWidth = fill.getWidth();
        back.setPosition((800.0F - back.getWidth()) / 2.0F, 8.0F);
        fill.setPosition(back.getX() + (back.getWidth() - fullWidth) / 2.0F,
            back.getY() + (back.getHeight() - fill.getHeight()) / 2.0F);
    }

    /** The time in seconds the bar runs for. */
    public void setTarget(float seconds) {
        target = seconds;
    }

    public void setCallback(MagicSpawner callback) {
        this.callback = callback;
    }

    public void reset() {
        elapsed = 0.0F;
        // The state is kept, so a bar still in BEGIN counts again from zero after the next start.
        started = false;
    }

    public void start() {
        started = true;
    }

    /** BEGIN counts again from zero. */
    public void setState(PROGRESS_STATE state) {
        this.state = state;
        if (state == PROGRESS_STATE.BEGIN) {
            elapsed = 0.0F;
        }
    }

    public void update(float delta) {
        if (!started || state != PROGRESS_STATE.BEGIN) {
            return;
        }
        elapsed += delta;
        if (elapsed >= target) {
            elapsed = target;
            state = PROGRESS_STATE.END;
            // A callback must be set before the time runs out.
            callback.onFinish();
        }
    }

    public void draw(Batch batch) {
        back.draw(batch);
        // For a 30 s target with 12 s elapsed, 0.6 of the full width shows; a target of zero or
        // less draws an empty fill.
        float left = target > 0.0F ? 1.0F - elapsed / target : 0.0F;
        fill.setSize(fullWidth * left, fill.getHeight());
        fill.draw(batch);
    }
}
