/*
 * Asynchronous logger that runs as its own thread. log() runs on the caller's thread: it drops
 * records below minLevel, marks whether each may be relayed, and queues a LogRecord when console
 * or relay output is on. The single instance, created and started by the first getInstance call,
 * loops in run(), taking records from the queue and passing each to writeEntry. writeEntry
 * prefixes a local timestamp, a level tag and the source class name, then prints and relays the
 * line. The static flags are read both when queuing and when writing, so changing them also
 * affects records already queued.
 */
package app.log;

import app.net.PacketConnection;
import app.net.PacketWriter;
import app.net.message.Message;

import java.util.Calendar;
import java.util.Date;

public final class LogWriter extends Thread {
    private static LogWriter instance = null;
    /**
     * Records with a level below this are never queued; at the default of 1, level -1 entries are
     * dropped.
     */
    public static int minLevel = 1;
    public static boolean forwardToRelay = false;
    public static boolean printToConsole = true;
    private static boolean running = false;
    private final LogQueue queue;

    public static LogWriter getInstance() {
        if (instance == null) {
            // Checked again under the lock so that concurrent first calls create and start a
            // single writer thread.
            synchronized (lock) {
                if (instance == null) {
                    instance = new LogWriter(new LogQueue());
                    instance.start();
                }
            }
        }
        return instance;
    }

    private LogWriter(LogQueue logQueue) {
        this.queue = logQueue;
    }

    private static final Object lock = new Object();

    public final void log(byte level, String message, Object source) {
        boolean skipRelay;
        boolean networkObject;
        // A null source is dropped, since its class name is needed for the entry.
        if (source == null) {
            return;
        }
        if (level >= minLevel) {
            if (forwardToRelay) {
                // Network classes are not relayed, so relaying cannot log itself again
                if ((source instanceof PacketConnection) || (source instanceof PacketWriter) || (source instanceof Message)) {
                    networkObject = true;
                } else {
                    networkObject = false;
                }
                // A record is relayable only when forwarding is on and its source is not a network
                // class.
                skipRelay = networkObject;
            } else {
                skipRelay = true;
            }
            // With both outputs off nothing is queued, and the writer thread stays waiting.
            if (printToConsole || forwardToRelay) {
                this.queue.put(new LogRecord(this, source.getClass().getName(), System.currentTimeMillis(), level, message, skipRelay));
            }
        } else if (level == -1) {
            return;
        }
    }

