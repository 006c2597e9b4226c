/*
 * Holds the running MD5 digest state: four chaining words, a count and a 64-byte block buffer. The
 * copy constructor copies each array element by element, so both objects can then advance
 * independently.
 */
package app.crypto.digest;

/**
 * Der interne Zustand des MD5-Message-Digest.
 */
final class Md5State {
    int[] state;
    long count;
    byte[] buffer = new byte[64];

    public Md5State() {
        count = 0L;
        state = new int[4];
        state[0] = 1732584193;
        state[1] = -271733879;
        state[2] = -1732584194;
        state[3] = 271733878;
    }

    public Md5State(Md5State md5state) {
        this();
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = md5state.buffer[i];
        }
        for (int i = 0; i < state.length; i++) {
            state[i] = md5state.state[i];
        }
        count = md5state.count;
    }
}
