/*
 * Drives slot 2 of EffectRegistry with a pool of SpriteFonts. A banner given a held move calls
 * back once when it ends. The same object obtained again from the pool has no callback left. reset
 * frees a playing text without calling back.
 */
package com.welnovel.game.fruits.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.utils.Pool;

import org.junit.jupiter.api.Test;

/** The combo-text slot serves the level banner, whose end starts the board, and the score texts. */
class EffectRegistryTest {

    @Test
    void anEndedTextCallsBackOnceAndForgetsItsCallbackInThePool() {
        Pool<PooledEffect> pool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                // A null font is enough because the test only updates effects and never draws
                // them.
                return new SpriteFont(null);
            }
        };
        EffectRegistry.get(2).register(pool);
        int[] completed = new int[1];
        SpriteFont banner = (SpriteFont) pool.obtain();
        banner.setPosition(100.0F, 520.0F);
        banner.setFont(() -> completed[0]++);
        EffectRegistry.get(2).play(banner).moveTo(banner, 100.0F, Back.OUT);
        // 0.5 s lies inside the 1.4 s move and hold, so there is no callback yet; another 1.0 s
        // passes 1.4 s and ends the banner.
        EffectRegistry.update(0.5F);
        assertEquals(0, completed[0]);
        EffectRegistry.update(1.0F);
        assertEquals(1, completed[0]);

        SpriteFont score = (SpriteFont) pool.obtain();
        // The pool hands back the freed banner, whose reset cleared its callback.
        assertSame(banner, score);
        EffectRegistry.get(2).play(score).moveTo(score, 0.0F, 20.0F);
        // The 0.6 s linear move ends within this second; since the callback was cleared, the count
        // stays at 1.
        EffectRegistry.update(1.0F);
        assertEquals(1, completed[0]);

        SpriteFont dropped = (SpriteFont) pool.obtain();
        dropped.setFont(() -> completed[0]++);
        EffectRegistry.get(2).play(dropped).moveTo(dropped, 0.0F, 20.0F);
        // reset frees the text before its move ends, so the update after it finds nothing to end
        // and no callback runs.
        EffectRegistry.reset();
        EffectRegistry.update(1.0F);
        assertEquals(1, completed[0]);
        // The dropped text went back to the pool, so it is obtained again.
        assertSame(dropped, pool.obtain());
    }
}
