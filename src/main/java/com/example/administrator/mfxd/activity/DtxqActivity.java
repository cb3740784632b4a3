/*
 * Shows one post's detail page in a WebView and lets the user like it, collect it, comment on it
 * or share its address. initView reads the post id, like and keep flags, type and user id from the
 * launching Intent, then sets both icons and loads the page from HttpRequests.getHost() plus the
 * detail path. The click handlers pass their work to cLogin as a Runnable. Like and collect
 * requests change the stored flag and icon only after the server reports success. A successful
 * like change also sends a local broadcast with the post id and both flags. The lifecycle
 * overrides pause, resume and finally dismantle the WebView.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dtxq)
public class DtxqActivity extends BaseActivity {

    @ViewInject(R.id.web)
    private WebView web;
    @ViewInject(R.id.dz)
    private ImageView dz;
    @ViewInject(R.id.sc)
    private ImageView sc;

    /**
     * isLike and iskeep count as on only when equal to 1; any other value, including the -1
     * default when the extra is missing, shows the off icon and makes a click send the "add"
     * request.
     */
    private int isLike;
    /**
     * type is read from the launching Intent and is only forwarded to the praise and remove-praise
     * requests.
     */
    private int type;
    private int iskeep;
    private int userId;
    private int blog_id;
    /**
     * Stays empty until initView builds it, and fx shares whatever this holds.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("动态详情");
        initView();
        initData();
    }

    /**
     * The extra keys here do not match the incoming ones: key_b carries isLike in both, but key_c
     * carries iskeep here, while in the launching Intent key_c is type and key_e is the keep flag.
     */
    private void sendNoticeBroadcast() {

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

        Intent intent = new Intent("com.example.broadcasttest.LOCAL_BROADCAST");
        intent.putExtra("key_a", blog_id);
        intent.putExtra("key_b", isLike);
        intent.putExtra("key_c", iskeep);

        localBroadcastManager.sendBroadcast(intent);

    }

    private void initView() {
        WebSettings wSet = web.getSettings();
        // Wide viewport together with overview mode zooms the page out so it fits the screen
        // width.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);

        // The extras must be read before setDz, setSc and the URL are built, because all three use
        // these values; a missing id gives a query ending in blog_id=-1.
        blog_id = getIntent().getIntExtra("key_a", -1);
        isLike = getIntent().getIntExtra("key_b", -1);
        type = getIntent().getIntExtra("key_c", -1);
        userId = getIntent().getIntExtra("key_d", -1);
        iskeep = getIntent().getIntExtra("key_e", -1);

        setDz();
        setSc();

        url = HttpRequests.getHost() + "find/getfounddetail?blog_id=" + blog_id;
        web.loadUrl(url);
    }

    private void initData() {

    }

    private void setDz() {
        if (isLike == 1) {
            dz.setImageResource(R.mipmap.icon_ak);
        } else {
            dz.setImageResource(R.mipmap.icon_aj);
        }
    }

    private void setSc() {
        if (iskeep == 1) {
            sc.setImageResource(R.mipmap.icon_bp);
        } else {
            sc.setImageResource(R.mipmap.icon_bq);
        }
    }

    @Event(value = {R.id.dz}, type = View.OnClickListener.class)
    private void dz(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                // The current flag chooses the request, and it is flipped only inside a successful
                // callback. For example, isLike 1 sends remove_praise; on success it becomes 0,
                // the icon switches and a broadcast goes out, while a failure leaves the icon
                // unchanged.
                if (isLike == 1) {
                    //取消点赞
                    HttpRequests.remove_praise(blog_id, type, new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            if (result.isSuccess()) {
                                isLike = 0;
                                setDz();
                                sendNoticeBroadcast();
                            } else {
                                MToast.show("取消点赞失败");
                            }
                        }
                    });
                } else {
                    //点赞
                    HttpRequests.to_praise(blog_id, type, new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            if (result.isSuccess()) {
                                isLike = 1;
                                setDz();
                                sendNoticeBroadcast();
                            } else {
                                MToast.show("点赞失败");
                            }
                        }
                    });
                }
            }
        });
    }

    @Event(value = {R.id.pl}, type = View.OnClickListener.class)
    private void pl(View v) {
        // The comment screen receives the post id under key_a and the user id under key_b.
        cLogin(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("key_a", blog_id);
                intent.putExtra("key_b", userId);
                toActivity(FbplActivity.class, intent);
            }
        });
    }

    @Event(value = {R.id.sc}, type = View.OnClickListener.class)
    private void sc(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                // Uses the same toggle pattern as the like button, but a successful change is
                // reported with a toast instead of a broadcast.
                if (iskeep == 1) {
                    HttpRequests.cancel_collectfind(blog_id, new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            if (result.isSuccess()) {
                                iskeep = 0;
                                setSc();
                                MToast.show("取消收藏成功");
                            } else {
                                MToast.show("取消收藏失败");
                            }
                        }
                    });
                } else {
                    HttpRequests.collectfind(blog_id, new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            if (result.isSuccess()) {
                                iskeep = 1;
                                setSc();
                                MToast.show("收藏成功");
                            } else {
                                MToast.show("收藏失败");
                            }
                        }
                    });
                }
            }
        });
    }

    @Event(value = {R.id.fx}, type = View.OnClickListener.class)
    private void fx(View v) {
        new Share(this).shareText(url);
    }

    /**
     * WebView.pauseTimers pauses timers for every WebView in the process, so the resumeTimers call
     * here must balance the one in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        web.onResume();
        web.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        web.onPause();
        web.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        // Loading empty content and clearing history stops the page first. The view is then
        // detached from its parent before destroy, and the field is nulled so a repeat call skips
        // this block.
        if (web != null) {
            web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            web.clearHistory();
            ((ViewGroup) web.getParent()).removeView(web);
            web.destroy();
            web = null;
        }
        super.onDestroy();
    }
}
