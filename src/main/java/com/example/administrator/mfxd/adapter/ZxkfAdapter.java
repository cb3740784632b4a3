/*
 * Lists users with avatar and nickname, reusing the item_l row layout. A tap opens a private
 * RongIM chat with that user. The list is only replaced through setData, and each row reads its
 * User by position both when bound and when tapped.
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
import com.example.administrator.mfxd.activity.BaseActivity;
import com.example.administrator.mfxd.model.User;
import com.example.yyzlib.img.Img;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ZxkfAdapter extends RecyclerView.Adapter<ZxkfAdapter.ItemHolder> {

    private BaseActivity context;
    private List<User> data = new ArrayList<>();

    public void setData(List<User> data) {
        // Null becomes an empty list; any other list is kept by reference, not copied.
        this.data = data == null ? new ArrayList<User>() : data;
        notifyDataSetChanged();
    }

    public ZxkfAdapter(Context context) {
        // The context must be a BaseActivity. The same object is the inflater's context and the
        // context that starts the chat.
        this.context = (BaseActivity) context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_l, parent, false));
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

        private TextView title_kf;
        private ImageView tx_kef;

        public ItemHolder(View itemView) {
            super(itemView);
            tx_kef = (ImageView) itemView.findViewById(R.id.tx_kf);
            title_kf = (TextView) itemView.findViewById(R.id.title_kf);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat only starts when RongIM.getInstance() returns an instance. The user
                    // id is turned into the string target id, and the nickname is passed as the
                    // conversation title.
                    if(RongIM.getInstance() != null){
                        User user = data.get(getAdapterPosition());
                        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE,
                                String.valueOf(user.getUser_id()),user.getNickname());
                    }
                }
            });
        }

        public void adapterItemData(int position) {
            // The user is read by position from the shared list at bind time.
            User user = data.get(position);
            Img.loadC(tx_kef,user.getAvatar(), R.mipmap.icon_ag);
            title_kf.setText(user.getNickname());
        }
    }
}