    private void writeEntry(LogRecord logRecord) {
        int level = logRecord.level;
        // Level 6 records are accepted by log() but never written.
        if (level == 6) {
            return;
        }
        String message = logRecord.message;
        long timestamp = logRecord.timestamp;
        String source = "" + logRecord.className + " ";
        // Uses the default time zone, so the stamp is local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        // MONTH is zero-based, hence +1.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String yearText = new StringBuffer().append("").append(year).toString();
        String monthText = new StringBuffer().append("").append(month).toString();
        String dayText = new StringBuffer().append("").append(day).toString();
        String hourText = new StringBuffer().append("").append(hour).toString();
        String minuteText = new StringBuffer().append("").append(minute).toString();
        String secondText = new StringBuffer().append("").append(second).toString();
        // Zero-pads single digits, so month 3 becomes 03 and every field after the year has a
        // fixed width.
        if (month < 10) {
            monthText = new StringBuffer().append("0").append(month).toString();
        }
        if (day < 10) {
            dayText = new StringBuffer().append("0").append(day).toString();
        }
        if (hour < 10) {
            hourText = new StringBuffer().append("0").append(hour).toString();
        }
        if (minute < 10) {
            minuteText = new StringBuffer().append("0").append(minute).toString();
        }
        if (second < 10) {
            secondText = new StringBuffer().append("0").append(second).toString();
        }
        // Year, month, day, hour, minute and second with no separators, 14 characters for a
        // four-digit year, followed by a space.
        String date = new StringBuffer().append(yearText).append(monthText).append(dayText).append(hourText).append(minuteText).append(secondText).toString();
        String prefix = new StringBuffer().append(date).append(" ").toString();
        // Levels 1 to 5 get the DEBUG, INFO, WARNING, ERROR and FATAL tags, -1 gets SUPERDEBUG,
        // and any other value gets UNKNOWN. Each line goes to LogRelay only when forwarding is on
        // at write time and the record is not marked skipRelay.
        if (level == 1) {
            if (forwardToRelay && !logRecord.skipRelay) {
                LogRelay.getInstance().logMessage(new StringBuffer().append(prefix).append(":DEBUG: ").append(source).append(message).toString());
            }
            if (printToConsole) {
                System.out.println(new StringBuffer().append(prefix).append(":DEBUG: ").append(source).append(message).toString());
            }
        } else if (level == 2) {
            if (forwardToRelay && !logRecord.skipRelay) {
                LogRelay.getInstance().logMessage(new StringBuffer().append(prefix).append(":INFO: ").append(source).append(message).toString());
            }
            if (printToConsole) {
                System.out.println(new StringBuffer().append(prefix).append(":INFO: ").append(source).append(message).toString());
            }
        } else if (level == 3) {
            if (forwardToRelay && !logRecord.skipRelay) {
                LogRelay.getInstance().logMessage(new StringBuffer().append(prefix).append(":WARNING: ").append(source).append(message).toString());
            }
            if (printToConsole) {
                System.out.println(new StringBuffer().append(prefix).append(":WARNING: ").append(source).append(message).toString());
            }
        } else if (level == 4) {
            if (forwardToRelay && !logRecord.skipRelay) {
                LogRelay.getInstance().logMessage(new StringBuffer().append(prefix).append(":ERROR: ").append(source).append(message).toString());
            }
            if (printToConsole) {
                System.out.println(new StringBuffer().append(prefix).append(":ERROR: ").append(source).append(message).toString());
            }
        } else if (level == 5) {
            if (forwardToRelay && !logRecord.skipRelay) {
                LogRelay.getInstance().logMessage(new StringBuffer().append(prefix).append(":FATAL: ").append(source).append(message).toString());
            }
            if (printToConsole) {
                System.out.println(new StringBuffer().append(prefix).append(":FATAL: ").append(source).append(message).toString());
            }
        } else if (level != -1) {
            if (forwardToRelay && !logRecord.skipRelay) {
                LogRelay.getInstance().logMessage(new StringBuffer().append(prefix).append(":UNKNOWN: ").append(source).append(message).toString());
            }
            if (printToConsole) {
                System.out.println(new StringBuffer().append(prefix).append(":UNKNOWN: ").append(source).append(message).toString());
            }
        } else {
            if (forwardToRelay && !logRecord.skipRelay) {
                LogRelay.getInstance().logMessage(new StringBuffer().append(prefix).append(":SUPERDEBUG: ").append(source).append(message).toString());
            }
            if (printToConsole) {
                System.out.println(new StringBuffer().append(prefix).append(":SUPERDEBUG: ").append(source).append(message).toString());
            }
        }
    }

    public final void error(String str, Object obj) {
        // Level 4 is tagged ERROR, and fatal's level 5 is tagged FATAL.
        log((byte) 4, str, obj);
    }

    public final void fatal(String str, Object obj) {
        log((byte) 5, str, obj);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Never exits; take blocks while the queue is empty.
        while (true) {
            LogRecord logRecord = this.queue.take();
            if (logRecord != null) {
                writeEntry(logRecord);
            } else {
                // A null from take is reported as an INFO entry attributed to this class, and it
                // is relayable like any other entry.
                writeEntry(new LogRecord(this, getClass().getName(), System.currentTimeMillis(), 2, "logdata was null, this should not be.", false));
            }
        }
    }
}
