/*
 * The callback MiniProgress runs once its elapsed time reaches the target.
 */
package com.welnovel.game.fruits.tool;

/** Called back once when the time bar runs out. */
public interface MagicSpawner {

    void onFinish();
}
