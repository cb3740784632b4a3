/*
 * Shows a list of user evaluations, each with an avatar, nickname, time, text and a star rating.
 * setData replaces the rows and appendData adds to them; both redraw the whole list.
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
import com.example.administrator.mfxd.model.Userevaluations;
import com.example.administrator.mfxd.view.RatingBar;
import com.example.yyzlib.img.Img;

import java.util.ArrayList;
import java.util.List;

public class DdpjAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Userevaluations> data = new ArrayList<>();
    /**
     * The constructor's context must be an IBaseActivity, and onCreateViewHolder casts it back to
     * Context, so the same object has to be both.
     */
    private IBaseActivity context;

    public DdpjAdapter(Context context){
        this.context=(IBaseActivity)context;
    }

    /**
     * A null list becomes an empty one; otherwise the caller's list is kept as the backing store,
     * so appendData adds to that same object.
     */
    public void setData(List<Userevaluations> list){
        if(list==null){
            data=new ArrayList<>();
        }else {
            data = list;
        }
        notifyDataSetChanged();
    }
    /**
     * A null list is ignored.
     */
    public void appendData(List<Userevaluations> list){
        if(list!=null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from((Context)context).inflate(R.layout.item_ddpj,parent,false),context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception thrown while reading or binding a row is swallowed, leaving that holder
        // with whatever it showed before.
        try {
            Userevaluations userevaluations=data.get(position);
            ((ItemHolder)holder).adapterItemData(userevaluations);
        }catch (Exception e){}
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder{
        private IBaseActivity activity;

        private ImageView tx;
        private TextView title;
        private TextView time;
        private TextView text;
        private RatingBar rb_a;

        public ItemHolder(View item,IBaseActivity context) {
            super(item);
            activity=context;
            tx = (ImageView) item.findViewById(R.id.tx);
            title = (TextView) item.findViewById(R.id.title);
            time = (TextView) item.findViewById(R.id.time);
            text = (TextView) item.findViewById(R.id.text);
            rb_a=(RatingBar)item.findViewById(R.id.rb_a);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        public void adapterItemData(Userevaluations userevaluations) {
            // The avatar is loaded with R.mipmap.icon_ag passed as the third argument.
            Img.loadC(tx,userevaluations.getAvatar(),R.mipmap.icon_ag);
            title.setText(userevaluations.getNickname());
            time.setText(userevaluations.getAddtime());
            text.setText(userevaluations.getContent());
            // The star count is passed straight to the project's RatingBar.
            rb_a.setStar(userevaluations.getStar());
        }
    }
}
