/*
 * Abstract dialog base built with the R.style.dialog_custom theme. Subclasses supply initView and
 * initData, and can override the empty onClick to handle clicks on their own views.
 */
package com.example.administrator.mfxd.view.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.example.administrator.mfxd.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog_custom);
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract void initView();

    protected abstract void initData();


}
