package ru.tallefen.stars;

import com.badlogic.gdx.math.Vector3;

/**
 * What StarMath.planetPosition finds: the angular size in arcseconds and the place as a vector.
 */
public class SpaceBodyParams {
    public float diameter;
    /**
     * The body's place as a scene vector.
     */
    public Vector3 decCoord;

    public SpaceBodyParams(EquatorialPoint point, float mag, float phase, float size, Vector3 vector) {
        this.diameter = size;
        this.decCoord = vector;
    }
}
