/*
 * Single-method callback that is given a binary data message through onResult.
 */
package app.store;

import app.net.message.BinaryDataMessage;

public interface CacheCallback {
    void onResult(BinaryDataMessage binaryMessage);
}
