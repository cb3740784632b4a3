/*
 * Registers an account that is either a phone number or an email address. The get-code button
 * validates the account, starts a 60-second countdown on itself and sends a code by SMS or email.
 * The code returned by that request is kept in yzm. The confirm button validates the account
 * again, compares the typed code with yzm, checks that both passwords are present and equal, and
 * sends the registration with the password MD5-hashed. On success the screen closes. The agreement
 * hint opens a local HTML page in WebActivity.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.helper.CountDownTimerUtils;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MD5Util;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.tools.Tools;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.callback.HttpCommonCallbackA;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.xy_hint)
    private TextView xy_hint;
    @ViewInject(R.id.get_yzm)
    private TextView get_yzm;
    @ViewInject(R.id.sure)
    private TextView sure;
    @ViewInject(R.id.account_et)
    private EditText account_et;
    @ViewInject(R.id.yzm_et)
    private EditText yzm_et;
    @ViewInject(R.id.password1_et)
    private EditText password1_et;
    @ViewInject(R.id.password2_et)
    private EditText password2_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("注册");

        initView();
        initData();
    }

    private void initView() {
        // Renders the agreement sentence with the platform name coloured through an HTML font tag.
        xy_hint.setText(Html.fromHtml("注册即表示同意" + "<font color=\"#ffaf3d\">" + "示例平台" + "</font>" + "协议"));
        // The activity itself is the listener for all three views, and onClick dispatches on the
        // view id.
        xy_hint.setOnClickListener(this);
        get_yzm.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.xy_hint:
                Intent intent=new Intent();
                intent.putExtra("url","file:///android_asset/html/xy.html");
                toActivity(WebActivity.class,intent);
                break;
            case R.id.get_yzm:
                String accountStr = account_et.getText().toString();
                boolean isPhone;
                // The phone format is checked before the email format; input that matches neither
                // shows a toast and returns before the timer starts or any code is sent.
                if (Tools.isPhone(accountStr)) {
                    isPhone = true;
                } else if (Tools.isEmail(accountStr)) {
                    isPhone = false;
                } else {
                    MToast.show("请填写正确的账号");
                    return;
                }

                //验证码
                CountDownTimerUtils timer = new CountDownTimerUtils(get_yzm, 60000, 1000);
                timer.start();
                // The code returned by the send call is what the confirm branch compares against.
                if (isPhone)
                yzm = HttpRequests.sendSMS2(accountStr, true, new HttpCommonCallbackA());
                else{
                    yzm=HttpRequests.sendEmail(accountStr,new HttpCommonCallbackA());
                }

                break;
            case R.id.sure://注册
                String account = account_et.getText().toString();
                boolean phone;
                // The account is checked again at submit time because it may have changed since
                // the code was sent; the resulting phone flag goes to the register request.
                if (Tools.isPhone(account)) {
                    phone = true;
                } else if (Tools.isEmail(account)) {
                    phone = false;
                } else {
                    MToast.show("请填写正确的账号");
                    return;
                }

                String yzmStr = yzm_et.getText().toString();
                // The stored int is compared through its decimal string, so the typed code must
                // match that text exactly.
                if (!String.valueOf(yzm).equals(yzmStr)) {
                    MToast.show("验证码不正确");
                    return;
                }

                String password1Str = password1_et.getText().toString();
                String password2Str = password2_et.getText().toString();

                // Empty passwords are rejected before the equality check, so two empty fields
                // never count as matching.
                if (TextUtils.isEmpty(password1Str) || TextUtils.isEmpty(password2Str)) {
                    MToast.show("请填写密码");
                    return;
                }

                if (!password1Str.equals(password2Str)) {
                    MToast.show("两次密码填写不一致");
                    return;
                }

                showProgress();
                // Only the MD5 of the password is sent, together with the account, the phone flag
                // and the typed code.
                HttpRequests.register(account, MD5Util.encrypt(password1Str), phone, yzmStr, new HttpCommonCallback() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        Log.d("",result.toString());
                        MToast.show(result.getMessage());

                        // The server message is always shown, and the screen closes only when
                        // registration succeeded.
                        if (result.isSuccess()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Progress is hidden here so both the success and the error path clear it.
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d("",""+isOnCallback);
                        MToast.show("注册失败");
                    }
                });
                break;
        }
    }

    private void initData() {

    }
    /**
     * Set by each get-code request and read by the confirm branch; a newer request replaces the
     * earlier code.
     */
    private int yzm;
}
