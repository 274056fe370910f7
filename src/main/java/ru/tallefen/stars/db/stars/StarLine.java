/*
 * One segment of a constellation figure, kept in equatorial coordinates. Each getter converts its
 * endpoint to a 3D vector through StarMath each time it is called.
 */
package ru.tallefen.stars.db.stars;

import com.badlogic.gdx.math.Vector3;

import ru.tallefen.stars.EquatorialPoint;
import ru.tallefen.stars.StarMath;

/**
 * One segment of a constellation figure.
 */
public class StarLine {
    private final EquatorialPoint p1;
    private final EquatorialPoint p2;

    public StarLine(EquatorialPoint p1, EquatorialPoint p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    public Vector3 getDecP1() {
        return StarMath.equatorialCoordsToDecart(p1);
    }

    public Vector3 getDecP2() {
        return StarMath.equatorialCoordsToDecart(p2);
    }
}
