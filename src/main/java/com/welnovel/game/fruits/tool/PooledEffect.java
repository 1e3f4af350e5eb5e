/*
 * Base of the effects EffectRegistry plays. Subclasses draw at x, y and may extend update, while
 * this class counts time and, once move is called, moves the position from where it was to the
 * target through the tween equation. An effect without a move never reports that it has ended, so
 * it plays until the registry is reset. reset clears the time and the move, so an effect taken
 * from a pool starts idle.
 */
package com.welnovel.game.fruits.tool;

import aurelienribon.tweenengine.TweenEquation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;

/**
 * Base of the pooled effects: a position, the time since it started and an optional move that
 * EffectRegistry gives it.
 */
public abstract class PooledEffect implements Pool.Poolable {

    protected float x;
    protected float y;
    protected float time;

    private TweenEquation equation;
    private float fromX;
    private float fromY;
    private float toX;
    private float toY;
    private float moveTime;
    private float holdTime;

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Moves from the current position to (toX, toY) in moveTime, then holds for holdTime. */
    final void move(float toX, float toY, TweenEquation equation, float moveTime, float holdTime) {
        fromX = x;
        fromY = y;
        this.toX = toX;
        this.toY = toY;
        this.equation = equation;
        this.moveTime = moveTime;
        this.holdTime = holdTime;
        // Time restarts here, so the move and the hold are measured from this call.
        time = 0.0F;
    }

    /** Advances the effect; returns true once it has ended. */
    protected boolean update(float delta) {
        time += delta;
        if (equation == null) {
            return false;
        }
        // The share is clamped at 1 so the position stays on the target during the hold. With
        // moveTime 0.6 and hold 0, the effect ends on the first update that brings time to 0.6 s.
        float share = equation.compute(Math.min(1.0F, time / moveTime));
        x = fromX + (toX - fromX) * share;
        y = fromY + (toY - fromY) * share;
        return time >= moveTime + holdTime;
    }

    /** Called once when the effect has ended, before it goes back to its pool. */
    protected void ended() {
    }

    public abstract void draw(Batch batch);

    @Override
    public void reset() {
        time = 0.0F;
        equation = null;
    }
}
