/*
 * Shows a paged list of comments fetched with commentmines for the user id passed in the "key_a"
 * intent extra. initData reads that id and then calls list.refresh(), which fires onRefresh and
 * loadPj(user_id, true). onLoadMore calls loadPj(user_id, false) to append the next page.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.PjListAdapter;
import com.example.administrator.mfxd.model.Comment;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论列表
 */
@ContentView(R.layout.activity_pj_list)
public class PjListActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private XXRecyclerView list;

    private PjListAdapter adapter;

    /**
     * Holds -1 until initData reads the intent, and -1 is also the id sent when the extra is
     * absent.
     */
    private int user_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PjListAdapter(this);
        list.setAdapter(adapter);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPj(user_id, true);
            }

            @Override
            public void onLoadMore() {
                loadPj(user_id, false);
            }
        });
    }

    private void initData() {
        setTitle("评价");
        // Must be read before list.refresh() below, since the refresh listener passes this field
        // to loadPj.
        user_id = getIntent().getIntExtra("key_a", -1);
        list.refresh();
    }

    private void loadPj(int user_id, final boolean isRefresh) {
        // The id arrives as a parameter that shadows the field, so each request uses the value the
        // field held when the listener fired.
        HttpRequests.commentmines(user_id, list.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    List<Comment> comments = JSON.parseArray(result.getComments(), Comment.class);
                    // A refresh replaces the adapter's rows; a load-more appends the page given by
                    // list.getPage().
                    if (isRefresh) {
                        adapter.setData(comments);
                    } else {
                        adapter.appendData(comments);
                    }
                    list.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                list.setAfterFinish();
            }
        });
    }
}
