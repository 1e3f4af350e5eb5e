/*
 * Six static slots, each holding a pool and a list of the effects currently playing. A caller
 * registers a pool in a slot, obtains an effect from that pool, adds it with play and may give it
 * a move. The static update advances every playing effect, and one that reports it has ended is
 * removed, sent its ended call and freed to its slot's pool; render draws the rest. A pool must be
 * registered in a slot before any effect played there ends, because update frees into it.
 */
package com.welnovel.game.fruits.tool;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * One slot per effect type (0 to 5). A slot shows the effects played through it until they end,
 * then hands them back to its pool.
 */
public final class EffectRegistry {

    private static final EffectRegistry[] SLOTS = new EffectRegistry[6];

    static {
        for (int i = 0; i < SLOTS.length; i++) {
            SLOTS[i] = new EffectRegistry();
        }
    }

    private Pool<PooledEffect> pool;
    private final Array<PooledEffect> playing = new Array<PooledEffect>();

    public static EffectRegistry get(int type) {
        // A type outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return SLOTS[type];
    }

    public void register(Pool<PooledEffect> pool) {
        this.pool = pool;
    }

    public EffectRegistry play(PooledEffect effect) {
        playing.add(effect);
        // Returns the slot so a move can be chained, as in play(e).moveTo(e, ...).
        return this;
    }

    /** Moves the effect to (x, 240) with the equation, holds it there briefly, then ends it. */
    public void moveTo(PooledEffect effect, float x, TweenEquation equation) {
        // A 0.8 s move plus a 0.6 s hold, so the effect ends on the first update at or after 1.4
        // s.
        effect.move(x, 240.0F, equation, 0.8F, 0.6F);
    }

    /** Moves the effect to (x, y), then ends it. */
    public void moveTo(PooledEffect effect, float x, float y) {
        effect.move(x, y, Linear.INOUT, 0.6F, 0.0F);
    }

    public static void update(float delta) {
        for (EffectRegistry slot : SLOTS) {
            // Walks backwards so that removeIndex does not shift the effects still to be visited.
            for (int i = slot.playing.size - 1; i >= 0; i--) {
                PooledEffect effect = slot.playing.get(i);
                if (effect.update(delta)) {
                    slot.playing.removeIndex(i);
                    // ended runs before free because free calls reset, which clears SpriteFont's
                    // callback.
                    effect.ended();
                    slot.pool.free(effect);
                }
            }
        }
    }

    public static void render(Batch batch) {
        for (EffectRegistry slot : SLOTS) {
            for (PooledEffect effect : slot.playing) {
                effect.draw(batch);
            }
        }
    }

    /** Drops every playing effect without calling back. */
    public static void reset() {
        for (EffectRegistry slot : SLOTS) {
            if (slot.pool != null) {
                // freeAll resets the effects without calling ended, so no callback fires; a slot
                // with no pool just drops them.
                slot.pool.freeAll(slot.playing);
            }
            slot.playing.clear();
        }
    }
}
