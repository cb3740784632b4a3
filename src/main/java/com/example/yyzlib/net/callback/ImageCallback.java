/*
 * Logs each xUtils drawable callback and calls onEnd from each one. Unlike HttpCommonCallback
 * there is no once-only guard, so a success followed by onFinished runs onEnd twice.
 */
package com.example.yyzlib.net.callback;

import android.graphics.drawable.Drawable;
import android.util.Log;

import org.xutils.common.Callback;

public abstract class ImageCallback implements Callback.CommonCallback<Drawable> {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onSuccess(Drawable result) {
        Log.d("===", "onSuccess result:" + result);
        onEnd();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.d(TAG, "onError Throwable:" + ex);
        onEnd();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.d(TAG, "onCancelled CancelledException:" + cex);
        onEnd();
    }

    @Override
    public void onFinished() {
        Log.d(TAG, "onFinished");
        onEnd();
    }

    /**
     * Hook for subclasses. It receives no result, so it cannot tell success from failure.
     */
    protected void onEnd() {
    }

}
