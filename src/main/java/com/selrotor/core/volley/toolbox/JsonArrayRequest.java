package com.selrotor.core.volley.toolbox;

import com.cipher.strings.CharDecoder;
import com.selrotor.core.volley.NetworkResponse;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    /**
     * Creates a new request.
     * @param url URL to fetch the JSON at
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONArray} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> 
        listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
            errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, decryptString("").intern()));
            result = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
        // The counters keep a fixed parity, so the branches that test it never run.
        int state = nextIndex + 105;
        currentIndex = state % 128;
        if (state % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    private static int nextIndex = 0;
    private static int currentIndex = 1;
    private static long xorKey = -4769218302914676265L;

    private static String decryptString(String cipherText) {
        int state = nextIndex + 13;
        currentIndex = state % 128;
        char[] cipherChars;
        if (state % 2 == 0) {
            int unused = 17 / 0;
            cipherChars = cipherText != null ? cipherText.toCharArray() : null;
        } else {
            cipherChars = cipherText != null ? cipherText.toCharArray() : null;
        }
        char[] plainChars = CharDecoder.decode(xorKey, cipherChars);
        int nextState = currentIndex + 55;
        nextIndex = nextState % 128;
        if (nextState % 2 != 0) {
            ((JsonArrayRequest) null).superHashCode();
        }
        for (int i = 4; i < plainChars.length; ) {
            int loopState = nextIndex + 99;
            currentIndex = loopState % 128;
            if (loopState % 2 == 0) {
                plainChars[i] = (char) ((plainChars[i] >> plainChars[i >> 5]) % ((i << 3) * xorKey));
                i += 57;
                continue;
            }
            plainChars[i] = (char) (plainChars[i] ^ plainChars[i % 4] ^ (i - 4) * xorKey);
            i++;
        }
        return new String(plainChars, 4, plainChars.length - 4);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
