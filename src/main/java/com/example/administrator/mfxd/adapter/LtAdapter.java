/*
 * Shows Comment records as rows from item_g with an avatar, a nickname, a time and a message,
 * choosing between two fields for both the time and the message. Tapping the avatar opens
 * GrzyActivity through BaseActivity.toActivity, with the comment's from-user id and identity id as
 * extras. setData replaces the list and appendData extends it. The row holders read from that same
 * list both when binding and when handling a click.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.BaseActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.model.Comment;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class LtAdapter extends RecyclerView.Adapter<LtAdapter.ItemHolder> {

    private List<Comment> data = new ArrayList<>();
    private BaseActivity context;

    /**
     * Requires a BaseActivity, both for inflating rows and for the toActivity navigation call; any
     * other Context fails the cast.
     */
    public LtAdapter(Context context) {
        this.context = (BaseActivity) context;
    }

    /**
     * Stores the given list by reference. A null list becomes an empty one.
     */
    public void setData(List<Comment> data) {
        this.data = data == null ? new ArrayList<Comment>() : data;
        this.notifyDataSetChanged();
    }

    /**
     * Null is ignored; otherwise the items go into the list held from setData, which must be
     * modifiable.
     */
    public void appendData(List<Comment> data) {
        if (data != null) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_g, parent, false));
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
        private TextView ms;

        public ItemHolder(View itemView) {
            super(itemView);
            tx = (ImageView) itemView.findViewById(R.id.tx);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            ms = (TextView) itemView.findViewById(R.id.ms);

            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data index is one less than the adapter position, so a tap at adapter
                    // position 3 sends the extras of data.get(2); adapterItemData, by contrast,
                    // uses its position unchanged.
                    int position = getAdapterPosition() -1;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", data.get(position).getFrom_user_id());
                    intent.putExtra("key_b", data.get(position).getIdentity_id());
                    context.toActivity(GrzyActivity.class, intent);
                }
            });
        }

        public void adapterItemData(int position) {
            Comment comment = data.get(position);
            Img.loadC(tx, comment.getAvatar(), R.mipmap.icon_ag);
            title.setText(comment.getNickname());
            // TextUtils.isEmpty treats null and "" alike, so createtime is shown whenever
            // createdate is missing or blank.
            if (TextUtils.isEmpty(comment.getCreatedate())) {
                time.setText(comment.getCreatetime());
            } else {
                time.setText(comment.getCreatedate());
            }
            // The same fallback applies to the body: content is shown when comment is null or
            // empty.
            if (TextUtils.isEmpty(comment.getComment())) {
                ms.setText(comment.getContent());
            } else {
                ms.setText(comment.getComment());
            }

        }

    }

}
