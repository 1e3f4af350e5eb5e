package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.ClickHandler;
import com.welnovel.game.fruits.tool.Preferences;
import com.welnovel.game.fruitssaga.SagaGame;
import com.welnovel.game.fruitssaga.core.LevelConfig;

/**
 * Scrolling list of levels showing last, best and target scores and up to three stars. Rows are
 * built once, and a() refreshes them from the stored arrays.
 */
public final class LevelSelectScreen implements Screen {
	private Stage stage;
	private SagaGame game;
	private AssetLoader assets;
	private LevelConfig levels;
	private Label[] levelNumberLabels;
	private SwitchableSpriteDrawable[] levelButtons;
	private SwitchableSpriteDrawable[][] starIcons;
	private Label[][] scoreLabels;
	int selectedWorld = 0;
	int selectedStage = 0;
	Table levelTable;

	public LevelSelectScreen(SagaGame game, AssetLoader assets) {
		this.game = game;
		this.assets = assets;
		this.stage = new Stage(800.0F, 480.0F);
		this.levels = new LevelConfig();
		this.levels.markCompleted();
		this.levels.markFailed();
		this.buildLevels();
	}

	private void buildLevels() {
		// getStartMoves serves as the number of levels. Every array and loop is sized by it, so
		// "levelbest", "levellast" and "levelstar" need at least that many entries.
		int[] indices = new int[]{this.levels.getStartMoves(), 2};
		scoreLabels = new Label[indices[0]][indices[1]];
		this.levelNumberLabels = new Label[this.levels.getStartMoves()];
		this.levelButtons = new SwitchableSpriteDrawable[this.levels.getStartMoves()];
		indices = new int[]{this.levels.getStartMoves(), 3};
		this.starIcons = new SwitchableSpriteDrawable[indices[0]][indices[1]];
		this.levelTable = new Table();
		Label.LabelStyle idStyle = new Label.LabelStyle();
		idStyle.a = assets.getFont("LevId");
		Label.LabelStyle descStyle = new Label.LabelStyle();
		descStyle.a = assets.getFont("LevDes");
		Label.LabelStyle titleStyle = new Label.LabelStyle();
		titleStyle.a = assets.getFont("LevTit");
		int[] bestScores = Preferences.getInstance().getIntArray("levelbest");

		for (int levelIndex = 0; levelIndex < this.levels.getStartMoves(); ++levelIndex) {
			Table row = new Table();
			row.a(String.valueOf(levelIndex + 1));
			SwitchableSpriteDrawable levelButton = new SwitchableSpriteDrawable(assets.getSprite("Screen", "levlist2"),
					assets.getSprite("Screen", "levlist"));
			row.a(levelButton);
			row.K();
			this.levelButtons[levelIndex] = levelButton;
			Table scoreTable = new Table();
			Table starTable = new Table();
			scoreTable.I();
			scoreTable.e(new Label("last score", titleStyle)).a(100.0F);
			scoreTable.e(new Label("best score", titleStyle)).a(100.0F);
			scoreTable.e(new Label("target", titleStyle)).a(60.0F);
			scoreTable.I();
			// The last and best labels start out showing the index; a() overwrites both.
			Label lastScoreLabel = new Label(String.valueOf(levelIndex), descStyle);
			scoreTable.e(lastScoreLabel).a(100.0F);
			Label bestScoreLabel = new Label(String.valueOf(levelIndex), descStyle);
			scoreTable.e(bestScoreLabel).a(100.0F);
			scoreTable.e(new Label(String.valueOf(LevelConfig.calcTargetScore(levelIndex)), descStyle)).a(60.0F);
			this.scoreLabels[levelIndex][0] = lastScoreLabel;
			this.scoreLabels[levelIndex][1] = bestScoreLabel;
			starTable.I();
			SwitchableSpriteDrawable firstStar = new SwitchableSpriteDrawable(assets.getSprite("Screen", "star1"),
					assets.getSprite("Screen", "star2"));
			SwitchableSpriteDrawable secondStar = new SwitchableSpriteDrawable(assets.getSprite("Screen", "star1"),
					assets.getSprite("Screen", "star2"));
			SwitchableSpriteDrawable thirdStar = new SwitchableSpriteDrawable(assets.getSprite("Screen", "star1"),
					assets.getSprite("Screen", "star2"));
			starTable.e(new Image(firstStar)).a(Integer.valueOf(2)).a(40.0F).b(40.0F);
			starTable.e(new Image(secondStar)).a(Integer.valueOf(2)).a(40.0F).b(40.0F);
			starTable.e(new Image(thirdStar)).a(Integer.valueOf(2)).a(40.0F).b(40.0F);
			this.starIcons[levelIndex][0] = firstStar;
			this.starIcons[levelIndex][1] = secondStar;
			this.starIcons[levelIndex][2] = thirdStar;
			Label numberLabel = new Label(String.valueOf(levelIndex + 1), idStyle);
			// Levels without a passing best start with a blank number; a() puts the number back
			// for unlocked ones.
			if (bestScores[levelIndex] < LevelConfig.calcTargetScore(levelIndex)) {
				numberLabel.a((CharSequence) "");
			}

			this.levelNumberLabels[levelIndex] = numberLabel;
			numberLabel.y();
			row.e(numberLabel).a(45.0F).c();
			row.G().a(10.0F).c();
			row.e(scoreTable).c();
			row.e(starTable).c();
			row.a(new ClickListener() {
				@Override
				public final void a(InputEvent event, float x, float y) {
					// Only clicks whose target is a Label are handled. Clicks on images or empty
					// space do nothing.
					if (event.d() instanceof Label) {
						Actor actor = event.d();
						int level;
						if (actor.e().e().t() == null) {
							// The level comes from parsing a 1-based number on an ancestor of the
							// clicked label and subtracting 1. A non-numeric value throws
							// NumberFormatException.
							level = Integer.valueOf(actor.e().t().toString()).intValue() - 1;
						} else {
							level = Integer.valueOf(actor.e().e().t().toString()).intValue() - 1;
						}
						// The world and stage bands are set before the lock check, so they change
						// even when a locked level is clicked.
						if (level < 10) {
							LevelSelectScreen.this.selectedWorld = 4;
							LevelSelectScreen.this.selectedStage = 6;
						} else if (level < 20) {
							LevelSelectScreen.this.selectedWorld = 5;
							LevelSelectScreen.this.selectedStage = 6;
						} else if (level < 40) {
							LevelSelectScreen.this.selectedWorld = 5;
							LevelSelectScreen.this.selectedStage = 7;
						} else if (level < 60) {
							LevelSelectScreen.this.selectedWorld = 5;
							LevelSelectScreen.this.selectedStage = 8;
						} else if (level < 80) {
							LevelSelectScreen.this.selectedWorld = 5;
							LevelSelectScreen.this.selectedStage = 9;
						} else {
							LevelSelectScreen.this.selectedWorld = 5;
							LevelSelectScreen.this.selectedStage = 10;
						}

						// only unlocked levels can be started
						if (LevelSelectScreen.this.levelButtons[level].isSwitched()) {
							// setLevel must come first, because the PlayScreen constructor starts
							// the level from levels. Each click builds a new PlayScreen.
							LevelSelectScreen.this.levels.setLevel(level);
							SagaGame.Sound.play(12);
							LevelSelectScreen.this.game.setScreen(new PlayScreen(LevelSelectScreen.this.game, LevelSelectScreen.this.levels, LevelSelectScreen.this.assets));
						}

					}
				}
			});
			this.levelTable.e(row);
			this.levelTable.I();
			this.levelTable.G().b(2.0F);
			this.levelTable.I();
		}

		ScrollPane scrollPane = new ScrollPane(this.levelTable);
		scrollPane.I();
		Table table = new Table();
		table.d(800.0F);
		table.e(480.0F);
		table.e(scrollPane).b(350.0F);
		table.I();
		table.G().b(20.0F);
		table.I();
		table.a(0.0F, 30.0F);
		this.stage.a(table);
		Image menuImage = new Image(assets.getSprite("Screen", "menu"));
		menuImage.a(630.0F, 400.0F);
		menuImage.a(new ClickHandler() {
			@Override
			public final void a(InputEvent event, float x, float y) {
				LevelSelectScreen.this.game.showMenu();
				SagaGame.Sound.play(12);
			}
		});
		this.stage.a(menuImage);
	}

