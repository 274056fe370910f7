/*
 * Builds a full-screen exit panel that waits below the bottom edge and slides up over half a
 * second when opened. It holds a header with a close button, a wrapped message, and a pulsing
 * button that hands off to the platform handler. Opening and hiding also start and stop a
 * StarsContainer effect, which the owner drives each frame through step and releases through
 * dispose.
 */
package com.badlogic.test.core.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.effect.StarsContainer;
import com.badlogic.test.core.trackevents.TrCategory;

import ru.tallefen.stars.assets.ResMgr;

public class OnBackMenu {
    /**
     * Screen height, kept so animateHide can move the panel back to y = -h.
     */
    float h = 0;

    private StarsContainer starsContainer;

    Skin uiSkin;
    Table onBackMenu;

    public OnBackMenu(Stage uiStage) {

        starsContainer = new StarsContainer();

        float w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();

        uiSkin = ResMgr.getUiSkin();
        onBackMenu = new Table(uiSkin);

        onBackMenu.setZIndex(30);

        onBackMenu.setColor(0f, 0f, 0f, 1f);

        onBackMenu.align(Align.topLeft);
        // Starts one full height below the screen; animateOpen slides it to y = 0.
        onBackMenu.setPosition(0, -h);

        onBackMenu.setWidth(w);
        onBackMenu.setHeight(h);
        onBackMenu.background("default-rect");

        // Row heights are h/5, h/4 and h/2; on a 720-high screen that is 144, 180 and 360 pixels,
        // 684 in all.
        onBackMenu.row().height(h / 5f).width(w);
        // The header takes the width left after the square close button of side h/10, so both fit
        // within w in the first row.
        onBackMenu.add(createHeader()).width(w - h / 10f);

        // Empty text: the close style supplies the whole look.
        TextButton b = new TextButton("", ResMgr.getCloseStyle());
        b.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateHide();

            }
        });

        onBackMenu.add(b).width(h / 10f).height(h / 10f);

        onBackMenu.row().height(h / 4f);
        Label l = new Label(ResMgr.bdl().get("exitText"), uiSkin);
        l.setColor(Color.WHITE);

        l.setFontScale(1.1f);
        l.setAlignment(Align.center);
        l.setWrap(true);

        // Spans both columns of the first row, so the message sits under the header and the close
        // button together.
        onBackMenu.add(l).colspan(2).pad(10).width(w / 1.2f);

        onBackMenu.row().height(h / 2f);
        BouncingTextButton btn =  new BouncingTextButton("");
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    StarFinderApp.rhandler.goBoosty();
                }
            });

        // A square of side h/3 inside the h/2 row, for example 240 pixels in a 360-pixel row on a
        // 720-high screen.
        onBackMenu.add(btn)
                .colspan(2).pad(10).width(h/3f).height(h/3f);

        uiStage.addActor(onBackMenu);

    }

    /**
     * Records a share event through the platform handler, then asks it to share the app.
     */
    private Actor createButtonShare() {

        TextButton tb = new TextButton(ResMgr.bdl().get("shareApp"), uiSkin);
        tb.getLabel().setFontScale(0.8f);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                StarFinderApp.rhandler.trackEvent(TrCategory.target.name(), "shareOnClick", "");
                StarFinderApp.rhandler.shareApp();
            }
        });

        return tb;
    }

    /**
     * Records a gameplay event, then asks the platform handler to remove ads.
     */
    private TextButton createButtonRemoveAdware() {
        TextButton tb = new TextButton(ResMgr.bdl().get("removeAdw"), uiSkin);
        tb.getLabel().setFontScale(0.8f);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                StarFinderApp.rhandler.trackEvent("gameplay", "removeAdware", "");
                StarFinderApp.rhandler.removeAds();
            }
        });
        return tb;
    }

    private Actor createHeader() {
        Label l = new Label(ResMgr.bdl().get("exitHeader"), uiSkin);
        l.setColor(Color.GREEN);

        l.setFontScale(1.5f);
        l.setAlignment(Align.center);

        return l;
    }

    public void animateHide() {
        MoveToAction to = Actions.moveTo(0, -h);
        to.setDuration(0.5f);
        onBackMenu.addAction(to);

        // Starting in animateOpen and stopping here ties the effect to the panel's visibility;
        // step still forwards time either way.
        starsContainer.stop();
    }

    public void animateOpen() {
        MoveToAction to = Actions.moveTo(0, 0);
        to.setDuration(0.5f);
        onBackMenu.addAction(to);

        starsContainer.start();
    }

    public void step(float deltaTime) {
        starsContainer.step(deltaTime);
    }

    public void dispose() {
        starsContainer.dispose();
    }
}
