package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.helper.LocationHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Place of a post: shows the city of the latest location fix; tapping it returns key_a (lat),
 * key_b (lng) and key_result (that city as the address).
 */
@ContentView(R.layout.activity_poi_search)
public class PoiSearchDemo extends BaseActivity implements LocationHelper.IOnReceiveLocation {

    @ViewInject(R.id.address)
    private TextView address;

    /**
     * Null until the first fix; a tap before it does nothing.
     */
    private BDLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("所在位置");
        LocationHelper.getObj().registerListener(this);
    }

    @Override
    public void onLocation(BDLocation location) {
        this.location = location;
        address.setText(location.getCity());
    }

    @Event(type = View.OnClickListener.class, value = R.id.address)
    private void address(View v) {
        if (location == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_a", location.getLatitude());
        intent.putExtra("key_b", location.getLongitude());
        intent.putExtra("key_result", location.getCity());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocationHelper.getObj().unregisterListener(this);
        super.onDestroy();
    }
}
