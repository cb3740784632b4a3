// Stands in for Baidu location's LocationClient (com.baidu.location): reports the fix in system properties mfxd.lat, mfxd.lng, mfxd.city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Hands a fix (defaults: 39.9042, 116.4074, 北京市, radius 30 m) to the listeners, again every scanSpan ms when that is at least 1000. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            for (BDLocationListener l : listeners) {
                BDLocation fix = new BDLocation();
                fix.latitude = Double.parseDouble(System.getProperty("mfxd.lat", "39.9042"));
                fix.longitude = Double.parseDouble(System.getProperty("mfxd.lng", "116.4074"));
                fix.city = System.getProperty("mfxd.city", "北京市");
                fix.radius = 30f;
                l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public boolean isStarted() { return started; }

    /** Posts a fix on the main looper. */
    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
