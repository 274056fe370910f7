package ru.tallefen.stars;

/**
 * Right ascension and declination, both in degrees.
 */
public class EquatorialPoint {
    public float ra;
    public float de;

    /**
     * Stars and figure lines read these straight from the data files.
     */
    public EquatorialPoint(float ra, float de) {
        this.ra = ra;
        this.de = de;
    }
}
