/*
 * Runs the app under Robolectric from a command script: run reads the lines, exec maps each to a
 * user action and then calls settle, which repeats host until nothing has happened for a quiet
 * spell. The screens list is the shared back stack; open pushes an activity after pausing its
 * caller, and host pops a finishing top screen, hands its result to the caller and resumes it.
 * host also acts for the system, opening this package's started activities, answering camera and
 * image-pick intents through Devices, and running started IntentServices. view and show read only
 * what is visible, an open dialog first.
 */
package com.wellevik.TransportApp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import com.wellevik.TransportApp.Activity.CustomerLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.BackendStub;
import stubs.Devices;

/**
 * The app's start: Robolectric is the host. Starts the backend stand-in, then the launcher activity
 * (or the one a first line "start NAME" names), and runs a command script against it as a user
 * would (see README). Run: mvn -q test -Dtest=AppRunner -Dscript=FILE. Tests drive the app through
 * the same commands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    /** One running activity, with who started it and how, for the result. */
    private static class Screen {
        /**
         * Owns the activity's lifecycle; host tears it down with pause, stop, destroy, and stop
         * uses close.
         */
        ActivityController<? extends Activity> controller;
        /**
         * Null for a screen opened by start; otherwise the activity to resume, and to give the
         * result to when requestCode is 0 or more.
         */
        Activity caller;
        Intent request;
        /**
         * -1 for screens opened by start, so host delivers no result for them.
         */
        int requestCode;
    }

    /**
     * Created by the first start and reused by later ones, so requests it received stay listed
     * across starts.
     */
    public BackendStub server;
    /**
     * The last element is the top screen; open appends and host removes the last one once it
     * finishes.
     */
    public final List<Screen> screens = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // With no script property the test returns at once, so an ordinary test run does nothing
        // here.
        String script = System.getProperty("script");
        if (script == null || script.isEmpty())
            return;
        List<String> lines = Files.readAllLines(new File(script).toPath());
        boolean started = false;
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            // If the first command is not start, the launcher screen opens before it; a later
            // start line opens another screen on top.
            if (!started && !line.startsWith("start")) {
                start(null);
                started = true;
            }
            if (line.startsWith("start")) {
                started = true;
            }
            exec(line);
        }
        // Reached only when every command succeeded; an exception leaves screens open and the
        // server running.
        stop();
    }

    /** Starts the backend stand-in and the named activity (simple name), or the launcher one. */
    public Activity start(String activity) throws Exception {
        if (server == null)
            server = BackendStub.start();
        // Set before the activity is built, so anything read during its setup sees this server's
        // URL.
        System.setProperty("transportapp.settings.url", server.settingsUrl());
        // A picked spinner position reaches the app once, through the real selection (not also the shadow's).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        // Aligns the emulated clock with wall time, so dates the app derives fall on the real day.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        CloseGuard.setEnabled(false);
        network(true);
        Devices.install(app);
        // GPS is on from the start, so GPSTracker.canGetLocation is true on the first screen; the
        // gps command only adds a fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent;
        // Null opens CustomerLoginActivity as the launcher would; a name is looked up in the
        // Activity package, so "start Foo" needs com.wellevik.TransportApp.Activity.Foo.
        if (activity == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, CustomerLoginActivity.class);
        } else {
            intent = new Intent(app, Class.forName("com.wellevik.TransportApp.Activity." + activity));
        }
        // No caller and requestCode -1: when this screen finishes there is nobody to resume or to
        // give a result to.
        return open(intent, null, -1);
    }

    /** Closes the running screens, as the host does when the app ends, and stops the stand-in. */
    public void stop() throws Exception {
        // Closes from the top down, the reverse of the order of opening.
        for (int i = screens.size() - 1; i >= 0; i--)
            screens.get(i).controller.close();
        screens.clear();
        if (server != null)
            server.stop();
    }

    /** Runs one script command. */
    public void exec(String line) throws Exception {
        // At most three words, so the third keeps its spaces: "type name Anna Berg" gives id name
        // and text "Anna Berg".
        String[] w = line.trim().split("\\s+", 3);
        String a1 = w.length > 1 ? w[1] : "";
        String rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "start": start(a1.isEmpty() ? null : a1); break;
            case "type": type(a1, rest); break;
            // Without a count, the first shown view with that id (index 0) is clicked.
            case "click": click(a1, rest.isEmpty() ? 0 : Integer.parseInt(rest)); break;
            case "done": ((TextView) view(a1, 0)).onEditorAction(EditorInfo.IME_ACTION_DONE); break;
            case "pick": pick(a1, Integer.parseInt(rest), false); break;
            case "longpick": pick(a1, Integer.parseInt(rest), true); break;
            case "menu": menu(a1); break;
            case "dialog": dialog(a1, rest); break;
            case "back": back(); break;
            // The text is the whole rest of the line after "wait", spaces included, not the third
            // word.
            case "wait": waitFor(line.substring(4).trim()); break;
            case "alarms": alarms(a1); break;
            // Moves the looper's clock on by that many minutes, running the delayed messages that
            // fall due in that span.
            case "later": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Long.parseLong(a1))); break;
            case "gps": gps(Double.parseDouble(a1), Double.parseDouble(rest)); break;
            case "network": network(a1.equals("on")); break;
            case "show": System.out.print(show()); break;
            case "server": server.received.forEach(System.out::println); break;
            case "log": log(new File(Utils.getApplicationFolder())); break;
            default: throw new IllegalArgumentException("unknown command: " + line);
        }
        // Each command, show and server included, ends with a settle, so its effects are done
        // before the next line runs.
        settle();
    }

    // ---- the user's actions

    public void type(String id, String text) {
        ((TextView) view(id, 0)).setText(text);
    }

    public void click(String id, int nth) {
        View v = view(id, nth);
        // A CompoundButton can return false from performClick yet still toggle, so only other
        // views that refuse the click fail.
        if (!v.performClick() && !(v instanceof CompoundButton))
            throw new IllegalStateException(id + " did not take the click");
    }

    public void pick(String id, int position, boolean longPress) {
        AdapterView<?> list = (AdapterView<?>) view(id, 0);
        // Spinners take the position as a selection; other lists get a row click or long click.
        if (list instanceof AbsSpinner) {
            list.setSelection(position);
            return;
        }
        // Child views exist only for visible rows, hence the shift by the first visible position;
        // a row off screen gives null here.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long itemId = list.getAdapter().getItemId(position);
        // With no item long-click listener the row view's own long click is used instead.
        if (longPress && list.getOnItemLongClickListener() == null)
            row.performLongClick();
        else if (longPress)
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, itemId);
        else
            list.performItemClick(row, position, itemId);
    }

    public void menu(String id) {
        // clickMenuItem returns false when the activity did not handle the item, which fails the
        // command.
        if (!shadowOf(top()).clickMenuItem(id(id)))
            throw new IllegalStateException("menu item not handled: " + id);
    }

    /** "dialog positive|negative|neutral", or "dialog item N" for a list dialog. */
    public void dialog(String which, String arg) {
        Dialog d = openDialog();
        if (d == null)
            throw new IllegalStateException("no dialog is open");
        if (which.equals("item")) {
            shadowOf((AlertDialog) d).clickOnItem(Integer.parseInt(arg));
            return;
        }
        // Any word other than positive or negative selects the neutral button.
        int b = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        ((AlertDialog) d).getButton(b).performClick();
    }

    public void back() {
        // An open dialog takes the back press before the activity, as on a device.
        Dialog d = openDialog();
        if (d != null)
            d.onBackPressed();
        else
            top().onBackPressed();
    }

    /** Settles until the screen shows the text (bounded), for work that outlasts one settle. */
    public String waitFor(String text) throws Exception {
        // At most 30 settles; if the text never appears nothing fails, and the last screen text is
        // returned.
        for (int i = 0; i < 30 && !show().contains(text); i++)
            settle();
        return show();
    }

    /** Fires the scheduled alarms (those whose receiver's name contains the filter, if given). */
    public void alarms(String filter) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Copied so receivers that schedule or cancel alarms do not disturb the loop; fired alarms
        // are not removed here, so a second alarms command fires them again.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            ComponentName c = intent.getComponent();
            // Alarms without a component are skipped; with no argument the filter is empty and
            // each named receiver matches.
            if (c == null || !c.getClassName().contains(filter))
                continue;
            System.out.println("alarm: " + c.getShortClassName());
            // A new receiver is built by reflection with its no-argument constructor and given the
            // application context.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(c.getClassName()).getDeclaredConstructor().newInstance();
            receiver.onReceive(app, intent);
            settle();
        }
    }

    public void gps(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Re-enables GPS first so the fix is delivered even if the provider was turned off
        // meanwhile.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // Time and elapsed-realtime are set so the fix looks current to code that checks its age.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears every network first, so on and off both start from the same empty state.
        shadowOf(cm).clearAllNetworks();
        if (on) {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // Set directly so getTypeName reports WIFI for this network.
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
        }
        // Any network still without a type name is named MOBILE; when off, each one is marked
        // disconnected.
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            if (n.getTypeName() == null)
                ReflectionHelpers.setField(n, "mTypeName", "MOBILE");
            if (!on)
                shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Prints the app's own log files. */
    private static void log(File f) throws Exception {
        // Walks folders recursively and prints only files whose names contain no dot.
        if (f.isDirectory())
            for (File c : f.listFiles())
                log(c);
        else if (!f.getName().contains("."))
            Files.readAllLines(f.toPath()).forEach(System.out::println);
    }

    // ---- the host's part

    /** Runs the main looper and the host until nothing happens for a while (bounded). */
    public void settle() throws Exception {
        // settle.max (default 20000 ms) caps the whole wait; settle.quiet (default 600 ms) is how
        // long host must report nothing. Example: host busy for 1 s, then idle, ends after about
        // 1.6 s.
        long end = System.currentTimeMillis() + Long.getLong("settle.max", 20000);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < Long.getLong("settle.quiet", 600)) {
            if (host())
                quietSince = System.currentTimeMillis();
            // Sleeps in real time between rounds so the app's other threads can progress.
            Thread.sleep(10);
        }
    }

    private boolean host() throws Exception {
        boolean busy = false;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs every due message; idleFor then moves the looper clock 20 ms each round, so delayed
        // posts fall due as settle loops.
        if (!looper.isIdle()) {
            looper.idle();
            busy = true;
        }
        looper.idleFor(Duration.ofMillis(20));
        // Another runnable thread with the app's classes on its stack counts as busy, which keeps
        // settle waiting for background work.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE
                    && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.wellevik.")))
                busy = true; // the app's own work in another thread
        Activity top = top();
        // At most one started activity is handled per round; the next is taken on a later round.
        ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            busy = true;
            Intent i = started.intent;
            ComponentName c = i.getComponent();
            // Activities of this package open as a new screen on top, with the caller and request
            // code kept for the result.
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                open(i, top, started.requestCode);
            } else {
                System.out.println("intent for another app: " + i + (i.getData() != null ? " " + i.getData() : ""));
                // Foreign intents are printed; camera and image pick get RESULT_OK at once through
                // Devices, any other foreign intent gets no result.
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
                    Devices.takePhoto(app, i.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                    shadowOf(top).receiveResult(i, Activity.RESULT_OK, null);
                } else if (Intent.ACTION_PICK.equals(i.getAction())) {
                    shadowOf(top).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Devices.pickImage(app)));
                }
            }
        }
        // One started IntentService per round is built and given its start command.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            busy = true;
            IntentService s = (IntentService) Robolectric.buildService(
                    Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class), service).create().get();
            s.onStartCommand(service, 0, 1);
        }
        // Only the top screen is checked, so a finishing screen lower down is popped once it
        // becomes top.
        if (!screens.isEmpty() && top().isFinishing()) {
            busy = true;
            Screen s = screens.remove(screens.size() - 1);
            // Result code and data are read before the controller destroys the activity.
            int code = shadowOf(s.controller.get()).getResultCode();
            Intent data = shadowOf(s.controller.get()).getResultIntent();
            s.controller.pause().stop().destroy();
            // A result goes only to a caller still alive that asked for one with a request code of
            // 0 or more.
            if (s.caller != null && !s.caller.isFinishing()) {
                if (s.requestCode >= 0)
                    shadowOf(s.caller).receiveResult(s.request, code, data);
                if (!s.caller.isFinishing()) // as the host: a caller that finished on the result is not resumed
                    screen(s.caller).controller.resume();
            }
        }
        return busy;
    }

    private Activity open(Intent intent, Activity caller, int requestCode) throws Exception {
        // The caller is paused before the new screen is set up, as the host orders it.
        if (caller != null)
            screen(caller).controller.pause();
        Screen s = new Screen();
        s.caller = caller;
        s.request = intent;
        s.requestCode = requestCode;
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        s.controller = Robolectric.buildActivity(cls, intent);
        // Added before setup, so top() already returns this screen while its creation runs.
        screens.add(s);
        s.controller.setup();
        return s.controller.get();
    }

    /**
     * Matches by identity; an activity not on the stack fails with an exception.
     */
    private Screen screen(Activity a) {
        for (Screen s : screens)
            if (s.controller.get() == a)
                return s;
        throw new IllegalStateException("not a running screen: " + a);
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    // ---- looking at the screen

    public Dialog openDialog() {
        // Only the latest dialog counts: once it is dismissed this returns null even while an
        // older one still shows.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public int id(String name) {
        // App ids come first, then framework ids such as list.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0)
            id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0)
            throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The nth shown view with that id ("id:n" names the nth), in the open dialog first, then on the current screen. */
    public View view(String name, int nth) {
        // A ":n" suffix overrides nth: "save:1" gives the second shown save view.
        String[] n = name.split(":");
        if (n.length > 1)
            nth = Integer.parseInt(n[1]);
        int id = id(n[0]);
        List<View> found = new ArrayList<>();
        Dialog d = openDialog();
        // Dialog views are collected first, so index 0 is in the dialog when one is open.
        if (d != null)
            collect(d.getWindow().getDecorView(), id, found);
        collect(top().getWindow().getDecorView(), id, found);
        if (found.size() <= nth)
            throw new IllegalStateException("no shown view " + name + " #" + nth + " on " + top().getClass().getSimpleName());
        return found.get(nth);
    }

    private static void collect(View v, int id, List<View> found) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v.getId() == id)
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** What the screen shows: the activity, its texts by view id, the open dialog, toast, notifications. */
    public String show() {
        StringBuilder out = new StringBuilder("== " + (top() == null ? "(no screen)" : top().getClass().getSimpleName()) + "\n");
        if (top() != null)
            texts(top().getWindow().getDecorView(), out);
        Dialog d = openDialog();
        if (d != null) {
            out.append("dialog:\n");
            // List dialog items are printed with indices that match "dialog item N".
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                CharSequence[] items = shadowOf((AlertDialog) d).getItems();
                for (int i = 0; items != null && i < items.length; i++)
                    out.append("  item ").append(i).append(": ").append(items[i]).append('\n');
            }
            texts(d.getWindow().getDecorView(), out);
        }
        // Reports the last toast shown so far, whether or not it would still be on screen.
        if (ShadowToast.getLatestToast() != null)
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        return out.toString();
    }

    private void texts(View v, StringBuilder out) {
        if (!v.isShown())
            return;
        // Lists and spinners print a row count and each row's texts instead of recursing into
        // their children.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            out.append("  ").append(name(v)).append(": ").append(count).append(" rows").append(list instanceof AbsSpinner ? ", selected " + list.getSelectedItemPosition() : "").append('\n');
            for (int i = 0; i < count; i++) {
                // Spinner rows, and list rows off screen, have no child view here, so the adapter
                // builds one for the listing.
                View row = list instanceof AbsSpinner ? null : list.getChildAt(i - list.getFirstVisiblePosition());
                if (row == null)
                    row = list.getAdapter().getView(i, null, list);
                StringBuilder r = new StringBuilder();
                rowTexts(row, r);
                out.append("    [").append(i).append("]").append(r).append('\n');
            }
            return;
        }
        // Empty labels are skipped, but an empty EditText still prints, so a blank input shows in
        // the output.
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v instanceof EditText))
            out.append("  ").append(name(v)).append(": ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static void rowTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Each TextView adds " text |", giving a row such as "[0] Alpha | 12 |".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(' ').append(((TextView) v).getText()).append(" |");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                rowTexts(((ViewGroup) v).getChildAt(i), out);
    }

    private String name(View v) {
        try {
            // Views without an id print as "-", and an id with no resource entry as "#" and the
            // number.
            return v.getId() == View.NO_ID ? "-" : app.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }
}
