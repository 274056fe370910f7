package com.badlogic.test.core;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.badlogic.test.desktop.DesktopLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the desktop program as DesktopLauncher.main does, in a real window (under Xvfb), and acts
 * on it from the render thread.
 */
public abstract class WindowHarness {
    private static Thread appThread;
    /**
     * Written by the program's thread and read by the test thread.
     */
    private static volatile Throwable failure;

    @BeforeClass
    public static void startWindow() throws Exception {
        assertNotNull("DISPLAY is not set: run the tests under xvfb-run", System.getenv("DISPLAY"));
        // The program keeps its place in user.home/.prefs; the tests start from none kept.
        System.setProperty("user.home", "target/home");
        new File("target/home/.prefs/StarFinder").delete();
        // Cleared so the wait below sees this start's instance and not one left from an earlier
        // test class in the same JVM.
        StarFinderApp.main = null;
        appThread = new Thread(() -> {
            // main does not return until the window closes, so it runs on its own thread, which
            // becomes the render thread.
            try {
                DesktopLauncher.main(new String[0]);
            } catch (Throwable t) {
                failure = t;
            }
        });
        // Daemon, so a window that never closes does not keep the JVM alive.
        appThread.setDaemon(true);
        appThread.start();
        long end = System.currentTimeMillis() + 30000;
        while (StarFinderApp.main == null) {
            check(end);
            Thread.sleep(50);
        }
        // Setup is complete only when the first sky has finished loading.
        while (onRender(() -> screen().loading)) {
            Thread.sleep(50);
        }
    }

    @AfterClass
    public static void closeWindow() throws Exception {
        Gdx.app.exit();
        appThread.join(10000);
    }

    private static void check(long end) throws Exception {
        if (failure != null) throw new AssertionError("the program failed", failure);
        if (!appThread.isAlive()) throw new AssertionError("the program ended");
        if (System.currentTimeMillis() > end) throw new TimeoutException();
    }

    /** Runs the call on the render thread and gives its result. */
    protected static <T> T onRender(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // The task runs on the next frame. get() rethrows a failure of the call, wrapped in an
        // ExecutionException.
        Gdx.app.postRunnable(task);
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            check(end);
            try {
                // Short polls let check() stop the wait when the program dies, and give up after
                // 20 s.
                return task.get(50, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // not run yet
            }
        }
    }

    /** Lets the menus' half-second slides finish. */
    protected static void settle() throws Exception {
        // 900 ms covers a 0.5 s slide with some margin. The frame after it makes sure the last
        // step of the slide has been drawn.
        Thread.sleep(900);
        onRender(() -> null);
    }

    /** Waits until a rebuilt sky is drawn. */
    protected static void rebuilt() throws Exception {
        settle();
        while (onRender(() -> screen().loading)) {
            Thread.sleep(50);
        }
    }

    protected static Stars3DScreen screen() {
        return (Stars3DScreen) StarFinderApp.main.getScreen();
    }

    protected static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    protected static Stage stage() {
        // Assumes the stage is the first processor of the multiplexer.
        return (Stage) ((InputMultiplexer) input()).getProcessors().first();
    }

    /** The first actor on the stage of that type whose text, if it is a text button, is given. */
    protected static <T extends Actor> T find(Class<T> type, String text) {
        return find(stage().getRoot(), type, text);
    }

    private static <T extends Actor> T find(Group group, Class<T> type, String text) {
        for (Actor a : group.getChildren()) {
            // With text null, any actor of the type matches. With text given, only a TextButton
            // with exactly that text matches. The search goes depth first, in child order.
            if (type.isInstance(a) && (text == null || (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text))))
                return type.cast(a);
            T found = a instanceof Group ? find((Group) a, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Touches the actor's centre on the screen, as a finger or the mouse does. */
    protected static void click(Actor actor) throws Exception {
        onRender(() -> {
            // The centre in the actor's own coordinates, turned into stage and then screen
            // coordinates, since the input processor takes screen coordinates.
            Vector2 p = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            input().touchDown((int) p.x, (int) p.y, 0, 0);
            return input().touchUp((int) p.x, (int) p.y, 0, 0);
        });
        settle();
    }

    /** Draws a frame and counts its pixels near the colour rgb (0xRRGGBB). */
    protected static int pixels(int rgb) throws Exception {
        return onRender(() -> {
            // A frame is drawn right before reading, so the buffer shows the current state.
            StarFinderApp.main.render();
            int w = Gdx.graphics.getBackBufferWidth(), h = Gdx.graphics.getBackBufferHeight();
            ByteBuffer b = ByteBuffer.wrap(ScreenUtils.getFrameBufferPixels(0, 0, w, h, false));
            int n = 0;
            for (int i = 0; i < w * h * 4; i += 4) {
                // The buffer holds RGBA, 4 bytes a pixel, and alpha is ignored. For 0x007700, red
                // must be 0..23, green 96..142 and blue 0..23.
                if (Math.abs((b.get(i) & 255) - (rgb >> 16 & 255)) < 24 && Math.abs((b.get(i + 1) & 255) - (rgb >> 8 & 255)) < 24
                        && Math.abs((b.get(i + 2) & 255) - (rgb & 255)) < 24)
                    n++;
            }
            return n;
        });
    }
}
