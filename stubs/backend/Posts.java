// Stand-in for the backend's discover side: posts, likes, collections, comments, reports, feeds and the post page.
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Posts {
    static void register(BackendServer s) {
        Store db = s.store;

        s.my("publishfind", r -> {
            if (r.s("content").isEmpty()) return fail("请先输入内容");
            JSONObject b = new JSONObject(true);
            b.put("user_id", r.myId());
            b.put("type", 1);
            b.put("title", "");
            b.put("content1", r.s("content"));
            b.put("images1_urls", r.s("images"));
            b.put("address", r.s("address"));
            b.put("latitude", r.s("latitude"));
            b.put("longitude", r.s("longitude"));
            b.put("createtime", now());
            db.add("blogs", b);
            return ok("发表成功");
        });
        s.my("delete_mytrend", r -> {
            int id = r.i("id");
            JSONObject b = db.get("blogs", id);
            if (b == null || b.getIntValue("user_id") != r.myId()) return fail("删除失败");
            db.remove("blogs", x -> x == b);
            for (String t : new String[]{"praises", "collections", "comments"}) db.remove(t, x -> x.getIntValue("blog_id") == id);
            return ok("删除成功");
        });

        // ---- feeds
        s.pub("get_founds", r -> ok("").fluentPut("blogs", blogs(db, page(newest(db.where("blogs", b -> r.s("type").equals(str(b, "type")))), r.page()), r.me)));
        s.pub("get_find_latest", r -> ok("").fluentPut("blogs", blogs(db, page(newest(db.where("blogs", b -> true)), r.page()), r.me)));
        s.pub("get_findrecommends", r -> {
            List<JSONObject> l = newest(db.where("blogs", b -> true));
            l.sort(Comparator.comparingInt((JSONObject b) -> -likes(db, b)));
            return ok("").fluentPut("blogs", blogs(db, page(l, r.page()), r.me));
        });
        s.my("search_by_attention", r -> ok("").fluentPut("blogs",
                blogs(db, page(newest(db.where("blogs", b -> Accounts.follows(db, r.myId(), b.getIntValue("user_id")))), r.page()), r.me)));
        s.pub("search_by_found", r -> {
            double lat = r.d("latitude"), lng = r.d("longitude"), max = r.i("distance");
            List<JSONObject> l = db.where("blogs", b -> distance(lat, lng, str(b, "latitude"), str(b, "longitude")) <= max);
            l.sort(Comparator.comparingDouble(b -> distance(lat, lng, str(b, "latitude"), str(b, "longitude"))));
            return ok("").fluentPut("blogs", blogs(db, page(l, r.page()), r.me));
        });
        s.pub("search_by_keywords", r -> {
            String w = r.s("keywords");
            if (w.isEmpty()) return fail("请输入关键字");
            List<JSONObject> guides = db.where("users", u -> str(u, "nickname").contains(w));
            List<JSONObject> found = newest(db.where("blogs", b -> str(b, "content1").contains(w)));
            return ok("").fluentPut("guides", Accounts.users(db, guides, r.me)).fluentPut("blogs", blogs(db, found, r.me));
        });
        s.pub("my_trend", r -> ok("").fluentPut("trends", blogs(db, page(newest(db.where("blogs", b -> b.getIntValue("user_id") == r.i("user_id"))), r.page()), r.me)));
        s.my("my_collection", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : newest(db.where("collections", c -> c.getIntValue("user_id") == r.myId()))) {
                JSONObject b = db.get("blogs", c.getIntValue("blog_id"));
                if (b != null && b.getIntValue("type") == r.i("type")) l.add(b);
            }
            return ok("").fluentPut("trends", blogs(db, page(l, r.page()), r.me));
        });

        // ---- likes, collections, comments, reports
        s.my("to_praise", r -> {
            JSONObject b = db.get("blogs", r.i("blog_id"));
            if (b == null) return fail("动态不存在");
            if (mark(db, "praises", r)) return fail("已经点过赞了");
            notice(db, b, r.me, "点赞", str(r.me, "nickname") + " 赞了你的动态");
            return ok("点赞成功");
        });
        s.my("remove_praise", r -> unmark(db, "praises", r) ? ok("已取消点赞") : fail("还没有点赞"));
        s.my("collectfind", r -> {
            if (db.get("blogs", r.i("blog_id")) == null) return fail("动态不存在");
            return mark(db, "collections", r) ? fail("已经收藏过了") : ok("收藏成功");
        });
        s.my("cancel_collectfind", r -> unmark(db, "collections", r) ? ok("已取消收藏") : fail("还没有收藏"));
        s.my("to_comment", r -> {
            JSONObject b = db.get("blogs", r.i("blog_id"));
            if (b == null) return fail("动态不存在");
            if (r.s("content").isEmpty()) return fail("请输入评论内容");
            db.add("comments", new JSONObject(true).fluentPut("blog_id", b.get("id")).fluentPut("blog_user_id", b.get("user_id"))
                    .fluentPut("from_user_id", r.myId()).fluentPut("content", r.s("content")).fluentPut("createtime", now()));
            notice(db, b, r.me, "评论", str(r.me, "nickname") + " 评论了你的动态：" + r.s("content"));
            return ok("评论成功");
        });
        s.my("reflect", r -> {
            if (r.s("reasons").isEmpty()) return fail("请选择举报类型");
            db.add("reports", new JSONObject(true).fluentPut("user_id", r.myId()).fluentPut("reflect_id", r.i("reflect_id"))
                    .fluentPut("account", r.s("account")).fluentPut("reasons", r.s("reasons")).fluentPut("content", r.s("content")).fluentPut("addtime", now()));
            return ok("举报成功，我们会尽快处理");
        });

        // ---- comment and like lists: each row shows the other person
        s.my("praisemine", r -> ok("").fluentPut("comments", rows(db, page(newest(db.where("praises", p -> ownerOf(db, p) == r.myId())), r.page()), false)));
        s.my("my_praises", r -> ok("").fluentPut("comments", rows(db, page(newest(db.where("praises", p -> p.getIntValue("user_id") == r.myId())), r.page()), true)));
        s.pub("commentmines", r -> ok("").fluentPut("comments", rows(db, page(newest(db.where("comments", c -> c.getIntValue("blog_user_id") == r.i("user_id"))), r.page()), false)));
        s.my("my_comments", r -> ok("").fluentPut("comments", rows(db, page(newest(db.where("comments", c -> c.getIntValue("from_user_id") == r.myId())), r.page()), true)));
    }

    static int likes(Store db, JSONObject b) {
        return db.count("praises", p -> p.getIntValue("blog_id") == b.getIntValue("id"));
    }

    /** A post as the app's Blog model reads it, seen by viewer (may be null). */
    static JSONObject blog(Store db, JSONObject b, JSONObject viewer) {
        int id = b.getIntValue("id"), me = viewer == null ? 0 : viewer.getIntValue("id");
        JSONObject author = db.get("users", b.getIntValue("user_id"));
        JSONObject o = (JSONObject) b.clone();
        o.put("nickname", str(author, "nickname"));
        o.put("avatar", str(author, "avatar"));
        o.put("identity_id", author.getIntValue("identity_id"));
        o.put("content", str(b, "content1"));
        o.put("likes", likes(db, b));
        o.put("comments", db.count("comments", c -> c.getIntValue("blog_id") == id));
        o.put("collection", db.count("collections", c -> c.getIntValue("blog_id") == id));
        o.put("islike", db.count("praises", p -> p.getIntValue("blog_id") == id && p.getIntValue("user_id") == me) > 0 ? 1 : 0);
        o.put("iskeep", db.count("collections", c -> c.getIntValue("blog_id") == id && c.getIntValue("user_id") == me) > 0 ? 1 : 0);
        return o;
    }

    static List<JSONObject> blogs(Store db, List<JSONObject> l, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : l) out.add(blog(db, b, viewer));
        return out;
    }

    /** Adds the viewer's like or collection; true if it was already there. */
    private static boolean mark(Store db, String table, Req r) {
        if (db.count(table, x -> x.getIntValue("blog_id") == r.i("blog_id") && x.getIntValue("user_id") == r.myId()) > 0) return true;
        db.add(table, new JSONObject(true).fluentPut("blog_id", r.i("blog_id")).fluentPut("user_id", r.myId()).fluentPut("createtime", now()));
        return false;
    }

    private static boolean unmark(Store db, String table, Req r) {
        return db.remove(table, x -> x.getIntValue("blog_id") == r.i("blog_id") && x.getIntValue("user_id") == r.myId());
    }

    private static int ownerOf(Store db, JSONObject praise) {
        JSONObject b = db.get("blogs", praise.getIntValue("blog_id"));
        return b == null ? 0 : b.getIntValue("user_id");
    }

    /** A notice to the post's author when someone else acts on it. */
    private static void notice(Store db, JSONObject blog, JSONObject actor, String title, String content) {
        if (blog.getIntValue("user_id") == actor.getIntValue("id")) return;
        db.add("notices", new JSONObject(true).fluentPut("user_id", blog.get("user_id")).fluentPut("title", title)
                .fluentPut("content", content).fluentPut("addtime", now()));
    }

    /**
     * Likes or comments as the app's Comment model reads them. mine: rows I made, shown with the
     * post's author; otherwise rows others made on my posts, shown with their maker.
     */
    private static List<JSONObject> rows(Store db, List<JSONObject> l, boolean mine) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : l) {
            JSONObject b = db.get("blogs", x.getIntValue("blog_id"));
            int maker = x.containsKey("from_user_id") ? x.getIntValue("from_user_id") : x.getIntValue("user_id");
            JSONObject other = db.get("users", mine ? (b == null ? 0 : b.getIntValue("user_id")) : maker);
            if (other == null) continue;
            String time = str(x, "createtime");
            out.add(new JSONObject(true).fluentPut("id", x.get("id")).fluentPut("blog_id", x.get("blog_id"))
                    .fluentPut("blog_user_id", b == null ? 0 : b.get("user_id")).fluentPut("from_user_id", other.get("id"))
                    .fluentPut("nickname", str(other, "nickname")).fluentPut("avatar", str(other, "avatar"))
                    .fluentPut("identity_id", other.getIntValue("identity_id"))
                    .fluentPut("comment", str(x, "content")).fluentPut("content", b == null ? "" : str(b, "content1"))
                    .fluentPut("createdate", time.isEmpty() ? "" : time.substring(0, 10)).fluentPut("createtime", time));
        }
        return out;
    }

    /** The post page the app shows in a WebView; null if there is no such post. */
    static String html(BackendServer s, int blogId) {
        JSONObject b = s.store.get("blogs", blogId);
        if (b == null) return null;
        JSONObject o = blog(s.store, b, null);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>动态详情</title></head><body>");
        h.append("<p><b>").append(esc(o.getString("nickname"))).append("</b> ").append(esc(o.getString("createtime"))).append("</p>");
        h.append("<p>").append(esc(o.getString("content1"))).append("</p>");
        for (String img : str(b, "images1_urls").split(",")) {
            if (!img.isEmpty()) h.append("<img style=\"max-width:100%\" src=\"").append(esc(img)).append("\"><br>");
        }
        if (!str(b, "address").isEmpty()) h.append("<p>").append(esc(str(b, "address"))).append("</p>");
        h.append("<p>赞 ").append(o.get("likes")).append(" · 评论 ").append(o.get("comments")).append("</p>");
        for (JSONObject c : rows(s.store, s.store.where("comments", c -> c.getIntValue("blog_id") == blogId), false)) {
            h.append("<p>").append(esc(c.getString("nickname"))).append("：").append(esc(c.getString("comment"))).append("</p>");
        }
        return h.append("</body></html>").toString();
    }

    private static String esc(String t) {
        return String.valueOf(t).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
