/*
 * Sends exception reports to the shared LogWriter, each as the caller's message followed by a
 * short summary of the exception. When LogWriter.printToConsole is set, it also prints a framed
 * copy with the stack trace to standard output. One lazily created instance serves all callers.
 */
package app.error;

import app.log.LogWriter;

public final class ErrorLogger {

  private static ErrorLogger instance = null;

  private static final Object lock = new Object();


  public static ErrorLogger getInstance() {
    if (null == instance) {
      synchronized (lock) {
        // The inner test, made under lock, keeps two racing first callers from each creating an
        // instance.
        if (null == instance) {
          instance = new ErrorLogger();
        }
      }
    }
    return instance;
  }

  public final void logError(String aMessage, Object aSource, Exception aException) {
    LogWriter.getInstance().error(aMessage + "\n" + describeException(aException), aSource);
    if (LogWriter.printToConsole) {
      System.out.println("----Exception----");
      System.out.println("ExceptionObject: " + aException.toString());
      System.out.println("ExceptionHashcode: -1");
      System.out.println("Exceptions Trace:");
      aException.printStackTrace();
      System.out.println("--ExceptionEnd---");
    }
  }

  public final void logWarning(String aMessage, Object aSource, Exception aException) {
    // Works like logError, except that it goes through the generic log call with level value 5.
    LogWriter.getInstance().log((byte) 5, aMessage + "\n" + describeException(aException), aSource);
    if (LogWriter.printToConsole) {
      System.out.println("----Exception----");
      System.out.println("ExceptionObject: " + aException.toString());
      System.out.println("ExceptionHashcode: -1");
      System.out.println("Exceptions Trace:");
      aException.printStackTrace();
      System.out.println("--ExceptionEnd---");
    }
  }

  private static String describeException(Exception e) {
    String retVal = "Exception: " + e.getClass().getName() + "\n";
    retVal += "ExceptionHashcode: -1\n";
    retVal += "Msg: " + e.getMessage() + "\n";
    return retVal;
  }

}
