/*
 * Astronomy helpers for a star map. They convert between equatorial, horizontal and Cartesian
 * coordinates, compute sidereal time and day numbers from calendar dates, and place a planet from
 * its orbital elements together with its magnitude, phase and apparent size. The current-time
 * helpers read the clock in UTC through one shared Calendar and take the observer's position from
 * AppProps. The zenith and compass-point helpers chain currentStarTime into
 * horizontal_to_equatorial.
 */
package ru.tallefen.stars;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.test.core.AppProps;

import java.util.Calendar;
import java.util.TimeZone;

public class StarMath
{

    /**
     * Factor from degrees to radians, e.g. 180 * dec = PI.
     */
    public static double dec = Math.PI / 180;

    /**
     * Factor from radians to degrees; planetPosition divides degree values by it to get radians.
     */
    public static double rad = 180 / Math.PI;

    /**
     * Shared by getCurrentDate, which overwrites its time on every call.
     */
    static Calendar cal = Calendar.getInstance();

    /**
     * ra and de are in degrees. With r = 350, ra = 0 and de = 90 give (0, 0, 350), and ra = 90
     * with de = 0 gives about (0, 350, 0).
     */
    public static Vector3 equatorialCoordsToDecart(float ra, float de, float r)
    {
        double ra0 = ra * Math.PI / 180;
        double de0 = de * Math.PI / 180;

        float x = (float) (r * Math.cos(de0) * Math.cos(ra0));
        float y = (float) (r * Math.cos(de0) * Math.sin(ra0));
        float z = (float) (r * Math.sin(de0));

        return new Vector3(x, y, z);
    }

    /**
     * Places the point on a sphere of radius 350.
     */
    public static Vector3 equatorialCoordsToDecart(float ra, float de)
    {
        return equatorialCoordsToDecart(ra, de, 350);
    }

    public static Vector3 equatorialCoordsToDecart(EquatorialPoint p)
    {
        return equatorialCoordsToDecart(p.ra, p.de);
    }

