package com.welnovel.game.fruitssaga.core;

/**
 * Tracks level progression including board dimensions, scoring thresholds,
 * completion and reward state.
 */
public final class LevelConfig {

    private int rows = 0;
    private int columns = 0;
    private boolean completed = false;
    private boolean failed = false;
    private int level = 0;
    private int levelCount = 100;
    /** When true, {@link #getReward()} returns a flat 10. */
    boolean endless = false;

    public final int getLevelCount() {
        return levelCount;
    }

    public LevelConfig() {}

    /**
     * These values hold only until setLevel overwrites them.
     */
    public LevelConfig(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    /** Advances the level counter by one. */
    public final void advance() {
        level++;
    }

    public final int getRows() {
        return rows;
    }

    public final int getColumns() {
        return columns;
    }

    /** Marks the current level as completed. */
    public final void markCompleted() {
        completed = true;
    }

    /**
     * For example, level 7 gives 67, level 25 gives 155 and level 90 gives 300.
     */
    public final int getReward() {
        return endless ? 10
            : level < 5 ? level + 30
            : level < 10 ? level + 60
            : level < 20 ? level + 90
            : level < 40 ? level + 130
            : level < 60 ? level + 160
            : level < 80 ? level + 190
            : level + 210;
    }

    /** Marks the current level as failed. */
    public final void markFailed() {
        failed = true;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Rows are 4 below level 10 and 5 from then on. Columns grow from 6 (below 20) to 7, 8 and 9,
     * reaching 10 from level 80.
     */
    public final void setLevel(int level) {
        this.level = level;
        rows = this.level < 10 ? 4
            : this.level < 20 ? 5
            : this.level < 40 ? 5
            : this.level < 60 ? 5
            : this.level < 80 ? 5
            : 5;
        columns = this.level < 10 ? 6
            : this.level < 20 ? 6
            : this.level < 40 ? 7
            : this.level < 60 ? 8
            : this.level < 80 ? 9
            : 10;
    }

    /** Returns the score threshold required to advance: 1000, 2000, 3000 ... */
    public final int getTargetScore() {
        return calcTargetScore(level);
    }

    /** Calculates the target score for a given level. */
    public static int calcTargetScore(int lvl) {
        return lvl <= 5 ? lvl * 1000 + 1000
            : lvl > 5 && lvl <= 10 ? (lvl - 5) * 1500 + 5000
            : lvl > 10 && lvl <= 15 ? (lvl - 10) * 1600 + 12500
            : (lvl - 15) * 1800 + 20500;
    }
}
