// Stands in for Baidu map's Marker (com.baidu.mapapi.map): a marker added to the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    final MarkerOptions options;
    private Bundle extraInfo;

    Marker(MarkerOptions options) { this.options = options; }

    public LatLng getPosition() { return options.position; }

    public Bundle getExtraInfo() { return extraInfo; }

    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
