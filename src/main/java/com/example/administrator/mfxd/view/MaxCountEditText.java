/*
 * Wraps an edit field and a label that shows how many characters remain under max_text_count. The
 * limit comes from index 8 of the ItemA styleable, default 30, and a text watcher recomputes the
 * label after every edit; setMax_text_count rewrites it directly.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.mfxd.R;

public class MaxCountEditText extends LinearLayout {
    public EditText edit;
    public TextView last_hint_tv;
    private int max_text_count = 30;

    /**
     * Shows the whole new limit without subtracting text already typed; the next edit brings the
     * count back in line.
     */
    public void setMax_text_count(int max_text_count) {
        this.max_text_count = max_text_count;

        last_hint_tv.setText("还剩" + this.max_text_count + "字");
    }

    public MaxCountEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxCountEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_max_count_edittext, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemA);
        max_text_count = ta.getInt(8, 30);
        ta.recycle();

        edit = (EditText) findViewById(R.id.edit);
        last_hint_tv = (TextView) findViewById(R.id.last_hint_tv);

        last_hint_tv.setText("还剩" + max_text_count + "字");

        // Only afterTextChanged acts, reading the whole text after each change.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing here caps the length, so 32 characters against a limit of 30 shows
                // 还剩-2字.
                int count = edit.getText().toString().length();

                last_hint_tv.setText("还剩" + (max_text_count - count) + "字");
            }
        });
    }
}
