/*
 * Runs the board on a fixed 800x480 stage: it builds a grid of JewelCells sized by a LevelConfig
 * and turns touches into a chain of adjacent, same-type static cells. touchDown starts the chain,
 * touchDragged extends or shortens it, and touchUp marks a chain of two or more for removal and
 * passes the count to a JewelBoardView. Each frame, act updates a RandomEventTimer that places
 * magic on random cells, then the board controller. draw joins the chain with line sprites between
 * the background and the UI. Row and column counts and grid offsets are static, so cellToPosition
 * works without an instance.
 */
package com.welnovel.game.fruitssaga.core;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.EffectRegistry;
import com.welnovel.game.fruits.tool.SpriteUtils;
import com.welnovel.game.fruitssaga.SagaGame;
import com.welnovel.game.fruitssaga.core.JewelCell.JewelStatus;
import com.welnovel.game.fruitssaga.core.JewelCell.MagicType;

import java.util.ArrayList;
import java.util.Random;

/**
 * The root stage holding the jewel grid.
 * Handles touch selection and draws the line between selected cells.
 * The grid size is taken from the current level.
 */
public final class BoardStage extends Stage {

    /**
     * Set by startLevel so the grid is centred in the 800x480 stage, and read by cellToPosition.
     */
    public static float boardOffsetY;
    public static float boardOffsetX;
    /**
     * Start at 8 by 7 and are replaced from the level by startLevel, nextLevel and restartLevel.
     * findCellAt, the explosions in touchUp and the magic callbacks all read these values.
     */
    public static int rowCount = 8;
    public static int columnCount = 7;
    /**
     * Indexed [row][column]; startLevel allocates a new array on every call.
     */
    private JewelCell[][] cells;

    private AssetLoader assets;
    /**
     * Set by touchDown and cleared by clearDragStart; touchDragged extends the chain only while it
     * is non-null.
     */
    private JewelCell dragStartCell;
    private JewelBoardView boardController;
    private BoardListener listener;
    private LevelConfig level;
    private Sprite lineSprite;
    private Group jewelGroup = new Group();

    private float timer = -5.0F;
    /** Whether touch input is disabled. */
    private boolean inputLocked = true;
    private boolean restarting = false;
    /**
     * The last static cell under the pointer. A drag event over the same cell returns early, so
     * the chain logic runs once per cell entered.
     */
    JewelCell lastHoveredCell;
    Vector3 touchPoint = new Vector3();
    /**
     * The chain in selection order. draw links consecutive entries with lineSprite, and touchUp
     * removes the chain when it holds two or more cells.
     */
    ArrayList<JewelCell> selectedCells = new ArrayList<JewelCell>();

    private Random random = new Random();

    /**
     * Both arrays are indexed by jewel type 0 to 6; type i loads asset index i + 1.
     */
    private static FruitSpritePool[] fruitPools;
    private static FruitsSpritePool[] highlightPools;

    /**
     * Created in the constructor and updated at the start of every act call.
     */
    private RandomEventTimer magicSpawner;

    public interface BoardListener {}

    @Override
    public final void dispose() {}

    /**
     * Seven base pools and seven highlight pools cover every type randomJewelType can return. They
     * must exist before startLevel, which indexes them by type.
     */
    private void loadJewelTypes() {
        fruitPools = new FruitSpritePool[7];
        for (int i = 0; i < 7; i++) {
            fruitPools[i] = new FruitSpritePool(i + 1, assets);
        }

        highlightPools = new FruitsSpritePool[7];
        for (int i = 0; i < 7; i++) {
            highlightPools[i] = new FruitsSpritePool(i + 1, assets);
        }
    }

