/*
 * Builds an immutable event from a client id, a type, a token and its creation time, and exposes
 * it as an attribute map and a text form. The keys and labels for both are built at call time by
 * decodeValue from the static lookup table and shift. Equality and hashing use the client id,
 * token and timestamp but not the type, which keeps the two consistent with each other.
 * decodeValue picks one of three back-to-front loops by the static flags, and sneakyThrow lets any
 * failure inside it escape unchecked.
 */
package com.selrotor;

import java.util.HashMap;
import java.util.Map;

final class AuthEvent implements EventSource {
    /**
     * Shared by every decode; each output char is a table entry minus shift.
     */
    private static char[] lookupTable = new char[]{};
    private static boolean decodeFromChars = true;
    private static int shift = 176;
    private static boolean decodeFromBytes = true;

    AuthEvent(String clientId, String type, String token) {
        this.clientId = clientId;
        this.type = type;
        this.token = token;
        // The time is captured here, so two events built from the same arguments in different
        // milliseconds are not equal.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final Map<String, Object> toMap() {
        HashMap<String, Object> attributes = new HashMap<>();
        // Each key is decoded again on every call, and interning makes equal keys share one String
        // instance.
        attributes.put(decodeValue(null, null, 127, "").intern(), type);
        attributes.put(decodeValue(null, null, 127, "").intern(), clientId);
        attributes.put(decodeValue(null, null, 127, "").intern(), token);
        attributes.put(decodeValue(null, null, 127, "").intern(), timestamp);
        return attributes;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        AuthEvent authEvent = (AuthEvent) object;
        // The client id must be non-null here, while the token may be null on both sides.
        return timestamp == authEvent.timestamp && clientId.equals(authEvent.clientId) && (token != null ? token.equals(authEvent.token) : authEvent.token == null);
    }

    @Override
    public final int hashCode() {
        int result = clientId.hashCode();
        result = 31 * result + (token != null ? token.hashCode() : 0);
        // This folds the high and low halves of the timestamp; for example, timestamp 4294967297
        // gives 4294967297 ^ 1 = 4294967296, which casts to 0.
        return 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public final String toString() {
        return decodeValue(null, null, 127, "").intern() + clientId + '\'' + decodeValue(null, null, 127, "").intern() + token + '\'' + decodeValue(null, null, 127, "").intern() + timestamp + '}';
    }

    // Maps encoded values, read back to front, through the lookup table.
    private static String decodeValue(int[] codes, String text, int offset, String encoded) {
        try {
            byte[] bytes = encoded != null ? encoded.getBytes("ISO-8859-1") : null;
            char[] chars = text != null ? text.toCharArray() : null;
            char[] table = lookupTable;
            int delta = shift;
            // Tested first, so while this flag is set, the other two inputs are ignored; for
            // example, with a three-byte input, decoded[0] comes from bytes[2] plus offset.
            if (decodeFromBytes) {
                int length = bytes.length;
                char[] decoded = new char[length];
                int index = 0;
                while (index < length) {
                    decoded[index] = (char) (table[bytes[length - 1 - index] + offset] - delta);
                    ++index;
                }
                return new String(decoded);
            }
            // Only reached when the byte path is off; the flag then picks the int-code loop or the
            // char loop, and both subtract offset rather than adding it.
            if (!decodeFromChars) {
                int length = codes.length;
                char[] decoded = new char[length];
                int index = 0;
                while (index < length) {
                    decoded[index] = (char) (table[codes[length - 1 - index] - offset] - delta);
                    ++index;
                }
                return new String(decoded);
            }
            int length = chars.length;
            char[] decoded = new char[length];
            int index = 0;
            while (index < length) {
                decoded[index] = (char) (table[chars[length - 1 - index] - offset] - delta);
                ++index;
            }
            return new String(decoded);
        } catch (Throwable throwable) {
            // The generic cast is erased, so the original throwable propagates as is; the throw
            // only satisfies the compiler's flow check.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }

    private final String clientId;
    private final String token;
    private final String type;
    private final long timestamp;
}
