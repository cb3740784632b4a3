/*
 * Lists Booking records page by page, filtered by place (country, province, city) and date.
 * Filters are picked in a city drop-down and a date picker opened from the two-item top bar. Each
 * accepted choice stores string fields and calls list.refresh(), whose callback passes them to
 * cangraborders through load. Results replace or extend the adapter rows. A result intent with
 * key_a set triggers another refresh.
 */
package com.example.administrator.mfxd.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.DzActivity;
import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.adapter.QdAdapter;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.model.CityData;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.TimeTools;
import com.example.administrator.mfxd.view.PwChooseCity;
import com.example.administrator.mfxd.view.TimePickerView;
import com.example.administrator.mfxd.view.ViewA;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_qd)
public class QdFragment extends BaseFragment {

    @ViewInject(R.id.top_layout)
    private ViewA top_layout;
    @ViewInject(R.id.list)
    private XXRecyclerView list;
    private QdAdapter adapter;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.the_line)
    private View the_line;
    private PwChooseCity chooseCityPop;
    private TimePickerView pvTime;
    /**
     * Filter values sent with each request; all start empty and are reset to empty when a choice
     * clears them.
     */
    private String chooseedCity="";
    private String country="";
    private String province="";
    private String chooseedDate="";
    private IBaseActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.activity is already set by onAttach here. The cast throws ClassCastException if
        // the host activity does not implement IBaseActivity.
        activity= (IBaseActivity) super.activity;
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPopWindow must come before initView, which attaches a dismiss listener to
        // chooseCityPop and would otherwise hit a null field.
        initPopWindow();
        initView();
        initData();
    }

    private void initView() {
        top_layout.toggle(null);
        list.setLayoutManager(new LinearLayoutManager(super.activity));
        adapter=new QdAdapter(this);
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
        // Both popups call top_layout.toggle(null) when dismissed, the same call made once at the
        // start of initView.
        chooseCityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                top_layout.toggle(null);
            }
        });
        pvTime = new TimePickerView.Builder(super.activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the picked day as a yyyy-MM-dd string (four-digit year, two-digit month
                // and day), then reloads.
                chooseedDate = TimeTools.formatTimestamp(date.getTime(),"yyyy-MM-dd");
                list.refresh();
            }
        }, new Runnable() {
            @Override
            public void run() {//clear
                // The second callback clears the date filter, so the list reloads without a date.
                chooseedDate = "";
                list.refresh();
            }
        }).setSubCalSize(16).setSubmitColor(getResources().getColor(R.color.c_a)).setCancelColor(getResources().getColor(R.color.c_a))
                .setTitleBgColor(0xffeeeeee).setContentSize(20)
                .setTextColorCenter(Color.parseColor("#313131"))
                .setTextColorOut(Color.parseColor("#a2a6a6")).setType(com.bigkoo.pickerview.TimePickerView.Type.YEAR_MONTH_DAY).setLabel("", "", "", "", "", "").build();
        // The picker opens preset to the current date.
        pvTime.setDate(Calendar.getInstance());
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                top_layout.toggle(null);
            }
        });
        top_layout.setItems(new String[]{"目的地","出发时间"});
        top_layout.setOnItemClickListener(new ViewA.IOnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Item 0 drops the city picker below the_line; any other item opens the date
                // picker.
                if (index==0){
                    chooseCityPop.showAsDropDown(the_line);
                }else {
                    pvTime.show();
                }
            }
        });
    }

    @Event(type = View.OnClickListener.class,value = R.id.right_tv)
    private void right_tv(View v){
        toActivity(DzActivity.class);
    }

    private void initPopWindow() {
        chooseCityPop = new PwChooseCity(super.activity);
        chooseCityPop.setOnCountryItemClickListener(new PwChooseCity.IOnItemClickListener() {
            @Override
            public void onItemClick(int which, CityData country, CityData province, CityData city) {
                // which 0 clears all three place filters and reloads while the popup stays open.
                // Otherwise only an entry of type city is taken: its name fills country, province
                // and city alike before the popup closes. Other entries change nothing here.
                if (which == 0) {
                    chooseedCity = "";
                    QdFragment.this.country = "";
                    QdFragment.this.province = "";
                    list.refresh();
                } else {
                    if ("city".equals(country.getType())) {
                        QdFragment.this.country = country.getName();
                        QdFragment.this.province = country.getName();
                        chooseedCity = country.getName();
                        chooseCityPop.dismiss();
                        list.refresh();
                    }
                }
            }
        });
        chooseCityPop.setOnProvincItemClickListener(new PwChooseCity.IOnItemClickListener() {
            @Override
            public void onItemClick(int which, CityData country, CityData province, CityData city) {
                // The country is always taken from the click, even when which is 0 and province
                // and city are cleared. A province entry of type city fills both province and city
                // with its name.
                QdFragment.this.country = country.getName();
                if (which == 0) {
                    QdFragment.this.province = "";
                    chooseedCity = "";
                    list.refresh();
                } else {
                    if ("city".equals(province.getType())) {
                        QdFragment.this.province = province.getName();
                        chooseedCity = province.getName();
                        chooseCityPop.dismiss();
                        list.refresh();
                    }
                }
            }
        });
        chooseCityPop.setOnCityItemClickListener(new PwChooseCity.IOnItemClickListener() {
            @Override
            public void onItemClick(int which, CityData country, CityData province, CityData city) {
                // A city click sets country and province from its parents and either clears the
                // city (which 0) or takes its name. The popup is not dismissed here.
                QdFragment.this.country = country.getName();
                QdFragment.this.province = province.getName();
                if (which == 0) {
                    chooseedCity = "";
                } else {
                    chooseedCity = city.getName();
                }
                list.refresh();
            }
        });
    }

    private void initData(){
        titleTv.setText("抢单");
        list.refresh();
    }

    private void load(final boolean isRefresh){
        // All four filters go out as strings, empty when unset, with the list's current page.
        HttpRequests.cangraborders(country, province, chooseedCity, chooseedDate, list.getPage(), new HttpCommonCallback(){
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()){
                    List<Booking> list= JSON.parseArray(result.getBookings(),Booking.class);
                    if (isRefresh){
                        adapter.setData(list);
                    }else {
                        adapter.appendData(list);
                    }
                    QdFragment.this.list.setAfterSuccess();
                }else {
                    // On a failed refresh the rows are cleared, so results for earlier filters do
                    // not stay; a failed load-more keeps what is shown. setAfterSuccess runs only
                    // on success.
                    if (isRefresh){
                        adapter.setData(null);
                    }
                }

            }

            @Override
            protected void onEnd() {
                QdFragment.this.list.setAfterFinish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the default request code with a non-null result intent whose key_a
        // extra is true; a missing extra counts as false.
        if (requestCode==DEFAULT_REQUEST_CODE && data!=null){
            if (data.getBooleanExtra("key_a",false)){
                list.refresh();
            }
        }
    }
}
