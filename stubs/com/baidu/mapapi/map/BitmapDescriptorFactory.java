// Stands in for Baidu map's BitmapDescriptorFactory (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap); }
}
