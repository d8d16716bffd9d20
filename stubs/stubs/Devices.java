/*
 * Stand-ins for the device's other apps, which the host (Robolectric) does not have: the camera
 * (writes a small JPEG to the capture's output uri), the gallery (a MediaStore provider whose one
 * picked image has a readable _data path) and the maps app (installed, so the navigation intent
 * resolves). Only what the app's code calls.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class Devices {

    private static final String MAPS = "com.google.android.apps.maps";

    /** Registers the gallery's provider and installs the maps app. */
    public static void install(Context context) {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ComponentName navigation = new ComponentName(MAPS, MAPS + ".Navigation");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(navigation);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        filter.addDataScheme("geo");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(navigation, filter);
    }

    /** The camera: writes a photo to the uri it was handed. */
    public static void takePhoto(Context context, Uri output) throws Exception {
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write(jpeg(Color.ORANGE));
        }
    }

    /** The gallery: the uri of the image the user picks. */
    public static Uri pickImage(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(Color.CYAN));
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build();
    }

    private static byte[] jpeg(Color color) throws Exception {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 32, 24);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The gallery's MediaStore: one image, found by its file path. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{new File(getContext().getCacheDir(), "gallery.jpg").getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
