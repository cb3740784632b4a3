// Stand-in for the backend's order side: custom-tour orders and grabs, products and product orders, payment, evaluations, banners.
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Booking states as the app labels them: 2 抢单中 (open for grabs), 3 待付款, 4 待出游, 5 出游中,
 * 7 待确认, 8 待评价, 9 已完成. A paid order is stored as 4; 5 and 7 follow from its dates. type
 * "1" is a custom-tour order, "2" a product order. Products: status 1 off shelf, 2 on shelf.
 */
class Orders {
    static final int MAX_GRABS = 5;
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    static void register(BackendServer s) {
        Store db = s.store;
        for (int i = 1; i <= 2; i++) {
            String url;
            try {
                url = s.saveFile("banner" + i + ".png", Base64.getDecoder().decode(PNG));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            db.add("banners", new JSONObject(true).fluentPut("name", "banner " + i).fluentPut("url", url).fluentPut("createtime", now())
                    .fluentPut("target_url", "").fluentPut("type", "1").fluentPut("psort", String.valueOf(i)));
        }
        s.pub("get_banners", r -> ok("").fluentPut("banners", banners(db)));

        // ---- custom-tour orders
        s.my("tourorder", r -> {
            if (r.s("from").isEmpty() || r.s("to").isEmpty() || r.s("start_time").isEmpty() || r.s("end_time").isEmpty() || r.s("contact_phone").isEmpty()) {
                return fail("请完善信息");
            }
            JSONObject b = newBooking(db, r.myId(), 0, "1", 2);
            b.put("from_country", r.s("country_f"));
            b.put("from_province", r.s("province_f"));
            b.put("from_location", r.s("from"));
            b.put("to_country", r.s("country_t"));
            b.put("to_province", r.s("province_t"));
            b.put("to_location", r.s("to"));
            b.put("from_date", r.s("start_time"));
            b.put("to_date", r.s("end_time"));
            b.put("tag_info", r.s("tags"));
            b.put("remark", r.s("guide_req"));
            b.put("contact_name", r.s("contact_name"));
            b.put("contact_phone", r.s("contact_phone"));
            return ok("发布成功").fluentPut("booking", booking(db, b, r.me));
        });
        s.pub("cangraborders", r -> {
            String place = !r.s("city").isEmpty() ? r.s("city") : !r.s("province").isEmpty() ? r.s("province") : r.s("country");
            LocalDate day = date(r.s("date"));
            List<JSONObject> l = db.where("bookings", b -> "1".equals(b.getString("type")) && state(b) == 2
                    && (place.isEmpty() || (str(b, "to_country") + " " + str(b, "to_province") + " " + str(b, "to_location")).contains(place))
                    && (day == null || day.equals(date(str(b, "from_date")))));
            return ok("").fluentPut("bookings", bookings(db, page(newest(l), r.page()), r.me));
        });
        s.my("graborder_detail", r -> {
            JSONObject b = db.get("bookings", r.i("booking_id"));
            if (b == null) return fail("订单不存在");
            JSONObject grab = db.one("grabs", "key", b.get("id") + "/" + r.myId());
            return ok("").fluentPut("booking", booking(db, b, r.me)).fluentPut("remain", remain(b)).fluentPut("grab", grab == null ? "" : grab(grab));
        });
        s.my("graborder", r -> {
            JSONObject b = db.get("bookings", r.i("booking_id"));
            if (b == null || state(b) != 2) return fail("该订单已不能抢单");
            if (b.getIntValue("client_id") == r.myId()) return fail("不能抢自己的订单");
            String key = b.get("id") + "/" + r.myId();
            if (db.one("grabs", "key", key) != null) return fail("您已经抢过这个订单了");
            if (grabs(db, b).size() >= MAX_GRABS) return fail("抢单名额已满");
            db.add("grabs", new JSONObject(true).fluentPut("key", key).fluentPut("booking_id", b.get("id")).fluentPut("user_id", r.myId())
                    .fluentPut("price", 0).fluentPut("other_price", 0).fluentPut("status", 0).fluentPut("addtime", now()).fluentPut("quotetime", ""));
            message(db, r.myId(), b.getIntValue("client_id"), "导游 " + str(r.me, "nickname") + " 抢了您的订单 " + str(b, "booking_number") + "，请查看报价");
            return ok("抢单成功");
        });
        s.my("modify_order", r -> {
            JSONObject g = db.get("grabs", r.i("grab_id"));
            if (g == null || g.getIntValue("user_id") != r.myId() || g.getIntValue("booking_id") != r.i("booking_id")) return fail("抢单不存在");
            if (state(db.get("bookings", r.i("booking_id"))) != 2) return fail("订单已成交，不能修改");
            if (r.i("price") < 0 || r.i("other_price") < 0) return fail("价格不正确");
            g.put("price", r.i("price"));
            g.put("other_price", r.i("other_price"));
            g.put("quotetime", now());
            return ok("修改成功");
        });
        s.my("order_detail", r -> {
            JSONObject b = db.get("bookings", r.i("booking_id"));
            if (b == null || !party(b, r.myId())) return fail("订单不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : grabs(db, b)) {
                JSONObject u = db.get("users", g.getIntValue("user_id"));
                out.add(new JSONObject(true).fluentPut("id", g.get("id")).fluentPut("booking_id", g.get("booking_id")).fluentPut("user_id", u.get("id"))
                        .fluentPut("username", str(u, "username")).fluentPut("nickname", str(u, "nickname")).fluentPut("avatar", str(u, "avatar"))
                        .fluentPut("price", String.valueOf(g.getIntValue("price") + g.getIntValue("other_price")))
                        .fluentPut("addtime", str(g, "addtime")).fluentPut("quotetime", str(g, "quotetime")).fluentPut("status", g.getIntValue("status")));
            }
            return ok("").fluentPut("booking", booking(db, b, r.me)).fluentPut("bookinggrabs", out);
        });
        s.my("ordergrabdeal", r -> {
            JSONObject b = db.get("bookings", r.i("booking_id"));
            JSONObject g = db.get("grabs", r.i("grab_id"));
            if (b == null || b.getIntValue("client_id") != r.myId() || g == null || g.getIntValue("booking_id") != b.getIntValue("id")) return fail("订单不存在");
            if (state(b) != 2) return fail("订单已成交");
            for (JSONObject x : grabs(db, b)) x.put("status", x == g ? 1 : 2);
            b.put("guide_id", g.get("user_id"));
            b.put("price", String.valueOf(g.getIntValue("price") + g.getIntValue("other_price")));
            b.put("other_price", g.getIntValue("other_price"));
            b.put("state", 3);
            message(db, r.myId(), g.getIntValue("user_id"), "您在订单 " + str(b, "booking_number") + " 的报价已被选中，等待游客付款");
            return ok("成交成功");
        });
        s.my("wxpay", r -> {
            JSONObject b = db.one("bookings", "booking_number", r.s("order_no"));
            if (b == null || b.getIntValue("client_id") != r.myId()) return fail("订单不存在");
            if (state(b) != 3) return fail(state(b) > 3 ? "订单已支付" : "订单还不能支付");
            // a stand-in prepay; the order stays unpaid
            TreeMap<String, String> pay = new TreeMap<>();
            pay.put("appid", "YOUR_WX_APP_ID");
            pay.put("partnerid", "backend-stand-in");
            // The prepayid here is built from the booking number and the current time rather than
            // issued by WeChat Pay's unified-order call, and the sign uses a fixed key, so the
            // WeChat client would refuse this payment request.
            pay.put("prepayid", "wx" + str(b, "booking_number") + System.currentTimeMillis());
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            pay.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("key=backend").toString().getBytes(StandardCharsets.UTF_8));
            pay.put("sign", String.format("%032X", new BigInteger(1, md5)));
            b.put("prepayid", pay.get("prepayid"));
            return ok("").fluentPut("object", new JSONObject(true).fluentPutAll(pay));
        });
        s.my("booking_confirmtravel", r -> confirm(db, r, "1"));
        s.my("my_orders", r -> ok("").fluentPut("bookings", bookings(db, page(newest(db.where("bookings",
                b -> "1".equals(b.getString("type")) && b.getIntValue("client_id") == r.i("user_id"))), r.page()), r.me)));
        s.my("my_travels", r -> {
            LocalDate day = date(r.s("date"));
            for (JSONObject b : db.where("bookings", b -> party(b, r.myId()) && state(b) >= 4 && state(b) != 6)) {
                LocalDate from = date(str(b, "from_date")), to = date(str(b, "to_date"));
                if (day != null && from != null && to != null && !day.isBefore(from) && !day.isAfter(to)) return ok("").fluentPut("booking", booking(db, b, r.me));
            }
            return fail("当天没有行程");
        });
        s.my("toevaluation", r -> {
            JSONObject b = db.get("bookings", r.i("booking_id"));
            if (b == null || b.getIntValue("client_id") != r.myId()) return fail("订单不存在");
            if (state(b) != 8) return fail("该订单现在不能评价");
            if (r.s("content").isEmpty()) return fail("请输入评价内容");
            float star = (r.i("fwtd") + r.i("zyzs") + r.i("xlap")) / 3f;
            db.add("evaluations", new JSONObject(true).fluentPut("user_id", r.myId()).fluentPut("guide_id", b.get("guide_id"))
                    .fluentPut("booking_id", b.get("id")).fluentPut("product_id", b.getIntValue("product_id"))
                    .fluentPut("fwtd", r.i("fwtd")).fluentPut("zyzs", r.i("zyzs")).fluentPut("xlap", r.i("xlap")).fluentPut("star", star)
                    .fluentPut("content", r.s("content")).fluentPut("pics", r.s("pics")).fluentPut("addtime", now()));
            b.put("state", 9);
            return ok("评价成功");
        });
        s.pub("user_evaluations", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : page(newest(db.where("evaluations", e -> e.getIntValue("guide_id") == r.i("user_id"))), r.page())) {
                JSONObject u = db.get("users", e.getIntValue("user_id"));
                out.add(new JSONObject(true).fluentPut("user_id", u.get("id")).fluentPut("nickname", str(u, "nickname")).fluentPut("avatar", str(u, "avatar"))
                        .fluentPut("content", str(e, "content")).fluentPut("addtime", str(e, "addtime")).fluentPut("star", e.getFloatValue("star")));
            }
            return ok("").fluentPut("userevaluations", out);
        });

        // ---- products
        s.my("product_save", r -> {
            if (r.s("name").isEmpty()) return fail("请填写产品名称");
            JSONObject p = db.get("products", r.i("product_id"));
            if (r.i("product_id") > 0 && (p == null || p.getIntValue("user_id") != r.myId())) return fail("产品不存在");
            if (p == null) p = db.add("products", new JSONObject(true).fluentPut("user_id", r.myId()).fluentPut("status", 1).fluentPut("addtime", now()));
            p.put("product_name", r.s("name"));
            p.put("country", r.s("country"));
            p.put("city", r.s("city"));
            p.put("ptype", r.i("ptype"));
            p.put("price", r.i("price"));
            for (int i = 1; i <= 5; i++) {
                p.put("content" + i, r.s("content" + i));
                p.put("images" + i + "_urls", r.s("images" + i));
            }
            return ok("保存成功").fluentPut("product", product(db, p));
        });
        s.pub("product_detail", r -> {
            JSONObject p = db.get("products", r.i("product_id"));
            return p == null ? fail("产品不存在") : ok("").fluentPut("product", product(db, p));
        });
        s.my("product_on_shelf", r -> shelf(db, r, 2, "上架成功"));
        s.my("product_off_shelf", r -> shelf(db, r, 1, "下架成功"));
        s.my("product_delete", r -> db.remove("products", p -> p.getIntValue("id") == r.i("product_id") && p.getIntValue("user_id") == r.myId())
                ? ok("删除成功") : fail("产品不存在"));
        s.my("product_my_list", r -> ok("").fluentPut("products", products(db, page(newest(db.where("products",
                p -> p.getIntValue("user_id") == r.myId() && p.getIntValue("status") == r.i("status"))), r.page()))));
        s.pub("my_products", r -> ok("").fluentPut("products", products(db, page(newest(db.where("products",
                p -> p.getIntValue("user_id") == r.i("user_id") && p.getIntValue("status") == 2)), r.page()))));
        s.pub("product_search", r -> ok("").fluentPut("products", page(search(db, r), r.page())));
        s.pub("get_recommended_product_and_banners", r -> {
            List<JSONObject> l = products(db, newest(db.where("products", p -> p.getIntValue("status") == 2)));
            l.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("sales")));
            return ok("").fluentPut("banners", banners(db)).fluentPut("products", page(l, 1));
        });

        // ---- product orders
        s.my("product_productorder", r -> {
            JSONObject p = db.get("products", r.i("product_id"));
            if (p == null || p.getIntValue("status") != 2) return fail("产品已下架");
            if (p.getIntValue("user_id") == r.myId()) return fail("不能购买自己的产品");
            if (r.i("number") < 1 || date(r.s("start_time")) == null || date(r.s("end_time")) == null) return fail("请将信息填写完整");
            JSONObject b = newBooking(db, r.myId(), p.getIntValue("user_id"), "2", 3);
            b.put("product_id", p.get("id"));
            b.put("product_name", str(p, "product_name"));
            b.put("images1_urls", str(p, "images1_urls"));
            b.put("price", String.valueOf(p.getIntValue("price") * r.i("number")));
            b.put("number_of_people", r.i("number"));
            b.put("from_date", r.s("start_time"));
            b.put("to_date", r.s("end_time"));
            b.put("to_location", str(p, "city"));
            b.put("to_country", str(p, "country"));
            b.put("contact_name", r.s("buyer"));
            b.put("contact_phone", r.s("mobile"));
            b.put("note", r.s("desc"));
            return ok("下单成功").fluentPut("booking", booking(db, b, r.me));
        });
        s.my("product_guideorders", r -> {
            int status = r.i("status");
            List<JSONObject> l = db.where("bookings", b -> "2".equals(b.getString("type")) && b.getIntValue("guide_id") == r.myId()
                    && (status == 1 || (status == 2 ? state(b) == 3 : state(b) >= 4 && state(b) != 6)));
            return ok("").fluentPut("bookings", bookings(db, page(newest(l), r.page()), r.me));
        });
        s.my("product_order_detail", r -> {
            JSONObject b = db.get("bookings", r.i("booking_id"));
            return b == null || !party(b, r.myId()) ? fail("订单不存在") : ok("").fluentPut("productbooking", booking(db, b, r.me));
        });
        s.my("update_product_order", r -> {
            JSONObject b = db.get("bookings", r.i("booking_id"));
            if (b == null || b.getIntValue("guide_id") != r.myId()) return fail("订单不存在");
            if (state(b) != 3) return fail("订单已付款，不能改价");
            if (r.i("price") <= 0) return fail("价格不正确");
            b.put("price", String.valueOf(r.i("price")));
            return ok("修改成功");
        });
        s.my("product_confirmtravel", r -> confirm(db, r, "2"));
    }

    /** The state the app shows: a paid order (4) becomes 5 from its first day and 7 after its last. */
    static int state(JSONObject b) {
        int st = b.getIntValue("state");
        if (st != 4) return st;
        LocalDate from = date(str(b, "from_date")), to = date(str(b, "to_date")), today = LocalDate.now();
        if (to != null && today.isAfter(to)) return 7;
        return from != null && !today.isBefore(from) ? 5 : 4;
    }

    private static JSONObject newBooking(Store db, int client, int guide, String type, int state) {
        JSONObject b = db.add("bookings", new JSONObject(true).fluentPut("type", type).fluentPut("client_id", client).fluentPut("guide_id", guide)
                .fluentPut("state", state).fluentPut("price", "").fluentPut("other_price", 0).fluentPut("createtime", now()));
        b.put("booking_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", b.getIntValue("id")));
        return b;
    }

    private static boolean party(JSONObject b, int uid) {
        return b.getIntValue("client_id") == uid || b.getIntValue("guide_id") == uid;
    }

    private static List<JSONObject> grabs(Store db, JSONObject b) {
        return db.where("grabs", g -> g.getIntValue("booking_id") == b.getIntValue("id"));
    }

    private static JSONObject grab(JSONObject g) {
        JSONObject o = (JSONObject) g.clone();
        o.remove("key");
        return o;
    }

    /** Time left until the trip starts, as text. */
    private static String remain(JSONObject b) {
        LocalDate from = date(str(b, "from_date"));
        if (from == null) return "";
        Duration d = Duration.between(LocalDateTime.now(), from.atStartOfDay());
        return d.isNegative() ? "已截止" : d.toDays() + "天" + d.toHoursPart() + "小时" + d.toMinutesPart() + "分";
    }

    /** A paid order is confirmed as travelled (type "1" by its tourist, "2" by either side); the guide is credited. */
    private static JSONObject confirm(Store db, Req r, String type) {
        JSONObject b = db.get("bookings", r.i("booking_id"));
        boolean allowed = b != null && type.equals(b.getString("type"))
                && ("1".equals(type) ? b.getIntValue("client_id") == r.myId() : party(b, r.myId()));
        if (!allowed) return fail("订单不存在");
        if (state(b) < 4 || state(b) > 7 || state(b) == 6) return fail("订单未付款或已确认");
        b.put("state", 8);
        db.add("tradewaters", new JSONObject(true).fluentPut("user_id", b.get("guide_id")).fluentPut("amount", b.getFloatValue("price"))
                .fluentPut("ptype", 1).fluentPut("optime", now()).fluentPut("note", "订单收入 " + str(b, "booking_number")));
        return ok("确认成功");
    }

    private static void message(Store db, int from, int to, String content) {
        db.add("pmsgs", new JSONObject(true).fluentPut("from_user_id", from).fluentPut("to_user_id", to).fluentPut("content", content).fluentPut("createdate", now()));
    }

    /** An order as the app's Booking model reads it; the person fields show the tourist, or for the tourist the chosen guide. */
    static JSONObject booking(Store db, JSONObject b, JSONObject viewer) {
        JSONObject o = (JSONObject) b.clone();
        int me = viewer == null ? 0 : viewer.getIntValue("id"), client = b.getIntValue("client_id"), guide = b.getIntValue("guide_id");
        JSONObject p = db.get("users", me == client && guide > 0 ? guide : client);
        o.remove("id");
        o.put("booking_id", b.get("id"));
        o.put("user_id", p.get("id"));
        o.put("username", str(p, "username"));
        o.put("nickname", str(p, "nickname"));
        o.put("avatar", str(p, "avatar"));
        o.put("identity_id", p.getIntValue("identity_id"));
        o.put("state", state(b));
        o.put("rob_count", grabs(db, b).size());
        o.put("remain_nums", MAX_GRABS - grabs(db, b).size());
        return o;
    }

    private static List<JSONObject> bookings(Store db, List<JSONObject> l, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : l) out.add(booking(db, b, viewer));
        return out;
    }

    /** A product as the app's Product model reads it, with its seller, sales and mean star. */
    static JSONObject product(Store db, JSONObject p) {
        JSONObject o = (JSONObject) p.clone();
        JSONObject u = db.get("users", p.getIntValue("user_id"));
        int id = p.getIntValue("id");
        o.put("nickname", str(u, "nickname"));
        o.put("avatar", str(u, "avatar"));
        o.put("language", str(u, "language"));
        if (str(u, "sex").matches("\\d+")) o.put("sex", Integer.parseInt(str(u, "sex")));
        o.put("sales", db.count("bookings", b -> b.getIntValue("product_id") == id && state(b) >= 4 && state(b) != 6));
        List<JSONObject> evals = db.where("evaluations", e -> e.getIntValue("product_id") == id);
        o.put("star", (float) evals.stream().mapToDouble(e -> e.getFloatValue("star")).average().orElse(0));
        return o;
    }

    private static List<JSONObject> products(Store db, List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : l) out.add(product(db, p));
        return out;
    }

    private static JSONObject shelf(Store db, Req r, int status, String message) {
        JSONObject p = db.get("products", r.i("product_id"));
        if (p == null || p.getIntValue("user_id") != r.myId()) return fail("产品不存在");
        p.put("status", status);
        return ok(message);
    }

    /**
     * On-shelf products of ptype. ctype 1 destination (target 国内/海外, condition = place), 2
     * rating (好评/中评/差评), 3 sales and 4 price order (从高到低/从低到高, or a price range
     * "a-b"), 5 seller language, 6 seller sex (condition 男/女); province narrows the place.
     */
    private static List<JSONObject> search(Store db, Req r) {
        int ctype = r.i("ctype");
        String target = r.s("target"), cond = r.s("condition");
        String place = ctype == 1 && !cond.isEmpty() ? cond : r.s("province");
        List<JSONObject> l = products(db, newest(db.where("products", p -> p.getIntValue("status") == 2 && p.getIntValue("ptype") == r.i("ptype"))));
        l.removeIf(p -> !place.isEmpty() && !(str(p, "country") + " " + str(p, "city") + " " + Accounts.province(str(p, "city"))).contains(place));
        if (ctype == 1 && place.isEmpty() && target.matches("国内|海外")) l.removeIf(p -> "国内".equals(target) != "中国".equals(str(p, "country")));
        if (ctype == 2) {
            l.removeIf(p -> {
                float star = p.getFloatValue("star");
                return "好评".equals(target) && star < 4 || "中评".equals(target) && (star < 2 || star >= 4) || "差评".equals(target) && (star == 0 || star >= 2);
            });
        }
        String key = ctype == 3 ? "sales" : ctype == 4 ? "price" : null;
        if (key != null && target.matches("\\d+-\\d+")) {
            int lo = Integer.parseInt(target.split("-")[0]), hi = Integer.parseInt(target.split("-")[1]);
            l.removeIf(p -> p.getIntValue("price") < lo || p.getIntValue("price") > hi);
        } else if (key != null && target.matches("从高到低|从低到高")) {
            l.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue(key) * ("从高到低".equals(target) ? -1 : 1)));
        }
        if (ctype == 5 && !cond.isEmpty() && !"不限".equals(cond)) {
            l.removeIf(p -> !("中文".equals(cond) ? str(p, "language").matches(".*(普通话|粤语|中文).*") : str(p, "language").contains(cond.substring(0, 1))));
        }
        if (ctype == 6 && cond.matches("男|女")) l.removeIf(p -> !Objects.equals(p.get("sex"), "男".equals(cond) ? 1 : 2));
        return l;
    }

    private static List<JSONObject> banners(Store db) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : db.all("banners")) out.add(((JSONObject) b.clone()).fluentPut("id", String.valueOf(b.get("id"))));
        return out;
    }
}
