/*
 * Gives the screen width in pixels from the context's display metrics.
 */
package com.example.yyzlib.img;

import android.content.Context;

//屏幕尺寸工具类
public class ScreemTools {
    /**
     * 屏幕宽度，单位px
     */
    public static int w(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
