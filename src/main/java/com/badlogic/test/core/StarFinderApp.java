/*
 * Game entry point: it restores stored preferences, publishes itself through a static field and
 * shows one reused 3D star screen, passing back presses to that screen and location requests to
 * the platform handler given at construction.
 */
package com.badlogic.test.core;

import com.badlogic.gdx.Game;
import com.badlogic.test.core.listeners.IActivityRequestHandler;
import com.badlogic.test.core.settings.Storage;

public class StarFinderApp extends Game {

	public static IActivityRequestHandler rhandler;
	/**
	 * Set only in create, so it stays null until the framework has called create.
	 */
	public static StarFinderApp main;
	private Stars3DScreen screen3D;

	public StarFinderApp(IActivityRequestHandler rhandler) {
		super();
		StarFinderApp.rhandler = rhandler;
	}

	@Override
	public void create () {
		Storage.restorePreferences();
		main = this;
		goto3DScreen();
	}

	public void goto3DScreen() {
		rhandler.hideAds();
		if (screen3D == null) {
			screen3D = new Stars3DScreen();
		}
		setScreen(screen3D);
	}

	public void onBack() {
		// Relies on goto3DScreen having run, since screen3D is null before that.
		screen3D.openBackMenu();
	}


	public void gotoNewPosition(int selectedLocationIndex) {
		rhandler.tryActivateSelectedLocation(selectedLocationIndex);
	}

	public void tryActivateNewLocation(String name, String lat, String lon) {
		rhandler.tryActivateNewLocation(name, lat, lon);
	}
}
