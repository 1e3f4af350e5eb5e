/*
 * A shared wrapper over libGDX preferences; load must run before getInstance returns anything but
 * null. The sound and music flags are read when the instance is built, and their setters write
 * them through and flush at once. A level array is decoded on its first request into a 100-entry
 * int array, which is then cached and handed out by reference, so callers change it in place and
 * call save to write it back as comma-separated text.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The game's settings and per-level results, kept in libGDX's preferences so that they survive a
 * restart. Each level array holds one entry per level, 0 where nothing is stored.
 */
public final class Preferences {

    private static final int LEVELS = 100;
    private static Preferences instance;

    private final com.badlogic.gdx.Preferences store;
    private final ObjectMap<String, int[]> arrays = new ObjectMap<String, int[]>();
    public boolean musicEnabled;
    public boolean soundEnabled;

    private Preferences() {
        store = Gdx.app.getPreferences("com.welnovel.game.fruitssaga");
        musicEnabled = store.getBoolean("music", true);
        soundEnabled = store.getBoolean("sound", true);
    }

    /** Reads the stored settings and results; the game calls it once when it starts. */
    public static void load() {
        // Each call makes a new instance, so cached arrays that were not saved are dropped.
        instance = new Preferences();
    }

    public static Preferences getInstance() {
        return instance;
    }

    /** Returns the same array on every call for a key, read from the store the first time. */
    public int[] getIntArray(String key) {
        int[] values = arrays.get(key);
        if (values == null) {
            values = new int[LEVELS];
            // A missing or empty key yields all zeros, and "1500,,7" gives 1500, 0, 7 followed by
            // zeros. Entries after the hundredth are ignored, and an entry that is not a number
            // throws NumberFormatException.
            String[] stored = store.getString(key, "").split(",");
            for (int i = 0; i < values.length && i < stored.length; i++) {
                if (!stored[i].isEmpty()) {
                    values[i] = Integer.parseInt(stored[i]);
                }
            }
            arrays.put(key, values);
        }
        return values;
    }

    public void save(String key) {
        StringBuilder text = new StringBuilder();
        for (int value : getIntArray(key)) {
            // All 100 entries are written, each followed by a comma, as "20,0,...,0,"; the
            // trailing comma adds no entry when the text is read back.
            text.append(value).append(',');
        }
        store.putString(key, text.toString());
        store.flush();
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        store.putBoolean("music", enabled);
        store.flush();
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        store.putBoolean("sound", enabled);
        store.flush();
    }
}
