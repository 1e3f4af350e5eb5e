package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.welnovel.game.fruits.tool.ActorSprintFont;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruitssaga.SagaGame;
import com.welnovel.game.fruitssaga.core.ActorTask;

/**
 * Result panel for a passed level: best, target and your score, up to three stars, and menu, next
 * and restart buttons. setPlayScreen must be called before next or restart is pressed, because
 * both listeners call into playScreen.
 */
public final class LevelCompleteScreen implements Screen {
	private Stage stage;
	private SagaGame game;
	private AssetLoader assets;
	private Table contentTable = new Table();
	private PlayScreen playScreen;
	private int yourScore = 0;
	private int bestScore = 0;
	private int targetScore = 0;
	private ActorSprintFont bestScoreFont;
	private ActorSprintFont yourScoreFont;
	private ActorSprintFont targetScoreFont;
	private Image[] starImages;
	private TextureRegionDrawable[] starDimDrawables;
	private TextureRegionDrawable[] starLitDrawables;
	int starCount = 0;

	public LevelCompleteScreen(SagaGame game, AssetLoader assets) {
		this.game = game;
		this.assets = assets;
		// All three arrays hold one slot per star. The loops below and in a() assume a length of
		// 3.
		this.starDimDrawables = new TextureRegionDrawable[3];
		this.starLitDrawables = new TextureRegionDrawable[3];
		this.starImages = new Image[3];
		this.stage = new Stage(800.0F, 480.0F);

		for (int parent = 0; parent < this.starImages.length; ++parent) {
			// Every star gets its own dim ("star1") and lit ("star2") drawable and starts on the
			// dim one.
			this.starDimDrawables[parent] = new TextureRegionDrawable(assets.getSprite("Screen", "star1"));
			this.starLitDrawables[parent] = new TextureRegionDrawable(assets.getSprite("Screen", "star2"));
			this.starImages[parent] = new Image(this.starDimDrawables[parent]);
		}

		Table rootTable = new Table();
		rootTable.d(800.0F);
		rootTable.e(380.0F);
		rootTable.a(0.0F, 100.0F);
		rootTable.e(this.contentTable);
		this.contentTable.d(800.0F);
		this.contentTable.e(480.0F);
		this.contentTable.a(new NinePatchDrawable(new NinePatch(assets.getSprite("sprite", "BackBlack"), 16, 16, 16, 16)));
		this.contentTable.e(new Image(assets.getSprite("Screen", "complete"))).a(Integer.valueOf(3));
		this.contentTable.I();
		this.contentTable.G().b(20.0F);
		this.contentTable.I();
		this.bestScoreFont = assets.getSprintFont("Combo1");
		this.bestScoreFont.setIcon(assets.getSprite("Screen", "bestscore"),
				ActorSprintFont.FontShowType.LEFT_RIGHT);
		this.bestScoreFont.setAlignment(ActorSprintFont.FontShowType.LEFT_RIGHT);
		this.bestScoreFont.setColor(new Color(1.0F, 0.0F, 0.0F, 1.0F));
		this.yourScoreFont = assets.getSprintFont("Combo1");
		this.yourScoreFont.setIcon(assets.getSprite("Screen", "yourscore"),
				ActorSprintFont.FontShowType.LEFT_RIGHT);
		this.yourScoreFont.setAlignment(ActorSprintFont.FontShowType.LEFT_RIGHT);
		this.yourScoreFont.setColor(new Color(0.0F, 1.0F, 0.0F, 1.0F));
		this.targetScoreFont = assets.getSprintFont("Combo1");
		this.targetScoreFont.setIcon(assets.getSprite("Screen", "targetscore"),
				ActorSprintFont.FontShowType.LEFT_RIGHT);
		this.targetScoreFont.setAlignment(ActorSprintFont.FontShowType.LEFT_RIGHT);
		this.targetScoreFont.setColor(new Color(0.9607843F, 0.7372549F, 0.007843138F, 1.0F));
		this.contentTable.I();
		this.contentTable.e(this.bestScoreFont).b(35.0F).a(100.0F).c().a(Integer.valueOf(3));
		this.contentTable.I();
		this.contentTable.I();
		this.contentTable.e(this.targetScoreFont).b(35.0F).a(100.0F).c().a(Integer.valueOf(3));
		this.contentTable.I();
		this.contentTable.I();
		this.contentTable.e(this.yourScoreFont).b(35.0F).a(100.0F).c().a(Integer.valueOf(3));
		this.contentTable.I();
		this.contentTable.G().b(30.0F);
		this.contentTable.I();
		Table starTable = new Table();
		starTable.K();
		starTable.I();
		starTable.e(this.starImages[0]).a(40.0F).b(40.0F);
		starTable.G().a(40.0F);
		starTable.e(this.starImages[1]).a(40.0F).b(40.0F);
		starTable.G().a(40.0F);
		starTable.e(this.starImages[2]).a(40.0F).b(40.0F);
		starTable.J();
		this.contentTable.e(starTable).b().a(Integer.valueOf(3));
		this.contentTable.I();
		this.contentTable.G().b(30.0F);
		this.contentTable.I();
		ImageButton.ImageButtonStyle menuStyle = new ImageButton.ImageButtonStyle();
		menuStyle.a = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		menuStyle.a = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		ImageButton menuButton = new ImageButton(menuStyle);
		menuButton.a(new ClickListener() {
			@Override
			public final void a(InputEvent event, float x, float y) {
				LevelCompleteScreen.this.game.showMenu();
				SagaGame.Sound.play(12);
			}
		});
		this.contentTable.e(menuButton).c(30.0F).d(20.0F);
		ImageButton.ImageButtonStyle nextStyle = new ImageButton.ImageButtonStyle();
		nextStyle.a = new SpriteDrawable(assets.getSprite("Screen", "nextbutton"));
		nextStyle.a = new SpriteDrawable(assets.getSprite("Screen", "nextbutton"));
		ImageButton nextButton = new ImageButton(nextStyle);
		nextButton.a(new ClickListener() {
			@Override
			public final void a(InputEvent event, float x, float y) {
				// nextLevel runs before setScreen, so the play screen already holds the new level
				// when it returns.
				LevelCompleteScreen.this.playScreen.nextLevel();
				LevelCompleteScreen.this.game.setScreen(LevelCompleteScreen.this.playScreen);
				SagaGame.Sound.play(12);
			}
		});
		this.contentTable.e(nextButton).d(30.0F).c(20.0F);
		ImageButton.ImageButtonStyle restartStyle = new ImageButton.ImageButtonStyle();
		restartStyle.a = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		restartStyle.a = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		ImageButton restartButton = new ImageButton(restartStyle);
		restartButton.a(new ClickListener() {
			@Override
			public final void a(InputEvent event, float x, float y) {
				// restartLevel runs before setScreen, so the play screen comes back with the level
				// reset.
				LevelCompleteScreen.this.playScreen.restartLevel();
				LevelCompleteScreen.this.game.setScreen(LevelCompleteScreen.this.playScreen);
				SagaGame.Sound.play(12);
			}
		});
		this.contentTable.e(restartButton).d(30.0F).c(20.0F);
		this.contentTable.I();
		this.stage.a(rootTable);
	}

