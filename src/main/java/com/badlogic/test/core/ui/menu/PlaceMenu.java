/*
 * Builds a location panel to the right of the left menu that slides up from below. The user can
 * either type a city with latitude and longitude, or pick a stored place from a list. Character
 * filters limit what may be typed into the fields, and picking a place fills all three fields from
 * the town database. One button passes the typed values to the app; the other stores the picked
 * index in Storage and moves to that place.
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
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.model.MyLocation;
import com.badlogic.test.core.settings.Storage;

import ru.tallefen.stars.assets.ResMgr;
import ru.tallefen.stars.db.towns.TownModel;

public class PlaceMenu {

    /**
     * butW is the left menu's width, where this panel starts; h is the screen height used for the
     * hidden y.
     */
    float butW, h = 0;

    Skin uiSkin;
    Table placeMenu;

    SelectBox<String> selectBox;

    /**
     * Position from the platform handler, or a 0,0 fallback with the localised undefined name; it
     * seeds the text fields before the selected town overwrites them.
     */
    MyLocation location;

    private final TextField cityTextField;
    private final TextField longitudeTextField;
    private final TextField latitudeTextField;

    TextField.TextFieldFilter tfCity = new TextField.TextFieldFilter() {
        @Override
        public boolean acceptChar(TextField textField, char c) {
            // Checks the current text with the new char appended at the end, whatever the cursor
            // position. The whole must be 1 to 40 Latin letters, digits or the escaped letter
            // ranges, so a space or a 41st char is refused.
            return (textField.getText() + c).matches("[a-zA-Z\u0430-\u044f\u0410-\u042f0-9]{1,40}");
        }
    };

    TextField.TextFieldFilter tfLocation = new TextField.TextFieldFilter() {
        @Override
        public boolean acceptChar(TextField textField, char c) {
            String text = textField.getText();
            int pos = textField.getCursorPosition();
            // A cursor beyond the text gives no split point, so the char is let through unchecked.
            if (text.length() < pos) {
                return true;
            }
            // the typed char goes in at the cursor, before the char under it
            String tail = text.substring(pos);
            // Allows an optional minus, up to three integer digits, and an optional point with up
            // to three decimals. Partial forms such as an empty string, - or 12. also pass, so
            // typing can continue. For example, inserting 3 at position 2 of 12.5 gives 123.5 and
            // is accepted, while adding 4 to the end of 123 gives 1234 and is refused.
            return (text.substring(0, pos) + c + tail).matches("-?(\\d{1,3})?(\\.(\\d{1,3})?)?");
        }
    };

    public PlaceMenu(Stage uiStage) {

        location = StarFinderApp.rhandler.getMyLocation();
        if (location == null) {
            location = new MyLocation(0.0, 0.0, ResMgr.bdl().get("undefined"));
        }

        float w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();

        // Same divisor as the left menu, so this panel begins where that one ends, e.g. at x = 320
        // and 960 wide on a 1280-wide screen.
        butW = w / MainLeftMenu.WDivider;

        uiSkin = ResMgr.getUiSkin();
        placeMenu = new Table(uiSkin);

        placeMenu.align(Align.topLeft);
        placeMenu.setPosition(butW, -h);

        placeMenu.setWidth(w - butW);
        placeMenu.setHeight(h);
        placeMenu.background("default-rect");

        // Seven rows of h/10 each, so the content takes 70% of the panel height, anchored
        // top-left.
        placeMenu.row().height(h / 10f).width(w - butW);
        placeMenu.add(createHeader()).colspan(2);

        placeMenu.row().height(h / 10f);
        placeMenu.add(ResMgr.bdl().get("city") + ":").align(Align.right).expandX().pad(10);

        // Each text field is created with the fallback location's value; fillControlsPlaceParams
        // replaces these at the end of the constructor.
        cityTextField = cityTextField();
        placeMenu.add(cityTextField).fillX().width(butW * 2f).pad(10);

        placeMenu.row().height(h / 10f);
        placeMenu.add(ResMgr.bdl().get("lat") + ":").align(Align.right).expandX().pad(10);

        latitudeTextField = latitudeTextField();
        placeMenu.add(latitudeTextField).fillX().width(butW * 2f).pad(10);


        placeMenu.row().height(h / 10f);
        placeMenu.add(ResMgr.bdl().get("lon") + ":").align(Align.right).expandX().pad(10);

        longitudeTextField = longitudeTextField();
        placeMenu.add(longitudeTextField).fillX().width(butW * 2f).pad(10);

        placeMenu.row().height(h / 10f);
        placeMenu.add(createButtonApplyDeterminedPos()).colspan(2).pad(10).width(butW * 2.5f);

        placeMenu.row().height(h / 10f);
        placeMenu.add(ResMgr.bdl().get("place") + ":").align(Align.right).expandX().pad(10);
        placeMenu.add(placeSelectBox()).fillX().width(butW * 2f).pad(10);

        placeMenu.row().height(h / 10f);
        placeMenu.add(createButtonChangePos()).colspan(2).pad(10).width(butW * 2.5f);

        uiStage.addActor(placeMenu);

        // Must follow creation of the select box and all three fields, which it reads and writes.
        fillControlsPlaceParams();

    }

    private Actor placeSelectBox() {
        selectBox = new SelectBox<>(uiSkin);
        selectBox.setItems(StarFinderApp.rhandler.getPlaces());
        // The listener is attached after this, so restoring the saved index runs no fill; the
        // constructor fills the fields explicitly instead.
        selectBox.setSelectedIndex(Storage.selectedTown);

        selectBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                fillControlsPlaceParams();
            }
        });
        return selectBox;
    }

    private void fillControlsPlaceParams() {
        final String name = selectBox.getSelected();
        // List entries are Latin town names, used here as lookup keys into the town database.
        TownModel townModel = Storage.townsDB.getTownByLatName(name);
        cityTextField.setText(townModel.townNameLat);
        longitudeTextField.setText(String.valueOf(townModel.longitude));
        latitudeTextField.setText(String.valueOf(townModel.latitude));
    }


    private TextButton createButtonChangePos() {
        TextButton tb = new TextButton(ResMgr.bdl().get("applySelectedLocationBut"), uiSkin);
        tb.getLabel().setFontScale(0.8f);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                StarFinderApp.rhandler.trackEvent("transitions", "gotoSelectedPosition", "");
                // Saved so the next PlaceMenu constructed restores this selection in its list.
                Storage.selectedTown = selectBox.getSelectedIndex();
                StarFinderApp.main.gotoNewPosition(selectBox.getSelectedIndex());
            }
        });
        return tb;
    }

    private TextButton createButtonApplyDeterminedPos() {
        TextButton tb = new TextButton(ResMgr.bdl().get("applyDeterminedLocationBut"), uiSkin);
        tb.getLabel().setFontScale(0.8f);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                StarFinderApp.rhandler.trackEvent("transitions", "gotoDeterminedPosition", "");
                // Passes the raw field texts in city, latitude, longitude order. The filters shape
                // them, but a field may still be empty or just a minus.
                StarFinderApp.main.tryActivateNewLocation(
                        cityTextField.getText(), 
                        latitudeTextField.getText(), 
                        longitudeTextField.getText());
            }
        });
        return tb;
    }

    private TextField longitudeTextField() {
        TextField f = new TextField("", uiSkin);
        f.setTextFieldFilter(tfLocation);
        f.setText(String.valueOf(location.longitude));
        return f;
    }

    private TextField latitudeTextField() {
        TextField f = new TextField("", uiSkin);
        f.setTextFieldFilter(tfLocation);
        f.setText(String.valueOf(location.latitude));
        return f;
    }

    private TextField cityTextField() {
        TextField f = new TextField("", uiSkin);
        f.setTextFieldFilter(tfCity);
        f.setText(String.valueOf(location.city));
        return f;
    }

    private Actor createHeader() {
        Label l = new Label(ResMgr.bdl().get("place"), uiSkin);
        l.setColor(Color.GREEN);

        l.setFontScale(1.5f);
        l.setAlignment(Align.center);

        return l;
    }

    public void animateHide() {
        // Keeps x at butW and moves only vertically, to one screen height below.
        MoveToAction to = Actions.moveTo(butW, -h);
        to.setDuration(0.5f);
        placeMenu.addAction(to);
    }

    public void animateOpen() {
        // Slides up to y = 0 while staying at x = butW, beside the left menu.
        MoveToAction to = Actions.moveTo(butW, 0);
        to.setDuration(0.5f);
        placeMenu.addAction(to);
    }

}
