package com.nordeza.gkenglishhear.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nordeza.gkenglishhear.view.LoadingDialog;

/**
 * Base of the five tab fragments of the main screen: the subclass inflates its view in
 * setRootView, then initView and initData run once the view exists. Also a loading dialog and a
 * guard against fast repeated clicks.
 */
public abstract class BaseNavFragment extends Fragment {

    private LoadingDialog loadingDialog;
    /** Time of the last click that was let through; 0 before the first. */
    private long lastClickTime;

    public abstract View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setRootView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /** Shows the "加载中..." dialog unless it is already showing. */
    public void showLoading() {
        if (getActivity() == null || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = new LoadingDialog(getActivity(), "加载中...");
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** True when called again within ms of the last accepted call (the click is then ignored). */
    public boolean isFastClick(int ms) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime > 0 && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
