/*
 * Boots libGDX's headless backend once per JVM and then puts fakes over Gdx.gl, Gdx.audio,
 * Gdx.graphics and Gdx.input, so the game's real create and render code runs with no window or
 * GPU. Each test calls startBackend before startGame. After that, render calls advance the game by
 * the static delta each time. The helpers click, clickButton, board and drag all act through the
 * single processor that the game last installed, so they always act on whichever screen is
 * showing. board needs that processor to be a multiplexer, and clickButton needs it to be a Stage.
 */
package com.welnovel.game.fruitssaga;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.welnovel.game.fruitssaga.core.BoardStage;
import com.welnovel.game.fruitssaga.core.JewelCell;
import com.welnovel.game.fruitssaga.screen.MenuScreen;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game on libGDX's headless backend: a GL20 proxy that reports shaders compiled, an
 * 800x480 screen whose frame time the test sets, an input that keeps its processor and an audio
 * that records what plays.
 */
public final class GameTestSupport {

    public static final List<String> AUDIO = new ArrayList<String>();
    /**
     * This is the frame time that every render reports. At the default of 1/30 s, run(game, 1)
     * renders about 30 frames.
     */
    public static float delta = 1 / 30.0F;
    /**
     * This holds whatever the game last passed to Gdx.input.setInputProcessor. It is null until
     * the game installs one.
     */
    private static InputProcessor processor;

    private GameTestSupport() {}

    /**
     * Builds an object for the interface in which every call returns a fixed default chosen by its
     * return type. The default is false for boolean, 1 for int, 0 for long and float, "" for
     * String, and null for everything else, void included.
     */
    private static Object proxy(Class<?> type, String name) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            String call = method.getName();
            // Shader and program status queries write 1 for compile and link status and 0 for any
            // other parameter, so compiling a shader sees success with an empty info log.
            if (type == GL20.class && (call.equals("glGetShaderiv") || call.equals("glGetProgramiv"))) {
                int what = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, what == GL20.GL_COMPILE_STATUS || what == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            // Each sound gets its own proxy named after its file, so AUDIO can tell effects apart.
            if (call.equals("newSound")) {
                return proxy(com.badlogic.gdx.audio.Sound.class, "sound " + ((FileHandle) args[0]).nameWithoutExtension());
            }
            // Every music object shares the name "music", so AUDIO cannot tell tracks apart.
            if (call.equals("newMusic")) {
                return proxy(Music.class, "music");
            }
            // A play or stop on any proxy made here is recorded under that proxy's name.
            if (call.equals("play") || call.equals("stop")) {
                AUDIO.add(name + " " + call);
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(1) : r == long.class ? Long.valueOf(0)
                : r == float.class ? Float.valueOf(0) : r == String.class ? "" : null;
        });
    }

    /** Starts the backend once and empties the stored preferences. */
    public static void startBackend() {
        // Gdx.app is set by the HeadlessApplication constructor, so this block runs once per JVM.
        // Later calls only reset the preferences and the audio log.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
            // These assignments must come after the constructor, because it installs its own
            // graphics, audio and input, which would otherwise replace these fakes.
            Gdx.gl = Gdx.gl20 = (GL20) proxy(GL20.class, "gl");
            Gdx.audio = (Audio) proxy(Audio.class, "audio");
            Gdx.graphics = new MockGraphics() {
                @Override public int getWidth() { return 800; }
                @Override public int getHeight() { return 480; }
                @Override public int getBackBufferWidth() { return 800; }
                @Override public int getBackBufferHeight() { return 480; }
                @Override public float getDeltaTime() { return delta; }
            };
            Gdx.input = new MockInput() {
                @Override public void setInputProcessor(InputProcessor p) { processor = p; }
                @Override public InputProcessor getInputProcessor() { return processor; }
            };
        }
        // Clearing and then flushing writes the empty state back, so nothing saved by an earlier
        // test leaks into the next one.
        Gdx.app.getPreferences("com.welnovel.game.fruitssaga").clear();
        Gdx.app.getPreferences("com.welnovel.game.fruitssaga").flush();
        AUDIO.clear();
    }

    /** Starts the game as the desktop does and runs it until the menu shows. */
    public static SagaGame startGame() {
        SagaGame game = new SagaGame();
        game.create();
        // The loop stops at 300 frames (10 s of game time at 1/30 s) even if the menu never
        // appears. Callers get the game back on whatever screen it reached.
        for (int i = 0; i < 300 && !(game.getScreen() instanceof MenuScreen); i++) {
            game.render();
        }
        return game;
    }

    public static void run(SagaGame game, float seconds) {
        // Summing floats can add one extra frame. For example, 1 s at 1/30 may render 31 times
        // instead of 30.
        for (float t = 0; t < seconds; t += delta) {
            game.render();
        }
    }

    public static InputProcessor input() {
        return processor;
    }

    /** A touch down and up at (x, y) in the 800x480 game coordinates (y up). */
    public static void click(float x, float y) {
        // Screen y runs down from the top, so game y = 100 becomes touch y = 380. The pointer and
        // button are both 0.
        processor.touchDown((int) x, (int) (480 - y), 0, 0);
        processor.touchUp((int) x, (int) (480 - y), 0, 0);
    }

    public static void click(Actor actor) {
        // Clicks the actor's centre, converted from its own coordinates into stage coordinates.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        click(at.x, at.y);
    }

    /** Clicks the n-th image button of the screen shown, in the order the screen adds them. */
    public static void clickButton(int n) {
        // Index n is zero-based over a depth-first walk, and it fails when the screen has no more
        // than n buttons.
        Array<ImageButton> buttons = new Array<ImageButton>();
        collect(((Stage) processor).getRoot(), ImageButton.class, buttons);
        click(buttons.get(n));
    }

    /**
     * The walk is pre-order: a matching actor is added before its children, and a matching Group
     * is both added and searched.
     */
    public static <T extends Actor> void collect(Group group, Class<T> type, Array<T> into) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) {
                into.add(type.cast(actor));
            }
            if (actor instanceof Group) {
                collect((Group) actor, type, into);
            }
        }
    }

    /** The board of the play screen shown. */
    public static BoardStage board() {
        // This throws ClassCastException unless the current processor is a multiplexer whose first
        // processor is a BoardStage, so it is only meaningful while the play screen is showing.
        return (BoardStage) ((InputMultiplexer) processor).getProcessors().get(0);
    }

    /** Drags over the cells in order and lets go. */
    public static void drag(JewelCell... cells) {
        // Uses each cell's x and y (its lower-left corner) rather than its centre, taken as game
        // coordinates. The first cell gets both the touch down and a drag. An empty argument list
        // fails here.
        processor.touchDown((int) cells[0].getX(), (int) (480 - cells[0].getY()), 0, 0);
        for (JewelCell cell : cells) {
            processor.touchDragged((int) cell.getX(), (int) (480 - cell.getY()), 0);
        }
        JewelCell last = cells[cells.length - 1];
        processor.touchUp((int) last.getX(), (int) (480 - last.getY()), 0, 0);
    }
}
