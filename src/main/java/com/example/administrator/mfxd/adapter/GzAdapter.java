/*
 * Displays a list of Attentions records as rows, each showing an avatar, a nickname and a button
 * whose background follows the record's relation value. Rows are inflated from item_f using the
 * Activity passed to the constructor. Callers fill the list through setData and grow it through
 * appendData; both rebind every row, and each holder reads its record by position from that one
 * shared list.
 */
package com.example.administrator.mfxd.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Attentions;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class GzAdapter extends RecyclerView.Adapter<GzAdapter.ItemHolder> {

    private List<Attentions> data = new ArrayList<>();
    private Activity context;

    /**
     * The context must be an Activity, since the cast here throws ClassCastException for any other
     * Context.
     */
    public GzAdapter(Context context) {
        this.context = (Activity) context;
    }

    /**
     * Keeps the caller's list itself, so later appendData calls add into that same list. It must
     * be modifiable; a null list becomes an empty one.
     */
    public void setData(List<Attentions> data) {
        this.data = data == null ? new ArrayList<Attentions>() : data;
        this.notifyDataSetChanged();
    }

    /**
     * Adds into whatever list setData last stored, so that list must accept additions; a null
     * argument is ignored and triggers no refresh.
     */
    public void appendData(List<Attentions> data) {
        if (data != null) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_f, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.adapterItemData(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView tx;
        private TextView title;
        private TextView an;

        public ItemHolder(View itemView) {
            super(itemView);
            tx = (ImageView) itemView.findViewById(R.id.tx);
            title = (TextView) itemView.findViewById(R.id.title);
            an = (TextView) itemView.findViewById(R.id.an);

            an.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        /**
         * Relation 1 and 2 each pick a background drawable; any other value leaves the background
         * the recycled view had from its previous binding.
         */
        private void refreshBt(int relation) {
            if (relation == 1) {
                an.setBackgroundResource(R.drawable.bt_e_bg);
            } else if (relation == 2) {
                an.setBackgroundResource(R.drawable.bt_b_bg);
            }
        }

        /**
         * The position indexes data directly, so it must lie between 0 and getItemCount() - 1.
         */
        public void adapterItemData(int position) {
            Attentions attentions = data.get(position);
            Img.loadC(tx, attentions.getAvatar(), R.mipmap.icon_ag);
            title.setText(attentions.getNickname());
            // 按钮显示
            refreshBt(attentions.getRelation());
        }

    }

}
