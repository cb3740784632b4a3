/*
 * Shows the About screen: the installed version name, plus three entries that each open
 * WebActivity with a page address in the url extra.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.mfxd.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.bbxx)
    private TextView bbxx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setTitle: injection applies @ContentView through setContentView, which
        // is where BaseActivity finds the title view.
        x.view().inject(this);

        setTitle("关于蜜蜂侠");

        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {
        // Reads e.g. 蜜蜂向导 V3.1.1, or just 蜜蜂向导 V when the version lookup failed.
        bbxx.setText("蜜蜂向导 V" + getAppVersionInfo());
    }

    @Event(type = View.OnClickListener.class, value = R.id.gnjs)
    private void gnjs(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", "http://api.example/intro_dy.html");
        toActivity(WebActivity.class, intent);

    }

    @Event(type = View.OnClickListener.class, value = R.id.gfdt)
    private void gfdt(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", "http://api.example/official.html");
        toActivity(WebActivity.class, intent);
    }

    @Event(type = View.OnClickListener.class, value = R.id.xy)
    private void xy(View v) {
        Intent intent = new Intent();
        // Loads a page bundled in the app's assets instead of a remote address.
        intent.putExtra("url", "file:///android_asset/html/xy.html");
        toActivity(WebActivity.class, intent);
    }

    /**
     * Falls back to an empty string on any exception, so the screen still opens without a version.
     */
    private String getAppVersionInfo() {
        // 应用的版本信息
        String versionName = "";
        try {
            String pkName = this.getPackageName();

            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
        }

        return versionName;
    }
}
