/*
 * Exercises MainActivity and WebActivity through their JavaScript bridges: tests call the bridge
 * methods directly, as a page would, and read the answers from the JavaScript the WebView last
 * evaluated, in the form "javascript:callback(args)". Covered are speech evaluation, playback,
 * page loading and link handling, image saving and sharing, the share sheet, pay replies and file
 * download. The helpers open pages by "url" extra, register installed apps, read the clipboard,
 * fire the long-click listener and tap share-sheet entries; login, bridge, awaitJs, advance,
 * assertHeaders, link and recorder are inherited.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nordeza.gkenglishhear.downloadFile.DownloadFileInfo;
import com.nordeza.gkenglishhear.downloadFile.DownloadFileState;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.ImageUtils;
import com.nordeza.gkenglishhear.view.Share;
import com.nordeza.gkenglishhear.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** MainActivity and WebActivity with their bridge, the share sheet, pay and file download. */
public class WebBridgeTest extends WebTestBase {

    /**
     * The intent carries only the "url" extra; buildActivity supplies the component.
     */
    private static MainActivity open(String url) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static WebView webOf(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /**
     * Registers a package under the name so the share and login code find QQ or WeChat installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b0c")};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which fails if nothing has been copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** What the WebView does on a long press: its long-click listener runs. */
    private static void longPress(WebView web) {
        // A View keeps its listeners in the object returned by the hidden getListenerInfo; its
        // mOnLongClickListener field holds the activity's listener, which is called directly.
        Object listeners = ReflectionHelpers.callInstanceMethod(View.class, web, "getListenerInfo");
        ReflectionHelpers.<View.OnLongClickListener>getField(listeners, "mOnLongClickListener").onLongClick(web);
    }

    /** Taps an entry of the share sheet shown last. */
    private static void shareTo(int id) {
        // Share.getShare() holds the sheet opened by the last share call; after the click the main
        // looper is idled so the share's posted work runs before the checks.
        Share.getShare().easyDialog.getDialog().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void speechEvaluationAnswersThePageCallbacks() throws Exception {
        login("13800138000");
        MainActivity page = open(server.baseUrl() + "h5/speak");
        WebView web = webOf(page);
        MainActivity js = bridge(web);
        // The init JSON names the page's callbacks; success is reported to onSuccess with an empty
        // argument.
        js.kouyuEvaluatingInitializeEngine("{\"onSuccess\":\"engineReady\",\"onError\":\"engineError\",\"params\":"
                + "{\"openVad\":true,\"frontVadTime\":3000,\"backVadTime\":1500,\"serverTimeout\":20,\"enableVolume\":true}}");
        assertEquals("javascript:engineReady('')", awaitJs(web, "engineReady"));

        String start = "{\"onResult\":\"gotResult\",\"onError\":\"gotError\",\"onUpdateVolume\":\"gotVolume\","
                + "\"request\":{\"coreType\":\"en.sent.score\",\"refText\":\"Nice to meet you\"}}";
        js.kouyuEvaluatingStart(start);
        // RECORD_AUDIO has not been granted, so start replies through onError with a message about
        // the missing recording permission.
        assertEquals("javascript:gotError('没有开启录音权限')", awaitJs(web, "gotError"));

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        js.kouyuEvaluatingSetOpenVad("{\"vad\":false}");
        js.kouyuEvaluatingSetFrontVadTime("{\"frontVadTime\":2000}");
        js.kouyuEvaluatingSetBackVadTime("{\"backVadTime\":1000}");
        // Both evaluation servers are pointed at the test server, so the result comes from it.
        js.kouyuEvaluatingSetServerAPI("{\"serverAPI\":\"" + server.baseUrl() + "speech\"}");
        js.kouyuEvaluatingSetTestServerAPI("{\"testServerAPI\":\"" + server.baseUrl() + "speech-test\"}");
        // The recording time is measured so the playback check below can wait for at least as long
        // as a full playback.
        long began = System.currentTimeMillis();
        js.kouyuEvaluatingStart(start);
        // A first volume update of 0 shows that recording has begun.
        assertEquals("javascript:gotVolume(0)", awaitJs(web, "gotVolume"));
        js.kouyuEvaluatingEnd("{\"onSuccess\":\"ended\",\"onError\":\"gotError\"}");
        long recorded = System.currentTimeMillis() - began;
        String result = awaitJs(web, "gotResult(");
        // The result carries the refText and the logged-in user's id, 10001.
        assertTrue(result, result.contains("Nice to meet you") && result.contains("10001"));

        // Playback stopped early never finishes; played through, it calls the page back.
        js.kouyuEvaluatingPlayBack("{\"onSuccess\":\"stoppedPlaybackEnded()\"}");
        js.voidkouyuEvaluatingPlayStop("{}");
        // Waiting the recording's length plus 500 ms gives an unstopped playback time to finish,
        // so the missing callback shows that the stop took effect.
        Thread.sleep(recorded + 500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("stoppedPlaybackEnded"));
        js.kouyuEvaluatingPlayBack("{\"onSuccess\":\"playbackEnded()\"}");
        assertEquals("javascript:playbackEnded()", awaitJs(web, "playbackEnded"));

        // A cancelled recording has nothing to evaluate: its end reports an error.
        js.kouyuEvaluatingStart(start);
        js.kouyuEvaluatingCancelQuiet("{}");
        js.kouyuEvaluatingEnd("{\"onSuccess\":\"ended\",\"onError\":\"endError\"}");
        assertTrue(awaitJs(web, "endError(").contains("errorCode"));

        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        // getCurrentVolume reports the music stream's volume as set through the AudioManager.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(5, js.getCurrentVolume());
    }

    @Test
    public void mainActivityLoadsThePageAndServesItsBridge() throws Exception {
        login("13800138000");
        String url = server.baseUrl() + "h5/unit/3";
        MainActivity page = open(url);
        WebView web = webOf(page);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertHeaders(web);
        // The page may not load http content into https pages, and file URLs may not reach other
        // origins.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // An outside link gets neither the token nor the bridge; the app's own pages get both back.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning false lets the WebView open the outside link itself: the app reloads nothing
        // and the bridge is not exposed to that page.
        assertFalse(client.shouldOverrideUrlLoading(web, link("https://outside.example/h5/unit/3")));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("JsBridgeApp"));
        // For the app's own URL the client reloads it itself, with the headers, and the bridge is
        // restored.
        assertTrue(client.shouldOverrideUrlLoading(web, link(url)));
        assertHeaders(web);
        // The page title is copied into the header bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Unit 3");
        assertEquals("Unit 3", ((TextView) page.findViewById(R.id.tv_head_title)).getText().toString());
        MainActivity js = bridge(web);

        String audio = server.baseUrl() + "files/video/s1.mp4";
        // MediaInfo gives the file a length of 800 ms, so advancing 1000 ms plays past its end and
        // onSuccess is evaluated.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(800, 0));
        js.playAudio("{\"name\":\"s1\",\"uri\":\"" + audio + "\",\"onSuccess\":\"audioEnded()\"}");
        advance(1000);
        assertEquals("javascript:audioEnded()", shadowOf(web).getLastEvaluatedJavascript());

        js.navigateWebPage("{\"url\":\"" + server.baseUrl() + "web/news/1\"}");
        // navigateWebPage opens the address in a new WebActivity through its "url" extra.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "web/news/1", next.getStringExtra("url"));

        // Long press on an image: save it, or share it through the system sheet.
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The device's gallery: the shadow resolver numbers inserted pictures from 1 and needs their streams
        // (its own file-backed stream cannot close on this JVM without --add-opens java.base/java.io).
        for (int id = 1; id <= 3; id++) {
            shadowOf(app().getContentResolver()).registerOutputStreamSupplier(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), ByteArrayOutputStream::new);
        }
        // An IMAGE_TYPE hit-test result with the poster's URL makes the long press offer image
        // actions.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                server.baseUrl() + "files/img/poster.png"));
        // In the long-press dialog, list position 1 saves the image to the gallery and position 0
        // opens the system share chooser.
        longPress(web);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idleUntil(() -> "图片已保存到相册".equals(toast()));
        longPress(web);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());
        // Both actions fetched the image from the server.
        assertTrue(server.requests().contains("files/img/poster.png"));

