/*
 * Wraps one libGDX AssetManager. The constructor queues the splash image and loadAll queues the
 * image list, and each getProgress call also drives the loading, so progress only moves while it
 * is polled. A texture asked for before it is loaded is loaded at once, synchronously, and is then
 * shared by every sprite and frame cut from it. Fonts are cached per name, so the SpriteFont and
 * ActorSprintFont built on one name share one BitmapFont and its colour.
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Loads the game's images from data/<group>/<name>.png (each texture once), its fonts and its
 * animation strips. The loading screen's own image is queued first; loadAll queues the rest.
 */
public final class AssetLoader {

    private static final String SPLASH = "data/Splash/title.png";
    /**
     * Seconds per animation frame, also used by AnimationEffect's frame-array constructor.
     */
    static final float FRAME_TIME = 0.06F;

    private final AssetManager manager = new AssetManager();
    private final ObjectMap<String, BitmapFont> fonts = new ObjectMap<String, BitmapFont>();

    public AssetLoader() {
        manager.load(SPLASH, Texture.class);
    }

    private Texture getTexture(String path) {
        if (!manager.isLoaded(path)) {
            manager.load(path, Texture.class);
            // Blocks until just this texture is in, so the get that follows finds it even when the
            // rest of the queue is still loading.
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, Texture.class);
    }

    public Sprite getSprite(String group, String name) {
        return new Sprite(getTexture("data/" + group + "/" + name + ".png"));
    }

    /** No font files ship: every name gets its own copy of libGDX's built-in font. */
    public BitmapFont getFont(String name) {
        BitmapFont font = fonts.get(name);
        if (font == null) {
            font = new BitmapFont();
            fonts.put(name, font);
        }
        return font;
    }

    public SpriteFont loadFont(String name) {
        return new SpriteFont(getFont(name));
    }

    public ActorSprintFont getSprintFont(String name) {
        return new ActorSprintFont(getFont(name));
    }

    public Animation<TextureRegion> getAnimation(String name) {
        return new Animation<TextureRegion>(FRAME_TIME, getFrames(name));
    }

    /** Cuts the strip data/anim/<name>.png into square frames side by side. */
    public TextureRegion[] getFrames(String name) {
        Texture strip = getTexture("data/anim/" + name + ".png");
        // Frames are as wide as the strip is high, so a 320x64 strip gives five 64x64 frames, all
        // in row 0.
        return TextureRegion.split(strip, strip.getHeight(), strip.getHeight())[0];
    }

    /** Advances the loading of the queued images and returns its progress. */
    public float getProgress() {
        // Each update call does one step of loading; getProgress then reports the share done, from
        // 0 to 1.
        manager.update();
        return manager.getProgress();
    }

    /** Queues every image listed in data/images.txt. */
    public void loadAll() {
        // Paths are split on any whitespace, so one or several per line both work; leading
        // whitespace yields an empty first entry, which is skipped.
        for (String path : Gdx.files.internal("data/images.txt").readString().split("\\s+")) {
            if (!path.isEmpty()) {
                manager.load(path, Texture.class);
            }
        }
    }

    public void finishLoading() {
        manager.finishLoading();
    }

    /** Releases the image only the loading screen used. */
    public void unload() {
        // Only the splash image is released; every other texture stays loaded.
        manager.unload(SPLASH);
    }
}
