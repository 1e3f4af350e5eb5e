/*
 * Shows the result of a passed level: three scores with icons, up to three stars, and menu, next
 * and restart buttons. The caller hands over a PlayScreen through setPlayScreen and the numbers
 * through showResult, then switches to this screen. show() reads starCount, resets the stars and
 * schedules their animation. Next and restart call back into the PlayScreen and switch to it,
 * while menu returns to the game's menu. The same screen object is reused, so show() clears
 * whatever animation the previous result left behind.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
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
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.welnovel.game.fruits.tool.ActorSprintFont;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruitssaga.SagaGame;
import com.welnovel.game.fruitssaga.core.ActorTask;

public final class LevelCompleteScreen extends ScreenAdapter {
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
		// All three arrays hold one slot per star. The loops below and in show() assume a length of
		// 3.
		this.starDimDrawables = new TextureRegionDrawable[3];
		this.starLitDrawables = new TextureRegionDrawable[3];
		this.starImages = new Image[3];
		this.stage = new Stage(new StretchViewport(800.0F, 480.0F));

		for (int i = 0; i < this.starImages.length; ++i) {
			// Each slot gets its own dim and lit drawable pair and starts dim; show() swaps
			// between the two per star.
			this.starDimDrawables[i] = new TextureRegionDrawable(assets.getSprite("Screen", "star1"));
			this.starLitDrawables[i] = new TextureRegionDrawable(assets.getSprite("Screen", "star2"));
			this.starImages[i] = new Image(this.starDimDrawables[i]);
		}

		Table rootTable = new Table();
		rootTable.setWidth(800.0F);
		rootTable.setHeight(380.0F);
		// The root table covers y from 100 up to 480 of the virtual screen.
		rootTable.setPosition(0.0F, 100.0F);
		rootTable.add(this.contentTable);
		this.contentTable.setWidth(800.0F);
		this.contentTable.setHeight(480.0F);
		this.contentTable.setBackground(new NinePatchDrawable(new NinePatch(assets.getSprite("sprite", "BackBlack"), 16, 16, 16, 16)));
		// colspan(3) because the button row at the bottom has three cells (menu, next, restart),
		// so every full-width row spans all three.
		this.contentTable.add(new Image(assets.getSprite("Screen", "complete"))).colspan(3);
		this.contentTable.row();
		this.contentTable.add().height(20.0F);
		this.contentTable.row();
		// Each score font is fetched from "Combo1" and given its own icon and colour: red for
		// best, green for your score, and a third colour for the target.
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
		this.contentTable.row();
		this.contentTable.add(this.bestScoreFont).height(35.0F).width(100.0F).left().colspan(3);
		this.contentTable.row();
		this.contentTable.row();
		this.contentTable.add(this.targetScoreFont).height(35.0F).width(100.0F).left().colspan(3);
		this.contentTable.row();
		this.contentTable.row();
		this.contentTable.add(this.yourScoreFont).height(35.0F).width(100.0F).left().colspan(3);
		this.contentTable.row();
		this.contentTable.add().height(30.0F);
		this.contentTable.row();
		Table starTable = new Table();
		// Three 40x40 stars separated by empty 40-wide cells, packed to their natural size before
		// the table is added to the content.
		starTable.left();
		starTable.row();
		starTable.add(this.starImages[0]).width(40.0F).height(40.0F);
		starTable.add().width(40.0F);
		starTable.add(this.starImages[1]).width(40.0F).height(40.0F);
		starTable.add().width(40.0F);
		starTable.add(this.starImages[2]).width(40.0F).height(40.0F);
		starTable.pack();
		this.contentTable.add(starTable).expandX().colspan(3);
		this.contentTable.row();
		this.contentTable.add().height(30.0F);
		this.contentTable.row();
		ImageButton.ImageButtonStyle menuStyle = new ImageButton.ImageButtonStyle();
		menuStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		menuStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		ImageButton menuButton = new ImageButton(menuStyle);
		menuButton.addListener(new ClickListener() {
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				LevelCompleteScreen.this.game.showMenu();
				SagaGame.sound.play(12);
			}
		});
		// The side padding spaces menu, next and restart across the three columns.
		this.contentTable.add(menuButton).padLeft(30.0F).padRight(20.0F);
		ImageButton.ImageButtonStyle nextStyle = new ImageButton.ImageButtonStyle();
		nextStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "nextbutton"));
		nextStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "nextbutton"));
		ImageButton nextButton = new ImageButton(nextStyle);
		nextButton.addListener(new ClickListener() {
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				// nextLevel advances the PlayScreen before setScreen shows it, so playScreen must
				// already be set when this is clicked.
				LevelCompleteScreen.this.playScreen.nextLevel();
				LevelCompleteScreen.this.game.setScreen(LevelCompleteScreen.this.playScreen);
				SagaGame.sound.play(12);
			}
		});
		this.contentTable.add(nextButton).padRight(30.0F).padLeft(20.0F);
		ImageButton.ImageButtonStyle restartStyle = new ImageButton.ImageButtonStyle();
		restartStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		restartStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		ImageButton restartButton = new ImageButton(restartStyle);
		restartButton.addListener(new ClickListener() {
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				LevelCompleteScreen.this.playScreen.restartLevel();
				LevelCompleteScreen.this.game.setScreen(LevelCompleteScreen.this.playScreen);
				SagaGame.sound.play(12);
			}
		});
		this.contentTable.add(restartButton).padRight(30.0F).padLeft(20.0F);
		this.contentTable.row();
		this.stage.addActor(rootTable);
	}

	/**
	 * Stores the result and pushes the three scores into their fonts. A negative best is shown as
	 * 0. starCount is read only in show(), so call this before show() runs for the new stars to appear.
	 */
	public final void showResult(int yourScore, int bestScore, int targetScore, int starCount) {
		this.yourScore = yourScore;
		this.bestScore = bestScore;
		if (this.bestScore < 0) {
			this.bestScore = 0;
		}

		this.targetScore = targetScore;
		this.starCount = starCount;
		// Only the your-score font gets true here, and only it has update() called in render().
		this.yourScoreFont.setNumber(this.yourScore, true);
		this.bestScoreFont.setNumber(this.bestScore, false);
		this.targetScoreFont.setNumber(this.targetScore, false);
	}

	@Override
	public final void render(float delta) {
		// Runs each frame before the stage acts; the best and target fonts are not updated here.
		this.yourScoreFont.update();
		this.stage.act(delta);
		this.stage.draw();
	}

	@Override
	public final void show() {
		Gdx.input.setInputProcessor(this.stage);
		// A starCount above 3 would index past the three stars, so it is treated as none; zero or
		// a negative count also leaves the animation loop empty.
		if (this.starCount > 3) {
			this.starCount = 0;
		}

		int i;
		// Every star is reset first: back to dim at scale 1, with pending actions cleared so a
		// half-run animation from an earlier show() cannot finish later, and with the origin
		// centred so the scaling grows from the middle.
		for (i = 0; i < 3; ++i) {
			this.starImages[i].setDrawable(this.starDimDrawables[i]);
			this.starImages[i].setScale(1.0F);
			this.starImages[i].clearActions();
			this.starImages[i].setOrigin(this.starImages[i].getWidth() / 2.0F, this.starImages[i].getHeight() / 2.0F);
		}

		// each earned star pops in one after another and switches to the lit image
		for (i = 0; i < this.starCount; ++i) {
			// A final copy of i that the anonymous ActorTask can read when it runs later.
			final int starIndex = i;
			// Star i waits 0.8*(i+1) seconds, so three stars start at 0.8, 1.6 and 2.4 s. Each
			// grows to scale 4 over 0.4 s, switches to its lit drawable, shrinks back to 1 over
			// 0.3 s and then plays sound 4. The empty sequence and parallel add no time.
			this.starImages[i].addAction(Actions.sequence(Actions.delay(0.8F * (i + 1)),
					Actions.sequence(Actions.scaleTo(4.0F, 4.0F, 0.4F), Actions.sequence(),
							Actions.run(new ActorTask(this.starImages[i], i) {
								@Override
								public final void run() {
									((Image) getTarget()).setDrawable(LevelCompleteScreen.this.starLitDrawables[starIndex]);
								}
							})),
					Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.3F), Actions.parallel()),
					Actions.run(new Runnable() {
						@Override
						public final void run() {
							SagaGame.sound.play(4);
						}
					})));
		}

	}

	public final void setPlayScreen(PlayScreen playScreen) {
		this.playScreen = playScreen;
	}
}
