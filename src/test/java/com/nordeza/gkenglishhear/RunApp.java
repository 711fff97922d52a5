package com.nordeza.gkenglishhear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeza.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The run command's driver (./run): starts the server stand-in, then the launcher activity of the manifest
 * under Robolectric, prints what the screen shows and reads commands from the console:
 * tap TEXT|ID (a touch at its middle), type ID TEXT, back, wait SECONDS, show, restart (the app closed and started again), quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a common phone's screen
public class RunApp {
    private static StandInServer server;
    private Toast lastToast;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        if (System.getProperty("gkenglishhear.server") == null) {
            server = StandInServer.start(Integer.getInteger("gkenglishhear.port", 8765));
            System.setProperty("gkenglishhear.server", server.baseUrl());
        }
        System.out.println("server: " + System.getProperty("gkenglishhear.server"));
        // The device has its shared external storage (the update download and the storage permission use it).
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap": touch(find(line.trim().substring(4))); break;
                    case "type": ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : ""); break;
                    case "back": stack.peek().get().onBackPressed(); break;
                    case "wait": idleFor(Long.parseLong(words[1]) * 1000); break;
                    case "restart":
                        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                        open(launch);
                        continue;
                    default: break;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
                e.printStackTrace(System.out);
            }
            settle();
        }
        if (server != null) server.stop();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Runs the looper a moment, follows started and finished activities, prints the screen. */
    private void settle() throws Exception {
        idleFor(1000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && !stack.isEmpty()) next = shadowOf(stack.peek().get()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
            return;
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
        System.out.println("== " + (stack.isEmpty() ? "(app closed)" : stack.peek().get().getClass().getSimpleName()));
        StringBuilder screen = new StringBuilder();
        for (View root : AppTestBase.rootViews()) if (shown(root)) collect(root, screen);
        System.out.println(screen);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + (text != null ? text : AppTestBase.textOf(toast.getView()).trim()));
        }
    }

    /** A window on screen: not one of the activities behind the top one. */
    private boolean shown(View root) {
        for (ActivityController<? extends Activity> below : stack) {
            if (below != stack.peek() && below.get().getWindow().getDecorView() == root) return false;
        }
        return root.isShown();
    }

    /** Lets the app's clock and looper run along with real time, so its delayed posts and timers run too. */
    private static void idleFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private View find(String key) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        for (View root : AppTestBase.rootViews()) {
            View view = shown(root) ? find(root, key, id) : null;
            if (view != null) return view;
        }
        throw new IllegalArgumentException("nothing shown named " + key);
    }

    /** A finger on the middle of the view: down and up at that point of its window, taken by what lies on top there. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Within the screen: shown, and some part of it inside its window (not a page scrolled aside). */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View view, StringBuilder screen) {
        if (!onScreen(view)) return;
        if (view instanceof TextView) screen.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), screen);
        }
    }

    private static View find(View view, String key, int id) {
        if (!onScreen(view)) return null;
        if (view.getId() == id && id != 0) return view;
        if (view instanceof TextView && key.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key, id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
