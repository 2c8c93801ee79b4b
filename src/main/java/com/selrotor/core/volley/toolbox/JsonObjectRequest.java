package com.selrotor.core.volley.toolbox;

import com.cipher.strings.NodeSearch;
import com.selrotor.core.volley.NetworkResponse;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL, allowing for an
 * optional {@link JSONObject} to be passed in as part of the request body.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    /**
     * Constructor which defaults to <code>GET</code> if <code>jsonRequest</code> is
     * <code>null</code>, <code>POST</code> otherwise.
     *
     * @see #JsonObjectRequest(int, String, JSONObject, Response.Listener, Response.ErrorListener)
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest,
                listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, decryptText(-975780775, "", "", '\u80d1', "").intern()));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
        // The counters keep a fixed parity, so the branches that test it never run.
        int state = currentIndex + 11;
        nextIndex = state % 128;
        if (state % 2 != 0) { }
        return result;
    }

    private static int nextIndex = 0;
    private static int currentIndex = 1;
    private static long xorKey = 6919913532393267360L;

    private static String decryptText(int keyNumber, String keyA, String keyB, char keyC, String cipherText) {
        char[] cipherChars = cipherText != null ? cipherText.toCharArray() : null;
        char[] keyBBChars = keyB != null ? keyB.toCharArray() : null;
        char[] keyABChars;
        if (keyA != null) {
            int state = currentIndex + 77;
            nextIndex = state % 128;
            keyABChars = keyA.toCharArray();
            if (state % 2 != 0) {
                ((JsonObjectRequest) null).superHashCode();
            }
        } else {
            keyABChars = null;
        }
        char[] aCopy = keyABChars.clone();
        char[] bCopy = keyBBChars.clone();
        aCopy[0] ^= keyC;
        bCopy[2] += (char) keyNumber;
        int size = cipherChars.length;
        char[] plainChars = new char[size];
        for (int i = 0; i < size; i++) {
            int state = currentIndex + 5;
            nextIndex = state % 128;
            if (state % 2 != 0) { }
            NodeSearch.advance(aCopy, bCopy, i);
            plainChars[i] = (char) (cipherChars[i] ^ aCopy[(i + 3) % 4] ^ xorKey);
        }
        return new String(plainChars);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
