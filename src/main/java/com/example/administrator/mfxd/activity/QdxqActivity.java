/*
 * Shows one booking that can be grabbed, identified by the id passed under key_a. load fetches the
 * booking, its remaining time and the current grab as JSON; showData fills the views and picks the
 * bottom button's mode. If a grab exists, the button reads 修改订单 and opens XgddActivity with grab
 * and booking fields. Otherwise it reads 抢单 while fewer than 5 grabs exist, and a successful
 * graborder returns RESULT_OK with key_a set to true. The chat button opens a private RongIM
 * conversation with the booking's client.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.model.Grab;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.MyTagView;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * output参数
 * 抢单成功则返回
 */

@ContentView(R.layout.activity_qdxq)
public class QdxqActivity extends BaseActivity {
    @ViewInject(R.id.bottom)
    private LinearLayout bottom;
    @ViewInject(R.id.cfd)
    private TextView departureTv;//出发地
    @ViewInject(R.id.mdd)
    private TextView destinationTv;
    @ViewInject(R.id.dyyq)
    private TextView guideRequireTv;
    @ViewInject(R.id.me)
    private TextView remainTv;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.num)
    private TextView num;
    @ViewInject(R.id.sysj)
    private TextView remainTimeTv;
    @ViewInject(R.id.rq)
    private TextView dateTv;
    @ViewInject(R.id.qd)
    private TextView grabBtn;
    @ViewInject(R.id.tx_iv)
    private ImageView tx_iv;
    @ViewInject(R.id.tags)
    private MyTagView tags;

    /**
     * Stays -1 when the caller passed no id.
     */
    private int booking_id = -1;
    /**
     * Parsed from grabStr only inside showData, so onGrabClick reads it only after load has
     * succeeded and grabStr is non-empty.
     */
    private Grab grab;
    /**
     * Raw grab JSON from the detail response; when it is non-empty, the button switches to edit
     * mode instead of grabbing.
     */
    private String grabStr;
    /**
     * Null until load succeeds; both click handlers check it, so taps before the data arrives do
     * nothing.
     */
    private Booking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("抢单详情");
        initView();
        initData();
    }

    private void initView() {
    }

    private void initData() {
        booking_id = getIntent().getIntExtra("key_a", -1);

        load();
    }

    /**
     * Splits the comma-separated tags; null or empty input gives an empty list, and "a,b," gives
     * [a, b] because String.split drops trailing empty strings.
     */
    public ArrayList<String> getData(String label) {
        ArrayList<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(label)) {
            String[] split = label.split(",");
            for (int i = 0; i < split.length; i++) {
                tags.add(split[i]);
            }
        }
        return tags;
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.chat,
    })
    private void onChatClick(View v) {
        // Needs both a RongIM instance and a loaded booking; the client id is passed as a string
        // target with the nickname as title.
        if (null != RongIM.getInstance() && null != booking) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, String.valueOf(booking.getClient_id()), booking.getNickname());
        }
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.qd,
    })
    private void onGrabClick(View v) {
        if (null != booking) {
            // A non-empty grabStr means grab was parsed in showData, so its id, price and other
            // price can be forwarded with the booking's places and dates.
            if (!TextUtils.isEmpty(grabStr)) {
                Intent intent = new Intent();
                intent.putExtra("key_a", grab.getId());
                intent.putExtra("key_b", grab.getBooking_id());
                intent.putExtra("key_c", booking.getFrom_location());
                intent.putExtra("key_d", booking.getTo_location());
                intent.putExtra("key_e", booking.getFrom_date());
                intent.putExtra("key_f", booking.getTo_date());
                intent.putExtra("key_g", grab.getPrice());
                intent.putExtra("key_h", grab.getOther_price());

                toActivity(XgddActivity.class, intent);
            } else {
                // Uses the same limit of 5 as showData; at 5 or more the bottom bar is already
                // hidden.
                if (booking.getRob_count() < 5) {
                    graborder(booking.getBooking_id());
                }
            }
        }
    }

    /**
     * 显示数据
     */
    private void showData(Booking booking, String remain) {
        Img.loadC(tx_iv, booking.getAvatar());
        remainTimeTv.setText(remain);

        name.setText(booking.getNickname());
        // Shows the current grab count as plain text.
        num.setText(String.valueOf(booking.getRob_count()));
        remainTv.setText("仅剩" + booking.getRemain_nums() + "个抢单名额");
        departureTv.setText("出发地：" + booking.getFrom_location());
        destinationTv.setText("目的地：" + booking.getTo_location());
        dateTv.setText("日期：" + booking.getFrom_date() + " - " + booking.getTo_date());
        tags.setTags(getData(booking.getTag_info()));

        guideRequireTv.setText("导游要求：" + booking.getRemark());

        bottom.setVisibility(View.VISIBLE);
        // The edit mode is chosen before the count check, so an existing grab keeps the bar
        // visible even at 5 or more grabs.
        if (!TextUtils.isEmpty(grabStr)) {
            grabBtn.setText("修改订单");
            grabBtn.setBackgroundColor(Color.parseColor("#3EAEFF"));

            grab = JSON.parseObject(grabStr, Grab.class);
        } else {
            // For example, a count of 4 shows the 抢单 button and a count of 5 hides the whole
            // bottom bar.
            if (booking.getRob_count() < 5) {
                grabBtn.setText("抢单");
                grabBtn.setBackgroundColor(getResources().getColor(R.color.comm_color));
            } else {
                bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载数据
     */
    private void load() {
        showProgress();
        HttpRequests.graborder_detail(booking_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // On a failed result nothing is parsed or shown, and booking stays null.
                if (result.isSuccess()) {
                    booking = JSON.parseObject(result.getBooking(), Booking.class);
                    String remain = result.getRemain();
                    grabStr = result.getGrab();

                    showData(booking, remain);
                }
            }

            @Override
            protected void onEnd() {
                // Progress is hidden here whether the request succeeded or not.
                hideProgress();
            }
        });
    }

    /**
     * 抢单
     */
    private void graborder(int booking_id) {
        // No progress is shown and no error handler is overridden here; only the result message is
        // reported.
        HttpRequests.graborder(booking_id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    Intent intent = new Intent();
                    // key_a set to true is the result the class comment describes for a successful
                    // grab.
                    intent.putExtra("key_a", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                // The message is shown after finish() on success as well as on failure.
                MToast.show(result.getMessage());
            }
        });
    }
}
