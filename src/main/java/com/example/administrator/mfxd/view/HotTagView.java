/*
 * Lays out string tags left to right as rounded outlined labels, wrapping to a new row when the
 * next one would pass the width. setTags rebuilds one TagView child per string; onMeasure sizes
 * the group and onLayout places the children with the same wrapping pass, so the two must keep
 * identical break rules and spacing. Border colours can be changed per tag through getTagViews.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签控件：每个标签是一个带圆角边框的TagView，一行放不下时换行。
 */
public class HotTagView extends ViewGroup {
    private static final int DEFAULT_COLOR = 0xff999999;
    private List<String> tags = new ArrayList<>();
    private ArrayList<TagView> tagViews = new ArrayList<>();
    private int spacing;

    public HotTagView(Context context) {
        this(context, null);
    }

    public HotTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An 8dp gap between tags in a row and between rows; at density 2 that is 16 px.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces all tag views with one TagView per tag, in the default grey.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        removeAllViews();
        tagViews.clear();
        for (String tag : tags) {
            TagView tagView = new TagView(getContext());
            tagView.setText(tag);
            tagViews.add(tagView);
            addView(tagView);
        }
    }

    public List<String> getTags() {
        return tags;
    }

    public ArrayList<TagView> getTagViews() {
        return tagViews;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width means no limit, so every tag stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps at least one tag per row, so a tag wider than maxWidth gets a
            // row of its own instead of leaving an empty row before it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // x carries a trailing spacing after each tag, which usedWidth subtracts again.
            // Example: tags 50 and 60 px wide with 16 px spacing give x = 142 and usedWidth = 126.
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, x - spacing);
        }
        // Height is the top of the last row plus that row's height; resolveSize then fits both
        // sizes to the parent's spec.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Breaks rows against the laid-out width minus padding, with the same rule as onMeasure,
        // so the rows fill the height measured there.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * 一个标签：文字外画一圈圆角边框，边框颜色由setmLinePaintColor设置。
     */
    public static class TagView extends TextView {
        private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF rect = new RectF();

        public TagView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(density);
            mLinePaint.setColor(DEFAULT_COLOR);
            setTextColor(DEFAULT_COLOR);
            setTextSize(12);
            setSingleLine(true);
            setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
        }

        public void setmLinePaintColor(int color) {
            mLinePaint.setColor(color);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Insetting the rectangle by half the stroke keeps the whole line inside the view; a 2
            // px stroke runs from 1 to width minus 1.
            float half = mLinePaint.getStrokeWidth() / 2;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            // A radius of half the height makes both ends fully round.
            float radius = getHeight() / 2f;
            canvas.drawRoundRect(rect, radius, radius, mLinePaint);
            // The border is drawn first, so the text paints over it.
            super.onDraw(canvas);
        }
    }
}
