/*
 * Full-height panel to the right of a left column w / divider wide. It starts below the screen at
 * y = -h, and animateOpen and animateHide slide it up to y = 0 and back down over half a second.
 * Example: w = 960 and divider = 4 give butW = 240 and a 720-wide panel.
 */
package com.badlogic.test.core.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import ru.tallefen.stars.assets.ResMgr;

/**
 * Settings panel beside the left column; like PlaceMenu it slides vertically at x = width /
 * divider.
 */
public class SettingsMenu {

    /**
     * h is set again in the constructor; both fields are kept for the slide targets.
     */
    float butW, h = 0;

    Table settingsMenu;

    public SettingsMenu(Stage uiStage, Float divider) {
        float w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();

        butW = w / divider;

        settingsMenu = new Table(ResMgr.getUiSkin());
        settingsMenu.align(Align.topLeft);
        settingsMenu.setPosition(butW, -h);
        settingsMenu.setWidth(w - butW);
        settingsMenu.setHeight(h);
        settingsMenu.background("default-rect");

        // The title row is a tenth of the screen tall and fills the panel's width.
        settingsMenu.row().height(h / 10f).width(w - butW);
        Label l = new Label(ResMgr.bdl().get("settings"), ResMgr.getUiSkin());
        l.setColor(Color.GREEN);
        l.setFontScale(1.5f);
        l.setAlignment(Align.center);
        settingsMenu.add(l);

        uiStage.addActor(settingsMenu);
    }

    public void animateHide() {
        // Each call adds a new move action, starting from wherever the panel is at that moment.
        MoveToAction to = Actions.moveTo(butW, -h);
        to.setDuration(0.5f);
        settingsMenu.addAction(to);
    }

    public void animateOpen() {
        MoveToAction to = Actions.moveTo(butW, 0);
        to.setDuration(0.5f);
        settingsMenu.addAction(to);
    }
}
