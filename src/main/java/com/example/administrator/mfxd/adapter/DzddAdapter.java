/*
 * Lists bookings in a RecyclerView, showing each one's order number, status label, author, route,
 * dates and price, with an action button for bookings awaiting confirmation or review. The
 * holder's click listeners read the booking at getAdapterPosition() minus one from the shared data
 * list and either call the server or open another screen through the owning DzddActivity.
 * Confirming a trip asks that activity to refresh its first list rather than changing data here.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.DdxqActivity;
import com.example.administrator.mfxd.activity.DzddActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.PjddActivity;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class DzddAdapter extends RecyclerView.Adapter<DzddAdapter.ItemHolder> {

    private DzddActivity activity;
    private List<Booking> data = new ArrayList<>();
    public DzddAdapter(Context context) {
        // Any Context that is not a DzddActivity makes this cast throw ClassCastException.
        this.activity = (DzddActivity) context;
    }

    /**
     * Stores the caller's list as-is, not a copy. A null list becomes an empty one.
     */
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list setData stored, which may be the caller's own list; a null argument changes
     * nothing.
     */
    public void appendData(List<Booking> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_b, parent, false));
    }

    @Override
    public void onBindViewHolder(DzddAdapter.ItemHolder holder, int position) {
        holder.adapterItemData(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView ddbh; //订单编号
        private ImageView tx; //头像
        private TextView zt; //状态
        private TextView title; //标题
        private TextView time; //发布时间
        private TextView zxbj; //最新报价
        private TextView button; //确认/评价按钮
        private ItemA dd; //地点组件
        private ItemA sj; //时间组件

        public ItemHolder(View itemView) {
            super(itemView);

            ddbh = (TextView) itemView.findViewById(R.id.ddbh);
            tx = (ImageView) itemView.findViewById(R.id.tx);
            zt = (TextView) itemView.findViewById(R.id.zt);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            zxbj = (TextView) itemView.findViewById(R.id.zxbj);
            button = (TextView) itemView.findViewById(R.id.button);
            dd = (ItemA) itemView.findViewById(R.id.dd);
            sj = (ItemA) itemView.findViewById(R.id.sj);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on adapter position 1 acts on data.get(0). Only states 7 and 8 do
                    // anything, the two states in which setState shows this button.
                    final int position = getAdapterPosition() - 1;
                    final Booking booking = data.get(position);
                    if(booking.getState() == 7) {
                        activity.showProgress();
                        // Confirms the trip on the server; on a successful result the button
                        // switches to the review label and the activity's first list is refreshed,
                        // and the server's message is shown either way.
                        HttpRequests.booking_confirmtravel(booking.getBooking_id(), new HttpCommonCallback() {
                            @Override
                            public void onSuccess(HttpResponse result) {
                                activity.hideProgress();
                                if(result.isSuccess()) {
                                    button.setText("评价");
                                    activity.getList_a().refresh();
                                }
                               MToast.show(result.getMessage());
                            }
                        });
                    } else if(booking.getState() == 8) {
                        // Opens the review screen with booking id, the other user's id, nickname
                        // and avatar under key_a to key_d.
                        Intent intent = new Intent();
                        intent.putExtra("key_a", data.get(position).getBooking_id());
                        intent.putExtra("key_b", data.get(position).getUser_id());
                        intent.putExtra("key_c", data.get(position).getNickname());
                        intent.putExtra("key_d", data.get(position).getAvatar());
                        activity.toActivity(PjddActivity.class, intent);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition() - 1;
                    Intent intent = new Intent();
                    // The booking id is sent twice, under key_comm and key_a.
                    intent.putExtra("key_comm", data.get(position).getBooking_id());
                    intent.putExtra("key_a", data.get(position).getBooking_id());
                    intent.putExtra("key_b", data.get(position).getUser_id());
                    activity.toActivity(DdxqActivity.class, intent);
                }
            });

            // Opens the author's profile with user id and identity id, as the avatar tap in
            // DtglAdapter does.
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition() - 1;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", data.get(position).getUser_id());
                    intent.putExtra("key_b", data.get(position).getIdentity_id());
                    activity.toActivity(GrzyActivity.class, intent);
                }
            });
        }

        /**
         * Maps a state code to a status label and colour and sets button visibility: the button is
         * hidden first, then shown only for 7 (confirm) and 8 (review). Codes 1 to 8 use grey; 9
         * (completed) and any unlisted code, which keeps the expired label, use orange, so state 0
         * or 10 shows expired in orange with no button.
         */
        private void setState(int type) {
            String text = "已过期";
            String color = "#ffaf3d";
            button.setVisibility(View.GONE);
            switch (type) {
                case 1:
                    text = "待服务";
                    color = "#a2a6a6"; break;
                case 2:
                    text = "抢单中";
                    color = "#a2a6a6"; break;
                case 3:
                    text = "待付款";
                    color = "#a2a6a6"; break;
                case 4:
                    text = "待出游";
                    color = "#a2a6a6"; break;
                case 5:
                    text = "出游中";
                    color = "#a2a6a6"; break;
                case 6:
                    text = "已失效";
                    color = "#a2a6a6"; break;
                case 7:
                    button.setText("确认");
                    button.setVisibility(View.VISIBLE);
                    text= "待确认";
                    color = "#a2a6a6";
                    break;
                case 8:
                    button.setText("评价");
                    button.setVisibility(View.VISIBLE);
                    text = "待评价";
                    color = "#a2a6a6";
                    break;
                case 9:
                    text = "已完成";
                    color = "#ffaf3d";
                    break;
            }
            zt.setText(text);
            zt.setTextColor(Color.parseColor(color));
        }

        private void setbutton(int type) {
            String text = "评价";
            int bg = R.drawable.bt_b_bg;
            switch (type) {
                case 1:
                    text = "评价";
                    bg = R.drawable.bt_b_bg;
                    break;
                case 2:
                    text = "咨询";
                    bg = R.drawable.bt_c_bg;
                    break;
            }
            button.setText(text);
            button.setBackgroundResource(bg);
        }

        /**
         * Reads the item at the raw position; texts use an order-number prefix, a from - to route
         * and date range, and a yuan sign before the price.
         */
        public void adapterItemData(int position) {
            Booking item = data.get(position);
            ddbh.setText("订单编号:" + item.getBooking_number());
            setState(item.getState());
            Img.loadC(tx, item.getAvatar(), R.mipmap.icon_ag);
            title.setText(item.getNickname());
            time.setText(item.getCreatetime());
            dd.setLeftText(item.getFrom_location() + " - " +item.getTo_location());
            sj.setLeftText(item.getFrom_date() + " - " + item.getTo_date());
            zxbj.setText("￥ " + item.getPrice());
        }
    }
}
