/*
 * Publishes a product through the form opened from the 发现 menu, edits and shelves it from 我的产品,
 * and checks the form's refusals, comparing each step with the products record in server.store.
 * Most list, popup and picture helpers come from DiscoverTest, and the helpers here read the form,
 * whose detail rows are the children of R.id.items. The first test depends on its order: saving
 * stores status 1, the unshelved tab then lists the product, the editor reloads it, right_bt saves
 * and previews, and center_bt shelves it with status 2. Each save path finishes the form and opens
 * CpxqActivity.
 */
package com.example.administrator.mfxd;

import static com.example.administrator.mfxd.DiscoverTest.back;
import static com.example.administrator.mfxd.DiscoverTest.feed;
import static com.example.administrator.mfxd.DiscoverTest.fragment;
import static com.example.administrator.mfxd.DiscoverTest.in;
import static com.example.administrator.mfxd.DiscoverTest.isFileOnServer;
import static com.example.administrator.mfxd.DiscoverTest.me;
import static com.example.administrator.mfxd.DiscoverTest.pick;
import static com.example.administrator.mfxd.DiscoverTest.picture;
import static com.example.administrator.mfxd.DiscoverTest.popup;
import static com.example.administrator.mfxd.DiscoverTest.row;
import static com.example.administrator.mfxd.DiscoverTest.rows;
import static com.example.administrator.mfxd.DiscoverTest.tab;
import static com.example.administrator.mfxd.DiscoverTest.text;
import static com.example.administrator.mfxd.DiscoverTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mfxd.activity.ChooseCityActivity;
import com.example.administrator.mfxd.activity.CpxqActivity;
import com.example.administrator.mfxd.activity.FbcpActivity;
import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.WdcpActivity;
import com.example.administrator.mfxd.fragment.FxFragment;
import com.example.administrator.mfxd.fragment.WdFragment;
import com.example.administrator.mfxd.view.MaxCountEditText;

import org.junit.Test;

/** J18: publish a product from the 发现 menu, edit it from 我的产品; and the form's checks. */
public class ProductPublishTest extends AppTestBase {

    static String shown(Activity a, int id) {
        // Works for EditText fields as well, since they are TextViews.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Detail row i of the product form. */
    static View item(Activity f, int i) {
        // Row 0 exists when the form opens; add_tv appends the next, titled 产品详情2 and so on.
        return ((ViewGroup) f.findViewById(R.id.items)).getChildAt(i);
    }

    static void describe(Activity f, int i, String text) {
        ((MaxCountEditText) item(f, i).findViewById(R.id.max_count_edit)).edit.setText(text);
    }

    // J18
    @Test
    public void publishSaveThenEditPreviewAndPutOnShelf() throws Exception {
        newUser();
        int me = me();
        String[] pics = {picture("j18a.png"), picture("j18b.png"), picture("j18c.png")};
        MainActivity main = start(MainActivity.class);
        feed(main);
        tap(in(fragment(main, FxFragment.class), R.id.left_iv));
        RecyclerView menu = popup().getContentView().findViewById(R.id.list_a);
        assertEquals("发布产品", text(menu, 1, R.id.content));
        tap(row(menu, 1));
        FbcpActivity f = (FbcpActivity) next(main);
        assertEquals("发布产品", shown(f, R.id.title_tv));

        type(f, R.id.name_et, "西湖一日游");
        // Five characters typed leave 25, so the name is limited to 30 characters.
        assertEquals("还剩25字", shown(f, R.id.name_last_hint_tv));
        type(f, R.id.jg_et, "300");
        tap(f, R.id.choose_gj_tv);
        ChooseCityActivity city = (ChooseCityActivity) next(f);
        RecyclerView countries = city.findViewById(R.id.list_a), provinces = city.findViewById(R.id.list_b);
        // Country and province lists load asynchronously; the first of each is 中国 and 北京.
        waitUntil(() -> rows0(countries) > 0);
        assertEquals("中国", text0(countries, 0));
        tap(row(countries, 0));
        waitUntil(() -> rows0(provinces) > 0);
        assertEquals("北京", text0(provinces, 0));
        tap(row(provinces, 0));
        // The chooser's pick comes back as the form's country and city.
        back(f, city);
        assertEquals("中国", shown(f, R.id.choose_gj_tv));
        assertEquals("北京", shown(f, R.id.choose_city_tv));
        // dzy_tv is the type that is stored as ptype 2 and shown as 定制游 on the detail page.
        tap(f, R.id.dzy_tv);
        describe(f, 0, "湖边漫步");
        for (int i = 0; i < 3; i++) {
            // Each detail row has three image slots, iv_a to iv_c, and each is given its own
            // uploaded picture.
            tap(item(f, 0).findViewById(new int[]{R.id.iv_a, R.id.iv_b, R.id.iv_c}[i]));
            pick(f, pics[i]);
        }
        tap(f, R.id.add_tv);
        assertEquals("产品详情2", ((TextView) item(f, 1).findViewById(R.id.title_a)).getText().toString());
        describe(f, 1, "品茶");

        // left_bt saves without shelving: the record gets status 1, the form finishes and the
        // detail page opens.
        tap(f, R.id.left_bt);
        waitToast("保存成功");
        assertTrue(f.isFinishing());
        JSONObject p = server.store.one("products", "user_id", me);
        assertEquals("西湖一日游", p.getString("product_name"));
        assertEquals("中国", p.getString("country"));
        assertEquals("北京", p.getString("city"));
        assertEquals(2, p.getIntValue("ptype"));
        assertEquals(300, p.getIntValue("price"));
        assertEquals(1, p.getIntValue("status"));
        assertEquals("湖边漫步", p.getString("content1"));
        assertEquals("品茶", p.getString("content2"));
        String images = p.getString("images1_urls");
        // The three pictures are stored as one comma-separated string of URLs, each of which must
        // exist on the server.
        assertEquals(3, images.split(",").length);
        for (String u : images.split(",")) assertTrue(u, isFileOnServer(u));
        CpxqActivity detail = (CpxqActivity) next(f);
        assertEquals(p.getIntValue("id"), detail.getIntent().getIntExtra("key_a", -1));
        waitUntil(() -> shown(detail, R.id.cpmc_tv).equals("产品名称：西湖一日游"));
        assertEquals("产品类型：定制游", shown(detail, R.id.cplx_tv));

        // edit it from 我的 → 我的产品 → 未上架产品
        tab(main, 3);
        tap(in(fragment(main, WdFragment.class), R.id.wdcp));
        WdcpActivity wdcp = (WdcpActivity) next(main);
        tap(wdcp, R.id.item_b);
        RecyclerView off = wdcp.findViewById(R.id.list_b);
        waitUntil(() -> rows(off) == 1);
        tap(row(off, 1).findViewById(R.id.xg_bt));
        FbcpActivity edit = (FbcpActivity) next(wdcp);
        assertEquals("修改产品", shown(edit, R.id.title_tv));
        waitUntil(() -> shown(edit, R.id.name_et).equals("西湖一日游"));
        assertEquals("300", shown(edit, R.id.jg_et));
        assertEquals(2, ((ViewGroup) edit.findViewById(R.id.items)).getChildCount());
        // The editor keeps each slot's stored URL in its tag, so saving again reuses the uploads;
        // images1_urls is unchanged after shelving.
        assertEquals(images.split(",")[0], item(edit, 0).findViewById(R.id.iv_a).getTag());
        type(edit, R.id.jg_et, "350");

        // right_bt saves the new price, then opens CpxqActivity with key_b true as a preview with
        // its own bottom bar.
        tap(edit, R.id.right_bt);
        waitUntil(() -> server.store.get("products", p.getIntValue("id")).getIntValue("price") == 350);
        CpxqActivity preview = (CpxqActivity) next(edit);
        assertTrue(preview.getIntent().getBooleanExtra("key_b", false));
        assertEquals("产品预览", shown(preview, R.id.title_tv));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.cpyl_bottom_layout).getVisibility());
        waitUntil(() -> shown(preview, R.id.jg_tv).equals("350"));
        // xg_bt on the preview returns to the still-open editor.
        tap(preview, R.id.xg_bt);
        back(edit, preview);
        assertFalse(edit.isFinishing());

