package com.nordeza.gkenglishhear.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen transparent dialog that hosts a layout. The layout sits under an attached view
 * (or above it when it does not fit below, or with Gravity.TOP) or at a given location, slides and
 * fades in and out, and the rest of the screen is filled with the outside colour. A pointer-sized
 * gap sits between the location and the box; setVisibility(GONE) closes it. All setters return this for chaining.
 */
public class EasyDialog {

    /**
     * Called when the user closes the dialog (touch outside, Back), not when dismiss() is called.
     */
    public interface onDialogDismiss {
        void onDialogDismiss();
    }

    private static final int POINTER_SIZE = 24;

    private final Dialog dialog;
    private final FrameLayout root;
    private final Panel panel;
    private final FrameLayout contentBox;
    private final View pointer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Animator> showAnimators = new ArrayList<>();
    private final List<Animator> dismissAnimators = new ArrayList<>();
    private int gravity = Gravity.NO_GRAVITY;
    /** {x of the pointer, y of the top of the box when below, height of the anchor} in screen pixels. */
    private int[] location;
    private boolean matchParent;
    private int marginLeft;
    private int marginRight;
    private boolean touchOutsideDismiss;
    private boolean dismissing;
    private onDialogDismiss onDialogDismiss;

    public EasyDialog(Context context) {
        root = new FrameLayout(context);
        panel = new Panel(context);
        contentBox = new FrameLayout(context);
        // Touches inside the box stay in the box; everything else reaches root as an outside touch.
        contentBox.setClickable(true);
        pointer = new View(context);
        panel.addView(pointer, new FrameLayout.LayoutParams(POINTER_SIZE, POINTER_SIZE / 2));
        panel.addView(contentBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && touchOutsideDismiss) {
                    closedByUser();
                    dismiss();
                }
                return true;
            }
        });

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No soft keyboard for this window unless a caller clears the flag.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                closedByUser();
            }
        });
    }

    public EasyDialog setLayout(View layout) {
        contentBox.removeAllViews();
        contentBox.addView(layout);
        return this;
    }

    /** Visibility of the pointer gap between the location and the box. */
    public EasyDialog setVisibility(int visibility) {
        pointer.setVisibility(visibility);
        return this;
    }

    /** Gravity.TOP puts the box above the location, Gravity.BOTTOM below; otherwise below when it fits. */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        contentBox.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        int[] pos = new int[2];
        attachedView.getLocationOnScreen(pos);
        return setLocation(new int[]{pos[0] + attachedView.getWidth() / 2, pos[1] + attachedView.getHeight(), attachedView.getHeight()});
    }

    public EasyDialog setLocation(int[] location) {
        this.location = location;
        return this;
    }

    /** direction 0 slides along X, 1 along Y, through the given offsets. */
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        showAnimators.add(animator(direction == 0 ? "translationX" : "translationY", duration, values));
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        dismissAnimators.add(animator(direction == 0 ? "translationX" : "translationY", duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showAnimators.add(animator("alpha", duration, values));
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    /** Full width between the left and right margins instead of wrapping the layout. */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        contentBox.getLayoutParams().width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    /** Margins in pixels. */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        ((FrameLayout.LayoutParams) contentBox.getLayoutParams()).setMargins(left, 0, right, 0);
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setOnDialogDismiss(onDialogDismiss listener) {
        onDialogDismiss = listener;
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public EasyDialog show() {
        dismissing = false;
        dialog.show();
        if (!showAnimators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(showAnimators);
            set.start();
        }
        return this;
    }

    /** Plays the dismiss animation, then closes. May be called from any thread. */
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!dialog.isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        if (dismissAnimators.isEmpty()) {
            dialog.dismiss();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(dismissAnimators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        set.start();
    }

    private void closedByUser() {
        if (onDialogDismiss != null && !dismissing) {
            onDialogDismiss.onDialogDismiss();
        }
    }

    private ObjectAnimator animator(String property, int duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, property, values);
        animator.setDuration(duration);
        return animator;
    }

    /** Places the box at the location; without one the box is centred. */
    private class Panel extends FrameLayout {
        Panel(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int width = getWidth();
            int height = getHeight();
            int w = contentBox.getMeasuredWidth();
            int h = contentBox.getMeasuredHeight();
            int pointerH = pointer.getVisibility() == View.GONE ? 0 : pointer.getMeasuredHeight();
            int x;
            int y;
            if (location == null) {
                x = matchParent ? marginLeft : (width - w) / 2;
                y = (height - h) / 2;
            } else {
                int[] own = new int[2];
                getLocationOnScreen(own);
                int tipX = location[0] - own[0];
                int below = location[1] - own[1];
                int aboveTop = below - location[2] - pointerH - h;
                boolean above = gravity == Gravity.TOP
                        || (gravity != Gravity.BOTTOM && below + pointerH + h > height && aboveTop >= 0);
                y = above ? aboveTop : below + pointerH;
                x = matchParent ? marginLeft : Math.max(marginLeft, Math.min(tipX - w / 2, width - marginRight - w));
            }
            contentBox.layout(x, y, x + w, y + h);
        }
    }
}
