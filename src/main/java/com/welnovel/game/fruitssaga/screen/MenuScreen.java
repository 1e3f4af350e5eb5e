/*
 * Runs the main menu from a layout file. The constructor builds the layout and registers this
 * screen as its click listener. show hands input to the layout and matches the music and sound
 * toggles to Preferences, and onClick acts on the clicked widget's name. Some buttons open a
 * PlayScreen with a LevelConfig and a JewelBoardView.speedScale value; others change preferences,
 * show the rate dialog or call game.startGame.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.Layout;
import com.welnovel.game.fruits.tool.LayoutListener;
import com.welnovel.game.fruits.tool.LayoutWidget;
import com.welnovel.game.fruits.tool.Preferences;
import com.welnovel.game.fruitssaga.SagaGame;
import com.welnovel.game.fruitssaga.core.JewelBoardView;
import com.welnovel.game.fruitssaga.core.LevelConfig;

public final class MenuScreen
extends ScreenAdapter implements LayoutListener
{
  private Layout layout; // 布局
  private SagaGame game; // 根
  
  private AssetLoader assets;
  
  public MenuScreen(SagaGame game, Camera camera, AssetLoader assets)
  {
	this.assets = assets;
	// 创建布局
    layout = new Layout("data/screen/main.layout", camera, assets);
    layout.build();
    layout.setListener(this);

    this.game = game;
  }

  @Override
  public final void render(float delta)
  {
    layout.act(delta);
  }
  
  @Override
  public final void show()
  {
	// Input is assigned again on every show, since other screens, such as the pause screen, set
	// their own processor while shown.
	Gdx.input.setInputProcessor(layout);

    // A checked toggle means the feature is off, both here and in onClick; the music setting is
    // also applied to playback at once.
    if (!Preferences.getInstance().musicEnabled)
    { // 如果音乐关闭
      layout.find("music").setChecked(true);
      layout.find("music").showOff();
      SagaGame.sound.stopMusic();
    }
    else
    {
      layout.find("music").setChecked(false);
      layout.find("music").showOn();
      SagaGame.sound.playMusic();
    }

    if (!Preferences.getInstance().soundEnabled)
    { // 如果静音开启
      layout.find("sound").setChecked(true);
      layout.find("sound").showOff();
    }
    else
    {
      layout.find("sound").setChecked(false);
      layout.find("sound").showOn();
    }
  }

  // 点击响应（按钮写在布局界面）
  @Override
  public final void onClick(LayoutWidget widget)
  {
	// Reset first so every click starts from 1.0; only the class and slow buttons raise it to 3.0,
	// so treasure opens its board at 1.0.
	JewelBoardView.speedScale = 1.0F;
    if (widget.getName().equals("class"))
    { // 点击关卡 8*7
      JewelBoardView.speedScale = 3.0F;
      // The board comes from the LevelConfig arguments: 8 and 7 here, 10 and 8 for treasure, 9 and
      // 8 for slow.
      LevelConfig config = new LevelConfig(8, 7);
      game.setScreen(new PlayScreen(this.game, config, assets));
    }

    if (widget.getName().equals("rate"))
    { // 评分
      // The rate dialog is optional and skipped when null, but the click sound plays either way.
      if (SagaGame.rateDialog != null) SagaGame.rateDialog.show();
      SagaGame.sound.play(12);
    }
    if (widget.getName().equals("sound"))
    { // 静音
      // Flips the stored preference and mirrors it in the widget's checked state; the click sound
      // plays after the change.
      if (Preferences.getInstance().soundEnabled)
      {
        Preferences.getInstance().setSoundEnabled(false);
        widget.setChecked(true);
      }
      else
      {
        Preferences.getInstance().setSoundEnabled(true);
        widget.setChecked(false);
      }
      SagaGame.sound.play(12);

    }

    if (widget.getName().equals("music"))
    {
      // Music is started or stopped at once, as well as saved.
      if (Preferences.getInstance().musicEnabled)
      {
        Preferences.getInstance().setMusicEnabled(false);
        widget.setChecked(true);
        SagaGame.sound.stopMusic();
      }
      else
      {
        Preferences.getInstance().setMusicEnabled(true);
        widget.setChecked(false);
        SagaGame.sound.playMusic();
      }
      SagaGame.sound.play(12);
    }

    if (widget.getName().equals("play"))
    {
      game.startGame();
      SagaGame.sound.play(12);
    }

    if (widget.getName().equals("treasure"))
    {
      int maps[][] = new int[][] {
    		  new int[]{ 
                      0,0,0,0,0,0,0,0
              },
    		  
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
      };
      LevelConfig config = new LevelConfig(10, 8);
      game.setScreen(new PlayScreen(game, config, assets));
    }
    if (widget.getName().equals("slow"))
    {
      int maps[][] = new int[][] {
    		  new int[]{ 
                      0,0,0,0,0,0,0,0
              },
    		  
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
    		  new int[]{
    				  0,0,0,0,0,0,0,0
              },
      };

      JewelBoardView.speedScale = 3.0F;
      LevelConfig config = new LevelConfig(9, 8);
      game.setScreen(new PlayScreen(game, config, assets));
    }
  }
}
