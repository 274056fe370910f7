/*
 * Builds a side panel of seven stacked buttons, a quarter of the screen wide, that starts just off
 * the left edge and slides in and out with half-second move actions. Four buttons flip global
 * flags in AppProps, one recentres the camera through the Drawer, one opens the place panel, and
 * the back button hides everything and hands off to the platform handler. Every button handler
 * first hides the settings and place panels, which this class creates and owns, so only a panel
 * that is opened afterwards stays open.
 */
package com.badlogic.test.core.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.test.core.AppProps;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.model.Drawer;

import ru.tallefen.stars.assets.ResMgr;

public class MainLeftMenu {

    /**
     * Screen width is divided by this to get the panel and button width; PlaceMenu reads it to
     * start its panel where this one ends, and SettingsMenu is given it too.
     */
    public static final Float WDivider = 4f;
    /**
     * Screen height is divided by this to size each row; seven rows are added, so together they
     * fill the full height.
     */
    public static final Float HPart = 7f;
    /**
     * Panel width in pixels, also used as the negative x that hides the panel.
     */
    float butW = 0;

    private Drawer drawer;
    Skin uiSkin;
    Table leftMenu;

    private SettingsMenu settingsMenu;
    private PlaceMenu placeMenu;

    public MainLeftMenu(Stage uiStage, Drawer drawer) {

        this.drawer = drawer;

        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

        // On a 1280x720 screen butW is 320, so the hidden panel sits at x = -320 and each row is
        // 720/7 ≈ 102.9 pixels high.
        butW = w / WDivider;

        uiSkin = ResMgr.getUiSkin();
        leftMenu = new Table();

        leftMenu.align(Align.topLeft);
        // Starts fully off-screen to the left; animateOpenLeftMenu brings it to x = 0.
        leftMenu.setPosition(-butW, 0);

        leftMenu.setWidth(butW);
        leftMenu.setHeight(h);

        leftMenu.defaults().width(butW);

        float hpart = h / HPart;

        leftMenu.row().height(hpart);
        leftMenu.add(createConstellarToggleButton());

        leftMenu.row().height(hpart);
        leftMenu.add(createTextToggleButton());

        leftMenu.row().height(hpart);
        leftMenu.add(createLatticeToggleButton());

        leftMenu.row().height(hpart);
        leftMenu.add(createGoHomePosButton());

        leftMenu.row().height(hpart);
        leftMenu.add(createTurboSpeedButton());

        leftMenu.row().height(hpart);
        leftMenu.add(createPlaceButton());

        leftMenu.row().height(hpart);
        leftMenu.add(createBackButton());

        uiStage.addActor(leftMenu);

        // Created after the buttons, but the click handlers read these fields only when clicked,
        // by which time the constructor has assigned them.
        settingsMenu = new SettingsMenu(uiStage, WDivider);
        placeMenu = new PlaceMenu(uiStage);
    }

    private Actor createPlaceButton() {
        TextButton tb = new TextButton(ResMgr.bdl().get("place"), uiSkin);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAllExceptLeft();
                placeMenu.animateOpen();

            }
        });

        return tb;
    }

    private Actor createTurboSpeedButton() {

        // The toggle style gives the button a checked look that scene2d flips on each click,
        // alongside the flag flipped in the handler.
        TextButton tb = new TextButton(ResMgr.bdl().get("speed"), uiSkin.get("toggle", TextButton.TextButtonStyle.class));

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAllExceptLeft();

                AppProps.turboSpeed = !AppProps.turboSpeed;

            }
        });

        return tb;
    }

    private Actor createLatticeToggleButton() {
        TextButton tb = new TextButton(ResMgr.bdl().get("lattice"),
                uiSkin.get("toggle", TextButton.TextButtonStyle.class));

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAllExceptLeft();

                AppProps.isCoordLinesVisible = !AppProps.isCoordLinesVisible;

            }
        });

        return tb;
    }

    private Actor createTextToggleButton() {
        TextButton tb = new TextButton(ResMgr.bdl().get("text"),
                uiSkin.get("toggle", TextButton.TextButtonStyle.class));

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAllExceptLeft();

                AppProps.isTextVisible = !AppProps.isTextVisible;

            }
        });

        return tb;
    }

    private Actor createConstellarToggleButton() {
        TextButton tb = new TextButton(ResMgr.bdl().get("\u0441onstellars"),
                uiSkin.get("toggle", TextButton.TextButtonStyle.class));

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAllExceptLeft();

                AppProps.isConstellarsVisible = !AppProps.isConstellarsVisible;

            }
        });

        return tb;
    }

    private Actor createGoHomePosButton() {
        TextButton tb = new TextButton(ResMgr.bdl().get("gohome"), uiSkin);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAllExceptLeft();
                // Camera reset is delegated to the Drawer passed into the constructor.
                drawer.setInitCamPositionUnderTheEarth();

            }
        });

        return tb;
    }

    /**
     * Opens the settings panel the same way the place button opens its panel: close both
     * sub-panels, then open one.
     */
    private Actor createSettingsButton() {
        TextButton tb = new TextButton(ResMgr.bdl().get("settings"), uiSkin);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAllExceptLeft();
                settingsMenu.animateOpen();

            }
        });

        return tb;
    }

    private Actor createBackButton() {
        TextButton tb = new TextButton("<<", uiSkin);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Slides this panel out and closes both sub-panels before the platform handler
                // hides the ads and shows an interstitial.
                hideAll();
                StarFinderApp.rhandler.hideAds();

                StarFinderApp.rhandler.displayInterstitial();

            }
        });

        return tb;
    }

    /**
     * Hides the whole menu group: this panel plus both sub-panels.
     */
    public void hideAll() {
        animateHideLeftMenu();
        hideAllExceptLeft();
    }

    private void hideAllExceptLeft() {
        settingsMenu.animateHide();
        placeMenu.animateHide();

    }

    public void refresh() {
    }

    /**
     * Adds a 0.5 s move to x = 0 on top of any actions already on the table.
     */
    public void animateOpenLeftMenu() {
        MoveToAction to = Actions.moveTo(0, 0);
        to.setDuration(0.5f);
        leftMenu.addAction(to);
    }

    public void animateHideLeftMenu() {
        // Moves back to x = -butW, exactly the panel width, so it ends just past the left edge.
        MoveToAction to = Actions.moveTo(-butW, 0);
        to.setDuration(0.5f);
        leftMenu.addAction(to);

    }

}
