package com.welnovel.game.fruitssaga.core;

import com.welnovel.game.fruitssaga.core.JewelCell.JewelStatus;
import com.welnovel.game.fruitssaga.core.JewelCell.MagicType;

import java.util.ArrayList;
import java.util.Random;

/**
 * Board algorithms: swapping, gravity and magic explosions.
 */
public final class JewelGrid {

    private static Random random = new Random();
    private static int maxSweeps = 10;
    static ArrayList<Object> pending = new ArrayList<Object>();

    /**
     * The grid is indexed [getRow()][getColumn()]. All four coordinates are captured before either
     * cell's stored position changes, because setGridPosition changes what the getters return.
     */
    private static void swapCells(JewelCell[][] grid, JewelCell a, JewelCell b) {
        int ac = a.getColumn();
        int ar = a.getRow();
        int bc = b.getColumn();
        int br = b.getRow();
        grid[b.getRow()][b.getColumn()] = a;
        grid[a.getRow()][a.getColumn()] = b;
        a.setGridPosition(br, bc);
        b.setGridPosition(ar, ac);
    }

    /**
     * Causes cells with matching status to fall, swaps them down
     *
     * @param grid   - the board array.
     * @param rowNum - the number of rows on the board.
     * @param colNum - the number of columns on the board.
     * @param status - the status causing jewels to fall.
     */
    static boolean applyGravity(JewelCell[][] grid, int rowNum, int colNum, JewelStatus status) {
        // Works one column j at a time, on the first grid index. This scan leaves xIndex at the
        // first slot whose cell has the given status, or at rowNum - 1 if none does. It stays -1
        // only when rowNum is 0.
        boolean moved = false;
        for (int j = 0; j < colNum; j++) {
            int xIndex = -1;
            for (int k = 0; k < rowNum; k++) {
                if (grid[k][j].hasStatus(status)) {
                    xIndex++;
                    break;
                }
                xIndex++;
            }
            boolean found;
            if (xIndex != -1) {
                found = false;
                // Pass 1 packs movable, swappable cells into consecutive slots from xIndex,
                // stepping over don't-move slots. A pending cell ends the column and sets xIndex
                // to rowNum, so pass 2 does nothing.
                for (int k = xIndex; k < rowNum; k++) {
                    JewelCell cell = grid[k][j];
                    if (cell.isPending()) {
                        xIndex = rowNum;
                        break;
                    } else if (!cell.isDontMove() && cell.isSwapAllowed()) {
                        // getRow() is the first grid index, so this checks whether the cell
                        // already sits in slot xIndex.
                        if (cell.getRow() == xIndex) {
                            xIndex++;
                        } else {
                            while (xIndex < rowNum && grid[xIndex][j].isDontMove()) {
                                xIndex++;
                                if (xIndex >= rowNum) {
                                    break;
                                }
                            }
                            JewelCell target = grid[xIndex][j];
                            swapCells(grid, cell, target);
                            cell.setStatus(JewelStatus.JEWEL_WAIT_FALL);
                            xIndex++;
                            found = true;
                        }
                    }
                }

                // Pass 2 packs the cells that still carry the status after the pass-1 cells and
                // marks them JEWEL_WAIT_FALL.
                for (int k = xIndex; k < rowNum; k++) {
                    JewelCell cell = grid[k][j];
                    if (cell.isPending()) {
                        break;
                    } else if (!cell.isDontMove() && cell.hasStatus(status)) {
                        cell.setStatus(JewelStatus.JEWEL_WAIT_FALL);
                        if (cell.getRow() == xIndex) {
                            xIndex++;
                            found = true;
                        } else {
                            while (xIndex < rowNum && grid[xIndex][j].isDontMove()) {
                                xIndex++;
                                if (xIndex >= rowNum) {
                                    break;
                                }
                            }
                            JewelCell target = grid[xIndex][j];
                            swapCells(grid, cell, target);
                            xIndex++;
                            found = true;
                        }
                    }
                }
                // Any cell in the column still carrying the status is parked as
                // JEWEL_COMBINE_SUSPEND.
                for (int k = 0; k < rowNum; k++) {
                    JewelCell cell = grid[k][j];
                    if (cell.hasStatus(status)) {
                        cell.setStatus(JewelStatus.JEWEL_COMBINE_SUSPEND);
                    }
                }
            } else {
                found = false;
            }
            // The method returns true if any column moved a cell.
            moved = found ? true : moved;
        }
        return moved;
    }

    /**
     * Only normal static cells react. The magic is switched to its _ANI form before the chained
     * explosion, so if a cell is reached again its magic no longer matches either branch and the
     * chain cannot recurse on it.
     */
    private static void triggerMagic(JewelCell[][] grid, int rowNum, int colNum, JewelCell cell) {
        if (cell.isNormalStatic()) {
            cell.setStatus(JewelStatus.JEWEL_WAIT_REMOVE).saveGridPosition();
            if (cell.getMagic() == MagicType.MAGIC_AROUND) {
                cell.setMagic(MagicType.MAGIC_AROUND_ANI);
                explodeAround(grid, rowNum, colNum, cell);
            } else if (cell.getMagic() == MagicType.MAGIC_ROW) {
                cell.setMagic(MagicType.MAGIC_ROW_ANI);
                explodeRow(grid, cell.getRow(), rowNum, colNum);
            }
        }
    }

    /**
     * Triggers up to 8 neighbours: 3 for a corner cell and 5 for an edge cell. The first index
     * (row) is bounded by rowNum and the second (col) by colNum, which matches the grid's
     * [rowNum][colNum] shape.
     */
    static void explodeAround(JewelCell[][] grid, int rowNum, int colNum, JewelCell cell) {
        int col = cell.getColumn();
        int row = cell.getRow();

        if (col + 1 < colNum) {
            triggerMagic(grid, rowNum, colNum, grid[row][col + 1]);
        }
        if (col - 1 >= 0) {
            triggerMagic(grid, rowNum, colNum, grid[row][col - 1]);
        }
        if (row + 1 < rowNum) {
            triggerMagic(grid, rowNum, colNum, grid[row + 1][col]);
        }
        if (row - 1 >= 0) {
            triggerMagic(grid, rowNum, colNum, grid[row - 1][col]);
        }
        if (row + 1 < rowNum && col - 1 >= 0) {
            triggerMagic(grid, rowNum, colNum, grid[row + 1][col - 1]);
        }
        if (row + 1 < rowNum && col + 1 < colNum) {
            triggerMagic(grid, rowNum, colNum, grid[row + 1][col + 1]);
        }
        if (row - 1 >= 0 && col - 1 >= 0) {
            triggerMagic(grid, rowNum, colNum, grid[row - 1][col - 1]);
        }
        if (row - 1 >= 0 && col + 1 < colNum) {
            triggerMagic(grid, rowNum, colNum, grid[row - 1][col + 1]);
        }
    }

    /**
     * Triggers every cell of the row, including the source cell.
     */
    static void explodeRow(JewelCell[][] grid, int row, int rowNum, int colNum) {
        for (int i = 0; i < colNum; i++) {
            triggerMagic(grid, rowNum, colNum, grid[row][i]);
        }
    }
}
