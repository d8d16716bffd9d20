/*
 * Opens the end-day screen, checks its pause spinner's 13 rows and its no-registration text, and
 * checks that cancel finishes it. After a login it opens the container screen, picks a row and
 * presses OK, and checks the result the activity sets.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wellevik.TransportApp.Activity.ContainerActivity;
import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;

public class J27ScreensNothingElseOpensTest extends JobTestBase {

    @Test
    public void endDayAndContainerScreensOpenAndContainerOkReturnsTheChosenNumber() throws Exception {
        Activity endDay = app.start("EndDayActivity");
        String s = screen();
        assertTrue(s, s.contains("end_day_pause_interval_spinner: 13 rows") && s.contains("end_day_no_registration: Afslut uden registrering"));
        run("click end_day_cancel");
        assertTrue(endDay.isFinishing());

        // The container list comes from data.db3, which a login brings.
        login();
        Activity containers = app.start("ContainerActivity");
        s = screen();
        assertTrue(s, s.contains("[0] C-1001") && s.contains("[2] C-1003"));
        // Position 1 is the second row, so with rows [0] C-1001 to [2] C-1003 the expected pick is
        // C-1002.
        run("pick container_listview 1", "click container_btn_ok");
        assertEquals(101, shadowOf(containers).getResultCode());
        assertEquals("C-1002", shadowOf(containers).getResultIntent().getStringExtra(ContainerActivity.JOB_CONTAINER_KEY));
    }
}
