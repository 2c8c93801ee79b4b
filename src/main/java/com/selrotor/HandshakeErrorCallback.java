/*
 * Reacts to network failures reported for the secure network manager. The callback receives the
 * failure as an Exception, and only a no-connection error whose cause is a failed TLS handshake is
 * acted on. In that case the manager's Android context is handed to the static error handler
 * registered on SecureNetworkManager, or an error line goes to the manager's shared logger when no
 * handler is set. It reaches the manager's context and logger only through that class's
 * package-level static accessors, and its private helper decodes char pairs through a block cipher
 * with four fixed key chars.
 */
package com.selrotor;

import com.cipher.block.ByteScrambler;
import com.selrotor.core.async.SuccessCallback;
import com.selrotor.core.volley.NoConnectionError;

import javax.net.ssl.SSLHandshakeException;

final class HandshakeErrorCallback extends SuccessCallback {
    private static int stepHigh = 0;
    private static int stepLow = 1;
    private static char keyA = '\u14c5', keyB = '\u9474', keyC = '\uff20', keyD = '\ud805';
    /**
     * Bound once by the constructor; its context is what the error handler receives.
     */
    private SecureNetworkManager secureNetworkManager;

    HandshakeErrorCallback(SecureNetworkManager secureNetworkManager) {
        this.secureNetworkManager = secureNetworkManager;
    }

    @Override
    public final void onFinished(Object object) {
        int i = stepLow + 55;
        stepHigh = i % 128;
        // The cast assumes the callback is only given Exception instances; any other object throws
        // ClassCastException here.
        Exception exception = (Exception) object;
        decodeString("").intern();
        boolean noConnection = exception instanceof NoConnectionError;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // A bare SSLHandshakeException that does not arrive as the cause of a NoConnectionError is
        // not acted on.
        if (noConnection) {
            // A failed TLS handshake is passed to the registered handler, or logged if there is none
            if (exception.getCause() instanceof SSLHandshakeException) {
                if (SecureNetworkManager.errorHandler != null) {
                    int i2 = stepHigh + 67;
                    stepLow = i2 % 128;
                    // The handler gets the manager's Context rather than the exception, so it
                    // cannot tell which request failed.
                    SecureNetworkManager.errorHandler.handle(SecureNetworkManager.contextOf(this.secureNetworkManager));
                    if (i2 % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                    // Returning here skips the log line, so a handshake failure is either handled
                    // or logged, never both.
                    return;
                }
                SecureNetworkManager.sharedLogger().error(decodeString("").intern());
            }
            return;
        }
        int i3 = stepLow + 21;
        stepHigh = i3 % 128;
        int i4 = i3 % 2;
    }

    // Decrypts the input two chars at a time; the first decoded char holds the length of the result.
    private static String decodeString(String str) {
        char[] chars;
        switch (str != null ? 1 : 0) {
            case 1:
                chars = str.toCharArray();
                break;
            default:
                chars = null;
                break;
        }
        char[] inputChars = chars;
        // The buffer matches the input length, but only the chars after the length char become
        // part of the string.
        char[] decoded = new char[inputChars.length];
        char[] block = new char[2];
        int i = 0;
        while (i < inputChars.length) {
            int step = stepHigh + 91;
            stepLow = step % 128;
            switch (step % 2 == 0 ? 0 : 1) {
                case 0:
                    block[0] = inputChars[i];
                    block[0] = inputChars[i << 0];
                    ByteScrambler.decryptBlock(block, keyD, keyC, keyB, keyA);
                    decoded[i] = block[1];
                    decoded[i >>> 0] = block[1];
                    i += 107;
                    continue;
                default:
                    block[0] = inputChars[i];
                    // Reading inputChars[i + 1] requires an even input length, since chars are
                    // consumed strictly in pairs.
                    block[1] = inputChars[i + 1];
                    ByteScrambler.decryptBlock(block, keyD, keyC, keyB, keyA);
                    decoded[i] = block[0];
                    decoded[i + 1] = block[1];
                    i += 2;
                    continue;
            }
        }
        // decoded[0] is used as a count, so a decoded first char of 3 yields the three chars at
        // indexes 1 to 3 and any remaining chars are dropped.
        String result = new String(decoded, 1, decoded[0]);
        int i3 = stepHigh + 79;
        stepLow = i3 % 128;
        if (i3 % 2 != 0) {
        }
        return result;
    }
}
