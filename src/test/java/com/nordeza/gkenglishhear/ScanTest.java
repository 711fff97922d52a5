package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.ui.ScanZxingActivity;
import com.nordeza.gkenglishhear.ui.VideoListPlayActivity;
import com.nordeza.gkenglishhear.ui.ZXJournalActivity;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.LaunchUtils;
import com.nordeza.standin.StandInServer;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** QR scan, scan history, devices, native home grid. */
public class ScanTest extends MainScreenTestBase {

    /**
     * Logs in as 13800138000, then waits until the home greeting ends with "，小明" before returning
     * the main activity.
     */
    private static MainV2Activity openHome() throws Exception {
        login("13800138000");
        return openMain("小明").get();
    }

    /** A PNG in the app's cache holding the QR code of the text, as a picked gallery picture. */
    private static File qrPicture(String text) throws Exception {
        // A 240×240 module matrix; every pixel below is copied as black for a set module and white
        // otherwise.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // The name comes from the text's hash, so different codes use different files and
        // rescanning the same code rewrites its file.
        File file = new File(app().getCacheDir(), "qr-" + text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded picture keeps the exact modules.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Home scan icon, the gallery button, a picked picture of the code; the result goes back to home. */
    private static void scan(MainV2Activity main, String code) throws Exception {
        click(main.findViewById(R.id.iv_scan));
        Intent scanIntent = nextStarted(main);
        // On the first scan the "started" intent is Robolectric's record of a permission request,
        // not the scanner.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(scanIntent.getAction())) {
            // the first tap asks for the camera; the user allows it
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // Delivering the granted result makes home go on and start the scanner, which is then
            // read as the next started intent.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            idleUntil(() -> true);
            scanIntent = nextStarted(main);
        }
        ScanZxingActivity scan = Robolectric.buildActivity(ScanZxingActivity.class, scanIntent).setup().get();
        click(scan.findViewById(R.id.btn_openimg));
        Intent picker = nextStarted(scan);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Stands in for the gallery: the picker gets a file URI to the generated QR picture.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture(code))));
        assertTrue(scan.isFinishing());
        // The scanner's result goes back to home with the original scan intent, so home's result
        // handler matches its request.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /**
     * Peeks until an intent appears without consuming it, then consumes it through nextStarted.
     */
    private static Intent awaitStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    @Test
    public void scannedCodesOpenTheirContent() throws Exception {
        MainV2Activity main = openHome();
        scan(main, "NDZ-V-70112");
        Intent video = awaitStarted(main);
        assertEquals(VideoListPlayActivity.class.getName(), video.getComponent().getClassName());
        // Code NDZ-V-70112 opens the video screen with course 701, section 70112 and its section
        // name.
        assertEquals("701", video.getStringExtra("courseId"));
        assertEquals("70112", video.getStringExtra("sectionId"));
        assertEquals("Section A 2a-2d", video.getStringExtra("sectionName"));

        scan(main, "NDZ-P-1001");
        Intent page = awaitStarted(main);
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/practice/1001", page.getStringExtra("url"));

        scan(main, "NDZ-W-1");
        idleUntil(() -> "请使用微信客户端扫一扫".equals(toast()));
        scan(main, "NDZ-X-404");
        idleUntil(() -> "无效的二维码".equals(toast()));
        // The WeChat code and the invalid code each show a toast and start nothing.
        assertEquals(null, nextStarted(main));
    }

    @Test
    public void scanHistoryListsOpensAndClears() throws Exception {
        MainV2Activity main = openHome();
        ScanZxingActivity scanner = Robolectric.buildActivity(ScanZxingActivity.class).setup().get();
        Button torch = scanner.findViewById(R.id.btn_light);
        click(torch);
        // The torch button's label toggles on each click.
        assertEquals("关闭闪光灯", torch.getText().toString());
        click(torch);
        assertEquals("打开闪光灯", torch.getText().toString());
        click(scanner.findViewById(R.id.tv_histrory));
        // The same history intent is used for both journal screens below.
        Intent history = nextStarted(scanner);
        ZXJournalActivity empty = Robolectric.buildActivity(ZXJournalActivity.class, history).setup().get();
        // Nothing has been scanned yet, so the empty-data view shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_nodata).getVisibility());

        scan(main, "NDZ-P-1001");
        awaitStarted(main);
        // A fresh history screen is built after the scan, so its list is loaded with the new
        // entry.
        ZXJournalActivity journal = Robolectric.buildActivity(ZXJournalActivity.class, history).setup().get();
        RecyclerView list = journal.findViewById(R.id.recy_journal);
        String page = server.baseUrl() + "h5/practice/1001";
        assertTrue(textOf(list).contains(page));
        click(list.getChildAt(0));
        // startedPage fails unless the next started activity is MainActivity, and returns its url.
        assertEquals(page, startedPage(journal));
        // The right title action clears the history, on screen and in prefs.
        click(journal.findViewById(R.id.tv_rigth_1));
        assertEquals(View.VISIBLE, journal.findViewById(R.id.tv_nodata).getVisibility());
        assertTrue(prefs().getJournalLists().isEmpty());
    }

    @Test
    public void devicesScreenListsTheLoginDevice() throws Exception {
        // jump returns true for a known target and queues its intent on the application.
        assertTrue(LaunchUtils.jump(app(), "nordeza://EquipmentActivity"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int port = java.net.URI.create(server.baseUrl()).getPort();
        // The port is kept and the server stopped, so the first load fails and shows "重新加载".
        server.stop();
        EquipmentActivity notLoggedIn = Robolectric.buildActivity(EquipmentActivity.class, intent).setup().get();
        idleUntil(() -> textOf(notLoggedIn.getWindow().getDecorView()).contains("重新加载"));
        // Restarted on the same port, so the base URL the app already holds is still valid.
        server = StandInServer.start(port);
        clickText("重新加载");
        // The reload succeeds but shows no data, since no one is logged in yet.
        idleUntil(() -> textOf(notLoggedIn.getWindow().getDecorView()).contains("暂无数据"));

        login("13800138000");
        EquipmentActivity devices = Robolectric.buildActivity(EquipmentActivity.class, intent).setup().get();
        RecyclerView list = devices.findViewById(R.id.recycler_view);
        // Waits for the list to show exactly one row, the login device.
        idleUntil(() -> list.isShown() && list.getChildCount() == 1);
        assertEquals("Android", ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_title)).getText().toString());
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.item_tv_time)).getText().toString().isEmpty());
    }

    @Test
    public void nativeHomeTilesOpenTheirPages() throws Exception {
        // An unknown target is refused with false.
        assertFalse(LaunchUtils.jump(app(), "nordeza://NoSuchActivity"));
        assertTrue(LaunchUtils.jump(app(), "nordeza://NativeMainActivity"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NativeMainActivity home = Robolectric.buildActivity(NativeMainActivity.class, intent).setup().get();
        ViewPager bannerPages = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(1, bannerPages.getAdapter().getCount());
        RecyclerView grid = home.findViewById(R.id.gv_view);
        assertEquals(8, grid.getAdapter().getItemCount());

        // Permissions are granted first, so a tile click starts its page rather than a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        click(grid.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Each tile click sets the static Api.APP_HOME: tile 2 sets the mock URL and tile 7 sets
        // the my URL.
        assertEquals("https://kouyu.app.example/mock", Api.APP_HOME);
        grid.scrollToPosition(7);
        // Scrolling alone does not lay out the item; waiting until a holder exists for position 7
        // makes its view clickable.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(7) != null);
        click(grid.findViewHolderForAdapterPosition(7).itemView);
        assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("https://kouyu.app.example/my", Api.APP_HOME);

        home.onBackPressed();
        // The first back only shows the exit hint; the second back within the hint finishes home.
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
