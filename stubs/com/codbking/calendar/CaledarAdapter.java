// Stands in for the codbking calendar's CaledarAdapter (com.codbking.calendar): makes the view of a day cell.
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {
    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
