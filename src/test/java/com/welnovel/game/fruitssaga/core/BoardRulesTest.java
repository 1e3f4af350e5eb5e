/*
 * Tests the game's rules directly, with no backend running. It checks the level table against
 * fixed numbers, JewelGrid gravity and explosions on small grids of static cells built with empty
 * sprites, that a cell draws at its actor position, and that SpriteAccessor tweens move a sprite.
 */
package com.welnovel.game.fruitssaga.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.welnovel.game.fruitssaga.core.JewelCell.JewelStatus;
import com.welnovel.game.fruitssaga.core.JewelCell.MagicType;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

/** The level table and the board algorithms the play rests on. */
class BoardRulesTest {

    @Test
    void levelSizeRewardAndTargetFollowTheLevelBands() {
        // Each triple is {level, rows, columns}. Levels 9 and 10 differ in rows (4 and 5), so the
        // size band changes between them.
        int[][] sizes = {{9, 4, 6}, {10, 5, 6}, {20, 5, 7}, {40, 5, 8}, {60, 5, 9}, {80, 5, 10}};
        LevelConfig config = new LevelConfig();
        for (int[] s : sizes) {
            config.setLevel(s[0]);
            assertEquals(s[1], config.getRows());
            assertEquals(s[2], config.getColumns());
        }
        // Each pair is {level, reward}.
        int[][] rewards = {{4, 34}, {5, 65}, {10, 100}, {20, 150}, {40, 200}, {60, 250}, {80, 290}};
        for (int[] r : rewards) {
            config.setLevel(r[0]);
            assertEquals(r[1], config.getReward());
        }
        // Each pair is {level, target score}, for example 5 gives 6000 and 6 gives 6500. The steps
        // between them are not even: 10 to 11 adds 1600 and 15 to 16 adds 1800.
        int[][] targets = {{0, 1000}, {5, 6000}, {6, 6500}, {10, 12500}, {11, 14100}, {15, 20500}, {16, 22300}};
        for (int[] t : targets) {
            assertEquals(t[1], LevelConfig.calcTargetScore(t[0]));
        }
        // Shows that advance both raises the level and recomputes the target: moving from 15 to 16
        // gives calcTargetScore(16), which is 22300.
        config.setLevel(15);
        config.advance();
        assertEquals(16, config.getLevel());
        assertEquals(22300, config.getTargetScore());
    }

