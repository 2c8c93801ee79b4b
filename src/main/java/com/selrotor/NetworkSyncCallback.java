/*
 * Receives the outcome of the compressed sync request that NetworkSyncJob posts, and reports it
 * back through the job's shared fields. Each outcome writes owner.status before counting down
 * owner.doneLatch, so the job thread blocked on that latch sees the status when it wakes. A
 * success also removes the payload's keys from the job's request cache.
 */
package com.selrotor;

import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.NetworkCallback;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

final class NetworkSyncCallback implements NetworkCallback {

    @Override
    public void onError(Object error) {
        // The cast expects a BaseNetworkError. Any other type throws ClassCastException before
        // status is written or the latch released, so the job waits out its timeout.
        BaseNetworkError err = (BaseNetworkError) error;
        owner.status = SyncJob.ResultCode.FAILURE_CODE;
        decodeString(null, null, 127, "").intern();
        err.toString();
        owner.doneLatch.countDown();
    }

    @Override
    public void onFinished(Object response) {
        decodeString(null, null, 127, "").intern();

        // Sent keys are removed from the cache only here, on success, so after an error they stay
        // cached for a later pass.
        Iterator<String> finalIt = owner.payload.keySet().iterator();

        while (finalIt.hasNext()) {
            String next = finalIt.next();
            owner.requestCache.remove(next);
        }

        owner.status = SyncJob.ResultCode.SUCCESS_CODE;
        decodeString(null, null, 127, "").intern();
        owner.doneLatch.countDown();
    }

    @Override
    public void onHeaders(Map map) {
    }

    private NetworkSyncJob owner;

    NetworkSyncCallback(final NetworkSyncJob owner) {
        this.owner = owner;
    }

    private static boolean useForwardPath = true;
    private static boolean useDirectDecode = true;
    private static int charOffset = 258;
    private static char[] keyChars = {};
    /**
     * Builds a string by reading its source backwards, so the last element becomes the first
     * character. Each element indexes keyChars at a shifted position, and the result is lowered by
     * charOffset. The static flags choose the source: input's ISO-8859-1 bytes plus offset,
     * indicesInput's chars minus offset, or indices minus offset. With the flags as set here, the
     * byte path runs.
     */
    private static String decodeString(final int[] indices, final String indicesInput, final int offset, final String input) {
        byte[] encoded = input != null ? input.getBytes(StandardCharsets.ISO_8859_1) : null;
        char[] chars = indicesInput != null ? indicesInput.toCharArray() : null;
        char[] ck = NetworkSyncCallback.keyChars;
        int ost = NetworkSyncCallback.charOffset;
        if (NetworkSyncCallback.useDirectDecode) {
            int length = encoded.length;
            char[] out = new char[length];
            for (int i1 = 0; i1 < length; i1++) {
                byte enc = encoded[length - 1 - i1];
                char ch = ck[enc + offset];
                out[i1] = (char) (ch - ost);
            }

            return new String(out);

        }

        else if (NetworkSyncCallback.useForwardPath) {
            int length = chars.length;
            char[] out = new char[length];

            for (int i1 = 0; i1 < length; i1++) {
                char in = chars[length - 1 - i1];
                char ch = ck[in - offset];
                out[i1] = (char) (ch - ost);
            }

            return new String(out);

        } else {
            int length = indices.length;
            char[] out = new char[length];

            for (int i1 = 0; i1 < length; i1++) {
                int idx = indices[length - 1 - i1];
                char ch = ck[idx - offset];
                out[i1] = (char) (ch - ost);
            }

            return new String(out);
        }
    }

}
