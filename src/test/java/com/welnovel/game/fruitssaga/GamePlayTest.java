/*
 * End-to-end tests that start the game, then click menu widgets, level rows and board cells and
 * run frames, following a player through the settings switches, the level list, chains and magic
 * fruits in level one, the time-based end of a level in game over or level complete, stars, pause,
 * restart and saved progress. The Preferences singleton and HeadlessPreferences use one store
 * name, so a test can read back what the game wrote. In these tests level one has a 1000 target, a
 * chain of two scores 20, and the level ends between 25 and 28 s after it opens.
 */
package com.welnovel.game.fruitssaga;

import static com.welnovel.game.fruitssaga.GameTestSupport.AUDIO;
import static com.welnovel.game.fruitssaga.GameTestSupport.board;
import static com.welnovel.game.fruitssaga.GameTestSupport.click;
import static com.welnovel.game.fruitssaga.GameTestSupport.clickButton;
import static com.welnovel.game.fruitssaga.GameTestSupport.drag;
import static com.welnovel.game.fruitssaga.GameTestSupport.input;
import static com.welnovel.game.fruitssaga.GameTestSupport.run;
import static com.welnovel.game.fruitssaga.GameTestSupport.startGame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.welnovel.game.fruits.tool.AssetLoader;
import com.welnovel.game.fruits.tool.Layout;
import com.welnovel.game.fruits.tool.LayoutWidget;
import com.welnovel.game.fruits.tool.Preferences;
import com.welnovel.game.fruitssaga.core.BoardStage;
import com.welnovel.game.fruitssaga.core.FruitSpritePool;
import com.welnovel.game.fruitssaga.core.FruitsSpritePool;
import com.welnovel.game.fruitssaga.core.JewelBoardView;
import com.welnovel.game.fruitssaga.core.JewelCell;
import com.welnovel.game.fruitssaga.screen.GameOverScreen;
import com.welnovel.game.fruitssaga.screen.LevelCompleteScreen;
import com.welnovel.game.fruitssaga.screen.LevelSelectScreen;
import com.welnovel.game.fruitssaga.screen.LoadingScreen;
import com.welnovel.game.fruitssaga.screen.MenuScreen;
import com.welnovel.game.fruitssaga.screen.PauseScreen;
import com.welnovel.game.fruitssaga.screen.PlayScreen;
import com.welnovel.game.fruitssaga.screen.SwitchableSpriteDrawable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What a player does, run through the screens as SagaGame joins them. */
class GamePlayTest {

    private SagaGame game;

    @BeforeEach
    void start() {
        GameTestSupport.startBackend();
        game = startGame();
    }

    private static LayoutWidget menu(String name) {
        // Casts the current input() result to Layout, so it only works while a layout screen such
        // as the menu is active.
        return ((Layout) input()).find(name);
    }

    private static HeadlessPreferences stored() {
        // Reads, from the .prefs/ folder, the preferences the game writes, to check what was
        // flushed to disk.
        return new HeadlessPreferences("com.welnovel.game.fruitssaga", ".prefs/");
    }

    /** Opens the level list from the menu and clicks a label on the row of the 1-based level number. */
    private void openLevel(int number) {
        game.showMenu();
        click(menu("play"));
        // A frame runs before the row lookup, so the level list is the active stage.
        game.render();
        // Rows are named by their 1-based level number; the row's second child is a table, and its
        // first child is the label clicked.
        Table row = ((Stage) input()).getRoot().findActor(String.valueOf(number));
        click(((Table) row.getChildren().get(1)).getChildren().first());
    }

    private BoardStage playLevelOne() {
        openLevel(1);
        // Three seconds cover the level banner, whose end starts the board, before the board is
        // used.
        run(game, 3.0F);
        return board();
    }

    @Test
    void startShowsTheLoadingTitleThenTheMenu() {
        SagaGame started = new SagaGame();
        started.create();
        boolean titleShown = false;
        // Up to 300 frames are rendered until the menu appears, recording whether the loading
        // screen's layout ever had a title widget.
        for (int i = 0; i < 300 && !(started.getScreen() instanceof MenuScreen); i++) {
            started.render();
            titleShown |= started.getScreen() instanceof LoadingScreen && input() instanceof Layout
                && ((Layout) input()).find("title") != null;
        }
        assertTrue(titleShown);
        assertInstanceOf(MenuScreen.class, started.getScreen());
        // Finding the menu's play widget shows that the menu layout was built.
        assertNotNull(menu("play"));
    }

