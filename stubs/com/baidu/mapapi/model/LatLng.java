// Stands in for Baidu map's LatLng (com.baidu.mapapi.model).
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
