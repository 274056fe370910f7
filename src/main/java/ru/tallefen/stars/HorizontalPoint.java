/*
 * Azimuth and altitude of a point in the observer's sky.
 */
package ru.tallefen.stars;

public class HorizontalPoint {
    public float az;
    public float alt;

    public HorizontalPoint(float az, float alt) {
        this.az = az;
        this.alt = alt;
    }
}
