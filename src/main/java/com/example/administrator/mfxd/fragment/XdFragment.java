package com.example.administrator.mfxd.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.DzActivity;
import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.adapter.MrAdapter;
import com.example.administrator.mfxd.model.CityData;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.view.PwChooseCity;
import com.example.administrator.mfxd.view.PwChooseOne;
import com.example.administrator.mfxd.view.ViewA;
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

@ContentView(R.layout.fragment_xd)
public class XdFragment extends BaseFragment {
    @ViewInject(R.id.list)
    private XXRecyclerView list;
    @ViewInject(R.id.the_line)
    private View the_line;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.top_layout)
    private ViewA top_layout;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;

    private MrAdapter adapter;
    private IBaseActivity activity;
    private PwChooseCity chooseCityPop;
    private PwChooseOne chooseSexPw;

    private PwChooseOne chooseYyPw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (IBaseActivity) super.activity;
        return x.view().inject(this, inflater, container);
    }

    private String chooseedCity = "";
    private String country = "";
    private String province = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPopWindow();

        initView();
        initData();
    }

    private void initView() {
        top_layout.toggle(null);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("定制");

        list.setLayoutManager(new LinearLayoutManager(super.activity));
        adapter = new MrAdapter(super.activity);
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
        chooseCityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                top_layout.toggle(null);
            }
        });
        chooseSexPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                top_layout.toggle(null);
            }
        });
        chooseYyPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                top_layout.toggle(null);
            }
        });
        top_layout.setItems(new String[]{"地区", "语言", "性别"});
        top_layout.setOnItemClickListener(new ViewA.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    chooseCityPop.showAsDropDown(the_line);
                } else if (position == 1) {
                    chooseYyPw.showAsDropDown(the_line);
                } else {
                    chooseSexPw.showAsDropDown(the_line);
                }
            }
        });

    }
    @Event(type = View.OnClickListener.class, value = R.id.right_tv)
    private void right_tv(View v){
        toActivity(DzActivity.class);
    }

    private void initPopWindow() {
        chooseCityPop = new PwChooseCity(super.activity);
        chooseSexPw = new PwChooseOne(super.activity);
        chooseYyPw = new PwChooseOne(super.activity);
        chooseSexPw.setData(getSexData());
        chooseYyPw.setData(getYyData());


        chooseCityPop.setOnCountryItemClickListener(new PwChooseCity.IOnItemClickListener() {
            @Override
            public void onItemClick(int position, final CityData countryData, CityData provinceData, CityData cityData) {

                if (position == 0) {
                    chooseedCity = "";
                    country = "";
                    province = "";
                    list.refresh();
                } else {
                    final String type = countryData.getType();
                    if ("city".equals(type)) {
                        country = countryData.getName();
                        province = countryData.getName();
                        chooseedCity = countryData.getName();
                        chooseCityPop.dismiss();
                        list.refresh();
                    }
                }

            }


        });

        chooseCityPop.setOnProvincItemClickListener(new PwChooseCity.IOnItemClickListener() {
            @Override
            public void onItemClick(int position, CityData countryData, CityData provinceData, CityData cityData) {
                country = countryData.getName();
                if (position == 0) {
                    province = "";
                    chooseedCity = "";
                    list.refresh();
                } else {
                    final String type = provinceData.getType();
                    if ("city".equals(type)) {
                        province = provinceData.getName();
                        chooseedCity = provinceData.getName();
                        chooseCityPop.dismiss();
                        list.refresh();
                    }
                }
            }
        });
        chooseCityPop.setOnCityItemClickListener(new PwChooseCity.IOnItemClickListener() {
            @Override
            public void onItemClick(int position, CityData countryData, CityData provinceData, CityData cityData) {
                country = countryData.getName();
                province = provinceData.getName();
                if (position == 0) {
                    chooseedCity = "";
                } else {
                    chooseedCity = cityData.getName();
                }
                list.refresh();
            }
        });
        chooseSexPw.setOnItemClickListener(new PwChooseOne.IOnItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                //0 全部 1男 2 女
                chooseedSex = position;
                list.refresh();
            }
        });
        chooseYyPw.setOnItemClickListener(new PwChooseOne.IOnItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if ("全部".equals(content)) {
                    chooseedYy = "";
                } else {
                    chooseedYy = content;
                }
                list.refresh();
            }
        });


    }

    private ArrayList getYyData() {
        ArrayList list = new ArrayList();
        list.add("全部");
        list.add("粤语");
        list.add("普通话");
        list.add("英语");
        list.add("日语");
        list.add("韩语");
        list.add("泰语");
        list.add("法语");
        list.add("西班牙语");
        list.add("意大利语");
        list.add("葡萄牙语");
        return list;
    }

    private ArrayList getSexData() {
        ArrayList list = new ArrayList();
        list.add("全部");
        list.add("男");
        list.add("女");
        return list;
    }

    private String chooseedYy = "";
    private int chooseedSex = -1;

    private void initData() {
        titleTv.setText("向导");
        list.refresh();
    }

    private void load(final boolean isRefresh) {
        HttpRequests.get_guide_home_page(country, province, chooseedCity, chooseedYy, chooseedSex, list.getPage(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    List<Guide> gs = JSON.parseArray(result.getGuides(), Guide.class);
                    if (isRefresh) {
                        adapter.setData(gs);
                    } else {
                        adapter.appendData(gs);
                    }
                    list.setAfterSuccess();
                } else {
                    if (isRefresh) {
                        adapter.setData(null);
                    }
                }
            }

            @Override
            protected void onEnd() {
                list.setAfterFinish();
            }
        });
    }


}
