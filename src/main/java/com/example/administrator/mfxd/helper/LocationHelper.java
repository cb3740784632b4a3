/*
 * Shares one Baidu location session among any number of listeners. Registering the first listener
 * starts the app's LocationService with its default option. Each fix that is non-null and not a
 * server error goes to every registered listener, and removing the last listener stops the
 * service. Callers get the single instance from getObj. registerListener and unregisterListener
 * lock on that static instance, so getObj must have run first. The flag records whether the
 * service is running, so a second registration does not restart it.
 */
package com.example.administrator.mfxd.helper;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.service.LocationService;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private static LocationHelper locationHelper;
    private List<IOnReceiveLocation> onReceiveLocations = new ArrayList<>();
    private LocationService locationService;
    private boolean flag = false;

    private LocationHelper() {
        // The service is read once here, so every later start and stop goes to this same service
        // object.
        this.locationService = ((App) App.c).locationService;
    }

    public static LocationHelper getObj() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper();
        }
        return locationHelper;
    }

    public void registerListener(IOnReceiveLocation onReceiveLocation) {
        synchronized (locationHelper) {
            onReceiveLocations.add(onReceiveLocation);
            // Only a registration that finds the service stopped starts it; with two registrations
            // in a row, the service starts once.
            if (!flag) {
                toLocation();
            }
        }
    }

    public void unregisterListener(IOnReceiveLocation onReceiveLocation) {
        synchronized (locationHelper) {
            // Removing a listener that was never added changes nothing, but the size check below
            // still runs.
            if (onReceiveLocations.contains(onReceiveLocation)) {
                onReceiveLocations.remove(onReceiveLocation);
            }
            // Stopping clears the flag, so the next registration starts the service again.
            if (onReceiveLocations.size() == 0) {
                stopLocation();
            }
        }
    }

    private void toLocation() {
        flag = true;
        locationService.registerListener(mListener);
        // The default option is applied on every start, before start() is called.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private void stopLocation() {
        locationService.unregisterListener(mListener);
        locationService.stop();
        flag = false;
    }

    /**
     * 实现定位回调监听
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and fixes reporting TypeServerError are dropped without notifying anyone.
            if (location != null && location.getLocType() != location.TypeServerError) {
                // Locking on the helper keeps registrations and removals from changing the list
                // during a delivery.
                synchronized (locationHelper) {
                    Log.d("===", "定位完成");
                    // Over a copy, so a listener unregistering itself does not skip the next.
                    List<IOnReceiveLocation> receivers = new ArrayList<>(onReceiveLocations);
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).onLocation(location);
                    }
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    public interface IOnReceiveLocation {
        public void onLocation(BDLocation location);
    }
}
