/*
 * Desktop entry point: it installs RateDialogStub as the rating dialog, then opens a fixed-size
 * 800x480 window matching the game's camera and viewport.
 */
package com.welnovel.game.fruitssaga.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.welnovel.game.fruitssaga.SagaGame;

/** Starts the game in an 800x480 desktop window. */
public final class DesktopLauncher {

    public static void main(String[] args) {
        SagaGame.rateDialog = new RateDialogStub();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Fruit match");
        config.setWindowedMode(800, 480);
        config.setResizable(false);
        new Lwjgl3Application(new SagaGame(), config);
    }
}
