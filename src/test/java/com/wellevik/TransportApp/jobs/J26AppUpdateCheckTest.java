/*
 * Starts the day and runs a wait step, then checks three things: the PlayCore log names
 * AppUpdateService, the screen is still Main, and no alert dialog titled "Opdatering" is showing.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.wellevik.TransportApp.JobTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class J26AppUpdateCheckTest extends JobTestBase {

    @Test
    public void mainAsksPlayCoreAndShowsNoUpdateDialogWithoutAStore() throws Exception {
        startDay();
        run("wait");
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("AppUpdateService")));
        assertTrue(screen(), screen().startsWith("== Main"));
        // A dialog that was shown and later dismissed passes; only one still showing fails.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && d instanceof AlertDialog && "Opdatering".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
    }
}
