package app.testutil;

/** Starts MicroEmulator headless once per test JVM, so record stores and lcdui work as on a phone. */
public final class Emulator {
    private static boolean started;

    private Emulator() {
    }

    public static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system"});
            started = true;
        }
    }
}
