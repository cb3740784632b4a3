/*
 * Shows a single-column popup list filled through setData. Tapping a row closes the popup and
 * reports that row's index and text, and tapping bottom_view only closes it.
 */
package com.example.administrator.mfxd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.TextItemAdapter;

import java.util.List;

/**
 * 只有一列
 */
public class PwChooseOne extends PopupWindow implements View.OnClickListener {

    /**
     * Used only to get the inflater and the layout manager's context.
     */
    private Activity context;
    private LinearLayout contentView;

    private RecyclerView list_a;

    private TextItemAdapter adapter;
    private IOnItemClickListener mListener;

    public PwChooseOne(Activity context) {
        this.context = context;
        initContentView();
        initPopWindow();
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
        contentView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_choose_sex, null);
        contentView.findViewById(R.id.bottom_view).setOnClickListener(this);
        list_a = (RecyclerView) contentView.findViewById(R.id.list_a);
        list_a.setLayoutManager(new LinearLayoutManager(context));
        // The click handler below ignores the type argument and reads only the position.
        adapter = new TextItemAdapter(context, 3);
        list_a.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextItemAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                // The popup closes before the listener runs.
                dismiss();
                if (mListener != null) {
                    // The text is taken from the adapter's data at the tapped index, so it is the
                    // row as shown.
                    mListener.onItemClick(position, adapter.getData().get(position));
                }
            }
        });
    }

    /**
     * The cast needs list_a's parent in view_choose_sex to be a LinearLayout. The width is in
     * pixels, and setting the params again triggers a new layout.
     */
    public void setListWidth(int width){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list_a.getLayoutParams();
        params.width = width;
        list_a.setLayoutParams(params);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * The list is handed straight to the adapter and not kept here.
     */
    public void setData(List data) {
        adapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_view:
                dismiss();
                break;
        }
    }

    public interface IOnItemClickListener {
        void onItemClick(int position, String choose);
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }
}
