/*
 * Desktop entry point that runs the game with the base handler in a 960x600 window without audio.
 * The window's close button is routed through the game's onBack on the first request.
 */
package com.badlogic.test.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.listeners.ActivityRequestHandler;

public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(new StarFinderApp(new ActivityRequestHandler()), config());
	}

	/**
	 * The window's first close request opens the exit panel, as Android's back button does; the
	 * next one closes the window.
	 */
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Star Finder");
		config.setWindowedMode(960, 600);
		config.disableAudio(true);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			// This flag is never reset, so once the first close request has been handled, any
			// later one closes the window.
			private boolean backMenuShown;

			@Override
			public boolean closeRequested() {
				if (backMenuShown) {
					return true;
				}
				backMenuShown = true;
				StarFinderApp.main.onBack();
				// Returning false keeps the window open.
				return false;
			}
		});
		return config;
	}
}
