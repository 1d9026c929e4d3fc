package com.zennedor.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.badovpn.app.R;
import com.zennedor.org.acts.MainActivity;
import com.zennedor.org.acts.ReportActivity;
import com.zennedor.org.acts.SplashActivity;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.utl.SDKUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ConfigServer;

/**
 * Plays Android's part for the app under Robolectric: it starts the activities the app asks for,
 * pauses and resumes the ones below, hands results back, answers permission requests as a user
 * who allows them, and moves the app's clock once its network threads are done.
 */
public class AppHost {
    public static final long STEP = 100;

    // Real milliseconds that pass for each step of the app's clock; the app's timers show wall-clock time.
    public long pace = 10;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> external = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<?>, ActivityController<?>> parents = new HashMap<>();
    private final Map<ActivityController<?>, Intent> requests = new HashMap<>();
    private final Map<ActivityController<?>, String> states = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;

    private ConfigServer server;

    public AppHost() {
        // The app's statics outlive one test's application; each test starts as a new process.
        AppConfig.appModel = null;
        AppConfig.nativeAds = null;
        AppConfig.code = "";
        AppConfig.country = "";
        AppConfig.isBeforeConnectShown = false;
        AppConfig.isBackToMain = false;
        AppConfig.isShowConnected = false;
        AppConfig.isNavigatedToConnected = false;
        SDKUtils.isNativeLoaded_appodeal = false;
        SDKUtils.isBannerLoaded_appodeal = false;
        SDKUtils.isBcLoaded_appodeal = false;
        SDKUtils.isAcLoaded_appodeal = false;
        SDKUtils.isReportFullShown = false;
        // The user allowed the app's VPN before.
        ShadowVpnService.setPrepareResult(null);
    }

    /** (Re)starts the config server with a country and a config file. */
    public void serve(String country, File config) throws IOException {
        close();
        server = ConfigServer.start(8390, country, config);
    }

    public void close() {
        if (server != null) server.stop();
        server = null;
    }

    /** A copy of the server's config file with the values at the given dotted paths replaced. */
    public static File config(String... pathsAndJson) throws Exception {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/config.json"))));
        for (int i = 0; i < pathsAndJson.length; i += 2) {
            String[] path = pathsAndJson[i].split("\\.");
            JSONObject parent = root;
            for (int j = 0; j < path.length - 1; j++) parent = parent.getJSONObject(path[j]);
            parent.put(path[path.length - 1], new JSONTokener(pathsAndJson[i + 1]).nextValue());
        }
        File file = File.createTempFile("config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), root.toString().getBytes());
        return file;
    }

    /** Launches the app as the launcher does and runs it until the main screen shows. */
    public MainActivity main() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(SplashActivity.class, intent);
        runUntil(() -> find(MainActivity.class) != null, 30000);
        return find(MainActivity.class);
    }

    /** The main screen once the terms are accepted and the house ad is closed. */
    public MainActivity home() {
        MainActivity main = main();
        tap(R.id.btnAccept);
        tap(R.id.btnClose);
        return main;
    }

    /** Taps connect twice, the first tap showing the before-connect ad, and runs until the report screen shows. */
    public ReportActivity connect() {
        tap(R.id.relAction);
        tap(R.id.relAction);
        runUntil(() -> top() instanceof ReportActivity, 20000);
        return (ReportActivity) top();
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        states.put(controller, "resumed");
        follow();
        return controller.get();
    }

    public List<Activity> activities() {
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) activities.add(controller.get());
        return activities;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (cls.isInstance(stack.get(i).get())) return (T) stack.get(i).get();
        }
        return null;
    }

    public ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) return controller;
        }
        return null;
    }

    /** Lets the app run for the given time of its clock. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Lets the app run until the condition holds, or for at most the given time of its clock. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis; t += STEP) {
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(pace);
                // The app's network work (its unnamed threads, and OkHttp's while they carry a call's name) ends
                // before its clock moves on, as on a fast network.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().startsWith("Thread-")) thread.join(3000);
                }
                for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && calling(); ) {
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            follow();
        }
        return condition.getAsBoolean();
    }

    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    /** Taps a view of the top activity. */
    public void tap(int id) {
        top().findViewById(id).performClick();
        follow();
    }

    public void back() {
        top().onBackPressed();
        follow();
    }

    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        // Everything asked for so far was asked by the activity on top now.
        ActivityController<? extends Activity> caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        List<Intent> intents = new ArrayList<>();
        List<Boolean> forResults = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            intents.add(intent);
            forResults.add(forResult(intent));
        }
        for (int i = 0; i < intents.size(); i++) {
            ComponentName component = intents.get(i).getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                external.add(intents.get(i));
            } else {
                start(component.getClassName(), intents.get(i), caller, forResults.get(i));
            }
        }
        answerPermissions();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            // The task's first screen closing without a successor closes the task (finishAndRemoveTask).
            if (controller.get().isFinishing() && controller == stack.get(0) && (controller != caller || intents.isEmpty())) {
                for (ActivityController<? extends Activity> other : stack) other.get().finish();
            }
            if (controller.get().isFinishing()) finished(controller);
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !states.get(top).equals("resumed")) {
            if (states.get(top).equals("stopped")) top.restart();
            top.resume();
            states.put(top, "resumed");
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A result or a resume may have started or closed a screen.
        boolean finishing = false;
        for (ActivityController<? extends Activity> controller : stack) finishing |= controller.get().isFinishing();
        if (finishing || shadowOf(app).peekNextStartedActivity() != null) follow();
    }

    private boolean forResult(Intent intent) {
        ShadowActivity.IntentForResult next = shadowOf(app).peekNextStartedActivityForResult();
        if (next == null || !next.intent.filterEquals(intent)) return false;
        shadowOf(app).getNextStartedActivityForResult();
        return true;
    }

    private void start(String className, Intent intent, ActivityController<? extends Activity> parent, boolean forResult) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && states.get(below).equals("resumed")) {
            below.pause();
            states.put(below, "paused");
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A dialog leaves the screen below it visible, so only a full screen stops it.
        if (below != null && !className.contains(".dlg.") && !below.get().isFinishing()) {
            below.stop();
            states.put(below, "stopped");
        }
        stack.add(controller);
        states.put(controller, "resumed");
        if (forResult) {
            parents.put(controller, parent);
            requests.put(controller, intent);
        }
    }

    private void finished(ActivityController<? extends Activity> controller) {
        String state = states.remove(controller);
        if (state.equals("resumed")) controller.pause();
        if (!state.equals("stopped")) controller.stop();
        controller.destroy();
        stack.remove(controller);
        ActivityController<?> parent = parents.remove(controller);
        Intent request = requests.remove(controller);
        if (parent != null && stack.contains(parent)) {
            ShadowActivity child = shadowOf(controller.get());
            shadowOf(parent.get()).receiveResult(request, child.getResultCode(), child.getResultIntent());
        }
    }

    private void answerPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
