/*
 * Shows a list of image strings in item_pic cells, each with a delete button, in one of two modes.
 * In MODE_START_ADD an extra cell at adapter position 0 shows icon_bj and starts
 * ImageSelectorActivity when tapped, so each image cell sits one position after its data index.
 * Deleting removes the entry from the held list and rebinds everything. getData hands back that
 * same list, so callers see the deletions.
 */
package com.example.administrator.mfxd.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.mfxd.R;
import com.example.yyzlib.img.Img;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ItemHolder> {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_START_ADD = 1;
    /**
     * Fixed for each adapter at construction; only MODE_START_ADD changes behaviour, so any other
     * value acts as MODE_DEFAULT.
     */
    private int mode = MODE_DEFAULT;
    private List<String> data = new ArrayList<>();
    private Context mContext;

    public PicAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * mContext must be an Activity when the mode is MODE_START_ADD, because the add cell's click
     * casts it to start the selector.
     */
    public PicAdapter(Context context, int mode) {
        this.mContext = context;
        this.mode = mode;
    }

    public void setData(List<String> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, including removals made by the delete buttons.
     */
    public List<String> getData() {
        return data;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.render(position);
    }

    @Override
    public int getItemCount() {
        // The extra count is the add cell: 3 images give 4 cells, with cell 0 as the add cell and
        // cell k showing data.get(k - 1).
        if (mode == MODE_START_ADD) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView item_iv;
        private ImageView delete;

        public ItemHolder(View itemView) {
            super(itemView);
            item_iv = (ImageView) itemView.findViewById(R.id.item_iv);
            delete = (ImageView) itemView.findViewById(R.id.delete);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    if (mode == MODE_START_ADD) {

                        // Shifts past the add cell to get the data index, so tapping delete on
                        // cell 2 removes data.get(1).
                        position = position - 1;

                        delete.setVisibility(View.GONE);
                        item_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getAdapterPosition() == 0) {
                                    ImageSelectorActivity.start((Activity) mContext, 9, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
                                }
                            }
                        });

                    } else {
                        delete.setVisibility(View.VISIBLE);
                    }


                    data.remove(position);

                    // A full refresh rebinds every row, and in MODE_START_ADD render then sets
                    // each cell's delete visibility again from its position.
                    notifyDataSetChanged();
                }
            });

            if (mode == MODE_START_ADD) {
                delete.setVisibility(View.GONE);
                // Holders are recycled, so this listener is attached to every holder, and it acts
                // only while the holder currently sits at position 0.
                item_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == 0) {
                            ImageSelectorActivity.start((Activity) mContext, 9, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
                        }
                    }
                });
            } else {
                delete.setVisibility(View.VISIBLE);
            }

        }

        public void render(int position) {

            if (mode == MODE_START_ADD) {
                if (position == 0) {
                    item_iv.setImageResource(R.mipmap.icon_bj);
                    item_iv.setScaleType(ImageView.ScaleType.CENTER);
                    delete.setVisibility(View.GONE);
                } else {
                    Img.load(item_iv, data.get(position - 1));
                    item_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    delete.setVisibility(View.VISIBLE);
                }
            } else {
                // In default mode the scale type and delete visibility stay as they were set when
                // the holder was created.
                Img.load(item_iv, data.get(position));
            }


        }
    }

}
