/*
 * Checks sidereal time, the meridian points and the places of the Sun, Venus and the Moon against
 * reference values at fixed moments. Time is frozen by replacing StarMath.cal with a UTC calendar
 * held at a set moment. Computed place vectors are turned into right ascension and declination in
 * degrees before comparison. The static AppProps and StarMath.cal values are shared, so each test
 * sets the ones it relies on.
 */
package ru.tallefen.stars;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.test.core.AppProps;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.tallefen.stars.db.stars.SpaceBody;
import ru.tallefen.stars.db.stars.StarDataGetter;

/**
 * Sidereal time and the places of the Sun, a planet and the Moon against Meeus' worked examples.
 */
public class StarMathTest {

    @BeforeClass
    public static void files() {
        // Lets the star database load from local files without a running application.
        Gdx.files = new Lwjgl3Files();
    }

    /** Stops the program's clock at that time (UTC). */
    static void now(int year, int month, int day, int hour, int minute) {
        // With the empty override, a call to setTimeInMillis cannot move the calendar off the set
        // time.
        StarMath.cal = new GregorianCalendar(TimeZone.getTimeZone("UTC")) {
            @Override
            public void setTimeInMillis(long millis) {
            }
        };
        // Clearing zeroes the seconds and milliseconds; the month is reduced by one because
        // Calendar months start at 0.
        StarMath.cal.clear();
        StarMath.cal.set(year, month - 1, day, hour, minute);
    }

    /** Right ascension and declination in degrees of a place vector. */
    static float[] radec(Vector3 v) {
        // atan2 gives a value from -180 to 180, which is moved into 0 to 360. The declination is
        // the angle of z above the length in the xy-plane.
        float ra = (float) Math.toDegrees(Math.atan2(v.y, v.x));
        return new float[]{ra < 0 ? ra + 360 : ra, (float) Math.toDegrees(Math.atan2(v.z, Math.hypot(v.x, v.y)))};
    }

    static float[] place(String body) {
        // The database is loaded again on each call, and bodies are matched by namelat; an unknown
        // name fails with that name.
        for (SpaceBody b : StarDataGetter.loadStarDB().getSpaceBodies()) {
            if (b.namelat.equals(body))
                return radec(StarMath.planetPosition(b.omega, b.w, StarMath.currentJDTime(), b.lon, b.T, b.e, b.a, b.i, b.name, b.d, b.albedo).decCoord);
        }
        throw new AssertionError(body);
    }

    @Test
    public void siderealTimeAtGreenwichAndEastOfIt() {
        AppProps.LONGITUDE = 0;
        now(1987, 4, 10, 0, 0);
        // Sidereal time comes in degrees, so dividing by 15 gives hours.
        assertEquals(13.17954f, StarMath.currentStarTime() / 15, 0.001f);
        now(1987, 4, 10, 19, 21);
        assertEquals(8.58252f, StarMath.currentStarTime() / 15, 0.001f);
        // Moving 30° east adds 30 / 15 = 2 hours, turning 8.58252 into 10.58252.
        AppProps.LONGITUDE = 30;
        assertEquals(10.58252f, StarMath.currentStarTime() / 15, 0.001f);
        // starTime takes the hour and minute, then the date: 21 minutes are 0.35 hours.
        assertEquals(0.35f, StarMath.starTime(19, 21, 1987, 4, 10) - StarMath.starTime(19, 0, 1987, 4, 10), 0.001f);
    }

    @Test
    public void theClockIsReadAtEachCall() {
        // A real calendar set to time 0 still yields the current UTC year, so getCurrentDate does
        // not rely on the calendar's stored time.
        StarMath.cal = Calendar.getInstance();
        StarMath.cal.setTimeInMillis(0);
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR), StarMath.getCurrentDate().year);
    }

    @Test
    public void southAndNorthPointsStandOnTheMeridian() {
        // At latitude 55.75 the south point on the meridian lies at declination 55.75 − 90 =
        // −34.25, and the north point at 90 − 55.75 = 34.25.
        AppProps.LATITUDE = 55.75f;
        now(1987, 4, 10, 0, 0);
        float meridian = StarMath.currentStarTime();
        assertEquals(meridian, StarMath.getSouthAzimutPoint().ra % 360, 0.01f);
        assertEquals(-34.25f, StarMath.getSouthAzimutPoint().de, 0.01f);
        assertEquals(34.25f, StarMath.getNortAzimutPoint().de, 0.01f);
    }

    @Test
    public void sunAndVenusStandWhereTheyWere() {
        now(1992, 10, 13, 0, 0);
        float[] sun = place("The Sun");
        // A tolerance of one degree is allowed on each coordinate.
        assertEquals(198.38f, sun[0], 1f);
        assertEquals(-7.79f, sun[1], 1f);
        now(1992, 12, 20, 0, 0);
        float[] venus = place("Venus");
        assertEquals(316.17f, venus[0], 1f);
        assertEquals(-18.89f, venus[1], 1f);
    }

    @Test
    public void moonStandsWhereItWas() {
        now(1992, 4, 12, 0, 0);
        // The Moon's place comes from the Moon class rather than the body list.
        float[] moon = radec(new Moon().currentPositionDec());
        assertEquals(134.69f, moon[0], 1f);
        assertEquals(13.77f, moon[1], 1f);
    }
}
