/*
 * Shows a list of Pmsgs messages, each with the sender's avatar, the message content and its
 * creation date. setData replaces the rows and appendData adds to them, redrawing the whole list.
 * Tapping an avatar opens that sender's profile through the hosting BaseActivity.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.BaseActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.model.Pmsgs;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class DdzsAdapter extends RecyclerView.Adapter<DdzsAdapter.ItemHolder> {
    private List<Pmsgs> data = new ArrayList<>();
    /**
     * A context that is not a BaseActivity throws ClassCastException in the constructor.
     */
    private BaseActivity context;

    public DdzsAdapter(Context context){
        this.context=(BaseActivity) context;
    }

    public void setData(List<Pmsgs> list){
       // A null list becomes an empty one, so getItemCount and appendData still work.
       if(list==null){
           this.data=new ArrayList<>();
       }else {
           this.data=list;
       }
       notifyDataSetChanged();
    }
    /**
     * Adds rows to the current backing list, which may be the list the caller passed to setData; a
     * null list is ignored.
     */
    public void appendData(List<Pmsgs> list){
        if(list!=null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_k,parent,false));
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

        private ImageView tx;
        private TextView title;
        private TextView ms;
        public ItemHolder(View item) {
            super(item);
            tx = (ImageView) item.findViewById(R.id.tx);
            title = (TextView) item.findViewById(R.id.title);
            ms = (TextView) item.findViewById(R.id.ms);
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like CpddAdapter, this reads data at the adapter position minus one, so
                    // adapter position 1 opens the sender of data index 0.
                    int p = getAdapterPosition()-1;
                    Intent intent = new Intent();
                    Pmsgs pmsgs = data.get(p);
                    // The profile screen receives the sender's user id and identity id.
                    intent.putExtra("key_a", pmsgs.getFrom_user_id());
                    intent.putExtra("key_b", pmsgs.getIdentity_id());
                    context.toActivity(GrzyActivity.class, intent);
                }
            });
        }
        public void adapterItemData(int position) {
            Pmsgs pmsgs = data.get(position);
            Img.loadC(tx,pmsgs.getAvatar(),R.mipmap.icon_ag);
            // The ms view holds the creation date, and the title view holds the message content.
            ms.setText(pmsgs.getCreatedate());
            title.setText(pmsgs.getContent());
        }
    }
}
