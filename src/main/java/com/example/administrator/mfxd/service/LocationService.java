/*
 * Wraps one Baidu LocationClient: the constructor gives it the default option, listeners attach to
 * that client, and start and stop act only when the started state differs, so both can be called
 * repeatedly.
 */
package com.example.administrator.mfxd.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，包装百度定位的LocationClient。App创建一个，LocationHelper共用。
 */
public class LocationService {
    private LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
        // The default applies from construction until setLocationOption replaces it.
        client.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * 默认定位参数：高精度，bd09ll坐标，需要地址，每3秒定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built on the first call only; later calls return the same object, so edits to it are
        // seen by every later caller.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType(Utils.CoorType_BD09LL);
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
        }
        return defaultOption;
    }

    /**
     * A started client is left running.
     */
    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
