package com.nordeza.gkenglishhear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordeza.gkenglishhear.ui.MainV2Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Predicate;

/** Helpers of the main-screen tests: opening the main screen, the activities started, clicks, shown views. */
public abstract class MainScreenTestBase extends AppTestBase {

    /** The main screen, once the home greeting names the user. */
    protected static ActivityController<MainV2Activity> openMain(String name) {
        ActivityController<MainV2Activity> controller = Robolectric.buildActivity(MainV2Activity.class).setup();
        TextView hello = controller.get().findViewById(R.id.tv_hello_name);
        idleUntil(() -> hello.getText().toString().endsWith("，" + name));
        return controller;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The "url" extra of the next started MainActivity (null when none was started). */
    protected static String startedPage(Activity activity) {
        Intent intent = nextStarted(activity);
        if (intent == null) return null;
        if (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return intent.getStringExtra("url");
    }

    protected static void click(View view) {
        view.performClick();
        idleUntil(() -> true);
    }

    /** Clicks the shown text (topmost window first), or its nearest clickable parent. */
    protected static void clickText(String text) {
        View view = null;
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0 && view == null; i--) {
            if (roots.get(i).isShown()) {
                view = find(roots.get(i), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            }
        }
        if (view == null) throw new AssertionError("not on screen: " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        click(view);
    }

    /** The shown view with the id in the topmost window that has one (popups included). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(int id) {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).isShown() ? find(roots.get(i), v -> v.getId() == id) : null;
            if (view != null) return (T) view;
        }
        throw new AssertionError("not shown: " + id);
    }

    /** The first visible view of the tree that matches (popups mark their content as a separate id space). */
    protected static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

}
