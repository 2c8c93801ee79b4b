/*
 * Stores values of type V in an LRU cache only in encrypted form. put serializes a value, encrypts
 * the bytes with a SecureUtility built from the constructor's key string and stores them in a
 * ByteArrayWrapper, while get and remove decrypt and deserialize on the way out. The LRU size
 * measure is the deserialized object's own sizeOf, so measuring an entry means decrypting it
 * again. Serialization failures go to CaughtExceptionManager and become a null result or a skipped
 * store rather than an exception. The Object-typed ICache methods cast their arguments and forward
 * to the String and V overloads.
 */
package com.selrotor.core.util;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.security.ISecureUtility;
import com.selrotor.core.security.SecureUtility;

public class SecuredCache<V extends ISizable> implements ICache {
    // Counters for the integrity checks; the branches they guard throw when taken.
    private static int guardSeed = 0;
    private static int guardCounter = 1;
    /**
     * Subtracted from every character in decode after offset is added.
     */
    private static int decodeShift = 24;
    /**
     * Holds ciphertext keyed by the plain String key; only values are encrypted, never the keys.
     */
    private ICache<String, ByteArrayWrapper> cache;
    private final ISecureUtility secureUtility;
    private final ISerialize<V> serializer;

    @Override
    public Object get(Object key) {
        guardCounter = (guardSeed + 27) % 128;
        // A key that is not a String makes this cast throw ClassCastException before the typed get
        // runs.
        V ret = get((String) key);
        guardSeed = (guardCounter + 21) % 128;
        return ret;
    }

    @Override
    public void put(Object key, Object value) throws NullPointerException {
        guardSeed = (guardCounter + 115) % 128;
        if (guardSeed % 2 == 0) {
            // The cast to V is unchecked because of erasure, so no type check happens at this
            // point.
            put((String) key, (V) value);
        } else {
            put((String) key, (V) value);
            ((Object) null).hashCode();
        }
        guardSeed = (guardCounter + 39) % 128;
    }

    @Override
    public Object remove(Object key) throws NullPointerException {
        guardCounter = (guardSeed + 117) % 128;
        V ret;
        if (guardCounter % 2 != 0) {
            ret = remove((String) key);
        } else {
            ret = remove((String) key);
            int trap = 60 / 0;
        }
        guardSeed = (guardCounter + 97) % 128;
        return ret;
    }

    public SecuredCache(final int cacheSize, String key) {
        final SecuredCache<V> owner = this;
        // The anonymous subclass reads secureUtility and serializer through owner; they are
        // assigned just below, before any entry can be stored and measured.
        this.cache = new LruCache(cacheSize) {
            @Override
            protected final int sizeOf(Object key, Object value) {
                return computeSize((ByteArrayWrapper) value);
            }

            private int computeSize(ByteArrayWrapper value) {
                V obj;
                try {
                    guardSeed = (guardCounter + 59) % 128;
                    // Measuring an entry decrypts and deserializes it, so the cost of size
                    // bookkeeping grows with entry size; a SerializeException makes the entry
                    // count as size 0.
                    byte[] data = owner.secureUtility.decrypt(value.getBytes());
                    obj = owner.serializer.fromBytes(data);
                    guardCounter = (guardSeed + 19) % 128;
                    if (guardCounter % 2 == 0) {
                        int trap = 36 / 0;
                    }
                } catch (SerializeException ex) {
                    CaughtExceptionManager.handleException(ex);
                    obj = null;
                }
                // A null object yields 0, so an entry whose bytes fail to deserialize adds nothing
                // to the cache's total.
                return obj != null ? obj.sizeOf() : 0;
            }
        };
        // Both helpers are built after the cache; reading an entry back needs the same key string
        // that encrypted it.
        this.secureUtility = new SecureUtility(key);
        this.serializer = new SerializeUtility<>();
    }

