/*
 * Robolectric tests that drive the order, product, buying, trip-calendar and customer screens end
 * to end against a test server, whose records they read and change directly through server.store.
 * Each test builds users and data through HttpRequests calls made as whichever user is logged in.
 * It then starts an activity, waits for its lists or toasts, taps views, follows the next started
 * activity, and checks both the shown text and the stored rows. customOrder and grab build a
 * priced custom order by switching users. product, shelved and productOrder build product data.
 * markPaid and payResult supply the payment outcome. Call order matters, since most calls act as
 * the last logged-in user.
 */
package com.example.administrator.mfxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mfxd.activity.CpddActivity;
import com.example.administrator.mfxd.activity.CpxqActivity;
import com.example.administrator.mfxd.activity.DdxqActivity;
import com.example.administrator.mfxd.activity.DdxqForCpActivity;
import com.example.administrator.mfxd.activity.DzddActivity;
import com.example.administrator.mfxd.activity.EditActivity;
import com.example.administrator.mfxd.activity.FbcpActivity;
import com.example.administrator.mfxd.activity.PjddActivity;
import com.example.administrator.mfxd.activity.TxddActivity;
import com.example.administrator.mfxd.activity.WdcpActivity;
import com.example.administrator.mfxd.activity.WdddActivity;
import com.example.administrator.mfxd.activity.WdkhActivity;
import com.example.administrator.mfxd.activity.WdxcActivity;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.view.MyTagView;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.beetour.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;

/** J23–J29: custom orders, products, buying, product orders, trips calendar, customers; then their checks. */
public class OrdersTest extends AppTestBase {

