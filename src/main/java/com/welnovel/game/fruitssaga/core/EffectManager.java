/*
 * Creates libGDX pools for animation, text, laser and experience effects and registers six of them
 * with EffectRegistry under fixed integer keys. The show and play methods take an effect from a
 * pool, position and configure it, and hand it to the registry entry with the same key to play.
 * Pooled objects are created from AssetLoader assets only when a pool has no free object.
 */
package com.welnovel.game.fruitssaga.core;

import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Pool;
import com.welnovel.game.fruits.tool.AnimationEffect;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.EffectRegistry;
import com.welnovel.game.fruits.tool.ExperienceEffect;
import com.welnovel.game.fruits.tool.FontText;
import com.welnovel.game.fruits.tool.LaserEffect;
import com.welnovel.game.fruits.tool.PooledEffect;
import com.welnovel.game.fruits.tool.SpriteFont;
import com.welnovel.game.fruitssaga.SagaGame;

/** Factory for the pooled particle/text effects used during gameplay. */
public final class EffectManager {

    /** Registered pool references needed for spawning. */
    private Pool<PooledEffect> blastPool;
    private Pool<PooledEffect> bombPool;
    private Pool<PooledEffect> lightingPool;
    private Pool<PooledEffect> lightingSpritePool;
    private Pool<PooledEffect> comboTextPool;
    private Pool<PooledEffect> laserPool;
    private Pool<PooledEffect> experiencePool;

    /** Type keys into the EffectRegistry. */
    private int blastType = 0;
    private int bombType = 1;
    /**
     * comboTextPool is registered under this key and serves both combo text and score text.
     */
    private int comboType = 2;
    private int lightingType = 3;
    private int laserType = 4;
    private int experienceType = 5;

    private AssetLoader assets;

    /**
     * Each pool's newObject reads assets when it runs, so objects are built lazily on the first
     * obtain that finds the pool empty.
     */
    public EffectManager(AssetLoader assets) {
        this.assets = assets;
        blastPool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                return new AnimationEffect(EffectManager.this.assets.getAnimation("BlastAnimation"));
            }
        };

        bombPool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                return new AnimationEffect(EffectManager.this.assets.getAnimation("BombAnimation"));
            }
        };

        lightingPool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                return new AnimationEffect(EffectManager.this.assets.getAnimation("LightingAnimation"));
            }
        };
        lightingSpritePool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                return new AnimationEffect(EffectManager.this.assets.getFrames("LightingAnimation"));
            }
        };

        comboTextPool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                // showComboText and showScoreText cast what this pool returns to SpriteFont, so
                // loadFont must keep returning one.
                return EffectManager.this.assets.loadFont("Combo1");
            }
        };

        laserPool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                return new LaserEffect(EffectManager.this.assets.getAnimation("LaserAnimation"));
            }
        };

        experiencePool = new Pool<PooledEffect>() {
            @Override
            protected PooledEffect newObject() {
                return new ExperienceEffect(EffectManager.this.assets.getSprite("Effort", "experience"));
            }
        };

        // Each pool is registered under the same key its play call uses later; a mismatch would
        // play an effect through another type's entry.
        EffectRegistry.get(blastType).register(blastPool);
        EffectRegistry.get(comboType).register(comboTextPool);
        EffectRegistry.get(bombType).register(bombPool);
        EffectRegistry.get(lightingType).register(lightingPool);
        EffectRegistry.get(laserType).register(laserPool);
        EffectRegistry.get(experienceType).register(experiencePool);
    }

    /**
     * Starts at y = 520, above the 480-high stage, and play(...).moveTo then animates it with the
     * same centred x and Back.OUT easing.
     */
    public final void showComboText(int combo, Sprite comboSprite, FontText font) {
        SpriteFont comboEffect = (SpriteFont) comboTextPool.obtain();
        // Centres the text on x = 400, half of the 800-wide stage. For example, a width of 120
        // gives x = 340. The width is read after the number and icon are set.
        comboEffect.setFont(font);
        comboEffect.setValue(combo);
        comboEffect.setIcon(comboSprite, SpriteFont.FontShowType.LEFT);
        comboEffect.setPosition(400.0F - comboEffect.getWidth() / 2.0F, 520.0F);
        // The colour is set on every use, since a reused object from this shared pool may still
        // carry the gold that showScoreText sets.
        comboEffect.setColor(Color.WHITE);

        EffectRegistry.get(comboType).play(comboEffect)
            .moveTo(comboEffect, 400.0F - comboEffect.getWidth() / 2.0F, Back.OUT);
    }

    /**
     * Shows a score number at a given point and moves it up; moveTo receives y + 20 as its target.
     */
    public final void showScoreText(int score, float x, float y) {
        SpriteFont scoreEffect = (SpriteFont) comboTextPool.obtain();
        scoreEffect.setPosition(x, y);
        scoreEffect.setValue(score);
        // Channels are given out of 255 and divided down to libGDX's 0 to 1 range, with full
        // opacity.
        scoreEffect.setColor(new Color(245 / 255.0F, 188 / 255.0F, 2 / 255.0F, 1.0f));

        EffectRegistry.get(comboType).play(scoreEffect)
            .moveTo(scoreEffect, x, 20 + y);
    }

    /**
     * Takes a blast animation from its pool, places it at the given point and plays it.
     */
    public final void playBlast(float x, float y) {
        PooledEffect effect = blastPool.obtain();
        effect.setPosition(x, y);
        EffectRegistry.get(blastType).play(effect);
    }

    /**
     * Same as playBlast with the bomb animation, and it also plays sound index 15.
     */
    public final void playBomb(float x, float y) {
        PooledEffect effect = bombPool.obtain();
        effect.setPosition(x, y);
        EffectRegistry.get(bombType).play(effect);
        SagaGame.sound.play(15);
    }
}
