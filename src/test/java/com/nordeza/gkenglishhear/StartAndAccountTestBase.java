package com.nordeza.gkenglishhear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Small helpers shared by the start and account tests. */
public abstract class StartAndAccountTestBase extends AppTestBase {

    /** Waits for a started activity of the class, skipping others; returns its intent. */
    protected static Intent awaitStarted(Class<?> type) {
        return awaitStarted(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /** Waits for a started activity whose intent matches, skipping others; returns the intent. */
    protected static Intent awaitStarted(Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs main-looper tasks one at a time until the condition holds (to see a passing state). */
    protected static void stepUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** How often the server stand-in was asked for the path. */
    protected static long asked(String path) {
        return server.requests().stream().filter(path::equals).count();
    }

    /** A user's tap: only on a view that is shown and enabled. */
    protected static void tap(View view) {
        if (!view.isShown() || !view.isEnabled()) throw new AssertionError("cannot tap " + view);
        view.performClick();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap (down, up) on the view, as the touch listeners see it. */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The shown view whose text is exactly the given text, in the topmost window that has one. */
    protected static View shownWithText(String text) {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).isShown() ? withText(roots.get(i), text) : null;
            if (found != null) return found;
        }
        throw new AssertionError("nothing shown reads " + text);
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