	/**
	 * Stores the result and pushes the three scores into their fonts. A negative best is shown as
	 * 0. starCount is read only in a(), so call this before a() runs for the new stars to appear.
	 */
	public final void showResult(int yourScore, int bestScore, int targetScore, int starCount) {
		this.yourScore = yourScore;
		this.bestScore = bestScore;
		if (this.bestScore < 0) {
			this.bestScore = 0;
		}

		this.targetScore = targetScore;
		this.starCount = starCount;
		this.yourScoreFont.setNumber(this.yourScore, true);
		this.bestScoreFont.setNumber(this.bestScore, false);
		this.targetScoreFont.setNumber(this.targetScore, false);
	}

	@Override
	public final void render(float delta) {
		this.yourScoreFont.update();
		this.stage.act(delta);
		this.stage.a();
	}

	@Override
	public final void a() {
		Gdx.input.setInputProcessor(this.stage);
		// A starCount above 3 shows no stars rather than reaching past the three images. A zero or
		// negative count also shows none, because the loop below never runs.
		if (this.starCount > 3) {
			this.starCount = 0;
		}

		int i;
		// Every star is put back to dim first, so showing the screen again does not keep lit stars
		// from the previous result.
		for (i = 0; i < 3; ++i) {
			this.starImages[i].a(this.starDimDrawables[i]);
			this.starImages[i].g(1.0F);
			this.starImages[i].c();
			this.starImages[i].e(this.starImages[i].j() / 2.0F, this.starImages[i].k() / 2.0F);
		}

		// each earned star pops in one after another and switches to the lit image
		for (i = 0; i < this.starCount; ++i) {
			// This final copy lets each run() read the index of its own iteration.
			final int starIndex = i;
			// The first timing value grows with the index: 0.8F * (i + 1) gives 0.8, 1.6 and 2.4
			// for the three stars, so they play in order.
			this.starImages[i].a(Actions.a(Actions.a(0.8F * (i + 1)),
					Actions.a(Actions.a(4.0F, 4.0F, 0.4F), Actions.a(),
							Actions.a(new ActorTask(this.starImages[i], i) {
								@Override
								public final void run() {
									((Image) getTarget()).a(LevelCompleteScreen.this.starLitDrawables[starIndex]);
								}
							})),
					Actions.b(Actions.a(1.0F, 1.0F, 0.3F), Actions.b()),
					Actions.a(new Runnable() {
						@Override
						public final void run() {
							// Sound 4 plays once for each earned star, at the end of that star's
							// sequence.
							SagaGame.Sound.play(4);
						}
					})));
		}

	}

	public final void setPlayScreen(PlayScreen playScreen) {
		this.playScreen = playScreen;
	}
}
