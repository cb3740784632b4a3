/*
 * Shows a mixed list of search results in a RecyclerView and picks each row's layout from the
 * SearchResult's type. getItemViewType reads that type. onCreateViewHolder maps 2 to a blog row, 3
 * to a guide row and any other value to a plain title row. onBindViewHolder then picks the fill
 * method by the holder's class. All three holders read the adapter's shared data list by position,
 * both when bound and when tapped, and the guide and blog rows open other screens through the
 * host's toActivity with ids as Intent extras.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.DtxqActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.model.SearchResult;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private IBaseActivity context;
    private List<SearchResult> data = new ArrayList<>();

    public void setData(List<SearchResult> data) {
        // A null list becomes an empty one, so getItemCount and getItemViewType never see null;
        // any other list is kept by reference.
        this.data = data == null ? new ArrayList<SearchResult>() : data;
        notifyDataSetChanged();
    }

    public SearchAdapter(Context context) {
        // The context must implement IBaseActivity or this cast throws, and it is cast back to
        // Context whenever a row is inflated.
        this.context = (IBaseActivity) context;
    }

    @Override
    public int getItemViewType(int position) {
        // This value drives both the layout choice and, through the holder class, how the row is
        // bound.
        return data.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 2:
                holder = new BlogItemHolder(LayoutInflater.from((Context) context)
                        .inflate(R.layout.item_c, parent, false),context);
                break;

            case 3:
                holder = new GuideItemHolder(LayoutInflater.from((Context) context)
                        .inflate(R.layout.item_l, parent, false),context);
                break;

            case 4:
                holder = new TitleItemHolder(LayoutInflater.from((Context) context)
                        .inflate(R.layout.item_p, parent, false));
                break;

            // Type 4 and any unlisted type share the title layout, so their stored object is shown
            // through toString.
            default:
                holder = new TitleItemHolder(LayoutInflater.from((Context) context)
                        .inflate(R.layout.item_p, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class, so it has to agree with the mapping in onCreateViewHolder.
        // Only the blog case casts the object here; the other holders read the list themselves.
        if (holder instanceof TitleItemHolder) {
            TitleItemHolder titleItemHolder = (TitleItemHolder) holder;
            titleItemHolder.adapterItemData(position);
        } else if (holder instanceof GuideItemHolder) {
            GuideItemHolder guideItemHolder = (GuideItemHolder) holder;
            guideItemHolder.adapterItemData(position);
        } else if (holder instanceof BlogItemHolder) {
            BlogItemHolder blogItemHolder = (BlogItemHolder) holder;
            Blog blog = (Blog) data.get(position).getObject();
            blogItemHolder.adapterItemData(blog);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class TitleItemHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleItemHolder(View itemView) {
            super(itemView);
            // The root view of item_p must itself be a TextView, since the whole item view is cast
            // to one.
            title = (TextView)itemView;
        }

        public void adapterItemData(int position){
            title.setText(data.get(position).getObject().toString());
        }
    }

    class GuideItemHolder extends RecyclerView.ViewHolder {
        private ImageView tx_kef;
        private TextView title_kf;
        private IBaseActivity activity;

        public GuideItemHolder(View itemView, final IBaseActivity context) {
            super(itemView);
            this.activity = context;
            tx_kef = (ImageView) itemView.findViewById(R.id.tx_kf);
            title_kf = (TextView) itemView.findViewById(R.id.title_kf);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it follows
                    // later list changes. The guide's user id and identity id go out as key_a and
                    // key_b.
                    Guide guide = (Guide) data.get(getAdapterPosition()).getObject();
                    Intent intent = new Intent();
                    intent.putExtra("key_a", guide.getUser_id());
                    intent.putExtra("key_b", guide.getIdentity_id());
                    activity.toActivity(GrzyActivity.class, intent);
                }
            });
        }

        public void adapterItemData(int position) {
            Guide guide = (Guide) data.get(position).getObject();
            Img.loadC(tx_kef,guide.getAvatar(),R.mipmap.icon_ag);
            title_kf.setText(guide.getNickname());
        }
    }

    public class BlogItemHolder extends RecyclerView.ViewHolder {

        private ImageView tx;
        private TextView title;
        private TextView time;
        private TextView text;
        private RelativeLayout img_box;
        private IBaseActivity activity;

        public BlogItemHolder(View itemView, IBaseActivity context) {
            super(itemView);
            this.activity = context;
            tx = (ImageView) itemView.findViewById(R.id.tx);
            // The layout has to keep right_iv, and a LinearLayout two levels above dz_icon, or
            // these lookups and the cast fail. Both are hidden for search rows.
            itemView.findViewById(R.id.right_iv).setVisibility(View.GONE);
            ((LinearLayout)itemView.findViewById(R.id.dz_icon).getParent().getParent()).setVisibility(View.GONE);

            img_box = (RelativeLayout) itemView.findViewById(R.id.img_box);
            initImgBox();
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            text = (TextView) itemView.findViewById(R.id.text);

            // A tap on the avatar opens GrzyActivity with the author's user id and identity id,
            // the same extras the guide row sends.
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Blog blog = (Blog) data.get(getAdapterPosition()).getObject() ;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", blog.getUser_id()) ;
                    intent.putExtra("key_b", blog.getIdentity_id()) ;
                    activity.toActivity(GrzyActivity.class,intent);
                }
            });

            // A tap elsewhere on the row opens DtxqActivity with the blog's id, getIslike, type,
            // user id and getIskeep values as key_a through key_e.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Blog blog = (Blog) data.get(getAdapterPosition()).getObject() ;
                    intent.putExtra("key_a", blog.getId()) ;
                    intent.putExtra("key_b", blog.getIslike()) ;
                    intent.putExtra("key_c", blog.getType()) ;
                    intent.putExtra("key_d", blog.getUser_id()) ;
                    intent.putExtra("key_e" ,blog.getIskeep());
                    activity.toActivity(DtxqActivity.class, intent);
                }
            });
        }

        /**
         * Runs once per holder. Each child of img_box is tagged with its index, and a click passes
         * that index as text to MToast.show, so tapping the third child shows 2.
         */
        private void initImgBox() {
            int count = img_box.getChildCount();

            for (int i = 0; i < count; i++) {
                View img = img_box.getChildAt(i);
                img.setTag(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MToast.show(v.getTag().toString());
                    }
                });
            }
        }

        /**
         * Splits a comma-separated URL string and gives one child ImageView to each URL, hiding
         * the rest. For example, "a,b" with four children loads a and b into the first two and
         * hides the last two. Null or empty input hides all of them, and because split drops
         * trailing empty parts, "a,b," also yields two. URLs past the child count are not shown,
         * and every child must be an ImageView.
         */
        private void showImgBox(String urls) {
            String[] array = new String[0];

            if (!TextUtils.isEmpty(urls)) {
                array = urls.split(",");
            }

            int count = img_box.getChildCount();

            for (int i = 0; i < count; i++) {
                ImageView img = (ImageView) img_box.getChildAt(i);

                if (i < array.length) {
                    img.setVisibility(View.VISIBLE);
                    Img.load(img, array[i]);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
        }

        public void adapterItemData(Blog blog) {
            Img.loadC(tx, blog.getAvatar(), R.mipmap.icon_ag);
            title.setText(blog.getNickname());
            time.setText(blog.getCreatetime());
            // The content is parsed as HTML, so its markup is rendered as styled text.
            text.setText(Html.fromHtml(blog.getContent1()));
            showImgBox(blog.getImages1_urls());
        }
    }
}
