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
        run("pick vehicle_dialog_spinner 1", "click vehicle_dialog_button");
        assertEquals("Lastbil 2", Utils.getCurrentVehicleFromPreference().getName());

        run("type userNameEditText nobody", "type passwordEditText 1234", "click LogInOkButton");
        s = screen();
        assertTrue(s, s.contains("login_error_text: "));
        run("menu action_settings");
        assertTrue(screen().startsWith("== SettingsActivity"));
        run("click download_button_cancel");

        // A vehicle is chosen, so a valid login goes on to the main screen.
        run("type userNameEditText kontor", "type passwordEditText 4321", "click LogInOkButton");
        assertEquals("kontor", Utils.getCurrentUserFromPreference().getUserName());
        s = screen();
        assertTrue(s, s.startsWith("== StartWorkdayActivity")); // opened by Main

        run("start LogInActivity", "menu action_exit");
        assertFalse(screen().startsWith("== LogInActivity"));
    }
}
