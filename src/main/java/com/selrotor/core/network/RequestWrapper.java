/*
 * Adapts a Request<T> to the IRequest interface by forwarding each getter and setter to one
 * wrapped request. The constructor checks the URL once, so later calls can assume it is present
 * and non-empty. A checked AuthFailureError from the body or header lookup is passed to
 * CaughtExceptionManager and turned into a null result instead of being thrown. Setters return
 * this so calls can be chained, and the retry policy is wrapped on the way out and unwrapped
 * through getPolicy on the way in. Every method after construction also advances two static
 * counters that all instances share.
 */
package com.selrotor.core.network;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.volley.AuthFailureError;
import com.selrotor.core.volley.Request;

import java.util.Map;

/**
 * Package-private, so only code in this package can create a wrapper; each instance holds one
 * request for its whole life.
 */
class RequestWrapper<T> implements IRequest {

    /**
     * These counters are shared by every instance and every thread. Each method adds a fixed step
     * to one of them and stores the result modulo 128 in the other, so both stay within 0..127.
     * For example, with flowCounter at 0, getWrappedRequest computes step 39 and sets flowState to
     * 39.
     */
    private static int flowCounter = 0;
    private static int flowState = 1;
    /**
     * decodeString subtracts this from each character after adding that call's offset; nothing in
     * this class reassigns it.
     */
    private static int charOffset = 46;
    /**
     * Final, so every delegate call reaches the same object; the setters change that object in
     * place rather than replacing it.
     */
    private final Request<T> request;

    /**
     * A missing URL raises NullPointerException and an empty one raises IllegalArgumentException,
     * each with a message built at runtime by decodeString and interned. A null request fails
     * earlier, at getUrl, with a plain NullPointerException.
     */
    RequestWrapper(Request<T> request) throws NullPointerException {
        this.request = request;
        if (request.getUrl() == null) {
            throw new NullPointerException(decodeString(7, 134, false, 17, "").intern());
        }

        // This check runs only after the null test, because calling length() on a null URL would
        // throw before the intended message could be built.
        if (request.getUrl().length() == 0) {
            throw new IllegalArgumentException(decodeString(2, 137, true, 19, "").intern());
        }
    }

    /**
     * Returns the typed Request<T>, while getRequest exposes the same object as Object to satisfy
     * IRequest.
     */
    public Request<T> getWrappedRequest() {
        int step = flowCounter + 39;
        flowState = step % 128;
        Request<T> tRequest;
        switch (step % 2 == 0 ? 60 : 11) {
            case 60: {
                tRequest = this.request;
                int trap = 23 / 0;
                break;
            }
            default:
                tRequest = this.request;
                break;
        }
        step = flowCounter + 79;
        flowState = step % 128;
        if (step % 2 == 0) {

        }
        return tRequest;
    }

