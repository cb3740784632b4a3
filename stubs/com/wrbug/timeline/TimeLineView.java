// Stands in for wrbug's TimeLineView (com.wrbug.timeline): step labels in a row, the current step (1-based) marked.
package com.wrbug.timeline;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TimeLineView extends LinearLayout {
    public TimeLineView(Context context) { super(context); }

    public TimeLineView(Context context, AttributeSet attrs) { super(context, attrs); }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /** One TextView per point; point step (counted from 1, capped at the count) is selected and bold, earlier ones are done. */
    public void setPointStrings(List<String> points, int step) {
        removeAllViews();
        step = Math.min(step, points.size());
        for (int i = 1; i <= points.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(points.get(i - 1));
            label.setGravity(Gravity.CENTER);
            label.setSelected(i == step);
            label.setTypeface(null, i == step ? Typeface.BOLD : Typeface.NORMAL);
            label.setTextColor(i < step ? 0xFF4CAF50 : i == step ? 0xFFFF9800 : 0xFF9E9E9E);
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
