/*
 * Shows a calendar of the user's trips. Tapping a day hides the booking panel, updates the month
 * label and requests that day's booking, and a returned booking then fills and shows the panel.
 * The calendar adapter inflates or reuses each day cell and restyles it through showCurrDay, which
 * marks today and colours other days by mothFlag. The month label starts at the current month from
 * initData, and booking_id is read from the intent there.
 */
package com.example.administrator.mfxd.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarView;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.view.MyTagView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wdxc)
public class WdxcActivity extends BaseActivity {
    @ViewInject(R.id.calendarDateView)
    private CalendarDateView calendarDateView;
    @ViewInject(R.id.dd_layout)
    private LinearLayout dd_layout;
    @ViewInject(R.id.month)
    private TextView month;
    @ViewInject(R.id.ddbh)
    private TextView ddbh;
    @ViewInject(R.id.cfd)
    private TextView cfd;
    @ViewInject(R.id.mdd)
    private TextView mdd;
    @ViewInject(R.id.rq)
    private TextView rq;
    @ViewInject(R.id.tags)
    private MyTagView tags;
    @ViewInject(R.id.dyyq)
    private TextView dyyq;//导游要求
    private int booking_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("我的行程");
        initView();
        initData();
    }

    private void initView(){
        // getView reuses convertView when one is given and inflates item_s only when it is null.
        calendarDateView.setAdapter(new CaledarAdapter(){

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {

                if(convertView == null){
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_s, null);

                }
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                // Concatenating with "" passes a String. setText(int) would treat the day number
                // as a resource id.
                textView.setText(bean.day+"");
                // Styling runs on every bind, including recycled cells, because showCurrDay also
                // resets the background and colour of cells that are not today.
                showCurrDay(textView,bean);

                return convertView;
            }

        });
        //设置监听事件
        calendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view,int postion, CalendarBean bean) {
                // The panel is hidden before the request, so an earlier day's booking is not shown
                // while waiting or when the day has none.
                setData(null);
                month.setText(bean.year+"年"+bean.moth+"月");
                // Fields are joined as they are, without zero padding, so month 3 day 5 gives
                // "-3-5" after the year.
                String date=bean.year+"-"+bean.moth+"-"+bean.day;
                load(date);
            }
        });
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showCurrDay(TextView text,CalendarBean bean){
        Calendar calendar=Calendar.getInstance();
        int cY=calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is 0. Adding 1 makes it comparable with
        // bean.moth, which this comparison treats as counting from 1.
        int cM=calendar.get(Calendar.MONTH);
        cM+=1;
        int cD=calendar.get(Calendar.DAY_OF_MONTH);
        // Only a cell whose year, month and day all match today gets the filled background and
        // white text.
        if (cY==bean.year&&cM==bean.moth&&cD==bean.day){
            text.setBackgroundResource(R.drawable.bg_shape_e);
            text.setTextColor(Color.WHITE);
        }else {
            // setBackground needs API 16, which is why the JELLY_BEAN annotation is there.
            // Clearing it removes a highlight that a reused cell may still carry.
            text.setBackground(null);
            // A nonzero mothFlag draws the day in grey (0xFF9299A1), and zero draws it in dark
            // grey (0xFF313131).
            if(bean.mothFlag != 0 ){
                text.setTextColor(0xFF9299A1);
            }else{
                text.setTextColor(0xFF313131);
            }
        }
    }
    /**
     * Uses the same 1-based month as showCurrDay, so a Calendar.MONTH of 0 gives "1月".
     */
    private String getCurrentMoth(){
        Calendar calendar=Calendar.getInstance();
        int cY=calendar.get(Calendar.YEAR);
        int cM=calendar.get(Calendar.MONTH);
        cM+=1;
        return cY+"年"+cM+"月";
    }
    private void initData(){
        month.setText(getCurrentMoth());
        // The value is -1 when the intent has no "key_a" extra.
        booking_id=getIntent().getIntExtra("key_a",-1);
    }
    private void setData(Booking booking){
        // A null booking, whether passed as a reset or returned by the request, hides the panel.
        if (booking==null){
            dd_layout.setVisibility(View.GONE);
        }else {
            ddbh.setText("订单编号："+booking.getBooking_number());
            cfd.setText("出发地："+booking.getFrom_location());
            mdd.setText("目的地："+booking.getTo_location());
            rq.setText("日期："+booking.getFrom_date()+" - "+booking.getTo_date());
            ArrayList<String> datas=new ArrayList<>();
            // tag_info is split on commas into one tag per piece, so "a,b" gives two tags. An
            // empty tag_info still yields a single empty tag, because "".split(",") returns [""].
            for (String tag : booking.getTag_info().split(",")) datas.add(tag);
            tags.setTags(datas);
            dyyq.setText("导游要求："+booking.getRemark());
            dd_layout.setVisibility(View.VISIBLE);
        }
    }
    private void load(String date){
        HttpRequests.my_travels(date, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // The response's booking string is parsed with fastjson, and setData then shows it
                // or hides the panel.
                Booking booking = JSON.parseObject(result.getBooking(), Booking.class);
                setData(booking);
            }
        });
    }
}
