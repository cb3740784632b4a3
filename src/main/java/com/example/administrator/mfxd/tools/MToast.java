/*
 * Shows a short toast through the application context held in App.c, so no Activity is needed.
 */
package com.example.administrator.mfxd.tools;

import android.widget.Toast;

import com.example.administrator.mfxd.App;

public class MToast {
    /**
     * 短时间显示Toast，使用Application的Context
     */
    public static void show(String msg) {
        Toast.makeText(App.c, msg, Toast.LENGTH_SHORT).show();
    }
}
