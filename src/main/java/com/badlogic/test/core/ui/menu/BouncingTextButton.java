/*
 * Draws a button whose image pulses in size. Each frame it advances a phase, turns it into a small
 * scale offset and draws the boosty texture region at that scale. It then lays out and draws its
 * children, such as the label, on top.
 */
package com.badlogic.test.core.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import ru.tallefen.stars.assets.ResMgr;

public class BouncingTextButton extends TextButton {

    /**
     * Phase in radians, advanced by five times the frame time, so one pulse lasts 2π/5, about 1.26
     * seconds.
     */
    private float dt = 0;

    private TextureRegion buttonRegion;


    public BouncingTextButton(String text) {
        super(text, ResMgr.getBoostyStyle());

        // The style's own texture, which the asset manager loaded and frees.
        Texture buttonTexture = ResMgr.getAsset().get("data/textures/boosty.png");
        buttonRegion = new TextureRegion(buttonTexture);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        dt += Gdx.graphics.getDeltaTime() * 5f;
        // a swings between -1/15 and 1/15. At a = 1/15, with scale 1 and origin 0, a 300-wide
        // button draws 320 wide and is shifted left by 10, so its centre stays fixed.
        float a = MathUtils.cos(dt) / 15f;

        batch.setColor(getColor());
        float x = getX();
        float y = getY();

        // scale around the centre so the button pulses in place
        batch.draw(buttonRegion, x - getWidth() * a / 2f,
                y - getHeight() * a / 2f,
                getOriginX(), getOriginY(),
                getWidth(),
                getHeight(),
                getScaleX() + a, getScaleY() + a,
                0);
        validate();
        drawChildren(batch, parentAlpha);
    }

}
