/*
 * Shows a dialog-sized window listing the photo attachments of one route schedule job
 * registration, whose UUID arrives as the first element of a string-array extra. The user can take
 * a new photo with the camera app into the app's image folder, or pick an existing JPEG image.
 * Either way, onActivityResult checks the file can be read, inserts a RouteScheduleJobRegAttch row
 * through the DAO and appends it to the list adapter. The list's delete buttons share the same
 * click listener as the window's buttons. The generated photo name is kept in instance state so a
 * camera result can still find its file if the activity was recreated.
 */
package com.wellevik.TransportApp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.GPSTracker;
import com.wellevik.TransportApp.Utils;
import com.wellevik.TransportApp.adapter.attachmentAdapter;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteScheduleJobRegAttch;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.UUID;

public class AttachmentActivity extends  Activity{

    private ListView mAddedFiles;
    private LinearLayout mNewImage;
    private LinearLayout mExistingFile;
    private Button mOk;
    /**
     * Registration every new attachment is linked to; it stays null when no usable extra arrives,
     * and then no adapter is created.
     */
    private UUID mRouteScheduleJobReg;
    /**
     * File name chosen before the camera is launched and read back in onActivityResult to locate
     * the photo the camera wrote.
     */
    private String mImageName;
    public static final String ACTIVITY_KEY = "activitykey";
    private attachmentAdapter mAttachmentAdapter;
    private GPSTracker mTracker;
    private static final String PICTURE_NAME_KEY = "picturenamekey";
    /**
     * Request code for camera capture; it differs from PICK_IMAGE so onActivityResult can tell the
     * two results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 101;
    public static final int PICK_IMAGE = 101010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sizes the window from the physical screen diagonal; e.g. 1080x1920 px at 420 dpi gives
        // 2.57 by 4.57 inches, a diagonal of about 5.2, so the smaller-device branch yields
        // 972x1728 px.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        int w;
        int h;
        float yInches = displaymetrics.heightPixels/displaymetrics.ydpi;
        float xInches = displaymetrics.widthPixels/displaymetrics.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        if (diagonalInches >= 6.5) {
            // 6.5inch device or bigger
            h = (int) (height*0.7F);
            w = (int) (width*0.6F);
        } else {
            // smaller device
            h = (int) (height*0.9F);
            w = (int) (width*0.9F);
        }

        setContentView(R.layout.attachment_activity);
        // The size is applied after setContentView so the window keeps it instead of the default
        // full-screen layout.
        getWindow().setLayout(w, h);

        mAddedFiles = (ListView) findViewById(R.id.attachment_listview_attached_files);
        mNewImage = (LinearLayout) findViewById(R.id.attachment_button_new_picture);
        mExistingFile = (LinearLayout) findViewById(R.id.attachment_button_existing_file);
        mOk = (Button) findViewById(R.id.attachment_button_ok);
        mOk.setOnClickListener(clickListener);
        mNewImage.setOnClickListener(clickListener);
        mExistingFile.setOnClickListener(clickListener);

        if (mTracker == null){
            // The tracker is created once here and only read when an attachment is stamped with
            // coordinates.
            mTracker = new GPSTracker(getApplicationContext());
        }

        if (getIntent().getExtras() != null){
            // Only the first array element is used; UUID.fromString throws
            // IllegalArgumentException if that string is not a valid UUID.
            String[] routesscheduleregarr = getIntent().getExtras().getStringArray("routeschedulejobregparcelkey");
            if (routesscheduleregarr != null && routesscheduleregarr.length > 0){
                String regID = routesscheduleregarr[0];
                if (regID != null){
                    mRouteScheduleJobReg = UUID.fromString(regID);
                }
            }
        }

        if (savedInstanceState != null){
            // Restores the pending photo name so a camera result delivered after recreation still
            // points at the right file.
            mImageName = savedInstanceState.getString(PICTURE_NAME_KEY);
        }

        if (mRouteScheduleJobReg != null) {
            // The adapter receives this activity's click listener, so delete buttons inside list
            // items are dispatched by the same switch below.
            RouteScheduleJobRegAttch[] attachments = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().getAttachmentsForJobReg(mRouteScheduleJobReg);
            mAttachmentAdapter = new attachmentAdapter(attachments, clickListener);
            mAddedFiles.setAdapter(mAttachmentAdapter);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view, dispatching on the view id.
            switch (v.getId()){
                case R.id.attachment_button_new_picture:
                    // The name is derived from the registration id and stored before launching the
                    // camera, because the capture result carries no file name.
                    mImageName = Utils.generateImageName(mRouteScheduleJobReg.toString());
                    openCameraActivity(mImageName);
                    break;
                case R.id.attachment_button_existing_file:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    // The picker is limited to the image/jpg MIME type; its result arrives under
                    // PICK_IMAGE.
                    pickIntent.setType("image/jpg");
                    startActivityForResult(pickIntent, PICK_IMAGE);
                    break;
                case R.id.attachment_button_ok:
                    AttachmentActivity.this.finish();
                    break;
                case R.id.attachment_listview_item_delete:
                        // The delete button's tag is read as the list index of the attachment to
                        // remove.
                        int index = (int) v.getTag();
                        RouteScheduleJobRegAttch attach = (RouteScheduleJobRegAttch) mAttachmentAdapter.getItem(index);
                        // The database row is deleted first, and the adapter is changed only on
                        // success so the list matches the stored rows.
                        boolean success = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().Delete(attach);
                        if(success) {
                            mAttachmentAdapter.removeFile(index);
                            mAttachmentAdapter.notifyDataSetChanged();

                            // The text after the last '/' of the stored path is shown as the file
                            // name; when it is null the toast text is empty.
                            String name = Utils.getLastSplit(attach.getFilePath(), '/');
                            Toast.makeText(AttachmentActivity.this, name != null ? name  + " " +  getString(R.string.deleted) : "", Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(AttachmentActivity.this, "Failed to delete", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only stored when a photo name exists, so nothing is restored before the first capture.
        if (mImageName != null)
            outState.putString(PICTURE_NAME_KEY, mImageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case CAMERA_REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK){
                    // Each failed check along this chain (result not OK, no name, missing file)
                    // ends in a "Failed" toast.
                    if (mImageName != null) {
                        File filePath = new File(Utils.getImageFolder(), mImageName);
                        if (filePath.exists()) {
                            boolean success = false;
                            try {
                                // Reading a single byte shows the camera really wrote a readable
                                // file; an IOException leaves success false and nothing is
                                // inserted.
                                RandomAccessFile file = new RandomAccessFile(filePath, "r");
                                byte[] buf = new byte[1];
                                file.read(buf);
                                file.close();
                                success = true;
                            }
                            catch (IOException e) {
                                // file is not readable
                            }

                            if (success) {
                                RouteScheduleJobRegAttch att = new RouteScheduleJobRegAttch();
                                // Each attachment gets a new random GUID and the current time as
                                // its registration date.
                                att.setRegGuid(UUID.randomUUID());
                                att.setRegDate(Calendar.getInstance().getTime());
                                // Coordinates come from the tracker when it can supply a location;
                                // otherwise latitude and longitude are stored as 0.
                                if (mTracker.canGetLocation()){
                                    Location lokation = mTracker.getLocation();
                                    att.setLatitude(lokation.getLatitude());
                                    att.setLongitude(lokation.getLongitude());
                                }
                                else{
                                    att.setLatitude(0);
                                    att.setLongitude(0);
                                }
                                // The stored path is the image folder plus separator plus name,
                                // the same file openCameraActivity told the camera to write.
                                att.setFilePath(Utils.getImageFolder()  + File.separator + mImageName);
                                att.setExtension(Utils.getExtension(mImageName));
                                att.setRouteScheduleJobReg(mRouteScheduleJobReg);
                                // Insert returns the new row id, and a negative value means
                                // failure; the id is narrowed to int for the model.
                                long id = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().Insert(att);
                                if (id >= 0){
                                    att.setId((int) id);
                                    Toast.makeText(AttachmentActivity.this, mImageName + " Gemt", Toast.LENGTH_LONG).show();
                                    // The new row is appended to the adapter instead of reloading
                                    // all attachments from the database.
                                    mAttachmentAdapter.insertFile(att);
                                    mAttachmentAdapter.notifyDataSetChanged();
                                }
                                else
                                    Toast.makeText(AttachmentActivity.this, "Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                            Toast.makeText(AttachmentActivity.this, "Failed", Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(AttachmentActivity.this, "Failed", Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(AttachmentActivity.this, "Failed", Toast.LENGTH_LONG).show();

                break;
            case PICK_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker returns a content URI; the stored attachment needs a filesystem
                    // path.
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column supplies a filesystem path for the picked content
                    // URI. Without a cursor or a path nothing is stored.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath = null;
                    if (c != null && c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (c != null)
                        c.close();
                    if (picturePath == null) {
                        Toast.makeText(AttachmentActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        break;
                    }
                    File f = new File(picturePath);
                    if(f.exists()) {
                        boolean success = false;
                        try {
                            RandomAccessFile file = new RandomAccessFile(f, "r");
                            byte[] buf = new byte[1];
                            file.read(buf);
                            file.close();
                            success = true;
                        }
                        catch (IOException e) {
                            // file is not readable
                        }

                        if (success) {
                            RouteScheduleJobRegAttch att = new RouteScheduleJobRegAttch();
                            att.setRegGuid(UUID.randomUUID());
                            att.setRegDate(Calendar.getInstance().getTime());
                            if (mTracker.canGetLocation()){
                                Location lokation = mTracker.getLocation();
                                att.setLatitude(lokation.getLatitude());
                                att.setLongitude(lokation.getLongitude());
                            }
                            else{
                                att.setLatitude(0);
                                att.setLongitude(0);
                            }

                            // The picked image's own path is stored; the file is not copied into
                            // the image folder.
                            att.setFilePath(picturePath);
                            // The extension is taken from the picked file's name, not from the
                            // MIME type.
                            att.setExtension(Utils.getExtension(f.getName()));
                            att.setRouteScheduleJobReg(mRouteScheduleJobReg);
                            long id = DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().Insert(att);
                            if (id >= 0){
                                att.setId((int) id);
                                Toast.makeText(AttachmentActivity.this, f.getName() + " Gemt", Toast.LENGTH_LONG).show();
                                mAttachmentAdapter.insertFile(att);
                                mAttachmentAdapter.notifyDataSetChanged();
                            }
                            else
                                Toast.makeText(AttachmentActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the image folder if missing, wraps the target file in a FileProvider content URI so
     * the camera app may write to it, and launches capture with that URI as EXTRA_OUTPUT; the
     * result is handled under CAMERA_REQUEST_CODE.
     */
    private void openCameraActivity(String imageName) {
        File folder = new File(Utils.getImageFolder());
        if (!folder.exists())
            folder.mkdirs();

        File file = new File(folder, imageName);

        Uri outputImageUri = FileProvider.getUriForFile(this, "com.elrodor.TransportApp.provider", file);
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputImageUri);
        startActivityForResult(imageIntent, CAMERA_REQUEST_CODE);
    }
}
