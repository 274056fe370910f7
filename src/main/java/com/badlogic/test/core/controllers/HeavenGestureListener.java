package com.badlogic.test.core.controllers;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.test.core.AppProps;

/**
 * Turns the camera about itself at the origin when dragged, and widens or narrows its field of view
 * when pinched.
 */
public class HeavenGestureListener extends GestureDetector.GestureAdapter {

    public static final float MIN_FOV = 20f;
    public static final float MAX_FOV = 100f;
    public static final float FOV_STEP = 1f;
    public static final float TURBO = 3f;

    private PerspectiveCamera cam;
    private final Vector3 right = new Vector3();

    public HeavenGestureListener(PerspectiveCamera cam) {
        this.cam = cam;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // One pixel of drag turns the view by the angle one pixel spans at the screen centre, so the
        // sky follows the finger.
        float degrees = (float) Math.toDegrees(2 * Math.tan(Math.toRadians(cam.fieldOfView / 2)) / cam.viewportHeight)
                * (AppProps.turboSpeed ? TURBO : 1f);
        // The right axis is rebuilt on each pan because the first rotation changes direction.
        // nor() keeps it a unit axis.
        right.set(cam.direction).crs(cam.up).nor();
        cam.rotate(cam.up, deltaX * degrees);
        cam.rotate(right, deltaY * degrees);
        cam.update();
        return true;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Positive dif means the fingers moved closer, which widens the view. The 2 pixel dead zone
        // ignores jitter.
        float dif = initialDistance - distance;
        if (dif > 2f) {
            // Each zoom event moves the view by one degree, so the speed depends on how often
            // events come, not on how far the fingers travel. The field of view stays within
            // 20..100.
            if (cam.fieldOfView < MAX_FOV)
                cam.fieldOfView = Math.min(MAX_FOV, cam.fieldOfView + FOV_STEP);
            cam.update();
            return true;
        }

        if (dif < -2f) {
            if (cam.fieldOfView > MIN_FOV)
                cam.fieldOfView = Math.max(MIN_FOV, cam.fieldOfView - FOV_STEP);
            cam.update();
            return true;
        }

        // Inside the dead zone the event is left unhandled.
        return false;
    }
}
