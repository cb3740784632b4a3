/*
 * Starts a WeChat payment in two steps. It asks the server to prepare the order, then turns the
 * signed fields of the answer into a PayReq and hands that to the WeChat API object held in
 * GlobalDatas. Failures end in a toast and nothing is returned to the caller.
 */
package com.example.administrator.mfxd.helper;

import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * 微信支付。结果由WXPayEntryActivity以本地广播"wx_pay_result_action"（boolean key_a）发回。
 */
public class PayHelper {

    public void pay(String booking_number) {
        // The booking number is sent to the server as the order_no field.
        HttpRequests.wxpay(booking_number, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // When the server refuses, its own message is shown and no request reaches WeChat.
                if (result.isSuccess()) {
                    try {
                        // getObject holds appid, partnerid, prepayid, package, noncestr,
                        // timestamp and sign; a missing key lands in the catch.
                        JSONObject json = new JSONObject(result.getObject());
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.packageValue = json.getString("package");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.sign = json.getString("sign");
                        // sendReq only hands the request to WeChat. Whether the payment succeeded
                        // is learned later, through the broadcast.
                        GlobalDatas.getWx_api().sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MToast.show("支付失败");
                    }
                } else {
                    MToast.show(result.getMessage());
                }
            }
        });
    }
}
