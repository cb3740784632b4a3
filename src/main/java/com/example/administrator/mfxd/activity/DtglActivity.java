/*
 * Lists a user's posts, either for managing your own or for viewing someone else's. The intent
 * extra "key_a" picks the user: -1 means the logged-in user with manager mode on, and any other id
 * shows that user's posts under the "个人动态" title. Refresh and load-more both call load with the
 * list's current page, replacing or appending rows. The adapter is told about manager mode when it
 * is created and is unregistered in onDestroy.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.DtglAdapter;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dtgl)
public class DtglActivity extends BaseActivity{

    @ViewInject(R.id.list)
    private XXRecyclerView list;
    private DtglAdapter adapter;
    /**
     * Either the id from the intent or, when that is -1, the logged-in user's id.
     */
    private int user_id;
    /**
     * Set only for the logged-in user's own feed, and passed to the adapter.
     */
    private boolean isManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("动态管理");

        initView();

        initData();
    }

    private void initView(){

        // Read here in initView because the adapter below depends on the result.
        user_id = getIntent().getIntExtra("key_a",-1);

        if(-1 == user_id){
            // No id given means this is the logged-in user's own feed, so it opens in manager
            // mode.
            user_id = GlobalDatas.getLoginedUserId();

            isManager = true;
        }else{
            setTitle("个人动态");
        }

        list.setLayoutManager(new LinearLayoutManager(this));
        // isManager must be settled before this line, because the adapter receives it only at
        // creation.
        adapter = new DtglAdapter(this,isManager);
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

    private void initData(){
        // The first page comes through the list's refresh, which goes to onRefresh and load(true).
        list.refresh();
    }

    private void load(final boolean isRefresh){
        // Sends the chosen user id with the page that list tracks.
        HttpRequests.my_trend(user_id,list.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if(result.isSuccess()){
                    List<Blog> trends = JSON.parseArray(result.getTrends(), Blog.class);
                    if(isRefresh){
                        adapter.setData(trends);
                    }else{
                        adapter.appendData(trends);
                    }
                    // Only reached on success; a failed response leaves the rows unchanged and
                    // shows no message.
                    list.setAfterSuccess();
                }
            }

            @Override
            protected void onEnd() {
                // Ends the loading indicator whatever the response was.
                list.setAfterFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the adapter built in initView and runs on every destroy.
        adapter.unregister();
    }
}
