// Stands in for Baidu map's BaiduMap (com.baidu.mapapi.map): keeps the markers, each shown as a clickable icon in the MapView.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private MapStatus mapStatus = new MapStatus.Builder().build();

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView mapView) { this.mapView = mapView; }

    /** The icon view of the marker has the Marker as its tag. */
    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        ImageView icon = new ImageView(mapView.getContext());
        if (options.icon != null) icon.setImageBitmap(options.icon.getBitmap());
        icon.setTag(marker);
        icon.setOnClickListener(v -> clickMarker(marker));
        mapView.addView(icon);
        return marker;
    }

    /** Test hook: the markers added, in order. */
    public List<Marker> getMarkers() { return markers; }

    /** Test hook: hands a marker click to the listener; false when none is set. */
    public boolean clickMarker(Marker marker) { return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker); }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClickListener = listener; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setMyLocationData(MyLocationData data) { myLocationData = data; }

    /** Test hooks: getLocationData, getLocationConfiguration, getMapStatus. */
    public MyLocationData getLocationData() { return myLocationData; }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) { myLocationConfiguration = configuration; }

    public MyLocationConfiguration getLocationConfiguration() { return myLocationConfiguration; }

    public void animateMapStatus(MapStatusUpdate update) { mapStatus = update.status; }

    public MapStatus getMapStatus() { return mapStatus; }
}
