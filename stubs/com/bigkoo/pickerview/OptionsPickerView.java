// Stands in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): a dialog with one NumberPicker; 确定 hands the index to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * One NumberPicker replaces the library's up to three linked wheel columns, so 确定 reports only the
 * first index and 0 for the other two.
 */
public class OptionsPickerView extends BasePickerView {
    protected final Builder builder;
    /** Tag "options". */
    protected final NumberPicker picker;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public OptionsPickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        picker = new NumberPicker(context);
        picker.setTag("options");
        root.addView(picker);
    }

    public void setPicker(List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
    }

    @Override
    protected void returnData() { builder.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, submitButton); }

    public static class Builder {
        protected final Context context;
        protected final OnOptionsSelectListener optionsSelectListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public OptionsPickerView build() { return new OptionsPickerView(this); }
    }
}