        // center_bt shelves the product: status 2, and the edits update the same record rather
        // than adding a second one.
        tap(edit, R.id.center_bt);
        waitToast("上架成功");
        assertTrue(edit.isFinishing());
        JSONObject saved = server.store.get("products", p.getIntValue("id"));
        assertEquals(2, saved.getIntValue("status"));
        assertEquals(images, saved.getString("images1_urls"));
        assertEquals(1, server.store.count("products", x -> x.getIntValue("user_id") == me));
        assertEquals(CpxqActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rows of a plain RecyclerView (no header row). */
    static int rows0(RecyclerView list) {
        // Counts adapter items directly, for lists with no extra header row.
        return list.getAdapter().getItemCount();
    }

    static String text0(RecyclerView list, int p) {
        return text(list, p, R.id.content);
    }

    // J18 checks
    @Test
    public void productFormChecks() throws Exception {
        newUser();
        FbcpActivity f = start(FbcpActivity.class);
        // An empty form is refused before anything else is checked.
        tap(f, R.id.left_bt);
        assertEquals("请将信息填写完整", toast());
        type(f, R.id.name_et, "代购");
        type(f, R.id.jg_et, "99");
        tap(f, R.id.choose_city_tv);
        Intent chooser = shadowOf(f).getNextStartedActivity();
        // The city chooser's result is handed back directly with 日本 and 东京, without running
        // ChooseCityActivity.
        shadowOf(f).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("key_a", "日本").putExtra("key_result", "东京"));
        // With name, price and place filled, the missing type is the next refusal.
        tap(f, R.id.center_bt);
        assertEquals("请选择产品类型", toast());
        tap(f, R.id.dgsp_tv);
        describe(f, 0, "化妆品");
        tap(item(f, 0).findViewById(R.id.iv_a));
        pick(f, picture("j18d.png"));
        // One picture of three is not enough for detail row 1, and none of these refusals stores a
        // product.
        tap(f, R.id.right_bt);
        assertEquals("请选择产品详情1的三张图片", toast());
        assertEquals(0, server.store.count("products", x -> x.getIntValue("user_id") == me()));
        for (int id : new int[]{R.id.iv_b, R.id.iv_c}) {
            tap(item(f, 0).findViewById(id));
            pick(f, picture("j18d.png"));
        }
        // With every field valid, a save the server never answers shows 发表失败.
        tapWithoutServer(f, R.id.left_bt, "发表失败");
        tap(f, R.id.back_iv); // the title bar's back arrow still closes the form
        assertTrue(f.isFinishing());
    }
}
