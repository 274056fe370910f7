/*
 * Runs AndroidLauncher under Robolectric, with a local HTTP server answering geocoding requests.
 * Each test gets a fresh activity and Positor, and the server is stopped afterwards. The tests
 * check the startup wiring, that a location fix is saved and named, city lookup for good,
 * malformed and failing answers, that the back button is posted, and the handler's toast, sharing,
 * goBoosty and billing paths.
 */
package com.badlogic.test.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.test.core.AppProps;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.listeners.ActivityRequestHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import ads.Ads;
import geocoding.GeocodingServer;
import ru.tallefen.astrocomm.util.LonLatToCity;
import ru.tallefen.astrocomm.util.Positor;

/**
 * The Android start under Robolectric: the game with the Android handler, the device's place named
 * through the geocoding stand-in, the back button, sharing, Boosty and billing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /** libGDX's GL check needs a device; the GL thread itself never runs here. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    HttpServer geocoder;
    ActivityController<AndroidLauncher> controller;
    AndroidLauncher activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; url reads the bound port back.
        geocoder = GeocodingServer.start(0);
        // Under the /bad prefix the server answers 200 with truncated JSON, and under /down it
        // answers 500; cityFrom picks a prefix by setting the property.
        geocoder.createContext("/bad/maps/api/geocode/json", answer(200, "{\"results\": ["));
        geocoder.createContext("/down/maps/api/geocode/json", answer(500, "{}"));
        // By default, lookups go to the server's root path, which gives proper answers.
        System.setProperty("geocoding.url", url(""));
        // Sets Positor's static field me to null, so an instance bound to an earlier test's
        // activity is not reused.
        Field positor = Positor.class.getDeclaredField("me");
        positor.setAccessible(true);
        positor.set(null, null);
        // setup() takes the activity through create, start and resume, so onCreate has run by the
        // time the test starts.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // destroy triggers onDestroy, which stops Positor; the server then stops with no delay.
        controller.pause().stop().destroy();
        geocoder.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + geocoder.getAddress().getPort() + path;
    }

    static com.sun.net.httpserver.HttpHandler answer(int status, String body) {
        return exchange -> {
            // The length counts chars, which equals the byte count for the ASCII bodies used here.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        };
    }

    @Test
    public void startsTheGameWithItselfAsHandlerAndAsksForTheLocation() {
        // initialize makes the activity libGDX's Gdx.app.
        assertSame(activity, Gdx.app);
        // The handler is the inner class of AndroidLauncher, not the base desktop handler.
        assertSame(AndroidLauncher.class, StarFinderApp.rhandler.getClass().getEnclosingClass());
        // Starting Positor in onCreate asks for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Grants the permission with a network fix at that place and waits until the place is taken. */
    void fixAt(double latitude, double longitude) throws Exception {
        StarFinderApp.main = new StarFinderApp(StarFinderApp.rhandler);
        // Zeroing this field means the later checks can pass only if the fix actually wrote the
        // place.
        AppProps.LATITUDE = 0;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Answering the permission request restarts Positor, which picks up the last known network
        // fix.
        activity.onRequestPermissionsResult(Positor.REQUEST_PERMISSION_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Preferences kept = Gdx.app.getPreferences("StarFinder");
        // The place is taken asynchronously, so this waits up to 100 × 50 ms = 5 s for the saved
        // longitude to match.
        for (int i = 0; i < 100 && kept.getFloat("longitude") != (float) longitude; i++) Thread.sleep(50);
        assertEquals((float) latitude, kept.getFloat("latitude"), 0);
        assertEquals((float) latitude, AppProps.LATITUDE, 0);
        assertEquals((float) longitude, AppProps.LONGITUDE, 0);
    }

    @Test
    public void aFixNearATownIsNamedAndTaken() throws Exception {
        fixAt(55.7, 37.5);
        assertEquals("Moscow", StarFinderApp.rhandler.getMyLocation().city);
    }

    @Test
    public void aFixFarFromTownsIsUndefinedButTaken() throws Exception {
        // No town lies near this point, but the place is still saved.
        fixAt(10, -150);
        assertEquals(LonLatToCity.UNDEFINED_CITY, StarFinderApp.rhandler.getMyLocation().city);
    }

    String cityFrom(String path, double latitude, double longitude) throws Exception {
        System.setProperty("geocoding.url", url(path));
        // The single-slot queue receives the callback's answer; poll returns null after 3 s, so a
        // missing answer fails the check instead of hanging.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        LonLatToCity.getLocationCityName(latitude, longitude, answers::offer);
        return answers.poll(3, TimeUnit.SECONDS);
    }

    @Test
    public void lonLatToCityAnswers() throws Exception {
        assertEquals("Sydney", cityFrom("", -33.9, 151.2));
        // A point with no city gives UNDEFINED_CITY, as do the malformed and the 500 answers
        // below.
        assertEquals(LonLatToCity.UNDEFINED_CITY, cityFrom("", -60, 0));
        assertEquals(LonLatToCity.UNDEFINED_CITY, cityFrom("/bad", 55.7, 37.5));
        assertEquals(LonLatToCity.UNDEFINED_CITY, cityFrom("/down", 55.7, 37.5));
    }

    @Test
    public void backButtonReachesOnBackOnTheRenderThread() {
        boolean[] opened = {false};
        StarFinderApp.main = new StarFinderApp(StarFinderApp.rhandler) {
            @Override
            public void onBack() {
                opened[0] = true;
            }
        };
        activity.onBackPressed();
        // Until the runnables are drained, nothing has run; draining them here acts as the render
        // thread.
        assertEquals(false, opened[0]);
        for (Runnable r : activity.getRunnables()) r.run();
        assertTrue(opened[0]);
    }

    @Test
    public void messagesShareBoostyAndUnpaidBilling() {
        StarFinderApp.rhandler.tryActivateNewLocation("Here", "-", "");
        // The toast is posted to the main looper, so the looper is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This place is not valid", ShadowToast.getTextOfLatestToast());

        StarFinderApp.rhandler.shareApp();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A star map of the sky above you, now", send.getStringExtra(Intent.EXTRA_TEXT));

        StarFinderApp.rhandler.goBoosty();
        Intent boosty = shadowOf(activity).getNextStartedActivity();
        // Gdx.net.openURI on Android starts a VIEW intent for the address.
        assertEquals(Intent.ACTION_VIEW, boosty.getAction());
        assertEquals(Uri.parse(ActivityRequestHandler.BOOSTY_URL), boosty.getData());

        StarFinderApp.rhandler.showAds();
        StarFinderApp.rhandler.removeAds();
        StarFinderApp.rhandler.restorePurchases();
        // Nothing has been bought, so removeAds and restorePurchases leave the banner shown.
        assertTrue(Ads.bannerShown);
    }
}
