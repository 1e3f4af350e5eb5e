/*
 * Builds a scrollable table in the constructor with one row per level from LevelConfig, plus a
 * menu image, all on an 800x480 stage. show() reads the stored "levelbest", "levellast" and
 * "levelstar" arrays to fill the score labels, unlock levels in order and light stars. Tapping a
 * text label in a row recovers the level from the row's name and sets a board size for it. If the
 * row is unlocked, the tap starts a new PlayScreen for that level.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.Preferences;
import com.welnovel.game.fruitssaga.SagaGame;
import com.welnovel.game.fruitssaga.core.LevelConfig;

/**
 * Scrolling list of levels showing last, best and target scores and up to three stars. Rows are
 * built once, and show() refreshes them from the stored arrays.
 */
public final class LevelSelectScreen extends ScreenAdapter {
	private Stage stage;
	private SagaGame game;
	private AssetLoader assets;
	private LevelConfig levels;
	private Label[] levelNumberLabels;
	private SwitchableSpriteDrawable[] levelButtons;
	/**
	 * Per level, the three star drawables in display order; show() activates the first n of them
	 * for a stored star count n.
	 */
	private SwitchableSpriteDrawable[][] starIcons;
	/**
	 * Per level, slot 0 holds the last-score label and slot 1 the best-score label.
	 */
	private Label[][] scoreLabels;
	int selectedRows = 0;
	int selectedColumns = 0;
	Table levelTable;

	public LevelSelectScreen(SagaGame game, AssetLoader assets) {
		this.game = game;
		this.assets = assets;
		this.stage = new Stage(new StretchViewport(800.0F, 480.0F));
		this.levels = new LevelConfig();
		this.levels.markCompleted();
		this.levels.markFailed();
		this.buildLevels();
	}

