/*
 * Form that sends an amount and an account through take_amount and closes when the server reports
 * success. When "key_a" is 0, the account is prefilled from the logged-in user's getAlipay_ac
 * value.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tx)
public class TxActivity extends BaseActivity {
    @ViewInject(R.id.je_et)
    private EditText je_et;
    @ViewInject(R.id.txzh)
    private ItemA txzh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("提现");

        initView();
        initData();
    }

    private void initView() {}

    private void initData() {
        // A missing extra defaults to -1, so only an explicit 0 triggers the prefill, and it needs
        // a logged-in user.
        int type = getIntent().getIntExtra("key_a", -1);
        if (type == 0) {
            User user = GlobalDatas.getLoginedUser();
            if (user != null) {
                String zh = user.getAlipay_ac();
                txzh.setRightText(zh);
            }
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.tx)
    private void tx(View v) {
        // The amount must parse as an int. Text such as "10.5", non-digits or a value beyond the
        // int range returns silently. A zero or negative amount or an empty account also sends
        // nothing. For example, "50" with an account filled in calls submit(50, account).
        String je = je_et.getText().toString();
        String account = txzh.getRightText();
        int amount;
        try {
            amount = Integer.parseInt(je);
        } catch (NumberFormatException e) {
            return;
        }
        if (amount <= 0 || TextUtils.isEmpty(account)) return;
        submit(amount, account);
    }

    /**
     * The progress indicator is shown before the request and hidden in onEnd. The server message
     * is shown for any response that reaches onSuccess, but the screen closes only when isSuccess
     * is true.
     */
    private void submit(int amount, String account) {
        showProgress();
        HttpRequests.take_amount(amount, account, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                MToast.show(result.getMessage());
                if (result.isSuccess()) {
                    finish();
                }
            }

            @Override
            protected void onEnd() {
                super.onEnd();
                hideProgress();
            }
        });
    }
}
