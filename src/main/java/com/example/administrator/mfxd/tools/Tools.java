/*
 * Static helpers: regex checks for phone numbers and email addresses, and a lookup of this
 * process's name by its pid.
 */
package com.example.administrator.mfxd.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.regex.Pattern;

public class Tools {
    /**
     * 大陆手机号：11位，以1开头
     */
    public static boolean isPhone(String str) {
        // Pattern.matches must match the whole string, so 12345678901 passes while a 12-digit
        // number or one with a +86 prefix fails.
        return Pattern.matches("^1\\d{10}$", str);
    }

    public static boolean isEmail(String str) {
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
    }

    /**
     * 当前进程名，用来判断是否在主进程（主进程名等于包名）
     */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Null when the list is null or holds no entry with this pid, so callers must check before
        // comparing it to the package name.
        return null;
    }
}
