/*
 * Five-star rating row built in code: the constructor adds five ImageViews whose stars are drawn
 * from a generated path, and setStar recolours them. A tap on star n shows and stores n and then
 * reports it to the listener, while setStar called from code stores any float and shows its
 * rounded value without notifying.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.mfxd.R;

/**
 * 五颗星的评分条。星 i 是第 i 个子View，点击第 n 颗星评 n 分并通知监听。
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int EMPTY_COLOR = 0xffdddddd;
    private float starStep;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Stars are 20dp high; each cell is a fifth wider, with a tenth of the size as padding on
        // each side, so at density 2 a cell is 48x40 px with 4 px padding.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // n is captured per star, so a tap on the third star rates 3.
            final int n = i + 1;
            ImageView iv = new ImageView(context);
            iv.setPadding(size / 10, 0, size / 10, 0);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(n);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(n);
                    }
                }
            });
            addView(iv, new LayoutParams(size + size / 5, size));
        }
        setStar(0);
    }

    /**
     * Shows Math.round(star) full stars, so 3.5 shows 4.
     */
    public void setStar(float star) {
        starStep = star;
        // Math.round rounds half up, so 2.5 shows 3 and 2.4 shows 2; values above 5 fill all five
        // stars and negative values fill none.
        int full = Math.round(star);
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(starDrawable(i < full ? getResources().getColor(R.color.comm_color) : EMPTY_COLOR));
        }
    }

    /**
     * The last value set or tapped.
     */
    public float getStarStep() {
        return starStep;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    /**
     * A five-pointed star on a 100x100 box, filled with color.
     */
    private static ShapeDrawable starDrawable(int color) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            // Even points are the outer tips at radius 50 and odd points the inner corners at
            // radius 19, alternating around the centre (50, 50).
            double r = i % 2 == 0 ? 50 : 19;
            // Steps of 36 degrees starting at minus 90, so point 0 is the top tip at (50, 0).
            double a = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (50 + r * Math.cos(a));
            float y = (float) (50 + r * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        // PathShape scales the 100x100 path to the drawable's bounds.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
