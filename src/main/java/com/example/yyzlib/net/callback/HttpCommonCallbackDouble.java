/*
 * Runs its own base handling, then forwards each xUtils callback to a wrapped HttpCommonCallback.
 * The wrapped callback parses the same body again and keeps its own once-only onEnd. onError skips
 * super, so on error only the wrapped callback logs and ends.
 */
package com.example.yyzlib.net.callback;

import android.util.Log;

import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.common.Callback;

public class HttpCommonCallbackDouble extends HttpCommonCallback {
    private final String TAG = this.getClass().getSimpleName();
    private HttpCommonCallback callback;

    /**
     * A null callback fails on the first delivered event.
     */
    public HttpCommonCallbackDouble(HttpCommonCallback callback) {
        this.callback = callback;
    }


    /**
     * Empty: the response parsed by super.onSuccess(String) is discarded here.
     */
    @Override
    public void onSuccess(HttpResponse result) {

    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        callback.onSuccess(result);
        Log.d(TAG, "onSuccess result:" + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        callback.onError(ex, isOnCallback);
        Log.d(TAG, "onError isOnCallback:" + isOnCallback);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        super.onCancelled(cex);
        callback.onCancelled(cex);
        Log.d(TAG, "onCancelled CancelledException:" + cex);
    }

    @Override
    public void onFinished() {
        super.onFinished();
        callback.onFinished();

    }
}
