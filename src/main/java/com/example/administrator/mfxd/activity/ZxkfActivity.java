/*
 * Shows a customer-service contact list in a vertical RecyclerView. onCreate injects the views,
 * then initView attaches the adapter, then initData sets the title and starts one request. The
 * callback parses the returned users into User objects and hands them to the adapter, or shows the
 * server's message when the response is not a success.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.ZxkfAdapter;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zxkf)
public class ZxkfActivity extends BaseActivity {

    @ViewInject(R.id.list_a)
    private RecyclerView list_a;

    private ZxkfAdapter adapterA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills list_a from its @ViewInject annotation; this must run before initView, which
        // dereferences list_a.
        x.view().inject(this);
        initView();
        initData();
    }
    private void initView() {
        list_a.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached empty and receives rows only when load's callback succeeds.
        adapterA = new ZxkfAdapter(this);
        list_a.setAdapter(adapterA);
    }
    private void initData() {
        setTitle("在线客服");
        load();
    }
    private void load() {
        HttpRequests.cutomer_service(1, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if(result.isSuccess()) {
                    // The users field of the response is parsed as a JSON array of User.
                    List<User> datas = JSON.parseArray(result.getUsers(), User.class);
                    // Replaces any rows the adapter already holds.
                    adapterA.setData(datas);
                } else {
                    MToast.show(result.getMessage());
                }
            }

            // A failed request leaves the list as it was.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("加载失败");
            }
        });
    }
}
