/*
 * Checks the desktop program as it is drawn and handled. Tests count frame pixels near the colour
 * of each sky layer and send touches through the input processor. They also read the camera,
 * AppProps, the Ads banner flag and the window listener's close answer. Methods run in name order
 * on one shared window; for example, f hides every panel before g opens the exit panel.
 */
package com.badlogic.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.test.core.listeners.ActivityRequestHandler;
import com.badlogic.test.core.model.Drawer;
import com.badlogic.test.core.ui.menu.BouncingTextButton;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ads.Ads;

/**
 * The desktop program as a user meets it: the sky, turning it, the menus and the exit panel.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StarMapWindowTest extends WindowHarness {
    /**
     * RGB values that pixels matches within 24 on each channel; MENU is the colour of the menu
     * panel.
     */
    static final int GREEN_LINES = 0x007700, GREY_LATTICE = 0x333333, YELLOW_NAMES = 0xffff00, RED_WORDS = 0xff0066, MENU = 0x2a3f80;

    @Test
    public void a_startShowsTheSkyWithItsLayersAndTheMenuButton() throws Exception {
        // Only lower bounds are checked, so small layout changes do not break these counts.
        assertTrue(pixels(GREEN_LINES) > 100);
        assertTrue(pixels(GREY_LATTICE) > 100);
        assertTrue(pixels(YELLOW_NAMES) > 100);
        assertTrue(pixels(RED_WORDS) > 20);
        assertTrue(pixels(MENU) > 1000);
        // White pixels are counted as well.
        assertTrue(pixels(0xffffff) > 100);
        // The Earth hides the sky below the horizon, the lower half of the view.
        assertTrue(pixels(0x000000) < 960 * 600 * 7 / 10);
    }

    @Test
    public void b_draggingTurnsTheView() throws Exception {
        // Copied because cam.direction is changed in place as the view turns.
        Vector3 before = screen().cam.direction.cpy();
        onRender(() -> {
            input().touchDown(600, 200, 0, 0);
            // The drag runs from x 600 to x 400 in steps of 10, which is 21 drag events, all
            // within one render-thread call with no frame drawn in between.
            for (int x = 600; x >= 400; x -= 10) input().touchDragged(x, 200, 0);
            return input().touchUp(400, 200, 0, 0);
        });
        // For unit vectors the dot product is the cosine of the angle between them, so a value
        // below cos 5° means the view turned by more than 5 degrees.
        assertTrue(before.dot(screen().cam.direction) < Math.cos(Math.toRadians(5)));
    }

    @Test
    public void c_menuButtonSlidesTheColumnInAndShowsAds() throws Exception {
        Table column = (Table) find(TextButton.class, "Lattice").getParent();
        // A negative x means the column starts slid off to the left.
        assertTrue(column.getX() < 0);
        click(find(ImageButton.class, null));
        assertEquals(0, column.getX(), 0.01);
        assertTrue(Ads.bannerShown);
    }

    @Test
    public void d_eachToggleHidesAndShowsItsLayer() throws Exception {
        String[] buttons = {"Constellations", "Text", "Lattice"};
        int[] colours = {GREEN_LINES, YELLOW_NAMES, GREY_LATTICE};
        // Each layer is toggled off, and its colour must drop below a quarter of its shown count.
        // It is then toggled back on, and the count must match exactly, so the frame must come out
        // the same when nothing else changes.
        for (int i = 0; i < 3; i++) {
            int shown = pixels(colours[i]);
            click(find(TextButton.class, buttons[i]));
            assertTrue(buttons[i], pixels(colours[i]) < shown / 4);
            click(find(TextButton.class, buttons[i]));
            assertEquals(buttons[i], shown, pixels(colours[i]));
        }
        click(find(TextButton.class, "Speed"));
        assertTrue(AppProps.turboSpeed);
        click(find(TextButton.class, "Speed"));
        assertFalse(AppProps.turboSpeed);
    }

    @Test
    public void e_goHomePutsTheCameraBackWithOneLabelABody() throws Exception {
        // Reads the drawer's private planetsPosition map by reflection to count the labels; the
        // drawer itself is fetched on the render thread.
        Field labels = Drawer.class.getDeclaredField("planetsPosition");
        labels.setAccessible(true);
        Map<?, ?> positions = (Map<?, ?>) labels.get(onRender(() -> screen().drawer));
        int count = positions.size();
        click(find(TextButton.class, "Go home"));
        // Pressing Go home twice must leave the camera at the origin and keep the label count
        // unchanged.
        click(find(TextButton.class, "Go home"));
        assertEquals(0, screen().cam.position.len(), 0);
        assertEquals(count, positions.size());
    }

    @Test
    public void f_placeOpensThePanelAndBackHidesAll() throws Exception {
        TextButton apply = find(TextButton.class, "Apply");
        // The place panel is found as the Apply button's parent; a y of 0 means it is fully shown.
        Table place = (Table) apply.getParent();
        Table column = (Table) find(TextButton.class, "Lattice").getParent();
        click(find(TextButton.class, "Place"));
        assertEquals(0, place.getY(), 0.01);
        // The "<<" button must hide the place panel and the menu column, and clear the banner
        // flag.
        click(find(TextButton.class, "<<"));
        assertTrue(place.getY() < 0);
        assertTrue(column.getX() < 0);
        assertFalse(Ads.bannerShown);
    }

    @Test
    public void g_firstCloseOpensTheExitPanelItsButtonsWorkAndTheNextCloses() throws Exception {
        BouncingTextButton boosty = find(BouncingTextButton.class, null);
        // The exit panel is found as the parent of the BouncingTextButton; below zero means it is
        // hidden.
        Table exit = (Table) boosty.getParent();
        assertTrue(exit.getY() < 0);
        // The listener's answer is read directly: false keeps the window open, and the exit panel
        // slides up instead.
        assertFalse(onRender(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowListener().closeRequested()));
        settle();
        assertEquals(0, exit.getY(), 0.01);
        int starsInPanel = pixels(0xffffff);
        assertTrue(starsInPanel > 50);

        List<String> opened = new ArrayList<>();
        Net net = Gdx.net;
        // The proxy records each openURI argument and answers true without opening anything; every
        // other call goes to the saved Net, and the finally block puts that Net back even if the
        // click throws.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (proxy, m, args) -> {
            if (m.getName().equals("openURI")) opened.add((String) args[0]);
            return m.getName().equals("openURI") ? true : m.invoke(net, args);
        });
        try {
            click(boosty);
        } finally {
            Gdx.net = net;
        }
        // Exactly one URI is opened, and it is the handler's constant.
        assertEquals(List.of(ActivityRequestHandler.BOOSTY_URL), opened);

        // The first text button with empty text must hide the exit panel again, after which the
        // next close request returns true and lets the window close.
        click(find(TextButton.class, ""));
        assertTrue(exit.getY() < 0);
        assertTrue(onRender(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowListener().closeRequested()));
    }
}
