/*
 * Handles the outcome of one request from QueuedRequestSender. On error it reports a network
 * failure to the sender's listener, or stops the sender if the listener is gone. On success it
 * deletes the item by timestamp and calls drainIfReady() to send the next one. If that step
 * throws, it reports an item failure or stops the sender. callbackCounter and callbackPhase are
 * static, shared by every instance, and rewritten as sums mod 128.
 */
package com.selrotor;

import com.cipher.codec.CharIndexCodec;
import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.NetworkCallback;

import java.util.Map;

/**
 * The callback passed to the network interface.
 */
final class SendCallback implements NetworkCallback {

    /**
     * Read for its package-visible requestQueue and listenerRef fields.
     */
    private QueuedRequestSender sender;
    /**
     * The queue key of the item this callback answers, as passed by createCallback.
     */
    private String timestamp;
    private static int callbackCounter = 0;
    private static int callbackPhase = 1;
    private static char[] charTable = {};
    private static char charMask = 6;

    SendCallback(QueuedRequestSender sender, String timestamp) {
        this.sender = sender;
        this.timestamp = timestamp;
    }

    @Override
    public void onError(Object object) {
        int step = callbackPhase + 79;
        callbackCounter = step % 128;
        if (step % 2 != 0) {

        }
        // The argument is cast to BaseNetworkError, so the network layer must deliver errors of
        // that type here.
        BaseNetworkError error = (BaseNetworkError) object;
        decodeText((byte) 55, "", 10).intern();
        decodeText((byte) 25, "", 48).intern();
        error.toString();
        QueuedRequestSender.SenderListener listener = this.sender.listenerRef.get();
        if (listener == null) {
            // With no listener to report to, stopping halts further sending; the item stays queued
            // for a later start().
            this.sender.stop();
            step = callbackCounter + 107;
            callbackPhase = step % 128;
            if (step % 2 == 0) {

            }
        } else {
            listener.onNetworkFailure();
        }
    }

    @Override
    public void onFinished(Object object) {
        int step = callbackPhase + 49;
        callbackCounter = step % 128;
        if (step % 2 != 0) {

        }
        decodeText((byte) 55, "", 10).intern();
        decodeText((byte) 59, "", 48).intern();
        try {
            // Removal must come before drainIfReady(), because sendNextItem() peeks the head and
            // would otherwise send this same item again.
            this.sender.requestQueue.remove(this.timestamp);
            this.sender.drainIfReady();
            step = callbackPhase + 119;
            callbackCounter = step % 128;
        } catch (Throwable ex) {
            decodeText((byte) 55, "", 10).intern();
            decodeText((byte) 28, "", 35).intern();
            QueuedRequestSender.SenderListener listener = this.sender.listenerRef.get();
            if (listener == null) {
                this.sender.stop();
            } else {
                listener.onItemFailed();
                step = callbackPhase + 39;
                callbackCounter = step % 128;
                if (step % 2 != 0) {

                }
            }
        }
    }

    @Override
    public void onHeaders(Map map) {
        int step = callbackCounter + 109;
        callbackPhase = step % 128;
        if (step % 2 == 0) {

        }
    }

    // Decodes the given text pairwise through the character table.
    private static String decodeText(byte b, String value, int length) {
        char[] chars = (value != null) ? value.toCharArray() : null;
        char[] table = charTable;
        char mask = charMask;
        char[] output = new char[length];
        int position = 0;
        if (length % 2 != 0) {
            output[length - 1] = (char) ((int) chars[(length - 1)] - b);
            length = length - 1;
        }
        if (length > 1) {
            int dataLength = length;
            while (position < dataLength) {
                char symbol1 = chars[position];
                char symbol2 = chars[position + 1];
                if (symbol1 == symbol2) {
                    output[position] = (char) ((int) symbol1 - b);
                    output[position + 1] = (char) ((int) symbol2 - b);
                } else {
                    int row1 = CharIndexCodec.rowOf(symbol1, mask);
                    int col1 = CharIndexCodec.columnOf(symbol1, mask);
                    int row2 = CharIndexCodec.rowOf(symbol2, mask);
                    int col2 = CharIndexCodec.columnOf(symbol2, mask);
                    if (col1 == col2) {
                        int va = CharIndexCodec.nextIndex(row1, mask);
                        int vb = CharIndexCodec.nextIndex(row2, mask);
                        int sa = CharIndexCodec.cellIndex(va, col1, mask);
                        int sb = CharIndexCodec.cellIndex(vb, col2, mask);
                        output[position] = table[sa];
                        output[position + 1] = table[sb];
                    } else {
                        if (row1 == row2) {
                            int va = CharIndexCodec.nextIndex(col1, mask);
                            int vb = CharIndexCodec.nextIndex(col2, mask);
                            int sa = CharIndexCodec.cellIndex(row1, va, mask);
                            int sb = CharIndexCodec.cellIndex(row2, vb, mask);
                            output[position] = table[sa];
                            output[position + 1] = table[sb];
                        } else {
                            int sa = CharIndexCodec.cellIndex(row1, col2, mask);
                            int sb = CharIndexCodec.cellIndex(row2, col1, mask);
                            output[position] = table[sa];
                            output[position + 1] = table[sb];
                        }
                    }
                }
                position += 2;
            }
        }
        String str = new String(output);
        int step = callbackCounter + 21;
        callbackPhase = step % 128;
        return str;
    }
}
