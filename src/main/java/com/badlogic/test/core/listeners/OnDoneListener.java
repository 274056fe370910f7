/*
 * Callback that hands back one string result.
 */
package com.badlogic.test.core.listeners;

public interface OnDoneListener {
	void done(String result);
}
