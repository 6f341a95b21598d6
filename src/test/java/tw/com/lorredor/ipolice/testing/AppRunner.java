/*
 * Scripts one session of the app under Robolectric, reading its settings from system properties.
 * run() opens the launcher activity, then handles each step in turn. For each step it acts on the
 * showing dialog's window, or else on the current activity's window, and then calls settle().
 * settle() is the shared pump: it runs the main looper, starts and stops services through
 * followServices(), and swaps in any activity of the app's own package that the screen started. It
 * then lays out, prints and saves the screen. The activity, the screen counter, the last fix time
 * and the service map carry over from step to step, so each step acts on the screen the previous
 * one left.
 */
package tw.com.lorredor.ipolice.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): runs the app under Robolectric against stubs/server, opens the launcher (or
 * -Dipolice.activity) with its permissions granted and the GPS on, then takes the comma-separated steps of
 * -Dipolice.clicks: an id name clicks that view ("android:button1" a dialog button), "id=text" types into it,
 * "@row=N" clicks row N of the list on screen, "@location=lat lon" moves the device (15 s later), "@sms=id" types
 * the code of the last text the server sent into that field, "@launch" starts the launcher again. It starts and stops
 * the services the app starts and stops, prints the visible texts after each step and saves a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends ServerTest {
    /**
     * The screen the steps act on. open() replaces it, and so does settle() whenever the app
     * starts one of its own activities; older activities stay created but are no longer driven.
     */
    private Activity activity;
    /**
     * Names the saved screens. settle() uses it and then increments it, so opening the launcher
     * writes step0.png, the first step writes step1.png, and so on.
     */
    private int step;
    private long lastFix;
    /**
     * Running services by class name. A service is created on its first start and reused on later
     * starts, and a stop removes it and destroys it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Unset properties fall back to the launch page and to no steps, which just opens the app
        // and saves one screen.
        String launcher = System.getProperty("ipolice.activity", "tw.com.lorredor.ipolice.page.AppLaunchPage");
        String steps = System.getProperty("ipolice.clicks", "");
        // the user answers yes to the permission prompts, and the GPS is on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        // Kept for the whole run so that @location steps can feed fixes to the same manager.
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // open() loads the class named in the component and ignores the package given here;
        // settle() compares started activities against activity.getPackageName() instead.
        open(new Intent().setClassName("tw.gov.ntpc.www.iPolice", launcher));
        // Splitting on commas means a typed text or coordinate cannot contain a comma itself;
        // blank pieces from ",," or an empty property are skipped.
        for (String step : steps.split(",")) {
            if (step.isBlank()) continue;
            System.out.println("== " + step);
            // A new launcher instance is built and settled, and the dialog lookup below is
            // skipped.
            if (step.equals("@launch")) {
                open(new Intent().setClassName("tw.gov.ntpc.www.iPolice", launcher));
                continue;
            }
            // A dialog that is still showing takes precedence, so ids and lists are looked up in
            // its window; if the latest dialog is dismissed, the lookup falls back to the
            // activity.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            // "@location=25.01 121.459" gives substring(10) = "25.01 121.459", which is split on
            // one space into latitude and then longitude; a missing part throws.
            if (step.startsWith("@location=")) {
                // the device takes its time to move there: the app passes on no fix within 15 s of the last one, on
                // the clock (real time) or on the device's uptime (Robolectric's)
                Thread.sleep(Math.max(0, lastFix + 15_000 - System.currentTimeMillis()));
                // idleFor also runs every main-looper task that falls due within those 15 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                // This is taken after the wait, so the next move counts its 15 s from this fix.
                lastFix = System.currentTimeMillis();
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(step.substring(10).split(" ")[0]));
                location.setLongitude(Double.parseDouble(step.substring(10).split(" ")[1]));
                // The fix carries a time on both clocks, the wall clock and Robolectric's uptime,
                // which the comment above says the app checks.
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                // A fixed 5 m accuracy.
                location.setAccuracy(5f);
                shadowOf(locationManager).simulateLocation(location);
            } else if (step.startsWith("@row=")) {
                // Only shown views under the chosen root are searched, so a list inside a showing
                // dialog is found before any list behind it.
                View list = findList(root);
                if (list == null) throw new AssertionError("no list on screen");
                // An adapter position: for an AbsListView the row view is built fresh with getView
                // and no convertView, and that view is handed to the item-click listener.
                int row = Integer.parseInt(step.substring(5));
                // For a RecyclerView, the row's holder must already be bound, because the click
                // goes to that holder's itemView.
                if (list instanceof AbsListView) {
                    AbsListView listView = (AbsListView) list;
                    listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, listView.getItemIdAtPosition(row));
                } else {
                    ((RecyclerView) list).findViewHolderForAdapterPosition(row).itemView.performClick();
                }
            } else {
                // "@sms=code" takes the id after the prefix; any other step takes the text before
                // its first "=", so "name=abc" gives "name" and a plain "btnNext" stays whole.
                String id = step.startsWith("@sms=") ? step.substring(5) : step.split("=", 2)[0];
                // "android:button1" splits into the package "android" and the name "button1"; an
                // id without a colon is looked up in the app's own package.
                String[] name = id.contains(":") ? id.split(":") : new String[]{activity.getPackageName(), id};
                // If the name is unknown, or its view is hidden, find returns null and the step
                // fails just below.
                View view = find(root, activity.getResources().getIdentifier(name[1], "id", name[0]));
                if (view == null) throw new AssertionError("no view " + id + " on screen");
                if (step.startsWith("@sms=")) {
                    // Uses the last entry of the server's sms state and strips every non-digit
                    // from its Message, so "code 123456 ok" becomes "123456".
                    List<JsonObject> sms = server.state("sms", null);
                    ((TextView) view).setText(sms.get(sms.size() - 1).get("Message").getAsString().replaceAll("\\D", ""));
                } else if (step.contains("=")) ((TextView) view).setText(step.split("=", 2)[1]);
                else view.performClick();
            }
            // Every step, whether a click, a typed text, a row or a move, ends with a settled,
            // printed and saved screen.
            settle();
        }
    }

    /** The first shown list (ListView, GridView or RecyclerView). */
    private static View findList(View view) {
        // A hidden view ends the search of its whole subtree, and the first list found depth first
        // in child order wins; the children of a list are not searched.
        if (!view.isShown()) return null;
        if (view instanceof AbsListView || view instanceof RecyclerView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void open(Intent intent) throws Exception {
        // The intent must name an Activity subclass on the test classpath, or asSubclass throws
        // ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible before
        // the first settle.
        activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
    }

    /** Lets requests finish, follows the activities the screen starts, then prints and saves the screen. */
    private void settle() throws Exception {
        // Each of the 60 rounds advances the looper clock 100 ms through waitUntil, whose
        // condition is already true, and then sleeps 50 ms, so at least 6 s of looper time and 3 s
        // of real time pass.
        for (int i = 0; i < 60; i++) {
            waitUntil(() -> true);
            Thread.sleep(50);
            // Services are followed in every round, so a service started by a page runs before the
            // next round.
            followServices();
            // getNextStartedActivity consumes the intent, so each started activity is handled
            // once; a new activity's own starts are read from it in later rounds.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) continue;
            // Only explicit intents for the app's own package become the new screen; implicit ones
            // and other packages are only printed.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("-> " + next.getComponent().getClassName());
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } else {
                System.out.println("-> intent " + next);
            }
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // The size is fixed at 480 by 800, so every print and PNG uses the same layout whatever
        // the default display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== screen " + activity.getClass().getName());
        print(root);
        // The dialog's texts are printed after the screen's, but only the activity root is drawn
        // into the PNG.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen folder comes from ipolice.screens and defaults to target/screens.
        File file = new File(System.getProperty("ipolice.screens", "target/screens"), "step" + (step++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file);
    }

    /** Creates and starts the services the app starts, and destroys those it stops. */
    private void followServices() throws Exception {
        // Drains the started-service queue. A repeat start of the same class reuses the
        // controller, so onCreate runs once and onStartCommand runs for each start, always with
        // startId 1.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = next.getComponent().getClassName();
            System.out.println("-> service " + name);
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                services.put(name, service);
            }
            service.withIntent(next).startCommand(0, 1);
        }
        // Stops of services that were never built here are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(next.getComponent().getClassName());
            if (service == null) continue;
            System.out.println("-> service stopped " + next.getComponent().getClassName());
            service.destroy();
        }
    }

    /** The shown view with this id (hidden fragments keep theirs). */
    private static View find(View view, int id) {
        // The first shown match in depth-first child order is returned; a hidden view ends the
        // search of its subtree.
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Only VISIBLE views and their children are printed, depth first; buttons are TextViews, so
     * their labels print too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
