/*
 * Sets a shared local calendar from GPS time and date strings, and formats the current UTC time of
 * day. applyGpsTimeAndDate takes time as HHMMSS.sss and date as DDMMYY. Each part is applied only
 * once. Until a real date arrives, a single fallback copies the date fields from the calendar
 * created at construction. Once a date is set the method returns at once, so later fixes change
 * nothing. The static lock guards both creation and these updates.
 */
package app.gps.core;

import java.util.Calendar;
import java.util.TimeZone;

public final class GpsClock {
    private static GpsClock instance = null;
    private Calendar utcCalendar;
    private Calendar localCalendar;
    /**
     * dateSet and timeSet make each part apply only once; dateFallback limits the fallback copy to
     * one time.
     */
    private boolean dateSet = false;
    private boolean timeSet = false;
    private boolean dateFallback = false;
    private static Object lock = new Object();

    private GpsClock() {
        localCalendar = Calendar.getInstance();
        utcCalendar = Calendar.getInstance();
    }

    public static GpsClock getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GpsClock();
                }
            }
        }
        return instance;
    }

    /**
     * timeStr must hold six digits before a '.'. If it has no '.', indexOf returns -1 and
     * substring throws. For example, "123519.00" sets the time to 12:35:19.
     */
    public final void applyGpsTimeAndDate(String timeStr, String dateStr) {
        // Tested before taking the lock, so once a date is set, calls return without
        // synchronizing.
        if (dateSet) {
            return;
        }
        synchronized (lock) {
            if (!timeSet && timeStr != null && timeStr.length() > 0 &&
                    timeStr.compareTo("") != 0) {
                // A fresh calendar is taken before the time fields are set, so fields not set
                // here, such as milliseconds, come from the current clock.
                localCalendar = Calendar.getInstance();
                timeStr = timeStr.trim();
                String aString = timeStr.substring(0, timeStr.indexOf("."));
                String tempHour = aString.substring(0, 2);
                String tempMinute = aString.substring(2, 4);
                String tempSecond = aString.substring(4, 6);
                // Parse into ints
                int hour = Integer.valueOf(tempHour).intValue();
                int minute = Integer.valueOf(tempMinute).intValue();
                int second = Integer.valueOf(tempSecond).intValue();
                localCalendar.set(Calendar.HOUR_OF_DAY, hour);
                localCalendar.set(Calendar.MINUTE, minute);
                localCalendar.set(Calendar.SECOND, second);
                if (utcCalendar == null) {
                    utcCalendar = Calendar.getInstance(TimeZone.
                            getTimeZone("UTC"));
                    long allMillis = utcCalendar.get(Calendar.MILLISECOND);
                    long caMillis = localCalendar.get(Calendar.MILLISECOND);
                }
                timeSet = true;
            }
            if (!dateSet) {
                if (dateStr != null && dateStr.length() > 0 &&
                        dateStr.compareTo("") != 0) {
                    dateStr = dateStr.trim();
                    String tempDay = dateStr.substring(0, 2);
                    String tempMonth = dateStr.substring(2, 4);
                    String tempYear = dateStr.substring(4, 6);
                    // Two digits ab become the year 20ab. The month has 1 subtracted because
                    // Calendar months start at 0, so "01" becomes 0.
                    tempYear = "20" + tempYear;
                    // Parse into ints
                    int day = Integer.valueOf(tempDay).intValue();
                    int month = Integer.valueOf(tempMonth).intValue() - 1;
                    // January is month 0!
                    int year = Integer.valueOf(tempYear).intValue();
                    localCalendar.set(Calendar.YEAR, year);
                    localCalendar.set(Calendar.MONTH, month);
                    localCalendar.set(Calendar.DAY_OF_MONTH, day);
                    long allMillis = utcCalendar.get(Calendar.MILLISECOND);
                    long caMillis = localCalendar.get(Calendar.MILLISECOND);
                    dateSet = true;
                } else if (!dateFallback) {
                    localCalendar.set(Calendar.YEAR,
                            utcCalendar.get(Calendar.YEAR));
                    localCalendar.set(Calendar.MONTH,
                            utcCalendar.get(Calendar.MONTH));
                    localCalendar.set(Calendar.DAY_OF_MONTH,
                            utcCalendar.get(Calendar.DAY_OF_MONTH));
                    long allMillis = utcCalendar.get(Calendar.MILLISECOND);
                    long caMillis = localCalendar.get(Calendar.MILLISECOND);
                    dateFallback = true;
                }
            }
        }
    }

    /**
     * Returns the current UTC time in format HHMMSS.sss
     */
    public static String formatUtcTime() {
        // Each field is zero-padded to two digits and the fraction is always .000; for example,
        // 9:05:07 gives "090507.000".
        Calendar tempCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int hh = tempCalendar.get(Calendar.HOUR_OF_DAY);
        int mm = tempCalendar.get(Calendar.MINUTE);
        int ss = tempCalendar.get(Calendar.SECOND);
        String hhStr = "" + hh;
        String mmStr = "" + mm;
        String ssStr = "" + ss;
        if (hh < 10) {
            hhStr = "0" + hh;
        }
        if (mm < 10) {
            mmStr = "0" + mm;
        }
        if (ss < 10) {
            ssStr = "0" + ss;
        }
        return hhStr + mmStr + ssStr + ".000";
    }
}
