// Stand-in for the exam app's goods and study-centre API (/commodity, /coupon, /myStudyCenter,
// /index/yaTiIsOpen): collects of goods, goods usable with a coupon, and the user's course access
// (bought / agreement / expired / frozen) with re-study and freeze.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ShopApi {

    static void register(LocalServer s) {
        for (JsonObject mc : s.store.where("myCourses")) {
            mc.addProperty("endDate", Call.format(System.currentTimeMillis() + Store.num(mc, "endInDays") * 24 * 3600000L, "yyyy-MM-dd"));
        }
        s.route("/commodity/commodityCollect", true, "commodityid", ShopApi::collect);
        s.route("/commodity/deleteCommodityCollect", true, "commodityid", c -> {
            if (c.store.delete("collects", "uid", c.uid(), "commodityid", c.param("commodityid")) == 0) {
                return Call.fail(40004, "未收藏该商品");
            }
            return Call.ok("取消收藏成功");
        });
        s.route("/commodity/getCommodityCollectList", true, "", ShopApi::collectList);
        s.route("/commodity/getCommodityList", true, "", ShopApi::packageList);
        s.route("/coupon/useableGoods", true, "couponId", ShopApi::couponGoods);
        s.route("/myStudyCenter/checkUserPower", true, "courseid", c -> {
            JsonObject mc = myCourse(c, c.param("courseid"));
            JsonObject o = mc == null ? new JsonObject() : Store.pick(mc, "id", "CXMark", "banxing");
            o.addProperty("state", courseState(c, c.param("courseid")));
            return o;
        });
        s.route("/myStudyCenter/fasterRelearn", true, "courseid", c -> {
            JsonObject mc = myCourse(c, c.param("courseid"));
            if (mc == null) {
                return Call.fail(40004, "您还未购买此课程");
            }
            if (!"4".equals(courseState(c, c.param("courseid")))) {
                return Call.fail(40021, "课程未过期，无需重学");
            }
            mc.addProperty("endDate", Call.format(System.currentTimeMillis() + 365 * 24 * 3600000L, "yyyy-MM-dd"));
            return Call.ok("重学申请成功，课程已恢复学习");
        });
        s.route("/myStudyCenter/freezeOrThawCourse", true, "id", c -> {
            JsonObject mc = c.store.first("myCourses", "uid", c.uid(), "id", c.param("id"));
            if (mc == null) {
                return Call.fail(40004, "课程不存在");
            }
            boolean freeze = !"1".equals(Store.text(mc, "frozen"));
            mc.addProperty("frozen", freeze ? "1" : "0");
            return Call.ok(freeze ? "课程已冻结" : "课程已解冻");
        });
        s.route("/index/yaTiIsOpen", true, "courseId,moduleId", ShopApi::yati);
    }

    static JsonObject myCourse(Call c, String courseId) {
        return c.store.first("myCourses", "uid", c.uid(), "courseid", courseId);
    }

    /** 0 not bought, 1 agreement not signed, 2 can study, 4 expired, 5 frozen. */
    static String courseState(Call c, String courseId) {
        JsonObject mc = myCourse(c, courseId);
        if (mc == null) {
            return "0";
        }
        if ("1".equals(Store.text(mc, "frozen"))) {
            return "5";
        }
        if (Store.text(mc, "endDate").compareTo(Call.today()) < 0) {
            return "4";
        }
        return "1".equals(Store.text(mc, "agreementSigned")) ? "2" : "1";
    }

    private static JsonObject collect(Call c) {
        JsonObject goods = c.store.first("commodities", "id", c.param("commodityid"));
        if (goods == null) {
            return Call.fail(40004, "商品不存在");
        }
        if (c.store.first("collects", "uid", c.uid(), "commodityid", c.param("commodityid")) != null) {
            return Call.fail(40005, "您已收藏过该商品");
        }
        JsonObject row = UserApi.copyParams(c, "commodityid", "categoryId");
        row.addProperty("uid", c.uid());
        row.addProperty("type", c.param("type", Store.text(goods, "type")));
        row.addProperty("time", Call.now());
        c.store.insert("collects", row);
        return Call.ok("收藏成功");
    }

    private static JsonObject collectList(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject col : c.store.where("collects", "uid", c.uid())) {
            JsonObject goods = c.store.first("commodities", "id", Store.text(col, "commodityid"));
            if (goods == null || (!c.param("categoryId").isEmpty() && !c.param("categoryId").equals(Store.text(goods, "categoryId")))) {
                continue;
            }
            JsonObject course = c.store.first("courses", "id", Store.text(goods, "courseId"));
            JsonObject cat = c.store.first("categories", "categoryId", Store.text(goods, "categoryId"));
            JsonObject row = Store.pick(goods, "id", "title", "grade", "price");
            row.addProperty("type", Store.text(col, "type"));
            row.addProperty("courseid", Store.text(goods, "courseId"));
            row.addProperty("cover", Store.text(goods, "coverUrl"));
            row.addProperty("coursename", Store.text(course, "title"));
            row.addProperty("categoryname", Store.text(cat, "title"));
            rows.add(row);
        }
        Collections.reverse(rows);
        int size = c.intParam("pagesize", 15);
        JsonObject o = new JsonObject();
        o.add("list", Store.array(Call.page(rows, c.intParam("pagecurrent", 1), size)));
        o.addProperty("pagecount", Call.pageCount(rows.size(), size));
        return o;
    }

    /** Goods a coupon applies to: its listed ids, or every goods of its goods type when the scope is "all". */
    private static List<JsonObject> couponScope(Call c, JsonObject coupon, String type) {
        List<String> ids = Arrays.asList(Store.text(coupon, "commodityScope").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject goods : c.store.where("commodities")) {
            boolean inScope = coupon == null || ids.contains(Store.text(goods, "id"))
                    || ("all".equals(Store.text(coupon, "commodityScope")) && Store.text(coupon, "commodityType").equals(Store.text(goods, "type")));
            boolean ofType = type == null || type.equals(Store.text(goods, "type"));
            boolean ofCourse = c.param("courseId").isEmpty() || c.param("courseId").equals(Store.text(goods, "courseId"));
            if (inScope && ofType && ofCourse) {
                out.add(goods);
            }
        }
        return out;
    }

    /** Class packages (goods type 3), those of the coupon when one is given; pageType 7 = the user's own coupon. */
    private static JsonObject packageList(Call c) {
        JsonObject coupon = null;
        if (!c.param("couponId").isEmpty()) {
            coupon = c.store.first("coupons", "id", c.param("couponId"));
            if (coupon == null || ("7".equals(c.param("pageType"))
                    && c.store.first("userCoupons", "uid", c.uid(), "couponId", c.param("couponId")) == null)) {
                return Call.fail(40004, "优惠券不存在");
            }
        }
        List<JsonObject> goods = couponScope(c, coupon, "3");
        JsonArray list = new JsonArray();
        for (JsonObject g : Call.page(goods, c.intParam("pageIndex", 1), c.intParam("pageSize", 10))) {
            JsonObject row = Store.pick(g, "id", "title", "tPrice", "price", "banxing", "courseId");
            row.addProperty("cover", Store.text(g, "coverUrl"));
            row.addProperty("categoryTitle", Store.text(c.store.first("categories", "categoryId", Store.text(g, "categoryId")), "title"));
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("commodityList", list);
        o.addProperty("count", String.valueOf(goods.size()));
        return o;
    }

    private static JsonObject couponGoods(Call c) {
        JsonObject coupon = c.store.first("coupons", "id", c.param("couponId"));
        if (coupon == null) {
            return Call.fail(40004, "优惠券不存在");
        }
        List<JsonObject> goods = couponScope(c, coupon, null);
        JsonArray list = new JsonArray();
        for (JsonObject g : Call.page(goods, c.intParam("pageIndex", 1), c.intParam("pageSize", 10))) {
            list.add(Store.pick(g, "id", "title", "longTitle", "coverUrl", "price", "goodsPrice", "courseId", "type"));
        }
        JsonObject o = new JsonObject();
        o.add("goodsList", list);
        o.addProperty("count", String.valueOf(goods.size()));
        return o;
    }

    /** Pre-exam questions: open only for courses that have them; state 1 when the user can study the course. */
    private static JsonObject yati(Call c) {
        JsonObject course = c.store.first("courses", "id", c.param("courseId"));
        if (course == null) {
            return Call.fail(40004, "课程不存在");
        }
        JsonObject o = new JsonObject();
        if ("1".equals(Store.text(course, "yati"))) {
            JsonObject mc = myCourse(c, c.param("courseId"));
            o.addProperty("state", "2".equals(courseState(c, c.param("courseId"))) ? "1" : "0");
            o.addProperty("examtime", Store.text(c.store.first("categories", "categoryId", Store.text(course, "categoryId")), "examDate"));
            o.addProperty("changekaoqitimes", mc == null ? "0" : String.valueOf(Store.num(mc, "changeTimes")));
        }
        return o;
    }
}
