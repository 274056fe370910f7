/*
 * Declares the requests the shared code makes of its host: showing, hiding and removing ads,
 * purchases, event tracking, sharing, messages, connectivity checks and choosing or adding a
 * location.
 */
package com.badlogic.test.core.listeners;

import com.badlogic.gdx.utils.Array;
import com.badlogic.test.core.model.MyLocation;

public interface IActivityRequestHandler {
	public void showAds();

	void tryActivateSelectedLocation(int idx);
	void tryActivateNewLocation(String city, String lat, String lon);
	Array<String> getPlaces();

	void removeAds();

	void restorePurchases();

	void trackEvent(String category, String action, String label);

	void shareApp();

	void hideAds();

	void goBoosty();

	void showMessage(String message);

	boolean isInternetConnection();

	MyLocation getMyLocation();

	void displayInterstitial();
}
