/*
 * Android entry point that starts the game with a handler for the device's place, toasts, sharing
 * and network state, and runs Positor alongside the activity. Positor is started after the game is
 * initialized, restarted when its location permission request is answered, and stopped before the
 * activity is torn down. The back button goes to the game on the render thread instead of closing
 * the activity.
 */
package com.badlogic.test.android;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.test.core.StarFinderApp;
import com.badlogic.test.core.listeners.ActivityRequestHandler;
import com.badlogic.test.core.model.MyLocation;

import ru.tallefen.astrocomm.util.Positor;
import ru.tallefen.stars.assets.ResMgr;

public class AndroidLauncher extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(new StarFinderApp(new AndroidRequestHandler()), new AndroidApplicationConfiguration());
		Positor.get(this).start(false);
	}

	/**
	 * Location updates begin once the permission that Positor asked for is given.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The grant results are not checked here; restart runs for any answer to this request
		// code.
		if (requestCode == Positor.REQUEST_PERMISSION_LOCATION) {
			Positor.get(this).restart();
		}
	}

	@Override
	protected void onDestroy() {
		// Positor is stopped before the base class tears the activity down.
		Positor.get(this).stop();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity does not finish; the game's onBack decides, and
		// postRunnable runs it on the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				StarFinderApp.main.onBack();
			}
		});
	}

	/**
	 * The desktop's handler with the parts that Android has: the device's place, toasts, sharing and
	 * the network state.
	 */
	private class AndroidRequestHandler extends ActivityRequestHandler {

		@Override
		public MyLocation getMyLocation() {
			return Positor.get(AndroidLauncher.this).getMyLocation();
		}

		@Override
		public void showMessage(final String message) {
			// Callers may be on the render thread, and a Toast must be shown from the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AndroidLauncher.this, message, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void shareApp() {
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, ResMgr.bdl().get("shareText"));
			// A null title gives the chooser the system's default heading.
			startActivity(Intent.createChooser(send, null));
		}

		@Override
		public boolean isInternetConnection() {
			// getActiveNetworkInfo returns null when there is no default network, which counts as
			// offline.
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
	}
}
