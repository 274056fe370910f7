/*
 * Tracking event categories; target is the only one.
 */
package com.badlogic.test.core.trackevents;

public enum TrCategory {
	target
}
