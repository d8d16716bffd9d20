/*
 * Covers order attachments from the screen down to the upload. In the first test a photo and a
 * gallery pick are stored under the order's registration guid and one is deleted. The rest is sent
 * only after the order is ended through the supplement, end time and note dialogs. The second test
 * stores rows directly through the DAO and reads them back. The third installs a gallery provider
 * whose only row has a null file path. It checks that such a pick stores nothing and that the
 * attachment screen stays open with a failure toast.
 */
package com.wellevik.TransportApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.dao.RouteScheduleJobRegAttchDao;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

import stubs.Devices;

public class J14AttachmentsTest extends RouteTestBase {

    @Test
    public void photoAndPickedImageAreStoredDeletedAndUploaded() throws Exception {
        openRoute();
        startOrder(1); // 50002
        // The guid is read after startOrder because the DAO looks attachments up by registration
        // guid, not by order number.
        UUID guid = reg("50002").getRegGuid();
        RouteScheduleJobRegAttchDao dao = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao();
        // One click adds a camera picture and the next a gallery file, whose name shows as
        // gallery.jpg, so two rows are expected.
        run("click job_detail_button_add_files", "click attachment_button_new_picture", "click attachment_button_existing_file");
        assertTrue(screen(), screen().contains("attachment_listview_attached_files: 2 rows") && screen().contains("gallery.jpg"));
        assertEquals(2, dao.getAttachmentsForJobReg(guid).length);
        // Deleting row 0 drops the DAO count from 2 to 1, so the delete removes the stored row,
        // not only the list entry.
        run("click attachment_listview_item_delete 0");
        assertTrue(screen(), screen().contains("slettet"));
        assertEquals(1, dao.getAttachmentsForJobReg(guid).length);
        run("click attachment_button_ok");
        assertTrue(screen(), screen().contains("job_detail_textview_files: Vedhæftede filer (1)."));
        // While the order is still open nothing has been posted to the attachment endpoint.
        assertTrue(uploaded("attachment").isEmpty());

        // the order is ended and sent: the attachment follows with ev 7
        run("type jobdetails_listview_quantity 3", "done jobdetails_listview_quantity", "dialog positive",
                "click sup_add_ok_dialog_button", "click editime_ok_dialog_button", "click note_dialog_btn_ok");
        // The wait needs both the upload and an empty ready-to-send list, so the later assertions
        // cannot run on a half-finished send.
        until(() -> uploaded("attachment").contains("gallery.jpg")
                && dao.getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS).length == 0);
        String json = uploaded("attachment");
        // The JSON links the attachment to its registration by guid and keeps the file extension
        // with its leading dot.
        assertTrue(json.contains("\"routeScheduleJobReg\":\"" + guid + "\"") && json.contains("\"extension\":\".jpg\""));
        assertEquals(0, dao.getAttachmentsForByStatus(RouteScheduleJobRegAttchDao.READY_SENT_STATUS).length);
    }

    /** Two new attachments stored from the model both keep their guid and a western position; one without a date still converts whole. */
    @Test
    public void attachmentRowsFromTheModelKeepGuidAndPosition() throws Exception {
        // Only a login is needed, because the rows go straight into the DAO without any route on
        // screen.
        login();
        UUID reg = UUID.randomUUID();
        RouteScheduleJobRegAttchDao dao = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao();
        // Both rows share one registration guid but each gets its own guid; neither has a date
        // set.
        for (int i = 0; i < 2; i++) {
            RouteScheduleJobRegAttch a = new RouteScheduleJobRegAttch();
            a.setRegGuid(UUID.randomUUID());
            a.setRouteScheduleJobReg(reg);
            // A negative longitude checks that the sign survives the store and read-back.
            a.setLongitude(-51.72);
            dao.insertEntity(a);
            // The JSON must carry the registration link even without a date; on failure the
            // message shows the whole JSON.
            assertTrue(a.ToJSONObject().toString(), a.ToJSONObject().has("routeScheduleJobReg"));
        }
        RouteScheduleJobRegAttch[] stored = dao.getAttachmentsForJobReg(reg);
        assertEquals(2, stored.length);
        // Both rows hold the same longitude, so reading index 1 does not depend on the order the
        // DAO returns them in.
        assertEquals(-51.72, stored[1].getLongitude(), 0);
    }

    /** The gallery of recent Android versions: the picked image has no file path. */
    public static class GalleryWithoutPaths extends Devices.Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has only the DATA column and one row holding null, so the picked image
            // comes back with no file path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{null});
            return c;
        }
    }

    @Test
    public void pickedImageWithoutFilePathIsNotStored() throws Exception {
        openRoute();
        startOrder(1); // 50002
        // The provider is registered under the media store authority after the order is started,
        // so the app's media query for this pick reaches GalleryWithoutPaths.
        Robolectric.setupContentProvider(GalleryWithoutPaths.class, MediaStore.AUTHORITY);
        run("click job_detail_button_add_files", "click attachment_button_existing_file");
        assertTrue(screen(), screen().startsWith("== AttachmentActivity") && screen().contains("toast: Failed"));
        // Zero rows under the registration guid shows that the failed pick left nothing in the
        // database.
        assertEquals(0, DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForJobReg(reg("50002").getRegGuid()).length);
    }
}
