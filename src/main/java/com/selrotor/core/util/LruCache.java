/*
 * Keeps key-value pairs in an access-ordered LinkedHashMap and evicts the least recently used
 * entries once the summed entry sizes exceed a limit. get, put and remove change the map, the
 * running size total and the counters inside blocks synchronized on the cache itself. They then
 * call the entryRemoved hook, and usually trimToSize, after releasing that lock. Subclasses can
 * weigh entries through sizeOf, fill misses through create and react to removals through
 * entryRemoved. Exception messages come from the private decryptString decoder at the end of the
 * class.
 */
package com.selrotor.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V>  implements ICache<K, V>{
    /**
     * Guarded by this: every read and write of the map happens inside a synchronized block or
     * method.
     */
    private final LinkedHashMap<K, V> map;

    /** Size of this cache in units. Not necessarily the number of elements. */
    private int size;
    /**
     * In this class it is assigned only in the constructor, so trimToSize(maxSize) always uses the
     * limit given at construction.
     */
    private int maxSize;

    /**
     * Statistics counters, changed only under the lock and read through the synchronized accessors
     * below; as ints they wrap after 2147483647 events.
     */
    private int putCount;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;

    public LruCache(int maxSize) {
        // A zero or negative limit is rejected because every entry with a positive size would then
        // be evicted as soon as it was added.
        if (maxSize <= 0) {
            throw new IllegalArgumentException(decryptString((byte) 31, "", 12).intern());
        }
        this.maxSize = maxSize;
        // Passing true as the third argument orders iteration by access, so map.get moves an entry
        // to the tail and the head is the least recently used entry.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    @Override
    public final V get(K key) {
        // A null key returns null at once, without counting a miss or calling create.
        if (key == null) {
            return null;
        }

        V mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                hitCount++;
                return mapValue;
            }
            missCount++;
        }

        // create runs without the lock, so another thread may store a value for the same key in
        // the meantime; the next block detects that.
        V createdValue = create(key);
        if (createdValue == null) {
            return null;
        }

        synchronized (this) {
            createCount++;
            // A non-null previous value means another thread won the race. Its value is put back
            // and returned, and size is left alone because createdValue was never counted. For
            // example: A misses, B puts V1, A creates V2; A's put returns V1, V1 is restored,
            // entryRemoved(false, key, V2, V1) runs, and get returns V1.
            mapValue = map.put(key, createdValue);

            if (mapValue != null) {
                // There was a conflict so undo that last put
                map.put(key, mapValue);
            } else {
                size += safeSizeOf(key, createdValue);
            }
        }

        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue);
            return mapValue;
        } else {
            // Trimming is needed only when a new entry actually raised the total.
            trimToSize(maxSize);
            return createdValue;
        }
    }


    @Override
    public final void put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException(decryptString((byte) 21, "", 28).intern());
        }

        V previous;
        synchronized (this) {
            putCount++;
            // The new value is added before the put and the replaced one is subtracted after it,
            // so replacing a key changes size by the difference; with the default sizeOf of 1 the
            // net change is 0.
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }

        trimToSize(maxSize);
    }

    /**
     * Removes head entries one at a time until the total is at most the given limit or the map is
     * empty. The parameter shadows the field. The lock is released between evictions so that
     * entryRemoved runs unlocked, which lets other threads interleave.
     */
    public void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                // A negative total, or a non-zero total with no entries, means the running size no
                // longer matches the stored entries. One way this happens is sizeOf giving an
                // entry a different result at removal than it did when the entry was added.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + decryptString((byte) 117, "", 44).intern());
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                // The head of the access-ordered map is the least recently used entry.
                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
                evictionCount++;
            }

            entryRemoved(true, key, value, null);
        }
    }

    @Override
    public final V remove(K key) {
        // Unlike get, which returns null for a null key, remove throws.
        if (key == null) {
            throw new NullPointerException(decryptString((byte) 51, "", 11).intern());
        }

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    /**
     * Does nothing by default. It is called outside the lock with evicted true for trimming and
     * false for remove or replacement; newValue is the replacing value, or null.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * The default null makes a miss in get return null without storing anything.
     */
    protected V create(K key) {
        return null;
    }

    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        // A negative size would push the running total down, so it is rejected with the key and
        // value in the message.
        if (result < 0) {
            throw new IllegalStateException(decryptString((byte) 113, "", 15).intern() + key
                    + decryptString((byte) 53, "", 1).intern() + value);
        }
        return result;
    }

    /**
     * Every entry counts as one unit by default, which makes maxSize a maximum entry count.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    protected final void evictAll() {
        // size is never negative, so size <= -1 never holds and the loop stops only when the map
        // is empty; a limit of 0 would leave entries whose size is 0.
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    @Override
    public void clearAll() {
        // Every entry is reported to entryRemoved with evicted set to true.
        evictAll();
    }

    @Override
    public final synchronized int size() {
        return size;
    }

    protected final synchronized int maxSize() {
        return maxSize;
    }

    protected final synchronized int hitCount() {
        return hitCount;
    }

    protected final synchronized int missCount() {
        return missCount;
    }

    protected final synchronized int createCount() {
        return createCount;
    }

    protected final synchronized int putCount() {
        return putCount;
    }

    protected final synchronized int evictionCount() {
        return evictionCount;
    }

    protected final synchronized Map<K, V> snapshot() {
        // The copy keeps the source's iteration order, from least to most recently used, and later
        // cache changes do not affect it.
        return new LinkedHashMap<K, V>(map);
    }

    @Override public final synchronized String toString() {
        int accesses = hitCount + missCount;
        // Integer division rounds down: 2 hits and 1 miss give 200 / 3 = 66. With zero accesses
        // the percentage is 0, which avoids dividing by zero.
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
        return String.format(decryptString((byte) 1, "", 51).intern(),
                maxSize, hitCount, missCount, hitPercent);
    }


    /**
     * Table that decryptString reads its decoded characters from; decodeKey is passed as the last
     * argument to every CharIndexCodec call.
     */
    private static char[] decodeAlphabet = new char[] {};
    private static char decodeKey = (char) (274 - 267);


    // Decodes an encoded string two characters at a time through a character table.
    private static String decryptString(byte salt, String key, int key_long) {
        // Builds a string of key_long characters from key by working through the characters in
        // pairs.
        char[] chars = (key != null) ? key.toCharArray() : null;

        char[] alphabet = decodeAlphabet;
        char s = decodeKey;
        char[] chars1 = new char[key_long];


        // With an odd length, the last character has no partner. It is decoded alone by
        // subtracting salt, and the loop then covers the even-length prefix.
        if ((key_long % 2) != 0) {
            key_long--;
            chars1[key_long] = (char) (chars[key_long] - salt);
        }

        if (key_long > 1) {
            for (int i = 0; i < key_long; i += 2) {

                char alphabet1 = chars[i];
                char decodeAlphabet1 = chars[i + 1];

                if (alphabet1 != decodeAlphabet1) {
                    int indexI = com.codec.strings.CharIndexCodec.rowOf(alphabet1, s);
                    int indexY = com.codec.strings.CharIndexCodec.columnOf(alphabet1, s);

                    int indexI1 = com.codec.strings.CharIndexCodec.rowOf(decodeAlphabet1, s);
                    int indexY1 = com.codec.strings.CharIndexCodec.columnOf(decodeAlphabet1, s);

                    // When both characters share a column, each row is moved by shift and looked
                    // up again in its own column.
                    if (indexY == indexY1) {
                        int i1 = com.codec.strings.CharIndexCodec.shift(indexI, s);
                        int i2 = com.codec.strings.CharIndexCodec.shift(indexI1, s);
                        indexI = com.codec.strings.CharIndexCodec.indexAt(i1, indexY, s);
                        indexI1 = com.codec.strings.CharIndexCodec.indexAt(i2, indexY1, s);

                        chars1[i] = alphabet[indexI];
                        chars1[i + 1] = alphabet[indexI1];

                        continue;
                    } else if (indexI == indexI1) {
                        int i1 = com.codec.strings.CharIndexCodec.shift(indexY, s);
                        int i2 = com.codec.strings.CharIndexCodec.shift(indexY1, s);
                        indexI = com.codec.strings.CharIndexCodec.indexAt(indexI, i1, s);
                        indexI1 = com.codec.strings.CharIndexCodec.indexAt(indexI1, i2, s);

                        chars1[i] = alphabet[indexI];
                        chars1[i + 1] = alphabet[indexI1];

                        continue;
                    } else {
                        // Otherwise, each character takes its own row and the other character's
                        // column.
                        indexI = com.codec.strings.CharIndexCodec.indexAt(indexI, indexY1, s);
                        indexI1 = com.codec.strings.CharIndexCodec.indexAt(indexI1, indexY, s);

                        chars1[i] = alphabet[indexI];
                        chars1[i + 1] = alphabet[indexI1];

                        continue;
                    }

                } else {
                    // Two equal characters are decoded by subtracting salt from each.
                    chars1[i] = (char) (alphabet1 - salt);
                    chars1[i + 1] = (char) (decodeAlphabet1 - salt);
                }
            }
        }
        return new String(chars1);
    }
}