        // A picture made by the page goes to the app it names.
        install("com.tencent.mobileqq");
        // An 8 by 8 PNG is sent as a base64 data URL, the form a picture drawn by the page arrives
        // in.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        js.shareImageToSpecifyApp("{\"imageUrl\":\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
                + "\",\"imageName\":\"card\",\"shareType\":\"qq\",\"shareContent\":\"My card\"}");
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent send = shadowOf(app()).getNextStartedActivity();
        // shareType "qq" aims the send intent at the QQ package, with shareContent as its text.
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals("My card", send.getStringExtra(Intent.EXTRA_TEXT));

        Uri[][] answer = new Uri[1][];
        // The file chooser starts an activity for result; returning a photo Uri passes exactly
        // that Uri to the page's callback.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer[0] = uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/9");
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, answer[0]);

        // Closing the page while it records lets the microphone go.
        js.kouyuEvaluatingStart("{\"onError\":\"gotError\",\"request\":{}}");
        // A start with an empty request still creates the recorder that closing the page releases.
        assertNotNull(recorder(page));
        js.closeCurrentWebview();
        assertTrue(page.isFinishing());
        assertNull(recorder(page));
    }

    @Test
    public void webActivityShowsAgreementsAndSubPagesAndAsksForLogin() throws Exception {
        WEApplication.isLogin = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_mobile)).setText("13800138000");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        // The user-agreement link on the login screen starts a WebActivity, which is built from
        // that intent.
        login.findViewById(R.id.tv_yonghuxieyi).performClick();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        WebView web = webOf(page);
        assertEquals(Api.REGISUSERPAGE, shadowOf(web).getLastLoadedUrl());
        // Without a login, the Authorization header is "App " with nothing after it.
        assertEquals("App ", shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        String part = server.baseUrl() + "h5/privacy/part2";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(part)));
        assertEquals(part, shadowOf(web).getLastLoadedUrl());
        // With history in the WebView, back goes back a page and leaves the activity open.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        WebActivity js = bridge(web);
        // The copy entry appends the last argument to the link as "fxrefer".
        js.share(server.baseUrl() + "h5/invite", "Invite", "Come and practise", "", "10001");
        shareTo(R.id.ll_copy);
        assertEquals(server.baseUrl() + "h5/invite?fxrefer=10001", clipboard());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://outside.example/")));
        assertEquals(part, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("JsBridgeApp"));

        // The page needs a login: the login screen behind logs in with what was typed.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(server.baseUrl() + "user/appLoginRedirect?to=vip")));
        assertTrue(page.isFinishing());
        // The login screen logs in with the typed number and password and then starts
        // MainV2Activity.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainV2Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests().contains("api/passport/login"));

        // An ad page closes once the page reports a successful login.
        Intent ad = new Intent().putExtra("url", server.baseUrl() + "h5/ad/summer");
        WebActivity adPage = Robolectric.buildActivity(WebActivity.class, ad).setup().get();
        WebActivity adJs = bridge(webOf(adPage));
        // Only a data.code of "200" counts as a successful login; "400" leaves the ad page open.
        adJs.setLoginInfo("{\"status\":200,\"data\":{\"code\":\"400\"}}");
        assertFalse(adPage.isFinishing());
        adJs.setLoginInfo("{\"status\":200,\"data\":{\"code\":\"200\"}}");
        assertTrue(adPage.isFinishing());
    }

    @Test
    public void shareSheetSendsToWeChatQQAndTheClipboard() throws Exception {
        MainActivity page = open(server.baseUrl() + "h5/unit/4");
        WebView web = webOf(page);
        MainActivity js = bridge(web);
        String url = server.baseUrl() + "h5/unit/4/report";
        String share = "{\"url\":\"" + url + "\",\"title\":\"My report\",\"des\":\"\",\"imageUrl\":\""
                + server.baseUrl() + "files/img/report.png\"}";
        js.webShare(share);
        shareTo(R.id.wechat);
        // Without WeChat installed, the WeChat entry only shows a toast.
        assertEquals("微信未安装", toast());

        install("com.tencent.mm");
        shareTo(R.id.wechat);
        // WEApplication.shareSence records the scene of the last WeChat share: a chat message or
        // the timeline.
        assertEquals("onMenuShareAppMessage", WEApplication.shareSence);
        // The share picture is fetched from the server before it is sent to WeChat.
        idleUntil(() -> server.requests().contains("files/img/report.png"));
        js.webShare(share);
        shareTo(R.id.wechatclub);
        assertEquals("onMenuShareTimeline", WEApplication.shareSence);

        install("com.tencent.mobileqq");
        js.webShare(share);
        shareTo(R.id.QQ);
        // QQ results reach the page through __onUserDoShareResult with the share kind and 1.
        assertEquals("javascript:__onUserDoShareResult(onMenuShareQQ,1)", awaitJs(web, "onMenuShareQQ"));
        js.webShare(share);
        shareTo(R.id.QQ_qzone);
        assertEquals("javascript:__onUserDoShareResult(onMenuShareQZone,1)", awaitJs(web, "onMenuShareQZone"));
        assertEquals("分享成功", toast());

        // The share icon asks the page for its share data first.
        page.findViewById(R.id.iv_right).performClick();
        // The share icon evaluates getPageWXShareInfo; its callback gets a JSON string literal
        // holding the page's share data, and that link is what is copied.
        assertEquals("javascript:getPageWXShareInfo()", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"{\\\"title\\\":\\\"Unit 4\\\",\\\"content\\\":\\\"Listen\\\",\\\"imgurl\\\":\\\"\\\",\\\"link\\\":\\\"" + url + "?from=icon\\\"}\"");
        shareTo(R.id.ll_copy);
        assertEquals(url + "?from=icon", clipboard());
        assertEquals("已复制链接到剪贴板", toast());
    }

    @Test
    public void payFromThePageIsAnsweredUnpaid() throws Exception {
        MainActivity page = open(server.baseUrl() + "h5/vip");
        WebView web = webOf(page);
        MainActivity js = bridge(web);
        js.startPay("{\"payType\":\"Alipay\",\"onResult\":\"paid\",\"onError\":\"notPaid\"}");
        // A pay request without payParams gets no reply at all, even after 100 ms.
        advance(100);
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        js.startPay("{\"payType\":\"Alipay\",\"onResult\":\"paid\",\"onError\":\"notPaid\",\"payParams\":{\"orderInfo\":\"app_id=1&biz_content=vip\"}}");
        // The Alipay request replies through onError with a resultStatus.
        assertTrue(awaitJs(web, "notPaid(").contains("resultStatus"));

        js.startPay("{\"payType\":\"Weixin\",\"onResult\":\"paid\",\"onError\":\"wxNotPaid\",\"payParams\":{\"appid\":\""
                + WEApplication._WX_APP_ID + "\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"C380BEC2\"}}");
        // WeChat answers its pay screen: the user could not pay.
        PayResp resp = new PayResp();
        // The WeChat pay reply is built as a PayResp saying the user cancelled and is delivered to
        // WXPayEntryActivity as WeChat would deliver it.
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        Intent answer = new Intent(app(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x27000D00, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        String unpaid = awaitJs(web, "wxNotPaid(");
        // -2 is ERR_USER_CANCEL, passed back to the page inside the JSON.
        assertTrue(unpaid, unpaid.contains("\"errCode\":-2"));
    }

    @Test
    public void fileDownloadSavesTheFileAndRecordsIt() throws Exception {
        MainActivity page = open(server.baseUrl() + "h5/files");
        MainActivity js = bridge(webOf(page));
        String outside = server.baseUrl() + "files/img/outside.png";
        // A file name that climbs out of the download folder with "../" gets no "added" toast, no
        // request to the server and no database record.
        js.fileDownload("{\"fileUrl\":\"" + outside + "\",\"fileName\":\"/../../../outside\",\"fileSuffixName\":\".png\",\"fileSize\":\"1KB\"}");
        advance(500);
        assertFalse(toast().startsWith("文件已添加下载"));

        String url = server.baseUrl() + "files/img/notes.png";
        js.fileDownload("{\"fileUrl\":\"" + url + "\",\"fileName\":\"notes\",\"fileSuffixName\":\".png\",\"fileSize\":\"1KB\"}");
        assertEquals("文件已添加下载，请您至缓存中心查看下载详情！", toast());
        idleUntil(() -> toast().startsWith("下载成功"));
        // The save path is the SD card path plus the folder prefix, joined directly with the file
        // name and suffix.
        File saved = new File(ImageUtils.getSDCardPath() + "大使文件目录notes.png");
        assertTrue(saved.length() > 0);
        // Download records are kept in the xUtils database download_file.db; the record for this
        // URL ends FINISHED with the saved file's path.
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("download_file.db").setDbVersion(1));
        DownloadFileInfo record = db.selector(DownloadFileInfo.class).where("url", "=", url).findFirst();
        assertEquals(DownloadFileState.FINISHED, record.getState());
        assertEquals(saved.getAbsolutePath(), record.getFileSavePath());
        assertNull(db.selector(DownloadFileInfo.class).where("url", "=", outside).findFirst());
        assertFalse(server.requests().contains("files/img/outside.png"));
    }
}
