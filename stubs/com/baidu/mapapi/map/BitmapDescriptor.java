// Stands in for Baidu map's BitmapDescriptor (com.baidu.mapapi.map): a marker icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }

    public Bitmap getBitmap() { return bitmap; }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
