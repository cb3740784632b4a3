/*
 * Drives the guide's wallet end to end. One test has a guide earn 500 from a confirmed, paid
 * order, checks the balance screen, withdraws 50 through the account-choice and withdrawal
 * screens, and confirms the new trade-water row and a balance of 450. It then adds more
 * withdrawals and pages through the 明细 list. The other test checks that a withdrawal above the
 * balance is refused and leaves no trade-water row.
 */
package com.example.administrator.mfxd;

import static com.example.administrator.mfxd.OrdersTest.count;
import static com.example.administrator.mfxd.OrdersTest.markPaid;
import static com.example.administrator.mfxd.OrdersTest.me;
import static com.example.administrator.mfxd.OrdersTest.product;
import static com.example.administrator.mfxd.OrdersTest.productOrder;
import static com.example.administrator.mfxd.OrdersTest.row;
import static com.example.administrator.mfxd.OrdersTest.shelved;
import static com.example.administrator.mfxd.OrdersTest.text;
import static com.example.administrator.mfxd.OrdersTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mfxd.activity.ChooseTxActivity;
import com.example.administrator.mfxd.activity.MxActivity;
import com.example.administrator.mfxd.activity.TxActivity;
import com.example.administrator.mfxd.activity.WdqbActivity;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.view.ItemA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.List;

/** J30: the wallet's balance, its 明细 pages and a withdrawal; then the refusal above the balance. */
public class WalletTest extends AppTestBase {

    /** A guide with an Alipay account (J09 save_guide_info), logged in again so the app holds it. */
    static String guide() {
        String guide = newUser();
        call(cb -> HttpRequests.save_guide_info(1, "王导", "", "", "", "wang@example.com", "中文", "", "", 1, "110", "", cb));
        login(guide);
        return guide;
    }

    @Test // J30
    public void walletBalanceDetailsAndWithdraw() {
        String guide = guide();
        // me() is read here, while the guide is still the current user, before newUser() below
        // switches away.
        int guideId = me(), p = shelved(product("西湖一日游", 500));
        newUser();
        // A second user books the guide's product for a trip that ended two days ago and pays for
        // it. The guide then confirms the trip, and the test expects that step to credit 500.
        int order = productOrder(p, LocalDate.now().minusDays(4), LocalDate.now().minusDays(2), "李四");
        markPaid(order);
        login(guide);
        call(cb -> HttpRequests.product_confirmtravel(order, cb));

        ActivityController<WdqbActivity> wallet = Robolectric.buildActivity(WdqbActivity.class,
                new Intent().setClassName("com.example.administrator.mfxd", WdqbActivity.class.getName())).setup();
        WdqbActivity w = wallet.get();
        ItemA ye = w.findViewById(R.id.ye);
        waitUntil(() -> "500.00 元".equals(ye.getRightText()));
        tap(w, R.id.tx);
        Activity choose = next(w);
        assertTrue(choose instanceof ChooseTxActivity);
        tap(choose, R.id.zfb);
        TxActivity tx = (TxActivity) next(choose);
        assertEquals("wang@example.com", ((ItemA) tx.findViewById(R.id.txzh)).getRightText());
        type(tx, R.id.je_et, "50");
        tap(tx, R.id.tx);
        waitToast("提现申请已提交");
        assertTrue(tx.isFinishing());
        // The guide's two rows are the earlier income and this withdrawal, which has ptype 2 and
        // an amount of 50.
        List<JSONObject> waters = server.store.where("tradewaters", t -> t.getIntValue("user_id") == guideId);
        assertEquals(2, waters.size());
        assertEquals(2, waters.get(1).getIntValue("ptype"));
        assertEquals(50, waters.get(1).getIntValue("amount"));
        // Pausing and resuming the wallet should refresh its balance: 500 − 50 = 450.00.
        wallet.pause().resume();
        waitUntil(() -> "450.00 元".equals(ye.getRightText()));

        // Nine more withdrawals of 1 make 11 trade waters: the income, the 50 and nine of 1.
        for (int i = 0; i < 9; i++) call(cb -> HttpRequests.take_amount(1, "wang@example.com", cb));
        tap(w, R.id.right_tv);
        MxActivity mx = (MxActivity) next(w);
        RecyclerView list = mx.findViewById(R.id.list_a);
        // A count of 11 before the scroll and 12 after it means the oldest row, the +500 income,
        // only arrives with a further load. Row 1, the newest, is one of the withdrawals of 1.
        waitUntil(() -> count(list) == 11);
        assertEquals("提现到 wang@example.com", text(row(list, 1), R.id.title));
        assertEquals("-1.0", text(row(list, 1), R.id.right_tv));
        // Gives the list a fixed 1080×300 size and lays it out, so scrollBy has laid-out rows to
        // move past. A scroll of 100000 px overshoots the content and reaches the end.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
        waitUntil(() -> count(list) == 12);
        assertEquals("+500.0", text(row(list, 11), R.id.right_tv));
    }

    @Test // J30: withdrawing more than the balance
    public void withdrawAboveBalanceIsRefused() {
        guide();
        // A fresh guide has no trade waters, so its balance is 0 and 1000 exceeds it.
        TxActivity t = start(TxActivity.class, new Intent().putExtra("key_a", 0));
        type(t, R.id.je_et, "1000");
        tap(t, R.id.tx);
        waitToast("余额不足");
        assertFalse(t.isFinishing());
        // After the refusal, the screen stays open and no row was written for this user.
        assertEquals(0, server.store.count("tradewaters", x -> x.getIntValue("user_id") == me()));
    }
}
