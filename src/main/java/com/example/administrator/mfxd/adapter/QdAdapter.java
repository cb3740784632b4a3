/*
 * Lists Booking records as rows from item_q with a rob count, a from–to route, a from–to date
 * range and comma-separated tags shown by HotTagView. Tapping a row opens QdxqActivity for a
 * result through IBaseActivity.toActivityForResult, passing the booking id under key_a. setData
 * and appendData maintain the list that both binding and the click handler read.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.activity.QdxqActivity;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.view.HotTagView;

import java.util.ArrayList;
import java.util.List;

public class QdAdapter extends RecyclerView.Adapter<QdAdapter.ItemHolder> {

    private List<Booking> data = new ArrayList<>();
    private IBaseActivity context;

    /**
     * Held only for navigation; inflation takes the parent's context, so this object does not need
     * to be a Context.
     */
    public QdAdapter(IBaseActivity context) {
        this.context = context;
    }

    public void setData(List<Booking> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Null input is ignored; otherwise the items go into the stored list, which must be
     * modifiable.
     */
    public void appendData(List<Booking> data) {
        if (data != null) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_q, parent, false));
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

        private TextView num;
        private TextView lx;
        private TextView sj;
        private TextView qd;
        private HotTagView tags;

        public ItemHolder(View itemView) {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.num);
            lx = (TextView) itemView.findViewById(R.id.lx);
            sj = (TextView) itemView.findViewById(R.id.sj);
            qd = (TextView) itemView.findViewById(R.id.qd);
            tags = (HotTagView) itemView.findViewById(R.id.tags);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The booking is read at the adapter position minus one, so tapping adapter
                    // position 2 sends the booking id of data.get(1).
                    int position = getAdapterPosition() -1;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", data.get(position).getBooking_id());
                    context.toActivityForResult(QdxqActivity.class, intent);
                }
            });

        }

        public void adapterItemData(int position) {
            Booking booking = data.get(position);
            // String.valueOf produces text for setText; if the count is an int, passing it
            // directly would pick the setText(int) overload, which treats it as a string resource
            // id.
            num.setText(String.valueOf(booking.getRob_count()));
            // Route ends and dates are joined with " - ", so "A" and "B" show as "A - B".
            lx.setText(booking.getFrom_location()+" - "+booking.getTo_location());
            sj.setText(booking.getFrom_date()+" - "+booking.getTo_date());
            tags.setTags(getData(booking.getTag_info()));
        }

        public ArrayList<String> getTData(String tag_info){
            ArrayList<String> tags = new ArrayList<>();
                tags.add(tag_info);
            return tags;
        }

        /**
         * Splits on commas as String.split does: "x,y" gives two tags and trailing empty pieces
         * are dropped. Null or empty input gives an empty list rather than null.
         */
        public ArrayList<String> getData(String tag_info){
            ArrayList<String> tags = new ArrayList<>();
            if (!TextUtils.isEmpty(tag_info)) {
                String[] ids = tag_info.split(",");
                for (int i = 0; i < ids.length; i++) {
                    tags.add(ids[i]);
                }
            }
            return tags;
        }

    }

}
