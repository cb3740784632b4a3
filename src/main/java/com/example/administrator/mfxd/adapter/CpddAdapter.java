/*
 * Shows a list of Booking rows, each with a number, a state label, buyer contact details, price,
 * remark and a thumbnail. The row's buttons act on the clicked Booking: confirming a trip or
 * opening a review screen, editing the price, opening a private chat with the client, and opening
 * order details or a profile. The adapter must be built from a CpddActivity, because clicks call
 * its progress, navigation and list-refresh methods. setData replaces the rows and appendData adds
 * to them; each change redraws the whole list.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.CpddActivity;
import com.example.administrator.mfxd.activity.DdxqForCpActivity;
import com.example.administrator.mfxd.activity.EditActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.PjddActivity;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Each click handler reads data at the holder's adapter position minus one, while binding reads
 * data at the plain position.
 */
public class CpddAdapter extends RecyclerView.Adapter<CpddAdapter.ItemHolder> {
    private List<Booking> data = new ArrayList<>();
    /**
     * Owns the progress dialog, screen navigation and the two lists refreshed after a
     * confirmation.
     */
    private CpddActivity activity;

    public CpddAdapter(Context context){
        // Any context that is not a CpddActivity throws ClassCastException here.
        activity = (CpddActivity) context;
    }

