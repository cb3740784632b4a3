/*
 * Receives the WeChat SDK's payment answer: both entry points pass their intent to the shared API
 * object, which calls onResp here. onResp rebroadcasts the result locally and closes the screen.
 */
package com.example.beetour.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.example.administrator.mfxd.tools.GlobalDatas;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调。结果以本地广播"wx_pay_result_action"发出，key_a为true表示支付成功。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalDatas.getWx_api().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest delivery rather than the intent that
        // first started the activity.
        setIntent(intent);
        GlobalDatas.getWx_api().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("wx_pay_result_action");
        // Only ERR_OK gives true; a cancel or any other error code sends false.
        intent.putExtra("key_a", resp.errCode == BaseResp.ErrCode.ERR_OK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Finishing right after the broadcast keeps this invisible screen from staying on the back
        // stack.
        finish();
    }
}