	@Override
	public final void render(float delta) {
		this.stage.act(delta);
		this.stage.a();
	}

	@Override
	public final void a() {
		Gdx.input.setInputProcessor(this.stage);
		int[] bestScores = Preferences.getInstance().getIntArray("levelbest");
		int[] starLevels = Preferences.getInstance().getIntArray("levelstar");

		int i;
		for (i = 0; i < this.levels.getStartMoves(); ++i) {
			// the first level without a passing score is unlocked, the rest stay locked
			if (bestScores[i] < LevelConfig.calcTargetScore(i)) {
				// A locked row only ever gets activated here, never deactivated, so a row unlocked
				// once stays unlocked while this screen exists.
				this.levelNumberLabels[i].a((CharSequence) String.valueOf(i + 1));
				this.levelButtons[i].activate();
				break;
			}

			this.levelNumberLabels[i].a((CharSequence) String.valueOf(i + 1));
			this.levelButtons[i].activate();
			// A star count of 1 lights the first star, 2 the first two, and 3 or more all three.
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

		for (i = 0; i < this.levels.getStartMoves(); ++i) {
			// Negative stored scores are shown as 0.
			if (bestScores[i] < 0) {
				this.scoreLabels[i][1].a((CharSequence) "0");
			} else {
				this.scoreLabels[i][1].a((CharSequence) String.valueOf(bestScores[i]));
			}
		}

		int[] lastScores = Preferences.getInstance().getIntArray("levellast");

		for (i = 0; i < this.levels.getStartMoves(); ++i) {
			if (lastScores[i] < 0) {
				this.scoreLabels[i][0].a((CharSequence) "0");
			} else {
				this.scoreLabels[i][0].a((CharSequence) String.valueOf(lastScores[i]));
			}
		}

	}
}
