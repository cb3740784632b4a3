/*
 * Shows two paged lists of Comment entries behind a two-tab header, switching between a comments
 * mode and a praises mode. The "type" intent extra picks the mode, which sets the title and tab
 * labels and chooses the endpoint behind each list. In comments mode list_a calls commentmines
 * with the logged-in user's id and list_b calls my_comments. In praises mode they call praisemine
 * and my_praises instead. Both lists refresh when the screen opens, and the header only toggles
 * which one is visible.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.LtAdapter;
import com.example.administrator.mfxd.model.Comment;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.ViewA;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评价
 */
@ContentView(R.layout.activity_pj)
public class PjActivity extends BaseActivity {

    public static final int TYPE_PJ = 0;
    public static final int TYPE_DZ = 1;

    /**
     * Set from the "type" intent extra in onCreate before initView and initData read it; if the
     * extra is absent it stays TYPE_PJ.
     */
    private int type = TYPE_PJ;//0:评价 1:点赞

    @ViewInject(R.id.top_layout)
    private ViewA top_layout;

    @ViewInject(R.id.list_a)
    private XXRecyclerView list_a;

    private LtAdapter adapterA;

    @ViewInject(R.id.list_b)
    private XXRecyclerView list_b;
    private LtAdapter adapterB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        type = getIntent().getIntExtra("type", TYPE_PJ);
        initView();
        initData();
    }

    private void initView() {
        list_a.setLayoutManager(new LinearLayoutManager(this));
        adapterA = new LtAdapter(this);
        list_a.setAdapter(adapterA);
        list_a.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A type other than TYPE_PJ or TYPE_DZ matches no case here or in initData, so no
                // title or tabs are set and pulling loads nothing.
                switch (type) {
                    case TYPE_PJ:

                        loadPjA(true);
                        break;
                    case TYPE_DZ:
                        loadDzA(true);
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                switch (type) {
                    case TYPE_PJ:

                        loadPjA(false);
                        break;
                    case TYPE_DZ:
                        loadDzA(false);
                        break;
                }
            }
        });
        // list_b has its own adapter and its own page, so the two tabs paginate independently.
        list_b.setLayoutManager(new LinearLayoutManager(this));
        adapterB = new LtAdapter(this);
        list_b.setAdapter(adapterB);
        list_b.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                switch (type) {
                    case TYPE_PJ:
                        loadPjB(true);
                        break;
                    case TYPE_DZ:
                        loadDzB(true);
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                switch (type) {
                    case TYPE_PJ:
                        loadPjB(false);
                        break;
                    case TYPE_DZ:
                        loadDzB(false);
                        break;
                }
            }
        });
        top_layout.setOnItemClickListener(new ViewA.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tab 0 shows list_a, the entries aimed at the user; any other position shows
                // list_b, the user's own entries.
                if (position == 0) {
                    list_a.setVisibility(View.VISIBLE);
                    list_b.setVisibility(View.GONE);
                } else {
                    list_a.setVisibility(View.GONE);
                    list_b.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {
        switch (type) {
            case TYPE_PJ:
                setTitle("评论");
                top_layout.setItems(new String[]{"评论我的", "我评论的"});
                // Both lists load at once, so switching tabs shows data without starting a new
                // request.
                list_a.refresh();
                list_b.refresh();
                break;
            case TYPE_DZ:
                setTitle("点赞");
                top_layout.setItems(new String[]{"赞我的", "我赞的"});
                list_a.refresh();
                list_b.refresh();
                break;
        }
    }

    private void loadDzA(final boolean isRefresh) {
        // Praises arrive in the comments field and are parsed as Comment, like every other list in
        // this screen.
        HttpRequests.praisemine(list_a.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {

                    List<Comment> comments = JSON.parseArray(result.getComments(), Comment.class);
                    if (isRefresh) {
                        adapterA.setData(comments);
                    } else {
                        adapterA.appendData(comments);
                    }
                    // Only a successful response marks the list as succeeded; onEnd still clears
                    // the loading state when the request ends.
                    list_a.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                list_a.setAfterFinish();
            }
        });
    }

    private void loadDzB(final boolean isRefresh) {
        // Same flow as loadDzA, but it fills list_b and adapterB with my_praises results.
        HttpRequests.my_praises(list_b.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {

                    List<Comment> comments = JSON.parseArray(result.getComments(), Comment.class);
                    if (isRefresh) {
                        adapterB.setData(comments);
                    } else {
                        adapterB.appendData(comments);
                    }
                    list_b.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                list_b.setAfterFinish();
            }
        });
    }

    private void loadPjA(final boolean isRefresh) {
        // commentmines is called with the logged-in user's id from GlobalDatas; PjListActivity
        // calls the same endpoint with an id taken from its intent.
        HttpRequests.commentmines(GlobalDatas.getLoginedUserId(), list_a.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {

                    List<Comment> comments = JSON.parseArray(result.getComments(), Comment.class);
                    if (isRefresh) {
                        adapterA.setData(comments);
                    } else {
                        adapterA.appendData(comments);
                    }
                    list_a.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                list_a.setAfterFinish();
            }
        });
    }

    private void loadPjB(final boolean isRefresh) {
        // Same flow as loadPjA, but it fills list_b and adapterB from my_comments, which takes no
        // user id.
        HttpRequests.my_comments(list_b.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    List<Comment> comments = JSON.parseArray(result.getComments(), Comment.class);
                    if (isRefresh) {
                        adapterB.setData(comments);
                    } else {
                        adapterB.appendData(comments);
                    }
                    list_b.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                list_b.setAfterFinish();
            }
        });
    }
}