    /**
     * The caller's list becomes the backing store, so a later appendData adds to that same list
     * object. A null list becomes an empty one.
     */
    public void setData(List list){
        data = list == null ? new ArrayList<Booking>() : list;
        notifyDataSetChanged();
    }
    /**
     * A null list is ignored and triggers no redraw.
     */
    public void appendData(List<Booking> list){
        if(list != null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent, without attaching, keeps the item root's layout_*
        // attributes.
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_cpdd, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.adapterItemData(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        private TextView ddbh, zt, title_tv, name_tv, tel_tv, price_tv, remark_tv;
        private ImageView tx;
        private Button left_bt, right_bt, yk_bt;
        private View remark_layout;
        public ItemHolder(View item) {
            super(item);

            ddbh = (TextView) item.findViewById(R.id.ddbh);

            tx = (ImageView) item.findViewById(R.id.tx);

            zt = (TextView) item.findViewById(R.id.zt);

            title_tv = (TextView) item.findViewById(R.id.title_tv);

            name_tv = (TextView) item.findViewById(R.id.name_tv);

            tel_tv = (TextView) item.findViewById(R.id.tel_tv);

            price_tv = (TextView) item.findViewById(R.id.price_tv);

            remark_layout = item.findViewById(R.id.remark_layout);
            remark_tv = (TextView) item.findViewById(R.id.remark_tv);

            left_bt = (Button) item.findViewById(R.id.left_bt);

            right_bt = (Button) item.findViewById(R.id.right_bt);

            yk_bt = (Button) item.findViewById(R.id.yk_bt);
            // setState hides this button again on every bind, except for state 7.
            yk_bt.setVisibility(View.GONE);
            yk_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the offset of one, adapter position 3 reads data index 2.
                    int p = getAdapterPosition() - 1;
                    Booking booking = data.get(p);
                    // State 7 sends a confirmation request and state 8 opens the review screen;
                    // clicks in any other state do nothing.
                    if(booking.getState() == 7) {//确认游览
                        // Progress is hidden again in onSuccess, before the result is checked.
                        activity.showProgress();
                        HttpRequests.product_confirmtravel(booking.getBooking_id(), new HttpCommonCallback() {
                            @Override
                            public void onSuccess(HttpResponse result) {
                                activity.hideProgress();
                                if(result.isSuccess()){
                                    // Only the button label changes here; the Booking's state is
                                    // not updated in this list, so the two refreshed lists supply
                                    // the new state.
                                    yk_bt.setText("评价");
                                    activity.getList_a().refresh();
                                    activity.getList_c().refresh();
                                }
                                // The server message is shown on success and on failure alike.
                                MToast.show(result.getMessage());
                            }
                        });
                    } else if(booking.getState() == 8) {//去评价
                        Intent intent = new Intent();
                        // The booking id, guide id, guide nickname and avatar go to the review
                        // screen, with key_e set to true.
                        intent.putExtra("key_a", data.get(p).getBooking_id());
                        intent.putExtra("key_b", data.get(p).getGuide_id());
                        intent.putExtra("key_c", data.get(p).getNickname());
                        intent.putExtra("key_d", data.get(p).getAvatar());
                        intent.putExtra("key_e", true);
                        activity.toActivity(PjddActivity.class, intent);
                    }
                }
            });
            left_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition() - 1;
                    Booking booking = data.get(p);
                    Intent intent = new Intent();
                    intent.putExtra("key_title", "编辑价格");
                    // The edit screen opens with the current price and a numeric input type; the
                    // booking id is sent as a string so the result can be matched to this booking.
                    intent.putExtra("key_result", booking.getPrice());
                    intent.putExtra("key_a", EditActivity.KEY_INPUT_TYPE_NUM);
                    intent.putExtra("key_string_data_bag", booking.getBooking_id() + "");
                    // The activity receives the edited value in its own result handling.
                    activity.toActivityForResult(EditActivity.class, intent);
                }
            });
            right_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition() - 1;
                    Booking booking = data.get(p);
                    // The chat opens only when RongIM returns an instance; the client id is
                    // converted to a string for the target id, and the contact name is used as the
                    // title.
                    if (RongIM.getInstance() != null) {
                        if(booking != null) {
                            RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE, booking.getClient_id() + "", booking.getContact_name());
                        }
                    }
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens order details with the booking id and the buyer's user id.
                    int p = getAdapterPosition() - 1;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", data.get(p).getBooking_id());
                    intent.putExtra("key_b", data.get(p).getUser_id());
                    activity.toActivity(DdxqForCpActivity.class, intent);
                }
            });
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition() - 1;
                    Intent intent = new Intent();
                    // Opens the buyer's profile using the user id and identity id.
                    intent.putExtra("key_a", data.get(p).getUser_id());
                    intent.putExtra("key_b", data.get(p).getIdentity_id());
                    activity.toActivity(GrzyActivity.class, intent);
                }
            });
        }

        /**
         * Maps a state code to a label and colour; states 9 and the default use orange #ffaf3d,
         * all others gray #a2a6a6.
         */
        private void setState(int state) {
            // Hiding the button first stops a recycled holder from showing the button that
            // belonged to a previous state-7 row.
            yk_bt.setVisibility(View.GONE);
            String text = "", color = "";
            switch (state) {
                case 1:
                    text="待服务";
                    color="#a2a6a6";
                    break;
                case 3:
                    text="待付款";
                    color="#a2a6a6";
                    break;
                case 4:
                    text="待出游";
                    color="#a2a6a6";
                    break;
                case 5:
                    text="出游中";
                    color="#a2a6a6";
                    break;
                case 6:
                    text="已取消";
                    color="#a2a6a6";
                    break;
                case 7:
                    yk_bt.setVisibility(View.VISIBLE);
                    text="待确认";
                    color="#a2a6a6";
                    break;
                case 8:
                    yk_bt.setVisibility(View.GONE);
                    text="待评价";
                    color="#a2a6a6";
                    break;
                case 9:
                    text="已完成";
                    color="#ffaf3d";
                    break;
                // Covers every unlisted code, so state 2, 0 or 10 all show 已过期 in orange.
                default:
                    text="已过期";
                    color="#ffaf3d";
            }
            zt.setText(text);
            zt.setTextColor(Color.parseColor(color));
        }

        public void adapterItemData(int position) {
            Booking booking = data.get(position);
            ddbh.setText("订单编号:" + booking.getBooking_number());
            setState(booking.getState());
            title_tv.setText(booking.getProduct_name());
            name_tv.setText("买家姓名：" + booking.getContact_name());
            tel_tv.setText("买家电话：" + booking.getContact_phone());
            price_tv.setText("￥ " + booking.getPrice());
            remark_tv.setText(booking.getNote());
            // The price stays editable only up to state 3; for example state 3 shows 修改价格 enabled,
            // while state 4 shows 已付款 disabled.
            if(booking.getState() > 3) {
                left_bt.setText("已付款");
                left_bt.setEnabled(false);
            } else {
                left_bt.setText("修改价格");
                left_bt.setEnabled(true);
            }
            // Only the first comma-separated URL is loaded. An empty field clears the image, so a
            // recycled holder shows no other row's picture.
            if(!TextUtils.isEmpty(booking.getImages1_urls())) {
                String[] pics = booking.getImages1_urls().split(",");
                if (pics != null && pics.length > 0) {
                    Img.load(tx, pics[0]);
                }
            } else {
                tx.setImageDrawable(null);
            }
        }
    }
}
