/*
 * Wraps each server endpoint in a static method that turns typed arguments into text form fields
 * through post, which also adds the logged-in user's uid and token. Most methods only forward the
 * caller's callback. The two login calls route theirs through storeLogin, which records the
 * returned user in Realm before the caller hears back. get_banners keeps its own callback and
 * writes the banners it gets back to Realm for readers of Table.findAllBanner. sendSMS2 and
 * sendEmail also return the code they generated and sent. upload_avatar is the one call that goes
 * through Http.upload instead of post.
 */
package com.example.administrator.mfxd.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.db.Table;
import com.example.administrator.mfxd.model.Banner;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.yyzlib.net.Http;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import io.realm.Realm;

/**
 * Every backend call of the app. Each method posts its arguments as form parameters, plus uid and
 * token of the logged-in user, to getHost() + its own name and hands the answer to the callback.
 */
public class HttpRequests {

    /**
     * The server address, read on each call from the system property "mfxd.server".
     */
    public static String getHost() {
        // With no property set, the built-in default is used. Method names are appended straight
        // after the host, so a host set through the property must end with a slash, as the default
        // does.
        return System.getProperty("mfxd.server", "http://api.tourapp.example/");
    }

    /**
     * keyValues alternate parameter name and value; values are sent as text.
     */
    private static void post(String method, Callback.CommonCallback<String> cb, Object... keyValues) {
        // A new map is made for each call, so parameters never carry over from one request to the
        // next.
        HashMap<String, Object> params = new HashMap<>();
        // uid and token are put in first. A pair in keyValues with the same name would replace
        // them, since map keys are unique. The id is sent as its decimal text, for example 42
        // becomes "42".
        params.put("uid", String.valueOf(GlobalDatas.getLoginedUserId()));
        params.put("token", GlobalDatas.getLoginedUserToken());
        // Walks the names and values two at a time. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name. No pairs at all, as in my_balance,
        // sends only uid and token.
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            // Examples of how values are sent: a List ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", an
            // empty list becomes "", true becomes "true", 31.5 becomes "31.5", and null becomes
            // "null". A name that is not a String throws ClassCastException.
            params.put((String) keyValues[i], v instanceof List ? TextUtils.join(",", (List) v) : String.valueOf(v));
        }
        Http.post(getHost() + method, params, cb);
    }

    /**
     * On success the answered user becomes the only stored user with state 0, before cb runs.
     */
    private static Callback.CommonCallback<String> storeLogin(final HttpCommonCallback cb) {
        // All four callbacks are passed through to cb, and only onSuccess does extra work first.
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // The body is parsed here only to decide whether to store the user. cb still gets
                // the raw body to parse on its own.
                HttpResponse r = JSON.parseObject(body, HttpResponse.class);
                if (r.isSuccess()) {
                    // marks the current user state 1 and drops the one GlobalDatas keeps
                    GlobalDatas.clearLoginedUser();
                    // All stored users are reset before the new user is saved. Done the other way
                    // round, this loop would also reset the user just saved.
                    App.getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (User other : realm.where(User.class).findAll()) {
                                other.setState(User.STATE_OTHER);
                            }
                        }
                    });
                    // The answer's user field is parsed on its own and marked as the current login
                    // before it is written.
                    User user = JSON.parseObject(r.getUser(), User.class);
                    user.setState(User.STATE_CURR_LOGIN);
                    Table.saveUser(user);
                }
                // cb is called even when the server refused, so the caller sees failures too. On
                // success it runs after the save, so Realm already holds the new user.
                cb.onSuccess(body);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cb.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cb.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                cb.onFinished();
            }
        };
    }

    // ---- account

    public static void login(String account, String password, HttpCommonCallback cb) {
        // Passes the account and password as typed, and the login state is recorded by storeLogin.
        post("login", storeLogin(cb), "account", account, "password", password);
    }

    public static void login_for_wx(String openid, String unionid, String nickname, String headimgurl, int sex, String country, String province, String city, String language, HttpCommonCallback cb) {
        // Every profile field from the WeChat login goes through storeLogin like an ordinary
        // login. sex is sent as text, for example 1 becomes "1".
        post("login_for_wx", storeLogin(cb), "openid", openid, "unionid", unionid, "nickname", nickname, "headimgurl", headimgurl,
                "sex", sex, "country", country, "province", province, "city", city, "language", language);
    }

    /**
     * code is the one the user typed; the server checks it against the last code it sent to the account.
     */
    public static void register(String account, String password, boolean isPhone, String code, HttpCommonCallback cb) {
        // isPhone is sent as "true" or "false" under is_phone.
        post("register", cb, "account", account, "password", password, "is_phone", isPhone, "code", code);
    }

    public static void forgetPasswd(String account, String password, String code, HttpCommonCallback cb) {
        // The code goes with the new password, as in register.
        post("forgetPasswd", cb, "account", account, "password", password, "code", code);
    }

    /**
     * Returns the code the server sends to the phone; the screen compares the typed code with it, and
     * register / forgetPasswd send it on for the server's own check.
     */
    public static int sendSMS2(String phone, boolean isCode, HttpCommonCallback cb) {
        // nextInt(999000) gives 0 to 998999, so the code runs from 1000 to 999999, four to six
        // digits. The code sent to the server is the same number that is returned.
        int code = 1000 + new Random().nextInt(999000);
        post("sendSMS2", cb, "mobile", phone, "is_code", isCode, "code", code);
        return code;
    }

    public static int sendEmail(String email, HttpCommonCallback cb) {
        // The code range is the same as for sendSMS2, and the code goes with the address under
        // "email".
        int code = 1000 + new Random().nextInt(999000);
        post("sendEmail", cb, "email", email, "code", code);
        return code;
    }

    /**
     * "" leaves a field unchanged.
     */
    public static void update_user_info(String mobile, String email, String password, String avatar, String nickname, String sex, String birthday, String country, String internal_remark, String user_desc, String latitude, String longitude, HttpCommonCallback cb) {
        // Every field is a String passed through as is, including the coordinates.
        post("update_user_info", cb, "mobile", mobile, "email", email, "password", password, "avatar", avatar, "nickname", nickname,
                "sex", sex, "birthday", birthday, "country", country, "internal_remark", internal_remark, "user_desc", user_desc,
                "latitude", latitude, "longitude", longitude);
    }

    /**
     * Uploads any picture; the answer's url is where the server keeps it.
     */
    public static void upload_avatar(String path, HttpCommonCallback cb) {
        // Unlike post, uid and token go in the query string. The local file at path is sent under
        // the form field "file".
        Http.upload(getHost() + "upload_avatar?uid=" + GlobalDatas.getLoginedUserId() + "&token=" + GlobalDatas.getLoginedUserToken(), "file", path, cb);
    }

    // ---- guides and users

    public static void get_guideinfos(int user_id, HttpCommonCallback cb) {
        // The guide and tourist info calls differ only in the endpoint name. Both send just the
        // user id.
        post("get_guideinfos", cb, "user_id", user_id);
    }

    public static void get_touristinfos(int user_id, HttpCommonCallback cb) {
        post("get_touristinfos", cb, "user_id", user_id);
    }

    /**
     * Page numbers are sent as given, with no bounds check here.
     */
    public static void get_guides(int page, HttpCommonCallback cb) {
        post("get_guides", cb, "page", page);
    }

    /**
     * Filter strings go through unchanged. Only sex and page are numbers turned into text.
     */
    public static void get_guide_home_page(String country, String province, String city, String language, int sex, int page, HttpCommonCallback cb) {
        post("get_guide_home_page", cb, "country", country, "province", province, "city", city, "language", language, "sex", sex, "page", page);
    }

    /**
     * ChooseCityActivity passes 1 here.
     */
    public static void get_guide_countries(int foreign, HttpCommonCallback cb) {
        post("get_guide_countries", cb, "foreign", foreign);
    }

    /**
     * The ids come from the CityData the user picked a level above, in ChooseCityActivity.
     */
    public static void get_guide_provinces(int country_id, HttpCommonCallback cb) {
        post("get_guide_provinces", cb, "country_id", country_id);
    }

    public static void get_guide_city(int province_id, HttpCommonCallback cb) {
        post("get_guide_city", cb, "province_id", province_id);
    }

    /**
     * Coordinates are sent as the strings the caller gives, without formatting here.
     */
    public static void search_by_nearby(String latitude, String longitude, HttpCommonCallback cb) {
        post("search_by_nearby", cb, "latitude", latitude, "longitude", longitude);
    }

    public static void cutomer_service(int page, HttpCommonCallback cb) {
        post("cutomer_service", cb, "page", page);
    }

    /**
     * Only the target user_id is sent. The follower is the uid that post adds.
     */
    public static void toattention(int user_id, HttpCommonCallback cb) {
        post("toattention", cb, "user_id", user_id);
    }

    public static void my_attentions(int page, HttpCommonCallback cb) {
        post("my_attentions", cb, "page", page);
    }

    /**
     * country_ids is a single string passed as given. It is not joined here as a List would be.
     */
    public static void save_guide_info(int procard_type, String real_name, String email, String wechat, String mobile, String alipay_ac, String language, String job, String travel_agency, int idcard_type, String idcard_no, String country_ids, HttpCommonCallback cb) {
        post("save_guide_info", cb, "procard_type", procard_type, "real_name", real_name, "email", email, "wechat", wechat, "mobile", mobile,
                "alipay_ac", alipay_ac, "language", language, "job", job, "travel_agency", travel_agency, "idcard_type", idcard_type,
                "idcard_no", idcard_no, "country_ids", country_ids);
    }

    /**
     * type is sent as its decimal text next to both picture urls.
     */
    public static void save_guidepics(int type, String idcard_url, String procard_url, HttpCommonCallback cb) {
        post("save_guidepics", cb, "type", type, "idcard_url", idcard_url, "procard_url", procard_url);
    }

    /**
     * DdpjActivity passes -1 for ids missing from its intent.
     */
    public static void user_evaluations(int user_id, int identity_id, int page, HttpCommonCallback cb) {
        post("user_evaluations", cb, "user_id", user_id, "identity_id", identity_id, "page", page);
    }

    // ---- posts

    public static void get_founds(int page, String type, HttpCommonCallback cb) {
        // type is a String here, unlike the int type of my_collection.
        post("get_founds", cb, "page", page, "type", type);
    }

    public static void search_by_attention(int page, HttpCommonCallback cb) {
        post("search_by_attention", cb, "page", page);
    }

    /**
     * distance is an int, while the coordinates stay strings.
     */
    public static void search_by_found(int page, String latitude, String longitude, int distance, HttpCommonCallback cb) {
        post("search_by_found", cb, "page", page, "latitude", latitude, "longitude", longitude, "distance", distance);
    }

    public static void get_findrecommends(int page, HttpCommonCallback cb) {
        post("get_findrecommends", cb, "page", page);
    }

    public static void get_find_latest(int page, HttpCommonCallback cb) {
        post("get_find_latest", cb, "page", page);
    }

    /**
     * The only search here without a page field.
     */
    public static void search_by_keywords(String keywords, HttpCommonCallback cb) {
        post("search_by_keywords", cb, "keywords", keywords);
    }

    public static void my_trend(int user_id, int page, HttpCommonCallback cb) {
        post("my_trend", cb, "user_id", user_id, "page", page);
    }

    public static void my_collection(int type, int page, HttpCommonCallback cb) {
        post("my_collection", cb, "type", type, "page", page);
    }

    public static void delete_mytrend(int id, HttpCommonCallback cb) {
        post("delete_mytrend", cb, "id", id);
    }

    /**
     * The coordinates are doubles turned into text by String.valueOf, for example 31.23 becomes
     * "31.23". images is one string passed through as given.
     */
    public static void publishfind(String content, String address, double latitude, double longitude, String images, HttpCommonCallback cb) {
        post("publishfind", cb, "content", content, "address", address, "latitude", latitude, "longitude", longitude, "images", images);
    }

    /**
     * to_praise and remove_praise send the same two fields and differ only in the endpoint.
     */
    public static void to_praise(int blog_id, int type, HttpCommonCallback cb) {
        post("to_praise", cb, "blog_id", blog_id, "type", type);
    }

    public static void remove_praise(int blog_id, int type, HttpCommonCallback cb) {
        post("remove_praise", cb, "blog_id", blog_id, "type", type);
    }

    /**
     * collectfind and cancel_collectfind send only blog_id and differ only in the endpoint.
     */
    public static void collectfind(int blog_id, HttpCommonCallback cb) {
        post("collectfind", cb, "blog_id", blog_id);
    }

    public static void cancel_collectfind(int blog_id, HttpCommonCallback cb) {
        post("cancel_collectfind", cb, "blog_id", blog_id);
    }

    /**
     * The post's author id goes along with the comment text.
     */
    public static void to_comment(int blog_id, int blog_user_id, String content, HttpCommonCallback cb) {
        post("to_comment", cb, "blog_id", blog_id, "blog_user_id", blog_user_id, "content", content);
    }

    public static void praisemine(int page, HttpCommonCallback cb) {
        post("praisemine", cb, "page", page);
    }

    public static void my_praises(int page, HttpCommonCallback cb) {
        post("my_praises", cb, "page", page);
    }

    public static void my_comments(int page, HttpCommonCallback cb) {
        post("my_comments", cb, "page", page);
    }

    public static void commentmines(int user_id, int page, HttpCommonCallback cb) {
        post("commentmines", cb, "user_id", user_id, "page", page);
    }

    /**
     * reflect_id, account, reasons and content are all passed through.
     */
    public static void reflect(int reflect_id, String account, String reasons, String content, HttpCommonCallback cb) {
        post("reflect", cb, "reflect_id", reflect_id, "account", account, "reasons", reasons, "content", content);
    }

    // ---- home

    /**
     * Stores the answered banners in Realm, which updates every Table.findAllBanner() result.
     */
    public static void get_banners() {
        // The callback is internal. A refused or failed request stores nothing and tells no
        // caller.
        post("get_banners", new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    // Parsed outside the transaction, so the write only copies objects that are
                    // already built.
                    final List<Banner> banners = JSON.parseArray(result.getBanners(), Banner.class);
                    App.getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Rows are inserted or updated by primary key. Banners missing from
                            // the answer stay stored, since nothing is deleted here.
                            realm.copyToRealmOrUpdate(banners);
                        }
                    });
                }
            }
        });
    }

    public static void get_recommended_product_and_banners(HttpCommonCallback cb) {
        // Sends nothing beyond uid and token.
        post("get_recommended_product_and_banners", cb);
    }

    // ---- custom tour orders

    public static void tourorder(String country_f, String province_f, String from, String country_t, String province_t, String to, String start_time, String end_time, String tags, String guide_req, String contact_name, String contact_phone, HttpCommonCallback cb) {
        // Every field, including tags and both dates, is a String passed through unchanged.
        post("tourorder", cb, "country_f", country_f, "province_f", province_f, "from", from, "country_t", country_t, "province_t", province_t,
                "to", to, "start_time", start_time, "end_time", end_time, "tags", tags, "guide_req", guide_req, "contact_name", contact_name, "contact_phone", contact_phone);
    }

    public static void cangraborders(String country, String province, String city, String date, int page, HttpCommonCallback cb) {
        // date is a String, and page is turned into text.
        post("cangraborders", cb, "country", country, "province", province, "city", city, "date", date, "page", page);
    }

    public static void graborder_detail(int booking_id, HttpCommonCallback cb) {
        post("graborder_detail", cb, "booking_id", booking_id);
    }

    public static void graborder(int booking_id, HttpCommonCallback cb) {
        post("graborder", cb, "booking_id", booking_id);
    }

    /**
     * Both prices are ints sent as decimal text.
     */
    public static void modify_order(int booking_id, int grab_id, int price, int other_price, HttpCommonCallback cb) {
        post("modify_order", cb, "booking_id", booking_id, "grab_id", grab_id, "price", price, "other_price", other_price);
    }

    public static void order_detail(int booking_id, HttpCommonCallback cb) {
        post("order_detail", cb, "booking_id", booking_id);
    }

    public static void ordergrabdeal(int booking_id, int grab_id, HttpCommonCallback cb) {
        post("ordergrabdeal", cb, "booking_id", booking_id, "grab_id", grab_id);
    }

    public static void my_orders(int user_id, int page, HttpCommonCallback cb) {
        post("my_orders", cb, "user_id", user_id, "page", page);
    }

    public static void booking_confirmtravel(int booking_id, HttpCommonCallback cb) {
        post("booking_confirmtravel", cb, "booking_id", booking_id);
    }

    public static void my_travels(String date, HttpCommonCallback cb) {
        post("my_travels", cb, "date", date);
    }

    public static void order_assistant(int page, HttpCommonCallback cb) {
        post("order_assistant", cb, "page", page);
    }

    /**
     * PayHelper passes the booking number here, so its answer's object field carries the fields
     * PayHelper reads.
     */
    public static void wxpay(String order_no, HttpCommonCallback cb) {
        post("wxpay", cb, "order_no", order_no);
    }

    // ---- products

    public static void product_save(int product_id, String name, String country, String city, int ptype, int price,
                                    String content1, String images1, String content2, String images2, String content3, String images3,
                                    String content4, String images4, String content5, String images5, HttpCommonCallback cb) {
        // The five content and image pairs keep fixed positions, one to five. Unused ones are
        // still sent, as whatever the caller passes.
        post("product_save", cb, "product_id", product_id, "name", name, "country", country, "city", city, "ptype", ptype, "price", price,
                "content1", content1, "images1", images1, "content2", content2, "images2", images2, "content3", content3, "images3", images3,
                "content4", content4, "images4", images4, "content5", content5, "images5", images5);
    }

    public static void product_detail(int product_id, HttpCommonCallback cb) {
        post("product_detail", cb, "product_id", product_id);
    }

    public static void product_on_shelf(int product_id, HttpCommonCallback cb) {
        post("product_on_shelf", cb, "product_id", product_id);
    }

    public static void product_off_shelf(int product_id, HttpCommonCallback cb) {
        post("product_off_shelf", cb, "product_id", product_id);
    }

    public static void product_delete(int product_id, HttpCommonCallback cb) {
        post("product_delete", cb, "product_id", product_id);
    }

    /**
     * status and page are both ints sent as text.
     */
    public static void product_my_list(int status, int page, HttpCommonCallback cb) {
        post("product_my_list", cb, "status", status, "page", page);
    }

    public static void my_products(int user_id, int page, HttpCommonCallback cb) {
        post("my_products", cb, "user_id", user_id, "page", page);
    }

    /**
     * ptype and ctype are ints, and target, province and condition go as given.
     */
    public static void product_search(int ptype, int ctype, String target, String province, String condition, int page, HttpCommonCallback cb) {
        post("product_search", cb, "ptype", ptype, "ctype", ctype, "target", target, "province", province, "condition", condition, "page", page);
    }

    /**
     * number is an int. The dates, buyer, mobile and desc go as given.
     */
    public static void product_productorder(int product_id, String start_time, String end_time, String buyer, String mobile, int number, String desc, HttpCommonCallback cb) {
        post("product_productorder", cb, "product_id", product_id, "start_time", start_time, "end_time", end_time, "buyer", buyer,
                "mobile", mobile, "number", number, "desc", desc);
    }

    public static void product_guideorders(int status, int page, HttpCommonCallback cb) {
        post("product_guideorders", cb, "status", status, "page", page);
    }

    public static void product_order_detail(int booking_id, HttpCommonCallback cb) {
        post("product_order_detail", cb, "booking_id", booking_id);
    }

    public static void product_confirmtravel(int booking_id, HttpCommonCallback cb) {
        post("product_confirmtravel", cb, "booking_id", booking_id);
    }

    /**
     * price is an int sent as decimal text.
     */
    public static void update_product_order(int booking_id, int price, HttpCommonCallback cb) {
        post("update_product_order", cb, "booking_id", booking_id, "price", price);
    }

    // ---- money and messages

    public static void my_balance(HttpCommonCallback cb) {
        // Like get_recommended_product_and_banners, this sends only uid and token.
        post("my_balance", cb);
    }

    public static void my_fundslist(int page, HttpCommonCallback cb) {
        post("my_fundslist", cb, "page", page);
    }

    /**
     * amount is an int, so it is sent as text without a decimal point.
     */
    public static void take_amount(int amount, String account, HttpCommonCallback cb) {
        post("take_amount", cb, "amount", amount, "account", account);
    }

    public static void notice_list(int page, HttpCommonCallback cb) {
        post("notice_list", cb, "page", page);
    }

    public static void toevaluation(boolean is_product, int user_id, int booking_id, int guide_id, int fwtd, int zyzs, int xlap, List<String> pics, String content, HttpCommonCallback cb) {
        // pics is the only List argument in this class. It is sent comma-joined, so ["a","b"]
        // becomes "a,b", and null becomes "null". is_product is sent as "true" or "false".
        post("toevaluation", cb, "is_product", is_product, "user_id", user_id, "booking_id", booking_id, "guide_id", guide_id,
                "fwtd", fwtd, "zyzs", zyzs, "xlap", xlap, "pics", pics, "content", content);
    }
}
