/*
 * Base for the app's plain activities: it puts each subclass layout inside a shared frame with
 * back button, title and right-hand text, and offers shared helpers for navigation, a lazily built
 * progress dialog and a login check. Each instance registers with ActivityManager in onCreate and
 * unregisters in onDestroy. Subclasses call setContentView, which builds the frame, wires the
 * views and then runs the in_dy hook.
 */
package com.example.administrator.mfxd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.mfxd.BuildConfig;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;

public class BaseActivity extends Activity implements View.OnClickListener, IBaseActivity {
    private ImageView back;
    private TextView title;
    protected TextView rightTv;
    private LinearLayout content;
    private ProgressDialog progressDialog;

    /**
     * Build-time flag exposed on each instance for subclasses.
     */
    public final boolean IS_DY = BuildConfig.IS_DY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.add(this);

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Order matters: the frame must be set before initView looks up its views, and content
        // must exist before the subclass layout is inflated into it; in_dy runs last so overrides
        // see the finished hierarchy.
        super.setContentView(R.layout.activity_base);
        initView();
        initData();

        View.inflate(this, layoutResID, content);

        in_dy();
    }

    @Override
    public void in_dy() {

    }


    protected View v(int id) {
        return findViewById(id);
    }


    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("处理中...");
    }


    @Override
    public void showProgress() {
        showProgress(true);
    }

    /**
     * The dialog is built once on first use and reused; cancelability is applied only when it is
     * not already showing, so a second call while visible keeps the first setting.
     */
    public void showProgress(boolean cancelable) {
        if (progressDialog == null) {
            initProgressDialog();
        }

        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    private void initView() {
        // These views live in fields, so any setTitle or setBackVisibility call before
        // setContentView finds them null and throws.
        back = (ImageView) getView(R.id.back_iv);
        back.setOnClickListener(this);

        title = (TextView) getView(R.id.title_tv);
        rightTv = (TextView) getView(R.id.right_tv);

        content = (LinearLayout) getView(R.id.content_layout);
    }

    protected void setBackVisibility(boolean flag) {
        if (flag) {
            back.setVisibility(View.VISIBLE);
        } else {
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

    @Override
    public void toActivity(Class c, Intent intent) {
        // Changes the component of the caller's intent, keeping its extras.
        intent.setClass(this, c);
        startActivity(intent);
    }

    @Override
    public void toActivityForResult(Class c) {
        Intent intent = new Intent(this, c);
        // DEFAULT_REQUEST_CODE is inherited through IBaseActivity, so results from these overloads
        // share one request code in onActivityResult.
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
        if (!GlobalDatas.isLogin()) {
            MToast.show("请先登录");
        } else {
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
