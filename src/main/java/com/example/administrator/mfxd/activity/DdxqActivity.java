/*
 * Shows the detail of one booking and lets the user accept one of its grabs and then pay. The
 * booking id comes from the intent extra "key_a", and load fetches the booking and its grab list.
 * The booking fills the timeline and text fields, and the grabs go to a horizontal adapter. submit
 * posts the chosen grab for this booking and, on success, reveals the zf button. Clicking zf asks
 * the server for payment parameters and sends them through the shared WeChat API object. The
 * booking field is set only when load succeeds, and onClick reads it.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.DdxqItemAdapter;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.model.Bookinggrab;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.MyTagView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.wrbug.timeline.TimeLineView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ddxq)
public class DdxqActivity extends BaseActivity{

    /**
     * Read once in initData, with -1 when the extra is absent; submit also sends it with each grab
     * deal.
     */
    private int booking_id;
    /**
     * Assigned from the parsed response in load; pay uses its booking number.
     */
    private Booking booking;
    @ViewInject(R.id.timeLineView3)
    private TimeLineView timeLineView3;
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
    @ViewInject(R.id.zf)
    private TextView zf;
    @ViewInject(R.id.list)
    private RecyclerView list;
    private DdxqItemAdapter adapter;
    @ViewInject(R.id.dyyq)
    private TextView dyyq;

    /**
     * Ordered timeline labels; setData passes this whole list together with booking.getState() to
     * the timeline view.
     */
    private List<String> states = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because the @ViewInject fields are null until then.
        x.view().inject(this);
        setTitle("订单详情");

        initView();

        initData();
    }

    private void initView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the grab entries scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(linearLayoutManager);
        adapter = new DdxqItemAdapter(this);
        list.setAdapter(adapter);

        // Routes zf clicks to this activity's onClick.
        zf.setOnClickListener(this);
    }

    private void initData(){
        // A missing extra gives -1, and load is still called with that value.
        booking_id = getIntent().getIntExtra("key_a",-1);

        load(booking_id);

        // 待服务，抢单中 待支付 待出游 出游中 失效 待确认 待评价 已完成

        states.add("待服务");
        states.add("抢单中");
        states.add("待付款");
        states.add("待出游");
        states.add("出游中");
        states.add("已失效");
        states.add("待确认");
        states.add("待评价");
        states.add("已完成");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.zf:
                // The number comes from the booking that load stored.
                pay(booking.getBooking_number());
                break;
        }
    }

    private void setData(Booking booking) {
        timeLineView3.setPointStrings(states,booking.getState());

        ddbh.setText("订单编号：" + booking.getBooking_number());
        cfd.setText("出发地：" + booking.getFrom_location());
        mdd.setText("目的地：" + booking.getTo_location());
        rq.setText("日期：" + booking.getFrom_date() + " - " + booking.getTo_date());
        // tag_info is a comma-separated string that getData turns into one tag per entry.
        tags.setTags(getData(booking.getTag_info()));

        if(booking.getState() == 3){

        }

        // The pay button is hidden on every load; only a successful submit shows it again.
        zf.setVisibility(View.GONE);
        dyyq.setText("导游要求：" + booking.getRemark());
    }

    /**
     * Splits on commas and keeps entries in order; null or empty input gives an empty list. For
     * example, "a,b," yields [a, b] because String.split drops trailing empty parts, while ",a"
     * yields ["", a].
     */
    public ArrayList<String> getData(String str) {
        ArrayList<String> tags = new ArrayList<>();
        if(!TextUtils.isEmpty(str)) {
            String[] labels = str.split(",");
            for (int i = 0; i < labels.length; i++) {
                tags.add(labels[i]);
            }
        }
        return tags;
    }

    private void load(int booking_id){
        showProgress();
        HttpRequests.order_detail(booking_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // 主体
                booking = JSON.parseObject(result.getBooking(),Booking.class);
                // setData runs before the adapter is filled, so the header shows even if the grab
                // array is empty.
                setData(booking);

                // 抢单信息
                 List<Bookinggrab> bookinggrabs= JSON.parseArray(result.getBookinggrabs(),Bookinggrab.class);
                // The adapter also gets the booking number along with the grabs.
                adapter.setData(bookinggrabs,booking.getBooking_number());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("加载失败");
            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error here, so every showProgress from load
                // is paired with this hideProgress.
                super.onFinished();
                hideProgress();
            }
        });
    }
    /**
     * Sends the deal for this activity's booking_id and the given grab_id, with a progress dialog
     * shown until onFinished.
     */
    public void submit(int grab_id){
        showProgress();
        HttpRequests.ordergrabdeal(booking_id, grab_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // The server message is shown whether or not the deal succeeded.
                MToast.show(result.getMessage());
                if(result.isSuccess()){
                    // Only on success are the adapter's grab entries refreshed for grab_id and the
                    // pay button made visible.
                    adapter.refreshQD(grab_id);

                    zf.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("成交失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideProgress();
            }
        });
    }

    private void pay(String order_no){
        HttpRequests.wxpay(order_no, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if(result.isSuccess()){
                    try {
                        // The key names must match exactly: appid, partnerid, prepayid, package,
                        // noncestr, timestamp, sign. Any missing key throws, and the catch below
                        // shows "支付失败".
                        JSONObject json = new JSONObject(result.getObject());
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.packageValue = json.getString("package");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.sign = json.getString("sign");

                        // Hands the filled request to the shared API from GlobalDatas; the payment
                        // outcome is not handled in this class.
                        GlobalDatas.getWx_api().sendReq(req);

                    } catch (Exception e) {
                        e.printStackTrace();
                        MToast.show("支付失败");
                    }
                }else{
                    // On a failed response, no request is sent and only the server message
                    // appears.
                    MToast.show(result.getMessage());
                }
            }
        });
    }
}
