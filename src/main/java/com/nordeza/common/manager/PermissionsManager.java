/*
 * Sorts the requested permissions into three lists: already granted, special and not granted, and
 * to be asked. The last list goes to the system through a headless RequestFragment, and deliver
 * reports a single outcome to the callback. requestJava first hops to the main thread, because the
 * fragment transaction needs it. The three lists are handed to RequestFragment, whose result
 * handler appends to granted and denied, calls deliver and then removes the fragment.
 */
package com.nordeza.common.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 权限申请。每次申请只回调一次：
 * 全部授予 → onGranted(全部, true)；部分授予 → onGranted(已授予, false)；全部拒绝 → onDenied(被拒绝, doNotAskAgain)。
 * MANAGE_EXTERNAL_STORAGE 是特殊权限（系统设置里开启），不走运行时弹窗，按 Environment.isExternalStorageManager() 判断。
 */
public class PermissionsManager {

    /**
     * Tag under which the headless request fragment is added.
     */
    private static final String TAG = "gk_permissions";

    public interface OnGkPermissionCallback {
        void onGranted(List<String> permissions, boolean allGranted);

        void onDenied(List<String> permissions, boolean doNotAskAgain);
    }

    public static void requestJava(final Context context, final List<String> permissions,
                                   final OnGkPermissionCallback callback) {
        // the request fragment can only be added on the main thread (bridge calls come from others)
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call to the main looper and returns, so the real work runs once, on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestJava(context, permissions, callback);
                }
            });
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        // Permissions already granted skip the prompt; the special permission, if not granted,
        // cannot be asked for here and counts as denied; every other permission is asked for.
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else if (isSpecial(permission)) {
                denied.add(permission);
            } else {
                toRequest.add(permission);
            }
        }
        // Nothing is left to ask; an empty permissions list also ends here and reports onGranted
        // with an empty list and true.
        if (toRequest.isEmpty()) {
            deliver(callback, granted, denied, false);
            return;
        }
        // A context that is not a FragmentActivity cannot host the fragment, so the askable
        // permissions count as denied, with doNotAskAgain false.
        if (!(context instanceof FragmentActivity)) {
            denied.addAll(toRequest);
            deliver(callback, granted, denied, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.granted = granted;
        fragment.denied = denied;
        fragment.toRequest = toRequest;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
        // commitNow attaches the fragment synchronously, which lets the launcher be started on
        // this line.
        fragment.launcher.launch(toRequest.toArray(new String[0]));
    }

    private static boolean isSpecial(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    private static boolean isGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Below Android R the special permission never counts as granted here, because
        // isExternalStorageManager exists only from R onward.
        return isSpecial(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Environment.isExternalStorageManager();
    }

    private static void deliver(OnGkPermissionCallback callback, List<String> granted, List<String> denied,
                                boolean doNotAskAgain) {
        // For example, granted [A] and denied [B] give onGranted([A], false); an empty granted
        // list with denied [B] gives onDenied([B], doNotAskAgain).
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
        } else if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        } else {
            callback.onDenied(denied, doNotAskAgain);
        }
    }

    /**
     * 无界面的 Fragment，只用来接收运行时权限的结果，收到后移除自己。
     */
    public static class RequestFragment extends Fragment {
        /**
         * Filled in by requestJava before the fragment is added; onResult appends to granted and
         * denied.
         */
        List<String> granted;
        List<String> denied;
        List<String> toRequest;
        OnGkPermissionCallback callback;

        /**
         * Registered as a field initializer, so it exists before the fragment is created, which
         * registerForActivityResult requires.
         */
        final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        private void onResult(Map<String, Boolean> result) {
            FragmentActivity activity = getActivity();
            // If the fragment is no longer attached to an activity, no callback is made and the
            // fragment is only removed.
            if (callback != null && activity != null) {
                boolean doNotAskAgain = false;
                for (String permission : toRequest) {
                    // A permission missing from the result map is counted as denied.
                    if (Boolean.TRUE.equals(result.get(permission))) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                        // A denial with no rationale to show is read as the user having blocked
                        // further prompts, and one such permission sets the flag for the whole
                        // answer.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            doNotAskAgain = true;
                        }
                    }
                }
                deliver(callback, granted, denied, doNotAskAgain);
                // Dropped after delivery so that a repeated result cannot call back twice.
                callback = null;
            }
            // Removal runs even when nothing was delivered, so the fragment does not stay
            // attached.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
