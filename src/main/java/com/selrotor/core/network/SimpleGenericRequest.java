/*
 * Builds a request around a fixed byte body, sending failures to a NetworkCallback wrapped as
 * BaseNetworkError and successes to the subclass's onResponse. Headers are copied from the parent
 * into a mutable map on the first getHeaders call. addRequestHeader and setRequestHeaders write
 * into that map, then extractContentType moves one decoded header out of it to serve as the body
 * content type. An optional error callback sees each network error before the parent parses it.
 * The static counters are shared by all instances and change on each call.
 */
package com.selrotor.core.network;

import com.cipher.text.TextCipher;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.volley.AuthFailureError;
import com.selrotor.core.volley.Request;
import com.selrotor.core.volley.Response;
import com.selrotor.core.volley.VolleyError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses receive parsed results only through onResponse.
 */
public abstract class SimpleGenericRequest<T> extends Request<T> {
    // Counters that drive the opaque branch predicates below.
    private static int flowCounter = 0;
    private static int flowStep = 1;
    private static int[] cipherKey = {};
    /**
     * Notified from parseNetworkError; while null, errors go straight to the parent.
     */
    private ICallback<Exception> callback;
    /**
     * Set only by extractContentType; while null, getBodyContentType uses the parent's value.
     */
    private String contentType;
    /**
     * Null until getHeaders first runs; after that it is the single map every header method reads
     * and writes.
     */
    private Map<String, String> headers;
    private final byte[] body;

    abstract void onResponse(T t);

    SimpleGenericRequest(int method, String url, byte[] body, NetworkCallback<T> listener) {
        // The trailing byte is never read; it only selects the private overload.
        this(method, url, body, listener, (byte) 0);
    }

