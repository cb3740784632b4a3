/*
 * Bottom-sheet PopupWindow: a subclass turns the data into the content view, and this class makes
 * it full width, wraps its height and lets it close on an outside tap.
 */
package com.example.administrator.mfxd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的PopupWindow。子类在generateCustomView里用data生成内容。
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {
    protected Context context;

    /**
     * context is set before generateCustomView runs, so subclasses can inflate with it.
     */
    public BottomPushPopupWindow(Context context, T data) {
        super(context);
        this.context = context;
        // Runs inside this constructor, before any subclass constructor body or field initializer,
        // so generateCustomView can rely only on data and context.
        setContentView(generateCustomView(data));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup handle touches outside it, which the outside-touch
        // dismissal relies on.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    protected abstract View generateCustomView(T data);

    /**
     * 显示在activity窗口的底部
     */
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
