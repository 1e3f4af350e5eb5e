/*
 * Builds a pause overlay once, in the constructor. It is a scene2d stage with an 800 by 480
 * StretchViewport, holding a table with a title and resume, restart and menu image buttons
 * separated by 20-unit spacer rows. The resume and restart handlers return to the PlayScreen given
 * to setGameScreen, so it must be set before either button is used; the menu button calls
 * game.showMenu. render only acts and draws the stage.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruitssaga.SagaGame;

public final class PauseScreen
  extends ScreenAdapter
{
  private PlayScreen gameScreen;
  private SagaGame game;

  private Stage stage;

  private AssetLoader assets;

  public PauseScreen(SagaGame game, AssetLoader assets)
  {
    this.game = game;
    this.assets = assets;

    // 创建一个舞台
    stage = new Stage(new StretchViewport(800.0F, 480.0F));

    Table root = new Table();
    root.setWidth(800.0F);
    root.setHeight(480.0F);
    
    Table center = new Table();
    
    center.setWidth(800.0F);
    center.setHeight(480.0F);
    
    // The 16-unit borders of the sprite stay fixed while its middle stretches to fill the table.
    NinePatch np = new NinePatch(assets.getSprite("sprite", "BackBlack"), 16, 16, 16, 16);
    center.setBackground(new NinePatchDrawable(np));
    
    // 主界面顶部 --- title
    Image title;
    title = new Image(assets.getSprite("Screen", "pausetitle"));

    center.row();
    center.add(title);
    center.row();
    center.add().height(20.0f);
    center.row();
    
    // 中间的 继续游戏   
    ImageButtonStyle resumeStyle = new ImageButtonStyle();
    // Up and down use the same sprite, so a pressed button looks unchanged; the same holds for the
    // other two buttons.
    resumeStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "resume"));
    resumeStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "resume"));
    
    ImageButton resumeButton = new ImageButton(resumeStyle);
    resumeButton.addListener(new ClickListener(){
      @Override
      public final void clicked(InputEvent event, float x, float y)
      {
        game.setScreen(gameScreen);
        SagaGame.sound.play(12);
      }
    });
    
    
    // The padding keeps 20 units on each side of the button within its cell.
    center.add(resumeButton).padLeft(20).padRight(20);
    center.row();
    center.add().height(20.0f);
    center.row();
    
    // 第三个按钮 重新开始游戏
    ImageButtonStyle againStyle = new ImageButtonStyle();
    againStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "restart"));
    againStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "restart"));
    
    ImageButton againButton = new ImageButton(againStyle);
    againButton.addListener(new ClickListener(){
      @Override
      public final void clicked(InputEvent event, float x, float y)
      {
        // The level is reset before the screen switch, so the play screen appears with the
        // restarted level.
        gameScreen.restartLevel();
        game.setScreen(gameScreen);
        SagaGame.sound.play(12);
      }
    });
    
    center.add(againButton).padLeft(20).padRight(20);
    center.row();
    center.add().height(20.0f);
    center.row();
    
    // 这是第四个按钮 返回菜单
    ImageButtonStyle returnStyle = new ImageButtonStyle();
    returnStyle.imageUp = new SpriteDrawable(assets.getSprite("Screen", "menu"));
    returnStyle.imageDown = new SpriteDrawable(assets.getSprite("Screen", "menu"));
    
    ImageButton returnButton = new ImageButton(returnStyle);
    returnButton.addListener(new ClickListener(){
      @Override
      public final void clicked(InputEvent event, float x, float y)
      {
        game.showMenu();
        SagaGame.sound.play(12);
      }
    });
    
    center.add(returnButton).padLeft(20).padRight(20);
    
    // 将按钮最终加入到主界面层
    root.add(center);
    // Raises the table 80 units from the bottom of the 800 by 480 view.
    root.setPosition(0,80);
    stage.addActor(root);
  }
  
  // 绘制暂停界面
  @Override
  public final void render(float delta)
  {
    stage.act(delta);
    stage.draw();
  }
  
  @Override
  public final void show()
  {
    // Input goes to the stage on every show, since other screens, such as the menu, set their own
    // processor.
    Gdx.input.setInputProcessor(stage);
  }

  public final void setGameScreen(PlayScreen g)
  {
    gameScreen = g;
  }
}
