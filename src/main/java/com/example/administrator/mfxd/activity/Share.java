/*
 * Wraps an Activity so that text can be sent to any app that accepts plain text.
 */
package com.example.administrator.mfxd.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system share sheet.
 */
public class Share {
    private Activity activity;

    public Share(Activity activity) {
        this.activity = activity;
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the app picker, titled "分享", even when the user has a default app
        // for sending text.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