    /**
     * Angles are in degrees and JD is a day number; per is in days, since elapsed days divided by
     * it become turns of 360 degrees. Returns right ascension in degrees, declination, magnitude,
     * lit fraction, apparent size and the viewer-relative position scaled by 10.
     */
    public static SpaceBodyParams planetPosition(float Omega, float omega, float JD, float epoh, float per, float ee, float sma, float J, String name, float planetRadius, float planetSurfaceAltitude)
    {
        // mean anomaly
        float M = (float) (epoh + (JD - 2451920.5) / per * 360 - (Omega + omega));
        // eccentric anomaly, one step of Kepler's equation
        float E = (float) (M + (rad * ee * Math.sin(M / rad)) / (1f - ee * Math.cos(M / rad)));
        // ig is the obliquity in degrees, a quadratic in centuries (days / 36525) counted from the
        // same reference day as M.
        float ig = 23.439291f - 0.013004166f * ((JD - 2451920.5f) / 36525f) + 1.638889e-6f * ((JD - 2451920.5f) / 36525f) * ((JD - 2451920.5f) / 36525f);

        // Position in the orbit plane with the focus at the origin: x1 along the perihelion
        // direction and y1 perpendicular to it, using the minor semi-axis sma * sqrt(1 - ee^2).
        float x1 = (float) (sma * (Math.cos(E / rad) - ee));
        float y1 = (float) (sma * Math.sqrt(1 - ee * ee) * Math.sin(E / rad));

        // Distance from the focus, sma * (1 - ee * cos E), used as l in the phase and brightness
        // terms below.
        float l = (float) (sma * (1 - ee * Math.cos(E / rad)));

        // orbit plane to ecliptic coordinates
        double node = Omega / rad;
        double incl = J / rad;
        double peri = omega / rad;
        float cosNode = (float) Math.cos(node);
        float sinNode = (float) Math.sin(node);
        // (cosNode, sinNode, 0) and (px, py, pz) are in-plane axes after the node and inclination
        // turns; A mixes them into the perihelion direction and B into the direction 90 degrees
        // further along the orbit.
        float px = (float) (-Math.sin(node) * Math.cos(incl));
        float py = (float) (Math.cos(node) * Math.cos(incl));
        float pz = (float) Math.sin(incl);
        float ax = (float) (Math.cos(peri) * cosNode + Math.sin(peri) * px);
        float ay = (float) (Math.cos(peri) * sinNode + Math.sin(peri) * py);
        float az = (float) (Math.sin(peri) * pz);
        float bx = (float) (px * Math.cos(peri) - cosNode * Math.sin(peri));
        float by = (float) (Math.cos(peri) * py - Math.sin(peri) * sinNode);
        float bz = (float) (pz * Math.cos(peri));

        // ecliptic to equatorial coordinates
        double obl = ig / rad;
        // Rotates A and B about the x axis by the obliquity; their x components stay as ax and bx.
        float eqAy = (float) (Math.cos(obl) * ay - Math.sin(obl) * az);
        float eqAz = (float) (ay * Math.sin(obl) + az * Math.cos(obl));
        float eqBy = (float) (Math.cos(obl) * by - Math.sin(obl) * bz);
        float eqBz = (float) (by * Math.sin(obl) + bz * Math.cos(obl));

        // Equatorial position from the focus: x1 along A plus y1 along B.
        float X1 = ax * x1 + bx * y1;
        float Y1 = eqAy * x1 + eqBy * y1;
        float Z1 = eqAz * x1 + eqBz * y1;

        // T counts years and T1 centuries from a second reference day; M1 is an angle in degrees
        // that drives the series for r and theta.
        float T = (JD - 2433282f) / 365.25f;
        float T1 = T / 100;
        float M1 = 358.47583f + 35999.05f * T1 + 0.00015f * T1 * T1;

        float r = (float) (1.0014f - 0.01643f * Math.cos(M1 / rad) - 0.00014f * Math.cos(2 * M1 / rad));
        float theta = (float) (T * 359.99374f + 100.00532f + 180f + 1.9171 * Math.sin(M1 / rad) + 0.02 * Math.sin(2 * M1 / rad) + 0.0003 * Math.sin(3 * M1 / rad));

        // Adds a vector of length r at ecliptic angle theta, tilted by the obliquity like the
        // orbit, which moves the origin to the viewer; dist below is measured from there.
        float sunY = (float) (r * Math.sin(theta / rad));
        X1 = X1 + (float) (r * Math.cos(theta / rad));
        Y1 = Y1 + (float) (sunY * Math.cos(obl));
        Z1 = Z1 + (float) (sunY * Math.sin(obl));

        // Right ascension in hours, wrapped into 0..24: an atan2 of -30 degrees gives -2, then 22;
        // the result multiplies it back by 15 to degrees.
        float alpha = (float) (rad * Math.atan2(Y1, X1) / 15);
        if (alpha < 0)
        {
            alpha = alpha + 24;
        }

        float xy = X1 * X1 + Y1 * Y1;
        float delta = (float) (rad * Math.atan2(Z1, (float) Math.sqrt(xy)));

        float mag;
        float phase;
        float size;
        // Inclination exactly 0 skips the formula and uses fixed magnitude, size and full phase.
        if (J == 0f)
        {
            mag = -26f;
            size = 30f;
            phase = 1f;
        } else
        {
            float dist = (float) Math.sqrt(xy + Z1 * Z1);
            float ld = l + dist;
            // With the focus-to-viewer distance taken as 1, ((l + d)^2 - 1) / (4ld) equals (1 +
            // cos i) / 2 for the angle i at the body in the triangle l, d, 1, i.e. the lit
            // fraction; l = d = 1 gives 0.75.
            phase = (ld + 1f) * (ld - 1f) / (4f * l * dist);
            float baseMag = (float) (Math.log(l) * 5 / Math.log(10) - 26.5);
            // Dividing by log(10) turns natural logarithms into base 10, giving the 5 log10 and
            // 2.5 log10 terms of the magnitude scale.
            float lightMag = (float) (Math.log(planetSurfaceAltitude * Math.pow(planetRadius / 1.5E08, 2) * Math.pow(l, 2) / Math.pow(dist * l, 2)) * 2.5 / Math.log(10));
            mag = (float) (Math.log(Math.abs(1f / phase)) * 2.5 / Math.log(10)) + (baseMag - lightMag);
            // Apparent size in arcseconds, using 206265 arcseconds per radian.
            size = (float) (planetRadius / (dist * 1.5E08) * 206265.0);
        }
        // Math.round maps inclinations from 2.5 up to below 3.5 to 3; those get size 3 and full
        // phase, replacing the computed values.
        if (Math.round(J) == 3)
        {
            size = 3f;
            phase = 1f;
        }

        return new SpaceBodyParams(new EquatorialPoint(alpha * 15f, delta), mag, phase, size, new Vector3(X1, Y1, Z1).scl(10f));
    }

    public static double sind(float deg)
    {
        return Math.sin(deg * Math.PI / 180);
    }

    public static double cosd(float deg)
    {
        return Math.cos(deg * Math.PI / 180);
    }

    /**
     * Logarithm of n in base b: n = 8, b = 2 gives 3.
     */
    public static double log_2(float n, float b)
    {
        return Math.log(n) / Math.log(b);
    }

