/*
 * Shows the detail of one product order and starts payment for it. The order id comes from the
 * intent extra "key_a", and load fetches the order and fills the timeline, buyer, price, note and
 * first image. Pressing pay_bt hands the booking number to PayHelper and disables the button. A
 * local broadcast on "wx_pay_result_action" then decides the next step: a true result reloads the
 * order, and anything else re-enables the button. The receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.example.administrator.mfxd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.helper.PayHelper;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.wrbug.timeline.TimeLineView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ddxq_cp)
public class DdxqForCpActivity extends BaseActivity{

    /**
     * Set from the intent in initData; the payment receiver reuses it to reload the order.
     */
    private int booking_id;
    /**
     * Null until load succeeds; onClick checks it before paying.
     */
    private Booking booking;
    @ViewInject(R.id.timeLineView3)
    private TimeLineView timeLineView3;
    @ViewInject(R.id.ddbh)
    private TextView ddbh;
    @ViewInject(R.id.pay_bt)
    private Button pay_bt;
    @ViewInject(R.id.title_tv1)
    private TextView title_tv1;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.tel_tv)
    private TextView tel_tv;
    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    @ViewInject(R.id.remark_tv)
    private TextView remark_tv;
    @ViewInject(R.id.tx)
    private ImageView tx;

    /**
     * Timeline labels whose list order setData passes with booking.getState().
     */
    private List<String> states = new ArrayList<>();

    /**
     * Created at the end of onCreate; it is used only when pay_bt is clicked.
     */
    private PayHelper payHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("订单详情");

        initView();

        initData();

        // Registered here and unregistered in onDestroy, so results arrive only while this
        // activity exists.
        initReceiver();

        payHelper = new PayHelper();
    }

    private void initView(){

        // Routes pay_bt clicks to this activity's onClick.
        getView(R.id.pay_bt).setOnClickListener(this);
    }

    private void initData() {
        // A missing extra gives -1, and load is still called with it.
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
            case R.id.pay_bt:
                // Nothing to pay until the order detail has loaded.
                if (booking == null) break;
                // Payment starts from the booking number of the loaded order.
                payHelper.pay(booking.getBooking_number());
                // The button stays disabled until the receiver gets a failure result; a success
                // reloads the order instead.
                getView(R.id.pay_bt).setEnabled(false);
                break;
        }
    }

    private void setData(Booking booking) {
        // The parsed booking may be null, and in that case every field keeps its current text.
        if(booking != null){
            timeLineView3.setPointStrings(states,booking.getState());

            ddbh.setText("订单编号：" + booking.getBooking_number());
            title_tv1.setText("产品名称：" + booking.getProduct_name());
            name_tv.setText("买家姓名：" + booking.getContact_name());
            tel_tv.setText("买家电话：" + booking.getContact_phone());
            price_tv.setText("￥ " + booking.getPrice());
            remark_tv.setText(booking.getNote());

            // Images1_urls is a comma-separated list; only the first entry is shown, so "u1,u2"
            // loads u1 into tx.
            if(!TextUtils.isEmpty(booking.getImages1_urls())) {
                String urls1[] = booking.getImages1_urls().split(",");

                if (urls1 != null && urls1.length > 0) {
                    Img.load(tx, urls1[0]);
                }
            }
        }

    }

    private void load(int booking_id){
        showProgress();
        HttpRequests.product_order_detail(booking_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // 主体
                booking = JSON.parseObject(result.getProductbooking(),Booking.class);
                setData(booking);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("加载失败");
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the progress dialog from load is always closed.
                super.onFinished();
                hideProgress();
            }
        });
    }

    /** 接收微信支付结果的本地广播 */
    private BroadcastReceiver receiver = null;
    private void initReceiver(){
        // The receiver object is built only once, even if initReceiver ran again.
        if(receiver == null){
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The default is false, so an intent without the extra is treated as a failed
                    // payment.
                    boolean flag = intent.getBooleanExtra("key_a",false);
                    if(flag){
                        // Reloading refreshes the timeline state after a successful payment.
                        load(booking_id);
                    }else{
                        getView(R.id.pay_bt).setEnabled(true);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_pay_result_action");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // LocalBroadcastManager only delivers intents sent inside this app's process.
        manager.registerReceiver(receiver,filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            manager.unregisterReceiver(receiver);
        }
    }
}