    /**
     * Allocates a new grid from the config's dimensions and fills it with random types, each cell
     * taking sprites from the pools for its type. The old cells stay in their old array, so
     * callers reset them with refillCells first. startLevel must run before act or draw, because
     * it creates boardController.
     */
    public final void startLevel(LevelConfig cfg) {
        level = cfg;
        rowCount = level.getRows();
        columnCount = level.getColumns();
        cells = new JewelCell[rowCount][columnCount];
        // Equal margins on both sides; for example, 4 rows leave (480 - 4 * CELL_SIZE) / 2 above
        // and below the grid.
        boardOffsetY = (480 - JewelCell.CELL_SIZE * rowCount) / 2.0F;
        boardOffsetX = (800 - JewelCell.CELL_SIZE * columnCount) / 2.0F;
        // cellSprite is assigned through the class, so one sprite is shared by every cell.
        JewelCell.cellSprite = assets.getSprite("Jewel", "star");
        lineSprite = assets.getSprite("Effect", "line");
        for (int j = 0; j < rowCount; j++) {
            for (int k = 0; k < columnCount; k++) {
                int jewelType = randomJewelType();
                cells[j][k] = new JewelCell(jewelType, j, k, fruitPools[jewelType].newSprite(),
                    highlightPools[jewelType].newSprite(),
                    assets.getSprite("Screen", "magiclight"),
                    assets.getSprite("Screen", "magicbomb"),
                    assets.getSprite("Screen", "ice"));
                jewelGroup.addActor(cells[j][k]);
                cells[j][k].respawn();
                cells[j][k].font = assets.getFont("Large");
            }
        }
        addActor(jewelGroup);
        if (boardController != null) {
            boardController.dispose();
        }
        // Any earlier controller is disposed before the replacement for this level is created.
        boardController = new JewelBoardView(this, assets, level.getLevel());
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        touchPoint.x = x;
        touchPoint.y = y;
        // unproject turns screen pixels into stage coordinates, which can then be compared with
        // cell positions.
        getCamera().unproject(touchPoint);
        JewelCell cell = findCellAt(touchPoint.x, touchPoint.y);
        if (cell != null && cell.isStatic()) {
            if (cell.equals(lastHoveredCell)) {
                return true;
            } else {
                lastHoveredCell = cell;
            }
        }

        // The chain changes only after a touchDown has set dragStartCell and while the pointer is
        // over a static cell.
        if (dragStartCell != null && cell != null && cell.isStatic()) {

            if (selectedCells.size() > 0) {
                JewelCell last = selectedCells.get(selectedCells.size() - 1);
                // A cell extends the chain when it is next to the last cell and has the same type.
                if (cell.isAdjacent(last) && cell.getJewelType() == last.getJewelType()) {
                    if (cell.isHighlighted()) {
                        // Only stepping back onto the second-to-last cell shortens the chain. With
                        // chain A, B, C and the pointer on B, index is 1, which equals 3 - 2, so C
                        // is unhighlighted and removed. The loop runs once, since index + 1 is sz
                        // - 1, and cells further back are ignored.
                        if (!cell.equals(selectedCells.get(selectedCells.size() - 1))) {
                            int index = selectedCells.indexOf(cell);
                            if (index >= 0) {
                                int sz = selectedCells.size();
                                if (index == sz - 2) {
                                    for (int i = index + 1; i < sz; i++) {
                                        JewelCell removed = selectedCells.get(i);
                                        removed.setHighlighted(false);
                                        selectedCells.remove(removed);
                                    }
                                }
                            }
                        } else {
                            // The pointer is still on the chain's last cell, so nothing changes.
                            return false;
                        }
                    } else {
                        // New cells are highlighted as they join; touchUp removes the highlight on
                        // release.
                        selectedCells.add(cell);
                        cell.setHighlighted(true);
                    }
                } else {
                    // Moving to a cell that is neither next to the last cell nor of the chain's
                    // type ends the selection, as if the pointer were lifted.
                    if (selectedCells.size() > 0 && !cell.isAdjacent(last)
                        && cell.getJewelType() != selectedCells.get(0).getJewelType()) {
                        touchUp(0, 0, 0, 0);
                    }
                }
            } else {
                // With an empty chain the drag is not consumed.
                return false;
            }

        }
        return true;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (!inputLocked) {
            touchPoint.x = x;
            touchPoint.y = y;
            getCamera().unproject(touchPoint);
            JewelCell cell = findCellAt(touchPoint.x, touchPoint.y);
            if (cell != null && cell.isStatic()) {
                lastHoveredCell = cell;
                cell.setHighlighted(true);
                dragStartCell = cell;
                selectedCells.add(cell);
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        if (selectedCells.size() >= 2) {
            for (int i = 0; i < selectedCells.size(); i++) {
                JewelCell cell = selectedCells.get(i);
                cell.setStatus(JewelStatus.JEWEL_WAIT_REMOVE);
                cell.setHighlighted(false);
                // Magic cells in the chain make JewelGrid mark their neighbours or their whole
                // row, so more cells than the chain can end up waiting for removal.
                if (cell.getMagic() == MagicType.MAGIC_AROUND) {
                    JewelGrid.explodeAround(cells, rowCount, columnCount, cell);
                }
                if (cell.getMagic() == MagicType.MAGIC_ROW) {
                    JewelGrid.explodeRow(cells, cell.getRow(), rowCount, columnCount);
                }
            }

            // The count comes from scanning the whole grid, so it includes cells marked by
            // explosions. It can therefore exceed the chain length.
            int count = 0;
            for (int i = 0; i < cells.length; i++) {
                // cells[0].length is the column count of the array built by startLevel.
                for (int j = 0; j < cells[0].length; j++) {
                    if (cells[i][j].getStatus() == JewelStatus.JEWEL_WAIT_REMOVE) {
                        count++;
                    }
                }
            }
            boardController.foldMatchedCells(count);
        } else {
            for (int i = 0; i < selectedCells.size(); i++) {
                JewelCell cell = selectedCells.get(i);
                cell.setStatus(JewelStatus.JEWEL_STATIC);
                cell.setHighlighted(false);
            }
        }

        selectedCells.clear();
        timer = 0.0F;
        // super.touchUp passes the release on to the stage's actors.
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Treats each cell's x and y as its centre: a point hits a cell when it lies within half a
     * CELL_SIZE on both axes. Returns the first hit in row order, or null if no cell is hit.
     */
    private JewelCell findCellAt(float x, float y) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                JewelCell cell = cells[i][j];
                boolean inRange = x >= cell.getX() - JewelCell.CELL_SIZE / 2.0F
                    && x <= cell.getX() + JewelCell.CELL_SIZE / 2.0F
                    && y >= cell.getY() - JewelCell.CELL_SIZE / 2.0F
                    && y <= cell.getY() + JewelCell.CELL_SIZE / 2.0F;

                if (inRange) {
                    return cell;
                }
            }
        }
        return null;
    }

