// Stands in for the codbking calendar's CalendarView (com.codbking.calendar): a 6x7 month grid, Sunday first, cells from the adapter.
package com.codbking.calendar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion, CalendarBean bean);
    }

    public CalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) { onItemClickListener = listener; }

    /** Shows the month (month 0-based as in Calendar) of the given year. */
    public void setData(int year, int month, CaledarAdapter adapter) {
        removeAllViews();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        LinearLayout row = null;
        for (int i = 0; i < 42; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            if (i % 7 == 0) addView(row = new LinearLayout(getContext()));
            int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH);
            final CalendarBean bean = new CalendarBean(y, m + 1, c.get(Calendar.DAY_OF_MONTH), Integer.signum((y - year) * 12 + m - month));
            final int position = i;
            View cell = adapter.getView(null, row, bean);
            cell.setOnClickListener(v -> { if (onItemClickListener != null) onItemClickListener.onItemClick(v, position, bean); });
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
