// Stand-in for the exam app's video API (/video, /ytkVideo, /knowPoint/sharingUnlock): video modules
// of a course with their chapter trees, play addresses with the purchase / agreement / trial-card /
// share-unlock rules, lecture goods and free trial lessons, play positions and study logs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class VideoApi {

    /**
     * Keys of the vid that the players send from a push page (CryptoUtils: AES of MD5(key), Base64):
     * ViewVideoAct's, BJYPlayIntensiveLectureVideoActivityNew's and BJYViewVideoAct's.
     */
    private static final String[] PUSH_VID_KEYS = {"VID_KEY_PLACEHOLDER", "YOUR_VIDEO_KEY", "<VID_ENCRYPT_KEY>"};

    static void register(LocalServer s) {
        s.route("/video/getModuleVideoSource", false, "module,courseid", c -> {
            JsonObject m = module(c, c.param("courseid"), c.param("module"));
            if (m == null) {
                return Call.fail(40004, "视频模块不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("videosource", Store.num(m, "videosource"));
            return o;
        });
        s.route("/video/getvideolist", true, "courseid,type", VideoApi::videoList);
        s.route("/video/getvideocode", true, "courseid,type,vid", VideoApi::videoCode);
        s.route("/video/getFreeTermList", false, "courseid", c -> {
            JsonObject o = new JsonObject();
            o.add("list", Store.array(c.store.where("freeTerms", "courseId", c.param("courseid"))));
            return o;
        });
        s.route("/video/saveVideoRecord", true, "vid,lastposition", c -> {
            if (c.store.first("videos", "vid", c.param("vid")) == null) {
                return Call.fail(40004, "视频不存在");
            }
            c.store.delete("videoRecords", "uid", c.uid(), "vid", c.param("vid"));
            JsonObject r = UserApi.copyParams(c, "vid", "lastposition", "module", "courseid", "title", "source");
            r.addProperty("uid", c.uid());
            r.addProperty("time", Call.now());
            c.store.insert("videoRecords", r);
            return Call.ok();
        });
        s.route("/video/addStudyLog", true, "vid", c -> {
            if (c.store.first("videos", "vid", c.param("vid")) == null) {
                return Call.fail(40004, "视频不存在");
            }
            JsonObject r = UserApi.copyParams(c, "vid", "module", "courseid");
            r.addProperty("uid", c.uid());
            r.addProperty("time", Call.now());
            c.store.insert("studyLogs", r);
            return Call.ok();
        });
        s.route("/ytkVideo/findVideoGoodsDetail", true, "id", VideoApi::lectureDetail);
        s.route("/ytkVideo/findChildVideo", true, "id", VideoApi::chapterVideos);
        s.route("/knowPoint/sharingUnlock", true, "courseid,module", c -> {
            if (module(c, c.param("courseid"), c.param("module")) == null) {
                return Call.fail(40004, "视频模块不存在");
            }
            if (unlocked(c, c.param("courseid"), c.param("module"))) {
                return Call.ok("已解锁");
            }
            JsonObject u = UserApi.copyParams(c, "courseid", "module", "sharesource");
            u.addProperty("uid", c.uid());
            c.store.insert("unlocks", u);
            return Call.ok("解锁成功");
        });
    }

    static JsonObject module(Call c, String courseId, String module) {
        return c.store.first("videoModules", "courseId", courseId, "module", module);
    }

    /** Seconds where the user last stopped the video (saved by /video/saveVideoRecord), else 0. */
    private static long lastPosition(Call c, String vid) {
        JsonObject r = c.store.first("videoRecords", "uid", c.uid(), "vid", vid);
        try {
            return r == null ? 0 : (long) Double.parseDouble(Store.text(r, "lastposition"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bought(Call c, JsonObject module) {
        return "2".equals(ShopApi.courseState(c, Store.text(module, "courseId")))
                || c.store.first("orders", "uid", c.uid(), "commodityId", Store.text(module, "memberSysId")) != null;
    }

    private static boolean unlocked(Call c, String courseId, String module) {
        return c.store.first("unlocks", "uid", c.uid(), "courseid", courseId, "module", module) != null;
    }

    /** Seconds left on the trial card: it runs from the user's first trial play of the module. */
    private static int restTrial(Call c, JsonObject module) {
        JsonObject t = c.store.first("trials", "uid", c.uid(), "courseId", Store.text(module, "courseId"), "module", Store.text(module, "module"));
        long used = t == null ? 0 : (System.currentTimeMillis() - t.get("start").getAsLong()) / 1000;
        return (int) Math.max(0, Store.num(module, "freeWatchLength") - used);
    }

    /** Buy, trial-card and share fields shared by the video list and the lecture detail. */
    private static void addAccess(Call c, JsonObject o, JsonObject module) {
        boolean bought = bought(c, module);
        boolean cardUnused = c.store.first("trials", "uid", c.uid(), "courseId", Store.text(module, "courseId"), "module", Store.text(module, "module")) == null;
        o.addProperty("isBuy", bought ? 1 : 0);
        o.addProperty("freeWatchLength", Store.num(module, "freeWatchLength"));
        o.addProperty("restWatchTimeLength", restTrial(c, module));
        o.addProperty("isShowFreeCard", !bought && cardUnused && Store.num(module, "freeWatchLength") > 0 ? 1 : 0);
        o.addProperty("isshare", unlocked(c, Store.text(module, "courseId"), Store.text(module, "module")) ? "1" : "0");
        o.addProperty("memberSysId", Store.text(module, "memberSysId"));
    }


    /** The vid of a push page (encrypted {"vid":..,"date":""}), else the vid as sent. */
    private static String plainVid(String vid) {
        for (String pushKey : PUSH_VID_KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                byte[] key = MessageDigest.getInstance("MD5").digest(pushKey.getBytes(StandardCharsets.UTF_8));
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                String json = new String(cipher.doFinal(Base64.getDecoder().decode(vid)), StandardCharsets.UTF_8);
                return JsonParser.parseString(json).getAsJsonObject().get("vid").getAsString();
            } catch (Exception e) {
                // not sent with this key: the next one
            }
        }
        return vid;
    }

    private static List<JsonObject> chapters(Call c, JsonObject module) {
        return c.store.where("chapters", "courseId", Store.text(module, "courseId"), "module", Store.text(module, "module"));
    }

    private static JsonObject leaf(Call c, JsonObject video, JsonObject module, boolean bought) {
        JsonObject row = Store.pick(video, "vid", "title", "cover", "duration");
        boolean shared = "1".equals(Store.text(video, "shareLock")) && unlocked(c, Store.text(module, "courseId"), Store.text(module, "module"));
        row.addProperty("isfree", "1".equals(Store.text(video, "isfree")) || shared ? "1" : "0");
        row.addProperty("isbuy", bought ? "1" : "0");
        return row;
    }

    /** grade 2: chapter → videos; grade 3: chapter → section → videos. */
    private static JsonObject videoList(Call c) {
        JsonObject module = module(c, c.param("courseid"), c.param("type"));
        if (module == null) {
            return Call.fail(40004, "视频模块不存在");
        }
        boolean bought = bought(c, module);
        int grade = Store.num(module, "grade");
        JsonArray list = new JsonArray();
        for (JsonObject chapter : chapters(c, module)) {
            JsonArray onelist = new JsonArray();
            Map<String, JsonArray> sections = new LinkedHashMap<>();
            for (JsonObject video : c.store.where("videos", "chapterId", Store.text(chapter, "id"))) {
                if (grade == 3) {
                    String section = Store.text(video, "section");
                    if (!sections.containsKey(section)) {
                        sections.put(section, new JsonArray());
                    }
                    sections.get(section).add(leaf(c, video, module, bought));
                } else {
                    onelist.add(leaf(c, video, module, bought));
                }
            }
            for (Map.Entry<String, JsonArray> e : sections.entrySet()) {
                JsonObject two = new JsonObject();
                two.addProperty("two", e.getKey());
                two.add("twolist", e.getValue());
                onelist.add(two);
            }
            JsonObject one = new JsonObject();
            one.addProperty("one", Store.text(chapter, "title"));
            one.addProperty("jindu", "0.0");
            one.add("onelist", onelist);
            list.add(one);
        }
        JsonObject o = new JsonObject();
        o.addProperty("grade", grade);
        addAccess(c, o, module);
        o.add("list", list);
        return o;
    }

    private static JsonObject videoCode(Call c) {
        JsonObject video = c.store.first("videos", "vid", c.param("vid"));
        if (video == null) {
            video = c.store.first("videos", "vid", plainVid(c.param("vid")));
        }
        JsonObject chapter = video == null ? null : c.store.first("chapters", "id", Store.text(video, "chapterId"), "courseId", c.param("courseid"));
        JsonObject module = chapter == null ? null : module(c, c.param("courseid"), Store.text(chapter, "module"));
        if (module == null) {
            return Call.fail(40004, "视频不存在");
        }
        String state = ShopApi.courseState(c, c.param("courseid"));
        boolean free = "1".equals(leaf(c, video, module, false).get("isfree").getAsString());
        if (!free && !bought(c, module)) {
            if ("1".equals(state)) {
                return Call.fail(10003, "您还未签署相关协议");
            }
            if ("1".equals(Store.text(c.user, "visitor"))) {
                return Call.fail(20003, "请登录后观看");
            }
            if (restTrial(c, module) <= 0) {
                return Call.fail(40036, "您尚未购买，无法学习本视频内容");
            }
            if (c.store.first("trials", "uid", c.uid(), "courseId", c.param("courseid"), "module", Store.text(module, "module")) == null) {
                JsonObject t = new JsonObject();
                t.addProperty("uid", c.uid());
                t.addProperty("courseId", c.param("courseid"));
                t.addProperty("module", Store.text(module, "module"));
                t.addProperty("start", System.currentTimeMillis());
                c.store.insert("trials", t);
            }
        }
        JsonObject o = Store.pick(video, "title", "cover", "videocode", "kejianurl");
        o.addProperty("lastposition", lastPosition(c, Store.text(video, "vid")));
        o.addProperty("isEvaluation", evaluation(video));
        o.addProperty("videoListsId", Store.text(chapter, "id"));
        JsonObject p = new JsonObject();
        p.addProperty("vid", Store.text(video, "vodId"));
        p.addProperty("token", Integer.toHexString((Store.text(video, "vodId") + c.param("sessionid")).hashCode()));
        o.addProperty("parameters", p.toString());
        return o;
    }

    /** The video's evaluation flag in the data, "0" when it has none. */
    private static String evaluation(JsonObject video) {
        return video.has("isEvaluation") ? Store.text(video, "isEvaluation") : "0";
    }

    /** A lecture (精讲) goods: its module's chapters, to be filled by findChildVideo. */
    private static JsonObject lectureDetail(Call c) {
        JsonObject goods = c.store.first("commodities", "id", c.param("id"), "type", "2");
        JsonObject module = goods == null ? null : module(c, Store.text(goods, "courseId"), Store.text(goods, "module"));
        if (module == null) {
            return Call.fail(40004, "课程不存在");
        }
        JsonObject o = Store.pick(goods, "id", "title", "courseId", "module", "grade", "price");
        addAccess(c, o, module);
        if (c.store.first("orders", "uid", c.uid(), "commodityId", c.param("id")) != null) {
            o.addProperty("isBuy", 1);
        }
        o.addProperty("isCollect", c.store.first("collects", "uid", c.uid(), "commodityid", c.param("id")) == null ? "0" : "1");
        o.addProperty("videoMemberId", Store.text(goods, "id"));
        JsonArray fst = new JsonArray();
        for (JsonObject chapter : chapters(c, module)) {
            JsonObject row = Store.pick(chapter, "id", "title");
            row.add("snd", new JsonArray());
            fst.add(row);
        }
        o.add("fst", fst);
        return o;
    }

    /** Videos of a lecture chapter; in a grade-3 module grouped by section, each with its "list". */
    private static JsonObject chapterVideos(Call c) {
        JsonObject chapter = c.store.first("chapters", "id", c.param("id"));
        if (chapter == null) {
            return Call.fail(40004, "章节不存在");
        }
        JsonObject module = module(c, Store.text(chapter, "courseId"), Store.text(chapter, "module"));
        boolean sections = Store.num(module, "grade") == 3;
        JsonArray snd = new JsonArray();
        Map<String, JsonArray> lists = new LinkedHashMap<>();
        for (JsonObject video : c.store.where("videos", "chapterId", c.param("id"))) {
            JsonObject row = Store.pick(video, "cover");
            row.addProperty("id", Store.text(video, "vid"));
            row.addProperty("name", Store.text(video, "title"));
            row.addProperty("videosource", Store.text(video, "videocode"));
            row.addProperty("kejianUrl", Store.text(video, "kejianurl"));
            row.addProperty("lastposition", lastPosition(c, Store.text(video, "vid")));
            row.addProperty("isEvaluation", evaluation(video));
            if (!sections) {
                snd.add(row);
                continue;
            }
            String section = Store.text(video, "section");
            if (!lists.containsKey(section)) {
                JsonObject sec = new JsonObject();
                sec.addProperty("id", c.param("id") + "-" + (lists.size() + 1));
                sec.addProperty("name", section);
                lists.put(section, new JsonArray());
                sec.add("list", lists.get(section));
                snd.add(sec);
            }
            lists.get(section).add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", c.param("id"));
        o.add("snd", snd);
        return o;
    }
}
