package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.sync.UnzipManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

public class J02FirstLoginTest extends JobTestBase {

    @Test
    public void firstLoginFetchesClientAndDataThenOpensRoutes() throws Exception {
        login();
        String s = screen();
        assertTrue(s, s.startsWith("== Main") && s.contains("routelist_listview") && s.contains("date_end_of_week"));
        // The client lookup by customer number must come first and the data archive download
        // second; later requests are not checked.
        assertEquals(Arrays.asList("GET /subscribe/auth/1001", "GET /download/file/data.zip"), app.server.received.subList(0, 2));
        assertEquals(app.server.baseUrl(), Utils.getCustomerUrl());
        assertTrue(new File(Utils.getApplicationFolder(), "data.db3").exists());
        assertEquals("driver", Utils.getCurrentUserFromPreference().getUserName());
    }

    @Test
    public void downloadedDataWithAFolderEntryIsUnpacked() throws Exception {
        login();
        File db = dataZipWithAFolderEntry();
        // The helper deleted data.db3, so it exists again only if the entry db/data.db3 is
        // unpacked into the application folder itself, past the folder entry db/ before it.
        UnzipManager.handleZipping(1, new Handler(Looper.getMainLooper()), "data", -1);
        assertTrue(db.exists());
    }

    @Test
    public void missingFieldUnknownCustomerAndWrongPasswordEachShowTheirDialog() throws Exception {
        app.start(null);
        // No customer number is typed, so the first dialog must be the missing-number one.
        run("type customer_login_username driver", "type customer_login_password 1234", "click customer_login_LogInOkButton");
        assertDialog(R.string.error_login_credentials_missing_title, R.string.error_login_customernumber_missing_message);
        run("dialog positive", "type customer_login_customerid 9999", "click customer_login_LogInOkButton");
        assertDialog(R.string.error_clientsettings_no_user_title, R.string.error_clientsettings_no_user_message);
        // The right customer with a wrong password keeps the credentials title but carries the
        // authentication message.
        run("dialog positive", "type customer_login_customerid 1001", "type customer_login_password 4321", "click customer_login_LogInOkButton");
        assertDialog(R.string.error_login_credentials_missing_title, R.string.error_code_db_authentication);
        // After all three refusals the app is still on the customer login screen.
        assertTrue(screen().startsWith("== CustomerLoginActivity"));
    }

    private void assertDialog(int title, int message) throws Exception {
        // waitFor returns the screen once the message shows; the title and message must then be
        // consecutive lines under dialog:, so a dialog with another title fails.
        String s = waitFor("message: " + text(message));
        assertTrue(s, s.contains("dialog:\n  alertTitle: " + text(title) + "\n  message: " + text(message)));
    }

    /**
     * Resolves the string through the Robolectric application, so expected texts follow the app's
     * own resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
