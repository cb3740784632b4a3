/*
 * Shows a bottom popup built from popup_demo with two choice rows and a cancel row. A choice
 * reports 1 for email or 2 for phone and then closes, while cancel closes without reporting.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.view.View;

import com.example.administrator.mfxd.R;

public class PwChooseSex extends BottomPushPopupWindow<Void> implements View.OnClickListener {

    private IOnItemClickListener onItemClickListener;

    public PwChooseSex(Context context) {
        // Passes null as the Void data that generateCustomView receives.
        super(context, null);
    }

    @Override
    protected View generateCustomView(Void aVoid) {
        View root = View.inflate(context, R.layout.popup_demo, null);
        root.findViewById(R.id.email).setOnClickListener(this);
        root.findViewById(R.id.phone).setOnClickListener(this);
        View cancelView = root.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return root;
    }

    public interface IOnItemClickListener {
        void onItemClick(int choice);
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 only for a view that is neither email nor phone. Cancel has its own listener,
        // so it never reaches this method.
        int positin = -1;
        switch (v.getId()) {
            case R.id.email:
                positin = 1;
                break;
            case R.id.phone:
                positin =2;
                break;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(positin);
        }
        // Closes after the listener runs, for either choice.
        dismiss();
    }
}
