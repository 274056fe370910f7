/*
 * Turns touch gestures into moves of the stage's orthographic camera: pan drags the view and zoom
 * steps the camera's zoom within bounds. Other gestures return false, reporting them as unhandled.
 * The camera is cast once from the stage, so the stage must use an OrthographicCamera.
 */
package com.badlogic.test.core.listeners;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class AstroGestureListener implements GestureDetector.GestureListener {

    private OrthographicCamera oCam;

    private Stage stage;

    public AstroGestureListener(Stage stage) {
        this.stage = stage;
        oCam = (OrthographicCamera)stage.getCamera();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Deltas are scaled by zoom so the view tracks the finger: at zoom 0.5 a 10-pixel drag
        // moves the camera 5 units.
        oCam.translate(-deltaX*oCam.zoom, deltaY*oCam.zoom );
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {

        // Fingers moving together give a positive dif, and zoom grows 0.01 per event toward 1;
        // moving apart shrinks it toward 0.3. Example: 300 to 290 gives dif 10, zoom 0.5 to 0.51.
        float dif = initialDistance - distance;
        if(dif>2f)
        {
            if(oCam.zoom<1f)
                oCam.zoom = (float) (oCam.zoom + 0.01);
            return true;
        }

        if(dif<-2f)
        {
            if(oCam.zoom>0.3)
                oCam.zoom = (float) (oCam.zoom - 0.01);
            return true;
        }

        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }
}