    public V get(String key) {
        V result;
        // A null key returns null here, unlike put and remove, which throw NullPointerException.
        if (key == null) {
            guardCounter = (guardSeed + 115) % 128;
            guardSeed = (guardCounter + 113) % 128;
            result = null;
        } else {
            ByteArrayWrapper entry = this.cache.get(key);
            // An absent or evicted key returns null, the same result as an entry that fails to
            // deserialize, so callers cannot tell these apart.
            if (entry == null) {
                result = null;
            } else {
                try {
                    byte[] decrypted = this.secureUtility.decrypt(entry.getBytes());
                    result = this.serializer.fromBytes(decrypted);
                } catch (SerializeException ex) {
                    CaughtExceptionManager.handleException(ex);
                    result = null;
                }
            }
        }
        return result;
    }

    public void put(String key, V value) {
        guardCounter = (guardSeed + 5) % 128;
        // A null key or a null value skips both branches and reaches the NullPointerException at
        // the end.
        if (key != null) {
            guardCounter = (guardSeed + 1) % 128;
            if (value != null) {
                byte[] data = new byte[0];
                try {
                    data = this.serializer.toBytes(value);
                } catch (SerializeException ex) {
                    CaughtExceptionManager.handleException(ex);
                    // Setting data to null skips the store, so a value that cannot be serialized
                    // is not cached and any earlier entry under that key stays.
                    data = null;
                }
                if (data != null) {
                    byte[] encrypted = this.secureUtility.encrypt(data);
                    ByteArrayWrapper entry = new ByteArrayWrapper(encrypted);
                    this.cache.put(key, entry);
                    guardCounter = (guardSeed + 57) % 128;
                    if (guardCounter % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                }
                // Returns here whether or not the value was stored, so only a null key or value
                // reaches the throw.
                return;
            }
        }
        throw new NullPointerException(decode(2, 111, false, 28,
                "")
                .intern());
    }

    public V remove(String key) {
        guardSeed = (guardCounter + 123) % 128;
        if (key == null) {
            throw new NullPointerException(decode(2, 111, false, 28,
                    "")
                    .intern());
        }
        // The entry leaves the cache before it is decoded, so even when deserialization fails and
        // null is returned, the entry is gone.
        ByteArrayWrapper entry = this.cache.remove(key);
        if (entry == null) {
            return null;
        }
        V result;
        try {
            byte[] decrypted = this.secureUtility.decrypt(entry.getBytes());
            result = this.serializer.fromBytes(decrypted);
        } catch (SerializeException ex) {
            CaughtExceptionManager.handleException(ex);
            return null;
        }
        guardCounter = (guardSeed + 85) % 128;
        return result;
    }

    @Override
    public int size() {
        guardSeed = (guardCounter + 11) % 128;
        int size = this.cache.size();
        guardSeed = (guardCounter + 13) % 128;
        return size;
    }

    @Override
    public void clearAll() {
        guardSeed = (guardCounter + 15) % 128;
        this.cache.clearAll();
        guardCounter = (guardSeed + 109) % 128;
        if (guardCounter % 2 == 0) {
            int trap = 87 / 0;
        }
    }

    // Decodes an obfuscated string constant: shifts, rotates and optionally reverses its characters.
    private static String decode(int rotation, int offset, boolean reverse, int length, String encoded) {
        int start = 1;
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        // Each character becomes the source character plus offset minus decodeShift; with offset
        // 111 and decodeShift 24, as in the put and remove calls, every character moves up by 87.
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (source[i] + offset);
            shifted[i] -= decodeShift;
        }
        // Rotates left by rotation places: with length 28 and rotation 2, characters 2 to 27 move
        // to 0 to 25 and characters 0 and 1 move to 26 and 27.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] result;
        // Reversing makes result[i] take shifted[length - 1 - i]; the put and remove calls pass
        // false and use the rotated array as it is.
        if (reverse) {
            guardSeed = (guardCounter + 37) % 128;
            if (guardSeed % 2 != 0) {
                result = new char[length];
            } else {
                result = new char[length];
                start = 0;
            }
            for (; start < length; start++) {
                result[start] = shifted[length - start - 1];
            }
        } else {
            result = shifted;
        }
        String decoded = new String(result);
        guardSeed = (guardCounter + 105) % 128;
        if (guardSeed % 2 != 0) {
            int length2 = ((Object[]) null).length;
        }
        return decoded;
    }
}
