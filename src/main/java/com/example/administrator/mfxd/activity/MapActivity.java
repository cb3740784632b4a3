/*
 * Shows a map centred on the device's location and marks nearby users with their avatars. onCreate
 * sets the starting zoom and registers receiveLocation with LocationHelper. The first fix fills
 * the my-location layer and calls load, which parses the search_by_nearby result into User objects
 * and hands them to addMy. addMy loads each avatar, squares it through drawableToBitamp and adds a
 * marker that carries the user and identity ids, which the marker click listener forwards to
 * GrzyActivity. Every BitmapDescriptor created is kept in bitmapDescriptors so onDestroy can
 * recycle it after the map view is destroyed.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.helper.LocationHelper;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.callback.ImageCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 地图
 */
@ContentView(R.layout.activity_map)
public class MapActivity extends BaseActivity{

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Every marker icon created by addMy, held so onDestroy can recycle each one; the list only
     * grows while the screen is open.
     */
    private List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
    /**
     * Side in pixels of the square marker icons, read from R.dimen.map_icon_w in onCreate before
     * any avatar load can finish.
     */
    private int ICON_W;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitleGone();
        ICON_W = getResources().getDimensionPixelSize(R.dimen.map_icon_w);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(13.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // Registering starts the whole location-to-markers flow; receiveLocation is a field
        // initialised at construction, so it is already set here.
        LocationHelper.getObj().registerListener(receiveLocation);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent = new Intent();
                // key_a and key_b are the user id and identity id that addMy puts into each
                // marker's extra bundle; every marker added in this class gets that bundle.
                intent.putExtra("key_a", marker.getExtraInfo().getInt("key_a"));
                intent.putExtra("key_b", marker.getExtraInfo().getInt("key_b"));
                toActivity(GrzyActivity.class, intent);
                return true;
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.title_img_right})
    private void onViewClick(View v) {
    }

    /**
     * 在地图上以头像添加用户标记
     */
    public void addMy(List<User> users) {

        // Each user starts its own asynchronous avatar load, so markers appear in the order the
        // loads finish rather than list order; an empty list adds no marker.
        for (final User user : users) {
            Img.loadDrawable(user.getAvatar(), new ImageCallback() {
                @Override
                public void onSuccess(Drawable result) {
                    super.onSuccess(result);
                    // A load that ends after the screen closed adds nothing to the destroyed map.
                    if (isDestroyed()) return;

                    Bitmap bitmap = drawableToBitamp(result);
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    // The descriptor is recorded before the coordinates are parsed, so it is still
                    // recycled in onDestroy if a later step throws.
                    bitmapDescriptors.add(bitmapDescriptor);
                    // Latitude and longitude arrive as strings; a value parseDouble cannot read
                    // throws here and that user gets no marker.
                    LatLng llA = new LatLng(Double.parseDouble(user.getLatitude()), Double.parseDouble(user.getLongitude()));
                    MarkerOptions ooA = new MarkerOptions().position(llA).icon(bitmapDescriptor)
                            .zIndex(9);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_a", user.getUser_id());
                    bundle.putInt("key_b", user.getIdentity_id());
                    // The bundle is attached to the returned Marker, which is where the click
                    // listener reads it back.
                    mBaiduMap.addOverlay(ooA).setExtraInfo(bundle);
                }
            });

        }

    }

    /**
     * Sends the fix's coordinates as strings to the nearby search; a successful result goes to
     * addMy, a failed one shows the server's message.
     */
    private void load(BDLocation location) {
        HttpRequests.search_by_nearby(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {

                    List<User> users = JSON.parseArray(result.getUsers(), User.class);
                    addMy(users);
                }else{
                    MToast.show(result.getMessage());
                }
            }

            @Override
            protected void onEnd() {
                hideProgress();
            }
        });

    }

    LocationHelper.IOnReceiveLocation receiveLocation = new LocationHelper.IOnReceiveLocation() {
        @Override
        public void onLocation(final BDLocation location) {
            // Removing the listener on its first call lets a single fix set both the map position
            // and the one nearby search.
            LocationHelper.getObj().unregisterListener(this);
            Log.d("===", "拿到位置了");
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            Log.d("===", "a");
            try {

                mBaiduMap.setMyLocationData(locData);
                Log.d("===", "b");
                // FOLLOWING keeps the map centred on the reported position; true turns on the
                // direction arrow and null keeps the default location icon.
                MyLocationConfiguration config = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
                Log.d("===", "c");

                mBaiduMap.setMyLocationConfiguration(config);
                Log.d("===", "d");

                // load is posted to the UI thread because its callbacks update views, and the
                // thread this callback runs on is chosen by LocationHelper.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        load(location);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here as well covers the case where the screen closes before any fix
        // arrives.
        LocationHelper.getObj().unregisterListener(receiveLocation);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Recycling runs after mMapView.onDestroy, so no live overlay is still drawing these
        // icons.
        for (BitmapDescriptor bitmapDescriptor : bitmapDescriptors) {
            bitmapDescriptor.recycle();
        }
    }

    /**
     * The view is measured with UNSPECIFIED specs, laid out at its measured size and drawn into
     * its drawing cache, and the returned bitmap is created from that cache.
     */
    public static Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        int w1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        addViewContent.measure(w1, h1);
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A drawable that is not fully opaque gets ARGB_8888 so its transparent areas survive; an
        // opaque one gets RGB_565 at half the memory. For example, a 96 px icon takes 96*96*2 =
        // 18,432 bytes instead of 36,864.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(ICON_W, ICON_W, config);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are the full square whatever the intrinsic size, so a 200x100 avatar is
        // stretched to ICON_W by ICON_W.
        drawable.setBounds(0, 0, ICON_W, ICON_W);
        drawable.draw(canvas);
        return bitmap;
    }

}
