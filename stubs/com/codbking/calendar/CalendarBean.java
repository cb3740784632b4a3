// Stands in for the codbking calendar's CalendarBean (com.codbking.calendar): one day cell.
package com.codbking.calendar;

public class CalendarBean {
    /** moth is 1-based; mothFlag is -1 for a day of the previous month, 1 for the next, 0 for the shown month. */
    public int year, moth, day, mothFlag;

    public CalendarBean(int year, int moth, int day, int mothFlag) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.mothFlag = mothFlag;
    }
}
