/*
 * Exercises the course tab of MainV2Activity and the video screen against the test server.
 * openCourses builds the main screen and switches to the course tab. rows reads adapter counts so
 * that waits can key on list sizes, and pause lets a second of clock pass between taps. The tests
 * cover choosing, saving and restoring a textbook and opening a lesson video; paging and
 * refreshing the topic list; failure and reload while the server is stopped and restarted on the
 * same port; category and grade switching; and the video screen's section playback, its handed-in
 * details and its membership prompt for a second account.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordeza.gkenglishhear.pojo.CourseDetailsBean;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.ui.VideoListPlayActivity;
import com.nordeza.gkenglishhear.ui.view.MyJzvdStd;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.standin.StandInServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import cn.jzvd.Jzvd;

/** Courses tab, course video. */
public class CourseTest extends MainScreenTestBase {

    /**
     * setup runs the activity through create, start and resume, so the tab click lands on a live
     * screen.
     */
    private static ActivityController<MainV2Activity> openCourses() {
        ActivityController<MainV2Activity> controller = Robolectric.buildActivity(MainV2Activity.class).setup();
        click(controller.get().findViewById(R.id.fragment_page_course));
        return controller;
    }

    /**
     * Counts adapter items, not laid-out children, so rows scrolled off screen are counted too.
     */
    private static int rows(MainV2Activity main, int id) {
        return ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount();
    }

