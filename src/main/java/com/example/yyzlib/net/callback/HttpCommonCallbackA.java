/*
 * Empty subclass that drops parsed responses and errors without logging. Since onError skips
 * super, only onCancelled and onFinished reach onEnd.
 */
package com.example.yyzlib.net.callback;

import com.example.yyzlib.net.model.HttpResponse;

public class HttpCommonCallbackA extends HttpCommonCallback {
    private final String TAG = this.getClass().getSimpleName();


    @Override
    public void onSuccess(HttpResponse result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {


    }
}
