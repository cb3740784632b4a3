/*
 * Report screen. The ticked boxes become a comma-separated list of codes 1 to 5, and text is
 * required only when code 5 is chosen. The codes are sent to HttpRequests.reflect with the id and
 * name the caller put in extras key_a and key_b. A progress indicator covers the request until
 * onFinished.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_jb)
public class JbActivity extends BaseActivity {


    @ViewInject(R.id.rb_a)
    private CheckBox rb_a;
    @ViewInject(R.id.rb_b)
    private CheckBox rb_b;
    @ViewInject(R.id.rb_c)
    private CheckBox rb_c;
    @ViewInject(R.id.rb_d)
    private CheckBox rb_d;
    @ViewInject(R.id.rb_e)
    private CheckBox rb_e;
    @ViewInject(R.id.edit)
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        initData();
    }


    private void initView() {
    }

    private void initData() {
        setTitle("举报");

    }


    @Event(value = {R.id.tj}, type = View.OnClickListener.class)
    private void tj(View v) {
        // reflect_id is -1 when the caller gave no key_a.
        int reflect_id = this.getIntent().getIntExtra("key_a", -1);
        String theUserName = this.getIntent().getStringExtra("key_b");
        //选中的举报类型，以逗号分隔

        StringBuffer yy = new StringBuffer();
        // A comma is written before a code only once the buffer already holds one, so ticking
        // boxes a and c gives "1,3" and ticking only c gives "3".
        if (rb_a.isChecked()) {
            yy.append("1");
        }

        if (rb_b.isChecked()) {
            if (!TextUtils.isEmpty(yy)) {
                yy.append(",");
            }
            yy.append("2");
        }

        if (rb_c.isChecked()) {
            if (!TextUtils.isEmpty(yy)) {
                yy.append(",");
            }
            yy.append("3");
        }

        if (rb_d.isChecked()) {
            if (!TextUtils.isEmpty(yy)) {
                yy.append(",");
            }
            yy.append("4");
        }

        if (rb_e.isChecked()) {
            if (!TextUtils.isEmpty(yy)) {
                yy.append(",");
            }
            yy.append("5");
        }

        // TextUtils.isEmpty accepts the StringBuffer because it is a CharSequence; empty here
        // means no box is ticked.
        if (TextUtils.isEmpty(yy)) {
            MToast.show("请选择举报类型");
        }else{
            String content = edit.getText().toString();
            // Codes are single digits 1 to 5, so containing "5" means the last box is ticked, and
            // only then is a reason text demanded.
            if (yy.toString().contains("5")) {
                if (TextUtils.isEmpty(content)) {
                    MToast.show("请输入举报原因");
                    return;
                }
            }
            toJb(reflect_id,theUserName,yy.toString(),content);
        }
    }


    private void toJb(int reflect_id, String theAccount, String yy, String content){
        showProgress();
        HttpRequests.reflect(reflect_id, theAccount, yy, content, new HttpCommonCallback() {
            // Any response reaching onSuccess shows the server's message and then closes the
            // screen; a transport error only shows a failure toast and keeps the form open.
            @Override
            public void onSuccess(HttpResponse result) {
                MToast.show(result.getMessage());
                JbActivity.this.finish();
            }

            // hideProgress sits in onFinished so the indicator raised in toJb is removed after
            // both success and error.
            @Override
            public void onFinished() {
                super.onFinished();
                hideProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("举报失败");
            }
        });

    }
}
