package app.testutil;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

/** Reads the program's private state and waits for it, for tests that follow the real threads. */
public final class Peek {

    private Peek() {
    }

    /** The named field of o, looked up in o's class and then its superclasses. */
    public static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** Polls check for up to five seconds, then fails with what. */
    public static void await(String what, Check check) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (check.ok()) return;
            Thread.sleep(10);
        }
        assertTrue(what, check.ok());
    }
}
