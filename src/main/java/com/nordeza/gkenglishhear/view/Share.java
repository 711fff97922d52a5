/*
 * Builds a slide-in share sheet that sends one link, with its title, description and image, to
 * WeChat chat, WeChat Moments, QQ or Qzone, or copies it to the clipboard. Callers get the single
 * instance from getShare and must call initDialog before any button fires, because the share
 * methods read only the fields it stores. Each platform path records its scene name in
 * WEApplication.shareSence. For QQ and Qzone, BaseUiListener then reports success or cancel
 * through MainActivity.uploadShareResult, but only when isShareFromWeb was set by a tap made from
 * a MainActivity host.
 */
package com.nordeza.gkenglishhear.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.nordeza.gkenglishhear.MainActivity;
import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.WEApplication;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.BitmapUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class Share {
    /**
     * Created on the first getShare call and cleared by destroyShare. Every initDialog call
     * overwrites the content fields of this one instance.
     */
    private static Share share;
    private String url;
    private String title;
    private String description;
    private String imageUrl;
    private Context mContext;
    private Activity mActivity;
    /**
     * Static, so one true value affects every later QQ or Qzone callback until something sets it
     * back. BaseUiListener reads it to decide whether to upload a result.
     */
    public static boolean isShareFromWeb = false;
    /**
     * Stays null until an initDialog call gets far enough to show the dialog. It is public so
     * outside code and close can dismiss the current sheet.
     */
    public EasyDialog easyDialog;
    private View view;

    private Share() {
    }

    /**
     * Lazy singleton: the first call creates the instance, and later calls return that same
     * instance until destroyShare clears it.
     */
    public static Share getShare() {
        if (share == null) {
            share = new Share();
        }
        return share;
    }

    /**
     * Stores the share content, fills in default values, shows the dialog anchored to v and wires
     * the five buttons. Any exception thrown along the way is caught and dropped. In that case no
     * dialog may appear, and easyDialog may keep the previous sheet.
     */
    public void initDialog(final Context context, final Activity activity, View v, final String url, final String title, final String description, final String imageUrl) {
        // Clears the previous share's scene and result, so callbacks from this sheet don't report
        // stale values.
        WEApplication.shareSence = "";
        WEApplication.shareRuslt = "";
        try {
            mContext = context;
            mActivity = activity;
            this.url = url;
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
            // A null or empty image URL falls back to a fixed logo address, so QQ, Qzone and
            // WeChat always receive an image location.
            if (TextUtils.isEmpty(this.imageUrl) || this.imageUrl.length() == 0) {
                this.imageUrl = "http://img.learning-app.example/assets/img/single_logo.png";
            }

            // The default description is read through WEApplication's current activity, not
            // through the context passed in.
            if (TextUtils.isEmpty(this.description)) {
                this.description = WEApplication.getActivity().getString(R.string.nordeza_welcome_you);
            }
            view = mActivity.getLayoutInflater().inflate(R.layout.layout_share_dialog, null);
            // Shows at once with translation and alpha animations, stretched to full width with
            // side margins, and closes on a touch outside the sheet.
            easyDialog = new EasyDialog(mContext)
                    .setLayout(view)
                    .setVisibility(View.INVISIBLE)
                    .setGravity(Gravity.NO_GRAVITY)
                    .setBackgroundColor(mContext.getResources().getColor(R.color.c_00))
                    .setLocationByAttachedView(v)
                    .setAnimationTranslationShow(1, 500, 1000f, 0f)
                    .setAnimationTranslationDismiss(1, 500, 0f, 1000f)
                    .setAnimationAlphaShow(500, 0.3f, 1.0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(true)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(mContext.getResources().getColor(R.color.c_50))
                    .show();
            view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds whose package name contains "test" stop here with a message and never
                    // reach the WeChat SDK.
                    if (mContext.getPackageName().contains("test")) {
                        UiUtils.makeText(activity.getString(R.string.test_version_cannot_user_wechat), 8);
                        return;
                    }
                    if (UiUtils.isWeixinAvilible(mContext)) {
                        // "0" selects the chat-session scene in share(). The dialog is dismissed
                        // right away while share() keeps working on its own thread.
                        share("0");
                        easyDialog.dismiss();
                        // This null check runs only after the share has started, so it guards just
                        // the toast and the flag.
                        if (activity == null) {
                            return;
                        }
                        // Only a MainActivity host sets isShareFromWeb, so only shares made from
                        // it upload a result.
                        if (activity instanceof MainActivity) {
                            UiUtils.makeText("正在打开微信...", 8);
                            isShareFromWeb = true;
                        }
                    } else {
                        UiUtils.makeText("微信未安装", 8);
                    }
                }
            });
            view.findViewById(R.id.wechatclub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext.getPackageName().contains("test")) {
                        UiUtils.makeText(activity.getString(R.string.test_version_cannot_user_wechat), 8);
                        return;
                    }
                    if (UiUtils.isWeixinAvilible(mContext)) {
                        // "1" selects the Moments (timeline) scene in share().
                        share("1");
                        easyDialog.dismiss();
                        if (activity == null) {
                            return;
                        }
                        if (activity instanceof MainActivity) {
                            UiUtils.makeText("正在打开微信...", 8);
                            isShareFromWeb = true;
                        }
                    } else {
                        UiUtils.makeText("微信未安装", 8);
                    }
                }
            });
            view.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UiUtils.isQQAvilible(mContext)) {
                        // Unlike WeChat, the QQ path has no check for test package names and runs
                        // on the UI thread.
                        shareQQ();
                        easyDialog.dismiss();
                        if (activity == null) {
                            return;
                        }
                        if (activity instanceof MainActivity) {
                            UiUtils.makeText("正在打开手机QQ...", 8);
                            isShareFromWeb = true;
                        }
                    } else {
                        UiUtils.makeText("QQ未安装", 8);
                    }
                }
            });
            view.findViewById(R.id.QQ_qzone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UiUtils.isQQAvilible(mContext)) {
                        shareToQzone();
                        easyDialog.dismiss();
                        if (activity == null) {
                            return;
                        }
                        if (activity instanceof MainActivity) {
                            UiUtils.makeText("正在打开手机QQ...", 8);
                            isShareFromWeb = true;
                        }
                    } else {
                        UiUtils.makeText("QQ未安装", 8);
                    }
                }
            });
            view.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the stored url field as plain text. Share.this.url names the field,
                    // not the lambda's captured parameter.
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    final ClipData clip = ClipData.newPlainText("Label", Share.this.url);

                    cm.setPrimaryClip(clip);

                    UiUtils.makeText("已复制链接到剪贴板", 8);
                    easyDialog.dismiss();
                }
            });
        } catch (final Exception e) {

        }
    }

    ;

    /**
     * Safe to call before any dialog exists, because a null easyDialog is skipped.
     */
    public void close() {
        if (easyDialog != null) {
            easyDialog.dismiss();
        }

    }

    /**
     * 分享
     */
    private void share(final String type) {
        mActivity.getLocalClassName();
        // Sets the scene name for "1" and "0". Any other type leaves shareSence unchanged.
        if (type.equals("1")) {
            WEApplication.shareSence = "onMenuShareTimeline";
        }
        if (type.equals("0")) {
            WEApplication.shareSence = "onMenuShareAppMessage";
        }
        // The work runs on a new thread, so loading the image through
        // BitmapUtils.GetLocalOrNetBitmap does not block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String appID = WEApplication._WX_APP_ID;
                    // The API object is created and the app ID registered again on every share.
                    IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appID);
                    api.registerApp(appID);
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = description;
                    Bitmap bitmapLocal = BitmapUtils.GetLocalOrNetBitmap(imageUrl);
                    int THUMB_SIZE = 120;
                    // Scales the image to a 120 by 120 thumbnail. If bitmapLocal is null,
                    // createScaledBitmap throws, the catch below logs it, and no request is sent.
                    Bitmap bmp = Bitmap.createScaledBitmap(bitmapLocal, THUMB_SIZE, THUMB_SIZE, true);
                    if (bmp == null) {
                        Bitmap bitmap = ((BitmapDrawable) WEApplication.getActivity().getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
                        // The launcher icon is passed through bitmap2Bytes with a second argument
                        // of 1024 * 32 = 32768.
                        msg.thumbData = BitmapUtils.bitmap2Bytes(bitmap, 1024 * 32);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction ID, which tells
                    // one request apart from the next.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // "1" maps to WXSceneTimeline. Every other type, including "0", maps to
                    // WXSceneSession.
                    req.scene = "1".equals(type) ? SendMessageToWX.Req.WXSceneTimeline
                            : SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    easyDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ShareDebug", e.getMessage());
                }
            }

        }).start();


    }


    /**
     * 分享手机QQ
     */
    public void shareQQ() {
        // Sets shareSence before the call, so the BaseUiListener callback uploads under the
        // "onMenuShareQQ" scene.
        final Tencent tencent = Tencent.createInstance(Api.QQ_APP_ID, mContext);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", mActivity
                .getString(R.string.app_name));
        WEApplication.shareSence = "onMenuShareQQ";
        tencent.shareToQQ(mActivity, params, new BaseUiListener());
    }

    /**
     * 分享QQ空间
     */
    private void shareToQzone() {
        Tencent tencent = Tencent.createInstance(Api.QQ_APP_ID, mContext);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        // This reuses the "imageUrl" key, so the Bundle keeps only this list and drops the string
        // stored just above.
        params.putStringArrayList("imageUrl", imageUrls);
        WEApplication.shareSence = "onMenuShareQZone";
        tencent.shareToQzone(mActivity, params, new BaseUiListener());
    }


    /**
     * The next getShare call then builds a fresh instance. The static isShareFromWeb flag is not
     * touched here.
     */
    public static void destroyShare() {
        if (null != share) {
            share = null;
        }
    }

    /**
     * onComplete uploads "1" and onCancel uploads "0", both with the scene that was current at the
     * time. onError only logs and uploads nothing.
     */
    public static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if (isShareFromWeb) {
                MainActivity.uploadShareResult(WEApplication.shareSence, "1");
            }
            UiUtils.makeText("分享成功", 8);
        }

        @Override
        public void onError(UiError e) {
            Log.e("ShareDebug", e.errorMessage);
        }

        @Override
        public void onCancel() {
            if (isShareFromWeb) {
                MainActivity.uploadShareResult(WEApplication.shareSence, "0");
            }
        }

    }

}