    public static float starTime(int hour, int minute, int year, int month, int day)
    {
        float hours;
        float JD, S;

        hours = hour + minute / 60f;
        //преобразуем исходную дату в юлианскую
        JD = compute_to_JD(year, month, day, 0, 0);
        S = JD - 2456193.5f;
        // The +12 and -12 cancel, so the result is days since a fixed day number, scaled by 24 /
        // 365.25, plus the clock time in hours; 6:30 adds 6.5.
        return S * 24 / 365.25f + 12.0f + hours - 12;
    }

    /**
     * Calculate Sidereal Time
     *
     * @param TZ
     * - longitude in degrees
     * @param yr
     * - 4 digit year number
     * @param mn
     * - month number 1-12
     * @param dy
     * - day number 1-31
     * @param hr
     * - hours
     * @param mi
     * - minutes
     * @param sec
     * - seconds
     * @return local sidereal time in hours
     */
    public static float sideralTime(float TZ, float yr, float mn, float dy, float hr, float mi, float sec)
    {
        // UT is the clock time in hours, e.g. 18:30:00 gives 18.5.
        float UT = hr + (mi / 60.0f) + (sec / 3600.0f);
        double A, B, C, JD, D, S;

        // 1 - THE FIRST THING IS TO CONVERT CALENDAR DATE TO JULIAN DATE

        if (mn < 3)
        {
            // January and February count as months 13 and 14 of the previous year, e.g. 2024-01
            // becomes 2023-13, so a leap day falls at the end of the counted year.
            yr--;
            mn += 12;
        }

        if (((yr + (mn / 100.0f) + (dy / 1000.0f)) < 1583.1015))
        {
            //if date before October 15, 1582
            //use Julian Calendar formula
            B = -2;
        } else
        {
            //otherwise use Gregory formula
            A = Math.floor(yr / 400.0);
            B = A - Math.floor(yr / 100.0);
        }
        // C counts days in whole years and D days in completed shifted months; adding B, the day
        // and the constant gives the day number at 0h.
        C = Math.floor(yr * 365.25f);
        D = Math.floor((mn + 1) * 30.6001f);
        JD = C + D + B + (dy) + 1720996.5;
        //now calculate T (Greenwich Mean Sidereal Time)
        float dd = (((float) JD) - 2451545.0f);
        // T counts centuries of 36525 days from a reference day number.
        float T = (dd / 36525f);
        // TS1 is in turns: its fractional part times 24 gives Greenwich sidereal time in hours,
        // and UT adds about 0.0418 turn per hour.
        float TS1 = 100.00214f * T + 0.27905726f + 1.0776e-6f * T * T - 7.2e-11f * T * T * T + UT * 0.041780747f;

        S = Math.floor(TS1);
        float S1 = (float) ((TS1 - S) * 24.0f);
        // Adds longitude / 15, so 30 degrees adds 2 hours.
        float HA = S1 + TZ / 15.0f;
        // Wraps into 0..24, negatives included: HA = -3 gives floor(-3/24) = -1, S = -24, LST1 =
        // 21.
        S = 24.0f * Math.floor(HA / 24.0);
        float LST1 = (float) (HA - S);

        // Splits into hours, minutes and seconds and rebuilds the value, which truncates it to
        // whole seconds.
        hr = (float) Math.floor(LST1);
        S = Math.floor(LST1);
        float minutes = (float) ((LST1 - S) * 60.0f);
        mi = (float) Math.floor(minutes);
        S = Math.floor(minutes);
        sec = (float) Math.floor((minutes - S) * 60.0f);

        return hr + mi / 60.0f + sec / 3600.0f;
    }

    /**
     * Calculate Julian Date real Number
     */
    private static float compute_to_JD(int y, int m, int d, int ho, int mi)
    {
        // Integer division makes a 1 for January and February and 0 otherwise, so the year starts
        // in March, as in sideralTime.
        int a = (int) Math.floor((14 - m) / 12);
        y = y + 4800 - a;
        m = m + (a * 12) - 3;
        // 153 days per 5 months spreads the 30- and 31-day months, and the year terms add leap
        // days by the Gregorian 4, 100 and 400 rules.
        double JD = Math.floor(((m * 153) + 2) / 5) + Math.floor(y * 365) + Math.floor(y / 4)
                - Math.floor(y / 100) + Math.floor(y / 400) - 32045;
        return (float) (d + (JD + (ho - 12) / 24 + mi / 1440));
    }

