/*
 * Wraps LocalBroadcastManager so that a receiver listens, inside this app only, for the single
 * action "com.example.broadcasttest.LOCAL_BROADCAST". register stores the receiver, and unregister
 * releases whichever receiver was stored last.
 */
package com.example.administrator.mfxd.helper;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.example.administrator.mfxd.App;

/**
 * 本地广播管理类
 */
public class NoticeBroadcastHelper {
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.c);
    private BroadcastReceiver receiver;

    public void register(BroadcastReceiver receiver) {
        // Only the latest receiver is remembered, so unregister releases that one alone.
        this.receiver = receiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.broadcasttest.LOCAL_BROADCAST");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.c);
        localBroadcastManager.registerReceiver(receiver, intentFilter);

    }

    public void unregister() {
        // Before any register call, nothing is stored and nothing is released.
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }


}
