// Stand-in for the backend's account side: users, guides, places, follows, wallet and messages.
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class Accounts {
    /** Profile fields update_user_info may set ("" = unchanged). */
    static final String[] PROFILE = {"mobile", "email", "password", "avatar", "nickname", "sex", "birthday", "country", "internal_remark", "user_desc", "latitude", "longitude"};
    static final String[] GUIDE_INFO = {"real_name", "email", "wechat", "mobile", "alipay_ac", "language", "job", "travel_agency", "idcard_no", "country_ids"};

    static void register(BackendServer s) {
        Store db = s.store;
        JSONObject places = loadPlaces();
        // the fixed service account that 在线客服 lists
        JSONObject service = newUser("service", "", "");
        service.put("nickname", "在线客服");
        service.put("service", 1);
        db.add("users", service);

        s.pub("register", r -> {
            String account = r.s("account");
            if (account.isEmpty() || r.s("password").isEmpty()) return fail("请填写账号和密码");
            if (find(db, account) != null) return fail("该账号已注册");
            if (!takeCode(db, account, r.s("code"))) return fail("验证码不正确");
            boolean phone = "true".equals(r.s("is_phone"));
            JSONObject u = db.add("users", newUser(account, phone ? account : "", phone ? "" : account));
            u.put("password", r.s("password"));
            u.put("nickname", "用户" + u.getIntValue("id"));
            return ok("注册成功");
        });
        s.pub("login", r -> {
            JSONObject u = find(db, r.s("account"));
            if (u == null || !r.s("password").equals(u.getString("password"))) return fail("账号或密码错误");
            u.put("token", UUID.randomUUID().toString().replace("-", ""));
            return ok("登录成功").fluentPut("user", user(db, u, u));
        });
        s.pub("login_for_wx", r -> {
            String key = r.s("unionid").isEmpty() ? r.s("openid") : r.s("unionid");
            if (key.isEmpty()) return fail("微信授权失败");
            JSONObject u = db.one("users", "wx", key);
            if (u == null) {
                u = db.add("users", newUser("", "", ""));
                u.put("wx", key);
                u.put("nickname", r.s("nickname"));
                u.put("avatar", r.s("headimgurl"));
                u.put("sex", r.s("sex"));
                u.put("country", r.s("country"));
                u.put("language", r.s("language"));
                u.put("living_city", (r.s("province") + " " + r.s("city")).trim());
            }
            u.put("token", UUID.randomUUID().toString().replace("-", ""));
            return ok("登录成功").fluentPut("user", user(db, u, u));
        });
        s.pub("forgetPasswd", r -> {
            JSONObject u = find(db, r.s("account"));
            if (u == null) return fail("该账号未注册");
            if (r.s("password").isEmpty()) return fail("请填写密码");
            if (!takeCode(db, r.s("account"), r.s("code"))) return fail("验证码不正确");
            u.put("password", r.s("password"));
            return ok("密码修改成功");
        });
        s.pub("sendSMS2", r -> {
            System.out.println("[backend] SMS code to " + r.s("mobile") + ": " + r.s("code"));
            db.add("codes", new JSONObject().fluentPut("to", r.s("mobile")).fluentPut("code", r.s("code")));
            return ok("验证码已发送");
        });
        s.pub("sendEmail", r -> {
            System.out.println("[backend] e-mail code to " + r.s("email") + ": " + r.s("code"));
            db.add("codes", new JSONObject().fluentPut("to", r.s("email")).fluentPut("code", r.s("code")));
            return ok("验证码已发送");
        });
        s.my("update_user_info", r -> {
            for (String k : PROFILE) if (!r.s(k).isEmpty()) r.me.put(k, r.s(k));
            return ok("修改成功").fluentPut("user", user(db, r.me, r.me));
        });
        s.pub("upload_avatar", r -> r.fileBytes == null ? fail("上传失败") : ok("上传成功").fluentPut("url", s.saveFile(r.fileName, r.fileBytes)));

        // ---- guides and profiles
        s.my("save_guide_info", r -> {
            for (String k : GUIDE_INFO) r.me.put(k, r.s(k));
            r.me.put("procard_type", r.i("procard_type"));
            r.me.put("idcard_type", r.i("idcard_type"));
            r.me.put("guide_info", 1);
            r.me.put("identity_id", 1);
            return ok("保存成功");
        });
        s.my("save_guidepics", r -> {
            if (r.s("idcard_url").isEmpty() || r.s("procard_url").isEmpty()) return fail("请上传证件照");
            r.me.put("card_type", r.i("type"));
            r.me.put("idcard_url", r.s("idcard_url"));
            r.me.put("procard_url", r.s("procard_url"));
            r.me.put("guide_pics", 1);
            return ok("提交成功");
        });
        s.pub("get_guideinfos", r -> {
            JSONObject u = db.get("users", r.i("user_id"));
            if (u == null || u.getIntValue("guide_info") != 1) return fail("该用户不是导游");
            return ok("").fluentPut("guide", user(db, u, r.me));
        });
        s.pub("get_touristinfos", r -> {
            JSONObject u = db.get("users", r.i("user_id"));
            return u == null ? fail("用户不存在") : ok("").fluentPut("user", user(db, u, r.me));
        });
        s.pub("get_guides", r -> {
            List<JSONObject> l = db.where("users", u -> checked(u) == 1);
            l.sort(Comparator.comparingInt((JSONObject u) -> -followers(db, u)));
            return ok("").fluentPut("guides", users(db, page(l, r.page()), r.me));
        });
        s.pub("get_guide_home_page", r -> {
            String place = !r.s("city").isEmpty() ? r.s("city") : !r.s("province").isEmpty() ? r.s("province") : r.s("country");
            String lang = r.s("language");
            int sex = r.i("sex");
            List<JSONObject> l = db.where("users", u -> checked(u) == 1
                    && (place.isEmpty() || (str(u, "country_ids") + " " + str(u, "country") + " " + str(u, "living_city")).contains(place))
                    && (lang.isEmpty() || str(u, "language").contains(lang))
                    && (sex <= 0 || String.valueOf(sex).equals(str(u, "sex"))));
            return ok("").fluentPut("guides", users(db, page(newest(l), r.page()), r.me));
        });
        s.pub("search_by_nearby", r -> {
            // the fix a logged-in caller searches with is where others find them
            if (r.me != null) r.me.fluentPut("latitude", r.s("latitude")).put("longitude", r.s("longitude"));
            double lat = r.d("latitude"), lng = r.d("longitude");
            List<JSONObject> l = db.where("users", u -> (r.me == null || u != r.me) && distance(lat, lng, str(u, "latitude"), str(u, "longitude")) <= 100000);
            l.sort(Comparator.comparingDouble(u -> distance(lat, lng, str(u, "latitude"), str(u, "longitude"))));
            List<JSONObject> out = users(db, l, r.me);
            for (JSONObject o : out) {
                double m = distance(lat, lng, o.getString("latitude"), o.getString("longitude"));
                o.put("distance", String.valueOf(Math.round(m)));
                o.put("km", String.format("%.1f", m / 1000));
            }
            return ok("").fluentPut("users", out);
        });
        s.pub("cutomer_service", r -> ok("").fluentPut("users", users(db, page(db.where("users", u -> u.getIntValue("service") == 1), r.page()), r.me)));

        // ---- follows
        s.my("toattention", r -> {
            int friend = r.i("user_id");
            if (db.get("users", friend) == null) return fail("用户不存在");
            if (friend == r.myId()) return fail("不能关注自己");
            if (db.remove("attentions", a -> a.getIntValue("user_id") == r.myId() && a.getIntValue("friend_id") == friend)) return ok("已取消关注");
            db.add("attentions", new JSONObject().fluentPut("user_id", r.myId()).fluentPut("friend_id", friend).fluentPut("addtime", now()));
            return ok("关注成功");
        });
        s.my("my_attentions", r -> {
            // my customers: the users who follow me
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : page(newest(db.where("attentions", a -> a.getIntValue("friend_id") == r.myId())), r.page())) {
                JSONObject fan = db.get("users", a.getIntValue("user_id"));
                out.add(new JSONObject(true).fluentPut("id", a.get("id")).fluentPut("user_id", r.myId()).fluentPut("friend_id", fan.get("id"))
                        .fluentPut("nickname", str(fan, "nickname")).fluentPut("avatar", str(fan, "avatar"))
                        .fluentPut("identity_id", fan.getIntValue("identity_id")).fluentPut("relation", follows(db, r.myId(), fan.getIntValue("id")) ? 2 : 1));
            }
            return ok("").fluentPut("attentions", out);
        });

        // ---- places
        s.pub("get_guide_countries", r -> {
            int foreign = r.i("foreign");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : places.getJSONArray("countries").toJavaList(JSONObject.class)) {
                boolean home = "中国".equals(c.getString("name"));
                if (foreign == 1 || (foreign == 2) == home) l.add(place(c));
            }
            return ok("").fluentPut("countries", l);
        });
        s.pub("get_guide_provinces", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : places.getJSONArray("countries").toJavaList(JSONObject.class)) {
                if (c.getIntValue("id") == r.i("country_id")) for (JSONObject p : children(c, "provinces")) l.add(place(p));
            }
            return ok("").fluentPut("provinces", l);
        });
        s.pub("get_guide_city", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : places.getJSONArray("countries").toJavaList(JSONObject.class)) {
                for (JSONObject p : children(c, "provinces")) {
                    if (p.getIntValue("id") == r.i("province_id")) for (JSONObject city : children(p, "cities")) l.add(place(city));
                }
            }
            return ok("").fluentPut("citys", l);
        });

        // ---- wallet
        s.my("my_balance", r -> ok("").fluentPut("treasury", new JSONObject().fluentPut("amount", String.format("%.2f", balance(db, r.myId())))));
        s.my("my_fundslist", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : page(newest(db.where("tradewaters", t -> t.getIntValue("user_id") == r.myId())), r.page())) {
                out.add(((JSONObject) t.clone()).fluentPut("user_id", String.valueOf(r.myId())));
            }
            return ok("").fluentPut("tradewaters", out);
        });
        s.my("take_amount", r -> {
            int amount = r.i("amount");
            if (amount <= 0 || r.s("account").isEmpty()) return fail("请填写提现金额和账号");
            if (amount > balance(db, r.myId())) return fail("余额不足");
            db.add("tradewaters", new JSONObject().fluentPut("user_id", r.myId()).fluentPut("amount", (float) amount).fluentPut("ptype", 2)
                    .fluentPut("optime", now()).fluentPut("note", "提现到 " + r.s("account")));
            return ok("提现申请已提交");
        });

        // ---- messages
        s.my("notice_list", r -> ok("").fluentPut("notices", page(newest(db.where("notices", n -> n.getIntValue("user_id") == r.myId())), r.page())));
        s.my("order_assistant", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : page(newest(db.where("pmsgs", m -> m.getIntValue("to_user_id") == r.myId())), r.page())) {
                JSONObject from = db.get("users", m.getIntValue("from_user_id"));
                out.add(((JSONObject) m.clone()).fluentPut("user_id", from.get("id")).fluentPut("identity_id", from.getIntValue("identity_id"))
                        .fluentPut("username", str(from, "username")).fluentPut("nickname", str(from, "nickname")).fluentPut("avatar", str(from, "avatar")));
            }
            return ok("").fluentPut("pmsgs", out);
        });
    }

    static JSONObject newUser(String username, String mobile, String email) {
        JSONObject u = new JSONObject(true);
        u.put("username", username);
        for (String k : PROFILE) u.put(k, "");
        u.put("mobile", mobile);
        u.put("email", email);
        u.put("identity_id", 2);
        u.put("register_time", now());
        u.put("addtime", now());
        return u;
    }

    /** The user with this login name, phone or e-mail. */
    static JSONObject find(Store db, String account) {
        if (account.isEmpty()) return null;
        for (JSONObject u : db.all("users")) {
            if (account.equals(u.getString("username")) || account.equals(u.getString("mobile")) || account.equals(u.getString("email"))) return u;
        }
        return null;
    }

    /** Whether code is the last one sent to the account by SMS or e-mail; a code that matches is used up. */
    static boolean takeCode(Store db, String account, String code) {
        List<JSONObject> sent = db.where("codes", c -> account.equals(c.getString("to")));
        if (sent.isEmpty() || !sent.get(sent.size() - 1).getString("code").equals(code)) return false;
        db.remove("codes", c -> account.equals(c.getString("to")));
        return true;
    }

    /** A guide is checked once both the details and the photos are in. */
    static int checked(JSONObject u) {
        return u.getIntValue("guide_info") == 1 && u.getIntValue("guide_pics") == 1 ? 1 : 0;
    }

    static boolean follows(Store db, int from, int to) {
        return db.count("attentions", a -> a.getIntValue("user_id") == from && a.getIntValue("friend_id") == to) > 0;
    }

    static int followers(Store db, JSONObject u) {
        return db.count("attentions", a -> a.getIntValue("friend_id") == u.getIntValue("id"));
    }

    static double balance(Store db, int uid) {
        double sum = 0;
        for (JSONObject t : db.where("tradewaters", t -> t.getIntValue("user_id") == uid)) {
            sum += (t.getIntValue("ptype") == 1 ? 1 : -1) * t.getDoubleValue("amount");
        }
        return sum;
    }

    /** A user as the app's User and Guide models read it, seen by viewer (may be null). */
    static JSONObject user(Store db, JSONObject u, JSONObject viewer) {
        JSONObject o = (JSONObject) u.clone();
        int id = u.getIntValue("id");
        for (String k : new String[]{"id", "password", "wx", "service", "guide_info", "guide_pics"}) o.remove(k);
        if (viewer != u) o.remove("token");
        if (!str(u, "sex").matches("\\d+")) o.remove("sex");
        o.put("user_id", id);
        LocalDate birthday = date(str(u, "birthday"));
        if (birthday != null) o.put("age", Period.between(birthday, LocalDate.now()).getYears());
        o.put("ischecked", checked(u));
        o.put("attentions", followers(db, u));
        int likes = 0;
        for (JSONObject b : db.where("blogs", b -> b.getIntValue("user_id") == id)) likes += db.count("praises", p -> p.getIntValue("blog_id") == b.getIntValue("id"));
        o.put("likes", likes);
        o.put("services", db.count("bookings", b -> b.getIntValue("guide_id") == id && Orders.state(b) >= 4 && Orders.state(b) != 6));
        List<JSONObject> evals = db.where("evaluations", e -> e.getIntValue("guide_id") == id);
        long good = evals.stream().filter(e -> e.getFloatValue("star") >= 4).count();
        o.put("favoratwrate", evals.isEmpty() ? "" : Math.round(100.0 * good / evals.size()) + "%");
        int me = viewer == null ? 0 : viewer.getIntValue("id");
        o.put("relation", !follows(db, me, id) ? 0 : follows(db, id, me) ? 2 : 1);
        return o;
    }

    static List<JSONObject> users(Store db, List<JSONObject> l, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : l) out.add(user(db, u, viewer));
        return out;
    }

    private static JSONObject place(JSONObject p) {
        return new JSONObject(true).fluentPut("id", p.get("id")).fluentPut("name", p.get("name"))
                .fluentPut("first_char", p.get("first_char")).fluentPut("type", p.get("type"));
    }

    private static List<JSONObject> children(JSONObject p, String key) {
        JSONArray a = p.getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    /** The province whose cities include this city; "" if none. */
    static String province(String city) {
        for (JSONObject c : loadPlaces().getJSONArray("countries").toJavaList(JSONObject.class)) {
            for (JSONObject p : children(c, "provinces")) {
                for (JSONObject x : children(p, "cities")) if (x.getString("name").equals(city)) return p.getString("name");
            }
        }
        return "";
    }

    private static JSONObject loadPlaces() {
        try (InputStream in = Accounts.class.getResourceAsStream("places.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
