/*
 * Shows the offers on an order, one row per Bookinggrab, with avatar, nickname, price and a deal
 * button. Tapping the button on an undecided offer calls DdxqActivity.submit with that offer's id.
 * After the activity reports the accepted offer through refreshQD, every row becomes either
 * accepted or declined, and the buttons stop responding.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.DdxqActivity;
import com.example.administrator.mfxd.model.Bookinggrab;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class DdxqItemAdapter extends RecyclerView.Adapter<DdxqItemAdapter.ItemHolder> {
    private List<Bookinggrab> data = new ArrayList<>();
    /**
     * Must be a DdxqActivity, because clicks call its submit method.
     */
    private DdxqActivity context;
    private String booking_number;

    public DdxqItemAdapter(Context context){
        this.context=(DdxqActivity)context;
    }

    /**
     * The caller's list is stored as is, so getData returns that same object. A null list becomes
     * an empty one.
     */
    public void setData(List<Bookinggrab> list, String booking_number){
        data = list == null ? new ArrayList<Bookinggrab>() : list;
        this.booking_number = booking_number;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Bookinggrab> getData() {
        return data;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_m,parent,false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.adapterItemData(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Marks the matching offer as accepted (1) and every other offer as declined (2). For example,
     * with ids 5, 8, 9 and userId 8, the statuses become 2, 1, 2. If no id matches, every offer
     * ends up as 2.
     */
    public void refreshQD(int userId) {
        for (int i = 0; i < data.size(); i++) {
            Bookinggrab bookinggrab = data.get(i);
            if (userId == bookinggrab.getId()) {
                bookinggrab.setStatus(1);
            } else {
                bookinggrab.setStatus(2);
            }
        }
        notifyDataSetChanged();
    }

    class ItemHolder extends RecyclerView.ViewHolder{

        private ImageView tx;
        private TextView title;
        private TextView bj;
        private TextView cj;
        public ItemHolder(View item) {
            super(item);
            tx = (ImageView) item.findViewById(R.id.tx);
            title = (TextView) item.findViewById(R.id.title);
            bj = (TextView) item.findViewById(R.id.bj);
            cj = (TextView) item.findViewById(R.id.cj);
            cj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike CpddAdapter, this uses the adapter position directly, with no offset.
                    Bookinggrab b = data.get(getAdapterPosition());
                    // After refreshQD has set every status to 1 or 2, clicks do nothing, so submit
                    // can only fire while the offer is still open.
                    if(b.getStatus() == 1 || b.getStatus() == 2) {
                        return;
                    }
                    context.submit(b.getId());
                }
            });
        }
        /**
         * 1 shows 已成交 in the app colour, 2 shows 已谢绝 in gray, and any other status shows an active
         * 成交 button with its drawable background.
         */
        private void setBottonState(int status) {
            if(status == 1) {
                cj.setText("已成交");
                cj.setBackgroundColor(context.getResources().getColor(R.color.comm_color));
            } else if(status == 2) {
                cj.setText("已谢绝");
                cj.setBackgroundColor(Color.parseColor("#a2a6a6"));
            } else {
                cj.setText("成交");
                cj.setBackgroundResource(R.drawable.bt_b_bg);
            }
        }
        public void adapterItemData(int position) {
            Bookinggrab b = data.get(position);
            Img.loadC(tx, b.getAvatar(), R.mipmap.icon_ag);
            title.setText(b.getNickname());
            bj.setText("￥ " + b.getPrice());
            setBottonState(b.getStatus());
        }
    }
}
