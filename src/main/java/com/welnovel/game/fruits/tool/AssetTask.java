/*
 * Loading work: update advances it, getProgress runs from 0 to 1, and finish closes it.
 */
package com.welnovel.game.fruits.tool;

/**
 * A piece of loading work that the loading screen advances one step a frame until its progress
 * reaches 1.
 */
public interface AssetTask {

    float getProgress();

    void update();

    void finish();
}