    private static JewelCell[][] grid(int rows, int columns) {
        JewelCell[][] grid = new JewelCell[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Cell (i, j) is given row i and column j. The five empty sprites let it draw
                // without any texture.
                grid[i][j] = new JewelCell(0, i, j, new Sprite(), new Sprite(), new Sprite(), new Sprite(), new Sprite());
                grid[i][j].setStatus(JewelStatus.JEWEL_STATIC);
            }
        }
        return grid;
    }

    private static int count(JewelCell[][] grid, JewelStatus status) {
        int n = 0;
        for (JewelCell[] row : grid) {
            for (JewelCell cell : row) {
                n += cell.hasStatus(status) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void gravityPacksTheCellsAboveARemovedOneAndSendsItToTheTop() {
        JewelCell[][] grid = grid(4, 2);
        // When no cell has the removal status, applyGravity returns false and leaves all 8 cells
        // static.
        assertFalse(JewelGrid.applyGravity(grid, 4, 2, JewelStatus.JEWEL_COMBINE));
        assertEquals(8, count(grid, JewelStatus.JEWEL_STATIC));

        JewelCell removed = grid[1][0];
        JewelCell above = grid[2][0];
        JewelCell top = grid[3][0];
        // Row 0 is the bottom. With cell (1,0) removed, the two cells above it each drop one
        // index, the removed cell is reused at the top, and every cell that moved is set to
        // JEWEL_WAIT_FALL. Row 0 and column 1 stay as they were.
        removed.setStatus(JewelStatus.JEWEL_COMBINE);
        assertTrue(JewelGrid.applyGravity(grid, 4, 2, JewelStatus.JEWEL_COMBINE));
        assertSame(above, grid[1][0]);
        assertSame(top, grid[2][0]);
        assertSame(removed, grid[3][0]);
        for (int i = 0; i < 4; i++) {
            assertEquals(i, grid[i][0].getRow());
            assertEquals(i == 0 ? JewelStatus.JEWEL_STATIC : JewelStatus.JEWEL_WAIT_FALL, grid[i][0].getStatus());
            assertTrue(grid[i][1].isStatic());
        }
    }

    @Test
    void explosionsReachNeighboursAndTheRowWithoutRecursing() {
        JewelCell[][] grid = grid(3, 4);
        // The centre cell (1,1) marks its 8 neighbours but not itself.
        JewelGrid.explodeAround(grid, 3, 4, grid[1][1]);
        assertEquals(8, count(grid, JewelStatus.JEWEL_WAIT_REMOVE));
        assertTrue(grid[1][1].isStatic());

        grid = grid(3, 4);
        // From the corner (0,0), only 3 neighbours lie inside the grid.
        JewelGrid.explodeAround(grid, 3, 4, grid[0][0]);
        assertEquals(3, count(grid, JewelStatus.JEWEL_WAIT_REMOVE));

        grid = grid(3, 4);
        // The arguments are the row index, then the row and column counts. Only the 4 cells of row
        // 2 are marked.
        JewelGrid.explodeRow(grid, 2, 3, 4);
        for (JewelCell cell : grid[2]) {
            assertTrue(cell.hasStatus(JewelStatus.JEWEL_WAIT_REMOVE));
        }
        assertEquals(4, count(grid, JewelStatus.JEWEL_WAIT_REMOVE));

        grid = grid(3, 4);
        grid[1][1].setMagic(MagicType.MAGIC_AROUND);
        grid[1][2].setMagic(MagicType.MAGIC_AROUND);
        grid[0][0].setMagic(MagicType.MAGIC_ROW);
        // Every magic cell reached, the source included, switches to its _ANI type. All 12 cells
        // end up marked: the 8 around (1,1), plus (1,1) itself and column 3, which only the area
        // of (1,2) reaches.
        JewelGrid.explodeAround(grid, 3, 4, grid[1][1]);
        assertEquals(MagicType.MAGIC_AROUND_ANI, grid[1][1].getMagic());
        assertEquals(MagicType.MAGIC_AROUND_ANI, grid[1][2].getMagic());
        assertEquals(MagicType.MAGIC_ROW_ANI, grid[0][0].getMagic());
        assertEquals(12, count(grid, JewelStatus.JEWEL_WAIT_REMOVE));
    }

    @Test
    void theFruitIsDrawnWhereverItsCellIsMoved() {
        JewelCell cell = grid(1, 1)[0][0];
        float[] drawnAt = new float[2];
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class},
            (p, method, args) -> {
                // The vertex array handed to batch.draw starts with the x and y of the sprite's
                // first corner, which here is the cell's position.
                if (method.getName().equals("draw") && args[1] instanceof float[]) {
                    System.arraycopy((float[]) args[1], 0, drawnAt, 0, 2);
                }
                return null;
            });
        cell.setPosition(100.0F, 200.0F);
        cell.draw(batch, 1.0F);
        assertEquals(100.0F, drawnAt[0]);
        assertEquals(200.0F, drawnAt[1]);
        cell.addAction(Actions.moveTo(40.0F, 50.0F));
        // moveTo has zero duration, so one act(0) finishes it before the second draw.
        cell.act(0.0F);
        cell.draw(batch, 1.0F);
        assertEquals(40.0F, drawnAt[0]);
        assertEquals(50.0F, drawnAt[1]);
    }

    @Test
    void spriteTweensStartWhereTheSpriteIsAndMoveItOnEachAxis() {
        // Tween.to on a Sprite needs this registration first. Each tween reads its start value
        // from the sprite when it starts.
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        TweenManager manager = new TweenManager();
        Sprite sprite = new Sprite();
        sprite.setPosition(100.0F, 200.0F);
        Tween.to(sprite, SpriteAccessor.SPRITE_X, 1.0F).target(300.0F).start(manager);
        Tween.to(sprite, SpriteAccessor.SPRITE_Y, 1.0F).target(400.0F).start(manager);
        // At half the duration, the default Quad.INOUT easing is exactly halfway. So x goes from
        // 100 to 200 and y from 200 to 300, and each tween leaves the other axis alone.
        manager.update(0.5F);
        assertEquals(200.0F, sprite.getX(), 0.01F);
        assertEquals(300.0F, sprite.getY(), 0.01F);
    }
}
