/*
 * Declares the navigation, progress and login-gating operations the activities here call; cLogin
 * takes a Runnable that callers such as GrzyBakActivity use for actions needing a login.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;

public interface IBaseActivity {
    public static int DEFAULT_REQUEST_CODE = 10000;
    public void toActivity(Class cls);

    public void toActivityForResult(Class cls);

    public void toActivityForResult(Class cls, int requestCode);

    public void toActivityForResult(Class cls, Intent intent);

    public void toActivityForResult(Class cls, Intent intent, int requestCode);

    public void toActivity(Class cls, Intent intent);

    public void showProgress();

    public void hideProgress();

    //成为导游
    public void in_dy();

    //需要登录的回调
    public void cLogin(Runnable ok);

}
