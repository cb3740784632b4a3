/*
 * Builds a cancelable menu dialog in the menu_dialog_style theme. It shows the given view at the
 * requested gravity with zero offset and is stretched to at least the screen width. Touching
 * outside or pressing back dismisses it.
 */
package com.example.administrator.mfxd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.administrator.mfxd.R;

/**
 * 弹出的菜单
 */
public class MenuDialog extends Dialog{
    public MenuDialog(Activity context,View contentView, int gravity) {
        super(context, R.style.menu_dialog_style);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = gravity;
        lp.x = 0;
        lp.y = 0;
        // The default display's width is the screen width in pixels, so the content is made at
        // least as wide as the screen.
        int scr = context.getWindowManager().getDefaultDisplay().getWidth();
        contentView.setMinimumWidth(scr);
        this.onWindowAttributesChanged(lp);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(contentView);
    }
}
