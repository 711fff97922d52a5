// Stand-in for the app's server: the study service at kouyu/g31k/ (GraphQL-style JSON body
// {operationName, query, variables}), for the user whose cookieStudent is in the `authorization` header.
// It answers by operationName: indexGetGreetings (the home dashboard), operationClockIn (once a day)
// and operationUpStudyTime (one study minute per call).
package com.nordeza.standin;

import static com.nordeza.standin.StandInServer.obj;

import com.nordeza.standin.StandInData.User;
import com.nordeza.standin.StandInServer.Req;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Study {
    private final StandInData data;
    private final Accounts accounts;

    Study(StandInData data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    Object graphql(Req req) {
        User user = accounts.userByCookie(req.header("authorization"));
        String operation = req.json == null || !req.json.has("operationName") || req.json.get("operationName").isJsonNull()
                ? "" : req.json.get("operationName").getAsString();
        if (user == null) return error("请先登录");
        switch (operation) {
            case "indexGetGreetings":
                return answer(dashboard(user));
            case "operationClockIn":
                if (LocalDate.now().equals(user.lastClockIn)) return error("今天已经打卡");
                user.lastClockIn = LocalDate.now();
                user.clockInCount++;
                return answer(obj("operationClockIn", true));
            case "operationUpStudyTime":
                addMinute(user);
                return answer(obj("operationUpStudyTime", true));
            default:
                return error("未知的操作: " + operation);
        }
    }

    int minutesToday(User user) {
        return user == null || !LocalDate.now().equals(user.minutesDay) ? 0 : user.minutes;
    }

    /**
     * Flags: isAlterClockIn until the user clocks in today; isAlterToDayFinish once today's minutes reach
     * the daily goal; isAlterRest after restAfterMinutes of continuous study (uploads at most
     * restGapMinutes apart; a longer gap starts a new stretch).
     */
    private Map<String, Object> dashboard(User user) {
        int goal = data.study.dailyGoalMinutes;
        int minutes = minutesToday(user);
        boolean clockedIn = LocalDate.now().equals(user.lastClockIn);
        boolean resting = System.currentTimeMillis() - user.lastUploadMillis > data.study.restGapMinutes * 60_000L;
        boolean rest = !resting && user.streakMinutes >= data.study.restAfterMinutes;
        String status = !clockedIn ? "今天还没有打卡，快来打卡吧"
                : minutes >= goal ? "今日学习目标已完成"
                : "今天还需学习" + (goal - minutes) + "分钟";
        List<Object> banner = new ArrayList<>();
        for (StandInData.Banner item : data.banner) banner.add(obj("url", item.url, "clicklink", item.clicklink));
        StandInData.Book book = user.currentBook;
        Object currentBook = book == null ? null : obj("id", book.id, "pic", book.pic, "unit", book.unit,
                "material", obj("materials", book.materials), "wordsCount", book.wordsCount,
                "sentenceCount", book.sentenceCount, "rolePlayCount", book.rolePlayCount);
        return obj(
                "indexGetGreetings", greeting() + "，" + user.nickName,
                "indexGetBanner", banner,
                "indexGetClockInRecordInfo", obj("clockInCount", user.clockInCount),
                "indexGetTodayStudyTime", obj("isAlterClockIn", !clockedIn, "isAlterRest", rest,
                        "isAlterToDayFinish", minutes >= goal, "alreadyStudyMinuteNum", minutes,
                        "totalNeedStudyMinuteNum", goal, "statusText", status),
                "indexGetTodayStudyStatistics", obj("wordsNum", user.todayStats.wordsNum,
                        "sentenceNum", user.todayStats.sentenceNum, "rolePlayNum", user.todayStats.rolePlayNum),
                "exerciseCurStudySyncBook", currentBook);
    }

    private void addMinute(User user) {
        long now = System.currentTimeMillis();
        if (!LocalDate.now().equals(user.minutesDay)) {
            user.minutesDay = LocalDate.now();
            user.minutes = 0;
        }
        user.minutes++;
        boolean gap = now - user.lastUploadMillis > data.study.restGapMinutes * 60_000L;
        user.streakMinutes = gap ? 1 : user.streakMinutes + 1;
        user.lastUploadMillis = now;
    }

    private static String greeting() {
        int hour = LocalTime.now().getHour();
        return hour < 5 ? "晚上好" : hour < 11 ? "早上好" : hour < 13 ? "中午好" : hour < 18 ? "下午好" : "晚上好";
    }

    private static Map<String, Object> answer(Object data) {
        return obj("data", data, "errors", null);
    }

    private static Map<String, Object> error(String message) {
        return obj("data", null, "errors", List.of(obj("message", message)));
    }
}
