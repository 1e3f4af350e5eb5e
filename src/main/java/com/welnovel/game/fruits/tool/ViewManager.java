/*
 * A lazily created single camera of 800 by 480 world units, centred at (400, 240), so world
 * coordinates run from (0, 0) at the bottom left to (800, 480).
 */
package com.welnovel.game.fruits.tool;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

/** Holds the one 800x480 camera the layouts are drawn with. */
public final class ViewManager {

    private static ViewManager instance;
    private final OrthographicCamera camera = new OrthographicCamera(800.0F, 480.0F);

    private ViewManager() {
        camera.position.set(400.0F, 240.0F, 0.0F);
        camera.update();
    }

    public static ViewManager instance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    public Camera getCamera() {
        return camera;
    }
}