    @Test
    void soundSwitchFlipsShowsAndKeepsTheSettingAndSilencesEffects() {
        LayoutWidget sound = menu("sound");
        Drawable on = sound.getDrawable();
        // Turning sound off changes the setting in memory and on disk and swaps the widget's
        // drawable.
        click(sound);
        assertFalse(Preferences.getInstance().soundEnabled);
        assertFalse(stored().getBoolean("sound", true));
        assertNotSame(on, sound.getDrawable());
        // AUDIO is cleared so that the next check sees only calls made after this point.
        AUDIO.clear();
        click(menu("play"));
        assertFalse(AUDIO.contains("sound 12 play"));
        // Back to the menu, since clicking play left it.
        game.showMenu();
        click(menu("sound"));
        // Turning sound back on restores the very same drawable, and the click records effect 12
        // playing again.
        assertSame(on, sound.getDrawable());
        assertTrue(AUDIO.contains("sound 12 play"));
    }

    @Test
    void musicSwitchStopsAndStartsTheMusicAndKeepsTheSetting() {
        // Music is already playing after the start, because the music flag defaults to true.
        assertTrue(AUDIO.contains("music play"));
        click(menu("music"));
        assertFalse(stored().getBoolean("music", true));
        // "music stop" is the second-to-last entry, so one more audio call is recorded after it.
        assertEquals("music stop", AUDIO.get(AUDIO.size() - 2));
        AUDIO.clear();
        click(menu("music"));
        assertTrue(Preferences.getInstance().musicEnabled);
        assertTrue(AUDIO.contains("music play"));
    }

    @Test
    void rateAsksThePlatformsDialog() {
        int[] asked = new int[1];
        // The static hook is replaced by a counting lambda, which the menu's rate widget must call
        // exactly once.
        SagaGame.rateDialog = () -> asked[0]++;
        click(menu("rate"));
        assertEquals(1, asked[0]);
    }

    @Test
    void levelListOpensPassedLevelsAndTheNextOne() {
        // Index 0 holds level 1; a best of 1500 marks it passed, so level 3 stays locked while
        // level 2 opens.
        Preferences.getInstance().getIntArray("levelbest")[0] = 1500;
        openLevel(3);
        assertInstanceOf(LevelSelectScreen.class, game.getScreen());
        openLevel(2);
        assertInstanceOf(PlayScreen.class, game.getScreen());
        // getLevel is 0-based here, so level 2 reads 1.
        assertEquals(1, board().getLevel().getLevel());
        game.startGame();
        game.render();
        // The last actor added to the level list stage is clicked, and it leads back to the menu.
        click(((Stage) input()).getRoot().getChildren().peek());
        assertInstanceOf(MenuScreen.class, game.getScreen());
    }

    @Test
    void quickBoardsHaveTheirSizeAndSpeed() {
        // Each entry gives the menu widget, the expected number of rows, the columns per row and
        // JewelBoardView.speedScale after the click.
        Object[][] modes = {{"class", 8, 7, 3.0F}, {"treasure", 10, 8, 1.0F}, {"slow", 9, 8, 3.0F}};
        for (Object[] mode : modes) {
            game.showMenu();
            // These widgets open a board directly, without the level list.
            click(menu((String) mode[0]));
            JewelCell[][] cells = board().getCells();
            assertEquals(mode[1], cells.length);
            assertEquals(mode[2], cells[0].length);
            assertEquals(mode[3], JewelBoardView.speedScale);
        }
    }

    /**
     * Brute force over every ordered pair of cells, looking for two adjacent cells of one kind
     * without magic; it throws if the random board has none.
     */
    private static JewelCell[] findPair(JewelCell[][] cells) {
        for (JewelCell[] row : cells) {
            for (JewelCell a : row) {
                for (JewelCell[] other : cells) {
                    for (JewelCell b : other) {
                        if (a != b && a.isAdjacent(b) && a.getJewelType() == b.getJewelType() && a.hasNoMagic()
                            && b.hasNoMagic()) {
                            return new JewelCell[] {a, b};
                        }
                    }
                }
            }
        }
        throw new AssertionError("no pair on the board");
    }

