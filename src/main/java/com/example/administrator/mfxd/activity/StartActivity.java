/*
 * Entry screen that opens MainActivity and finishes itself at once; initView and initData do
 * nothing.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;

public class StartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toActivity(MainActivity.class);
        finish();
        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {

    }
}
