// Stands in for Baidu map's MapStatus (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

/**
 * Only zoom is kept, unlike the SDK's fuller map status.
 */
public class MapStatus {
    public final float zoom;

    MapStatus(float zoom) { this.zoom = zoom; }

    public static class Builder {
        private float zoom = 12f;

        public Builder zoom(float zoom) { this.zoom = zoom; return this; }

        public MapStatus build() { return new MapStatus(zoom); }
    }
}
