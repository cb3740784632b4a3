/*
 * Shows notices as a paged list in an XXRecyclerView. initData calls refresh, which leads to
 * onRefresh and load(true); reaching the end of the list calls load(false). load asks notice_list
 * for the page the list reports, then replaces or appends the adapter data and calls
 * setAfterSuccess. onEnd calls setAfterFinish.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.TzAdapter;
import com.example.administrator.mfxd.model.Notice;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tz)
public class TzActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private XXRecyclerView list;
    private TzAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("通知");

        initView();
        initData();
    }

    private void initView() {
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TzAdapter(this);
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
    }

    private void initData() {
        list.refresh();
    }

    /**
     * isRefresh decides whether the new page replaces or extends the data. The page number comes
     * from list.getPage(), so paging is tracked by XXRecyclerView through its setAfterSuccess and
     * setAfterFinish calls, not here.
     */
    private void load(final boolean isRefresh) {
        HttpRequests.notice_list(list.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // setAfterSuccess is reached only for a successful response; a failed one still
                // reaches onEnd, and with it setAfterFinish.
                if (result.isSuccess()) {
                    List<Notice> notices = JSON.parseArray(result.getNotices(), Notice.class);
                    if (isRefresh) {
                        adapter.setData(notices);
                    } else {
                        adapter.appendData(notices);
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
