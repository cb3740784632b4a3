/*
 * Shows a paged list of order-assistant messages. The list's pull-to-refresh and load-more
 * gestures both call load, which requests the page that list_a reports. A refresh replaces the
 * adapter's data, and a load-more appends to it. list_a is told about success only when the
 * response is successful, and it is told the request finished in onEnd.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.DdzsAdapter;
import com.example.administrator.mfxd.model.Pmsgs;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallbackA;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ddzs)
public class DdzsActivity extends BaseActivity{

    @ViewInject(R.id.list_a)
    private XXRecyclerView list_a;
    private DdzsAdapter adapterA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("订单助手");

        initView();

        initData();
    }

    private void initView(){
        list_a.setLayoutManager(new LinearLayoutManager(this));
        adapterA = new DdzsAdapter(this);
        list_a.setAdapter(adapterA);
        // Both gestures share load; the flag decides between replacing and appending rows.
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
    private void initData(){
        // The first page is fetched through the list's own refresh, which goes to onRefresh and
        // load(true).
        list_a.refresh();
    }

    private void load(final boolean isRefresh){
        // The page number is read from list_a when the request starts, so list_a keeps track of
        // paging.
        HttpRequests.order_assistant(list_a.getPage(), new HttpCommonCallbackA() {
            @Override
            public void onSuccess(HttpResponse result) {
                if(result.isSuccess()){
                    List<Pmsgs> pmsgses= JSON.parseArray(result.getPmsgs(),Pmsgs.class);
                    if(isRefresh){
                        adapterA.setData(pmsgses);
                    }else{
                        adapterA.appendData(pmsgses);
                    }
                    // Called only after the rows have been set or appended, letting the list
                    // advance its paging state.
                    list_a.setAfterSuccess();
                }else{
                    // On failure, the rows stay as they were and the server message is shown.
                    MToast.show(result.getMessage());
                }
            }

            @Override
            protected void onEnd() {
                // Ends the refresh or load-more indicator whatever the outcome.
                list_a.setAfterFinish();
            }
        });
    }
}
