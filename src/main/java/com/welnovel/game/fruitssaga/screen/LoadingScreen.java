/*
 * Advances asset loading one step per frame and hands off when loading is done. Each render
 * updates the first AssetTask still below full progress, and builds and shows the splash layout
 * once the AssetLoader reports full progress. After every task reaches full progress it finishes
 * the tasks, disposes the splash if there is one, unloads the loader and calls the callback.
 * setAssets must be called before the first render.
 */
package com.welnovel.game.fruitssaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.AssetTask;
import com.welnovel.game.fruits.tool.Layout;
import com.welnovel.game.fruits.tool.LayoutWidget;
import com.welnovel.game.fruits.tool.ViewManager;

import java.util.ArrayList;

public final class LoadingScreen
  extends ScreenAdapter
{
  private AssetLoader assets;
  private Layout splashLayout;
  private ArrayList<AssetTask> tasks = new ArrayList<AssetTask>();
  private boolean loaded = false;
  private Callback callback;

  public LoadingScreen(Callback callback) {
    this.callback = callback;
  }

  public final void addTask(AssetTask t) {
    tasks.add(t);
  }

  @Override
  public final void render(float delta)
  {
    // loaded ends true only when the loop passes every task without breaking; with no tasks the
    // loop does not run and loaded stays false.
    for (AssetTask t : tasks) {
      if (t.getProgress() < 1.0F) {
        t.update();
        loaded = false;
        break;
      }
      loaded = true;
    }

    // 加载完成后创建启动界面
    if (!(assets.getProgress() < 1.0f) && splashLayout == null) {

      // 加载所有资源文件
      assets.loadAll();
      assets.finishLoading();
      
      Camera camera = ViewManager.instance().getCamera();
      splashLayout = new Layout("data/splash_screen.lt", camera, assets);
      splashLayout.build();
      
      Gdx.input.setInputProcessor(splashLayout);
      
      LayoutWidget title = splashLayout.find("title");
      // Centres the title in an 800 by 480 space, so a 200-wide title gets x = 300.
      title.setX((800.0f - title.getWidth()) / 2.0f);
      title.setY((480.0f - title.getHeight()) / 2.0f);
      
    }

    // 绘制图片
    if (splashLayout != null) {
      splashLayout.act(delta);
    }

    if (loaded) {
      for (AssetTask t : tasks) {
        t.finish();
      }
      if (splashLayout != null) {
        splashLayout.dispose();
      }
      
      if (assets != null) {
        assets.unload();
      }
      callback.onComplete();
    }
  }

  @Override
  public final void show()
  {
  }

  public final void setAssets(AssetLoader assets) {
    this.assets = assets;
  }

  public interface Callback {
    void onComplete();
  }
}
