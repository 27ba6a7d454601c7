// Stand-in for the exam app's live-class API (/zypublicclass, /index/addLiveBooking, /fanli/getQrCode)
// and the RTC token host (/vrm/api/auth/token/vt): live classes timed from server start, bookings
// that later lists show, the follow-account mini-program paths, live chat pages and a signed room token.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

final class LiveApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(LocalServer s) {
        long minute = 60000L;
        long now = System.currentTimeMillis() / minute * minute;
        for (JsonObject live : s.store.where("liveClasses")) {
            long start = now + Store.num(live, "startInMinutes") * minute;
            live.addProperty("starttime", Call.format(start, TIME));
            live.addProperty("endtime", Call.format(start + Store.num(live, "durationMinutes") * minute, TIME));
        }
        s.route("/zypublicclass/subscribeliveclass", true, "liveId", c -> book(c, c.store.first("liveClasses", "id", c.param("liveId"))));
        s.route("/index/addLiveBooking", true, "channelNumber", c -> {
            JsonObject live = c.store.first("liveClasses", "channelNumber", c.param("channelNumber"));
            JsonObject o = book(c, live);
            if (!o.has("errcode")) {
                o = Store.pick(live, "title", "qrCodeUrl", "miniAddress");
                o.addProperty("errmsg", "预约成功");
                o.addProperty("state", Store.text(live, "qrCodeUrl").isEmpty() ? "2" : "1");
            }
            return o;
        });
        s.route("/fanli/getQrCode", false, "channelNumber", c -> {
            JsonObject live = c.store.first("liveClasses", "channelNumber", c.param("channelNumber"));
            return live == null ? Call.fail(40004, "直播不存在") : Store.pick(live, "title", "qrCodeUrl", "miniAddress");
        });
        s.route("/zypublicclass/getlivedclass", false, "liveId", c -> {
            JsonObject live = c.store.first("liveClasses", "id", c.param("liveId"));
            JsonObject o = live == null ? Call.fail(40004, "直播不存在") : new JsonObject();
            o.addProperty("code", live == null ? 40004 : 0);
            if (live != null) {
                o.add("data", Store.pick(live, "id", "title", "weixinOffAcc"));
            }
            return o;
        });
        s.route("/vrm/api/auth/token/vt", false, "", LiveApi::roomToken);
        s.route("/zypublicclass/getChatRecord", false, "liveId", LiveApi::chatRecords);
    }

    private static JsonObject book(Call c, JsonObject live) {
        if (live == null) {
            return Call.fail(40004, "直播不存在");
        }
        if (Call.parseTime(Store.text(live, "endtime")) < System.currentTimeMillis()) {
            return Call.fail(40007, "直播已结束");
        }
        if (c.store.first("bookings", "uid", c.uid(), "liveId", Store.text(live, "id")) != null) {
            return Call.fail(40005, "您已预约过该直播");
        }
        JsonObject b = UserApi.copyParams(c, "mobile", "market", "cid");
        b.addProperty("uid", c.uid());
        b.addProperty("liveId", Store.text(live, "id"));
        b.addProperty("time", Call.now());
        c.store.insert("bookings", b);
        return Call.ok("预约成功");
    }

    /** Live classes of the exam that have not ended, soonest first. */
    static List<JsonObject> upcoming(Call c, String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject live : c.store.where("liveClasses", "categoryId", categoryId)) {
            if (Call.parseTime(Store.text(live, "endtime")) >= System.currentTimeMillis()) {
                out.add(live);
            }
        }
        Collections.sort(out, (a, b) -> Store.text(a, "starttime").compareTo(Store.text(b, "starttime")));
        return out;
    }

    /** A live class as the lists read it, with the user's booking and the booking count. */
    static JsonObject view(Call c, JsonObject live) {
        long start = Call.parseTime(Store.text(live, "starttime"));
        long end = Call.parseTime(Store.text(live, "endtime"));
        long now = System.currentTimeMillis();
        String day = Call.format(start, "yyyy-MM-dd");
        String booked = c.store.first("bookings", "uid", c.uid(), "liveId", Store.text(live, "id")) == null ? "0" : "1";
        JsonObject o = Store.pick(live, "id", "title", "attr", "channelNumber", "courseId", "type", "teachericon",
                "starttime", "endtime", "subscribeNumber");
        JsonObject teacher = Store.pick(live, "teachericon", "teachername");
        o.add("teacherInfo", teacher);
        o.addProperty("teacher", Store.text(live, "teachername"));
        o.addProperty("startTime", Store.text(live, "starttime"));
        o.addProperty("endTime", Store.text(live, "endtime"));
        o.addProperty("liveday", day);
        o.addProperty("liveDuration", Call.format(start, "HH:mm") + "-" + Call.format(end, "HH:mm"));
        o.addProperty("date", Call.format(start, "MM月dd日"));
        o.addProperty("theDay", day.equals(Call.today()) ? 1 : day.equals(Call.format(now + 24 * 3600000L, "yyyy-MM-dd")) ? 2 : 0);
        o.addProperty("stateNum", now > end ? 1 : now >= start ? 2 : 0);
        o.addProperty("isSubscribe", booked);
        o.addProperty("isBook", booked);
        o.addProperty("subNum", c.store.where("bookings", "liveId", Store.text(live, "id")).size());
        return o;
    }

    /** One page (pagesize, 20 by default) of a live room's chat before "timestamp" (or the latest), newest first. */
    private static JsonObject chatRecords(Call c) {
        long before = c.param("timestamp").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.param("timestamp"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject m : c.store.where("chatRecords", "liveId", c.param("liveId"))) {
            if (m.get("timestamp").getAsLong() < before) {
                page.add(Store.pick(m, "nickname", "icourl", "chatcontent", "timestamp"));
            }
        }
        Collections.sort(page, (a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        int size = c.param("pagesize").isEmpty() ? 20 : Integer.parseInt(c.param("pagesize"));
        JsonObject o = new JsonObject();
        o.add("list", Store.array(page.subList(0, Math.min(size, page.size()))));
        return o;
    }

    /**
     * data.ut is header.payload.signature with a Base64 (no padding) JSON payload; no sig gives data [].
     * A sig issued for a room (rtcSigns) carries that room, its engine (1 TRTC, else BRTC) and user.
     */
    private static JsonObject roomToken(Call c) {
        JsonObject o = new JsonObject();
        String sig = c.param("sig");
        if (sig.isEmpty()) {
            o.add("data", new JsonArray());
            return o;
        }
        Base64.Encoder b64 = Base64.getEncoder().withoutPadding();
        JsonObject grant = c.store.first("rtcSigns", "sig", sig);
        JsonObject payload = new JsonObject();
        payload.addProperty("m", grant == null ? 0 : Store.num(grant, "engine"));
        payload.addProperty("sub", grant == null ? (sig.hashCode() & 0x7fffffff) % 1000000 : Store.num(grant, "uid"));
        if (grant != null) {
            payload.addProperty("r", Store.text(grant, "room"));
            payload.addProperty("c", Store.num(grant, "tAppId"));
            payload.addProperty("l", Store.text(grant, "tRoomId"));
        }
        payload.addProperty("sig", sig);
        payload.addProperty("s", c.server.baseUrl + "/vrm/signal");
        payload.addProperty("u", c.store.setting("rtcAppId"));
        payload.addProperty("ts", c.param("ts"));
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        // The third part is the hex of String.hashCode over the two encoded parts joined with no
        // dot, not the HMAC-SHA256 signature that a JWT with this HS256 header carries.
        data.addProperty("ut", head + "." + body + "." + Integer.toHexString((head + body).hashCode()));
        data.add("services", c.store.settingJson("rtcServices"));
        o.add("data", data);
        return o;
    }
}
