/*
 * Shows a list of Blog posts in a RecyclerView and routes taps on each row to profile, report,
 * comment, detail or delete actions. The constructor registers a receiver through
 * NoticeBroadcastHelper whose callbacks patch like, keep and comment counts in the shared data
 * list and then redraw. The like button in ItemHolder does not change a Blog itself; after the
 * server call succeeds it sends a local broadcast carrying the same extras. The manager flag
 * chosen at construction decides whether the row's right-hand button deletes (showHint, then
 * toDelete) or opens the report screen.
 */
package com.example.administrator.mfxd.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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
import com.example.administrator.mfxd.activity.FbplActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.IBaseActivity;
import com.example.administrator.mfxd.activity.JbActivity;
import com.example.administrator.mfxd.helper.NoticeBroadcastHelper;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DtglAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Dialog dialog;
    /**
     * Held as IBaseActivity for toActivity, showProgress and cLogin, and cast back to Context for
     * inflating and dialogs; the constructor's cast means the Context passed in must implement
     * IBaseActivity.
     */
    private IBaseActivity context;
    /**
     * Read only by doItemClick, where it picks the key_c value sent to the detail screen.
     */
    private BLOG_TYPE type = BLOG_TYPE.DEFAULT;
    /**
     * Fixed at construction; true gives the right-hand button the delete icon with no label and a
     * delete prompt, false gives the report label and opens JbActivity.
     */
    private boolean isMenager = false;
    /**
     * When set, doItemClick sends key_e as 1 for every post instead of the post's own keep value.
     */
    private boolean isSc = false;
    /**
     * Never null: setData swaps in an empty list for null, and broadcasts, deletes and appends all
     * change this same list.
     */
    private List<Blog> data = new ArrayList<>();
    private IOnItemClickListener mListener;
    private NoticeBroadcastHelper noticeBroadcastHelper;

    /**
     * Undoes the registration the constructor made through the same helper instance.
     */
    public void unregister() {
        noticeBroadcastHelper.unregister();
    }

    public DtglAdapter(Context context) {
        this(context, false);
    }

    public DtglAdapter(Context context, boolean isMenager) {
        this.isMenager = isMenager;
        this.context = (IBaseActivity) context;
        noticeBroadcastHelper = new NoticeBroadcastHelper();
        noticeBroadcastHelper.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Extras are read by key: key_a is the post id, key_e marks a new comment, key_b
                // and key_c carry the like and keep values; a missing id becomes -1.
                int blog_id = intent.getIntExtra("key_a", -1);
                boolean isComment = intent.getBooleanExtra("key_e", false);
                // A comment notice only bumps the comment count and ignores the like and keep
                // extras.
                if (isComment) {
                    updateDataComment(blog_id);
                } else {
                    int isLike = intent.getIntExtra("key_b", -1);
                    int iskeep = intent.getIntExtra("key_c", -1);
                    updateData(blog_id, isLike, iskeep);
                }
            }
        });
    }

    /**
     * Adds one to the comments of the first post whose id matches and redraws, so a post with 4
     * comments shows 5; with no match the list and view stay untouched.
     */
    private void updateDataComment(int blog_id) {
        if (data != null) {
            for (Blog blog : data) {
                if (blog.getId() == blog_id) {
                    blog.setComments(blog.getComments() + 1);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private void updateData(int blog_id, int isLike, int isKeep) {
        if (data != null) {
            for (Blog blog : data) {
                if (blog.getId() == blog_id) {
                    // The likes count moves only when the like state actually changes, so a
                    // repeated notice is not counted twice: likes 5 with islike 0 and a notice of
                    // 1 gives islike 1 and likes 6, and a second notice of 1 leaves 6.
                    if (blog.getIslike() != isLike) {
                        blog.setIslike(isLike);
                        // Any value other than 1, including the -1 default for a missing extra,
                        // counts as an unlike and subtracts one.
                        if (isLike == 1) {
                            blog.setLikes(blog.getLikes() + 1);
                        } else {
                            blog.setLikes(blog.getLikes() - 1);
                        }
                    }
                    // The keep value is copied on every notice, even when the like state was
                    // unchanged.
                    blog.setIskeep(isKeep);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void setType(BLOG_TYPE type) {
        this.type = type;
    }

    public void setSc(boolean sc) {
        isSc = sc;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later appends, deletes and
     * broadcast updates write into that list.
     */
    public void setData(List<Blog> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list setData stored. A null list is ignored.
     */
    public void appendData(List<Blog> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from((Context) context).inflate(R.layout.item_c, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Here position indexes data directly; any exception while reading or binding is caught,
        // so the row keeps whatever a recycled view last showed.
        try {
            Blog blog = data.get(position);
            ((ItemHolder) holder).adapterItemData(blog);
        } catch (Exception e) {
        }
    }

    /**
     * Confirming dismisses the dialog and then calls toDelete with the index captured here;
     * cancelling only dismisses. The message asks whether to delete this post or guide.
     */
    protected void showHint(final int position) {
        // 每次重建对话框, 以便删除当前点击的条目
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) context);
        builder.setMessage("您确定要删除这条动态(攻略)吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toDelete(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Every click listener reads the post at getAdapterPosition() minus one, so a tap on adapter
     * position 3 acts on data.get(2).
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private IBaseActivity activity;
        private ImageView tx;
        private ImageView right_iv;
        private ImageView dzIcon;
        private LinearLayout right;
        private RelativeLayout img_box;
        private TextView title;
        private TextView time;
        private TextView text;
        private TextView dz;
        private TextView pl;
        private TextView right_tv;

        public ItemHolder(View itemView, IBaseActivity context) {
            super(itemView);
            this.activity = context;
            tx = (ImageView) itemView.findViewById(R.id.tx);
            right_iv = (ImageView) itemView.findViewById(R.id.right_iv);
            dzIcon = (ImageView) itemView.findViewById(R.id.dz_icon);
            right = (LinearLayout) itemView.findViewById(R.id.right);
            img_box = (RelativeLayout) itemView.findViewById(R.id.img_box);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            text = (TextView) itemView.findViewById(R.id.text);
            dz = (TextView) itemView.findViewById(R.id.dz);
            pl = (TextView) itemView.findViewById(R.id.pl);
            right_tv = (TextView) itemView.findViewById(R.id.right_tv);

            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition() - 1;
                    Intent intent = new Intent();
                    intent.putExtra("key_a", data.get(position).getUser_id());
                    intent.putExtra("key_b", data.get(position).getIdentity_id());
                    ItemHolder.this.activity.toActivity(GrzyActivity.class, intent);
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is handed to activity.cLogin as a Runnable rather than run
                    // directly, and the position is read only when that Runnable runs.
                    activity.cLogin(new Runnable() {
                        @Override
                        public void run() {
                            int position = getAdapterPosition() - 1;
                            if (isMenager) {
                                showHint(position);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("key_a", data.get(position).getUser_id());
                                intent.putExtra("key_b", data.get(position).getNickname());
                                ItemHolder.this.activity.toActivity(JbActivity.class, intent);
                            }
                        }
                    });
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItemClick(getAdapterPosition() - 1);
                }
            });

            itemView.findViewById(R.id.pl_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Blog blog = data.get(getAdapterPosition() - 1);
                    Intent intent = new Intent();
                    intent.putExtra("key_a", blog.getId());
                    intent.putExtra("key_b", blog.getUser_id());
                    ItemHolder.this.activity.toActivity(FbplActivity.class, intent);
                }
            });

            //点赞
            itemView.findViewById(R.id.dz_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request depends on the current islike: anything but 1 sends a praise, 1
                    // removes it. On success a broadcast carries the new like value (1 or 0) and
                    // the unchanged keep value; a failed result only shows a toast.
                    final Blog blog = data.get(getAdapterPosition() - 1);
                    if (blog.getIslike() != 1) {
                        HttpRequests.to_praise(blog.getId(), blog.getType(), new HttpCommonCallback() {
                            @Override
                            public void onSuccess(HttpResponse result) {
                                if (result.isSuccess()) {
                                    sendNoticeBroadcast(blog.getId(), 1, blog.getIskeep());
                                } else {
                                    MToast.show("点赞失败");
                                }
                            }
                        });
                    } else {
                        HttpRequests.remove_praise(blog.getId(), blog.getType(), new HttpCommonCallback() {
                            @Override
                            public void onSuccess(HttpResponse result) {
                                if (result.isSuccess()) {
                                    sendNoticeBroadcast(blog.getId(), 0, blog.getIskeep());
                                } else {
                                    MToast.show("取消点赞失败");
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Sends action com.example.broadcasttest.LOCAL_BROADCAST through LocalBroadcastManager
         * with post id, like and keep under key_a, key_b and key_c, the keys the constructor's
         * receiver reads; key_e is absent, so such a receiver would read false and call
         * updateData.
         */
        private void sendNoticeBroadcast(int blog_id, int isLike, int iskeep) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance((Context) activity);
            Intent intent = new Intent("com.example.broadcasttest.LOCAL_BROADCAST");
            intent.putExtra("key_a", blog_id);
            intent.putExtra("key_b", isLike);
            intent.putExtra("key_c", iskeep);
            localBroadcastManager.sendBroadcast(intent);
        }

        //设置点赞按钮的状态
        private void setDz(int isLike) {
            // Only 1 shows the liked icon; 0, -1 or any other value shows the other icon.
            if (isLike == 1) {
                dzIcon.setImageResource(R.mipmap.icon_ak);
            } else {
                dzIcon.setImageResource(R.mipmap.icon_aj);
            }
        }

        //设置用户操作按钮(举报/删除)
        private void initRightTv(int type) {
            // Only isMenager picks the label and icon: managers get an empty label with the delete
            // icon, others the report label with the report icon.
            if (isMenager) {
                right_tv.setText("");
                right_iv.setImageResource(R.mipmap.icon_bo);
            } else {
                right_tv.setText("举报");
                right_iv.setImageResource(R.mipmap.icon_cb);
            }
        }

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
         * Splits the comma-separated URLs and fills the children of img_box in order, hiding the
         * rest; e.g. two URLs with three children show two images and hide the third, and a null
         * or empty string hides them all. Every child is cast to ImageView.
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


        /**
         * Sets every view from the post on each bind, so a recycled holder keeps nothing from its
         * previous post; the content is parsed as HTML before display.
         */
        public void adapterItemData(Blog blog) {
            Img.loadC(tx, blog.getAvatar(), R.mipmap.icon_ag);
            title.setText(blog.getNickname());
            time.setText(blog.getCreatetime());
            text.setText(Html.fromHtml(blog.getContent1()));
            showImgBox(blog.getImages1_urls());
            dz.setText(String.valueOf(blog.getLikes()));
            pl.setText(String.valueOf(blog.getComments()));
            initRightTv(blog.getType());
            setDz(blog.getIslike());
        }
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Builds the detail screen's extras from the post at the given index: key_a id, key_b islike,
     * key_c 1 for DT, 2 for GN or else the post's type, key_d author id, key_e keep state. For
     * example with type GN and isSc true, key_c is 2 and key_e is 1 whatever the post holds.
     */
    public void doItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("key_a", data.get(position).getId());
        intent.putExtra("key_b", data.get(position).getIslike());
        if (type == BLOG_TYPE.DT) {
            intent.putExtra("key_c", 1);
        } else if (type == BLOG_TYPE.GN) {
            intent.putExtra("key_c", 2);
        } else {
            intent.putExtra("key_c", data.get(position).getType());
        }
        intent.putExtra("key_d", data.get(position).getUser_id());
        if (isSc) {
            intent.putExtra("key_e", 1);
        } else {
            intent.putExtra("key_e", data.get(position).getIskeep());
        }
        context.toActivity(DtxqActivity.class, intent);
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The post is taken at the position when the request starts and removed locally by itself
     * after the request finishes, so a list refreshed meanwhile loses no other post. The
     * progress indicator is hidden in onFinished, so it closes on success and on error alike.
     */
    private void toDelete(final int position) {
        context.showProgress();
        final Blog blog = data.get(position);
        HttpRequests.delete_mytrend(blog.getId(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                MToast.show(result.getMessage());
                if (result.isSuccess()) {
                    data.remove(blog);
                    DtglAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                context.hideProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("删除失败");
            }
        });
    }

    public enum BLOG_TYPE {
        DT, GN, DEFAULT
    }
}
