package com.badlogic.test.core.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.test.core.AppProps;

import ru.tallefen.stars.db.stars.StarDataGetter;
import ru.tallefen.stars.db.towns.TownModel;
import ru.tallefen.stars.db.towns.TownsDB;

/**
 * The town list and the kept place: the chosen town's index and the observer's latitude and
 * longitude.
 */
public class Storage {
	private static final String PREFERENCES = "StarFinder";

	/**
	 * The faintest magnitude drawn; every shipped star is brighter.
	 */
	public static float apparentMagnitude = 5f;
	public static int selectedTown;
	public static TownsDB townsDB;

	/**
	 * With nothing kept yet, the place is the first town's.
	 */
	public static void restorePreferences() {
		townsDB = new TownsDB();
		for (String[] s : StarDataGetter.rows("towns.txt", ";")) {
			// Each row is "name;latitude;longitude". A short or non-numeric row throws.
			townsDB.towns.add(new TownModel(s[0], Float.parseFloat(s[1]), Float.parseFloat(s[2])));
		}
		Preferences preferences = Gdx.app.getPreferences(PREFERENCES);
		// towns.txt must hold at least one row, or get(0) throws.
		TownModel first = townsDB.towns.get(0);
		// The kept index is not checked against the list's size.
		selectedTown = preferences.getInteger("selectedTown", 0);
		AppProps.LATITUDE = preferences.getFloat("latitude", first.latitude);
		AppProps.LONGITUDE = preferences.getFloat("longitude", first.longitude);
	}

	public static void savePreferences() {
		// Nothing is written to storage until flush().
		Gdx.app.getPreferences(PREFERENCES)
				.putInteger("selectedTown", selectedTown)
				.putFloat("latitude", AppProps.LATITUDE)
				.putFloat("longitude", AppProps.LONGITUDE)
				.flush();
	}
}
