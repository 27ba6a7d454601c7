// Stand-in for the exam app's home API (/exam, /index, and the article/category paths on
// App.manageApiUrl): the user's exam and courses, tab bar, home and study-page data, daily sign-in,
// the public-account info and the encyclopedia articles.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HomeApi {

    private static final long DAY = 24 * 3600000L;

    static void register(LocalServer s) {
        for (JsonObject cat : s.store.where("categories")) {
            cat.addProperty("examDate", Call.format(System.currentTimeMillis() + Store.num(cat, "examInDays") * DAY, "yyyy-MM-dd"));
        }
        s.route("/exam/findUserInterestCourse", true, "", HomeApi::interestCourse);
        s.route("/exam/findClassTabbar", false, "categoryId", HomeApi::classTabbar);
        s.route("/exam/findCourceByExamId", true, "examId", HomeApi::coursesOfExam);
        s.route("/exam/findExamByCategory", false, "", HomeApi::examsByCategory);
        s.route("/userInfo/changeExamId", false, "categoryId", c -> {
            JsonObject cat = c.store.first("categories", "categoryId", c.param("categoryId"));
            if (cat == null) {
                return Call.fail(40004, "考试不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("MasterId", Store.text(cat, "masterId"));
            return o;
        });
        s.route("/userInfo/getAppGZHInfo", true, "categoryId", c -> {
            JsonObject cat = c.store.first("categories", "categoryId", c.param("categoryId"));
            return cat == null ? Call.fail(40004, "考试不存在") : Store.pick(cat, "gzhName", "gzhQrcode", "weixinOffAcc");
        });
        s.route("/index/getIndexData", true, "", HomeApi::indexData);
        s.route("/index/getStudyModule", true, "courseId,categoryId", HomeApi::studyModule);
        s.route("/index/addDailySign", true, "courseId", c -> {
            if (c.store.first("signs", "uid", c.uid(), "date", Call.today()) != null) {
                return Call.fail(40020, "今日已打卡");
            }
            JsonObject sign = UserApi.copyParams(c, "courseId", "categoryId");
            sign.addProperty("uid", c.uid());
            sign.addProperty("date", Call.today());
            c.store.insert("signs", sign);
            return Call.ok("打卡成功");
        });
        s.route("/typeLevel/getThreeSortLevel", true, "id", c -> {
            List<JsonObject> rows = c.store.where("typeLevels", "masterId", c.param("id"));
            JsonObject o = new JsonObject();
            o.add("list", Store.array(Call.page(rows, c.intParam("pageindex", 1), c.intParam("pagesize", 20))));
            o.addProperty("count", rows.size());
            return o;
        });
        s.route("/article/selectArticleListSmall", false, "typelevel3id", HomeApi::articles);
    }

    /** The user's exam: the user's categoryId, else the first one. */
    static JsonObject category(Call c, String categoryId) {
        JsonObject cat = c.store.first("categories", "categoryId", categoryId);
        if (cat == null && c.user != null) {
            cat = c.store.first("categories", "categoryId", Store.text(c.user, "categoryId"));
        }
        return cat != null ? cat : c.store.where("categories").get(0);
    }

    private static JsonObject interestCourse(Call c) {
        JsonObject cat = category(c, "");
        String selected = Store.text(c.user, "courseId");
        JsonArray courseList = new JsonArray();
        JsonArray examCourses = new JsonArray();
        for (JsonObject course : c.store.where("courses", "categoryId", Store.text(cat, "categoryId"))) {
            if (selected.isEmpty()) {
                selected = Store.text(course, "id");
            }
            JsonObject row = Store.pick(course, "id", "title", "shortTitle");
            row.addProperty("isMember", ShopApi.courseState(c, Store.text(course, "id")).equals("2") ? "1" : "0");
            courseList.add(row);
            JsonObject item = Store.pick(course, "id", "title", "shortTitle");
            item.addProperty("isSelect", Store.text(course, "id").equals(selected) ? "1" : "0");
            examCourses.add(item);
        }
        JsonObject exam = new JsonObject();
        exam.addProperty("categoryId", Store.num(cat, "categoryId"));
        exam.addProperty("examTitle", Store.text(cat, "title"));
        exam.addProperty("templateId", Store.num(cat, "templateId"));
        exam.addProperty("isShowUnit", Store.num(cat, "isShowUnit"));
        exam.add("courseList", examCourses);
        exam.add("appTabbarList", cat.get("appTabbarList").deepCopy());
        JsonObject o = new JsonObject();
        o.add("courseList", courseList);
        o.add("interestExam", exam);
        o.addProperty("isShowUnit", Store.num(cat, "isShowUnit"));
        o.add("appTabbarList", cat.get("appTabbarList").deepCopy());
        return o;
    }

    /** Whether the exam has classes; with a type, the red dot for live classes the user has not booked. */
    private static JsonObject classTabbar(Call c) {
        JsonObject cat = c.store.first("categories", "categoryId", c.param("categoryId"));
        if (cat == null) {
            return Call.fail(40004, "考试不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("isShow", Store.text(cat, "hasClass"));
        if (!c.param("type").isEmpty()) {
            JsonObject session = c.store.first("sessions", "sessionid", c.param("sessionid"));
            String uid = Store.text(session, "uid");
            boolean dot = false;
            for (JsonObject live : LiveApi.upcoming(c, c.param("categoryId"))) {
                dot |= !uid.isEmpty() && c.store.first("bookings", "uid", uid, "liveId", Store.text(live, "id")) == null;
            }
            o.addProperty("redDot", dot ? "1" : "0");
        }
        return o;
    }

    private static JsonObject coursesOfExam(Call c) {
        JsonObject cat = c.store.first("categories", "categoryId", c.param("examId"));
        if (cat == null) {
            return Call.fail(40004, "考试不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject course : c.store.where("courses", "categoryId", c.param("examId"))) {
            JsonObject row = Store.pick(course, "id", "title", "shortTitle");
            row.addProperty("isTitle", false);
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("categoryId", Store.num(cat, "categoryId"));
        o.addProperty("examTitle", Store.text(cat, "title"));
        o.addProperty("templateId", Store.num(cat, "templateId"));
        o.addProperty("isShowUnit", Store.num(cat, "isShowUnit"));
        o.add("courseList", list);
        o.add("appTabbarList", cat.get("appTabbarList").deepCopy());
        return o;
    }

    /** The exam categories (industries), each with its exams, for the exam pickers. */
    private static JsonObject examsByCategory(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject industry : c.store.where("industries")) {
            JsonArray exams = new JsonArray();
            for (String id : Store.text(industry, "categoryIds").split(",")) {
                JsonObject cat = c.store.first("categories", "categoryId", id);
                if (cat == null) {
                    continue;
                }
                JsonObject exam = Store.pick(cat, "shorttitle", "isShowUnit", "iconurl");
                exam.addProperty("id", id);
                exam.addProperty("industryId", Store.text(industry, "industryId"));
                exams.add(exam);
            }
            JsonObject row = Store.pick(industry, "title", "icon");
            row.add("examList", exams);
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    static List<JsonObject> modules(Call c, String categoryId, String place) {
        List<JsonObject> rows = c.store.where("modules", "categoryId", categoryId, "place", place);
        Collections.sort(rows, (a, b) -> Store.num(a, "sort") - Store.num(b, "sort"));
        return rows;
    }

    private static JsonObject indexData(Call c) {
        JsonObject cat = category(c, c.param("categoryId"));
        String categoryId = Store.text(cat, "categoryId");
        JsonObject o = new JsonObject();
        o.add("moduleList", Store.array(modules(c, categoryId, "home")));
        JsonArray ads = new JsonArray();
        for (JsonObject ad : c.store.where("ads", "position", "topBanner")) {
            if (Store.text(ad, "categoryid").isEmpty() || Store.text(ad, "categoryid").equals(categoryId)) {
                ads.add(ad);
            }
        }
        o.add("adList", ads);
        long days = (Call.parseTime(Store.text(cat, "examDate") + " 00:00:00") - Call.parseTime(Call.today() + " 00:00:00")) / DAY;
        o.addProperty("examDay", String.valueOf(Math.max(0, days)));
        List<JsonObject> recommend = new ArrayList<>();
        for (JsonObject goods : c.store.where("commodities", "categoryId", categoryId, "recommend", "1")) {
            recommend.add(Store.pick(goods, "id", "courseId", "title", "coverUrl", "price", "goodsPrice", "description"));
        }
        o.add("recommendList", Store.array(recommend));
        if (!recommend.isEmpty()) {
            o.add("goodsInfo", recommend.get(0));
        }
        JsonObject coupon = c.store.first("coupons", "newUser", "1");
        boolean held = coupon == null || c.store.first("userCoupons", "uid", c.uid(), "couponId", Store.text(coupon, "id")) != null;
        o.addProperty("newUserCoupon", held ? "" : Store.text(coupon, "id"));
        o.addProperty("isShowGZHModal", Store.text(cat, "gzhName").isEmpty() ? "0" : "1");
        List<JsonObject> lives = LiveApi.upcoming(c, categoryId);
        if (!lives.isEmpty()) {
            o.add("recentLive", LiveApi.view(c, lives.get(0)));
        }
        return o;
    }

    private static JsonObject studyModule(Call c) {
        JsonObject cat = category(c, c.param("categoryId"));
        int[] stats = StudyApi.courseStats(c, c.param("courseId"));
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(stats[0]));
        o.addProperty("accuracy", StudyApi.accuracy(stats));
        o.addProperty("count", String.valueOf(c.store.where("signs", "uid", c.uid()).size()));
        o.addProperty("isSign", c.store.first("signs", "uid", c.uid(), "date", Call.today()) == null ? "0" : "1");
        o.add("moduleList", Store.array(modules(c, Store.text(cat, "categoryId"), "study")));
        o.add("teacherInfo", cat.get("teacherInfo"));
        o.add("freeSourceInfo", cat.get("freeSourceInfo"));
        JsonArray lives = new JsonArray();
        for (JsonObject live : LiveApi.upcoming(c, Store.text(cat, "categoryId"))) {
            lives.add(LiveApi.view(c, live));
        }
        o.add("liveList", lives);
        return o;
    }

    /** Articles of a third-level type, newest first, paged. */
    private static JsonObject articles(Call c) {
        JsonObject type = c.store.first("typeLevels", "id", c.param("typelevel3id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : c.store.where("articles", "typelevel3id", c.param("typelevel3id"))) {
            JsonObject row = a.deepCopy();
            row.addProperty("typelevel3name", Store.text(type, "typelevelname"));
            rows.add(row);
        }
        final boolean asc = "asc".equals(c.param("orderValue"));
        final String key = c.param("orderKey", "insertdate");
        Collections.sort(rows, (a, b) -> (asc ? 1 : -1) * Store.text(a, key).compareTo(Store.text(b, key)));
        JsonObject o = new JsonObject();
        o.add("list", Store.array(Call.page(rows, c.intParam("pageindex", 1), c.intParam("pagesize", 10))));
        o.addProperty("count", rows.size());
        return o;
    }
}
