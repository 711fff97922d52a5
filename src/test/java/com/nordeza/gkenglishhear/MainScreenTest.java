/*
 * Covers MainV2Activity's bottom tabs, the home dashboard and the eye-protection reminder against
 * the test server. The tests check how the tabs map to pages and that pressing back twice leaves
 * the app. On the home screen they check its figures, banner and links, the clock-in, and the
 * study-time upload over an hour of simulated clock. They also cover home with no chosen book and
 * with an unknown cookie. Finally, they check that the alarm starts ProtectEyeService and that a
 * tinted overlay window appears.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nordeza.gkenglishhear.service.ProtectEyeService;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

/** Tabs, home dashboard, eye protection. */
public class MainScreenTest extends MainScreenTestBase {

    private static String text(MainV2Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAndPagerMoveTogetherAndBackTwiceLeaves() throws Exception {
        login("13800138000");
        ActivityController<MainV2Activity> controller = openMain("小明");
        MainV2Activity main = controller.get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.view_pager);
        int[] tabs = {R.id.fragment_page_course, R.id.fragment_page_mock, R.id.fragment_page_work,
                R.id.fragment_page_my, R.id.fragment_page_home};
        // The pages don't follow the tab order: the course tab is page 3, mock 1, work 2, my 4 and
        // home 0. Each click must move the pager and check the menu item.
        int[] pages = {3, 1, 2, 4, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            assertEquals(pages[i], pager.getCurrentItem());
            assertTrue(nav.getMenu().findItem(tabs[i]).isChecked());
        }

        // The first back press only shows a toast; the second, right after it, finishes the screen
        // and calls System.exit.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // checkExit throws, turning System.exit into an exception so the test JVM keeps running.
        // The empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            main.onBackPressed();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // The manager is restored in finally so that other tests never run with exit blocked.
            System.setSecurityManager(old);
        }
        assertTrue(exited && main.isFinishing());
        // leaving destroys the tabs
        controller.pause().stop().destroy();
    }

    @Test
    public void homeShowsTheDayClocksInAndCountsStudyTime() throws Exception {
        login("13800138000");
        ActivityController<MainV2Activity> controller = openMain("小明");
        MainV2Activity main = controller.get();
        // These figures come from the server's home reply for this account.
        assertEquals("6", text(main, R.id.tv_card_day));
        assertEquals("0", text(main, R.id.tv_study_time));
        assertEquals("/60min", text(main, R.id.tv_study_sum_time));
        assertEquals("今天还没有打卡，快来打卡吧", text(main, R.id.tv_study_tips));
        assertEquals("12个", text(main, R.id.tv_word_sum));
        assertEquals("5个", text(main, R.id.tv_sentence_sum));
        assertEquals("2个", text(main, R.id.tv_role_sum));
        assertEquals("Unit 1 My name's Gina", text(main, R.id.tv_book_name));
        assertEquals("人教版 七年级上册", text(main, R.id.tv_book_version));
        assertEquals("单词36个", text(main, R.id.tv_book_word));
        assertEquals(View.GONE, main.findViewById(R.id.ll_select_book).getVisibility());

        // banner: two pages, the first links to a page, the second to nothing
        ViewPager bannerPages = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, bannerPages.getAdapter().getCount());
        click(bannerPages.getChildAt(0));
        // startedPage gives the address of the next web page started. The second banner page has
        // no link, so nothing is started and the result is null.
        assertEquals(server.baseUrl() + "h5/activity/listening", startedPage(main));
        click(bannerPages.getChildAt(1));
        assertEquals(null, startedPage(main));

        // floating button and book links
        View floating = main.findViewById(R.id.image_float);
        idleUntil(() -> floating.getVisibility() == View.VISIBLE);
        click(floating);
        assertEquals(server.baseUrl() + "h5/activity/float", startedPage(main));
        click(main.findViewById(R.id.tv_more_book));
        assertEquals(Api.URL_MORE_BOOK, startedPage(main));
        click(main.findViewById(R.id.cl_book_info));
        assertEquals(Api.URL_BOOK, startedPage(main));

        // clock-in from the prompt
        assertTrue(screenText().contains("开始打卡"));
        // shown finds the button inside the clock-in prompt dialog. The clock-in raises the day
        // count from 6 to 7 and hides the open-card button.
        click(shown(R.id.btn_gogogo));
        idleUntil(() -> text(main, R.id.tv_card_day).equals("7"));
        assertEquals(View.GONE, main.findViewById(R.id.btn_open_card).getVisibility());

        // an hour on the screen, a third of it on the 模考 tab: the timer uploads a minute each minute
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        click(main.findViewById(R.id.fragment_page_mock));
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        click(main.findViewById(R.id.fragment_page_home));
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        idleUntil(() -> server.studyMinutes("13800138000") == 60);
        // pause and resume reload the home figures. 60 of a 60-minute goal gives progress 100 and
        // the goal-completed tip.
        controller.pause().resume();
        idleUntil(() -> text(main, R.id.tv_study_time).equals("60"));
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.progress_time)).getProgress());
        assertEquals("今日学习目标已完成", text(main, R.id.tv_study_tips));
        String screen = screenText();
        assertTrue(screen.contains("休息时刻") && screen.contains("完成学习"));
        // Two dialogs are shown, one for rest and one for finishing, and each tap closes one and
        // sets its preference.
        click(shown(R.id.btn_gogogo));
        click(shown(R.id.btn_gogogo));
        assertTrue(prefs().getBoolean("isAlterRest") && prefs().getBoolean("isAlterToDayFinish"));
        // the pause above had no stop: the timer goes on after the resume
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        idleUntil(() -> server.studyMinutes("13800138000") == 61);
    }

    @Test
    public void homeWithoutBookAndWithAnExpiredLogin() throws Exception {
        login("13900139000");
        ActivityController<MainV2Activity> controller = openMain("小红");
        MainV2Activity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_select_book).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cl_book_info).getVisibility());
        click(main.findViewById(R.id.tv_select_book));
        assertEquals(Api.URL_MORE_BOOK, startedPage(main));

        String cookie = prefs().getString("cookieStudent");
        // An unknown cookie makes the reply ask for a login, and the loading dialog must still
        // close.
        prefs().put("cookieStudent", "stu_unknown");
        controller.pause().resume();
        idleUntil(() -> "请先登录".equals(toast()));
        assertFalse(screenText().contains("加载中..."));

        // the main screen closes before the greeting's reply is read
        prefs().put("cookieStudent", cookie);
        // Pausing, stopping and destroying right after the resume means the reply arrives after
        // the screen is gone. The loading dialog must not stay on screen.
        controller.pause().resume().pause().stop().destroy();
        idleUntil(() -> !screenText().contains("加载中..."));
    }

    @Test
    public void eyeProtectionRemindsAndTints() throws Exception {
        login("13800138000");
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        // With is_use_time false, opening and closing the main screen schedules no alarm.
        prefs().put("is_use_time", false);
        prefs().put("use_time", 20);
        openMain("小明").pause().stop().destroy();
        assertTrue(shadowAlarms.getScheduledAlarms().isEmpty());

        prefs().put("is_use_time", true);
        prefs().put("is_protect_eyes", true);
        openMain("小明");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getNextScheduledAlarm();
        // The alarm repeats every use_time minutes: 20 minutes is 1,200,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(20), alarm.getIntervalMs());
        // The service is run with the alarm's saved intent, as the firing alarm would run it.
        Robolectric.buildService(ProtectEyeService.class, shadowOf(alarm.operation).getSavedIntent())
                .create().startCommand(0, 1);
        idleUntil(() -> screenText().contains("学习20分钟啦~"));

        boolean tinted = false;
        // The tint shows up as a window whose root is a TextView with a ColorDrawable background
        // equal to getBlueEyeColor(30).
        for (View root : rootViews()) {
            tinted |= root instanceof TextView && root.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) root.getBackground()).getColor() == UiUtils.getBlueEyeColor(30);
        }
        assertTrue(tinted);
    }
}
