package com.selrotor.core.network;

import com.strings.codec.ByteScrambler;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.ByteArrayWrapper;
import com.selrotor.core.util.CompressionLibrary;
import com.selrotor.core.volley.Cache;
import com.selrotor.core.volley.NetworkResponse;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.Response;
import com.selrotor.core.volley.toolbox.HttpHeaderParser;

/**
 * A request that decompresses the server's data in the <code>parseNetworkResponse()</code> method.
 */
final class DecompressingByteRequest extends SimpleGenericRequest {

    private static int flowCounter = 0;
    private static int flowState = 1;
    private static char fourthKey = '\u0438';
    private static char thirdKey = '\ub629';
    private static char secondKey = '\u852f';
    private static char firstKey = '\u161f';
    // When set, the response body is not parsed and a null result is delivered.
    private boolean isRaw;

    // Client callback.
    private final NetworkCallback<ByteArrayWrapper> listener;

    private byte[] cachedBody = null;

    static {
        new Logger();
        int next = flowCounter + 29;
        flowState = next % 128;
        if (next % 2 == 0) {
            ((DecompressingByteRequest) null).superHashCode();
        }
    }

    /**
     * Constructor.
     *
     * @param url      The remote URL to call.
     * @param isRaw    Whether to skip parsing the server's response.
     * @param listener The client callback.
     */
    DecompressingByteRequest(String url, boolean isRaw, NetworkCallback<ByteArrayWrapper> listener) {
        super(0, url, null, listener);
        decodeLiteral("").intern();
        (new Object[1])[0] = url;

        // Save the client callback.
        this.listener = listener;
        this.isRaw = isRaw;
    }

    /**
     * Overridden to decompress the server's data.
     *
     * @param response The byte response to parse, decompress.
     * @return A <code>Response</code> instance containing the <code>ByteArrayWrapper</code> data, if successful.
     */
    @Override
    protected final Response<ByteArrayWrapper> parseNetworkResponse(NetworkResponse response) {

        // Send the headers to the client callback.
        if (listener != null) {
            listener.onHeaders(response.headers);
            int next = flowCounter + 91;
            flowState = next % 128;
            if (next % 2 == 0) {
            }
        }

        decodeLiteral("").intern();

        // Nothing to parse without a callback.
        if (listener == null) {
            decodeLiteral("").intern();
            return Response.success(null, null);
        }

        if (isRaw) {
            // Raw mode delivers no body.
            decodeLiteral("").intern();
            return Response.success(null, null);
        }

        // Ensure this was not a 304 Not Modified.
        if (response.notModified) {
            decodeLiteral("").intern();
            return Response.error(new ParseError(response));
        }

        byte[] data = response.data;

        // Decompress the body according to the encoding header, if present.
        if (response.headers.containsKey(decodeLiteral("").intern())) {

            String encoding = response.headers.get(decodeLiteral("").intern());
            if (encoding.equals(decodeLiteral("").intern())) {
                // Decompress with gzip.
                data = CompressionLibrary.decompressGzipToByteArray(data);
                int next = flowCounter + 15;
                flowState = next % 128;
                if (next % 2 == 0) {
                    int trap = 72 / 0;
                }
            }
            // Decompress with the library's default algorithm.
            else if (encoding.equals(decodeLiteral("").intern())) {
                data = CompressionLibrary.decompressToByteArray(data);
            }
        }

        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(new ByteArrayWrapper(data), entry);
    }


    @Override
    public final byte[] getBody() {
        int next = flowState + 83;
        flowCounter = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                byte[] b = super.getBody();
                ((DecompressingByteRequest) null).superHashCode();
                return b;
            default:
                return super.getBody();
        }
    }

    @Override
    final void onResponse(Object responseData) {
        ByteArrayWrapper wrapper = (ByteArrayWrapper) responseData;
        if (listener != null) {
            int next = flowCounter + 29;
            flowState = next % 128;
            try {
                if (next % 2 == 0) {
                    listener.onFinished(wrapper);
                    int trap = 31 / 0;
                    return;
                }
                listener.onFinished(wrapper);
                return;
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
            }
        }
        int next = flowState + 61;
        flowCounter = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                ((DecompressingByteRequest) null).superHashCode();
                break;
            default:
                break;
        }
    }

    private static String decodeLiteral(String input) {
        char[] cipherText;
        if (input != null) {
            int next = flowCounter + 113;
            flowState = next % 128;
            if (next % 2 == 0) {
                cipherText = input.toCharArray();
                int length = ((Object[]) null).length;
            } else {
                cipherText = input.toCharArray();
            }
        } else {
            cipherText = null;
        }
        char[] plainText = new char[cipherText.length];
        char[] frame = new char[2];
        for (int i = 0; i < cipherText.length; i += 2) {
            int next = flowCounter + 103;
            flowState = next % 128;
            if (next % 2 == 0) {

            }
            frame[0] = cipherText[i];
            frame[1] = cipherText[i + 1];
            ByteScrambler.decodePair(frame, firstKey, secondKey, thirdKey, fourthKey);
            plainText[i] = frame[0];
            plainText[i + 1] = frame[1];
        }
        // The first decoded char holds the length of the text that follows.
        int len = plainText[0];
        String output = new String(plainText, 1, len);
        return output;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
