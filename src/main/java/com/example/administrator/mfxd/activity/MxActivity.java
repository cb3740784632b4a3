/*
 * Shows the user's transaction records as a paged list. list_a.refresh() in initData fires
 * onRefresh, which calls load(true) to replace the adapter's rows; reaching the end of the list
 * fires onLoadMore, which calls load(false) to append. The page requested is whatever
 * list_a.getPage() returns when the request is made, and list_a is told both of a success and of
 * the end of each request.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.MxAdapter;
import com.example.administrator.mfxd.model.Tradewater;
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
 * 明细
 */
@ContentView(R.layout.activity_mx)
public class MxActivity extends BaseActivity {

    @ViewInject(R.id.list_a)
    private XXRecyclerView list_a;

    private MxAdapter adapterA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("明细");
        // initView must run before initData, because the refresh fires the loading listener that
        // initView installs.
        initView();
        initData();
    }

    private void initView() {
        list_a.setLayoutManager(new LinearLayoutManager(this));
        adapterA = new MxAdapter(this);
        list_a.setAdapter(adapterA);
        list_a.setLoadingListener(new XRecyclerView.LoadingListener() {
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
        list_a.refresh();
    }

    private void load(final boolean isRefresh) {
        // The page number comes from list_a.getPage() at request time; the parsed Tradewater rows
        // replace the adapter data on a refresh and are appended on a load-more.
        HttpRequests.my_fundslist(list_a.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    List<Tradewater> tradewaters = JSON.parseArray(result.getTradewaters(), Tradewater.class);
                    if (isRefresh) {
                        adapterA.setData(tradewaters);
                    } else {
                        adapterA.appendData(tradewaters);
                    }
                    // Reached only when the server reports success, while setAfterFinish below
                    // runs once the request ends.
                    list_a.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                list_a.setAfterFinish();
            }
        });
    }

}
