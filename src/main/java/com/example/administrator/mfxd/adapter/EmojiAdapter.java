/*
 * Offers a fixed grid of 75 emoji, each showing the character and its hex code point, and passes
 * the tapped character's text to the listener given at construction.
 */
package com.example.administrator.mfxd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.tools.EmojiUtils;

/**
 * 表情适配器
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {


    private Context mContext;

    public EmojiAdapter(Context context, OnEmojiClickListener onEmojiClickListener) {

        mContext = context;
        mOnEmojiClickListener = onEmojiClickListener;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new EmojiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {

        // Positions 0 to 63 map to 0x1F601 to 0x1F640; later ones skip four code points, so
        // position 64 gives 0x1F645 and the last, 74, gives 0x1F64F.
        int unicodeEmoji = position + 0x1F601;
        if (unicodeEmoji > 0x1F640) {
            //跳过4个码位
            unicodeEmoji = unicodeEmoji + 4;
        }

        holder.render(unicodeEmoji, mOnEmojiClickListener);
    }

    @Override
    public int getItemCount() {
        // Fixed count that matches the mapping in onBindViewHolder, whose last value is 0x1F64F.
        return 75;
    }

    private OnEmojiClickListener mOnEmojiClickListener;


    public interface OnEmojiClickListener {

        void onEmojiCLick(String emoji);
    }

    class EmojiViewHolder extends RecyclerView.ViewHolder {

        private TextView mEmoji;
        private TextView tv_emoji_tv;


        public EmojiViewHolder(View itemView) {
            super(itemView);
            mEmoji = (TextView) itemView.findViewById(R.id.tv_emoji);
            tv_emoji_tv = (TextView) itemView.findViewById(R.id.tv_emoji_tv);

        }

        public void render(int unicodeEmoji, final OnEmojiClickListener onEmojiClickListener) {
            mEmoji.setText(EmojiUtils.getEmojiStringByUnicode(unicodeEmoji));
            tv_emoji_tv.setText(Integer.toHexString(unicodeEmoji));
            // The listener is replaced on every bind, so a recycled row reports its current emoji,
            // read back from the displayed text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmojiClickListener.onEmojiCLick(mEmoji.getText().toString());
                }
            });
        }
    }
}
