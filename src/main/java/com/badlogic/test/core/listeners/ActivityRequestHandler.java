/*
 * Desktop implementation of IActivityRequestHandler. Choosing a place writes AppProps, saves it
 * through Storage and posts a rebuild of the 3D screen to the render thread. Ads, billing and
 * analytics go to static helpers. The desktop versions of sharing, the device's place and the
 * network state do nothing, return null or return true.
 */
package com.badlogic.test.core.listeners;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.test.core.AppProps;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.model.MyLocation;
import com.badlogic.test.core.settings.Storage;

import ads.Ads;
import analytics.Analytics;
import billing.Billing;
import ru.tallefen.stars.assets.ResMgr;
import ru.tallefen.stars.db.towns.TownModel;

/**
 * The platform handler of the desktop; the Android launcher extends it with its own parts.
 */
public class ActivityRequestHandler implements IActivityRequestHandler {
	/**
	 * goBoosty opens this address through Gdx.net.
	 */
	public static final String BOOSTY_URL = "https://boosty.to";
	/**
	 * The product id that both removeAds and restorePurchases check.
	 */
	public static final String REMOVE_ADS = "remove_ads";

	@Override
	public void showAds() {
		Ads.showBanner();
	}

	@Override
	public void tryActivateSelectedLocation(int idx) {
		// idx indexes Storage.townsDB.towns, in the same order as getPlaces; the list must already
		// be built, and an index out of range throws IndexOutOfBoundsException.
		TownModel town = Storage.townsDB.towns.get(idx);
		activateLocation(town.latitude, town.longitude);
	}

	/**
	 * The fields let half-typed numbers such as "-" or "." through; those are refused here.
	 */
	@Override
	public void tryActivateNewLocation(String city, String lat, String lon) {
		// Only the format is checked: for example, "-" or "" makes parseFloat throw, so only the
		// message is shown and nothing is saved.
		float latitude, longitude;
		try {
			latitude = Float.parseFloat(lat);
			longitude = Float.parseFloat(lon);
		} catch (NumberFormatException e) {
			showMessage(ResMgr.bdl().get("wrongLocation"));
			return;
		}
		activateLocation(latitude, longitude);
	}

	/**
	 * Keeps the place and rebuilds the sky for it on the render thread.
	 */
	private void activateLocation(float latitude, float longitude) {
		// The fields are set before the save, so savePreferences writes the new place.
		AppProps.LATITUDE = latitude;
		AppProps.LONGITUDE = longitude;
		Storage.savePreferences();
		// Posting lets this run from any thread; the screen is rebuilt on the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				StarFinderApp.main.goto3DScreen();
			}
		});
	}

	@Override
	public Array<String> getPlaces() {
		// Names are added in list order, so position i here matches
		// tryActivateSelectedLocation(i).
		Array<String> places = new Array<>();
		for (TownModel town : Storage.townsDB.towns) {
			places.add(town.townNameLat);
		}
		return places;
	}

	@Override
	public void removeAds() {
		// The banner is hidden only when the purchase reports success.
		if (Billing.purchase(REMOVE_ADS)) {
			hideAds();
		}
	}

	@Override
	public void restorePurchases() {
		if (Billing.isPurchased(REMOVE_ADS)) {
			hideAds();
		}
	}

	@Override
	public void trackEvent(String category, String action, String label) {
		Analytics.track(category, action, label);
	}

	/**
	 * Does nothing on desktop; the Android handler overrides it.
	 */
	@Override
	public void shareApp() {
	}

	@Override
	public void hideAds() {
		Ads.hideBanner();
	}

	@Override
	public void goBoosty() {
		Gdx.net.openURI(BOOSTY_URL);
	}

	@Override
	public void showMessage(String message) {
		Gdx.app.log("StarFinder", message);
	}

	@Override
	public boolean isInternetConnection() {
		// The desktop always reports a connection.
		return true;
	}

	@Override
	public MyLocation getMyLocation() {
		// The desktop has no device place and returns null.
		return null;
	}

	@Override
	public void displayInterstitial() {
		Ads.showInterstitial();
	}
}