    public static EquatorialPoint horizontal_to_equatorial(float latitude_deg, float altitude_deg, float azimuth_deg, float star_time_deg)
    {
        // Turns the azimuth by half a circle first: 0 becomes 180 and 270 becomes 90.
        azimuth_deg = (azimuth_deg + 180) % 360;
        float alt = altitude_deg;
        float lat = latitude_deg;
        // sin_dec comes from the spherical triangle of pole, zenith and point.
        double sin_dec = sind(lat) * sind(alt) + cosd(lat) * cosd(alt) * cosd(azimuth_deg);
        // acos gives only 0..180 degrees, so the sign of sin(azimuth) picks which side the hour
        // angle is on. On the meridian rounding can push the cosine just past 1, hence the clamp.
        double hangle = rad * Math.acos(Math.min(1, Math.max(-1, (sind(lat) - sind(alt) * sin_dec) / (cosd(alt) * Math.sqrt(1.0 - sin_dec * sin_dec)))));
        if (!(sind(azimuth_deg) < 0))
        {
            hangle = 360 - hangle;
        }
        double delta = rad * Math.asin(sin_dec);

        // Not reduced modulo 360, so star_time_deg 350 with hangle 10 gives 700.
        return new EquatorialPoint((float) (star_time_deg + 360 - hangle), (float) delta);
    }

    public static HorizontalPoint equatorial_to_horizontal(float ra, float de, float latitude)
    {
        float alt, az;
        double hangle, t1, t2;
        float lat = latitude;
        t1 = sind(lat) * sind(ra);
        t2 = cosd(lat) * cosd(ra) * cosd(de);
        // acos limits alt to 0..180.
        alt = (float) (rad * Math.acos(t1 + t2));
        t1 = cosd(ra) * sind(de);
        t2 = -cosd(lat) * sind(ra) + sind(lat) * cosd(ra) * cosd(de);

        // Both arguments share the divisor sin(alt), which is positive for alt strictly between 0
        // and 180, so the angle equals atan2(t1, t2); az ends in -180..180.
        hangle = Math.atan2(t1 / sind(alt), t2 / sind(alt));

        az = (float) (rad * hangle);
        return new HorizontalPoint(az, alt);
    }

    public static float tand(float degrees)
    {
        return (float) Math.tan(degrees * Math.PI / 180.0f);
    }

    public static float atmospheric_refraction(float planetHeight)
    {
        float zangle = (90.0f - planetHeight);
        // The correction is in arcminutes and is divided by 60 to degrees before being subtracted.
        return planetHeight - 1.02f / tand(zangle + 10.3f / (zangle + 5.11f)) / 60.0f;
    }

    public static float currentStarTime(){
        DateRecord r = getCurrentDate();
        // Sidereal hours times 15 give degrees, the unit horizontal_to_equatorial takes for star
        // time.
        return sideralTime(AppProps.LONGITUDE, r.year, r.month , r.day, r.hour, r.minute, 0f)*15f;
    }

    public static float currentJDTime(){
        DateRecord r = getCurrentDate();
        return compute_to_JD(r.year, r.month, r.day, r.hour, r.minute);
    }
    public static DateRecord getCurrentDate(){
        // The calendar is set to the clock on each call, so the sky follows the time.
        cal.setTimeInMillis(System.currentTimeMillis());
        // Fields are read in UTC, so the date and hour do not depend on the device's zone.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        int d = cal.get(Calendar.DAY_OF_MONTH);
        int m = cal.get(Calendar.MONTH);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int y = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give 1..12, as sideralTime and
        // compute_to_JD take.
        return new DateRecord(y, m + 1, d, h, min);
    }

    /**
     * getZenit and getNadir differ only in the sign of the first argument; both pass the stored
     * latitude second and azimuth 45.
     */
    public static EquatorialPoint getZenit(){
        return horizontal_to_equatorial(89, AppProps.LATITUDE, 45, currentStarTime());
    }

    public static EquatorialPoint getNadir(){
        return horizontal_to_equatorial(-89, AppProps.LATITUDE, 45, currentStarTime());
    }

    public static EquatorialPoint getAzimutPoint(float angle, float azimuth){
        return horizontal_to_equatorial(angle, AppProps.LATITUDE, azimuth, currentStarTime());
    }

    /**
     * The four compass points pass 0 as the first argument with azimuths 0, 270, 90 and 180, which
     * horizontal_to_equatorial turns by 180 before use.
     */
    public static EquatorialPoint getSouthAzimutPoint(){
        return horizontal_to_equatorial(0, AppProps.LATITUDE, 0, currentStarTime());
    }

    public static EquatorialPoint getEastAzimutPoint(){
        return horizontal_to_equatorial(0, AppProps.LATITUDE, 270, currentStarTime());
    }

    public static EquatorialPoint getWestAzimutPoint(){
        return horizontal_to_equatorial(0, AppProps.LATITUDE, 90, currentStarTime());
    }

    public static EquatorialPoint getNortAzimutPoint(){
        return horizontal_to_equatorial(0, AppProps.LATITUDE, 180, currentStarTime());
    }
}
