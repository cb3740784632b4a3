// Stands in for RongCloud's RongContext (io.rong.imkit): set once RongIM.init ran.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    static RongContext instance;

    RongContext(Context base) { super(base); }

    public static RongContext getInstance() { return instance; }
}
