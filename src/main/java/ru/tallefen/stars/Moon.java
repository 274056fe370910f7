package ru.tallefen.stars;

import com.badlogic.gdx.math.Vector3;

/**
 * The Moon's geocentric place by the low-precision lunar series (good to about 0.3 degrees).
 */
public class Moon {

    /**
     * A sphere 0.1 wide at this distance spans about half a degree, as the Moon does.
     */
    public static final float DISTANCE = 11f;

    public Vector3 currentPositionDec() {
        DateRecord r = StarMath.getCurrentDate();
        // currentJDTime() is the day number at noon; the hours and minutes are added here.
        double t = (StarMath.currentJDTime() - 0.5 + (r.hour + r.minute / 60.0) / 24 - 2451545.0) / 36525;

        // Ecliptic longitude and latitude, in degrees. They are not reduced to 0..360 because sin
        // and cos take any angle.
        double lon = 218.32 + 481267.881 * t + 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
                + 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
                - 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
        double lat = 5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
                - 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t);
        // Obliquity of the ecliptic in degrees.
        double obl = 23.439291 - 0.0130042 * t;

        // ecliptic to equatorial coordinates
        double x = cos(lat) * cos(lon);
        double y = cos(lat) * sin(lon) * cos(obl) - sin(lat) * sin(obl);
        double z = cos(lat) * sin(lon) * sin(obl) + sin(lat) * cos(obl);
        // StarMath.rad turns radians into degrees. atan2 gives -180..180, so ra may be negative.
        float ra = (float) (Math.atan2(y, x) * StarMath.rad);
        float de = (float) (Math.asin(z) * StarMath.rad);
        return StarMath.equatorialCoordsToDecart(ra, de, DISTANCE);
    }

    /**
     * Takes degrees, unlike Math.sin. StarMath.dec turns degrees into radians.
     */
    private static double sin(double deg) {
        return Math.sin(deg * StarMath.dec);
    }

    private static double cos(double deg) {
        return Math.cos(deg * StarMath.dec);
    }
}