    public final Group getJewelGroup() {
        return jewelGroup;
    }

    public final JewelCell[][] getCells() {
        return cells;
    }

    /**
     * Gives the centre of a grid slot in stage coordinates. Columns are CELL_SIZE + 2 apart and
     * rows CELL_SIZE + 1 apart, with y shifted up by 1. For example, row 0, column 0 gives
     * (offsetX + CELL_SIZE / 2, 1 + offsetY + CELL_SIZE / 2), and row 2 adds 2 + 2 * CELL_SIZE to
     * that y.
     */
    public static Vector2 cellToPosition(int row, int col) {
        final Vector2 pos = new Vector2();
        pos.x = boardOffsetX + col * 2 + col * JewelCell.CELL_SIZE + JewelCell.CELL_SIZE / 2.0F;
        pos.y = row + 1 + boardOffsetY + row * JewelCell.CELL_SIZE + JewelCell.CELL_SIZE / 2.0F;
        return pos;
    }

    private void clearDragStart() {
        if (dragStartCell != null) {
            dragStartCell.setHighlighted(false);
            dragStartCell = null;
        }
    }

    /**
     * The spawner is created in the constructor and the controller in startLevel, so both must
     * have run before the first frame.
     */
    @Override
    public final void act(float delta) {
        magicSpawner.update(delta);
        boardController.update(delta);
        super.act(delta);
    }

    /**
     * Does nothing while input is locked, so repeated calls before unlockInput cannot advance more
     * than one level. Input stays locked until unlockInput is called.
     */
    public final void nextLevel() {
        if (!inputLocked) {
            inputLocked = true;
            level.advance();
            // Calling setLevel with the advanced number recomputes rows and columns for the new
            // level.
            level.setLevel(level.getLevel());
            rowCount = level.getRows();
            columnCount = level.getColumns();
            boardController.stopAllTweens();
            selectedCells.clear();
            // refillCells walks the old array by its own lengths, not by rowCount, which already
            // holds the new size.
            refillCells();
            startLevel(level);
            // showLevel is given the level number plus one.
            boardController.showLevel(level.getLevel() + 1);
            clearDragStart();
            timer = 0.0F;
            boardController.resetLock();
        }
    }

    /**
     * Drawing order is the background, then the chain lines, then the actors, then the
     * controller's UI, so the lines sit under the jewels.
     */
    @Override
    public final void draw() {
        boardController.renderBackground();
        getBatch().begin();
        getBatch().end();
        getBatch().begin();

        // Each pair of consecutive chain cells gets one line, rotated to the angle between them
        // and centred at the midpoint of their positions.
        for (int i = 1; i < selectedCells.size(); i++) {
            JewelCell prev = selectedCells.get(i - 1);
            JewelCell curr = selectedCells.get(i);
            lineSprite.setRotation(prev.getAngleTo(curr));
            lineSprite.setOrigin(lineSprite.getWidth() / 2.0F, lineSprite.getHeight() / 2.0F);
            SpriteUtils.place(lineSprite, (prev.getX() + curr.getX()) / 2.0F,
                (prev.getY() + curr.getY()) / 2.0F);
            lineSprite.draw(getBatch());
        }

        getBatch().end();
        super.draw();
        boardController.renderUi();
    }

