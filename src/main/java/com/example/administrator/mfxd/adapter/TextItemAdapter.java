/*
 * Lists plain strings as selectable rows whose look depends on a mode fixed at construction.
 * TYPE_GJ rows switch background colour, while TYPE_P, TYPE_C and TYPE_COMM rows switch text
 * colour. A tap stores that row in chooseedIndex and rebinds every row so that only it looks
 * chosen. It then reports the mode and the position to the registered listener.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.activity.IBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.ItemHolder> {

    public static final int TYPE_GJ = 0 ;
    public static final int TYPE_P = 1 ;
    public static final int TYPE_C = 2 ;
    public static final int TYPE_COMM = 3;

    private IBaseActivity context ;
    private List<String> data = new ArrayList<>();
    private IOnItemClickListener onItemClickListener;
    private int type = TYPE_COMM ;
    /**
     * -1 marks that no row is chosen, since no position can equal it.
     */
    private int chooseedIndex = -1 ;

    /**
     * No refresh happens here, so the new choice only shows when rows are bound again, for example
     * after setData.
     */
    public void setChooseedIndex(int chooseedIndex) {
        this.chooseedIndex = chooseedIndex;
    }

    public TextItemAdapter(Context context, int type) {
        this.context = (IBaseActivity) context;
        this.type = type ;
    }

    /**
     * The parameter is a raw List, so its elements are not checked to be strings here. A null list
     * becomes an empty one.
     */
    public void setData(List data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so edits made through it need a refresh before
     * they show.
     */
    public List<String> getData() {
        return data;
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This inflates against the list, without attaching, so layout attributes on the root of
        // item_i apply.
        return new ItemHolder(LayoutInflater.from((Context) context)
                .inflate(R.layout.item_i, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.adapterItemData(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface IOnItemClickListener {
        void onItemClick(int type, int position);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private View line ;

        public ItemHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            line = itemView.findViewById(R.id.line);

            // Sets the starting colours for the mode. TYPE_GJ swaps the content and divider
            // colours compared with the other three modes.
            switch (type){
                case  TYPE_COMM:
                case  TYPE_C:
                case  TYPE_P:
                    content.setBackgroundColor(Color.parseColor("#ffffff"));
                    line.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    break;

                case  TYPE_GJ:
                    content.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    line.setBackgroundColor(Color.parseColor("#ffffff"));
                    break;
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full refresh is needed because the row chosen before must also be rebound
                    // to drop its highlight.
                    chooseedIndex = getAdapterPosition() ;
                    notifyDataSetChanged();
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(type,chooseedIndex);
                    }
                }
            });
        }

        public void adapterItemData(int position) {

            content.setText(data.get(position));

            // Example in TYPE_GJ with chooseedIndex 2: row 2 gets #ffffff and every other row gets
            // #f2f2f2. In the other modes only the text colour changes, and the background set in
            // the constructor stays.
            switch (type){
                case TYPE_GJ:
                    if(position == chooseedIndex){
                        content.setBackgroundColor(Color.parseColor("#ffffff"));
                    }else {
                        content.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    }
                    break;
                case  TYPE_C:
                case  TYPE_COMM:
                case  TYPE_P:
                    if(position ==  chooseedIndex){
                        content.setTextColor(Color.parseColor("#ffaf3d"));
                    }else {
                        content.setTextColor(Color.parseColor("#313131"));
                    }
                    break;
            }
        }
    }
}
