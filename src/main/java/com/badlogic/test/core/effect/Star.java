/*
 * Draws one background dot that drifts left at its own speed and wraps past the right edge once x
 * drops below 0. It draws through a shared ShapeRenderer, so draw must run between that renderer's
 * begin and end calls.
 */
package com.badlogic.test.core.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

public class Star {


    private final ShapeRenderer shapeRenderer;
    private float y;

    private float x;
    private float vx;

    private float opacity;

    public Star(ShapeRenderer shapeRenderer){
        this.shapeRenderer = shapeRenderer;
        y = MathUtils.random(0, Gdx.graphics.getHeight());
        x = MathUtils.random(0, Gdx.graphics.getWidth());
        vx = MathUtils.random(10,200);
        opacity = MathUtils.random(0.1f, 1f);
        radius = MathUtils.random(1,3);
    }

    private int radius;

    public void act(float delta) {
        x = x - vx*delta;
        if(x<0)
            x =  Gdx.graphics.getWidth() + MathUtils.random(1, 100);
    }

    public void draw() {
        shapeRenderer.setColor(1,1,1,opacity);
        shapeRenderer.circle(x,y,radius);
    }
}
