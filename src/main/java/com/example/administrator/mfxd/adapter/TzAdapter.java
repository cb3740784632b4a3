/*
 * Shows notices in a RecyclerView as rows of content text and add time. setData replaces the list,
 * and appendData adds further items to it.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.BaseActivity;
import com.example.administrator.mfxd.model.Notice;

import java.util.ArrayList;
import java.util.List;

public class TzAdapter extends RecyclerView.Adapter<TzAdapter.ItemHolder> {

    private BaseActivity context;
    private List<Notice> data = new ArrayList<>();

    /**
     * The list is kept by reference, so a later appendData adds to the caller's list. A null list
     * becomes an empty one.
     */
    public  void setData(List<Notice> data){
        this.data = data == null ? new ArrayList<Notice>() : data;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Otherwise the items go after the current ones and every row is
     * redrawn.
     */
    public void appendData(List<Notice> data){
        if(data != null){
            this.data.addAll(data) ;
            notifyDataSetChanged();
        }
    }

    public TzAdapter(Context context) {
        // The context must be a BaseActivity or this cast throws; it then serves as the inflater's
        // context.
        this.context = (BaseActivity) context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_e, parent, false));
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
        private TextView content;
        private TextView time;

        public ItemHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        public void adapterItemData(int position) {
            // Each row reads its Notice by position from the shared list at bind time.
            Notice notice = data.get(position) ;
            content.setText(notice.getContent());
            time.setText(notice.getAddtime());
        }
    }
}
