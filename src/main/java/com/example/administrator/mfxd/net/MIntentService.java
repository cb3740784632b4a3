/*
 * IntentService subclass that hands its name to the base class; onHandleIntent returns without
 * acting on any intent.
 */
package com.example.administrator.mfxd.net;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class MIntentService extends IntentService {

    public MIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}
