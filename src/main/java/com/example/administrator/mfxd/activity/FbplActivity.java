/*
 * Lets the user write a comment on a post and sends it. The post id and the post owner's id arrive
 * as key_a and key_b extras on the starting intent. tj rejects empty text, and to_comment shows
 * progress, sends the request and hides progress in onFinished. On success the activity sends a
 * local broadcast carrying the post id and a true key_e flag, so that other in-process screens can
 * react, and then closes.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_fbpl)
public class FbplActivity extends BaseActivity {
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
        setTitle("发表评论");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tj})
    private void tj(View v) {
        String content = edit.getText().toString();
        // Null or empty text shows a prompt and sends no request.
        if (TextUtils.isEmpty(content)) {
            MToast.show("请先输入您要评论的内容！");
        } else {
            //提交评论
            to_comment(content);
        }
    }

    private void to_comment(String content) {
        showProgress();

        // A missing extra gives -1 for either id, and that value is sent to the server as is.
        int blog_id = getIntent().getIntExtra("key_a", -1);
        int blog_user_id = getIntent().getIntExtra("key_b", -1);
        HttpRequests.to_comment(blog_id, blog_user_id, content, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                MToast.show(result.getMessage());

                // Both the broadcast and finish happen only on success, so a failed comment keeps
                // the typed text on screen.
                if (result.isSuccess()) {
                    //发送本地广播通知
                    sendNoticeBroadcast();

                    finish();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("评论失败");
            }
        });
    }

    /**
     * 发送本地广播通知
     */
    private void sendNoticeBroadcast() {
        // The manager comes from the application context App.c, and only receivers registered with
        // LocalBroadcastManager for this exact action string get the intent.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.c);
        Intent intent = new Intent("com.example.broadcasttest.LOCAL_BROADCAST");
        // The post id is read again from the starting intent, so the broadcast carries the same id
        // that to_comment sent.
        int blog_id = getIntent().getIntExtra("key_a", -1);
        intent.putExtra("key_a", blog_id);
        intent.putExtra("key_e", true);
        localBroadcastManager.sendBroadcast(intent);
    }
}
