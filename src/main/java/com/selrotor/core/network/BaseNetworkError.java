package com.selrotor.core.network;

import com.cipher.text.CharIndexCodec;
import com.selrotor.core.log.Logger;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.VolleyError;

import java.util.Map;

public class BaseNetworkError implements INetworkError<VolleyError> {
    // Counters that drive the opaque branch predicates below.
    private static int flowCounter;
    private static int flowStep;
    private static char[] charTable;
    private static char tableKey;
    private final VolleyError error;

    static {
        flowCounter = 0;
        flowStep = 1;
        charTable = new char[]{};
        tableKey = '\u0004';
        new Logger();
        int step = flowStep + 125;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
    }

    public static INetworkError createParseError() {
        BaseNetworkError baseNetworkError = new BaseNetworkError(new ParseError());
        int step = flowCounter + 51;
        flowStep = step % 128;
        if (step % 2 == 0) {}
        return baseNetworkError;
    }

    public BaseNetworkError(VolleyError volleyError) {
        this.error = volleyError;
    }

    @Override // com.selrotor.core.network.INetworkError
    public long getNetworkTimeMs() {
        int step = flowCounter + 99;
        flowStep = step % 128;
        long networkTimeMs;
        if (step % 2 == 0) {
            networkTimeMs = this.error.getNetworkTimeMs();
            ((BaseNetworkError) null).superHashCode();
        } else {
            networkTimeMs = this.error.getNetworkTimeMs();
        }
        int exitStep = flowCounter + 103;
        flowStep = exitStep % 128;
        if (exitStep % 2 == 0) {}
        return networkTimeMs;
    }

    @Override // com.selrotor.core.network.INetworkError
    public int getStatusCode() {
        int step = flowCounter + 101;
        flowStep = step % 128;
        int parity = step % 2;
        int statusCode;
        try {
            boolean hasError;
            if (parity == 0) {
                VolleyError current = this.error;
                int trap = 12 / 0;
                hasError = current != null;
            } else {
                hasError = this.error != null;
            }
            if (hasError) {
                int responseStep = flowStep + 95;
                flowCounter = responseStep % 128;
                int responseParity = responseStep % 2;
                if (this.error.networkResponse != null) {
                    int statusStep = flowCounter + 71;
                    flowStep = statusStep % 128;
                    if (statusStep % 2 == 0) {
                        statusCode = this.error.networkResponse.statusCode;
                        ((BaseNetworkError) null).superHashCode();
                        return statusCode;
                    }
                    return this.error.networkResponse.statusCode;
                }
            }
        } catch (Throwable th) {
            unscramble((byte) 24, "", 15).intern();
        }
        statusCode = -1;
        int exitStep = flowCounter + 115;
        flowStep = exitStep % 128;
        int exitParity = exitStep % 2;
        return statusCode;
    }

    @Override // com.selrotor.core.network.INetworkError
    public byte[] getResponseBody() {
        byte[] body = null;
        int step = flowCounter + 37;
        flowStep = step % 128;
        if (step % 2 == 0) {}
        if (this.error != null && this.error.networkResponse != null) {
            int bodyStep = flowStep + 29;
            flowCounter = bodyStep % 128;
            if (bodyStep % 2 != 0) {
                body = this.error.networkResponse.data;
                int length = ((Object[]) null).length;
                return body;
            }
            body = this.error.networkResponse.data;
            return body;
        }
        return body;
    }

    @Override // com.selrotor.core.network.INetworkError
    public Map<String, String> getResponseHeaders() {
        Map<String, String> headers = null;
        if (this.error != null && this.error.networkResponse != null) {
            int step = flowCounter + 51;
            flowStep = step % 128;
            if (step % 2 == 0) {}
            headers = this.error.networkResponse.headers;
            int exitStep = flowCounter + 59;
            flowStep = exitStep % 128;
            if (exitStep % 2 == 0) {
                ((BaseNetworkError) null).superHashCode();
                return headers;
            }
            return headers;
        }
        return headers;
    }

    public Exception getException() {
        int step = flowStep + 67;
        flowCounter = step % 128;
        VolleyError exception;
        if (step % 2 != 0) {
            exception = this.error;
            int length = ((Object[]) null).length;
        } else {
            exception = this.error;
        }
        int exitStep = flowStep + 63;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return exception;
    }

    // Decodes a string pairwise through the character table.
    private static String unscramble(byte offset, String source, int length) {
        int step = flowCounter + 103;
        flowStep = step % 128;
        if (step % 2 == 0) {}
        char[] charArray;
        if (source != null) {
            int convertStep = flowCounter + 111;
            flowStep = convertStep % 128;
            if (convertStep % 2 == 0) {
                charArray = source.toCharArray();
                int trap = 12 / 0;
            } else {
                charArray = source.toCharArray();
            }
        } else {
            charArray = null;
        }
        char[] table = charTable;
        char key = tableKey;
        char[] result = new char[length];
        if (length % 2 != 0) {
            int oddStep = flowStep + 27;
            flowCounter = oddStep % 128;
            if (oddStep % 2 != 0) {}
            length--;
            result[length] = (char) (charArray[length] - offset);
        }
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                char first = charArray[pos];
                char second = charArray[pos + 1];
                if (first != second) {
                    int firstRow = CharIndexCodec.rowOf(first, key);
                    int firstColumn = CharIndexCodec.columnOf(first, key);
                    int secondRow = CharIndexCodec.rowOf(second, key);
                    int secondColumn = CharIndexCodec.columnOf(second, key);
                    if (firstColumn == secondColumn) {
                        result[pos] = table[CharIndexCodec.cellAt(CharIndexCodec.shift(firstRow, key), firstColumn, key)];
                        result[pos + 1] = table[CharIndexCodec.cellAt(CharIndexCodec.shift(secondRow, key), secondColumn, key)];
                    } else if (firstRow == secondRow) {
                        result[pos] = table[CharIndexCodec.cellAt(firstRow, CharIndexCodec.shift(firstColumn, key), key)];
                        result[pos + 1] = table[CharIndexCodec.cellAt(secondRow, CharIndexCodec.shift(secondColumn, key), key)];
                    } else {
                        result[pos] = table[CharIndexCodec.cellAt(firstRow, secondColumn, key)];
                        result[pos + 1] = table[CharIndexCodec.cellAt(secondRow, firstColumn, key)];
                    }
                } else {
                    int equalStep = flowCounter + 25;
                    flowStep = equalStep % 128;
                    if (equalStep % 2 == 0) {}
                    result[pos] = (char) (first - offset);
                    result[pos + 1] = (char) (second - offset);
                }
            }
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
