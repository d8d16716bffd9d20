package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;

import org.junit.Test;

public class J06LocalLoginTest extends JobTestBase {

    @Test
    public void localLoginChecksUserAndSavesChosenVehicle() throws Exception {
        login();
        run("start LogInActivity");
        String s = screen();
        assertTrue(s, s.contains("vehicle_dialog_spinner: 2 rows"));
        run("back"); // the vehicle is chosen after the login instead

        run("type userNameEditText nobody", "type passwordEditText 1234", "click LogInOkButton");
        s = screen();
        assertTrue(s, s.contains("login_error_text: "));
        run("menu action_settings");
        assertTrue(screen().startsWith("== SettingsActivity"));
        run("click download_button_cancel");

        // A valid login asks for the vehicle, then goes on to the main screen.
        run("type userNameEditText kontor", "type passwordEditText 4321", "click LogInOkButton");
        assertEquals("kontor", Utils.getCurrentUserFromPreference().getUserName());
        run("pick vehicle_dialog_spinner 1", "click vehicle_dialog_button");
        assertEquals("Lastbil 2", Utils.getCurrentVehicleFromPreference().getName());
        assertTrue(screen(), screen().startsWith("== StartWorkdayActivity")); // opened by Main

        // With a vehicle chosen, a valid login goes on at once.
        run("start LogInActivity", "type userNameEditText driver", "type passwordEditText 1234", "click LogInOkButton");
        assertTrue(screen(), screen().startsWith("== StartWorkdayActivity"));

        run("start LogInActivity", "menu action_exit");
        assertFalse(screen().startsWith("== LogInActivity"));
    }
}
