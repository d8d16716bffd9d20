package com.wellevik.TransportApp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host with the backend stand-in, and drives it by the runner's commands. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected final AppRunner app = new AppRunner();

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** Runs runner commands, one a string. */
    protected void run(String... commands) throws Exception {
        for (String c : commands)
            app.exec(c);
    }

    /** What the screen shows now. */
    protected String screen() {
        return app.show();
    }

    /** First login with the seed's customer, user and password, up to Main. */
    protected void login() throws Exception {
        app.start(null);
        run("type customer_login_customerid 1001", "type customer_login_username driver",
                "type customer_login_password 1234", "click customer_login_LogInOkButton");
        waitFor("== Main");
    }

    /** Settles again until the screen shows the text (bounded), for work that outlasts one settle. */
    protected String waitFor(String text) throws Exception {
        return app.waitFor(text);
    }

    /** Lets background work settle until the check holds (bounded). */
    protected void until(BooleanSupplier check) throws Exception {
        for (int i = 0; i < 30 && !check.getAsBoolean(); i++)
            run("wait");
    }

    /** The bodies the stand-in received for uploads whose file name holds the text, in arrival order. */
    protected String uploaded(String name) {
        StringBuilder all = new StringBuilder();
        File[] files = app.server.dataDir.listFiles();
        Arrays.sort(files);
        try {
            for (File f : files)
                if (f.getName().contains(name))
                    all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return all.toString();
    }

    /** First login, the first vehicle, the day started now: the route screen. */
    protected void startDay() throws Exception {
        login();
        waitFor("vehicle_dialog_spinner");
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button", "click start_day_start_day_btn",
                "click editime_ok_dialog_button");
        waitFor("routelist_listview");
    }

    /** Replaces data.db3 by a data.zip holding it under a folder entry, as ordinary zip tools make it; returns data.db3. */
    protected File dataZipWithAFolderEntry() throws IOException {
        File db = new File(Utils.getApplicationFolder(), "data.db3");
        byte[] data = Files.readAllBytes(db.toPath());
        if (!db.delete())
            throw new IOException("data.db3 not deleted");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(db.getParent(), "data.zip")))) {
            out.putNextEntry(new ZipEntry("db/"));
            out.putNextEntry(new ZipEntry("db/data.db3"));
            out.write(data);
        }
        return db;
    }

    /** Moves a pool order to a vehicle on the stand-in, as the office or another vehicle does. */
    protected void moveFromPool(String vehicle, String id) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "/upload/frompool").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("VEHICLE", vehicle);
        c.setDoOutput(true);
        c.getOutputStream().write(("[{\"Id\":\"" + id + "\"}]").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }
}
