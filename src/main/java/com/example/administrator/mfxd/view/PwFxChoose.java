/*
 * Shows a popup of four fixed text items. Tapping one highlights it, reports its index from 0 to 3
 * and closes, and tapping elsewhere on the content view only closes. The items list holds the
 * TextViews in index order so chooseItem can color them by position, and the constructor
 * highlights index 0 before any tap.
 */
package com.example.administrator.mfxd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.mfxd.R;

import java.util.ArrayList;

public class PwFxChoose extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View contentView;

    /**
     * The order of the adds gives each item the index used by chooseItem and passed to the
     * listener.
     */
    private ArrayList<TextView> items = new ArrayList<TextView>();

    private TextView item_a;
    private TextView item_b;
    private TextView item_c;
    private TextView item_d;

    private IOnItemClickListener mListener;

    public PwFxChoose(Activity context) {
        this.context = context;
        initContentView();
        initPopWindow();
        // Must run after initContentView has filled items. Otherwise the loop would find nothing
        // to color.
        chooseItem(0);
    }

    private void initPopWindow() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        if (isShowing()) {
            dismiss();
        }
    }

    private void initContentView() {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_fx_choose, null, false);
        // A tap on the root outside the items matches no case in onClick and only dismisses.
        contentView.setOnClickListener(this);
        item_a = (TextView) contentView.findViewById(R.id.item_a);
        item_a.setOnClickListener(this);
        items.add(item_a);
        item_b = (TextView) contentView.findViewById(R.id.item_b);
        item_b.setOnClickListener(this);
        items.add(item_b);
        item_c = (TextView) contentView.findViewById(R.id.item_c);
        item_c.setOnClickListener(this);
        items.add(item_c);
        item_d = (TextView) contentView.findViewById(R.id.item_d);
        item_d.setOnClickListener(this);
        items.add(item_d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_a:
                doItemClick(0);
                break;
            case R.id.item_b:
                doItemClick(1);
                break;
            case R.id.item_c:
                doItemClick(2);
                break;
            case R.id.item_d:
                doItemClick(3);
                break;
        }
        // Runs for every click, whether or not an item was hit.
        dismiss();
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Callers can use this to set the highlight without firing the listener. For example,
     * chooseItem(2) highlights item_c and gives the other three the plain color, while an index
     * outside 0–3 leaves all four plain.
     */
    public void chooseItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                items.get(i).setTextColor(Color.parseColor("#ffaf3d"));
            } else {
                items.get(i).setTextColor(Color.parseColor("#313131"));
            }
        }
    }

    /**
     * Recolors before notifying, so the highlight already shows the new choice when the listener
     * runs.
     */
    private void doItemClick(int position) {
        chooseItem(position);
        if (mListener != null) {
            mListener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }
}
