/*
 * Runs one level. A BoardStage draws the board and handles its input, and a pause sprite and
 * MiniProgress bar are drawn over it with the board's batch. A multiplexer offers each input event
 * to the board first and then to this class, which only watches for taps on the pause sprite. When
 * the progress bar finishes, its callback stores the last score, best score and stars in
 * Preferences and sends the game to the game-over or level-complete screen. Those screens call
 * restartLevel or nextLevel on the PlayScreen given to them.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.MagicSpawner;
import com.welnovel.game.fruits.tool.MiniProgress;
import com.welnovel.game.fruits.tool.Preferences;
import com.welnovel.game.fruitssaga.SagaGame;
import com.welnovel.game.fruitssaga.core.BoardStage;
import com.welnovel.game.fruitssaga.core.LevelConfig;

public final class PlayScreen extends ScreenAdapter implements InputProcessor {
	public AssetLoader assets;
	private SagaGame game;
	private InputMultiplexer inputs = new InputMultiplexer();
	private BoardStage world;
	private Sprite pauseButton;
	private MiniProgress progress;
	/**
	 * Reused for every touch instead of a new vector per event.
	 */
	Vector3 touchPoint;

	public PlayScreen(SagaGame game, LevelConfig levelConfig, AssetLoader assets) {
		touchPoint = new Vector3();
		this.assets = assets;
		this.world = new BoardStage(this.assets, levelConfig.getLevel(), new BoardStage.BoardListener() {
		});
		// syncLevel runs at the end of the constructor, after startLevel, so the target shown uses
		// the level that is already loaded.
		this.world.startLevel(levelConfig);
		this.game = game;
		this.inputs.addProcessor(this.world);
		// The order matters: the board gets each event before this class does.
		this.inputs.addProcessor(this);
		this.pauseButton = assets.getSprite("Screen", "pause");
		this.pauseButton.setPosition(760.0F, 430.0F);
		this.progress = new MiniProgress(assets.getSprite("Screen", "progress1"),
				assets.getSprite("Screen", "progress2"));
		this.progress.reset();
		this.progress.setState(MiniProgress.PROGRESS_STATE.BEGIN);
		this.progress.setCallback(new MagicSpawner() {
			@Override
			public final void onFinish() {
				int targetScore = PlayScreen.this.world.getLevel().getTargetScore();
				int level = PlayScreen.this.world.getLevel().getLevel();
				int[] bestScores = Preferences.getInstance().getIntArray("levelbest");
				// failed only if neither the stored best nor this score reached the target
				if (bestScores[level] < targetScore && PlayScreen.this.world.getScore() < targetScore) {
					PlayScreen.this.game.showGameOver(PlayScreen.this);
				} else {
					// previousBest is read before any update, so the complete screen is given the
					// best as it stood before this run.
					int previousBest = bestScores[level];
					if (PlayScreen.this.world.getScore() > bestScores[level]) {
						bestScores[level] = PlayScreen.this.world.getScore();
						bestScores[PlayScreen.this.world.getLevel().getLevel()] = PlayScreen.this.world.getScore();
						Preferences.getInstance().save("levelbest");
					}

					int newBest = bestScores[level];
					if (PlayScreen.this.world.getScore() > newBest) {
						newBest = PlayScreen.this.world.getScore();
						Preferences.getInstance().getIntArray("levelbest")[PlayScreen.this.world.getLevel()
								.getLevel()] = PlayScreen.this.world.getScore();
						Preferences.getInstance().save("levelbest");
					}

					Preferences.getInstance().getIntArray("levellast")[PlayScreen.this.world.getLevel()
							.getLevel()] = PlayScreen.this.world.getScore();
					Preferences.getInstance().save("levellast");
					int[] starLevels = Preferences.getInstance().getIntArray("levelstar");
					// Stars come from the best score, not from this run: at least 1.3 times the
					// target gives 3, at least 1.12 gives 2, otherwise 1. With a target of 1000, a
					// stored best of 800 and a score of 1150 pass; the best becomes 1150, the
					// ratio is 1.15, and that gives 2 stars. A stored best of 1200 with a score of
					// 500 also passes; the best stays 1200, the last score becomes 500, and the
					// ratio 1.2 gives 2 stars.
					float ratio = (float) newBest / targetScore;
					if (ratio >= 1.3F) {
						starLevels[level] = 3;
					} else if (ratio >= 1.12F) {
						starLevels[level] = 2;
					} else {
						starLevels[level] = 1;
					}

					Preferences.getInstance().save("levelstar");
					PlayScreen.this.game.showLevelComplete(PlayScreen.this, PlayScreen.this.world.getScore(), previousBest,
							PlayScreen.this.world.getLevel().getTargetScore(), starLevels[level]);
				}

			}
		});
		this.progress.setTarget(this.world.getLevel().getReward());
		this.progress.start();
		this.syncLevel();
	}

	@Override
	public final void render(float delta) {
		this.world.act(delta);
		this.progress.update(delta);
		this.world.draw();
		// Stage.draw begins and ends its own batch, so the pause sprite and progress bar are drawn
		// afterwards in a separate begin/end pass, on top of the board.
		this.world.getBatch().begin();
		this.pauseButton.draw(this.world.getBatch());
		this.progress.draw(this.world.getBatch());
		this.world.getBatch().end();
	}

	@Override
	public final void show() {
		Gdx.input.setInputProcessor(this.inputs);
	}

	@Override
	public final boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public final boolean keyTyped(char character) {
		return false;
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		this.touchPoint.x = screenX;
		this.touchPoint.y = screenY;
		// Screen pixels have y pointing down. unproject converts them through the board camera
		// into the same world units the pause sprite was placed in at (760, 430).
		this.world.getCamera().unproject(this.touchPoint);
		if (this.touchPoint.x >= this.pauseButton.getBoundingRectangle().x
				&& this.touchPoint.x <= this.pauseButton.getBoundingRectangle().x + this.pauseButton.getBoundingRectangle().width
				&& this.touchPoint.y >= this.pauseButton.getBoundingRectangle().y
				&& this.touchPoint.y <= this.pauseButton.getBoundingRectangle().y + this.pauseButton.getBoundingRectangle().height) {
			this.game.showPause(this);
			SagaGame.sound.play(12);
		}

		// Always false, so even a pause tap is not reported as handled.
		return false;
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public final boolean scrolled(float amountX, float amountY) {
		return false;
	}

	private void syncLevel() {
		// The board shows the level's target score.
		this.world.setTargetScore(this.world.getLevel().getTargetScore());
	}

	public final void restartLevel() {
		// Restores the reward target and BEGIN state on the progress bar, then resets the board
		// and the target it shows.
		this.progress.setTarget(this.world.getLevel().getReward());
		this.progress.setState(MiniProgress.PROGRESS_STATE.BEGIN);
		this.world.restartLevel();
		this.syncLevel();
	}

	public final void nextLevel() {
		// Unlike restartLevel, the board advances first, so the reward read below comes from the
		// new level.
		this.world.nextLevel();
		this.syncLevel();
		this.progress.setTarget(this.world.getLevel().getReward());
		this.progress.setState(MiniProgress.PROGRESS_STATE.BEGIN);
	}
}
