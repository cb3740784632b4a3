/*
 * Resets a forgotten password for an account given as a phone number or an email. The get_yzm
 * click validates the account, starts a 60-second countdown on the button and sends the code by
 * SMS or email, storing the int that the send call returns in yzm. The sure click checks the
 * account again, compares the typed code with yzm, checks that the two passwords are present and
 * equal, then submits the account, the MD5 of the password and the code. A progress indicator
 * covers the submit and is hidden in onFinished, and the screen closes only on a successful
 * result.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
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

@ContentView(R.layout.activity_wjmm)
public class WjmmActivity extends BaseActivity {
    @ViewInject(R.id.account_et)
    private EditText account_et;
    @ViewInject(R.id.get_yzm)
    private TextView get_yzm;
    @ViewInject(R.id.yzm_et)
    private EditText yzm_et;
    @ViewInject(R.id.password1_et)
    private EditText password1_et;
    @ViewInject(R.id.password2_et)
    private EditText password2_et;
    @ViewInject(R.id.sure)
    private TextView sure;
    /**
     * Holds the value returned by sendSMS2 or sendEmail. It is 0 until a code is requested and is
     * replaced on each request.
     */
    private int yzm;//验证码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("忘记密码");
        initView();
        initData();
    }

    private void initView() {
        get_yzm.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id){
            case R.id.get_yzm:
                String accountStr=account_et.getText().toString();
                boolean isPhone=false;
                // The phone format is tested first. An account that matches neither phone nor
                // email shows a toast and breaks out before the countdown starts or anything is
                // sent.
                if (Tools.isPhone(accountStr)){
                    isPhone=true;
                }else if (Tools.isEmail(accountStr)){
                    isPhone=false;
                }else {
                    MToast.show("请填写正确的账号");
                    break;
                }
                // Counts 60000 ms in 1000 ms steps, about 60 ticks, and starts before the send
                // call.
                new CountDownTimerUtils(get_yzm, 60000L, 1000L).start();
                if (isPhone){
                    yzm= HttpRequests.sendSMS2(accountStr,true,new HttpCommonCallbackA());
                }else {
                    yzm= HttpRequests.sendEmail(accountStr,new HttpCommonCallbackA());
                }
                break;
            case R.id.sure:
                String accountStr2=account_et.getText().toString();
                // The account is read and validated again, because the field may have been edited
                // after the code was sent.
                if (!Tools.isPhone(accountStr2)&&!Tools.isEmail(accountStr2)){
                    MToast.show("请填写正确的账号");
                    break;
                }
                String yzmStr=yzm_et.getText().toString();
                // The stored int is turned into text and compared exactly, so a yzm of 4821
                // matches only "4821", and surrounding spaces fail.
                if (!String.valueOf(yzm).equals(yzmStr)){
                    MToast.show("验证码不正确");
                    break;
                }
                String password1Str=password1_et.getText().toString();
                String password2Str=password2_et.getText().toString();
                // Emptiness is checked before equality, so two empty fields are rejected here
                // instead of passing as a match.
                if (TextUtils.isEmpty(password1Str)||TextUtils.isEmpty(password2Str)){
                    MToast.show("请填写密码");
                    break;
                }
                if (!password1Str.equals(password2Str)){
                    MToast.show("两次密码填写不一致");
                    break;
                }
                // The progress shown here is hidden in onFinished, so it is cleared by the finish
                // hook and not only on success.
                showProgress();
                HttpRequests.forgetPasswd(accountStr2, MD5Util.encrypt(password1Str), yzmStr, new HttpCommonCallback() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        Log.d("",result.toString());
                        // The server message is shown whether or not the result is a success, and
                        // only a success closes the screen.
                        MToast.show(result.getMessage());
                        if (result.isSuccess()){
                            finish();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d("",""+isOnCallback);
                        // Any error shows the same generic failure toast, and the screen stays
                        // open for another attempt.
                        MToast.show("修改密码失败");
                    }
                });
                break;
        }
    }

    private void initData() {
    }
}
