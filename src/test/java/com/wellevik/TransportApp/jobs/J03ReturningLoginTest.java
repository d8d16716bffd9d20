package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class J03ReturningLoginTest extends JobTestBase {

    @Test
    public void returningLoginWithVehicleRefreshesClientDataAndOrders() throws Exception {
        loginAgainWithVehicle();
        // Requests before this index belong to the setup's first login.
        int before = app.server.received.size();
        run("click customer_login_LogInOkButton");
        String s = waitFor("== StartWorkdayActivity");
        assertTrue(s, s.startsWith("== StartWorkdayActivity"));
        List<String> got = new ArrayList<>(app.server.received.subList(before, app.server.received.size()));
        assertTrue(got.toString(), got.containsAll(List.of("GET /subscribe/modules", "GET /download/file/data.zip", "GET /download/getNewOrders")));
    }

    @Test
    public void offlineLoginWithDataGoesStraightToMain() throws Exception {
        loginAgainWithVehicle();
        run("network off");
        System.setProperty("transportapp.settings.url", "http://127.0.0.1:9/subscribe/");
        int before = app.server.received.size();
        run("click customer_login_LogInOkButton");
        String s = waitFor("== StartWorkdayActivity");
        assertTrue(s, s.startsWith("== StartWorkdayActivity"));
        String got = app.server.received.subList(before, app.server.received.size()).toString();
        // Any GET after the click fails the test, and the message lists what was received.
        assertFalse(got, got.contains("GET"));
    }

    /** The server knows no such user (401 for data.zip): the old data.db3 must not let it in. */
    @Test
    public void unknownUserIsRefusedWhenTheDownloadFails() throws Exception {
        loginAgainWithVehicle();
        // Only the user name changes; the password typed during setup stays in its field.
        run("type customer_login_username nobody", "click customer_login_LogInOkButton");
        String s = waitFor("message: ");
        assertTrue(s, s.startsWith("== CustomerLoginActivity") && s.contains("message: " + RuntimeEnvironment.getApplication().getString(R.string.error_code_db_authentication)));
    }

    /** First login, vehicle chosen, then the app started again with the client known. */
    private void loginAgainWithVehicle() throws Exception {
        login();
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button");
        waitFor("== StartWorkdayActivity");
        // start relaunches the app; with the client stored the customer field is gone, so only
        // user and password are typed.
        run("start", "type customer_login_username driver", "type customer_login_password 1234");
        assertFalse(screen().contains("customer_login_customerid"));
    }
}