    /** Lets a second pass so the tab's fast-click guard takes the next tap. */
    private static void pause() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Intent startedVideo(android.app.Activity activity) {
        // nextStarted pops the next intent the activity started, and the class check ensures it is
        // the video screen.
        Intent intent = nextStarted(activity);
        assertEquals(VideoListPlayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void textbookChosenIsSavedAndItsLessonsOpenVideos() throws Exception {
        login("13800138000");
        ActivityController<MainV2Activity> controller = openCourses();
        MainV2Activity main = controller.get();
        // The version types and the textbooks come from separate replies, so the test waits for
        // both counts.
        idleUntil(() -> rows(main, R.id.rv_sync_type) == 2 && rows(main, R.id.rv_sync_textbook) == 2);
        // Tapping a publisher filters the textbook list down to its single book.
        clickText("外研版");
        RecyclerView versions = main.findViewById(R.id.rv_sync_textbook);
        assertEquals(1, rows(main, R.id.rv_sync_textbook));
        assertTrue(textOf(versions).contains("外研版 七年级上册"));
        pause();
        // Tapping the book shows the lesson list, puts the book's name in the title and saves JSON
        // holding its id under syncSaveBook.
        click(versions.getChildAt(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sync_list).getVisibility());
        assertEquals("外研版 七年级上册", ((TextView) main.findViewById(R.id.subject_course_name)).getText().toString());
        assertTrue(prefs().getString("syncSaveBook").contains("\"711\""));
        RecyclerView lessons = main.findViewById(R.id.rv_sync_list);
        idleUntil(() -> textOf(lessons).contains("Module 1 My classmates"));
        clickText("Unit 2 I'm Wang Lingling");
        // The extras carry the book id, the tapped unit's section id and its row position, here 2.
        Intent video = startedVideo(main);
        assertEquals("711", video.getStringExtra("courseId"));
        assertEquals("71112", video.getStringExtra("sectionId"));
        assertEquals(2, video.getIntExtra("position", -1));
        // The first screen is destroyed so that the second openCourses has to restore the book
        // from the saved preference.
        controller.pause().stop().destroy();

        // the saved book and its lessons are there at the next start
        MainV2Activity again = openCourses().get();
        // This is checked right after setup with no idling, so the visibility comes from the saved
        // book, not from a reply.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_sync_list).getVisibility());
        RecyclerView savedLessons = again.findViewById(R.id.rv_sync_list);
        idleUntil(() -> textOf(savedLessons).contains("Unit 1 Nice to meet you"));
    }

    @Test
    public void courseTabsListPagesCategoriesAndGrades() throws Exception {
        login("13800138000");
        MainV2Activity main = openCourses().get();
        idleUntil(() -> rows(main, R.id.rv_sync_type) == 2);
        SmartRefreshLayout refresh = main.findViewById(R.id.smartRefresh);
        RecyclerView courses = main.findViewById(R.id.rv_course_list);

        clickText("专题");
        // The first page holds ten rows, and a load-more adds the remaining two, making 12.
        idleUntil(() -> refresh.isShown() && rows(main, R.id.rv_course_list) == 10);
        assertTrue(textOf(courses).contains("校园生活") && textOf(courses).contains("2201人学过"));
        assertTrue(refresh.autoLoadMore());
        idleUntil(() -> rows(main, R.id.rv_course_list) == 12);
        assertTrue(refresh.autoRefresh());
        idleUntil(refresh::isShown);
        courses.scrollBy(0, 100000);
        idleUntil(() -> rows(main, R.id.rv_course_list) == 12);
        // Once all 12 rows are loaded, a further autoLoadMore returns false and the count stays at
        // 12.
        assertFalse(refresh.autoLoadMore());

        // the server goes away: failed pulls end, and 重新加载 asks for page 1 (list) or the titles (知识点)
        View loading = main.findViewById(R.id.loadingLayout);
        // The port is kept so the restarted server answers at the same base URL the app was
        // pointed at.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        // Two refreshes in a row both end in the network-failure text, so a failed pull is not
        // left hanging.
        assertTrue(refresh.autoRefresh());
        idleUntil(() -> textOf(loading).contains("网络连接失败"));
        assertTrue(refresh.autoRefresh());
        idleUntil(() -> textOf(loading).contains("网络连接失败"));
        server = StandInServer.start(port);
        // The restarted server is a new instance, so the test logs in again before pressing
        // reload.
        login("13800138000");
        clickText("重新加载");
        idleUntil(() -> refresh.isShown() && rows(main, R.id.rv_course_list) == 10);
        assertTrue(refresh.autoLoadMore());
        idleUntil(() -> rows(main, R.id.rv_course_list) == 12);
        // The server is stopped again before the knowledge-point tab is opened, so that tab's
        // first load fails. Its reload then fetches the titles, giving 11 categories, and the
        // first category's 3 courses.
        server.stop();
        pause();
        clickText("知识点");
        idleUntil(() -> textOf(loading).contains("网络连接失败"));
        server = StandInServer.start(port);
        login("13800138000");
        clickText("重新加载");
        idleUntil(() -> rows(main, R.id.feed_list) == 11 && rows(main, R.id.rv_course_list) == 3);
        assertTrue(refresh.autoRefresh());
        idleUntil(() -> refresh.isShown() && rows(main, R.id.rv_course_list) == 3);
        RecyclerView categories = main.findViewById(R.id.feed_list);
        // Row 10 is scrolled into view and bound before clickText looks for its text.
        categories.scrollToPosition(10);
        idleUntil(() -> categories.findViewHolderForAdapterPosition(10) != null);
        clickText("听力技巧");
        idleUntil(() -> rows(main, R.id.rv_course_list) == 1 && textOf(courses).contains("听关键词"));
        pause();
        // The tap goes to the rl_item view inside the row, not to the row itself.
        click(courses.getChildAt(0).findViewById(R.id.rl_item));
        assertEquals("725", startedVideo(main).getStringExtra("courseId"));

        // Picking a grade updates the label, saves user_grade as "8" and reloads the version
        // types, which now number 1.
        click(main.findViewById(R.id.rl_grade));
        clickText("初二");
        assertEquals("初二", ((TextView) main.findViewById(R.id.tv_user_grade)).getText().toString());
        assertEquals("8", prefs().getString("user_grade"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sync).getVisibility());
        idleUntil(() -> rows(main, R.id.rv_sync_type) == 1);
        pause();
        clickText("趣味");
        // For this grade the chosen category has no courses, so the loading layout shows its
        // empty-data text.
        idleUntil(() -> textOf(main.findViewById(R.id.loadingLayout)).contains("暂无数据"));
    }

    @Test
    public void videoScreenPlaysSectionsAndAsksForVip() throws Exception {
        login("13800138000");
        Intent intent = new Intent(app(), VideoListPlayActivity.class).putExtra("courseId", "701");
        VideoListPlayActivity screen = Robolectric.buildActivity(VideoListPlayActivity.class, intent).setup().get();
        MyJzvdStd player = screen.findViewById(R.id.jzvdStd);
        // jzDataSource is set once the course's sections have loaded. The player stays in
        // STATE_NORMAL until a section is tapped, and only then goes to STATE_PREPARING.
        idleUntil(() -> player.jzDataSource != null);
        assertTrue(textOf(screen.findViewById(R.id.rv_video)).contains("Unit 2 This is my sister"));
        // The video address is the base URL plus files/video/, the section id and .mp4; for
        // section 70111 that gives files/video/70111.mp4.
        assertEquals(server.baseUrl() + "files/video/70111.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        clickText("Section A 2a-2d");
        idleUntil(() -> player.jzDataSource.getCurrentUrl().toString().endsWith("/70112.mp4"));
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        screen.finish();

        // details handed over with a section to play (only that section is asked for), and details with no lessons
        String details = "{\"course\":{\"id\":\"701\"},\"lesson\":[{\"name\":\"Unit 2\","
                + "\"child\":[{\"section_id\":\"70111\"},{\"section_id\":\"70112\"}]}]}";
        Intent given = new Intent(app(), VideoListPlayActivity.class).putExtra("sectionId", "70112")
                .putExtra("bean", GsonUtils.fromJson(details, CourseDetailsBean.class)).putExtra("position", 2);
        // The getResource requests are counted first, so the check after shows that exactly one
        // more was made, for the given section alone.
        long asked = server.requests().stream().filter("api/course/getResource"::equals).count();
        MyJzvdStd givenPlayer = Robolectric.buildActivity(VideoListPlayActivity.class, given).setup().get()
                .findViewById(R.id.jzvdStd);
        idleUntil(() -> givenPlayer.jzDataSource != null
                && givenPlayer.jzDataSource.getCurrentUrl().toString().endsWith("/70112.mp4"));
        assertEquals(asked + 1, server.requests().stream().filter("api/course/getResource"::equals).count());
        // Details with an empty lesson list must set up without throwing; nothing else is
        // asserted.
        Intent noLessons = new Intent(app(), VideoListPlayActivity.class)
                .putExtra("bean", GsonUtils.fromJson("{\"course\":{\"id\":\"701\"},\"lesson\":[]}", CourseDetailsBean.class));
        Robolectric.buildActivity(VideoListPlayActivity.class, noLessons).setup();

        // Logging in as the second account makes a tapped section raise the membership dialog,
        // whose button opens the membership page.
        login("13900139000");
        VideoListPlayActivity noCard = Robolectric.buildActivity(VideoListPlayActivity.class, intent).setup().get();
        idleUntil(() -> textOf(noCard.findViewById(R.id.rv_video)).contains("Section A 2a-2d"));
        clickText("Section A 2a-2d");
        idleUntil(() -> screenText().contains("开通会员"));
        clickText("去开通");
        assertEquals("https://www.learning.example/kouyu/vip", startedPage(noCard));

        // An unknown course id ends in the video-info failure toast.
        Intent unknown = new Intent(app(), VideoListPlayActivity.class).putExtra("courseId", "999");
        Robolectric.buildActivity(VideoListPlayActivity.class, unknown).setup();
        idleUntil(() -> "获取视频信息失败".equals(toast()));
    }
}
