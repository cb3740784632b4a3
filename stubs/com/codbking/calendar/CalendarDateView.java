// Stands in for the codbking calendar's CalendarDateView (com.codbking.calendar): shows the current month's grid.
package com.codbking.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Shows only the current month and cannot swipe between months, unlike codbking's
 * CalendarDateView, which pages through them.
 */
public class CalendarDateView extends FrameLayout {
    private final CalendarView calendarView;

    public CalendarDateView(Context context) { this(context, null); }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(calendarView = new CalendarView(context));
    }

    public void setAdapter(CaledarAdapter adapter) {
        Calendar now = Calendar.getInstance();
        calendarView.setData(now.get(Calendar.YEAR), now.get(Calendar.MONTH), adapter);
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) { calendarView.setOnItemClickListener(listener); }
}