    /**
     * Reads the request through getWrappedRequest rather than the field, so the counters that
     * method touches are advanced as well.
     */
    @Override
    public Object getRequest() {
        int step = flowCounter + 77;
        flowState = step % 128;
        if (step % 2 == 0) {

        }
        Request<T> tRequest = this.getWrappedRequest();
        step = flowState + 83;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 2 : 34) {
            case 34:
                break;
            default: {
                int trap = 77 / 0;
                break;
            }
        }
        return tRequest;
    }

    /**
     * Returns whatever Request.getBody gives. On AuthFailureError the error is reported through
     * CaughtExceptionManager and null is returned, so callers must accept null both for an empty
     * body and for a failed auth lookup.
     */
    @Override
    public byte[] getRequestBody() {
        int step = flowState + 51;
        flowCounter = step % 128;
        step = step % 2 != 0 ? 36 : 3;
        byte[] body;
        try {
            switch (step) {
                case 36: {
                    body = this.request.getBody();
                    Object obj = null;
                    obj.hashCode();
                    break;
                }
                default:
                    body = this.request.getBody();
                    break;
            }
        } catch (AuthFailureError e) {
            CaughtExceptionManager.handleException(e);
            body = null;
        }
        return body;
    }

    /**
     * A new RetryPolicyWrapper is built on every call around the request's current policy, so two
     * calls return two distinct wrapper objects.
     */
    @Override
    public IRetryPolicy getRetryPolicy() {
        RetryPolicyWrapper retryPolicyWrapper = new RetryPolicyWrapper<>(this.request.getRetryPolicy());
        int step = flowState + 101;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 4 : 1) {
            case 4: {
                Object obj = null;
                int length = ((Object[]) obj).length;
                break;
            }
            default:
                break;
        }
        return retryPolicyWrapper;
    }

    @Override
    public String getRequestBodyContentType() {
        int step = flowState + 99;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        String bodyContentType = this.request.getBodyContentType();
        step = flowState + 123;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 47 : 46) {
            case 46:
                return bodyContentType;
            default:
                Object obj = null;
                obj.hashCode();
                return bodyContentType;
        }
    }

    /**
     * Failure works as in getRequestBody: AuthFailureError is reported and null is returned. That
     * early return also skips the counter update that follows the try block.
     */
    @Override
    public Map<String, String> getRequestHeaders() {
        int step = flowState + 45;
        flowCounter = step % 128;
        if (step % 2 != 0) {
        }
        Map<String, String> headers;
        try {
            headers = this.request.getHeaders();
        } catch (AuthFailureError e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }
        step = flowCounter + 33;
        flowState = step % 128;
        if (step % 2 == 0) {

        }
        return headers;
    }

    /**
     * The cancel flag is read from the wrapped request on every call; the wrapper caches nothing.
     */
    @Override
    public boolean isRequestCanceled() {
        int step = flowCounter + 75;
        flowState = step % 128;
        if (step % 2 == 0) {

        }
        boolean canceled = this.request.isCanceled();
        step = flowState + 59;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 90 : 32) {
            case 32:
                return canceled;
            default:
                Object obj = null;
                obj.hashCode();
                return canceled;
        }
    }

    /**
     * Forwards to Request.cancel on the shared request object; the wrapper keeps no cancel state
     * of its own.
     */
    @Override
    public void cancelRequest() {
        int step = flowCounter + 85;
        flowState = step % 128;
        if (step % 2 == 0) {

        }
        this.request.cancel();
        step = flowState + 121;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1: {
                int trap = 26 / 0;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public String getRequestCacheKey() {
        int step = flowCounter + 117;
        flowState = step % 128;
        if (step % 2 == 0) {

        }
        String cacheKey = this.request.getCacheKey();
        step = flowState + 97;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        return cacheKey;
    }

    /**
     * Both sequence methods delegate straight to the wrapped request; the wrapper stores no copy
     * of the number.
     */
    @Override
    public int getRequestSequence() {
        int step = flowState + 33;
        flowCounter = step % 128;
        int sequence;
        switch (step % 2 != 0 ? 54 : 13) {
            case 13:
                sequence = this.request.getSequence();
                break;
            default: {
                sequence = this.request.getSequence();
                Object obj = null;
                int length = ((Object[]) obj).length;
                break;
            }
        }
        step = flowState + 79;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        return sequence;
    }

    /**
     * Returns this rather than the wrapped request, so chained calls keep passing through the
     * wrapper.
     */
    @Override
    public IRequest<?, ?> setRequestSequence(int sequence) {
        int step = flowState + 111;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        this.request.setSequence(sequence);
        step = flowCounter + 31;
        flowState = step % 128;
        switch (step % 2 == 0 ? 20 : 34) {
            case 34:
                return this;
            default:
                Object obj = null;
                obj.hashCode();
                return this;
        }
    }

    @Override
    public int getRequestTrafficStatsTag() {
        int step = flowState + 113;
        flowCounter = step % 128;
        int trafficStatsTag;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                trafficStatsTag = this.request.getTrafficStatsTag();
                break;
            default: {
                trafficStatsTag = this.request.getTrafficStatsTag();
                int trap = 49 / 0;
                break;
            }
        }
        step = flowCounter + 47;
        flowState = step % 128;
        switch (step % 2 == 0 ? 53 : 75) {
            case 75:
                break;
            default: {
                int trap = 9 / 0;
                break;
            }
        }
        return trafficStatsTag;
    }

    @Override
    public Object getRequestTag() {
        int step = flowState + 107;
        flowCounter = step % 128;
        Object tag;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1: {
                tag = this.request.getTag();
                int trap = 21 / 0;
                break;
            }
            default:
                tag = this.request.getTag();
                break;
        }
        step = flowState + 35;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        return tag;
    }

    /**
     * The tag is passed through unchanged, including null, and the wrapper itself is returned for
     * chaining.
     */
    @Override
    public IRequest<?, ?> setRequestTag(Object tag) {
        int step = flowState + 125;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        this.request.setTag(tag);
        step = flowState + 1;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 57 : 2) {
            case 57:
                Object obj = null;
                obj.hashCode();
            default:
                return this;
        }
    }

    /**
     * Unwraps the IRetryPolicy through getPolicy before handing it to Request, the reverse of
     * getRetryPolicy. A null policy throws NullPointerException at that call.
     */
    @Override
    public IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy policy) {
        int step = flowCounter + 5;
        flowState = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1: {
                this.request.setRetryPolicy(policy.getPolicy());
                int trap = 44 / 0;
                break;
            }
            default:
                this.request.setRetryPolicy(policy.getPolicy());
                break;
        }
        return this;
    }

    /**
     * Writes the flag on the wrapped request; shouldCache reads it back from the same object.
     */
    @Override
    public IRequest<?, ?> setRequestShouldCache(boolean shouldCache) {
        int step = flowState + 27;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        this.request.setShouldCache(shouldCache);
        step = flowCounter + 49;
        flowState = step % 128;
        switch (step % 2 == 0 ? 89 : 25) {
            case 25:
                return this;
        }
        Object obj = null;
        step = ((Object[]) obj).length;
        return this;
    }

    @Override
    public boolean shouldCache() {
        int step = flowState + 121;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        boolean shouldCache = this.request.shouldCache();
        step = flowState + 121;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        return shouldCache;
    }

    /**
     * Only a SimpleGenericRequest accepts an error callback, and the instanceof test guards the
     * cast. For any other request type the callback is dropped without notice.
     */
    @Override
    public void setErrorCallback(ICallback callback) {
        int step = flowState + 43;
        flowCounter = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0: {
                boolean isGeneric = this.request instanceof SimpleGenericRequest;
                int trap = 67 / 0;
                if (isGeneric) {
                    ((SimpleGenericRequest) this.request).setErrorCallback(callback);
                }
                break;
            }
            default:
                if (this.request instanceof SimpleGenericRequest) {
                    ((SimpleGenericRequest) this.request).setErrorCallback(callback);
                }
                break;
        }
        step = flowCounter + 71;
        flowState = step % 128;
        if (step % 2 == 0) {

        }
    }

    /**
     * The timeout comes from the request itself, not from the wrapper that getRetryPolicy returns.
     */
    @Override
    public int getTimeoutMs() {
        int step = flowState + 89;
        flowCounter = step % 128;
        if (step % 2 != 0) {

        }
        int timeoutMs = this.request.getTimeoutMs();
        step = flowCounter + 43;
        flowState = step % 128;
        switch (step % 2 == 0 ? 30 : 15) {
            case 15:
                return timeoutMs;
            default:
                Object obj = null;
                step = ((Object[]) obj).length;
                return timeoutMs;
        }
    }

    // Decodes an obfuscated string: shifts each char, rotates the result and optionally reverses it.
    private static String decodeString(int shift, int offset, boolean reverse, int length, String encoded) {
        // index is used only by the reverse loop near the end.
        int index = 0;
        // input is null when encoded is null. output always has the requested length, whatever the
        // size of the input.
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] output = new char[length];
        int step = flowState + 71;
        flowCounter = step % 128;
        int position;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0: {
                int trap = 18 / 0;
                position = 0;
                break;
            }
            default:
                position = 0;
                break;
        }
        // On an odd round, a character becomes the input character plus offset minus charOffset.
        // The int result is cast back to char, so it wraps within 16 bits. Each round also updates
        // the shared counters.
        while (position < length) {
            int round = flowCounter + 9;
            flowState = round % 128;
            if (round % 2 == 0) {
                output[position] = (char) (offset >>> input[position]);
                output[position] >>= charOffset;
                position += 27;
                continue;
            }
            output[position] = (char) (input[position] + offset);
            output[position] -= charOffset;
            position++;
        }
        // Rotates the output left by shift positions through a temporary copy. With length 5 and
        // shift 2, "abcde" becomes "cdeab". A shift of 0 leaves the text as it is.
        if (shift > 0) {
            char[] buffer = new char[length];
            System.arraycopy(output, 0, buffer, 0, length);
            // The first shift characters of the copy are placed at the tail of output.
            System.arraycopy(buffer, 0, output, length - shift, shift);
            // The remaining length minus shift characters then fill the head of output, which
            // completes the rotation.
            System.arraycopy(buffer, shift, output, 0, length - shift);
        }
        char[] decoded;
        // When reverse is set, the rotated text is mirrored into a fresh array, so "cdeab" becomes
        // "baedc"; otherwise output is used directly.
        if (!reverse) {
            decoded = output;
        } else {
            decoded = new char[length];
            for (; index < length; index++) {
                decoded[index] = output[length - index - 1];
            }
        }
        return new String(decoded);
    }
}
