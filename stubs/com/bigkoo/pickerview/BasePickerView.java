// Stands in for Android-PickerView's picker base (com.bigkoo.pickerview): a dialog with a 取消/确定 bar above the picker.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    /** The bar holding cancelButton (tag "cancel"), a spacer and submitButton (tag "submit"). */
    protected final LinearLayout buttons;
    protected final Button cancelButton, submitButton;
    protected final LinearLayout root;
    protected OnDismissListener onDismissListener;

    protected BasePickerView(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(context);
        cancelButton = button("取消", "cancel");
        buttons.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        submitButton = button("确定", "submit");
        cancelButton.setOnClickListener(v -> dismiss());
        submitButton.setOnClickListener(v -> { returnData(); dismiss(); });
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> { if (onDismissListener != null) onDismissListener.onDismiss(this); });
    }

    private Button button(String text, String tag) {
        Button b = new Button(context);
        b.setText(text);
        b.setTag(tag);
        buttons.addView(b);
        return b;
    }

    /** Hands the current choice to the select listener; called by 确定. */
    protected abstract void returnData();

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }

    public boolean isShowing() { return dialog.isShowing(); }

    public void setOnDismissListener(OnDismissListener listener) { onDismissListener = listener; }
}
