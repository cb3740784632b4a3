/*
 * Signs a user in either with account and password, or through WeChat. For the first, the password
 * is passed through MD5Util.encrypt and sent to HttpRequests.login. The WeChat path is split
 * across the lifecycle: tapping the icon sends a SendAuth request and sets isWxLogin, and the
 * resulting code is read from the static wx_code. onResume then trades that code for a token,
 * fetches the WeChat profile and passes it to login_for_wx. Either successful login sets RESULT_OK
 * and closes the activity, while failures show a toast and keep it open.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MD5Util;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.net.Http;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.callback.HttpCommonCallbackA;
import com.example.yyzlib.net.model.HttpResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    private EditText account, password;
    private TextView wjmm, login, register;
    private ImageView wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("登录");
        initView();
        initData();
    }


    private void initView() {
        account = (EditText) getView(R.id.account_et);
        password = (EditText) getView(R.id.password_et);
        wjmm = (TextView) getView(R.id.wjmm);
        login = (TextView) getView(R.id.login);
        wx = (ImageView) getView(R.id.wx_icon);
        register = (TextView) getView(R.id.register);

        // All four views use this activity as their listener, so onClick tells them apart by view
        // id.
        wjmm.setOnClickListener(this);
        login.setOnClickListener(this);
        wx.setOnClickListener(this);
        register.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.wjmm:
                toActivity(WjmmActivity.class);
                break;
            case R.id.login:
                doLogin();
                break;
            case R.id.wx_icon:
                // Nothing in this method receives the reply; wx_code is read later in onResume,
                // and isWxLogin records that this activity started the flow.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                GlobalDatas.getWx_api().sendReq(req);
                isWxLogin = true;
                break;
            case R.id.register:
                toActivity(RegisterActivity.class);
                break;
        }

    }


    private void initData() {
        // Prefills the account field with the mobile number GlobalDatas holds, when there is one.
        String accountStr = GlobalDatas.getLoginedUserMobile();
        if (!TextUtils.isEmpty(accountStr)) {
            account.setText(accountStr);
        }

    }


    private void doLogin() {
        String accountStr = account.getText().toString();
        String passwordStr = password.getText().toString();

        // An empty account or password stops here before any request.
        if (TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(passwordStr)) {
            MToast.show("请填写正确的账户与密码");
            return;
        }
        showProgress(false);
        HttpRequests.login(accountStr, MD5Util.encrypt(passwordStr), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                LoginActivity.this.hideProgress();
                if (result.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    MToast.show(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoginActivity.this.hideProgress();
                MToast.show("登录失败_");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        //判断是否是微信登录
        if (isWxLogin) {
            if (!TextUtils.isEmpty(wx_code)) {
                MToast.show("开始微信登录...");
                getWxToken(wx_code);
                // The code is good for one trade only.
                wx_code = null;
                // Clearing the flag makes later resumes skip this block until the icon is tapped
                // again.
                isWxLogin = false;
            }
        }
    }


    /**
     * First step of the WeChat exchange: the code, plus the app id and secret from GlobalDatas,
     * goes to the OAuth access_token endpoint, and only access_token and openid are carried
     * forward.
     */
    private void getWxToken(String code) {
        //拿取token
        String host = "https://api.weixin.qq.com";
        String url = host + "/sns/oauth2/access_token?appid=" + GlobalDatas.WX_APP_ID + "&secret=" + GlobalDatas.WX_SECRET + "&code=" + code + "&grant_type=authorization_code";
        Http.get(url, new HashMap<>(), new HttpCommonCallbackA() {
            @Override
            public void onSuccess(String result) {
                try {
                    // optString returns "" for a missing key, so a reply without access_token
                    // still reaches getWxUserInfo with empty values; only a body that is not JSON
                    // stops here, with just a stack trace.
                    JSONObject object = new JSONObject(result);
                    String access_token = object.optString("access_token");
                    int expires_in = object.optInt("expires_in");
                    String refresh_token = object.optString("refresh_token");
                    String openid = object.optString("openid");
                    String scope = object.optString("scope");
                    String unionid = object.optString("unionid");
                    getWxUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void getWxUserInfo(String access_token, String openid) {
        String host = "https://api.weixin.qq.com";
        String url = host + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        Http.get(url, new HashMap<>(), new HttpCommonCallbackA() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String openid = object.optString("openid");
                    String nickname = object.optString("nickname");
                    String headimgurl = object.optString("headimgurl");
                    String language = object.optString("language");
                    int sex = object.optInt("sex");
                    String country = object.optString("country");
                    String province = object.optString("province");
                    String city = object.optString("city");
                    object.optJSONArray("privilege");
                    String unionid = object.optString("unionid");
                    showProgress();
                    HttpRequests.login_for_wx(openid, unionid, nickname, headimgurl, sex, country, province, city, language, new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            hideProgress();
                            if (result.isSuccess()) {
                                setResult(RESULT_OK);
                                LoginActivity.this.finish();
                            } else {
                                MToast.show(result.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LoginActivity.this.hideProgress();
                            MToast.show("登录失败.");
                        }
                    });
                } catch (Exception e) {
                    hideProgress();
                    MToast.show("登录失败。");
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Public and static so the code can be stored from outside this activity; onResume consumes it
     * and resets it to null.
     */
    public static String wx_code;

    private boolean isWxLogin = false;

}
