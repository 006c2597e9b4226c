/*
 * Formats minute counts as hours and minutes, and turns millisecond timestamps into a clock-style
 * time by adding the minutes elapsed since the singleton captured the local time of day.
 */
package app.time;

import java.util.Calendar;

public final class TimeFormatter {

  private static TimeFormatter instance = null;

  private long startMillis;
  private int baseMinutes;


  private static Object lock = new Object();

  private TimeFormatter() {
    Calendar cal = Calendar.getInstance();

    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int mins = cal.get(Calendar.MINUTE);

    // Minutes since midnight at creation; for example, 14:05 gives 845.
    baseMinutes = mins + hour * 60;
    startMillis = System.currentTimeMillis();
  }

  public static TimeFormatter getInstance() {
    if (null == instance) {
      synchronized (lock) {
        if (null == instance) {
          instance = new TimeFormatter();
        }
      }
    }
    return instance;
  }

  public final String formatElapsed(long aTime) {
    // For example, aTime 90 s after startMillis gives 1 whole minute; added to 845 that is 846,
    // formatted as "14:06".
    long elapsedMillis = aTime - startMillis;
    long elapsedMinutes = (elapsedMillis / 1000) / 60;
    elapsedMinutes += baseMinutes;
    return formatTime(elapsedMinutes, 2);
  }

  public static String formatMinutes(long minutes){
    return formatTime(minutes, 2);  
  }
  
  public static String formatTime(long aTotalMinutes, int t) {
    // Negative input yields t dashes, for example "--" for t = 2.
    if (aTotalMinutes < 0) {
      String retVal = "";
      for (int i = 0; i < t; i++) {
        retVal += "-";
      }
      return retVal;
    }

    String strHours = new String("" + (aTotalMinutes / 60));
    // Hours get a leading zero only when t > 1, minutes always do; for example, 65 gives "01:05".
    if (strHours.length() == 1 & t > 1) {
      strHours = "0" + strHours;
    }
    aTotalMinutes = aTotalMinutes % 60;
    String strMinutes = new String("" + aTotalMinutes);
    if (strMinutes.length() == 1) {
      strMinutes = "0" + strMinutes;
    }

    return strHours + ":" + strMinutes;
  }

}
