package com.zennedor.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.utl.SDKUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric: it starts the activities the app asks for,
 * pauses and resumes the ones below, hands results back, answers permission requests as a user
 * who allows them, and moves the app's clock while real time passes for its network threads.
 */
public class AppHost {
    public static final long STEP = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> external = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<?>, ActivityController<?>> parents = new HashMap<>();
    private final Map<ActivityController<?>, Intent> requests = new HashMap<>();
    private final Map<ActivityController<?>, String> states = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;

    public AppHost() {
        // The app's statics outlive one test's application; each test starts from a fresh launch.
        AppConfig.appModel = null;
        AppConfig.nativeAds = null;
        AppConfig.isBeforeConnectShown = false;
        AppConfig.isBackToMain = false;
        SDKUtils.isNativeLoaded_appodeal = false;
        SDKUtils.isBannerLoaded_appodeal = false;
        SDKUtils.isBcLoaded_appodeal = false;
        SDKUtils.isAcLoaded_appodeal = false;
        SDKUtils.isReportFullShown = false;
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

    /** Lets the app run for the given time of its clock. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Lets the app run until the condition holds, or for at most the given time of its clock. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis; t += STEP) {
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            follow();
        }
        return condition.getAsBoolean();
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
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            boolean forResult = forResult(intent);
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                external.add(intent);
                continue;
            }
            start(component.getClassName(), intent, forResult);
        }
        answerPermissions();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) finished(controller);
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !states.get(top).equals("resumed")) {
            if (states.get(top).equals("stopped")) top.restart();
            top.resume();
            states.put(top, "resumed");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean forResult(Intent intent) {
        ShadowActivity.IntentForResult next = shadowOf(top()).peekNextStartedActivityForResult();
        if (next == null || next.intent != intent) return false;
        shadowOf(top()).getNextStartedActivityForResult();
        return true;
    }

    private void start(String className, Intent intent, boolean forResult) {
        ActivityController<? extends Activity> parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (parent != null && states.get(parent).equals("resumed")) {
            parent.pause();
            states.put(parent, "paused");
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A dialog leaves the screen below it visible, so only a full screen stops it.
        if (parent != null && !className.contains(".dlg.") && !parent.get().isFinishing()) {
            parent.stop();
            states.put(parent, "stopped");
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
