/*
 * Loads seven effect sounds and one looping music track, one file per update call, so progress
 * rises by an eighth each time and reaches 1 after the eighth call. Effects are kept by id in an
 * IntMap, and every playback call checks the current preference flag first.
 */
package com.welnovel.game.fruitssaga.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.IntMap;
import com.welnovel.game.fruits.tool.AssetTask;
import com.welnovel.game.fruits.tool.Preferences;

/**
 * The game's one sound player. The loading screen loads its files, one a frame; effects play only
 * while sound is on, the music only while music is on.
 */
public final class Sound implements AssetTask {

    private static final int[] EFFECT_IDS = {1, 4, 12, 13, 14, 15, 16};

    private final IntMap<com.badlogic.gdx.audio.Sound> effects = new IntMap<com.badlogic.gdx.audio.Sound>();
    private Music music;
    private int loaded = 0;

    @Override
    public float getProgress() {
        // After three calls it reports 3/8 = 0.375.
        return loaded / (EFFECT_IDS.length + 1.0F);
    }

    /** Loads the next file: the effects first, the music last. */
    @Override
    public void update() {
        if (loaded < EFFECT_IDS.length) {
            int id = EFFECT_IDS[loaded];
            effects.put(id, Gdx.audio.newSound(Gdx.files.internal("data/sound/" + id + ".wav")));
        } else {
            music = Gdx.audio.newMusic(Gdx.files.internal("data/sound/music.wav"));
            music.setLooping(true);
        }
        loaded++;
    }

    @Override
    public void finish() {
    }

    public void play(int id) {
        if (Preferences.getInstance().soundEnabled) {
            // Only the ids in EFFECT_IDS have a sound loaded.
            effects.get(id).play();
        }
    }

    public void playMusic() {
        if (Preferences.getInstance().musicEnabled) {
            music.play();
        }
    }

    public void stopMusic() {
        // Stopping ignores the music flag, so it works even after music has been switched off.
        music.stop();
    }
}
