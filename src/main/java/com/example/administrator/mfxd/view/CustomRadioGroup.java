package com.example.administrator.mfxd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.mfxd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面底部的标签栏。每一项是图标在上、文字在下；选中项显示选中图标和主题色文字，其余显示普通图标和灰色文字。
 * Item i is child view i, so a tap is getChildAt(i).performClick().
 */
public class CustomRadioGroup extends LinearLayout {
    /**
     * {icon, checkedIcon} per item.
     */
    private List<int[]> icons = new ArrayList<>();
    private int checkedIndex = 0;
    private OnItemChangedListener onItemChangedListener;

    public CustomRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Items share the width equally. A tap checks the item and then calls the listener.
     */
    public void addItem(int icon, int checkedIcon, String text) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView iv = new ImageView(getContext());
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        item.addView(iv);
        item.addView(tv);
        final int index = getChildCount();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedIndex(index);
                if (onItemChangedListener != null) {
                    onItemChangedListener.onItemChanged();
                }
            }
        });
        icons.add(new int[]{icon, checkedIcon});
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        showItem(index, index == checkedIndex);
    }

    /**
     * Checks the item without calling the listener. An index outside the items leaves none checked.
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            showItem(i, i == index);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Called while the ViewPager scrolls between cur and next; offset is the way from cur (0) to
     * next (1). The nearer item is checked, without calling the listener.
     */
    public void itemChangeChecked(int cur, int next, float offset) {
        setCheckedIndex(offset > 0.5f ? next : cur);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        onItemChangedListener = listener;
    }

    private void showItem(int index, boolean checked) {
        LinearLayout item = (LinearLayout) getChildAt(index);
        ((ImageView) item.getChildAt(0)).setImageResource(icons.get(index)[checked ? 1 : 0]);
        ((TextView) item.getChildAt(1)).setTextColor(getResources().getColor(checked ? R.color.comm_color : R.color.c_b));
    }

    public interface OnItemChangedListener {
        void onItemChanged();
    }
}