    /**
     * The number of types grows with level: 4 below 20, 5 below 60, 6 below 80, then 7. For
     * example, level 45 draws from 0 to 4. The highest possible value, 6, is still a valid index
     * into the 7 pools.
     */
    private int randomJewelType() {
        int levelNumber = level.getLevel();
        return levelNumber < 10 ? random.nextInt(4)
            : levelNumber < 20 ? random.nextInt(4)
            : levelNumber < 40 ? random.nextInt(5)
            : levelNumber < 60 ? random.nextInt(5)
            : levelNumber < 80 ? random.nextInt(6)
            : random.nextInt(7);
    }

    /**
     * Gives a cell a new random type and sprites and removes any magic.
     */
    public final void randomizeCell(JewelCell cell) {
        int type = randomJewelType();
        cell.changeJewelType(type, fruitPools[type], highlightPools[type]);
        cell.respawn();
        cell.setMagic(MagicType.MAGIC_NULL);
    }

    /**
     * Passes the current grid and size to JewelGrid.applyGravity and returns whether any cell
     * moved.
     */
    public final boolean settleCells(JewelStatus status) {
        return JewelGrid.applyGravity(cells, rowCount, columnCount, status);
    }

    /**
     * The only place that clears inputLocked; until it is called, touchDown ignores every touch.
     */
    public final void unlockInput() {
        inputLocked = false;
    }

    public final LevelConfig getLevel() {
        return level;
    }

    /**
     * Resets every cell of the current array to a random static jewel with no magic and no
     * highlight, then detaches it from jewelGroup. startLevel then builds a fresh array for the
     * board.
     */
    private void refillCells() {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                JewelCell cell = cells[i][j];
                cell.setStatus(JewelStatus.JEWEL_STATIC);
                cell.setMagic(MagicType.MAGIC_NULL);
                int type = randomJewelType();
                cell.changeJewelType(type, fruitPools[type], highlightPools[type]);
                cell.setHighlighted(false);
                cell.respawn();
                cell.remove();
            }
        }
    }

    /**
     * Rebuilds the board for the same level number and resets the score, tweens, effects and
     * chain. Input stays locked until unlockInput.
     */
    public final void restartLevel() {
        inputLocked = true;
        restarting = false;
        refillCells();
        level.setLevel(level.getLevel());
        rowCount = level.getRows();
        columnCount = level.getColumns();
        startLevel(level);
        boardController.resetScore();
        boardController.stopAllTweens();
        EffectRegistry.reset();
        boardController.startRound();
        clearDragStart();
        selectedCells.clear();
    }

    /**
     * The score kept by the board controller.
     */
    public final int getScore() {
        return boardController.accumulatedScore;
    }

    public final void setTargetScore(int score) {
        boardController.setTargetValue(score);
    }

    /**
     * The constructor loads the type pools and creates the magic spawner, but no grid or
     * controller; startLevel must follow before the stage is drawn or updated.
     */
    public BoardStage(AssetLoader loader, int levelNumber, final BoardListener listener) {
        // The fixed 800x480 virtual size is stretched to the window. It matches the offsets
        // computed in startLevel.
        super(new StretchViewport(800.0F, 480.0F));
        assets = loader;
        this.listener = listener;
        loadJewelTypes();
        EffectRegistry.reset();
        // Each callback picks one random cell and gives it magic only if the cell is static, not
        // in the chain and has no magic yet. Otherwise the event is dropped without retrying.
        magicSpawner = new RandomEventTimer(levelNumber, new RandomEventTimer.TimerListener() {

            @Override
            public void onFruitDrop() {
                JewelCell cell = cells[random.nextInt(rowCount)][random.nextInt(columnCount)];
                if (cell.isStatic() && !cell.isHighlighted() && cell.hasNoMagic()) {
                    cell.setMagic(MagicType.MAGIC_ROW);
                    SagaGame.sound.play(16);
                }
            }

            @Override
            public void onBonusRoll() {
                JewelCell cell = cells[random.nextInt(rowCount)][random.nextInt(columnCount)];
                if (cell.isStatic() && !cell.isHighlighted() && cell.hasNoMagic()) {
                    cell.setMagic(MagicType.MAGIC_AROUND);
                    SagaGame.sound.play(16);
                }
            }

            @Override
            public void onSpecialRoll() {
                JewelCell cell = cells[random.nextInt(rowCount)][random.nextInt(columnCount)];
                if (cell.isStatic() && !cell.isHighlighted() && cell.hasNoMagic()) {
                    // Ice uses a different sound index than the row and around magics.
                    cell.setMagic(MagicType.MAGIC_ICE);
                    SagaGame.sound.play(14);
                }
            }
        });
    }
}
