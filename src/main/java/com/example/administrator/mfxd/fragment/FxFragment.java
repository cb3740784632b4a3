/*
 * Shows a paged list of blog posts in one of four feeds chosen from a title drop-down, and offers
 * a login-gated menu for publishing. curr_index selects the feed. The list's refresh and load-more
 * callbacks go through toLoad to loadDt, loadGz or loadFj, which fetch the list's current page,
 * parse the Blog array with fastjson, and replace or append the adapter data. A location fix is
 * taken at start-up for the nearby feed. The location listener is removed in onDestroy, and the
 * adapter's unregister is called there too.
 */
package com.example.administrator.mfxd.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.FbcpActivity;
import com.example.administrator.mfxd.activity.FbdtActivity;
import com.example.administrator.mfxd.adapter.DtglAdapter;
import com.example.administrator.mfxd.helper.LocationHelper;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.PwChooseOne;
import com.example.administrator.mfxd.view.PwFxChoose;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_fx)
public class FxFragment extends BaseFragment {

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.list)
    private XXRecyclerView list;
    private DtglAdapter adapter;
    private int curr_index;
    private PwFxChoose pwFxChoose;
    private PwChooseOne choosePublishType;
    /**
     * Removes itself on the first fix, so latLng keeps that first position for the fragment's
     * life. Until a fix arrives, latLng stays null and the nearby feed cannot load.
     */
    LocationHelper.IOnReceiveLocation receiveLocation=new LocationHelper.IOnReceiveLocation() {
        @Override
        public void onLocation(BDLocation bdLocation) {
            LocationHelper.getObj().unregisterListener(this);
            latLng=new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
        }
    };
    private LatLng latLng;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData's list.refresh() needs the adapter and loading listener that initView installs,
        // so initView goes first.
        initView();
        initData();
    }

    private void initView() {
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new DtglAdapter(getActivity());
        list.setAdapter(adapter);
        // Refresh reloads the current feed with isRefresh true and load-more appends with
        // isRefresh false; both dispatch on curr_index.
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                toLoad(true);
            }

            @Override
            public void onLoadMore() {
                toLoad(false);
            }
        });

        pwFxChoose=new PwFxChoose(activity);
        pwFxChoose.setOnItemClickListener(new PwFxChoose.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The index is stored first so later refresh and load-more go to the same feed.
                // Paging is then reset and the adapter emptied before the new feed is requested
                // with isRefresh true.
                curr_index=position;
                list.reSetPage();
                adapter.setData(null);
                switch (position){
                    case 0:
                        title_tv.setText("动态");
                        loadDt(1,true);
                        break;
                    case 1:
                        title_tv.setText("攻略");
                        loadDt(2,true);
                        break;
                    case 2:
                        title_tv.setText("关注");
                        loadGz(true);
                        break;
                    case 3:
                        title_tv.setText("附近");
                        loadFj(true);
                        break;
                }
            }
        });

        choosePublishType=new PwChooseOne(activity);
        choosePublishType.setListWidth(500);
        List<String> data=new ArrayList<>();
        data.add("发布动态");
        data.add("发布产品");
        choosePublishType.setData(data);
        choosePublishType.setOnItemClickListener(new PwChooseOne.IOnItemClickListener() {
            @Override
            public void onItemClick(int index, String txt) {
                // Index 0 opens FbdtActivity; any other index, here only 1, opens FbcpActivity.
                if (index==0){
                    toActivity(FbdtActivity.class);
                }else {
                    toActivity(FbcpActivity.class);
                }
            }
        });
    }

    private void initData() {
        // The listener is registered before the first load so a fix can arrive meanwhile.
        // curr_index 0 sends the first refresh to loadDt(1, true).
        LocationHelper.getObj().registerListener(receiveLocation);
        curr_index=0;
        list.refresh();
    }

    @Event(type = View.OnClickListener.class,value = R.id.left_iv)
    private void left_iv(View v){
        // The publish menu drops below the clicked view only when cLogin finds a logged-in user.
        cLogin(new Runnable() {
            @Override
            public void run() {
                choosePublishType.showAsDropDown(v);
            }
        });

    }

    @Event(type = View.OnClickListener.class,value = R.id.title_layout)
    private void title_tv(View v){
        pwFxChoose.showAsDropDown(v);
    }

    @Event(type = View.OnClickListener.class,value = R.id.right_iv)
    private void right_iv(View v){
    }

    private void loadDt(int type,boolean isRefresh){
        // type is sent as a string, e.g. 2 becomes "2". The adapter's display type follows it: 1
        // gives DT, 2 gives GN, and any other value leaves the previous type.
        HttpRequests.get_founds(list.getPage(),type + "",new HttpCommonCallback(){
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()){
                    // This local list shadows the XXRecyclerView field, so the view is reached
                    // through FxFragment.this.list below.
                    List<Blog> list= JSON.parseArray(result.getBlogs(),Blog.class);
                    if (type==1){
                        adapter.setType(DtglAdapter.BLOG_TYPE.DT);
                    }else if (type==2){
                        adapter.setType(DtglAdapter.BLOG_TYPE.GN);
                    }
                    // A refresh replaces the rows and load-more appends them. setAfterSuccess is
                    // only reached when isSuccess() is true, while setAfterFinish in onEnd is not
                    // tied to that check.
                    if (isRefresh){
                        adapter.setData(list);
                    }else {
                        adapter.appendData(list);
                    }
                    FxFragment.this.list.setAfterSuccess();
                }

            }

            @Override
            protected void onEnd() {
                FxFragment.this.list.setAfterFinish();
            }
        });
    }

    private void loadGz(final boolean isRefresh){
        // Same flow as loadDt, but the results always use the DT display type.
        HttpRequests.search_by_attention(list.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()){
                    List<Blog> list= JSON.parseArray(result.getBlogs(),Blog.class);
                    adapter.setType(DtglAdapter.BLOG_TYPE.DT);
                    if (isRefresh){
                        adapter.setData(list);
                    }else {
                        adapter.appendData(list);
                    }
                    FxFragment.this.list.setAfterSuccess();
                }

            }

            @Override
            protected void onEnd() {
                FxFragment.this.list.setAfterFinish();
            }
        });
    }

    private void loadFj(final boolean isRefresh){
        // Without a location fix no request is sent, so the load is finished here at once.
        if (latLng==null){
            MToast.show("无法确认您的位置，请稍后再试");
            list.setAfterFinish();
        }else {
            // Coordinates are sent as decimal strings together with the 1000 argument; results use
            // the DT display type as in loadGz.
            HttpRequests.search_by_found(list.getPage(), latLng.latitude + "", latLng.longitude + "",
                    1000,new HttpCommonCallback(){
                        @Override
                        public void onSuccess(HttpResponse result) {
                            if (result.isSuccess()){
                                List<Blog> list= JSON.parseArray(result.getBlogs(),Blog.class);
                                adapter.setType(DtglAdapter.BLOG_TYPE.DT);
                                if (isRefresh){
                                    adapter.setData(list);
                                }else {
                                    adapter.appendData(list);
                                }
                                FxFragment.this.list.setAfterSuccess();
                            }

                        }

                        @Override
                        protected void onEnd() {
                            FxFragment.this.list.setAfterFinish();
                        }
                    });
        }

    }

    private void toLoad(boolean isRefresh){
        // Maps curr_index to the same loader the title drop-down uses, passing isRefresh through;
        // any other index sends no request.
        switch (curr_index){
            case 0:
                loadDt(1,isRefresh);
                break;
            case 1:
                loadDt(2,isRefresh);
                break;
            case 2:
                loadGz(isRefresh);
                break;
            case 3:
                loadFj(isRefresh);
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here covers the case where no fix arrived and the listener never removed
        // itself.
        LocationHelper.getObj().unregisterListener(receiveLocation);
        adapter.unregister();
    }
}
