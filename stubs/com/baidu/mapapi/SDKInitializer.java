// Stands in for Baidu map's SDKInitializer (com.baidu.mapapi): nothing to load here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
