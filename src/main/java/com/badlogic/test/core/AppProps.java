package com.badlogic.test.core;

/**
 * Shared state that the menus flip and the screen reads; the observer's place comes from Storage.
 */
public class AppProps {
	public static boolean isConstellarsVisible = true;
	public static boolean isCoordLinesVisible = true;
	public static boolean isTextVisible = true;
	public static boolean turboSpeed = false;

	/**
	 * Degrees, as read from Storage or set from a chosen or typed place.
	 */
	public static float LATITUDE;
	public static float LONGITUDE;
}
