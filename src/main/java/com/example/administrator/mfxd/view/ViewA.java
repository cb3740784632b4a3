/*
 * Shows a tab-like row of up to three items, each a container with a label and an underline.
 * setItems labels and shows the first N items and hides the rest. A click highlights the tapped
 * item's label and shows its underline, resets the others and reports the item's index. itemViews
 * keeps each item's container, label and underline in a map under the keys view, tv and line, so
 * setItems and toggle can loop over the items by index.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.mfxd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewA extends LinearLayout implements View.OnClickListener {
    private Context context;

    private LinearLayout content;

    private RelativeLayout item_a;
    private RelativeLayout item_b;
    private RelativeLayout item_c;

    private TextView item_a_tv;
    private TextView item_b_tv;
    private TextView item_c_tv;

    private View item_a_line;
    private View item_b_line;
    private View item_c_line;

    /**
     * One map per item in the order a, b, c. The index in this list is the position passed to the
     * listener.
     */
    private List<HashMap<String, Object>> itemViews = new ArrayList<>();

    /**
     * Public, so it can be assigned directly as well as through the setter.
     */
    public IOnItemClickListener onItemClickListener;

    public ViewA(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public ViewA(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ViewA(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Used only by the code-only constructor. It inflates item_a rather than view_a, so that
     * layout must hold every id initView looks up.
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout's children here, which is what
        // lets initView's findViewById calls find them.
        View.inflate(getContext(), R.layout.item_a, this);
        initView();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View.inflate(getContext(), R.layout.view_a, this);
        initView();
    }

    /**
     * Each item gets this view as its click listener, so every tap reaches toggle.
     */
    private void initView() {
        item_a = (RelativeLayout) findViewById(R.id.item_a);
        item_a.setOnClickListener(this);
        item_b = (RelativeLayout) findViewById(R.id.item_b);
        item_b.setOnClickListener(this);
        item_c = (RelativeLayout) findViewById(R.id.item_c);
        item_c.setOnClickListener(this);

        item_a_tv = (TextView) findViewById(R.id.item_a_tv);
        item_b_tv = (TextView) findViewById(R.id.item_b_tv);
        item_c_tv = (TextView) findViewById(R.id.item_c_tv);

        item_a_line = findViewById(R.id.item_a_line);
        item_b_line = findViewById(R.id.item_b_line);
        item_c_line = findViewById(R.id.item_c_line);

        HashMap<String, Object> map = new HashMap<>();
        map.put("view", item_a);
        map.put("tv", item_a_tv);
        map.put("line", item_a_line);
        itemViews.add(map);
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("view", item_b);
        map1.put("tv", item_b_tv);
        map1.put("line", item_b_line);
        itemViews.add(map1);
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("view", item_c);
        map2.put("tv", item_c_tv);
        map2.put("line", item_c_line);
        itemViews.add(map2);
    }

    /**
     * A null or empty array changes nothing, and entries beyond the third are ignored. For
     * example, {x, y} labels and shows a and b and hides c.
     */
    public void setItems(String[] items) {
        if (items != null && items.length != 0) {
            for (int i = 0; i < itemViews.size(); i++) {
                HashMap<String, Object> item = itemViews.get(i);
                View view = (View) item.get("view");
                TextView tv = (TextView) item.get("tv");
                // Shown items keep their current color and underline; only visibility and text
                // change.
                if (i < items.length) {
                    view.setVisibility(VISIBLE);
                    tv.setText(items[i]);
                } else {
                    view.setVisibility(GONE);
                }
            }
        }

    }

    /**
     * Matches v by reference against each stored container. If v is none of them, all three are
     * reset and no callback fires. The listener is called inside the loop, so items after the
     * tapped one are still in their old state at that moment.
     */
    public void toggle(View v) {
        for (int i = 0; i < itemViews.size(); i++) {
            HashMap<String, Object> item = itemViews.get(i);
            TextView tv = (TextView) item.get("tv");
            View line = (View) item.get("line");
            if (v == item.get("view")) {
                tv.setTextColor(Color.parseColor("#ffaf3d"));
                line.setVisibility(View.VISIBLE);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(i);
                }
            } else {
                tv.setTextColor(Color.parseColor("#a2a6a6"));
                line.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggle(v);
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
