/*
 * Shows an update prompt listing the new version, its size, its date and its notes, then switches
 * to a download progress view and an install button as the caller drives it. Values given through
 * the chained setters before the first show are kept in fields and applied in onCreate; setters
 * called later write straight to the views. What the update button does depends on its current
 * label, which setUpdateText changes from upgrade to install. The dialog is never cancelable, and
 * a forced update also hides the later button.
 */
package com.nordeza.gkenglishhear.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.download.Utils.Utils;
import com.nordeza.gkenglishhear.utils.AmbassadorUtils;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    private String updateTime;
    private String appSize;
    private String versionName;
    private String context;
    private TextView tvVersionName;
    private TextView tvAppSize;
    private TextView tvUpdateTime;
    private TextView tvVersion;
    private TextView tvContent;
    private Button btNext;
    private Button btUpdate;
    private LinearLayout llDownload;
    private LinearLayout llBtn;
    private NumberProgressBar npProgress;
    private TextView tvSize;
    private onClickListenerNoForce onClickListenerNoForce;
    private onClickListenerForce onClickListenerForce;
    private onClickListenerInstall onClickListenerInstall;
    /**
     * Read only in onCreate, so setForce must be called before the first show to take effect.
     */
    private boolean isForcedUpdate = false;


    public interface onClickListenerNoForce {
        void next();

        void update();
    }

    public interface onClickListenerForce {
        void update();
    }

    public interface onClickListenerInstall {
        void install();
    }

    /**
     * Forwards 0 as the theme argument.
     */
    public UpdateVersionDialog(Context context) {
        this(context, 0);
    }

    public UpdateVersionDialog(Context context, int themeResId) {
        // Always applies R.style.alert_dialog, whatever theme argument the caller passes.
        super(context, R.style.alert_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_version_dialog);
        //初始化布局
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvAppSize = (TextView) findViewById(R.id.tv_app_size);
        tvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        tvVersion = (TextView) findViewById(R.id.tv_now_version);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btNext = (Button) findViewById(R.id.bt_next);
        btUpdate = (Button) findViewById(R.id.bt_update);
        llDownload = (LinearLayout) findViewById(R.id.ll_download);
        llBtn = (LinearLayout) findViewById(R.id.ll_btn);
        npProgress = (NumberProgressBar) findViewById(R.id.np_progress);
        tvSize = (TextView) findViewById(R.id.tv_size);
        //设置点击事件监听
        btNext.setOnClickListener(this);
        btUpdate.setOnClickListener(this);

        //设置数据
        setVersionName(versionName);
        setVersion(versionName);
        setAppSize(appSize);
        setUpdateTime(updateTime);
        setContext(context);
        // Back presses and outside touches can't close the prompt; it closes only through a button
        // action or dismiss.
        setCancelable(false);
        if (isForcedUpdate) {
            btNext.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                if (onClickListenerNoForce != null) {
                    onClickListenerNoForce.next();
                }
                // The dialog closes after a "later" tap even when no listener is set.
                dismiss();
                break;
            case R.id.bt_update:
                // Compares the label with the layout's initial text and with the text that
                // setUpdateText sets. Both update listeners fire if both are set, and any other
                // label makes the tap do nothing.
                if ("立即升级新版".equals(btUpdate.getText().toString())) {
                    if (onClickListenerNoForce != null) {
                        onClickListenerNoForce.update();
                    }
                    if (onClickListenerForce != null) {
                        onClickListenerForce.update();
                    }
                } else if ("马上安装".equals(btUpdate.getText().toString())) {
                    if (onClickListenerInstall != null) {
                        onClickListenerInstall.install();
                    }
                }
                break;
        }
    }

    /**
     * Called after the download finishes, so the next tap on the same button goes to the install
     * listener.
     */
    public void setUpdateText() {
        btUpdate.setText("马上安装");
    }

    /**
     * The progress value is cut to an int, so 45.9 shows as 45. Both sizes are formatted by
     * Utils.formatSize.
     */
    public void setProgress(long currentSize, long totalSize, float progress) {
        npProgress.setProgress((int) progress);
        tvSize.setText(Utils.formatSize(currentSize) + " / " + Utils.formatSize(totalSize));
    }

    public void showDownloadLayout() {
        llDownload.setVisibility(View.VISIBLE);
        llBtn.setVisibility(View.GONE);
    }

    public void showInstallLayout() {
        llDownload.setVisibility(View.GONE);
        llBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Each listener setter returns this, so calls can be chained with the content setters.
     */
    public UpdateVersionDialog setOnClickListenerNoForce(UpdateVersionDialog.onClickListenerNoForce onClickListenerNoForce) {
        this.onClickListenerNoForce = onClickListenerNoForce;
        return this;
    }

    public UpdateVersionDialog setOnClickListenerForce(UpdateVersionDialog.onClickListenerForce onClickListenerForce) {
        this.onClickListenerForce = onClickListenerForce;
        return this;
    }

    public UpdateVersionDialog setOnClickListenerInstall(UpdateVersionDialog.onClickListenerInstall onClickListenerInstall) {
        this.onClickListenerInstall = onClickListenerInstall;
        return this;
    }

    /**
     * The value is always stored, but it reaches the view only if the view exists and s is
     * non-empty. An empty value leaves the layout's text in place.
     */
    public UpdateVersionDialog setVersionName(String s) {
        this.versionName = s;
        if (tvVersionName != null && !TextUtils.isEmpty(s)) {
            tvVersionName.setText(versionName);
        }
        return this;
    }

    public UpdateVersionDialog setAppSize(String s) {
        this.appSize = s;
        if (tvAppSize != null && !TextUtils.isEmpty(s)) {
            tvAppSize.setText(appSize);
        }
        return this;
    }

    public UpdateVersionDialog setUpdateTime(String s) {
        this.updateTime = s;
        if (tvUpdateTime != null && !TextUtils.isEmpty(s)) {
            tvUpdateTime.setText(updateTime);
        }
        return this;
    }

    /**
     * Stores the update notes shown in tvContent; this field is a String, not an Android Context.
     */
    public UpdateVersionDialog setContext(String s) {
        this.context = s;
        if (tvContent != null && !TextUtils.isEmpty(s)) {
            tvContent.setText(context);
        }
        return this;
    }

    /**
     * Adds the target version only when the notes field is non-empty. For example, with the app at
     * 1.2.0 and s set to 1.3.0, it shows both versions, but with empty notes it shows only 1.2.0.
     * s itself is not stored, and nothing happens before onCreate.
     */
    public UpdateVersionDialog setVersion(String s) {
        if (tvVersion != null) {
            if (!TextUtils.isEmpty(context)) {
                tvVersion.setText("当前版本：" + AmbassadorUtils.getVersionName(getContext()) + " 升级版本:" + s);
            } else {
                tvVersion.setText("当前版本：" + AmbassadorUtils.getVersionName(getContext()));
            }

        }
        return this;
    }

    public UpdateVersionDialog setForce(boolean boo) {
        isForcedUpdate = boo;
        return this;
    }
}
