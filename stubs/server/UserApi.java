// Stand-in for the exam app's account API (/userInfo, /setting, /fanli, /pc/recommend): client config
// and the event-log upload (/log/upload) it names,
// visitor and phone sign-in with sessions, ads and ad records, phone re-binding by SMS, the
// withdrawal account, the WeChat binding check, the notification-permission state and the agreement pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

final class UserApi {

    private static final Random random = new Random();

    static void register(LocalServer s) {
        s.route("/userInfo/getClientInfo", false, "market", UserApi::clientInfo);
        s.route("/log/upload", false, "body", c -> {
            for (JsonElement event : JsonParser.parseString(c.param("body")).getAsJsonArray()) {
                c.store.insert("eventLogs", event.getAsJsonObject());
            }
            return Call.ok();
        });
        s.route("/userInfo/uuidlogin", false, "market", UserApi::visitorLogin);
        s.route("/userInfo/getLocalMobileAndRegisterByUuid", false, "projecttype", UserApi::deviceLogin);
        s.route("/userInfo/getLocalMobileAndRegister", false, "AccessToken", UserApi::mobileLogin);
        s.route("/userInfo/refreshSession", true, "", c -> {
            JsonObject session = c.store.first("sessions", "sessionid", c.param("sessionid"));
            session.addProperty("expires", System.currentTimeMillis() + c.server.sessionMillis());
            return Call.ok("会话已刷新");
        });
        s.route("/userInfo/getAdList", false, "type", UserApi::adList);
        s.route("/userInfo/addAdRecord", false, "id,event", UserApi::addAdRecord);
        s.route("/index/addGIOMsg", false, "userid,phone_uuid", c -> {
            c.store.delete("gioBindings", "phone_uuid", c.param("phone_uuid"));
            c.store.insert("gioBindings", copyParams(c, "phone_uuid", "userid", "package_name", "market", "is_visitor", "platform"));
            return Call.ok();
        });
        s.route("/setting/getRandom", true, "", UserApi::smsToken);
        s.route("/setting/sendsms", true, "sendsms_token,mobile", UserApi::sendSms);
        s.route("/fanli/getCertificationInfo", true, "", c -> {
            JsonObject o = Store.pick(c.user, "withdrawalsamount", "idCardNo", "trueName");
            o.addProperty("isBind", Store.text(c.user, "openid").isEmpty() ? "0" : "1");
            return o;
        });
        s.route("/fanli/withdrawals", true, "amount,openId", UserApi::withdraw);
        s.route("/pc/recommend/checkwechatbind", true, "", UserApi::checkWechatBind);
        s.route("/userInfo/uploadNoticeAuthority", true, "isOpenNoticeAuthority", c -> {
            String state = c.param("isOpenNoticeAuthority");
            if (!"0".equals(state) && !"1".equals(state)) {
                return Call.fail(LocalServer.MISSING_PARAM, "参数isOpenNoticeAuthority应为0或1");
            }
            c.user.addProperty("isOpenNoticeAuthority", state);
            return Call.ok();
        });
        s.page("/userInfo/getRegisterAgreement", c -> agreement(c, "register"));
        s.page("/userInfo/getPrivacyAgreement", c -> agreement(c, "privacy"));
    }

