/*
 * Same frame and helpers as BaseActivity, for activities that host support-library fragments: the
 * shared title bar wraps each subclass layout, ActivityManager tracks the instance from onCreate
 * to onDestroy, and it offers navigation, a progress dialog and a login gate. Its progress
 * handling differs: showProgress takes no cancelable flag, and hideProgress cancels rather than
 * dismisses.
 */
package com.example.administrator.mfxd.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.mfxd.BuildConfig;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;

public class BaseFragmentActivity extends FragmentActivity implements IBaseActivity,View.OnClickListener {
	private ImageView back;
	private TextView title;
	protected TextView rightTv;
	private LinearLayout content;
	private ProgressDialog progressDialog;
	
	/**
	 * Named IN_DY here, unlike IS_DY in BaseActivity; both read the same build flag.
	 */
	public final boolean IN_DY = BuildConfig.IS_DY;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.add(this);
	}
	
	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// The base frame must be set before initView looks up its views and before the subclass
		// layout is inflated into content; in_dy then runs on the complete view tree.
		super.setContentView(R.layout.activity_base);
		initView();
		initData();
		
		View.inflate(this, layoutResID, content);

		in_dy();
	}

	@Override
	public void in_dy(){

	}

	private void initView() {
		back = (ImageView) getView(R.id.back_iv);
		// Calling setTitle or setBackVisibility before setContentView fails, as these fields are
		// still null.
		back.setOnClickListener(this);
		
		title = (TextView) getView(R.id.title_tv);
		rightTv = (TextView) getView(R.id.right_tv);
		
		content = (LinearLayout) getView(R.id.content_layout);
	}

	protected void setBackVisibility(boolean flag) {
		if (flag) {
			back.setVisibility(View.VISIBLE);
		}else{
			back.setVisibility(View.GONE);
		}
	}


	protected void setTitleGone() {
		findViewById(R.id.title_layout).setVisibility(View.GONE);
	}

	protected void setTitle(String text) {
		title.setText(text);
	}
	@Override
	public void setTitle(int textId) {
		title.setText(textId);
	}

	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		switch (id) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}


	private void initData() {
	}
	protected View getView(int id) {
		return findViewById(id);
	}

	
	@Override
	public void toActivity(Class c) {
		Intent intent = new Intent(this, c);
		startActivity(intent);		
	}
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("处理中...");
	}

	
	@Override
	public void showProgress() {
		if (progressDialog == null) {
			initProgressDialog();
		}

		// The dialog keeps ProgressDialog's default cancelability, so the user can back out of it.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	@Override
	public void hideProgress() {
		// cancel, unlike dismiss, also fires any cancel listener; the isShowing check skips it
		// when nothing is on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}

	}

	@Override
	public void toActivity(Class c, Intent intent) {
		// Reuses the caller's intent, so its extras travel with it.
		intent.setClass(this, c);
		startActivity(intent);
	}

	@Override
	public void toActivityForResult(Class c) {
		Intent intent = new Intent(this, c);
		startActivityForResult(intent, DEFAULT_REQUEST_CODE);
	}

	@Override
	public void toActivityForResult(Class c, Intent intent) {
		intent.setClass(this, c);
		startActivityForResult(intent, DEFAULT_REQUEST_CODE);
	}

	@Override
	public void toActivityForResult(Class c, int requestCode) {
		Intent intent = new Intent(this, c);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void toActivityForResult(Class c, Intent intent, int requestCode) {
		intent.setClass(this, c);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void cLogin(Runnable runnable) {
		// Gates the action on login: logged-out users get a toast and the action is not run; a
		// null action is ignored.
		if (!GlobalDatas.isLogin()) {
			MToast.show("请先登录");
		}else{
			if (runnable != null) {
				runnable.run();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.remove(this);
	}
}
