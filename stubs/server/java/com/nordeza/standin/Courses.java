// Stand-in for the app's server: courses, textbooks, knowledge categories, sections and their videos,
// QR codes, course cards, the floating button, the version check and the system config, all from the
// data file.
package com.nordeza.standin;

import static com.nordeza.standin.StandInServer.obj;
import static com.nordeza.standin.StandInServer.reply;

import com.nordeza.standin.StandInData.Card;
import com.nordeza.standin.StandInData.Category;
import com.nordeza.standin.StandInData.Course;
import com.nordeza.standin.StandInData.Lesson;
import com.nordeza.standin.StandInData.QrCode;
import com.nordeza.standin.StandInData.Section;
import com.nordeza.standin.StandInData.Textbook;
import com.nordeza.standin.StandInData.User;
import com.nordeza.standin.StandInServer.Req;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Courses {
    private final StandInData data;
    private final Accounts accounts;
    private final String baseUrl;

    Courses(StandInData data, Accounts accounts, String baseUrl) {
        this.data = data;
        this.accounts = accounts;
        this.baseUrl = baseUrl;
    }

    /** course/list (grade, subject, type, category_id, page, userId, token): type 6 lists the free courses. */
    Object list(Req req) {
        User user = accounts.userFor(req);
        String type = req.param("type");
        String grade = req.param("grade");
        Set<Integer> categories = req.param("category_id").isEmpty() ? null
                : categoryAndBelow(data.categories, Integer.parseInt(req.param("category_id")), false);
        List<Course> found = new ArrayList<>();
        for (Course course : data.courses) {
            boolean typeMatches = "6".equals(type) ? "0".equals(course.marked_price)
                    : type.isEmpty() || type.equals(String.valueOf(course.type));
            if (subjectMatches(req.param("subject")) && typeMatches
                    && (grade.isEmpty() || grade.equals(String.valueOf(course.grade)))
                    && (categories == null || categories.contains(course.category_id))) {
                found.add(course);
            }
        }
        int page = req.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        int lastPage = Math.max(1, (found.size() + data.pageSize - 1) / data.pageSize);
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * data.pageSize; i < Math.min(found.size(), page * data.pageSize); i++) {
            Course course = found.get(i);
            rows.add(obj("id", course.id, "title_pic", course.title_pic, "name", course.name, "views", course.views,
                    "power", owns(user, course.id) ? 1 : 0, "marked_price", course.marked_price));
        }
        return reply(200, "ok", obj("current_page", page, "last_page", lastPage, "total", found.size(), "data", rows));
    }

    /** course/categoryChildAll (grade, subject, type): the knowledge-point tree, three levels. */
    Object categories(Req req) {
        return reply(200, "ok", subjectMatches(req.param("subject")) ? data.categories : List.of());
    }

    /** course/getVersionCourses (gradeId, subjectId): the grade's textbook versions and their books. */
    Object versionCourses(Req req) {
        List<Object> versions = new ArrayList<>();
        for (Textbook textbook : data.textbooks) {
            if (!subjectMatches(req.param("subjectId")) || !req.param("gradeId").equals(String.valueOf(textbook.grade))) {
                continue;
            }
            List<Object> books = new ArrayList<>();
            for (int id : textbook.courseIds) {
                Course course = course(String.valueOf(id));
                boolean lackPic = course.version_pic == null || course.version_pic.isEmpty();
                books.add(obj("id", course.id, "name", course.name, "title_pic", course.title_pic,
                        "version_pic", course.version_pic, "lackVersionPic", lackPic));
            }
            versions.add(obj("id", textbook.id, "name", textbook.name, "courses", books));
        }
        return reply(200, "ok", versions);
    }

    /** recordCourse/one/{id}: the course with its lessons and sections. */
    Object detail(Req req) {
        Course course = course(req.path.substring("api/recordCourse/one/".length()));
        if (course == null) return reply(400, "课程不存在", null);
        List<Object> lessons = new ArrayList<>();
        for (Lesson lesson : course.lessons) {
            List<Object> sections = new ArrayList<>();
            for (Section section : lesson.sections) {
                sections.add(obj("section_id", section.id, "section_name", section.name, "free", section.free,
                        "resourceType", 1, "has_question", 0, "unitTestAddress", null, "studyProgress", 0,
                        "commentSubjectKey", null));
            }
            lessons.add(obj("id", lesson.id, "name", lesson.name, "child", sections));
        }
        return reply(200, "ok", obj("course", obj("id", course.id, "name", course.name, "title_pic", course.title_pic),
                "lesson", lessons));
    }

    /** course/getResource (courseId, sectionId): the video of a free section, or of any section when the user has a card for the course. */
    Object resource(Req req) {
        User user = accounts.userFor(req);
        Course course = course(req.param("courseId"));
        Section section = course == null ? null : section(course, req.param("sectionId"));
        if (section == null) return reply(400, "课程或小节不存在", null);
        if (!"1".equals(section.free) && !owns(user, course.id)) {
            return reply(200, "ok", obj("code", "400", "msg", "开通会员后即可观看", "resource", null));
        }
        Map<String, Object> video = obj("src", baseUrl + "files/video/" + section.id + ".mp4");
        return reply(200, "ok", obj("code", "200", "msg", "ok", "resource", obj("qiniuVideo", List.of(video))));
    }

    /** course/code (code): what a scanned QR code names; type 1 video section, 2 page, 3 WeChat account. */
    Object code(Req req) {
        for (QrCode qr : data.qrcodes) {
            if (!qr.code.equals(req.param("code"))) continue;
            String text = qr.data;
            if (qr.type == 1) text = section(course(qr.courseId), qr.sectionId).name;
            return reply(200, "ok", obj("code", 200, "type", qr.type, "courseId", qr.courseId,
                    "sectionId", qr.sectionId, "data", text));
        }
        return reply(400, "无效的二维码", null);
    }

    /** home/myCard (token, userId): the user's course cards; none without a user. */
    Object myCards(Req req) {
        User user = accounts.userFor(req);
        List<Object> cards = new ArrayList<>();
        for (Card card : data.cards) {
            if (user != null && user.cards.contains(card.id)) {
                cards.add(obj("id", card.id, "name", card.name, "expiration_time", card.expiration_time));
            }
        }
        return reply(200, "ok", obj("courseCard", cards));
    }

    Object kouyuFloat(Req req) {
        return reply(200, "ok", data.kouyuFloat);
    }

    Object checkUpdate(Req req) {
        return reply(200, "ok", obj("isUpdate", data.version.isUpdate, "updateData", data.version.android));
    }

    void setUpdate(boolean update, boolean force, String... forceVersions) {
        data.version.isUpdate = update ? 1 : 0;
        data.version.android.addProperty("isForce", force ? 1 : 0);
        data.version.android.addProperty("isAll", forceVersions.length == 0 ? "1" : "0");
        data.version.android.add("forceVersions", StandInServer.GSON.toJsonTree(forceVersions));
    }

    Object systemConfig(Req req) {
        return reply(200, "ok", data.systemConfig);
    }

    private boolean owns(User user, int courseId) {
        if (user == null) return false;
        for (Card card : data.cards) {
            if (user.cards.contains(card.id) && card.courseIds.contains(courseId)) return true;
        }
        return false;
    }

    private Course course(String id) {
        for (Course course : data.courses) {
            if (String.valueOf(course.id).equals(id)) return course;
        }
        return null;
    }

    private static Section section(Course course, String id) {
        for (Lesson lesson : course.lessons) {
            for (Section section : lesson.sections) {
                if (section.id.equals(id)) return section;
            }
        }
        return null;
    }

    /** The category's id and the ids of all categories below it. */
    private static Set<Integer> categoryAndBelow(List<Category> level, int id, boolean inside) {
        Set<Integer> ids = new HashSet<>();
        for (Category category : level) {
            boolean in = inside || category.id == id;
            if (in) ids.add(category.id);
            ids.addAll(categoryAndBelow(category.child, id, in));
        }
        return ids;
    }

    private boolean subjectMatches(String subject) {
        return subject.isEmpty() || subject.equals(data.subject);
    }
}