    /**
     * Casts the found view to TextView, so the id must name a TextView or a subclass; an id not
     * found gives null and getText then throws a NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window decor view, so views outside the content layout are found too.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Clicks synchronously, then idles so the caller checks the result only after the click's
     * follow-up work has had a chance to run.
     */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Lays the list out and gives the row at adapter position pos (XRecyclerView rows start at 1). */
    static View row(RecyclerView list, int pos) {
        // An exact 5000-pixel spec gives the list a large fixed size so that, after
        // scrollToPosition, the requested row is measured, laid out and bound; without the
        // explicit measure and layout findViewHolderForAdapterPosition can give null, and so can a
        // row not yet loaded, making itemView throw.
        int big = MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY);
        list.scrollToPosition(pos);
        list.measure(big, big);
        list.layout(0, 0, 5000, 5000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The label the timeline marks as the current step. */
    static String step(Activity a) {
        ViewGroup line = a.findViewById(R.id.timeLineView3);
        // Returns the text of the first selected direct child, with each child taken as a
        // TextView; gives null when no child is selected.
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i).isSelected()) return ((TextView) line.getChildAt(i)).getText().toString();
        }
        return null;
    }

    /**
     * Dialog views are reached by tag inside the dialog's own window, which is how pickDate finds
     * the picker and its submit button.
     */
    static View dialogView(Dialog d, String tag) {
        return d.getWindow().getDecorView().findViewWithTag(tag);
    }

    static void pickDate(Activity a, int id, LocalDate day) {
        tap(a, id);
        // DatePicker months are zero-based, so LocalDate's 1 to 12 month is shifted down by one
        // below; March (3) is passed as 2.
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) dialogView(d, "date")).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Submitting hands the chosen date to the activity; idling lets the field text update
        // before the caller reads it.
        dialogView(d, "submit").performClick();
        idle();
    }

    /**
     * The tests keep the returned object and read it again after app actions, relying on it being
     * the store's own record rather than a copy; a missing row gives null, as J25 checks after
     * deleting.
     */
    static JSONObject db(String table, int id) {
        return server.store.get(table, id);
    }

    /**
     * Billing stand-in: paying never marks an order paid, so only test code does it, by setting the
     * order's row to state 4 (Orders: paid; with its dates past it shows 待确认, on them 出游中).
     */
    static void markPaid(int bookingId) {
        db("bookings", bookingId).put("state", 4);
    }

    /** A tourist's custom order (J22's request); ends logged in as the tourist. Gives {booking id, grab id, guide id}. */
    static int[] customOrder(String tourist, LocalDate from, LocalDate to) {
        // Logs in first so the order belongs to the tourist; LocalDate.toString gives the
        // yyyy-MM-dd dates sent to the server.
        login(tourist);
        // The reply's booking field is itself a JSON string, parsed again to read booking_id.
        int id = JSON.parseObject(call(cb -> HttpRequests.tourorder("中国", "北京", "北京", "中国", "浙江", "杭州", from.toString(), to.toString(),
                "美食,摄影", "会拍照", "张三", "13800000000", cb)).getBooking()).getIntValue("booking_id");
        // A fresh guide offers 300 plus 50 other costs, which J23 later sees shown as a total of
        // 350.
        int[] g = grab(id, 300, 50);
        // Logs the tourist back in because grab leaves its new guide logged in.
        login(tourist);
        return new int[]{id, g[0], g[1]};
    }

    /** A new guide grabs the order and prices it (J20, J21 requests). Gives {grab id, guide id}. */
    static int[] grab(int booking, int price, int other) {
        // newUser leaves the new guide logged in, so the grab and the price change below act as
        // that guide.
        newUser();
        call(cb -> HttpRequests.graborder(booking, cb));
        // The grab's id is read back from its detail because modify_order needs it.
        int grab = JSON.parseObject(call(cb -> HttpRequests.graborder_detail(booking, cb)).getGrab()).getIntValue("id");
        assertTrue(call(cb -> HttpRequests.modify_order(booking, grab, price, other, cb)).isSuccess());
        // me() is read while the guide is still logged in, so it gives the guide's user id.
        return new int[]{grab, me()};
    }

    /** A product of the logged-in guide, saved off shelf as FbcpActivity's 保存 does (J18). */
    static int product(String name, int price) {
        // The image URLs point at the test server's files path; three are joined by commas, and
        // J24 checks the saved images1_urls still splits into three after an edit.
        String img = server.url() + "files/";
        return JSON.parseObject(call(cb -> HttpRequests.product_save(-1, name, "中国", "杭州", 1, price, "西湖边走走",
                img + "a.png," + img + "b.png," + img + "c.png", "", "", "", "", "", "", "", "", cb)).getProduct()).getIntValue("id");
    }

    static int shelved(int product) {
        // Returns the same id so calls nest as shelved(product(...)); a refused shelving fails the
        // test here.
        assertTrue(call(cb -> HttpRequests.product_on_shelf(product, cb)).isSuccess());
        return product;
    }

    /** An order of one by the logged-in buyer, as TxddActivity sends it. */
    static int productOrder(int product, LocalDate from, LocalDate to, String buyer) {
        // Always orders a quantity of one with a fixed phone number and remark; the booking id is
        // parsed out of the booking JSON string.
        return JSON.parseObject(call(cb -> HttpRequests.product_productorder(product, from.toString(), to.toString(), buyer, "13900000000", 1, "备注", cb))
                .getBooking()).getIntValue("booking_id");
    }

    /** What WeChat's callback reports (no WeChat app is installed, so the test plays it). */
    static void payResult(int errCode) {
        // errCode 0 reports success and -2 a user cancel, the two values J26 uses.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // A new WXPayEntryActivity receives the response directly, so the result dialog it shows
        // is the latest dialog when the caller looks.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        idle();
    }

    /**
     * Follows one custom order from two guide offers through dealing, paying, the tourist's
     * confirmation and evaluation, checking screens and the stored booking, grab and evaluation
     * records.
     */
    @Test // J23
    public void customOrderDealPayConfirmEvaluate() throws IOException {
        String tourist = newUser();
        // The trip runs from six to two days ago, so once paid it is past its dates and shows 待确认,
        // by markPaid's rule.
        int[] o = customOrder(tourist, LocalDate.now().minusDays(6), LocalDate.now().minusDays(2));
        // A second guide offers 280 with no extra costs, so there are two offers; its grab id is
        // kept to check that it is refused.
        int other = grab(o[0], 280, 0)[0];
        login(tourist);
        // b is read again after each step, so every state change checked on it comes from the
        // app's own calls.
        JSONObject b = db("bookings", o[0]);
        WdddActivity wddd = start(WdddActivity.class);
        tap(wddd, R.id.item_dzdd);
        DzddActivity dzdd = (DzddActivity) next(wddd);
        RecyclerView list = dzdd.findViewById(R.id.list_a);
        // Two items for one order because the list's row 0 is not an order; the order sits at row
        // 1.
        waitUntil(() -> count(list) == 2);
        assertEquals("抢单中", text(row(list, 1), R.id.zt));
        row(list, 1).performClick();
        DdxqActivity ddxq = (DdxqActivity) next(dzdd);
        RecyclerView offers = ddxq.findViewById(R.id.list);
        waitUntil(() -> count(offers) == 2);
        assertEquals("订单编号：" + b.getString("booking_number"), text(ddxq, R.id.ddbh));
        assertEquals("抢单中", step(ddxq));
        // This list has no header, so offers start at row 0; the first guide's 300 + 50 shows as
        // 350.
        assertEquals("￥ 350", text(row(offers, 0), R.id.bj));
        tap(row(offers, 0), R.id.cj);
        waitToast("成交成功");
        assertEquals("已成交", text(row(offers, 0), R.id.cj));
        assertEquals("已谢绝", text(row(offers, 1), R.id.cj));
        // Dealing with one offer sets the other grab to status 2 and the booking to state 3, with
        // the chosen guide and total price.
        assertEquals(2, db("grabs", other).getIntValue("status"));
        assertEquals(3, b.getIntValue("state"));
        assertEquals(o[2], b.getIntValue("guide_id"));
        assertEquals("350", b.getString("price"));

        View zf = ddxq.findViewById(R.id.zf);
        assertEquals(View.VISIBLE, zf.getVisibility());
        zf.performClick();
        // Paying only obtains a prepay id; the state stays 3 until markPaid sets 4.
        waitUntil(() -> b.getString("prepayid") != null);
        assertEquals(3, b.getIntValue("state"));
        markPaid(o[0]);

        // The list is opened afresh so it loads the booking in its paid state.
        tap(wddd, R.id.item_dzdd);
        DzddActivity again = (DzddActivity) next(wddd);
        RecyclerView list2 = again.findViewById(R.id.list_a);
        waitUntil(() -> count(list2) == 2);
        assertEquals("待确认", text(row(list2, 1), R.id.zt));
        assertEquals("确认", text(row(list2, 1), R.id.button));
        assertTrue(row(list2, 1).findViewById(R.id.button).isShown());
        tap(row(list2, 1), R.id.button);
        waitToast("确认成功");
        // Confirming moves the booking to state 8; the row then reads 待评价 and the same button
        // opens the evaluation screen.
        assertEquals(8, b.getIntValue("state"));
        waitUntil(() -> "待评价".equals(text(row(list2, 1), R.id.zt)));
        tap(row(list2, 1), R.id.button);

        PjddActivity pj = (PjddActivity) next(again);
        assertEquals("用户" + o[2], text(pj, R.id.name));
        ((ViewGroup) pj.findViewById(R.id.rb_a)).getChildAt(4).performClick();
        ((ViewGroup) pj.findViewById(R.id.rb_b)).getChildAt(3).performClick();
        ((ViewGroup) pj.findViewById(R.id.rb_c)).getChildAt(1).performClick();
        // Clicking child indexes 4, 3 and 1 of the three rating bars gives 5, 4 and 2 stars,
        // stored below as fwtd, zyzs and xlap; the labels for 5 and 2 are checked here.
        assertEquals("好", text(pj, R.id.rb_tv_a));
        assertEquals("一般", text(pj, R.id.rb_tv_c));
        type(pj, R.id.edit, "很会拍照的向导");
        // a failed picture upload, then publish again: the picture is still sent
        String pic = DiscoverTest.picture("j23.png");
        // The first picture slot is row 0 of the picture list; tapping it opens the picker that
        // DiscoverTest.pick answers.
        tap(row(pj.findViewById(R.id.list_pic), 0), R.id.item_iv);
        DiscoverTest.pick(pj, pic);
        tapWithoutServer(pj, R.id.publish, "发表失败");
        tap(pj, R.id.publish);
        waitToast("评价成功");
        // A successful evaluation finishes the screen and moves the booking to state 9.
        assertTrue(pj.isFinishing());
        assertEquals(9, b.getIntValue("state"));
        // The evaluation is found by its booking id, and its pics value must name a file really
        // uploaded to the test server.
        JSONObject e = server.store.one("evaluations", "booking_id", o[0]);
        assertEquals("很会拍照的向导", e.getString("content"));
        assertEquals(o[2], e.getIntValue("guide_id"));
        assertEquals(5, e.getIntValue("fwtd"));
        assertEquals(4, e.getIntValue("zyzs"));
        assertEquals(2, e.getIntValue("xlap"));
        assertTrue(e.getString("pics"), DiscoverTest.isFileOnServer(e.getString("pics")));
    }

    /**
     * With the server down, both detail screens report a load failure, and the product-order pay
     * button is still enabled after a tap.
     */
    @Test // J23, J27: an order's detail when the server can't be reached
    public void orderDetailsWithoutTheServer() {
        newUser();
        serverDown();
        start(DdxqActivity.class, new Intent().putExtra("key_a", 1));
        waitToast("加载失败");
        // Toasts are cleared so the next waitToast can match only the product-order detail's own
        // toast.
        ShadowToast.reset();
        DdxqForCpActivity cp = start(DdxqForCpActivity.class, new Intent().putExtra("key_a", 1));
        waitToast("加载失败");
        tap(cp, R.id.pay_bt);
        assertTrue(cp.findViewById(R.id.pay_bt).isEnabled());
    }

    /**
     * A new guide's two products start off shelf; shelving, unshelving and editing move them
     * between the two lists and change the store.
     */
    @Test // J24
    public void myProductsShelvesAndEdit() {
        newUser();
        int p1 = product("西湖一日游", 100), p2 = product("灵隐寺半日游", 80);
        WdcpActivity wdcp = start(WdcpActivity.class);
        RecyclerView on = wdcp.findViewById(R.id.list_a), off = wdcp.findViewById(R.id.list_b);
        // Counts include one non-product row, so 3 means two off-shelf products and 1 means none
        // on shelf.
        waitUntil(() -> count(off) == 3);
        assertEquals(1, count(on));
        tap(wdcp, R.id.item_b);
        assertEquals(View.VISIBLE, off.getVisibility());
        // Products are listed newest first, so 西湖一日游, created first, is at row 2.
        View r = row(off, 2);
        assertEquals("西湖一日游", text(r, R.id.title_tv));
        assertEquals("￥ 100", text(r, R.id.jg_tv));
        assertEquals(View.GONE, r.findViewById(R.id.xj_bt).getVisibility());
        assertTrue(r.findViewById(R.id.sj_bt).isShown());
        tap(r, R.id.sj_bt);
        confirm("确定要上架吗？");
        waitToast("上架成功");
        // In the products table status 2 is on shelf and 1 off shelf, as this and the later check
        // show.
        assertEquals(2, db("products", p1).getIntValue("status"));
        // The shelved product leaves this list at once, leaving the extra row and one product.
        assertEquals(2, count(off));

        tap(wdcp, R.id.item_a);
        waitUntil(() -> count(on) == 2);
        r = row(on, 1);
        assertEquals("西湖一日游", text(r, R.id.title_tv));
        assertEquals(View.GONE, r.findViewById(R.id.bottom_layout).getVisibility());
        assertTrue(r.findViewById(R.id.xj_bt).isShown());
        tap(r, R.id.xj_bt);
        confirm("确定要下架吗？");
        waitToast("下架成功");
        assertEquals(1, db("products", p1).getIntValue("status"));
        assertEquals(1, count(on));

        tap(wdcp, R.id.item_b);
        // Waits for the off-shelf list again, since unshelving put the product back there.
        waitUntil(() -> count(off) == 3);
        r = row(off, 1);
        assertEquals("灵隐寺半日游", text(r, R.id.title_tv));
        tap(r, R.id.xg_bt);
        FbcpActivity fb = (FbcpActivity) next(wdcp);
        // The editor loads the saved fields asynchronously, so the name is waited for before
        // typing over it.
        waitUntil(() -> "灵隐寺半日游".equals(text(fb, R.id.name_et)));
        assertEquals("80", text(fb, R.id.jg_et));
        type(fb, R.id.name_et, "灵隐寺全日游");
        type(fb, R.id.jg_et, "120");
        tap(fb, R.id.left_bt);
        waitToast("保存成功");
        assertTrue(fb.isFinishing());
        JSONObject p = db("products", p2);
        assertEquals("灵隐寺全日游", p.getString("product_name"));
        assertEquals(120, p.getIntValue("price"));
        // The edit keeps the three image URLs set by product.
        assertEquals(3, p.getString("images1_urls").split(",").length);
        // After saving, the editor starts the product detail for the same id under key_a.
        Intent detail = shadowOf(fb).getNextStartedActivity();
        assertEquals(CpxqActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(p2, detail.getIntExtra("key_a", -1));
    }

    /**
     * Checks the latest dialog's message, presses its positive button, then idles so the confirmed
     * request can go out.
     */
    static void confirm(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * With key_b true the owner sees the preview bar for shelving and deleting; without it another
     * user sees the bar with buying and contact buttons.
     */
    @Test // J25
    public void productDetailShelveContactDelete() {
        String guide = newUser();
        int guideId = me(), p = product("西湖一日游", 100);
        Intent preview = new Intent().putExtra("key_a", p).putExtra("key_b", true);
        CpxqActivity pre = start(CpxqActivity.class, preview);
        waitUntil(() -> "产品名称：西湖一日游".equals(text(pre, R.id.cpmc_tv)));
        assertEquals("产品类型：向导服务", text(pre, R.id.cplx_tv));
        assertEquals("导游姓名：用户" + guideId, text(pre, R.id.dyxm_tv));
        assertEquals("100", text(pre, R.id.jg_tv));
        assertEquals("西湖边走走", text(pre, R.id.desc_a));
        assertEquals(View.VISIBLE, pre.findViewById(R.id.cpyl_bottom_layout).getVisibility());
        tap(pre, R.id.sj_bt);
        waitToast("上架成功");
        assertTrue(pre.isFinishing());
        // Shelving from the preview returns RESULT_OK with key_a true to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());
        assertTrue(shadowOf(pre).getResultIntent().getBooleanExtra("key_a", false));
        assertEquals(2, db("products", p).getIntValue("status"));

        newUser();
        CpxqActivity cpxq = start(CpxqActivity.class, new Intent().putExtra("key_a", p));
        waitUntil(() -> "产品名称：西湖一日游".equals(text(cpxq, R.id.cpmc_tv)));
        assertEquals(View.VISIBLE, cpxq.findViewById(R.id.cpxq_bottom_layout).getVisibility());
        tap(cpxq, R.id.lxmj_bt);
        // The contact button starts an activity on a rong URI carrying the guide's id and display
        // name as query parameters.
        Uri chat = shadowOf(cpxq).getNextStartedActivity().getData();
        assertEquals("rong", chat.getScheme());
        assertEquals(String.valueOf(guideId), chat.getQueryParameter("targetId"));
        assertEquals("用户" + guideId, chat.getQueryParameter("title"));

        // The owner deletes the product from the preview; afterwards the store has no row for it.
        login(guide);
        CpxqActivity pre2 = start(CpxqActivity.class, preview);
        waitUntil(() -> "产品名称：西湖一日游".equals(text(pre2, R.id.cpmc_tv)));
        tap(pre2, R.id.sc_bt);
        waitToast("删除成功");
        assertTrue(pre2.isFinishing());
        assertNull(db("products", p));
    }

    /**
     * A buyer orders two of a product priced 100; the first payment fails and is retried, then
     * success leads to the product-order detail.
     */
    @Test // J26
    public void buyProductPayAndSeeOrder() {
        newUser();
        int guideId = me(), p = shelved(product("西湖一日游", 100));
        newUser();
        CpxqActivity cpxq = start(CpxqActivity.class, new Intent().putExtra("key_a", p));
        waitUntil(() -> "产品名称：西湖一日游".equals(text(cpxq, R.id.cpmc_tv)));
        tap(cpxq, R.id.ljgm_bt);
        TxddActivity tx = (TxddActivity) next(cpxq);
        assertEquals("产品名称：西湖一日游", text(tx, R.id.cpmc_tv));
        assertEquals("价格：100元", text(tx, R.id.jg_tv));
        // The quantity starts at 1; add, add and subtract give 1, 2, 3, then 2, so the total shows
        // 2 × 100 = 200.
        tap(tx, R.id.gmsl_add);
        tap(tx, R.id.gmsl_add);
        tap(tx, R.id.gmsl_sub);
        assertEquals("2", text(tx, R.id.gmsl_tv));
        assertEquals("200", text(tx, R.id.jgzj_tv));
        // Dates ten and twelve days ahead keep the trip in the future, so the paid order later
        // shows 待出游.
        LocalDate from = LocalDate.now().plusDays(10), to = from.plusDays(2);
        pickDate(tx, R.id.start_time_tv, from);
        pickDate(tx, R.id.end_time_tv, to);
        assertEquals(from.toString(), text(tx, R.id.start_time_tv));
        type(tx, R.id.gmr_et, "李四");
        type(tx, R.id.lxdh_et, "13900000000");
        type(tx, R.id.desc_et, "两位成人");
        tapWithoutServer(tx, R.id.tj_bt, "提交失败");
        tap(tx, R.id.tj_bt);
        // The booking is found by product id because the app created it; a prepay id shows payment
        // was started.
        waitUntil(() -> {
            JSONObject o = server.store.one("bookings", "product_id", p);
            return o != null && o.getString("prepayid") != null;
        });
        JSONObject b = server.store.one("bookings", "product_id", p);
        assertEquals(3, b.getIntValue("state"));
        assertEquals("200", b.getString("price"));
        assertEquals(2, b.getIntValue("number_of_people"));
        assertEquals(to.toString(), b.getString("to_date"));
        assertEquals("李四", b.getString("contact_name"));
        assertEquals(me(), b.getIntValue("client_id"));
        assertEquals(guideId, b.getIntValue("guide_id"));

        // -2 makes the result dialog show failure; its left button requests payment again, which
        // must yield a prepay id different from the first.
        payResult(-2);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", text(fail.getWindow().getDecorView(), R.id.text_tv));
        String first = b.getString("prepayid");
        tap(fail.getWindow().getDecorView(), R.id.left_tv);
        waitUntil(() -> !first.equals(b.getString("prepayid")));
        assertEquals(3, b.getIntValue("state"));

        // The order is marked paid before the success callback so the detail screen reads the paid
        // state.
        markPaid(b.getIntValue("id"));
        payResult(0);
        Dialog ok = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", text(ok.getWindow().getDecorView(), R.id.text_tv));
        // The success dialog's right button closes the form and opens the order's detail.
        tap(ok.getWindow().getDecorView(), R.id.right_tv);
        assertTrue(tx.isFinishing());
        DdxqForCpActivity detail = (DdxqForCpActivity) next(tx);
        waitUntil(() -> ("订单编号：" + b.getString("booking_number")).equals(text(detail, R.id.ddbh)));
        assertEquals("产品名称：西湖一日游", text(detail, R.id.title_tv1));
        assertEquals("买家姓名：李四", text(detail, R.id.name_tv));
        assertEquals("￥ 200", text(detail, R.id.price_tv));
        assertEquals("两位成人", text(detail, R.id.remark_tv));
        assertEquals("待出游", step(detail));
    }

    /**
     * Two buyers order the same product for past dates; only the second is marked paid, giving the
     * guide one unpaid and one paid order.
     */
    @Test // J27
    public void productOrdersPriceConfirmDetail() {
        String guide = newUser();
        int guideId = me(), p = shelved(product("西湖一日游", 100));
        LocalDate from = LocalDate.now().minusDays(5), to = from.plusDays(2);
        newUser();
        int unpaid = productOrder(p, from, to, "王五");
        newUser();
        int paid = productOrder(p, from, to, "赵六");
        markPaid(paid);
        login(guide);
        WdddActivity wddd = start(WdddActivity.class);
        tap(wddd, R.id.item_cpdd);
        CpddActivity cpdd = (CpddActivity) next(wddd);
        RecyclerView all = cpdd.findViewById(R.id.list_a), open = cpdd.findViewById(R.id.list_b), done = cpdd.findViewById(R.id.list_c);
        // Each count includes one non-order row: all holds both orders, open the unpaid one, done
        // the paid one.
        waitUntil(() -> count(all) == 3 && count(open) == 2 && count(done) == 2);
        // Newest first, so 赵六's paid order is row 1 of the full list and 王五's unpaid one row 2.
        assertEquals("买家姓名：赵六", text(row(all, 1), R.id.name_tv));
        assertEquals("待付款", text(row(all, 2), R.id.zt));

        tap(cpdd, R.id.item_b);
        assertEquals(View.VISIBLE, open.getVisibility());
        View r = row(open, 1);
        assertEquals("买家姓名：王五", text(r, R.id.name_tv));
        assertEquals("修改价格", text(r, R.id.left_bt));
        tap(r, R.id.left_bt);
        EditActivity edit = (EditActivity) next(cpdd);
        // The price editor opens prefilled with the current 100.
        assertEquals("100", text(edit, R.id.edit));
        type(edit, R.id.edit, "88");
        tap(edit, R.id.save);
        assertTrue(edit.isFinishing());
        // Robolectric does not route the finished editor's result back by itself, so it is
        // delivered to the order list here to trigger the price update.
        shadowOf(cpdd).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> "88".equals(db("bookings", unpaid).getString("price")));
        waitUntil(() -> "￥ 88".equals(text(row(open, 1), R.id.price_tv)));

        tap(cpdd, R.id.item_c);
        r = row(done, 1);
        assertEquals("待确认", text(r, R.id.zt));
        // A paid order's left button reads 已付款 and is disabled; yk_bt confirms the order instead.
        assertEquals("已付款", text(r, R.id.left_bt));
        assertFalse(r.findViewById(R.id.left_bt).isEnabled());
        assertTrue(r.findViewById(R.id.yk_bt).isShown());
        tap(r, R.id.yk_bt);
        waitToast("确认成功");
        assertEquals(8, db("bookings", paid).getIntValue("state"));
        // Confirming moves the booking to state 8 and writes a tradewaters record whose note holds
        // the booking number.
        assertNotNull(server.store.one("tradewaters", "note", "订单收入 " + db("bookings", paid).getString("booking_number")));
        waitUntil(() -> "待评价".equals(text(row(done, 1), R.id.zt)));
        assertEquals(guideId, db("bookings", paid).getIntValue("guide_id"));

        tap(cpdd, R.id.item_a);
        waitUntil(() -> "待评价".equals(text(row(all, 1), R.id.zt)));
        row(all, 1).performClick();
        DdxqForCpActivity detail = (DdxqForCpActivity) next(cpdd);
        waitUntil(() -> "买家姓名：赵六".equals(text(detail, R.id.name_tv)));
        // The paid order keeps its original 100; only the unpaid one was repriced to 88.
        assertEquals("￥ 100", text(detail, R.id.price_tv));
        assertEquals("待评价", step(detail));
    }

    /**
     * A one-day custom order for today, dealt and paid, must appear when today's cell of the trips
     * calendar is tapped.
     */
    @Test // J28
    public void tripsCalendarShowsTheDaysBooking() {
        String tourist = newUser();
        LocalDate today = LocalDate.now();
        int[] o = customOrder(tourist, today, today);
        // The deal is sent straight to the server with the booking and grab ids, skipping the
        // screens.
        call(cb -> HttpRequests.ordergrabdeal(o[0], o[1], cb));
        markPaid(o[0]);
        WdxcActivity w = start(WdxcActivity.class);
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(w, R.id.month));
        // The calendar's first child is a grid of week rows, each holding seven day cells.
        ViewGroup grid = (ViewGroup) ((ViewGroup) w.findViewById(R.id.calendarDateView)).getChildAt(0);
        // Column of the 1st with Sunday as 0: getValue gives Monday 1 to Sunday 7, and % 7 maps
        // Sunday to 0; if the 1st is a Wednesday (3), day 15 is cell 3 + 15 - 1 = 17, row 2 column
        // 3.
        int first = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        View dd = w.findViewById(R.id.dd_layout);
        cell(grid, first + today.getDayOfMonth() - 1).performClick();
        waitUntil(() -> dd.getVisibility() == View.VISIBLE);
        assertEquals("订单编号：" + db("bookings", o[0]).getString("booking_number"), text(w, R.id.ddbh));
        assertEquals("目的地：杭州", text(w, R.id.mdd));
        assertEquals("日期：" + today + " - " + today, text(w, R.id.rq));
        assertEquals("导游要求：会拍照", text(w, R.id.dyyq));
        // The tags come from the order's comma-separated interest list.
        assertEquals(Arrays.asList("美食", "摄影"), ((MyTagView) w.findViewById(R.id.tags)).getTags());

        // Picks another day of this month, 2 when today is the 1st, which has no booking.
        int other = today.getDayOfMonth() == 1 ? 2 : 1;
        cell(grid, first + other - 1).performClick();
        // The server's reply for that day is checked directly, and the booking panel must then be
        // hidden.
        assertTrue(call(cb -> HttpRequests.my_travels(today.withDayOfMonth(other).toString(), cb)).getMessage().contains("没有行程"));
        assertEquals(View.GONE, dd.getVisibility());
    }

    /**
     * Maps a cell index to week row i / 7 and column i % 7, so index 9 is row 1, column 2.
     */
    static View cell(ViewGroup grid, int i) {
        return ((ViewGroup) grid.getChildAt(i / 7)).getChildAt(i % 7);
    }

    /**
     * The guide's customers are the users following the guide; the row of the one followed back
     * shows a different xb icon.
     */
    @Test // J29
    public void myCustomersAreMyFollowers() {
        String guide = newUser();
        int guideId = me();
        newUser(); // two tourists follow the guide (J15's 关注); the guide follows one back
        int a = me();
        call(cb -> HttpRequests.toattention(guideId, cb));
        newUser();
        int b = me();
        call(cb -> HttpRequests.toattention(guideId, cb));
        login(guide);
        call(cb -> HttpRequests.toattention(a, cb));
        WdkhActivity w = start(WdkhActivity.class);
        RecyclerView list = w.findViewById(R.id.list);
        // One extra row plus two followers; the later follower, b, is listed first.
        waitUntil(() -> count(list) == 3);
        assertEquals("用户" + b, text(row(list, 1), R.id.title));
        assertEquals("用户" + a, text(row(list, 2), R.id.title));
        assertEquals(R.mipmap.icon_t, shadowOf(row(list, 1).findViewById(R.id.xb).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_u, shadowOf(row(list, 2).findViewById(R.id.xb).getBackground()).getCreatedFromResId());
        // Both follows are stored with the guide as friend_id.
        assertEquals(2, server.store.count("attentions", x -> x.getIntValue("friend_id") == guideId));
    }

    /**
     * The buying form refuses incomplete input and the buyer's own product, and the evaluation
     * screen refuses empty content.
     */
    @Test // J26, J23: the checks and refusals they rest on
    public void checksAndRefusals() {
        newUser();
        int p = shelved(product("西湖一日游", 100));
        CpxqActivity own = start(CpxqActivity.class, new Intent().putExtra("key_a", p));
        waitUntil(() -> "产品名称：西湖一日游".equals(text(own, R.id.cpmc_tv)));
        tap(own, R.id.ljgm_bt);
        TxddActivity tx = (TxddActivity) next(own);
        // Subtracting at 1 leaves 1, so the quantity does not drop below one.
        tap(tx, R.id.gmsl_sub);
        assertEquals("1", text(tx, R.id.gmsl_tv));
        tap(tx, R.id.tj_bt);
        assertEquals("请将信息填写完整", toast());
        type(tx, R.id.gmr_et, "李四");
        type(tx, R.id.lxdh_et, "13900000000");
        type(tx, R.id.desc_et, "无");
        ShadowToast.reset();
        tap(tx, R.id.tj_bt);
        // With the dates still unpicked the form still counts as incomplete.
        assertEquals("请将信息填写完整", toast());
        pickDate(tx, R.id.start_time_tv, LocalDate.now().plusDays(1));
        pickDate(tx, R.id.end_time_tv, LocalDate.now().plusDays(2));
        tap(tx, R.id.tj_bt);
        // With every field filled the server refuses an owner buying their own product, and no
        // booking is stored.
        waitToast("不能购买自己的产品");
        assertNull(server.store.one("bookings", "product_id", p));

        // Started with no extras, the evaluation screen must still reject publishing without text
        // and stay open.
        PjddActivity pj = start(PjddActivity.class);
        tap(pj, R.id.publish);
        assertEquals("请先输入您要评论的内容！", toast());
        assertFalse(pj.isFinishing());
    }
}
