/*
 * Renders Guide profiles as cards from item_h: an avatar, a sex icon, the nickname, a follower
 * count, a city and rating line, service tags and a three-line summary of country, language and
 * service count. The service_ids string is split on commas into the tags shown by HotTagView. Two
 * click targets open different screens for the same user. The avatar goes to GrzyActivity and the
 * rest of the card to GrzyBakActivity, both with the user id under key_a and 1 under key_b, via
 * IBaseActivity.toActivity.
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
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.GrzyBakActivity;
import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.view.HotTagView;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class MrAdapter extends RecyclerView.Adapter<MrAdapter.ItemHolder> {

    private List<Guide> data = new ArrayList<>();
    private IBaseActivity context;

    /**
     * The context must implement IBaseActivity for navigation and must also be a Context, because
     * onCreateViewHolder casts it back to one for inflation.
     */
    public MrAdapter(Context context) {
        this.context = (IBaseActivity) context;
    }

    /**
     * A null list is swapped for an empty one so getItemCount can read its size; a non-null list
     * is kept by reference.
     */
    public void setData(List<Guide> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Adds into the stored list, so a list given to setData must be modifiable; null input does
     * nothing.
     */
    public void appendData(List<Guide> data) {
        if (data != null) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list, without attaching, so the root's layout_ attributes in item_h apply.
        return new ItemHolder(LayoutInflater.from((Context) context).inflate(R.layout.item_h, parent, false));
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
        private TextView gzrs;
        private TextView xjcs_hpl;
        private TextView bottom_text;
        private HotTagView tags;

        public ItemHolder(View itemView) {
            super(itemView);
            tx = (ImageView) itemView.findViewById(R.id.tx);
            xb = (ImageView) itemView.findViewById(R.id.xb);
            title = (TextView) itemView.findViewById(R.id.title);
            gzrs = (TextView) itemView.findViewById(R.id.gzrs);
            xjcs_hpl = (TextView) itemView.findViewById(R.id.xjcs_hpl);
            bottom_text = (TextView) itemView.findViewById(R.id.bottom_text);
            tags = (HotTagView) itemView.findViewById(R.id.tags);

            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners look up data at the adapter position minus one; adapter
                    // position 1 reads data.get(0).
                    int position = getAdapterPosition() -1;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", data.get(position).getUser_id());
                    intent.putExtra("key_b", 1);
                    context.toActivity(GrzyActivity.class, intent);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition() -1;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", data.get(position).getUser_id());
                    intent.putExtra("key_b", 1);
                    context.toActivity(GrzyBakActivity.class, intent);
                }
            });

        }

        /**
         * Only a sex value of 1 selects icon_t; every other value, including 0, selects icon_u.
         */
        private void setXb(int sex) {
            if (sex == 1) {
                xb.setImageResource(R.mipmap.icon_t);
            } else {
                xb.setImageResource(R.mipmap.icon_u);
            }
        }

        public void adapterItemData(int position) {
            Guide guide = data.get(position);
            Img.loadC(tx, guide.getAvatar(), R.mipmap.icon_ag);
            title.setText(guide.getNickname());
            // Concatenation turns each getter result into text, and a null value appears as "null"
            // in these labels.
            gzrs.setText(guide.getAttentions()+"人关注");
            xjcs_hpl.setText("现居城市："+guide.getLiving_city()+"   好评率："+guide.getFavoratwrate());
            setXb(guide.getSex());
            tags.setTags(getData(guide.getService_ids()));
            bottom_text.setText("提供服务的国家："+guide.getCountry()+"\n语言能力："+guide.getLanguage()+"\n服务人数："+guide.getServices()+"人");
        }

        /**
         * Splits with String.split, which drops trailing empty pieces but keeps leading and inner
         * ones: "1,2," gives ["1", "2"] and ",1" gives ["", "1"]. Null or empty input gives an
         * empty list, so setTags always receives a list and never null.
         */
        public ArrayList<String> getData(String service_ids){
            ArrayList<String> tags = new ArrayList<>();
            if (!TextUtils.isEmpty(service_ids)) {
                String[] ids = service_ids.split(",");
                for (int i = 0; i < ids.length; i++) {
                    tags.add(ids[i]);
                }
            }
            return tags;
        }

    }

}
