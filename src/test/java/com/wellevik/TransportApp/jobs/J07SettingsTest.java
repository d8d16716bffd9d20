/*
 * Covers the settings screen: changing the download user, downloading and unpacking data, clearing
 * the chosen vehicle, unpacking an archive with a folder entry, and a download that keeps running
 * while the activity is recreated. Each download test deletes data.db3 first, so its presence
 * afterwards proves the archive was fetched and unpacked again.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.sync.UnzipRunnable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

public class J07SettingsTest extends JobTestBase {

    @Test
    public void settingsDownloadsAndUnpacksDataSetsDownloadUserAndClearsVehicle() throws Exception {
        login();
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button");
        waitFor("== StartWorkdayActivity");
        // The stored download user is cleared before the new one is typed and confirmed, so the
        // stored kontor can only come from this dialog.
        run("start SettingsActivity", "click settings_clear_downloaduser_btn", "type download_username kontor", "type download_password 4321",
                "click download_ok_dialog_button");
        assertEquals("kontor", Utils.getDownloadCredentialsFromPreference().getUserName());

        File db = new File(Utils.getApplicationFolder(), "data.db3");
        assertTrue(db.delete());
        run("click download_data_radio", "click download_button_ok");
        String s = waitFor(RuntimeEnvironment.getApplication().getString(R.string.download_finished_message));
        assertTrue(s, s.contains("downloadStatusText: " + RuntimeEnvironment.getApplication().getString(R.string.unzip_statusText_finished)));
        // the second request asks from the end of the first (DOWNLOADED_SIZE) and gets nothing more
        assertEquals(2, Collections.frequency(app.server.received, "GET /download/file/data"));
        assertTrue(db.exists());

        // The first dialog positive confirms the dialog left open after the download; the second
        // confirms clearing the vehicle.
        run("dialog positive", "click settings_clear_vehicle_btn", "dialog positive");
        assertNull(Utils.getCurrentVehicleFromPreference());
    }

    @Test
    public void archiveWithAFolderEntryIsUnpacked() throws Exception {
        login();
        File db = dataZipWithAFolderEntry();
        // Runs the unpacking directly on the test thread; the following wait lets any work it
        // posted settle before the file is checked.
        new UnzipRunnable(RuntimeEnvironment.getApplication(), "data").run();
        run("wait");
        assertTrue(db.exists());
    }

    @Test
    public void turningTheScreenKeepsTheDownloadRunning() throws Exception {
        login();
        run("start SettingsActivity", "click download_data_radio");
        File db = new File(Utils.getApplicationFolder(), "data.db3");
        assertTrue(db.delete());
        // The click and the recreation go through the top activity directly, with nothing run
        // between them, so the screen is turned while the download is still going.
        app.top().findViewById(R.id.download_button_ok).performClick(); // the download runs on its thread
        app.top().recreate(); // while the screen is turned
        String s = waitFor(RuntimeEnvironment.getApplication().getString(R.string.download_finished_message));
        assertTrue(db.exists());
        // the turned screen shows how it ended
        assertTrue(s, s.contains("downloadStatusText: " + RuntimeEnvironment.getApplication().getString(R.string.unzip_statusText_finished)));
    }
}
