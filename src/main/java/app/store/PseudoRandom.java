package app.store;

import java.util.Random;

/**
 * <p>
 * Random number generator. Implements Singleton pattern.
 */
public final class PseudoRandom
    extends Random {

    private PseudoRandom() {
        // do nothing
    }

    private static PseudoRandom instance = null;
    private static Object lock = new Object();

    /**
     * Created lazily on first call; every caller shares this one generator.
     */
    public static PseudoRandom getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PseudoRandom();
                }
            }
        }
        return instance;
    }

    public final int nextBounded(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }

        if ((n & -n) == n) // i.e., n is a power of 2
        {
            // Keeps the high bits of the 31-bit value, e.g. n = 4 and next(31) = 2^30 gives (4 *
            // 2^30) >> 31 = 2.
            return (int) ((n * (long) this.next(31)) >> 31);
        }

        int bits;
        int val;
        // bits - val is the start of the block of n values holding bits; adding n - 1 goes past
        // Integer.MAX_VALUE only when that block is cut short. For n = 3, bits = 2147483647 gives
        // val = 1 and 2147483646 + 2 overflows, so it is drawn again.
        do {
            bits = this.next(31);
            val = bits % n;
            /*
             * The following expression will be true only in
             * the rare case when an unbalanced remainder
             * was produced that is not to be used.
             * Otherwise, each result in range
             * <0, n) will have an equal probability to occur.
             */
        } while (bits - val + (n - 1) < 0);
        if (val < 0) {
            return 0;
        }
        if (val >= n) {
            return n - 1;
        }
        return val;
    }
}
