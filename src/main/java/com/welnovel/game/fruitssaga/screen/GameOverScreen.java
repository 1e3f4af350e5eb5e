package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruitssaga.SagaGame;

/**
 * Screen for a failed level, offering menu and restart. setPlayScreen must be called before
 * restart is pressed, because the restart listener calls into playScreen.
 */
public final class GameOverScreen implements Screen {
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
		this.stage = new Stage(800.0F, 480.0F);
		Table rootTable = new Table();
		rootTable.d(800.0F);
		rootTable.e(480.0F);
		rootTable.e(this.contentTable);
		this.contentTable.d(800.0F);
		this.contentTable.e(480.0F);
		this.contentTable.a(
				new NinePatchDrawable(new NinePatch(assets.getSprite("sprite", "BackBlack"), 16, 16, 16, 16)));
		this.contentTable.e(new Image(assets.getSprite("Screen", "gameover"))).a(Integer.valueOf(2));
		this.contentTable.I();
		this.contentTable.G().b(120.0F);
		this.contentTable.I();
		ImageButton.ImageButtonStyle menuStyle = new ImageButton.ImageButtonStyle();
		menuStyle.a = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		menuStyle.a = new SpriteDrawable(assets.getSprite("Screen", "menu"));
		ImageButton menuButton = new ImageButton(menuStyle);
		menuButton.a(new ClickListener() {
			@Override
			public final void a(InputEvent event, float x, float y) {
				GameOverScreen.this.game.showMenu();
				SagaGame.Sound.play(12);
			}
		});
		this.contentTable.e(menuButton);
		ImageButton.ImageButtonStyle restartStyle = new ImageButton.ImageButtonStyle();
		restartStyle.a = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		restartStyle.a = new SpriteDrawable(assets.getSprite("Screen", "restart"));
		ImageButton restartButton = new ImageButton(restartStyle);
		restartButton.a(new ClickListener() {
			@Override
			public final void a(InputEvent event, float x, float y) {
				// restartLevel runs before setScreen, so the play screen comes back with the level
				// reset.
				GameOverScreen.this.playScreen.restartLevel();
				GameOverScreen.this.game.setScreen(GameOverScreen.this.playScreen);
				SagaGame.Sound.play(12);
			}
		});
		this.contentTable.e(restartButton);
		this.stage.a(rootTable);
	}

	@Override
	public final void render(float delta) {
		this.stage.act(delta);
		this.stage.a();
		Table.drawDebug(this.stage);
	}

	@Override
	public final void a() {
		// This replaces the play screen's input; PlayScreen sets its own again when its a() runs.
		Gdx.input.setInputProcessor(this.stage);
	}

	public final void setPlayScreen(PlayScreen playScreen) {
		this.playScreen = playScreen;
	}
}