    private SimpleGenericRequest(int method, String url, byte[] body, final NetworkCallback<T> listener, byte marker) {
        // Each VolleyError is wrapped in a new BaseNetworkError; with a null listener, errors are
        // dropped without notice.
        super(method, url, new Response.ErrorListener() {
            @Override // com.selrotor.core.volley.Response.ErrorListener
            public final void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onError(new BaseNetworkError(volleyError));
                }
            }
        });
        this.body = body;
    }

    /**
     * Replaces any earlier callback; passing null turns notification off.
     */
    protected void setErrorCallback(ICallback<Exception> callback) {
        int step = flowCounter + 55;
        flowStep = step % 128;
        if (step % 2 == 0) {}
        this.callback = callback;
        int exitStep = flowStep + 13;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * The value comes first and the key second, so addRequestHeader("x", "Accept") stores Accept
     * -> x. A second call with the same key overwrites the first value.
     */
    public void addRequestHeader(String value, String key) {
        int step = flowCounter + 81;
        flowStep = step % 128;
        if (step % 2 == 0) {}
        // Fetching through getHeaders first copies the parent's headers into the map, so they are
        // kept when the new entry is added.
        this.headers = getHeaders();
        this.headers.put(key, value);
        // Runs after every change so that a content-type entry goes into contentType instead of
        // being sent as an ordinary header.
        extractContentType();
        int exitStep = flowCounter + 67;
        flowStep = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 73 / 0;
        }
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        int step = flowCounter + 75;
        flowStep = step % 128;
        if (step % 2 == 0) {}
        this.headers = getHeaders();
        // Incoming entries replace existing ones with the same keys; a null map makes putAll throw
        // NullPointerException.
        this.headers.putAll(requestHeaders);
        extractContentType();
        int exitStep = flowCounter + 117;
        flowStep = exitStep % 128;
        if (exitStep % 2 == 0) {}
    }

    /**
     * When the decoded header is present, its value overwrites contentType and the entry leaves
     * the map. When it is absent, contentType keeps whatever it held before.
     */
    private void extractContentType() {
        if (this.headers != null) {
            int step = flowStep + 59;
            flowCounter = step % 128;
            if (step % 2 != 0) {}
            // The name is decoded and interned again on each use; the check, the get and the
            // remove all use the same decoded name.
            if (this.headers.containsKey(unscramble(new int[]{}, 12).intern())) {
                int removeStep = flowCounter + 75;
                flowStep = removeStep % 128;
                if (removeStep % 2 != 0) {
                    this.contentType = this.headers.get(unscramble(new int[]{}, 12).intern());
                    this.headers.remove(unscramble(new int[]{}, 12).intern());
                } else {
                    this.contentType = this.headers.get(unscramble(new int[]{}, 12).intern());
                    this.headers.remove(unscramble(new int[]{}, 12).intern());
                    ((SimpleGenericRequest) null).superHashCode();
                }
                int exitStep = flowStep + 75;
                flowCounter = exitStep % 128;
                if (exitStep % 2 != 0) {
                    ((SimpleGenericRequest) null).superHashCode();
                }
            }
        }
    }

    @Override // com.selrotor.core.volley.Request
    public Map<String, String> getHeaders() {
        int step = flowStep + 27;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            Map<String, String> hdrs = this.headers;
            ((SimpleGenericRequest) null).superHashCode();
            if (hdrs != null) {
                return this.headers;
            }
        } else if (this.headers != null) {
            return this.headers;
        }
        Map<String, String> headers;
        try {
            Map<String, String> parentHeaders = super.getHeaders();
            this.headers = new HashMap<>();
            this.headers.putAll(parentHeaders);
            headers = this.headers;
        } catch (AuthFailureError e) {
            return Collections.emptyMap();
        }
        int exitStep = flowStep + 63;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {}
        return headers;
    }

    @Override // com.selrotor.core.volley.Request
    public String getBodyContentType() {
        String contentType;
        if (this.contentType != null) {
            int step = flowStep + 15;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                contentType = this.contentType;
                int length = ((Object[]) null).length;
            } else {
                contentType = this.contentType;
            }
        } else {
            contentType = super.getBodyContentType();
            int step = flowStep + 55;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                int trap = 99 / 0;
            }
        }
        return contentType;
    }

    @Override // com.selrotor.core.volley.Request
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        int step = flowStep + 53;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            if (this.callback == null) {
                return super.parseNetworkError(volleyError);
            }
        } else {
            ICallback<Exception> errorCallback = this.callback;
            ((SimpleGenericRequest) null).superHashCode();
            if (errorCallback == null) {
                return super.parseNetworkError(volleyError);
            }
        }
        this.callback.onFinished(volleyError);
        int exitStep = flowCounter + 5;
        flowStep = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 37 / 0;
        }
        return super.parseNetworkError(volleyError);
    }

    @Override // com.selrotor.core.volley.Request
    protected final void deliverResponse(T response) {
        int step = flowCounter + 37;
        flowStep = step % 128;
        if (step % 2 == 0) {
            this.onResponse(response);
            int length = ((Object[]) null).length;
        } else {
            this.onResponse(response);
        }
        int exitStep = flowStep + 81;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {}
    }

    @Override // com.selrotor.core.volley.Request
    public byte[] getBody() {
        int step = flowCounter + 37;
        flowStep = step % 128;
        byte[] bodyInternal;
        if (step % 2 == 0) {
            bodyInternal = this.body;
            int trap = 22 / 0;
        } else {
            bodyInternal = this.body;
        }
        return bodyInternal;
    }

    // Decodes a string from packed int pairs with the cipher key.
    private static String unscramble(int[] source, int len) {
        int step = flowCounter + 67;
        flowStep = step % 128;
        char[] resArray;
        char[] words;
        int[] scheme;
        int pos;
        if (step % 2 != 0) {
            resArray = new char[4];
            words = new char[source.length << 1];
            // transform always gets a clone, so the shared cipherKey array is never passed to it.
            scheme = cipherKey.clone();
            pos = 0;
        } else {
            resArray = new char[5];
            words = new char[source.length * 0];
            scheme = cipherKey.clone();
            pos = 1;
        }
        while (pos < source.length) {
            resArray[0] = (char) (source[pos] >> 16);
            resArray[1] = (char) source[pos];
            resArray[2] = (char) (source[pos + 1] >> 16);
            resArray[3] = (char) source[pos + 1];
            TextCipher.transform(resArray, scheme, false);
            words[pos << 1] = resArray[0];
            words[(pos << 1) + 1] = resArray[1];
            words[(pos << 1) + 2] = resArray[2];
            words[(pos << 1) + 3] = resArray[3];
            pos += 2;
        }
        String s = new String(words, 0, len);
        int exitStep = flowCounter + 75;
        flowStep = exitStep % 128;
        if (exitStep % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return s;
    }

    /**
     * Returns the hashCode that the parent class computes for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
