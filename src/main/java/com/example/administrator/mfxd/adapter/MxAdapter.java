/*
 * Lists Tradewater entries from item_n as rows with a note, an operation time and a signed amount.
 * The ptype field decides both the sign prefix and the colour of the amount text. setData and
 * appendData feed the one list that binding reads by position, and each change rebinds every row.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.BaseActivity;
import com.example.administrator.mfxd.model.Tradewater;

import java.util.ArrayList;
import java.util.List;

public class MxAdapter extends RecyclerView.Adapter<MxAdapter.ItemHolder> {

    private List<Tradewater> data = new ArrayList<>();
    private BaseActivity context;

    /**
     * Fails with ClassCastException unless it is given a BaseActivity.
     */
    public MxAdapter(Context context) {
        this.context = (BaseActivity) context;
    }

    /**
     * Held by reference; a null list becomes an empty one, because getItemCount reads its size
     * directly.
     */
    public void setData(List<Tradewater> data) {
        this.data = data == null ? new ArrayList<Tradewater>() : data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the held list and refreshes every row; null input is skipped.
     */
    public void appendData(List<Tradewater> data) {
        if (data != null) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_n, parent, false));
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

        private TextView title;
        private TextView time;
        private TextView right_tv;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            right_tv = (TextView) itemView.findViewById(R.id.right_tv);
        }

        public void adapterItemData(int position) {
            Tradewater wdmx = data.get(position);
            title.setText(wdmx.getNote());
            time.setText(wdmx.getOptime());
            // A ptype of 1 shows the amount with a "+" prefix, so an amount of 50 gives "+50".
            // Every other ptype gets "-" and the second colour, giving "-50". Both branches set
            // the colour, which matters because a recycled row would otherwise keep the colour of
            // the last entry it showed.
            if (wdmx.getPtype() == 1) {
                right_tv.setText("+" + wdmx.getAmount());
                right_tv.setTextColor(Color.parseColor("#313131"));
            } else {
                right_tv.setText("-" + wdmx.getAmount());
                right_tv.setTextColor(Color.parseColor("#e41e1e"));
            }
        }

    }

}
