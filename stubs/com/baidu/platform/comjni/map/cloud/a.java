// Stands in for the Baidu map cloud-search class com.baidu.platform.comjni.map.cloud.a: the members b.java uses.
package com.baidu.platform.comjni.map.cloud;

import android.os.Handler;
import android.os.Looper;

class a {
    final Handler f = new Handler(Looper.getMainLooper());
    String g;

    static void access$5200(a outer, int error) {
    }

    boolean a() { return Looper.myLooper() == Looper.getMainLooper(); }

    void f(String response) {
    }
}
