/*
 * The libGDX Game. create loads the settings, makes the asset loader and the sound player, and
 * shows a loading screen that is given the loader, with the sound as an extra task. The menu,
 * level list, pause, game over and level complete screens are built only when that screen calls
 * back, so the show methods must not run before then. The show methods for pause, game over and
 * level complete hand the play screen involved to their target screen before switching to it.
 */
package com.welnovel.game.fruitssaga;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.Preferences;
import com.welnovel.game.fruits.tool.ViewManager;
import com.welnovel.game.fruitssaga.audio.Sound;
import com.welnovel.game.fruitssaga.screen.GameOverScreen;
import com.welnovel.game.fruitssaga.screen.LevelCompleteScreen;
import com.welnovel.game.fruitssaga.screen.LevelSelectScreen;
import com.welnovel.game.fruitssaga.screen.LoadingScreen;
import com.welnovel.game.fruitssaga.screen.MenuScreen;
import com.welnovel.game.fruitssaga.screen.PauseScreen;
import com.welnovel.game.fruitssaga.screen.PlayScreen;

/**
 * The game: shows the loading screen while the assets load, then builds the screens and joins
 * them.
 */
public class SagaGame extends Game {

    /**
     * Static, so any screen can reach the one sound player; it is set in create.
     */
    public static Sound sound;
    /** The platform's rating dialog, handed in by the start. */
    public static RateDialog rateDialog;

    private AssetLoader assets;
    private MenuScreen menuScreen;
    private LevelSelectScreen levelSelectScreen;
    private PauseScreen pauseScreen;
    private GameOverScreen gameOverScreen;
    private LevelCompleteScreen levelCompleteScreen;

    public interface RateDialog {
        void show();
    }

    @Override
    public void create() {
        // The settings come first, because Sound.play and playMusic read
        // Preferences.getInstance().
        Preferences.load();
        assets = new AssetLoader();
        sound = new Sound();
        LoadingScreen loadingScreen = new LoadingScreen(new LoadingScreen.Callback() {
            @Override
            public void onComplete() {
                // The menu is the only screen given the shared camera.
                menuScreen = new MenuScreen(SagaGame.this, ViewManager.instance().getCamera(), assets);
                levelSelectScreen = new LevelSelectScreen(SagaGame.this, assets);
                pauseScreen = new PauseScreen(SagaGame.this, assets);
                gameOverScreen = new GameOverScreen(SagaGame.this, assets);
                levelCompleteScreen = new LevelCompleteScreen(SagaGame.this, assets);
                showMenu();
            }
        });
        loadingScreen.setAssets(assets);
        // The sound loads its files through the loading screen's task, one file per update.
        loadingScreen.addTask(sound);
        setScreen(loadingScreen);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // Clears to opaque black every frame before the active screen renders.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
    }

    public void showMenu() {
        setScreen(menuScreen);
    }

    public void startGame() {
        setScreen(levelSelectScreen);
    }

    public void showPause(PlayScreen playScreen) {
        pauseScreen.setGameScreen(playScreen);
        setScreen(pauseScreen);
    }

    public void showGameOver(PlayScreen playScreen) {
        gameOverScreen.setPlayScreen(playScreen);
        setScreen(gameOverScreen);
    }

    public void showLevelComplete(PlayScreen playScreen, int yourScore, int bestScore, int targetScore, int stars) {
        levelCompleteScreen.setPlayScreen(playScreen);
        // The result is set before setScreen, so it is in place when the screen is shown.
        levelCompleteScreen.showResult(yourScore, bestScore, targetScore, stars);
        setScreen(levelCompleteScreen);
    }
}