	private void buildLevels() {
		// Every array and loop is sized by the number of levels, so
		// "levelbest", "levellast" and "levelstar" need at least that many entries.
		scoreLabels = new Label[this.levels.getLevelCount()][2];
		this.levelNumberLabels = new Label[this.levels.getLevelCount()];
		this.levelButtons = new SwitchableSpriteDrawable[this.levels.getLevelCount()];
		this.starIcons = new SwitchableSpriteDrawable[this.levels.getLevelCount()][3];
		this.levelTable = new Table();
		Label.LabelStyle idStyle = new Label.LabelStyle();
		idStyle.font = assets.getFont("LevId");
		Label.LabelStyle descStyle = new Label.LabelStyle();
		descStyle.font = assets.getFont("LevDes");
		Label.LabelStyle titleStyle = new Label.LabelStyle();
		titleStyle.font = assets.getFont("LevTit");
		int[] bestScores = Preferences.getInstance().getIntArray("levelbest");

		for (int levelIndex = 0; levelIndex < this.levels.getLevelCount(); ++levelIndex) {
			Table row = new Table();
			// The row's name is the 1-based level number; the click handler parses it back to find
			// the level.
			row.setName(String.valueOf(levelIndex + 1));
			SwitchableSpriteDrawable levelButton = new SwitchableSpriteDrawable(assets.getSprite("Screen", "levlist2"),
					assets.getSprite("Screen", "levlist"));
			row.setBackground(levelButton);
			row.left();
			// The same background drawable is kept so show() can activate it and the click handler
			// can test isSwitched() on it.
			this.levelButtons[levelIndex] = levelButton;
			Table scoreTable = new Table();
			Table starTable = new Table();
			scoreTable.row();
			scoreTable.add(new Label("last score", titleStyle)).width(100.0F);
			scoreTable.add(new Label("best score", titleStyle)).width(100.0F);
			scoreTable.add(new Label("target", titleStyle)).width(60.0F);
			scoreTable.row();
			// The last and best labels start out showing the index; show() overwrites both.
			Label lastScoreLabel = new Label(String.valueOf(levelIndex), descStyle);
			scoreTable.add(lastScoreLabel).width(100.0F);
			Label bestScoreLabel = new Label(String.valueOf(levelIndex), descStyle);
			scoreTable.add(bestScoreLabel).width(100.0F);
			// The target column is computed from the level index, not read from storage.
			scoreTable.add(new Label(String.valueOf(LevelConfig.calcTargetScore(levelIndex)), descStyle)).width(60.0F);
			this.scoreLabels[levelIndex][0] = lastScoreLabel;
			this.scoreLabels[levelIndex][1] = bestScoreLabel;
			starTable.row();
			SwitchableSpriteDrawable firstStar = new SwitchableSpriteDrawable(assets.getSprite("Screen", "star1"),
					assets.getSprite("Screen", "star2"));
			SwitchableSpriteDrawable secondStar = new SwitchableSpriteDrawable(assets.getSprite("Screen", "star1"),
					assets.getSprite("Screen", "star2"));
			SwitchableSpriteDrawable thirdStar = new SwitchableSpriteDrawable(assets.getSprite("Screen", "star1"),
					assets.getSprite("Screen", "star2"));
			starTable.add(new Image(firstStar)).colspan(2).width(40.0F).height(40.0F);
			starTable.add(new Image(secondStar)).colspan(2).width(40.0F).height(40.0F);
			starTable.add(new Image(thirdStar)).colspan(2).width(40.0F).height(40.0F);
			this.starIcons[levelIndex][0] = firstStar;
			this.starIcons[levelIndex][1] = secondStar;
			this.starIcons[levelIndex][2] = thirdStar;
			Label numberLabel = new Label(String.valueOf(levelIndex + 1), idStyle);
			// Levels without a passing best start with a blank number; show() puts the number back
			// for unlocked ones.
			if (bestScores[levelIndex] < LevelConfig.calcTargetScore(levelIndex)) {
				numberLabel.setText("");
			}

			this.levelNumberLabels[levelIndex] = numberLabel;
			numberLabel.pack();
			row.add(numberLabel).width(45.0F).left();
			row.add().width(10.0F).left();
			row.add(scoreTable).left();
			row.add(starTable).left();
			row.addListener(new ClickListener() {
				@Override
				public final void clicked(InputEvent event, float x, float y) {
					// Only Label targets count, so taps on stars or the row background do nothing.
					// The number label sits directly in the row, whose parent levelTable has no
					// name, so the parent's name is used. Score labels sit in the unnamed
					// scoreTable, so the grandparent row's name is used. For example, tapping
					// "best score" in the row named "5" gives level 4.
					if (event.getTarget() instanceof Label) {
						Actor actor = event.getTarget();
						int level;
						if (actor.getParent().getParent().getName() == null) {
							level = Integer.parseInt(actor.getParent().getName()) - 1;
						} else {
							level = Integer.parseInt(actor.getParent().getParent().getName()) - 1;
						}
						// The row and column counts are set before the lock check, so they change
						// even when a locked level is clicked.
						if (level < 10) {
							LevelSelectScreen.this.selectedRows = 4;
							LevelSelectScreen.this.selectedColumns = 6;
						} else if (level < 20) {
							LevelSelectScreen.this.selectedRows = 5;
							LevelSelectScreen.this.selectedColumns = 6;
						} else if (level < 40) {
							LevelSelectScreen.this.selectedRows = 5;
							LevelSelectScreen.this.selectedColumns = 7;
						} else if (level < 60) {
							LevelSelectScreen.this.selectedRows = 5;
							LevelSelectScreen.this.selectedColumns = 8;
						} else if (level < 80) {
							LevelSelectScreen.this.selectedRows = 5;
							LevelSelectScreen.this.selectedColumns = 9;
						} else {
							LevelSelectScreen.this.selectedRows = 5;
							LevelSelectScreen.this.selectedColumns = 10;
						}

						// only unlocked levels can be started
						if (LevelSelectScreen.this.levelButtons[level].isSwitched()) {
							// The level is set on the shared LevelConfig before the PlayScreen is
							// built, because its constructor reads the level from it; each tap
							// builds a new PlayScreen.
							LevelSelectScreen.this.levels.setLevel(level);
							SagaGame.sound.play(12);
							LevelSelectScreen.this.game.setScreen(new PlayScreen(LevelSelectScreen.this.game, LevelSelectScreen.this.levels, LevelSelectScreen.this.assets));
						}

					}
				}
			});
			this.levelTable.add(row);
			this.levelTable.row();
			this.levelTable.add().height(2.0F);
			this.levelTable.row();
		}

		// The pane wraps every row and is given a height of 350, so the list scrolls once the rows
		// are taller than that.
		ScrollPane scrollPane = new ScrollPane(this.levelTable);
		scrollPane.pack();
		Table table = new Table();
		table.setWidth(800.0F);
		table.setHeight(480.0F);
		table.add(scrollPane).height(350.0F);
		table.row();
		table.add().height(20.0F);
		table.row();
		table.setPosition(0.0F, 30.0F);
		this.stage.addActor(table);
		// The menu image is added straight to the stage at (630, 400), outside the scrolling
		// table, so it does not move with the list.
		Image menuImage = new Image(assets.getSprite("Screen", "menu"));
		menuImage.setPosition(630.0F, 400.0F);
		menuImage.addListener(new ClickListener() {
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				LevelSelectScreen.this.game.showMenu();
				SagaGame.sound.play(12);
			}
		});
		this.stage.addActor(menuImage);
	}

	@Override
	public final void render(float delta) {
		this.stage.act(delta);
		this.stage.draw();
	}

	@Override
	public final void show() {
		Gdx.input.setInputProcessor(this.stage);
		int[] bestScores = Preferences.getInstance().getIntArray("levelbest");
		int[] starLevels = Preferences.getInstance().getIntArray("levelstar");

		int i;
		// For example, if levels 0 and 1 have passing bests and level 2 does not, rows 0 to 2 get
		// their numbers and activated backgrounds, stars can light only on rows 0 and 1, and rows
		// from 3 on are left as they were.
		for (i = 0; i < this.levels.getLevelCount(); ++i) {
			// the first level without a passing score is unlocked, the rest stay locked
			if (bestScores[i] < LevelConfig.calcTargetScore(i)) {
				this.levelNumberLabels[i].setText(String.valueOf(i + 1));
				// This class only ever calls activate(), so a row unlocked here stays unlocked for
				// as long as this screen object lives.
				this.levelButtons[i].activate();
				break;
			}

			this.levelNumberLabels[i].setText(String.valueOf(i + 1));
			this.levelButtons[i].activate();
			// A star count of n lights the first n stars: 1 lights one, 2 lights two, 3 or more
			// lights all three, and 0 or a negative count lights none.
			if (starLevels[i] > 0) {
				this.starIcons[i][0].activate();
			}

			if (starLevels[i] >= 2) {
				this.starIcons[i][1].activate();
			}

			if (starLevels[i] >= 3) {
				this.starIcons[i][2].activate();
			}
		}

		// Scores are refreshed for every level, locked or not; a negative stored value such as -1
		// is shown as "0".
		for (i = 0; i < this.levels.getLevelCount(); ++i) {
			if (bestScores[i] < 0) {
				this.scoreLabels[i][1].setText("0");
			} else {
				this.scoreLabels[i][1].setText(String.valueOf(bestScores[i]));
			}
		}

		int[] lastScores = Preferences.getInstance().getIntArray("levellast");

		for (i = 0; i < this.levels.getLevelCount(); ++i) {
			if (lastScores[i] < 0) {
				this.scoreLabels[i][0].setText("0");
			} else {
				this.scoreLabels[i][0].setText(String.valueOf(lastScores[i]));
			}
		}

	}
}
