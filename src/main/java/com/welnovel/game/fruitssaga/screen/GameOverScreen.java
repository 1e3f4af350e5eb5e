/*
 * Shows a game-over panel on its own 800x480 stage, with a title image and menu and restart
 * buttons. The stage takes input once show() runs. Menu hands control back to the game's menu.
 * Restart resets the PlayScreen passed in through setPlayScreen and switches back to it, so
 * setPlayScreen must be called before restart can be clicked. Both buttons play sound 12 after
 * acting.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruitssaga.SagaGame;

public final class GameOverScreen extends ScreenAdapter {
	private Stage stage;
	private SagaGame game;
	private AssetLoader assets;
	private Table contentTable = new Table();
	private PlayScreen playScreen;
	private int frameCount = 0;
	private int tickCount = 0;

	public GameOverScreen(SagaGame game, AssetLoader assets) {
		this.game = game;
		this.assets = assets;
		// All layout numbers below are in this 800x480 virtual space, which StretchViewport scales
		// to fill the window whatever its aspect ratio.
		this.stage = new Stage(new StretchViewport(800.0F, 480.0F));
		Table rootTable = new Table();
		rootTable.setWidth(800.0F);
		rootTable.setHeight(480.0F);
		rootTable.add(this.contentTable);
		this.contentTable.setWidth(800.0F);
		this.contentTable.setHeight(480.0F);
		// The nine-patch keeps a 16-pixel border on each side fixed, so the dark background can
		// grow to the table size without stretching its corners.
		this.contentTable.setBackground(
				new NinePatchDrawable(new NinePatch(assets.getSprite("sprite", "BackBlack"), 16, 16, 16, 16)));
		// colspan(2) lets the title span both button cells of the row below.
		this.contentTable.add(new Image(assets.getSprite("Screen", "gameover"))).colspan(2);
		this.contentTable.row();
		// An empty 120-high cell spaces the title from the buttons.
		this.contentTable.add().height(120.0F);
		this.contentTable.row();
		ImageButton.ImageButtonStyle menuStyle = new ImageButton.ImageButtonStyle();
		menuStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		menuStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		ImageButton menuButton = new ImageButton(menuStyle);
		menuButton.addListener(new ClickListener() {
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				GameOverScreen.this.game.showMenu();
				SagaGame.sound.play(12);
			}
		});
		this.contentTable.add(menuButton);
		ImageButton.ImageButtonStyle restartStyle = new ImageButton.ImageButtonStyle();
		restartStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		restartStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		ImageButton restartButton = new ImageButton(restartStyle);
		restartButton.addListener(new ClickListener() {
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				// restartLevel runs before setScreen, so the board and progress bar are already
				// reset when the play screen's show() takes input back.
				GameOverScreen.this.playScreen.restartLevel();
				GameOverScreen.this.game.setScreen(GameOverScreen.this.playScreen);
				SagaGame.sound.play(12);
			}
		});
		this.contentTable.add(restartButton);
		this.stage.addActor(rootTable);
	}

	@Override
	public final void render(float delta) {
		this.stage.act(delta);
		this.stage.draw();
	}

	@Override
	public final void show() {
		// This replaces the play screen's input; PlayScreen sets its own again when its show() runs.
		Gdx.input.setInputProcessor(this.stage);
	}

	public final void setPlayScreen(PlayScreen playScreen) {
		this.playScreen = playScreen;
	}
}
