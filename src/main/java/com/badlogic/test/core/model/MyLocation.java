/*
 * Plain, mutable holder of a latitude, longitude and city name.
 */
package com.badlogic.test.core.model;

public class MyLocation {
	public double latitude;
	public double longitude;
	public String city;

	public MyLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}
}
