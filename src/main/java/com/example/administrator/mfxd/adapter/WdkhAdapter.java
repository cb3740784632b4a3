/*
 * Shows a list of Attentions in a RecyclerView. Each row has an avatar loaded through Img.loadC, a
 * nickname, and an icon chosen from the relation value. setData replaces the list and appendData
 * extends it, and both redraw every row.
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

public class WdkhAdapter extends RecyclerView.Adapter<WdkhAdapter.ItemHolder> {

    private Activity context;
    private List<Attentions> data = new ArrayList<>();

    /**
     * Null becomes an empty list. Otherwise the caller's list is kept, so a later appendData adds
     * to that same list.
     */
    public void setData(List<Attentions> data) {
        this.data = data == null ? new ArrayList<Attentions>() : data;
        notifyDataSetChanged();
    }

    public void appendData(List<Attentions> data){
        // A null list is skipped and nothing is refreshed.
        if(data != null){
            this.data.addAll(data) ;
            notifyDataSetChanged();
        }
    }

    public WdkhAdapter(Context context) {
        // The context must be an Activity or this cast throws; it is used as the inflater's
        // context.
        this.context = (Activity) context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_r, parent, false));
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
        private ImageView xb;
        private TextView title;
        private TextView time;

        public ItemHolder(View itemView) {
            super(itemView);
            tx = (ImageView) itemView.findViewById(R.id.tx);
            xb = (ImageView) itemView.findViewById(R.id.xb);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        /**
         * Relation 1 sets icon_t and relation 2 sets icon_u as the background. Any other value
         * leaves the background as it was from the holder's previous bind.
         */
        private void refreshXb(int type){
            if(type == 1){
                xb.setBackgroundResource(R.mipmap.icon_t);
            }else if(type == 2){
                xb.setBackgroundResource(R.mipmap.icon_u);
            }
        }

        public void adapterItemData(int position) {
            // The row is filled from the item at this position in the shared list.
            Attentions attentions = data.get(position) ;
            Img.loadC(tx,attentions.getAvatar(),R.mipmap.icon_ag);
            title.setText(attentions.getNickname());
            refreshXb(attentions.getRelation());
        }
    }
}
