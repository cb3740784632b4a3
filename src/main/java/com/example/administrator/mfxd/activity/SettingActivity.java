/*
 * Settings screen. The logout entry is hidden when nobody is logged in. The about entry opens
 * AboutActivity, and logout signs out of RongIM, clears the stored user and closes the screen.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.tools.GlobalDatas;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        initView();
        initData();
    }

    private void initView() {
        if (!GlobalDatas.isLogin()) {
            getView(R.id.logout).setVisibility(View.GONE);
        }
    }

    private void initData() {
        setTitle("设置");
    }

    @Event(type = View.OnClickListener.class, value = R.id.about)
    private void about(View v) {
        toActivity(AboutActivity.class);
    }

    @Event(type = View.OnClickListener.class, value = R.id.logout)
    private void logout(View v) {
        // The IM session is closed before the local user record is cleared.
        RongIM.getInstance().logout();
        GlobalDatas.clearLoginedUser();
        finish();
    }
}