    /**
     * The agreement text of the app group ("type"), else the common one, with {appname} filled from
     * the appname param (the app sends it URL-encoded twice), else from settings.appName.
     */
    private static String agreement(Call c, String kind) {
        JsonObject a = c.store.first("agreements", "kind", kind, "type", c.param("type"));
        if (a == null) {
            a = c.store.first("agreements", "kind", kind, "type", "");
        }
        String app = c.param("appname", c.store.setting("appName"));
        try {
            app = URLDecoder.decode(app, "UTF-8");
        } catch (Exception e) {
            // a name that is not encoded stays as it is
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        html.append(escape(Store.text(a, "title"))).append("</title></head><body><h3>")
                .append(escape(Store.text(a, "title"))).append("</h3>");
        for (JsonElement p : a.getAsJsonArray("paragraphs")) {
            html.append("<p>").append(escape(p.getAsString().replace("{appname}", app))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject clientInfo(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("clientip", c.clientIp);
        o.addProperty("isuploadlog", Boolean.parseBoolean(c.store.setting("uploadLog")));
        o.addProperty("uploadlog_timespan_second", Integer.parseInt(c.store.setting("uploadlogSeconds")));
        o.addProperty("useapigateway", Boolean.parseBoolean(c.store.setting("useApiGateway")));
        o.addProperty("uploadlogurl", c.server.baseUrl + "/log/upload");
        return o;
    }

    private static String deviceId(Call c) {
        for (String k : Arrays.asList("uuid", "deviceid", "deviceId", "phone_uuid", "imei", "oaid")) {
            if (!c.param(k).isEmpty()) {
                return c.param(k);
            }
        }
        return c.clientIp;
    }

    /** Trial sign-in: one visitor account per device. */
    private static JsonObject visitorLogin(Call c) {
        String uuid = deviceId(c);
        JsonObject user = c.store.first("users", "uuid", uuid, "visitor", "1");
        if (user == null) {
            String uid = c.store.nextId();
            user = newUser(c, uid, "", "游客" + uid.substring(uid.length() - 4));
            user.addProperty("uuid", uuid);
            user.addProperty("visitor", "1");
        }
        return account(c, user, uuid);
    }

    /** One-key sign-in by device: only a device already bound to a phone account; else 30001. */
    private static JsonObject deviceLogin(Call c) {
        String uuid = deviceId(c);
        JsonObject user = c.store.first("users", "uuid", uuid, "visitor", "0");
        if (user == null) {
            return Call.fail(30001, "该设备未绑定手机号，请使用本机号码登录");
        }
        return account(c, user, uuid);
    }

    /**
     * Carrier sign-in: the token names the SIM's number (an 11-digit token is the number itself,
     * any other token is the carrier's number for this device, settings.simPhone). Registers the
     * number when unknown and binds the device to it.
     */
    private static JsonObject mobileLogin(Call c) {
        String token = c.param("AccessToken");
        String phone = token.matches("1\\d{10}") ? token : c.store.setting("simPhone");
        JsonObject user = c.store.first("users", "tel", phone, "visitor", "0");
        if (user == null) {
            user = newUser(c, c.store.nextId(), phone, "学员" + phone.substring(7));
        }
        String uuid = deviceId(c);
        user.addProperty("uuid", uuid);
        return account(c, user, uuid);
    }

    private static JsonObject newUser(Call c, String uid, String phone, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("tel", phone);
        user.addProperty("username", phone.isEmpty() ? nickname : phone);
        user.addProperty("nickname", nickname);
        user.addProperty("pwd", "");
        user.addProperty("visitor", "0");
        user.addProperty("isNewRegister", "1");
        user.addProperty("withdrawalsamount", "0");
        user.addProperty("idCardNo", "");
        user.addProperty("openid", "");
        return c.store.insert("users", user);
    }

    /** The login reply the app maps onto its Account; a new account is reported as new only once. */
    private static JsonObject account(Call c, JsonObject user, String uuid) {
        JsonObject o = Store.pick(user, "uid", "username", "nickname", "tel", "pwd", "isNewRegister");
        o.addProperty("sessionid", c.server.login(user, uuid));
        o.addProperty("isBindWx", Store.text(user, "openid").isEmpty() ? 0 : 1);
        user.addProperty("isNewRegister", "0");
        return o;
    }

    /** Ads whose position is one of the comma-separated types, for the category (or for all). */
    private static JsonObject adList(Call c) {
        List<String> types = Arrays.asList(c.param("type").split(","));
        JsonArray list = new JsonArray();
        for (JsonObject ad : c.store.where("ads")) {
            String cat = Store.text(ad, "categoryid");
            if (types.contains(Store.text(ad, "position")) && (cat.isEmpty() || cat.equals(c.param("categoryid")))) {
                list.add(ad);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonObject addAdRecord(Call c) {
        JsonObject ad = c.store.first("ads", "id", c.param("id"));
        if (ad == null) {
            return Call.fail(40004, "广告不存在");
        }
        ad.addProperty("clicks", Store.num(ad, "clicks") + ("2".equals(c.param("event")) ? 1 : 0));
        JsonObject record = copyParams(c, "id", "event", "pageType", "uid", "market");
        record.addProperty("time", Call.now());
        c.store.insert("adRecords", record);
        return Call.ok();
    }

    /** Step one of re-binding the phone: a token that the SMS request must present. */
    private static JsonObject smsToken(Call c) {
        JsonObject t = new JsonObject();
        t.addProperty("uid", c.uid());
        t.addProperty("random", String.valueOf(100000 + random.nextInt(900000)));
        t.addProperty("sendsms_token", Long.toHexString(random.nextLong()));
        c.store.delete("smsTokens", "uid", c.uid());
        c.store.insert("smsTokens", t);
        return Store.pick(t, "random", "sendsms_token");
    }

    private static JsonObject sendSms(Call c) {
        String mobile = c.param("mobile").replace(" ", "");
        JsonObject t = c.store.first("smsTokens", "uid", c.uid(), "sendsms_token", c.param("sendsms_token"));
        if (t == null) {
            return Call.fail(40010, "验证已过期，请重新获取");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail(40011, "手机号格式不正确");
        }
        JsonObject other = c.store.first("users", "tel", mobile);
        if (other != null && !Store.text(other, "uid").equals(c.uid())) {
            return Call.fail(40012, "该手机号已绑定其他账号，请更换手机号");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        t.addProperty("mobile", mobile);
        t.addProperty("code", code);
        JsonObject o = Call.ok("验证码已发送");
        o.addProperty("code", code);
        return o;
    }

    private static JsonObject withdraw(Call c) {
        double amount;
        try {
            amount = Double.parseDouble(c.param("amount"));
        } catch (NumberFormatException e) {
            return Call.fail(40013, "提现金额不正确");
        }
        double balance = Double.parseDouble(Store.text(c.user, "withdrawalsamount").isEmpty() ? "0" : Store.text(c.user, "withdrawalsamount"));
        if (amount <= 0 || amount > balance) {
            return Call.fail(40014, "可提现金额不足");
        }
        if (Store.text(c.user, "idCardNo").isEmpty() && c.param("idCardNo").isEmpty()) {
            return Call.fail(40015, "请填写实名认证信息");
        }
        if (!c.param("idCardNo").isEmpty()) {
            c.user.addProperty("idCardNo", c.param("idCardNo"));
            c.user.addProperty("trueName", c.param("trueName"));
        }
        c.user.addProperty("withdrawalsamount", String.valueOf(Math.round((balance - amount) * 100) / 100.0));
        JsonObject record = copyParams(c, "amount", "openId", "nickName", "market");
        record.addProperty("uid", c.uid());
        record.addProperty("addTime", Call.now());
        c.store.insert("withdrawals", record);
        JsonObject o = Call.ok("提现申请已提交");
        o.addProperty("addTime", Store.text(record, "addTime"));
        return o;
    }

    /** Bound when the account has a WeChat openid; a unionid from a WeChat sign-in binds it. */
    private static JsonObject checkWechatBind(Call c) {
        if (Store.text(c.user, "openid").isEmpty() && !c.param("unionid").isEmpty()) {
            c.user.addProperty("openid", "o" + Integer.toHexString(c.param("unionid").hashCode()));
            c.user.addProperty("wxNickname", Store.text(c.user, "nickname"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("wechatMiniUrl", c.store.setting("wechatMiniUrl"));
        if (Store.text(c.user, "openid").isEmpty()) {
            o.addProperty("errcode", 40002);
            o.addProperty("errmsg", "未绑定微信");
            return o;
        }
        o.addProperty("openid", Store.text(c.user, "openid"));
        o.addProperty("nickname", Base64.getEncoder().encodeToString(Store.text(c.user, "wxNickname").getBytes(StandardCharsets.UTF_8)));
        o.addProperty("headimage", Store.text(c.user, "headimage"));
        return o;
    }

    static JsonObject copyParams(Call c, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, c.param(k));
        }
        return o;
    }
}
