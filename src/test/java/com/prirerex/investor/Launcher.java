/*
 * Drives the app like a device. Each start takes the launch intent, then for each of 200 steps of
 * 100 ms simulated time it starts any activity the app asked for, swipes on the guide if asked,
 * runs the looper, prints new dialogs and toasts, and tears down finishing activities. running
 * holds the live controllers and top the newest activity, while shownDialog and shownToasts
 * remember what has already been printed, so each dialog and toast prints once.
 */
package com.prirerex.investor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerex.investor.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ContainerServer;

/**
 * Starts the app the way Android does (not a test of a job; README's start command runs it):
 * the server stand-in on the folder -Dserver.dir (stubs/packages), the manifest's Application, its
 * permissions granted, its launcher activity started -Dstarts times (2), each activity that the
 * app starts started in turn, the main looper run on in simulated time; each screen is printed.
 * -Dswipes=N plays the user: N swipes to the left on the guide, one a second.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Controllers of live activities; each step pauses, stops, destroys and drops those whose
     * activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private Activity top;
    private Dialog shownDialog;
    /**
     * Count of toasts already printed; only a higher count prints the latest text.
     */
    private int shownToasts;

    @Test
    public void start() throws Exception {
        ContainerServer.start(new File(System.getProperty("server.dir", "stubs/packages")));
        Application app = AppTestSupport.install();
        // Default to two starts and no swipes when the properties are absent.
        int starts = Integer.getInteger("starts", 2);
        int swipes = Integer.getInteger("swipes", 0);
        for (int i = 1; i <= starts; i++) {
            System.out.println("=== start " + i + " ===");
            // Each start begins from the launch intent; later screens come from the app's own
            // startActivity calls through getNextStartedActivity.
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // 200 steps of 100 ms give each start 20 s of simulated time.
            for (int step = 0; step < 200; step++) {
                if (next != null) {
                    startActivity(next);
                }
                // Swipes happen on steps 9, 19, 29 and so on, one per simulated second, and only
                // while the guide is on top; e.g. swipes=2 uses steps 9 and 19 if the guide is
                // showing then.
                if (swipes > 0 && step % 10 == 9 && top instanceof GuideActivity) {
                    swipes--;
                    swipeLeft();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // A short real pause lets background threads, such as downloads, run between
                // steps.
                Thread.sleep(20);
                printDialogAndToasts();
                // Iterates over a copy because finished controllers are removed inside the loop.
                for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
                    if (controller.get().isFinishing()) {
                        controller.pause().stop().destroy();
                        running.remove(controller);
                    }
                }
                // Null when the app started nothing, so the next step starts nothing.
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private void startActivity(Intent intent) throws Exception {
        // Intents without a component or for other packages, such as the installer or settings,
        // are only printed and not started.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals("com.prirerex.investor")) {
            System.out.println("[intent] " + intent + " " + intent.getExtras());
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and visible, so the views are laid out before they are
        // printed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        Activity activity = controller.get();
        top = activity;
        System.out.println("[screen] " + type.getSimpleName());
        printView(activity.getWindow().getDecorView());
    }

    /** The user's part, asked for with -Dswipes=N: a finger swiping left across the screen. */
    private void swipeLeft() {
        System.out.println("[user] swipes left on " + top.getClass().getSimpleName());
        View screen = top.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        float y = screen.getHeight() / 2f;
        // Moves from 90% to 10% of the width, far past the touch slop, and dispatches through the
        // decor view so the pager's intercept and touch handling both run.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screen.getWidth() * 0.9f, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, screen.getWidth() * 0.5f, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, screen.getWidth() * 0.1f, y, 0));
    }

    private void printView(View view) {
        // Hidden views and their children are skipped, so only the page that is showing gets
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  image: " + ((ImageView) view).getDrawable());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  web view loading: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // The loop condition also stops at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printView(((ViewGroup) view).getChildAt(i));
        }
    }

    private void printDialogAndToasts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints only a dialog that is new and still showing, so the update prompt appears once
        // however many steps it stays open.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("[dialog] " + dialog.getClass().getSimpleName());
            printView(dialog.getWindow().getDecorView());
            if (dialog instanceof AlertDialog) {
                // Negative then positive, matching UI.obtainAlertDialog's first and second
                // buttons.
                for (int which : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    System.out.println("  button: " + button.getText());
                }
            }
        }
        // ShadowToast keeps a running count, so a rise means a new toast since the last step.
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
