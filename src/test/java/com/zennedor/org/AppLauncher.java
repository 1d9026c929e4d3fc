/*
 * Runs the app under Robolectric the way a launcher tap would and logs every screen it reaches,
 * for a person to read rather than to assert on. launch() empties target/screens and starts the
 * host against the stub config server. It then applies the device and launch settings from system
 * properties, waits for the main screen and replays the comma-separated actions. After each step
 * print() walks host.activities(). For each activity not yet in the shown set, it prints the texts
 * of the visible views and saves a numbered PNG. Removing the top activity from that set makes it
 * print again.
 */
package com.zennedor.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennedor.org.acts.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app as a launcher tap would, against the config server from stubs/, and prints each
 * screen it shows: the texts of its visible views, and a PNG under target/screens. Settings:
 * -Dserver.country, -Dserver.config (the server's), -Ddevice.network=off, -Ddevice.tags=test-keys,
 * -Dlaunch.extras=action=open_web,data=https://… (a notification launch) and
 * -Dactions=tap:relAction,wait:5,back,network:on,launch (what the user does once the main screen
 * shows, or after 30 s without it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Activities already printed, so repeated print() calls log each screen once; membership is by
     * identity, as Activity does not override equals.
     */
    private final Set<Activity> shown = new HashSet<>();
    /**
     * Running count of saved screenshots, used as a two-digit file prefix so the PNGs sort in the
     * order they were taken, for example 01-SplashActivity.png then 02-MainActivity.png.
     */
    private int screens;

    @Test
    public void launch() throws Exception {
        // Removes files from an earlier run so that the numbered PNGs belong to this run only;
        // listFiles returns null while the folder does not exist, which the loop condition covers.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        AppHost host = new AppHost();
        host.pace = AppHost.STEP;
        try {
            host.serve(System.getProperty("server.country", "DE"),
                    new File(System.getProperty("server.config", "stubs/server/config.json")));
            // The active network is read before any change so that the network:on action can later
            // restore this same NetworkInfo.
            ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // A null active network makes the app see no connection at all.
            if ("off".equals(System.getProperty("device.network"))) shadowOf(connectivity).setActiveNetworkInfo(null);
            if (System.getProperty("device.tags") != null) {
                // With test-keys the app treats the device as rooted, as SplashActivityTest
                // asserts through its root dialog.
                ShadowBuild.setTags(System.getProperty("device.tags"));
            }
            // The launcher intent of the app's own package; its component decides the activity
            // started here and by the launch action.
            Intent intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
            for (String extra : System.getProperty("launch.extras", "").split(",")) {
                // Each pair splits at its first '=', so data=a=b gives key data and value a=b.
                // Pieces without '=' are skipped, including the single empty piece an unset
                // property yields. Values cannot contain a comma, since commas separate the pairs.
                if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            // Starts the launcher activity directly with the prepared intent so that the extras
            // reach it as they would from a notification.
            host.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            print(host);
            // Printing on every check of the condition catches screens that open and close during
            // the wait, such as the splash or dialogs, before they are gone. The wait ends at the
            // main screen or after 30000 ms.
            if (!host.runUntil(() -> {
                print(host);
                return host.find(MainActivity.class) != null;
            }, 30000) && host.top() != null) {
                System.out.println("-- no main screen after 30 s");
                if (host.top() == null) System.out.println("== no screen: the app is closed");
                shown.remove(host.top());
                print(host);
            }
            // Actions run in the given order, each followed by a reprint of the top screen; empty
            // pieces, such as the one from an unset property, are skipped.
            for (String action : System.getProperty("actions", "").split(",")) {
                if (action.isEmpty()) continue;
                System.out.println("-- " + action);
                if (action.startsWith("tap:")) {
                    // Turns the name after tap: into a view id of the app's package, for example
                    // tap:relAction gives R.id.relAction; getIdentifier yields 0 for an unknown
                    // name.
                    host.tap(host.app.getResources().getIdentifier(action.substring(4), "id", host.app.getPackageName()));
                } else if (action.startsWith("wait:")) {
                    // The condition never holds, so the host runs the whole given number of
                    // seconds, times 1000 for milliseconds, printing any screen that shows up
                    // meanwhile.
                    host.runUntil(() -> {
                        print(host);
                        return false;
                    }, Long.parseLong(action.substring(5)) * 1000);
                } else if (action.equals("back")) {
                    host.back();
                } else if (action.equals("launch")) {
                    // Starts the launcher activity again with the same intent and extras, as a
                    // second tap on the icon would.
                    host.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                } else if (action.equals("network:on")) {
                    // Restores the NetworkInfo saved before the network was turned off.
                    shadowOf(connectivity).setActiveNetworkInfo(network);
                }
                if (host.top() == null) System.out.println("== no screen: the app is closed");
                // Dropping the top activity from the shown set makes the next print log it again,
                // so every action shows the current screen even when it is not new. With the app
                // closed this is remove(null), which changes nothing.
                shown.remove(host.top());
                print(host);
            }
            // Lists every intent recorded in host.external during the run, such as the web, store
            // or share intents the tests read from it.
            for (Intent other : host.external) System.out.println("== handed to another app: " + other);
        } finally {
            // Closing in finally releases the host even when a step throws.
            host.close();
        }
    }

    /** Prints the screens not printed yet. */
    private void print(AppHost host) {
        for (Activity activity : host.activities()) {
            // add runs first, so a finishing activity is marked as shown and is skipped for good
            // rather than printed later.
            if (!shown.add(activity) || activity.isFinishing()) continue;
            StringBuilder texts = new StringBuilder();
            // Starting from the decor view covers everything in the activity's window.
            texts(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + activity.getClass().getSimpleName() + texts);
            screenshot(activity);
        }
    }

    /**
     * Depth-first walk that appends the text of each shown, non-empty TextView on its own indented
     * line, in layout order.
     */
    private void texts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void screenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has zero size, and createBitmap throws on a zero width or
        // height, so no file is written then.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // ++screens runs before formatting, so the first file gets number 01.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("  screen: " + file);
        } catch (Exception e) {
            // A failed write is logged, and the run goes on.
            System.out.println("  no screenshot: " + e);
        }
    }
}
