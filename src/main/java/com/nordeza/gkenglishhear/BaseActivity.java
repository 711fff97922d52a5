/*
 * Base class for the app's screens: each instance reports its create, resume and destroy to
 * WEApplication, and when the "is_protect_eyes" preference is true it tints the status bar and
 * lays a tinted, untouchable overlay over the whole window. Dialogs shown through dialogShow are
 * tracked so dialogClear can cancel them together, and both isFastClick overloads debounce taps
 * against one shared timestamp. A UserLogout event received while this activity is on top replaces
 * the tracked dialogs with a non-cancelable logout prompt whose buttons either reopen login or
 * only clear the activities.
 */
package com.nordeza.gkenglishhear;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.nordeza.gkenglishhear.utils.Events;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    private WindowManager mWindowManager = null;

    private Window window;
    private TextView eyeProtectionView;
    /**
     * Copy-on-write, so dialogClear can remove entries while looping: its iterator walks a
     * snapshot and does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DialogInterface> dialogs = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WEApplication.getInstance().activityCreate(this);
        // The contains check comes first, so a missing key leaves the overlay off.
        if (SPUtils.getInstance(this).contains("is_protect_eyes")
                && SPUtils.getInstance(this).getBoolean("is_protect_eyes")) {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // setStatusBarColor exists only from API 21 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window = this.getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.protect_eye));
            }
            // NOT_FOCUSABLE and NOT_TOUCHABLE let keys and touches pass to the activity
            // underneath, and TRANSLUCENT lets the tint blend over the content.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.y = 10;
            eyeProtectionView = new TextView(this);
            eyeProtectionView.setBackgroundColor(UiUtils.getBlueEyeColor(30));
            mWindowManager.addView(eyeProtectionView, layoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WEApplication.getInstance().activityResume(this);
    }

    @Override
    protected void onDestroy() {
        // eyeProtectionView is set only in the same branch that sets mWindowManager, so whenever
        // it is non-null the manager is too and the overlay can be removed here.
        if (eyeProtectionView != null) {
            mWindowManager.removeView(eyeProtectionView);
        }
        super.onDestroy();
        WEApplication.getInstance().activityDestroy(this);
    }


    //统一调用dialog中方法，方便销毁
    public void dialogShow(Dialog dialog) {
        dialog.show();
        dialogs.add(dialog);
    }

    public void dialogCancel(DialogInterface dialog) {
        // Dismisses, cancels and stops tracking; removing a dialog that was never tracked leaves
        // the list unchanged.
        dialog.dismiss();
        dialog.cancel();
        dialogs.remove(dialog);
    }

    public void dialogClear() {
        for (DialogInterface dialog : dialogs) {
            dialog.cancel();
            dialogs.remove(dialog);
        }
    }
    //=====================================================================================防止重复点击======================================

    private long lastClickTime;

    /**
     * Returns true when fewer than timespace ms have passed since the last accepted click, and
     * only accepted clicks move lastClickTime. With 800 and an accepted click at 1000 ms, a tap at
     * 1500 is rejected and one at 1900 is accepted and becomes the new reference.
     */
    public boolean isFastClick(long timespace) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < timespace) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Same check with a fixed 800 ms; both overloads share lastClickTime, so a click accepted by
     * one also blocks the other.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    //===============================================================================登出提示===============================================================

    private AlertDialog dialog_logout;

    /**
     * Runs on the main thread; only the top activity shows the prompt, and a prompt already on
     * screen stops a repeat event from stacking a second one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(Events.UserLogout userLogout) {
        if (WEApplication.getInstance().activityNotTop(this)) {
            return;
        }
        if (dialog_logout != null && dialog_logout.isShowing()) {
            return;
        }
        // Cancels the other tracked dialogs first so the logout prompt is the only one left.
        dialogClear();
        dialog_logout = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog).setTitle(R.string.logout_title).setMessage(R.string.logout_message).setPositiveButton(R.string.logout_button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogCancel(dialog);
                        clearLogin();
                    }
                }).setNegativeButton(R.string.logout_button2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogCancel(dialog);
                        closeAPP();
                    }
                }).setCancelable(false)
                .create();
        dialogShow(dialog_logout);
        if (dialog_logout.getWindow() != null) {
            // The size is given in dp and converted to pixels for the device density, and it is
            // applied after the dialog is shown.
            dialog_logout.getWindow().setLayout(SizeUtils.dp2px(350), SizeUtils.dp2px(230));
        }
    }

    private void clearLogin() {
        WEApplication.getInstance().activityClear();
        SPUtils.getInstance(getApplicationContext()).put("is_login", false);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the same flag and clears the same activities as clearLogin, but opens no LoginActivity
     * afterwards.
     */
    private void closeAPP() {
        SPUtils.getInstance(this).put("is_login", false);
        WEApplication.getInstance().activityClear();
    }
}
