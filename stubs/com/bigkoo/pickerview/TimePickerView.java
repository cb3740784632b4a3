// Stands in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): a dialog with a DatePicker; 确定 hands the date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A platform DatePicker replaces the library's wheel columns, so only the bar color, button colors
 * and button text size from the Builder take effect.
 */
public class TimePickerView extends BasePickerView {
    protected final Builder builder;
    /** Tag "date". */
    protected final DatePicker datePicker;
    protected Calendar date = Calendar.getInstance();

    public enum Type {YEAR_MONTH_DAY}

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public TimePickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        datePicker = new DatePicker(context);
        datePicker.setTag("date");
        root.addView(datePicker);
        buttons.setBackgroundColor(builder.titleBgColor);
        submitButton.setTextColor(builder.submitColor);
        cancelButton.setTextColor(builder.cancelColor);
        submitButton.setTextSize(builder.subCalSize);
        cancelButton.setTextSize(builder.subCalSize);
    }

    public void setDate(Calendar date) {
        this.date = date;
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void returnData() {
        Calendar c = (Calendar) date.clone();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        builder.timeSelectListener.onTimeSelect(c.getTime(), submitButton);
    }

    public static class Builder {
        protected final Context context;
        protected final OnTimeSelectListener timeSelectListener;
        /**
         * type, contentSize, textColorCenter, textColorOut and labels are stored but never applied
         * in this class, whereas the library styles and labels its wheels with them.
         */
        protected Type type = Type.YEAR_MONTH_DAY;
        protected int subCalSize = 16, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleBgColor = 0xFFF5F5F5,
                contentSize = 18, textColorCenter = 0xFF2A2A2A, textColorOut = 0xFFA8A8A8;
        protected String[] labels;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setType(Type type) { this.type = type; return this; }
        public Builder setSubCalSize(int size) { subCalSize = size; return this; }
        public Builder setSubmitColor(int color) { submitColor = color; return this; }
        public Builder setCancelColor(int color) { cancelColor = color; return this; }
        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }
        public Builder setContentSize(int size) { contentSize = size; return this; }
        public Builder setTextColorCenter(int color) { textColorCenter = color; return this; }
        public Builder setTextColorOut(int color) { textColorOut = color; return this; }
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() { return new TimePickerView(this); }
    }
}
