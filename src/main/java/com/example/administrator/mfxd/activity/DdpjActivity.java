/*
 * Shows one user's evaluations in a pull-to-refresh list that also loads more at the bottom. Both
 * gestures go through load. A refresh replaces the adapter's rows and a load-more appends to them,
 * and the list is told when each request ends.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.DdpjAdapter;
import com.example.administrator.mfxd.model.Userevaluations;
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
 * Evaluations of one user (key_a user id, key_b identity id), paged.
 */
@ContentView(R.layout.activity_ddpj)
public class DdpjActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private XXRecyclerView list;

    private DdpjAdapter adapter;

    /**
     * The ids come from the starting intent. When an extra is missing they default to -1, which is
     * still sent to the server as "-1".
     */
    private int user_id;
    private int identity_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("导游评价");
        user_id = getIntent().getIntExtra("key_a", -1);
        identity_id = getIntent().getIntExtra("key_b", -1);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DdpjAdapter(this);
        list.setAdapter(adapter);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
        // Starts the first load through the refresh listener, so the opening load also replaces
        // rows rather than appending.
        list.refresh();
    }

    private void load(final boolean isRefresh) {
        // The page number is read from the list when the request is made, so refresh and load-more
        // differ only in how the answer is applied.
        HttpRequests.user_evaluations(user_id, identity_id, list.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    List<Userevaluations> datas = JSON.parseArray(result.getUserevaluations(), Userevaluations.class);
                    // A refresh replaces what is shown, and load-more adds the new page after the
                    // existing rows.
                    if (isRefresh) {
                        adapter.setData(datas);
                    } else {
                        adapter.appendData(datas);
                    }
                    // Only runs when the server reports success.
                    list.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                // Kept separate from setAfterSuccess, which runs only when the server reports
                // success.
                list.setAfterFinish();
            }
        });
    }
}
