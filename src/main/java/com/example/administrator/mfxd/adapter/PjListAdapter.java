/*
 * Displays Comment records from item_j as rows with an avatar, a nickname, a creation date and the
 * comment text. Rows are bound by position from one list, which setData replaces and appendData
 * extends, and each change rebinds every row. Inflation uses the context given to the constructor,
 * cast back to a Context.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.model.Comment;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class PjListAdapter extends RecyclerView.Adapter<PjListAdapter.ItemHolder> {

    private List<Comment> data = new ArrayList<>();
    private IBaseActivity context;

    /**
     * The given context must implement IBaseActivity, and it must also be a Context, since
     * onCreateViewHolder casts it back for inflation.
     */
    public PjListAdapter(Context context) {
        this.context = (IBaseActivity) context;
    }

    /**
     * Stored by reference. A null list becomes an empty one.
     */
    public void setData(List<Comment> data) {
        this.data = data == null ? new ArrayList<Comment>() : data;
        this.notifyDataSetChanged();
    }

    /**
     * Additions go into the stored list, possibly the caller's own list from setData, so that list
     * must accept them; null input is ignored.
     */
    public void appendData(List<Comment> data) {
        if (data != null) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list, without attaching, so item_j's root layout_ attributes apply.
        return new ItemHolder(LayoutInflater.from((Context) context).inflate(R.layout.item_j, parent, false));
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
        private TextView time;
        private TextView text;

        public ItemHolder(View itemView) {
            super(itemView);
            tx = (ImageView) itemView.findViewById(R.id.tx);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            text = (TextView) itemView.findViewById(R.id.text);

            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        /**
         * The position must be below the list size, or data.get throws. createdate and comment are
         * shown as they are, with no fallback to other Comment fields when they are empty.
         */
        public void adapterItemData(int position) {
            Comment comment = data.get(position);
            Img.loadC(tx, comment.getAvatar(), R.mipmap.icon_ag);
            title.setText(comment.getNickname());
            time.setText(comment.getCreatedate());
            text.setText(comment.getComment());
        }

    }

}
