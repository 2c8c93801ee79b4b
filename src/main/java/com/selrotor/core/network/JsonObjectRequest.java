/*
 * Builds an HTTP request whose response body becomes a JSONObject handed to a NetworkCallback.
 * parseNetworkResponse runs first: it passes the headers to the callback, then returns an empty
 * success when there is no callback or compressedResponse is set, or an error for a not-modified
 * reply. Otherwise it decompresses the body according to its encoding header, decodes the text in
 * the header charset and parses it. onResponse then delivers the result to callback.onFinished,
 * and exceptions go to CaughtExceptionManager.
 */
package com.selrotor.core.network;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.CompressionLibrary;
import com.selrotor.core.volley.Cache;
import com.selrotor.core.volley.NetworkResponse;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.Response;
import com.selrotor.core.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonObjectRequest extends SimpleGenericRequest {
    /**
     * May be null; both parseNetworkResponse and onResponse check it before use.
     */
    private final NetworkCallback<JSONObject> callback;
    private boolean compressedResponse;

    static {
        new Logger();
    }

    JsonObjectRequest(int method, String url, byte[] postData, boolean compressedResponse, boolean isApplyGzipAcceptHeader, NetworkCallback<JSONObject> callback) {
        super(method, url, postData, callback);

        decodeString(0, '\u4a3a', 27).intern();
        (new Object[1])[0] = url;

        this.callback = callback;
        this.compressedResponse = compressedResponse;

        // Both headers share the name decoded at offset 27 but carry different values; the value
        // at offset 31 is reused as a response header key when parsing.
        if (isApplyGzipAcceptHeader) {
            this.addRequestHeader(decodeString(27, '\uf657', 4).intern(), decodeString(31, '\0', 16).intern());
            this.addRequestHeader(decodeString(27, '\uf657', 4).intern(), decodeString(47, '\0', 15).intern());
        }
    }

    @Override
    final void onResponse(Object response) {
        // The success paths of parseNetworkResponse yield either a JSONObject or null, so
        // onFinished must accept null.
        JSONObject jsonResponse = (JSONObject) response;

        if (callback != null) {
            try {
                callback.onFinished(jsonResponse);
            } catch (Throwable t) {
                CaughtExceptionManager.handleException(t);
            }
        }
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        // Headers are forwarded before every other check, so the callback sees them even on the
        // empty, compressed and error paths.
        if (callback != null) callback.onHeaders(response.headers);

        // Declared outside the try so the UnsupportedEncodingException handler can still refer to
        // it.
        String charset = null;
        try {
            decodeString(62, '\0', 30).intern();
            if (callback == null) {
                decodeString(92, '\0', 36).intern();
                return Response.success(null, null);
            }

            // Response body is not parsed in this mode
            if (compressedResponse) {
                decodeString(128, '\0', 47).intern();
                return Response.success(null, null);
            }

            // A not-modified reply is reported as a parse error rather than reusing cached data.
            if (response.notModified) {
                decodeString(175, '\u103b', 58).intern();
                return Response.error(new ParseError(response));
            }

            byte[] responseData = response.data;

            if (response.headers.containsKey(decodeString(31, '\0', 16).intern())) {
                String contentEncoding = response.headers.get(decodeString(31, '\0', 16).intern());
                // The comparison is exact and case-sensitive; any other encoding value leaves the
                // raw bytes unchanged.
                if (contentEncoding.equals(decodeString(27, '\uf657', 4).intern()))
                    responseData = CompressionLibrary.decompressGzipToByteArray(responseData);
                else if (contentEncoding.equals(decodeString(233, '\ue764', 7).intern()))
                    responseData = CompressionLibrary.decompressToByteArray(responseData);
            }

            String jsonString = null;
            charset = HttpHeaderParser.parseCharset(response.headers);
            try {
                jsonString = new String(responseData, charset);
                // An empty body succeeds with a null result and no cache entry.
                if (!jsonString.equals("")) {
                    decodeString(240, '\0', 32).intern();
                    (new Object[1])[0] = jsonString;

                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // The JSONObject constructor throws JSONException for malformed text or a
                    // top-level array such as "[1,2]", which leads to the ParseError below.
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                }
                decodeString(62, '\0', 30).intern();
                return Response.success(null, null);

            } catch (JSONException e) {
                CaughtExceptionManager.handleException(e);
                decodeString(336, '\u640d', 62).intern();
                (new Object[2])[0] = charset;
                (new Object[2])[1] = jsonString;

                return Response.error(new ParseError(response));
            }

        } catch (UnsupportedEncodingException e) {
            // Thrown by new String when the charset taken from the headers is unknown to the JVM.
            CaughtExceptionManager.handleException(e);
            decodeString(272, '\0', 64).intern();
            (new Object[1])[0] = charset;
            return Response.error(new ParseError(response));
        }
    }

    @Override
    public final byte[] getBody() {
        // This only delegates, so the body is whatever the superclass holds.
        return super.getBody();
    }

    private static long decodeKeyLong = -3243201958301987528L;
    private static char[] decodeTable = new char[]{
    };
    private byte[] pendingBody = null;

    // Decodes an obfuscated string stored in decodeTable.
    private static String decodeString(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int decodeIdx = 0; decodeIdx < length; decodeIdx++) {
            // Character i is table[offset+i] XOR (i times key) XOR mask, keeping the low 16 bits.
            // At i=0 the key term is zero, so with mask '\0' the first character is the table
            // entry unchanged. offset+length must not exceed the table length.
            chars[decodeIdx] = (char) (decodeTable[offset + decodeIdx] ^ decodeIdx * decodeKeyLong ^ mask);
        }
        return new String(chars);
    }

}
