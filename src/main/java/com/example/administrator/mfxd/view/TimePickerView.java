/*
 * Extends the pickerview library's TimePickerView with one more button that runs an action
 * supplied by the caller and then closes the dialog. The nested Builder carries that action and
 * re-declares the library setters so that a chain keeps this Builder's type and ends in a build()
 * that creates this subclass instead of the library picker.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

/**
 * 日期选择框，比pickerview的TimePickerView多一个“清除”按钮：执行onClear并关闭。
 */
public class TimePickerView extends com.bigkoo.pickerview.TimePickerView {

    /**
     * The clear button (tag "clear") sits right after 取消 and looks like it.
     */
    public TimePickerView(final Builder builder) {
        super(builder);
        // context, cancelButton and buttons are inherited from the library class and are read only
        // after super(builder) has run.
        Button clearButton = new Button(context);
        clearButton.setText("清除");
        clearButton.setTag("clear");
        clearButton.setTextColor(cancelButton.getTextColors());
        // getTextSize returns pixels, so the size is applied in COMPLEX_UNIT_PX to match the
        // cancel button exactly.
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelButton.getTextSize());
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClear runs without a null check, so the Builder must be given a non-null
                // Runnable.
                builder.onClear.run();
                dismiss();
            }
        });
        buttons.addView(clearButton, 1);
    }

    /**
     * The setters return this Builder, so a chain ends in this build().
     */
    public static class Builder extends com.bigkoo.pickerview.TimePickerView.Builder {
        /**
         * Read by the picker's constructor through the builder passed to it.
         */
        private Runnable onClear;

        public Builder(Context context, OnTimeSelectListener listener, Runnable onClear) {
            super(context, listener);
            this.onClear = onClear;
        }

        /**
         * Each override only narrows the return type to this Builder; otherwise the chain would
         * return the library Builder, whose build() gives a picker without the clear button.
         */
        @Override
        public Builder setType(Type type) {
            super.setType(type);
            return this;
        }

        @Override
        public Builder setSubCalSize(int size) {
            super.setSubCalSize(size);
            return this;
        }

        @Override
        public Builder setSubmitColor(int color) {
            super.setSubmitColor(color);
            return this;
        }

        @Override
        public Builder setCancelColor(int color) {
            super.setCancelColor(color);
            return this;
        }

        @Override
        public Builder setTitleBgColor(int color) {
            super.setTitleBgColor(color);
            return this;
        }

        @Override
        public Builder setContentSize(int size) {
            super.setContentSize(size);
            return this;
        }

        @Override
        public Builder setTextColorCenter(int color) {
            super.setTextColorCenter(color);
            return this;
        }

        @Override
        public Builder setTextColorOut(int color) {
            super.setTextColorOut(color);
            return this;
        }

        @Override
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            super.setLabel(year, month, day, hours, mins, seconds);
            return this;
        }

        @Override
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
