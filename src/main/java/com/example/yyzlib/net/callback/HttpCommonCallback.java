/*
 * Adapts the xUtils string callback. A successful body is parsed with fastjson into HttpResponse
 * and passed to the abstract onSuccess overload. Each terminal callback then calls end(), which
 * fires the overridable onEnd hook.
 */
package com.example.yyzlib.net.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.common.Callback;

public abstract class HttpCommonCallback implements Callback.CommonCallback<String> {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Per-instance state: reusing one callback object for a second request would suppress that
     * request's onEnd.
     */
    private boolean isEnd = false;

    @Override
    public void onSuccess(String result) {
        Log.d("===", "onSuccess result:" + result);
        // If parsing throws, neither onSuccess(HttpResponse) nor end() is reached from this
        // method.
        HttpResponse response = JSON.parseObject(result, HttpResponse.class);
        onSuccess(response);
            end();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.d(TAG, "onError Throwable:" + ex);
            end();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.d(TAG, "onCancelled CancelledException:" + cex);
            end();

    }

    @Override
    public void onFinished() {
        Log.d(TAG, "onFinished");
            end();

    }

    // onEnd is delivered only once, whichever callback arrives first
    private void end(){
        if (!isEnd) {
            isEnd = true;
            onEnd();
        }
    }
    protected void onEnd(){}


    public abstract void onSuccess(HttpResponse result);
}
