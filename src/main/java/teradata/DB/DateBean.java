/*
 * Takes the current date and time once, when the object is created, and reports the hour of day
 * and the day of month from it.
 */
package teradata.DB;

import java.util.Calendar;

/**
 * 当前日期时间，用于判断当日、当月数据是否应已到达
 */
public class DateBean {
    private Calendar now = Calendar.getInstance();

    /** 当前小时（0-23） */
    public int getHour() {
        return now.get(Calendar.HOUR_OF_DAY);
    }

    /** 当月第几天（1-31） */
    public int getDay() {
        return now.get(Calendar.DAY_OF_MONTH);
    }
}
