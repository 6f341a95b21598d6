package tw.com.lorredor.ipolice.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app under Robolectric against stubs/server, opens the launcher (or
 * -Dipolice.activity), clicks the views named in -Dipolice.clicks (comma-separated id names; "android:button1" for a
 * dialog button; "@launch" starts the launcher again), prints the visible texts after each step and saves a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends ServerTest {
    private Activity activity;
    private int step;

    @Test
    public void run() throws Exception {
        String launcher = System.getProperty("ipolice.activity", "tw.com.lorredor.ipolice.page.AppLaunchPage");
        String clicks = System.getProperty("ipolice.clicks", "");
        open(new Intent().setClassName("tw.gov.ntpc.www.iPolice", launcher));
        for (String id : clicks.split(",")) {
            if (id.isBlank()) continue;
            System.out.println("== click " + id);
            if (id.equals("@launch")) {
                open(new Intent().setClassName("tw.gov.ntpc.www.iPolice", launcher));
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            String[] name = id.contains(":") ? id.split(":") : new String[]{activity.getPackageName(), id};
            View view = find(root, activity.getResources().getIdentifier(name[1], "id", name[0]));
            if (view == null) throw new AssertionError("no view " + id + " on screen");
            view.performClick();
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
    }

    /** Lets requests finish, follows the activities the screen starts, then prints and saves the screen. */
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            waitUntil(() -> true);
            Thread.sleep(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) continue;
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("-> " + next.getComponent().getClassName());
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } else {
                System.out.println("-> intent " + next);
            }
        }
        System.out.println("== screen " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("ipolice.screens", "target/screens"), "step" + (step++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file);
    }

    /** The shown view with this id (hidden fragments keep theirs). */
    private static View find(View view, int id) {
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
