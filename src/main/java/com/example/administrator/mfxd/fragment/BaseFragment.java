/*
 * Common fragment base that implements the IBaseActivity helpers: a login gate, shortcuts for
 * starting activities with or without a result, and a lazily created progress dialog. The host
 * activity is cached in onAttach. The for-result launches and the dialog use that cached activity,
 * so before attachment they would get a null context. After the activity is created, the in_dy
 * hook runs; subclasses may override it.
 */
package com.example.administrator.mfxd.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;

public class BaseFragment extends Fragment implements IBaseActivity {

    protected Activity activity;
    /**
     * Final and true, so onActivityCreated always calls in_dy.
     */
    public final boolean IN_DY=true;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (IN_DY){
            in_dy();
        }
    }
    @Override
    public void in_dy(){};
    @Override
    public void cLogin(Runnable success) {
        // When not logged in, only a toast is shown and success is dropped. When logged in, a null
        // success is ignored.
        if (!GlobalDatas.isLogin()){
            MToast.show("请先登录");
        }else {
            if (success!=null){
                success.run();
            }
        }
    }

    @Override
    public void toActivity(Class cls) {
        Intent in=new Intent(getActivity(),cls);
        startActivity(in);
    }

    @Override
    public void toActivity(Class cls, Intent in) {
        // Sets the target on the caller's own intent, so its extras are kept and the passed object
        // is changed.
        in.setClass(getActivity(),cls);
        startActivity(in);
    }

    @Override
    public void toActivityForResult(Class cls) {
        Intent in=new Intent(activity,cls);
        startActivityForResult(in,DEFAULT_REQUEST_CODE);
    }

    @Override
    public void toActivityForResult(Class cls, Intent in) {
        in.setClass(activity,cls);
        startActivityForResult(in,DEFAULT_REQUEST_CODE);
    }

    @Override
    public void toActivityForResult(Class cls, int requestCode) {
        Intent in=new Intent(activity,cls);
        startActivityForResult(in,requestCode);
    }

    @Override
    public void toActivityForResult(Class cls, Intent in, int requestCode) {
        in.setClass(activity,cls);
        startActivityForResult(in,requestCode);
    }

    private ProgressDialog progressDialog;
    private void initProgressDialog(){
        progressDialog=new ProgressDialog(activity);
        progressDialog.setMessage("处理中...");
    }
    @Override
    public void showProgress() {
        // Created once and reused; the isShowing check avoids a second show.
        if(progressDialog==null)
            initProgressDialog();
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if(progressDialog!=null&&progressDialog.isShowing())
            progressDialog.cancel();
    }
}
