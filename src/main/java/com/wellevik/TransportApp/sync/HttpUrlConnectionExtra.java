/*
 * Holds a custom status code for a login with no matching user.
 */
package com.wellevik.TransportApp.sync;

public class HttpUrlConnectionExtra {

	public static final int NO_USER_FOUND = 100001;
}
