/*
 * Exercises the gesture listener on a bare PerspectiveCamera, without a window. A pan must move
 * the point straight ahead by the drag distance, or three times that with turbo on. Zoom must
 * ignore a small change and keep the field of view between MIN_FOV and MAX_FOV.
 */
package com.badlogic.test.core.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.test.core.AppProps;

import org.junit.Test;

public class HeavenGestureListenerTest {
    static {
        // Natives are loaded when the class initialises, before any camera field is created.
        GdxNativesLoader.load();
    }

    PerspectiveCamera cam = new PerspectiveCamera(67, 960, 600);
    HeavenGestureListener listener = new HeavenGestureListener(cam);

    /** Where the point that was ahead stands on the screen after a drag of dx pixels. */
    float dragAhead(float dx) {
        // The camera is reset on each call so the result depends only on dx. Before the pan, the
        // point 350 units ahead projects to the screen centre, x 480.
        cam.direction.set(1, 0, 0);
        cam.up.set(0, 0, 1);
        cam.update();
        Vector3 ahead = new Vector3(350, 0, 0);
        listener.pan(0, 0, dx, 0);
        return cam.project(ahead, 0, 0, 960, 600).x;
    }

    @Test
    public void skyFollowsTheFingerFasterWithTurbo() {
        AppProps.turboSpeed = false;
        // With turbo off, a 30 px drag moves the point to 480 + 30 = 510; with turbo on it moves
        // to 570, within 2 px.
        assertEquals(480 + 30, dragAhead(30), 2);
        AppProps.turboSpeed = true;
        assertEquals(480 + 90, dragAhead(30), 2);
        AppProps.turboSpeed = false;
    }

    @Test
    public void pinchWidensAndNarrowsWithinBoundsPastADeadZone() {
        // A change from 100 to 99 is refused, and the field of view stays at 67.
        assertFalse(listener.zoom(100, 99));
        assertEquals(67, cam.fieldOfView, 0);
        // 200 steps are enough to reach the limit, and every call still returns true once the
        // value is clamped.
        for (int i = 0; i < 200; i++) assertTrue(listener.zoom(300, 100));
        assertEquals(HeavenGestureListener.MAX_FOV, cam.fieldOfView, 0);
        for (int i = 0; i < 200; i++) assertTrue(listener.zoom(100, 300));
        assertEquals(HeavenGestureListener.MIN_FOV, cam.fieldOfView, 0);
    }
}
