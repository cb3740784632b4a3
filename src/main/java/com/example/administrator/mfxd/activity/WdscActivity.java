/*
 * Lists the user's collected posts as two paged lists, each with its own DtglAdapter and loader,
 * and a two-item top switcher decides which list is visible. Pulling to refresh replaces a list's
 * data and loading more appends to it. Both loaders call my_collection with the list's current
 * page, using type 2 for list_gn and type 1 for list_dt. initData refreshes both lists at start,
 * so both load even though only one is shown. onDestroy unregisters both adapters.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.DtglAdapter;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.view.ViewA;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wdsc)
public class WdscActivity extends BaseActivity {
    @ViewInject(R.id.top_layout)
    private ViewA top_layout;
    @ViewInject(R.id.gn)
    private TextView gn;
    @ViewInject(R.id.list_gn)
    private XXRecyclerView list_gn;
    @ViewInject(R.id.list_dt)
    private XXRecyclerView list_dt;
    /**
     * Each adapter is kept as a field so that its loader's callback and onDestroy can reach it.
     */
    private DtglAdapter adapterGn;
    private DtglAdapter adapterDt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        //攻略
        list_gn.setLayoutManager(new LinearLayoutManager(this));
        // The two adapters are built the same way and differ only in BLOG_TYPE (GN here, DT
        // below), which must match the collection type that each loader requests.
        adapterGn=new DtglAdapter(this);
        adapterGn.setType(DtglAdapter.BLOG_TYPE.GN);
        adapterGn.setSc(true);
        list_gn.setAdapter(adapterGn);
        // A refresh calls loadGn(true), which replaces the adapter data. Loading more calls
        // loadGn(false), which appends to it.
        list_gn.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadGn(true);
            }

            @Override
            public void onLoadMore() {
                loadGn(false);
            }
        });
        //动态
        list_dt.setLayoutManager(new LinearLayoutManager(this));
        adapterDt=new DtglAdapter(this);
        adapterDt.setType(DtglAdapter.BLOG_TYPE.DT);
        adapterDt.setSc(true);
        list_dt.setAdapter(adapterDt);
        list_dt.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadDt(true);
            }

            @Override
            public void onLoadMore() {
                loadDt(false);
            }
        });

        // Position 0 shows list_gn and any other position shows list_dt. This relies on the item
        // order set in initData, where index 0 is "攻略".
        top_layout.setOnItemClickListener(new ViewA.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position==0){
                    list_gn.setVisibility(View.VISIBLE);
                    list_dt.setVisibility(View.GONE);
                }else {
                    list_gn.setVisibility(View.GONE);
                    list_dt.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {
        setTitle("我的收藏");
        top_layout.setItems(new String[]{"攻略", "动态"});
        // refresh is called only after initView has attached the loading listeners, so initView
        // must run first.
        list_gn.refresh();
        list_dt.refresh();
    }

    private void loadGn(final boolean isRefresh){
        // Type 2 requests the list_gn collection, and the page number comes from the list itself.
        // On a result that is not a success, the adapter is left untouched and setAfterSuccess is
        // skipped, while onEnd still calls setAfterFinish.
        HttpRequests.my_collection(2, list_gn.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (!result.isSuccess()){
                    return;
                }
                // The response's trends string is parsed into Blog objects with fastjson.
                List<Blog> trends = JSON.parseArray(result.getTrends(), Blog.class);
                if (isRefresh){
                    adapterGn.setData(trends);
                }else {
                    adapterGn.appendData(trends);
                }
                list_gn.setAfterSuccess();
            }

            @Override
            protected void onEnd() {
                list_gn.setAfterFinish();
            }
        });
    }

    /**
     * Mirrors loadGn for list_dt, using collection type 1 and adapterDt.
     */
    private void loadDt(final boolean isRefresh){
        HttpRequests.my_collection( 1, list_dt.getPage(),new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (!result.isSuccess()){
                    return;
                }
                List<Blog> trends = JSON.parseArray(result.getTrends(), Blog.class);
                if (isRefresh){
                    adapterDt.setData(trends);
                }else {
                    adapterDt.appendData(trends);
                }
                list_dt.setAfterSuccess();
            }

            @Override
            protected void onEnd() {
                list_dt.setAfterFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both adapters are unregistered when the screen is destroyed, so each must have been
        // created in initView.
        adapterGn.unregister();
        adapterDt.unregister();
    }
}
