/*
 * Owns one ShapeRenderer shared by its stars. While started, each step advances and draws the
 * stars in one filled pass; stop pauses both, and dispose frees the renderer.
 */
package com.badlogic.test.core.effect;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;
import java.util.List;

public class StarsContainer {

    private final int numStars = 100;
    private boolean isRunning = false;
    ShapeRenderer shapeRenderer;

    List<Star> stars;

    public StarsContainer() {
        shapeRenderer = new ShapeRenderer();
        stars = new ArrayList<>();
        // Counting from 1 creates numStars - 1 stars, 99 here.
        for (int i=1;i<numStars; i++) {
            stars.add(new Star(shapeRenderer));
        }
    }

    public void step(float delta) {
        if(!isRunning)
            return;
        // One begin and end around the loop puts each circle into a single filled batch.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        for (Star star : stars) {
            star.act(delta);
            star.draw();
        }
        shapeRenderer.end();
    }

    public void stop() {
        isRunning = false;
    }


    public void start() {
        isRunning = true;
    }

    public void dispose() {
        shapeRenderer.dispose();
    }
}
