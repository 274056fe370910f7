/*
 * Drives the place panel of the running window through the harness's render-thread helpers. Each
 * test opens the panel, types into or picks from its children by index, and presses an Apply
 * button. It then checks AppProps, the kept preferences, and whether the screen's drawer object
 * was replaced. Methods run in name order on one window started once for the class, so the
 * latitude and town left by one test are what the next one sees.
 */
package com.badlogic.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.test.core.settings.Storage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The place panel: a typed place or a listed town moves the sky there and is kept.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlacePanelWindowTest extends WindowHarness {
    /**
     * Child indices within the table that holds the town SelectBox; they follow the order in which
     * that table adds its actors, so a change to the panel layout shifts them.
     */
    static final int CITY = 2, LATITUDE = 4, LONGITUDE = 6, APPLY_TYPED = 7, TOWNS = 9, APPLY_TOWN = 10;

    /**
     * Set again by openPanel before each test.
     */
    SnapshotArray<?> panel;

    @Before
    public void openPanel() throws Exception {
        // A negative x means the menu column is slid off the left edge, so the menu image button
        // is pressed first to bring the Place button into reach.
        if (find(TextButton.class, "Place").getParent().getX() < 0) click(find(ImageButton.class, null));
        click(find(TextButton.class, "Place"));
        // The panel is taken to be the parent table of the first SelectBox on the stage; the index
        // constants count within its children.
        panel = ((Table) find(SelectBox.class, null).getParent()).getChildren();
    }

    void type(int field, String text) throws Exception {
        TextField f = (TextField) panel.get(field);
        // Clicking first gives the field keyboard focus, so the stage routes the typed keys to it.
        click(f);
        onRender(() -> {
            // Clearing and then feeding one keyTyped per character makes the field handle each key
            // as a user keystroke; an empty text types nothing and leaves the field empty.
            f.setText("");
            for (char c : text.toCharArray()) input().keyTyped(c);
            return null;
        });
    }

    @Test
    public void a_typedPlaceMovesTheSkyAndIsKept() throws Exception {
        // Taken before Apply so that assertNotSame below can prove a new drawer was built.
        Object drawer = screen().drawer;
        String gpu = gpu();
        type(CITY, "Sydney");
        type(LATITUDE, "-33.87");
        type(LONGITUDE, "151.21");
        click((TextButton) panel.get(APPLY_TYPED));
        // Waits until the screen stops loading, so the rebuilt sky exists before anything is read.
        rebuilt();
        assertEquals(-33.87f, AppProps.LATITUDE, 1e-4);
        assertEquals(151.21f, AppProps.LONGITUDE, 1e-4);
        // Checks the kept copy under the "latitude" key as well as the live value.
        assertEquals(-33.87f, prefs().getFloat("latitude"), 1e-4);
        assertNotSame(drawer, screen().drawer);
        // Equal managed-status texts before and after mean the rebuild left no extra textures,
        // meshes or shaders behind.
        assertEquals("the rebuild frees what it replaces", gpu, gpu());
    }

    static String gpu() throws Exception {
        // Read on the render thread, where the GL context is current.
        return onRender(() -> Texture.getManagedStatus() + Mesh.getManagedStatus() + ShaderProgram.getManagedStatus());
    }

    @Test
    public void b_halfTypedNumberIsRefusedWithAMessage() throws Exception {
        List<String> log = new ArrayList<>();
        ApplicationLogger logger = Gdx.app.getApplicationLogger();
        onRender(() -> {
            // Swapped in on the render thread; this logger only collects messages, and its tag is
            // dropped.
            Gdx.app.setApplicationLogger(new com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger() {
                @Override
                public void log(String tag, String message) {
                    log.add(message);
                }
            });
            return null;
        });
        float latitude = AppProps.LATITUDE;
        Object drawer = screen().drawer;
        // A lone minus sign and an empty field are both inputs that cannot be read as a number,
        // and each must be refused on Apply.
        for (String half : new String[]{"-", ""}) {
            type(LATITUDE, half);
            // The field keeps exactly what was typed, so the refusal comes from Apply and not from
            // a filter on the field.
            assertEquals(half, ((TextField) panel.get(LATITUDE)).getText());
            click((TextButton) panel.get(APPLY_TYPED));
        }
        Gdx.app.setApplicationLogger(logger);
        settle();
        // Exactly two refusal messages, one for each press of Apply.
        assertEquals(2, log.stream().filter("This place is not valid"::equals).count());
        // A delta of 0 requires the latitude to be unchanged to the bit, and assertSame shows no
        // rebuild happened.
        assertEquals(latitude, AppProps.LATITUDE, 0);
        assertSame(drawer, screen().drawer);
    }

    @Test
    public void c_listedTownMovesTheSkyAndTheChoiceIsKeptForTheNextStart() throws Exception {
        SelectBox<?> towns = (SelectBox<?>) panel.get(TOWNS);
        onRender(() -> {
            towns.setSelectedIndex(7);
            return null;
        });
        // Picking a town fills the city field before anything is applied.
        assertEquals("Paris", ((TextField) panel.get(CITY)).getText());
        click((TextButton) panel.get(APPLY_TOWN));
        rebuilt();
        assertEquals(48.86f, AppProps.LATITUDE, 1e-4);
        // The box is looked up again, so the check reads whatever SelectBox the stage shows after
        // the rebuild.
        assertEquals(7, find(SelectBox.class, null).getSelectedIndex());
        assertEquals(7, prefs().getInteger("selectedTown"));

        onRender(() -> {
            // Zeroing the live values before restorePreferences means the asserts below can only
            // pass if the values come back from what was kept, as on a fresh start.
            AppProps.LATITUDE = 0;
            Storage.selectedTown = 0;
            Storage.restorePreferences();
            return null;
        });
        assertEquals(48.86f, AppProps.LATITUDE, 1e-4);
        assertEquals(2.35f, AppProps.LONGITUDE, 1e-4);
        assertEquals(7, Storage.selectedTown);
    }

    static Preferences prefs() {
        // The same preferences name whose file the harness deletes before the window starts.
        return Gdx.app.getPreferences("StarFinder");
    }
}
