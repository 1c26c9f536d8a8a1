package com.obratix.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system's part for the demo under Robolectric: a user's presses and typing,
 * the main looper and its clock, opening the activities the app starts and handing back their
 * results.
 */
public class DemoHost {
    private static final long TIMEOUT_MS = 15000;

    /**
     * Runs the main looper, its clock keeping pace with the background work, until done holds.
     */
    public static void runUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper's clock: timers and delayed messages run. */
    public static void passTime(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static void press(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.isShown()) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not shown");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown buttons' labels. */
    public static String shownButtons(Activity activity, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                sb.append(sb.length() == 0 ? "" : ", ").append(((Button) view).getText());
            }
        }
        return sb.toString();
    }

    /** Opens the activity the app asked to start, as the system would. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        runUntil("the start of " + type.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the finished activity's result back to the one that started it. */
    public static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the dialog shown last. */
    public static void pressDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
