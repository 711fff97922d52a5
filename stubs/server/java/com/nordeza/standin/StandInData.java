// Stand-in for the app's server: the content of its data file (stubs/server/data/standin-data.json)
// as Gson reads it, plus the in-memory state of each user.
package com.nordeza.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class StandInData {
    String subject;
    int pageSize;
    String defaultGradeId;
    Study study;
    List<User> users;
    WeChat wechat;
    List<Card> cards;
    List<Textbook> textbooks;
    List<Category> categories;
    List<Course> courses;
    List<QrCode> qrcodes;
    List<Banner> banner;
    JsonObject kouyuFloat;
    Version version;
    JsonObject systemConfig;
    Map<String, String> pages;

    static class Study {
        int dailyGoalMinutes;
        int restAfterMinutes;
        int restGapMinutes;
    }

    static class User {
        int id;
        String mobile;
        String password;
        String nickName;
        String userType;
        String gradeId;
        String qqOpenid;
        String wxUnionid;
        String wxOpenid;
        List<String> cards = new ArrayList<>();
        Ad ad;
        Book currentBook;
        int clockInCount;
        Stats todayStats = new Stats();
        // State kept while the server runs.
        transient List<Device> devices = new ArrayList<>();
        transient LocalDate lastClockIn;
        transient LocalDate minutesDay;
        transient int minutes;
        transient int streakMinutes;
        transient long lastUploadMillis;
    }

    static class Ad {
        String id;
        String name;
        String img;
        String link;
        int needLogin;
        int forceView;
    }

    static class Book {
        int id;
        String pic;
        String unit;
        String materials;
        int wordsCount;
        int sentenceCount;
        int rolePlayCount;
    }

    static class Stats {
        int wordsNum;
        int sentenceNum;
        int rolePlayNum;
    }

    static class Device {
        String dev_name;
        String phone_model;
        String system_version;
        String last_login_time;
    }

    static class WeChat {
        String openid;
        String unionid;
        String nickname;
        String headimgurl;
    }

    static class Card {
        String id;
        String name;
        String expiration_time;
        List<Integer> courseIds;
    }

    static class Textbook {
        int id;
        String name;
        int grade;
        List<Integer> courseIds;
    }

    static class Category {
        int id;
        String name;
        List<Category> child = new ArrayList<>();
    }

    static class Course {
        int id;
        String name;
        int type;
        int grade;
        Integer category_id;
        int views;
        String marked_price;
        String title_pic;
        String version_pic;
        List<Lesson> lessons = new ArrayList<>();
    }

    static class Lesson {
        int id;
        String name;
        List<Section> sections = new ArrayList<>();
    }

    static class Section {
        String id;
        String name;
        String free;
    }

    static class QrCode {
        String code;
        int type;
        String courseId;
        String sectionId;
        String data;
    }

    static class Banner {
        String url;
        String clicklink;
    }

    static class Version {
        int isUpdate;
        JsonObject android;
    }

    /** Reads the data file from the classpath, else from stubs/server/data, putting baseUrl in for "{base}". */
    static StandInData load(String baseUrl) throws IOException {
        String text;
        try (InputStream in = StandInData.class.getResourceAsStream("/standin-data.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/server/data/standin-data.json"));
        }
        return new Gson().fromJson(text.replace("{base}", baseUrl), StandInData.class);
    }
}