    @Test
    void chainOfTwoIsRemovedScoredAndRefilledOneFruitReverts() {
        BoardStage board = playLevelOne();
        JewelCell[] pair = findPair(board.getCells());
        // Dragging over two matching fruits scores 20 and hides them before any frame runs.
        drag(pair);
        assertEquals(20, board.getScore());
        assertEquals(JewelCell.JewelStatus.JEWEL_HIDE, pair[0].getStatus());
        // Two seconds let the column refill and settle.
        run(game, 2.0F);
        JewelCell[][] cells = board.getCells();
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                JewelCell cell = cells[i][j];
                // After settling, every cell is static, knows its own row and column, and sits on
                // its slot's position.
                assertTrue(cell.isStatic());
                assertEquals(i, cell.getRow());
                assertEquals(j, cell.getColumn());
                Vector2 slot = BoardStage.cellToPosition(i, j);
                assertEquals(slot.x, cell.getX(), 0.01F);
                assertEquals(slot.y, cell.getY(), 0.01F);
            }
        }
        // The removed cell is reused at the highest row indices of its column: two taken from one
        // column fill the last two rows, one taken from a column fills the last row.
        int sameColumn = pair[0].getColumn() == pair[1].getColumn() ? 2 : 1;
        assertTrue(pair[0].getRow() >= cells.length - sameColumn);
        JewelCell one = cells[0][0];
        // A drag over one fruit alone is rejected: the cell stays still and unlit, and the score
        // does not change.
        drag(one);
        assertTrue(one.isStatic());
        assertFalse(one.isHighlighted());
        assertEquals(20, board.getScore());
        AssetLoader assets = ((PlayScreen) game.getScreen()).assets;
        FruitSpritePool fruit = new FruitSpritePool(1, assets);
        FruitsSpritePool lit = new FruitsSpritePool(1, assets);
        // Changing the kind with one-object pools must leave each pool with its one free object.
        one.changeJewelType(one.getJewelType() == 0 ? 1 : 0, fruit, lit);
        assertEquals(1, fruit.getFree());
        assertEquals(1, lit.getFree());
    }

    private void setKind(JewelCell cell, int kind) {
        AssetLoader assets = ((PlayScreen) game.getScreen()).assets;
        cell.changeJewelType(kind, new FruitSpritePool(kind + 1, assets), new FruitsSpritePool(kind + 1, assets));
    }

    private static void touch(int action, JewelCell cell) {
        // Turns the cell's stage position into a screen point by flipping y against the height of
        // 480, which assumes the screen and the stage are the same size.
        int x = (int) cell.getX();
        int y = (int) (480 - cell.getY());
        // Action 0 presses, 1 drags, and any other value releases.
        if (action == 0) {
            input().touchDown(x, y, 0, 0);
        } else if (action == 1) {
            input().touchDragged(x, y, 0);
        } else {
            input().touchUp(x, y, 0, 0);
        }
    }

    @Test
    void chainGrowsOverAdjacentFruitsOfOneKindStepsBackAndEndsOnAFarFruitOfAnotherKind() {
        BoardStage board = playLevelOne();
        JewelCell[][] cells = board.getCells();
        // Entries are row, column, kind: (0,0), (0,1) and (2,2) become kind 0, (0,2) and (3,5)
        // kind 1, all without magic.
        int[][] kinds = {{0, 0, 0}, {0, 1, 0}, {0, 2, 1}, {2, 2, 0}, {3, 5, 1}};
        for (int[] k : kinds) {
            setKind(cells[k[0]][k[1]], k[2]);
            cells[k[0]][k[1]].setMagic(JewelCell.MagicType.MAGIC_NULL);
        }
        touch(0, cells[0][0]);
        touch(1, cells[0][1]);
        assertTrue(cells[0][1].isHighlighted());
        // (0,2) is adjacent but of another kind, and (2,2) is of the chain's kind but not
        // adjacent, so neither joins the chain.
        touch(1, cells[0][2]);
        touch(1, cells[2][2]);
        assertFalse(cells[0][2].isHighlighted());
        assertFalse(cells[2][2].isHighlighted());
        // Going back onto (0,0) steps the chain back, dropping (0,1).
        touch(1, cells[0][0]);
        assertFalse(cells[0][1].isHighlighted());
        // Releasing a chain of one removes nothing and scores nothing.
        touch(2, cells[0][0]);
        assertTrue(cells[0][0].isStatic());
        assertEquals(0, board.getScore());

        touch(0, cells[0][0]);
        touch(1, cells[0][1]);
        // Moving on to the far fruit of another kind ends the chain of two at once, with no
        // release, and scores 20.
        touch(1, cells[3][5]);
        assertEquals(20, board.getScore());
        assertEquals(JewelCell.JewelStatus.JEWEL_HIDE, cells[0][1].getStatus());
    }

    @Test
    void magicFruitsAppearAtRandomAndActWhenChained() {
        BoardStage board = playLevelOne();
        // 22 more seconds give the board time to spawn magic fruits; they are counted and then
        // cleared, so only the two set below act.
        run(game, 22.0F);
        int magic = 0;
        for (JewelCell[] row : board.getCells()) {
            for (JewelCell cell : row) {
                magic += cell.hasNoMagic() ? 0 : 1;
                cell.setMagic(JewelCell.MagicType.MAGIC_NULL);
            }
        }
        assertTrue(magic > 0);
        JewelCell[] pair = findPair(board.getCells());
        // One cell gets ice and the other a row magic; after the chain, every other cell in the
        // row is hidden, while the iced cell stays in place with its magic used up.
        pair[1].setMagic(JewelCell.MagicType.MAGIC_ICE);
        pair[0].setMagic(JewelCell.MagicType.MAGIC_ROW);
        drag(pair);
        assertTrue(pair[1].isStatic());
        assertTrue(pair[1].hasNoMagic());
        for (JewelCell cell : board.getCells()[pair[0].getRow()]) {
            assertTrue(cell == pair[1] || cell.hasStatus(JewelCell.JewelStatus.JEWEL_HIDE));
        }
    }

    @Test
    void levelEndsInGameOverBelowTheTargetAndCompleteWithAPassingBest() {
        playLevelOne();
        // 28 s with no chain end level one below its target, on the game over screen.
        run(game, 28.0F);
        assertInstanceOf(GameOverScreen.class, game.getScreen());
        Preferences.getInstance().getIntArray("levelbest")[0] = 1150;
        // A stored best of 1150 passes the target, so the level completes even though this run
        // scores only 20.
        drag(findPair(playLevelOne().getCells()));
        run(game, 28.0F);
        assertInstanceOf(LevelCompleteScreen.class, game.getScreen());
        // The best is kept because it beats 20; the last score of 20 and the two stars that 1150
        // earns are written to disk.
        assertEquals(1150, Preferences.getInstance().getIntArray("levelbest")[0]);
        assertTrue(stored().getString("levellast").startsWith("20,"));
        assertTrue(stored().getString("levelstar").startsWith("2,"));
    }

    @Test
    void starsFollowTheBestAgainstTheTarget() {
        // Best against stars: below 1000 is game over, from 1000 one star, from 1120 two and from
        // 1300 three; each threshold is tried at and just below its value.
        int[][] cases = {{999, -1}, {1000, 1}, {1119, 1}, {1120, 2}, {1299, 2}, {1300, 3}};
        for (int[] c : cases) {
            Preferences.getInstance().getIntArray("levelbest")[0] = c[0];
            playLevelOne();
            run(game, 28.0F);
            if (c[1] < 0) {
                assertInstanceOf(GameOverScreen.class, game.getScreen());
            } else {
                assertInstanceOf(LevelCompleteScreen.class, game.getScreen());
                assertEquals(c[1], Preferences.getInstance().getIntArray("levelstar")[0]);
            }
        }
    }

    @Test
    void pauseResumesTheTimeWhereItWasRestartsAndGoesToTheMenu() {
        playLevelOne();
        run(game, 20.0F);
        // (778, 448) is the screen point of the play screen's pause control.
        click(778, 448);
        assertInstanceOf(PauseScreen.class, game.getScreen());
        run(game, 20.0F);
        // On the pause screen, button 0 resumes, 1 restarts and 2 goes to the menu.
        clickButton(0);
        assertInstanceOf(PlayScreen.class, game.getScreen());
        // Paused time does not count: after resuming, 5 s still play and 3 more reach the end, 20
        // + 8 = 28 s.
        run(game, 5.0F);
        assertInstanceOf(PlayScreen.class, game.getScreen());
        run(game, 3.0F);
        assertInstanceOf(GameOverScreen.class, game.getScreen());

        BoardStage board = playLevelOne();
        drag(findPair(board.getCells()));
        JewelCell[][] before = board.getCells();
        run(game, 20.0F);
        // Restarting must not add managed shader programs, so their count is compared before and
        // after.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();
        click(778, 448);
        clickButton(1);
        assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms());
        assertInstanceOf(PlayScreen.class, game.getScreen());
        assertEquals(0, board.getScore());
        // Restart keeps the same board object but gives it a new cell array and a score of 0, and
        // the timer starts over, so 25 s later the level still plays.
        assertNotSame(before, board.getCells());
        run(game, 25.0F);
        assertInstanceOf(PlayScreen.class, game.getScreen());
        click(778, 448);
        clickButton(2);
        assertInstanceOf(MenuScreen.class, game.getScreen());
    }

    @Test
    void gameOverRestartsTheLevelOrGoesToTheMenu() {
        BoardStage board = playLevelOne();
        run(game, 28.0F);
        // On game over, button 1 restarts the level and button 0 goes to the menu.
        clickButton(1);
        assertInstanceOf(PlayScreen.class, game.getScreen());
        assertEquals(0, board.getScore());
        run(game, 25.0F);
        assertInstanceOf(PlayScreen.class, game.getScreen());
        // 25 + 6 = 31 s passes the end, so game over shows again before button 0 is clicked.
        run(game, 6.0F);
        clickButton(0);
        assertInstanceOf(MenuScreen.class, game.getScreen());
    }

    @Test
    void levelCompletePopsTheStarsInTurnThenNextRestartAndMenu() {
        int[] best = Preferences.getInstance().getIntArray("levelbest");
        // Bests of 1400 for level 1 and 2500 for level 2 complete both levels whatever is scored,
        // and 1400 gives level 1 three stars.
        best[0] = 1400;
        best[1] = 2500;
        BoardStage board = playLevelOne();
        until(LevelCompleteScreen.class);
        Array<Image> stars = new Array<Image>();
        Array<Drawable> dim = new Array<Drawable>();
        for (Image image : images()) {
            // Stars are told apart from other images by their 40-unit width, and their dim
            // drawables are kept for comparison.
            if (image.getWidth() == 40.0F) {
                stars.add(image);
                dim.add(image.getDrawable());
            }
        }
        // The stars switch in turn: the first by 1.3 s, the second 0.8 s later and the third
        // another 0.8 s after that.
        run(game, 1.3F);
        assertNotSame(dim.get(0), stars.get(0).getDrawable());
        assertSame(dim.get(1), stars.get(1).getDrawable());
        run(game, 0.8F);
        assertNotSame(dim.get(1), stars.get(1).getDrawable());
        assertSame(dim.get(2), stars.get(2).getDrawable());
        run(game, 0.8F);
        assertNotSame(dim.get(2), stars.get(2).getDrawable());
        // Button 1 moves to the next level, whose 0-based index is 1 and whose target is 2000.
        clickButton(1);
        assertEquals(1, board.getLevel().getLevel());
        assertEquals(2000, board.getLevel().getTargetScore());
        until(LevelCompleteScreen.class);
        // Button 2 restarts the same level, and button 0 later goes to the menu.
        clickButton(2);
        assertInstanceOf(PlayScreen.class, game.getScreen());
        assertEquals(1, board.getLevel().getLevel());
        until(LevelCompleteScreen.class);
        clickButton(0);
        assertInstanceOf(MenuScreen.class, game.getScreen());
    }

    private void until(Class<?> screen) {
        // Renders up to 2000 frames until the screen is of the given class, then asserts that it
        // is.
        for (int i = 0; i < 2000 && !screen.isInstance(game.getScreen()); i++) {
            game.render();
        }
        assertInstanceOf(screen, game.getScreen());
    }

    private static Array<Image> images() {
        Array<Image> images = new Array<Image>();
        GameTestSupport.collect(((Stage) input()).getRoot(), Image.class, images);
        return images;
    }

    @Test
    void savedProgressShowsAfterARestart() {
        Preferences.getInstance().getIntArray("levelbest")[0] = 1400;
        // The best is saved to disk before the run; level one then ends at 28 s with a score of 0,
        // which is stored as the last score.
        Preferences.getInstance().save("levelbest");
        playLevelOne();
        run(game, 28.0F);
        // A new game is started, so the level list shows what it reads back from the store.
        game = startGame();
        game.startGame();
        Table row = ((Stage) input()).getRoot().findActor("1");
        Table scores = (Table) row.getChildren().get(1);
        // Children 3 and 4 of the scores table hold the last score and the best score.
        assertEquals("0", ((Label) scores.getChildren().get(3)).getText().toString());
        assertEquals("1400", ((Label) scores.getChildren().get(4)).getText().toString());
        for (Actor star : ((Table) row.getChildren().get(2)).getChildren()) {
            // A best of 1400 earns three stars, and all of them show as switched.
            assertTrue(((SwitchableSpriteDrawable) ((Image) star).getDrawable()).isSwitched());
        }
        // With level 1 passed, level 2's row background shows as switched (open) and level 3's
        // does not.
        assertTrue(((SwitchableSpriteDrawable) ((Table) ((Stage) input()).getRoot().findActor("2")).getBackground()).isSwitched());
        assertFalse(((SwitchableSpriteDrawable) ((Table) ((Stage) input()).getRoot().findActor("3")).getBackground()).isSwitched());
    }
}
