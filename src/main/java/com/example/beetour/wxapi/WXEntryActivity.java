/*
 * Receives the WeChat SDK's results: onCreate and onNewIntent pass the intent to the shared API
 * from GlobalDatas, which calls back onReq or onResp. A successful login authorisation is kept
 * only as a code in a static field on LoginActivity.
 */
package com.example.beetour.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.administrator.mfxd.activity.LoginActivity;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录回调。授权成功时把code交给LoginActivity.wx_code，LoginActivity在onResume里取用。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalDatas.getWx_api().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        GlobalDatas.getWx_api().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginActivity.wx_code = ((SendAuth.Resp) resp).code;
        }
        // Finishes after failed and non-login responses as well, so the user always returns to the
        // previous screen.
        finish();
    }
}
