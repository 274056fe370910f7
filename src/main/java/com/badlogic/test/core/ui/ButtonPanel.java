/*
 * Puts a square settings button in the stage's lower-left corner, sized from the screen height,
 * whose click slides open the left menu and shows ads.
 */
package com.badlogic.test.core.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.model.Drawer;
import com.badlogic.test.core.ui.menu.MainLeftMenu;

import ru.tallefen.stars.assets.ResMgr;

public class ButtonPanel {
    private Stage stage;

    float d, butSize;
    private MainLeftMenu mainLeftMenu;

    /**
     * Empties the whole stage's actor list, so the menu's actors and any others on this stage go
     * too, not just the button.
     */
    public void destroy() {
        stage.getActors().clear();
    }

    public ButtonPanel(Stage stage, Drawer drawer) {
        this.stage = stage;
        // Integer division happens before the float conversion: a height of 803 gives butSize 100
        // and margin d 25.
        butSize = Gdx.graphics.getHeight() / 8;
        d = butSize / 4;
        createButtons();

        // Built after createButtons, but the click listener reads this field only when clicked, so
        // it is set by then.
        mainLeftMenu = new MainLeftMenu(stage, drawer);
    }

    private void createButtons() {

        ImageButton btnSettings = new ImageButton(ResMgr.getSetingsButStyle());
        btnSettings.setHeight(butSize);
        btnSettings.setWidth(butSize);
        btnSettings.setPosition(d, d);
        btnSettings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mainLeftMenu.animateOpenLeftMenu();
                StarFinderApp.rhandler.showAds();
            }
        });

        stage.addActor(btnSettings);
    }

}
