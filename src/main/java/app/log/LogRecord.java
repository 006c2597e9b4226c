/*
 * Immutable entry built by LogWriter.log and formatted by its writer thread. A skipRelay of true
 * keeps the entry off LogRelay, and the LogWriter argument is not stored.
 */
package app.log;

public final class LogRecord {
    public final String className;
    public final long timestamp;
    public final int level;
    public final String message;
    public final boolean skipRelay;

    public LogRecord(LogWriter logWriter, String className, long timestamp, int level, String message, boolean skipRelay) {
        this.className = className;
        this.timestamp = timestamp;
        this.level = level;
        this.message = message;
        this.skipRelay = skipRelay;
    }
}
