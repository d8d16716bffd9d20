/*
 * Checks that the navigate menu on the first order starts a view intent for the maps package, with
 * the order's URL-encoded address as a navigation query.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;

public class J22NavigateTest extends JobTestBase {

    @Test
    public void navigateOpensMapsWithTheOrdersAddress() throws Exception {
        startDay();
        run("click route_listview_imgbutton 0", "pick joblist_listview 0");
        // Lastbil 1 navigates by the settings' mode 1: address text, then coordinates.
        app.menu("action_navigate");
        // peekNextStartedActivity reads the intent Robolectric recorded from the top activity
        // without consuming it.
        Intent maps = shadowOf(app.top()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The address is percent-encoded as UTF-8, so ø becomes %C3%B8 and each space %20.
        assertEquals("google.navigation:q=S%C3%B8ndergade%201%208000%20Aarhus%20C", maps.getDataString());
    }
}
