/*
 * Holds a string value with a start time and a last-access time, offers them as a three-entry map
 * whose keys are built by decodeKey, and bases equality and hashing on all three fields. touch
 * records only the first access after construction and leaves later calls without effect on the
 * fields. Serialization uses the default field format through writeObject and readObject. Nearly
 * every method, static or not, also updates the static counters lastMix and mixSeed, so that state
 * is shared by all instances and threads.
 */
package com.selrotor;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class TimedEntry implements MapConvertible<String, Object>, Serializable {
    /**
     * Each update stores a sum modulo 128, and the sums are never negative, so both counters stay
     * in 0..127.
     */
    private static int lastMix = 0;
    private static int mixSeed = 1;
    /**
     * Character table that decodeKey copies its key characters from; it is assigned only in the
     * static initializer.
     */
    private static char[] keyChars;

    static {
        keyChars = new char[]{};
        // The Logger is built and discarded, so only whatever its constructor does has any effect.
        new Logger();
        // Starting from mixSeed 1, this gives 98, so lastMix becomes 98 and the even case is
        // taken.
        int next = mixSeed + 97;
        lastMix = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                break;
            default:
                {
                    int length = ((Object[])null).length;
                    break;
                }
        }
    }

    /**
     * May be null; equals and hashCode handle a null value as a case of its own.
     */
    final String value;
    /**
     * Both times can change after construction, and lastAccessTime 0 means that no access has been
     * recorded yet.
     */
    long startTime;
    long lastAccessTime;

    /**
     * lastAccessTime stays 0 until the first touch.
     */
    TimedEntry(String value, long startTime) {
        this.value = value;
        this.startTime = startTime;
    }

    @Override
    public final Map<String, Object> toMap() {
        // A fresh HashMap is built on each call, with the two times autoboxed to Long and each
        // decoded key interned.
        Map<String, Object> map = new HashMap<>();
        map.put(decodeKey(false, new int[]{}, "").intern(), this.value);
        map.put(decodeKey(true, new int[]{}, "").intern(), this.startTime);
        map.put(decodeKey(false, new int[]{}, "").intern(), this.lastAccessTime);
        // When lastAccessTime is below startTime, as with an untouched entry and a positive start,
        // one more key is decoded and thrown away. The returned map does not change.
        switch (lastAccessTime < startTime ? 55 : 79) {
            case 55:
                int step = mixSeed + 91;
                lastMix = step % 128;
                if (step % 2 != 0) {
                    decodeKey(false, new int[]{}, "").intern();
                    break;
                }
                decodeKey(true, new int[]{}, "").intern();
                break;
            default:
                break;
        }
        int step = mixSeed + 23;
        lastMix = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default:
                ((TimedEntry) null).baseHashCode();
                break;
        }
        return map;
    }

    /**
     * A time earlier than startTime is not rejected. It only causes a decodeKey call whose result
     * is discarded.
     */
    final void touch(long time) {
        switch (time < startTime ? 17 : 58) {
            case 58:
                break;
            default:
                decodeKey(true, new int[]{}, "").intern();
                break;
        }
        // Only a call that finds lastAccessTime at 0 stores the time. For example, touch(5) and
        // then touch(9) leaves 5. touch(0) stores 0, so the next call still counts as the first.
        switch (lastAccessTime == 0 ? 73 : 34) {
            case 73:
                int step = lastMix + 43;
                mixSeed = step % 128;
                if (step % 2 == 0) {}
                lastAccessTime = time;
                break;
            default:
                break;
        }
        // This is checked after the store, so a first access time earlier than startTime also
        // reaches this branch.
        if ((lastAccessTime < startTime)) {
            int step = mixSeed + 17;
            lastMix = step % 128;
            if ((step % 2 != 0)) ;

            decodeKey(true, new int[]{}, "").intern();
        }
        // The counter wraps, so lastMix 98 gives 141, which is stored as mixSeed 13.
        int step = lastMix + 43;
        mixSeed = step % 128;
        switch (step % 2 == 0 ? 28 : 60) {
            case 28:
                int length = ((Object[])null).length;
                break;
            default:
                break;
        }
    }

    /**
     * defaultWriteObject writes value, startTime and lastAccessTime. The static counters and
     * keyChars belong to the class, so they are never part of the stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        int step = mixSeed + 73;
        lastMix = step % 128;
        {
            if (((step % 2 != 0))) ;
        }
        out.defaultWriteObject();
        int step1 = mixSeed + 111;
        lastMix = step1 % 128;
        switch (step1 % 2 != 0 ? 92 : 80) {
            case 92:
                int quotient = 96 / 0;
                break;
            default:
                break;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int step = lastMix + 101;
        mixSeed = step % 128;
        {
            if ((step % 2 != 0)) ;
        }
        // Restores the three instance fields. The only other effect of this method is on the
        // static counters.
        in.defaultReadObject();
        int step1 = lastMix + 81;
        mixSeed = step1 % 128;
        {
            if ((step1 % 2 != 0)) ;
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean b = true;
        int step = lastMix + 87;
        mixSeed = step % 128;
        {
            if (((step % 2 != 0))) ;
        }
        switch (this == o ? 1 : 0) {
            case 1:
                break;
            default:
            {
                if ((o != null && getClass() == o.getClass())) {
                    TimedEntry that = (TimedEntry) o;
                    switch (startTime == that.startTime ? 1 : 0) {
                        case 1:
                            switch (lastAccessTime != that.lastAccessTime ? 1 : 0) {
                                case 1:
                                    b = false;
                                    break;
                                default:
                                    if (value != null) {
                                        int step1 = mixSeed + 79;
                                        lastMix = step1 % 128;
                                        {
                                            if ((step1 % 2 != 0)) {
                                                b = value.equals(that.value);
                                                int quotient = 28 / 0;
                                                break;
                                            }
                                        }
                                        b = value.equals(that.value);
                                        break;
                                    }
                                    // This is reached only when this value is null, and the
                                    // entries match only if that.value is also null.
                                    switch (that.value == null ? 0 : 1) {
                                        case 0:
                                            int step1 = mixSeed + 1;
                                            lastMix = step1 % 128;
                                        {
                                            if ((step1 % 2 != 0)) ;
                                        }
                                            break;
                                        default:
                                            b = false;
                                            break;
                                    }
                                    break;
                            }
                            break;
                        default:
                            b = false;
                            break;
                    }
                    break;
                }
                b = false;
                break;
            }
        }
        return b;
    }

    @Override
    public final int hashCode() {
        int valueHash = 0;
        // Each long is folded by XORing its high and low halves, as Long.hashCode does, and the
        // results are combined as (h(start) * 31 + h(last)) * 31. For example, start 1 and last 0
        // give 961.
        int base = (((int) (startTime ^ (startTime >>> 32))) * 31 + ((int) (lastAccessTime ^ (lastAccessTime >>> 32)))) * 31;
        switch (value != null ? 97 : 96) {
            case 96:
                break;
            default:
            {
                int step = lastMix + 35;
                mixSeed = step % 128;
                if (step % 2 != 0) {
                    valueHash = 1;
                }
                switch (valueHash) {
                    case 1:
                        valueHash = value.hashCode();
                        break;
                    default:
                        valueHash = value.hashCode();
                        int length = ((Object[])null).length;
                        break;
                }
                break;
            }
        }
        // A null value adds 0, so equal entries hash alike, and int overflow simply wraps.
        int i = valueHash + base;
        int step = mixSeed + 39;
        lastMix = step % 128;
        switch (step % 2 != 0 ? 49 : 76) {
            case 49:
                int quotient = 76 / 0;
                break;
            default:
                break;
        }
        return i;
    }

    // params holds offset into keyChars, length, shift and rotation; text carries per-char bit flags
    private static String decodeKey(boolean isReversed, int[] params, String text) {
        try {
            Object bytes;
            // A null text leaves flags null, so the delta step below is skipped.
            switch (text != null ? 92 : 8) {
                case 92:
                {
                    int step = mixSeed + 39;
                    lastMix = step % 128;
                    if (step % 2 != 0) {
                        bytes = text.getBytes("");
                        ((TimedEntry) null).baseHashCode();
                        break;
                    }
                    bytes = text.getBytes("");
                    break;
                }
                default:
                    bytes = text;
                    break;
            }
            byte[] flags = (byte[]) bytes;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotateAmount = params[3];
            char[] source = TimedEntry.keyChars;
            char[] chars = new char[length];
            System.arraycopy(source, offset, chars, 0, length);

            if (flags != null) {
                char[] deltaDecoded = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    int step = mixSeed + 37;
                    lastMix = step % 128;
                    if (flags[index] == 1)
                        deltaDecoded[index] = (char) (((chars[index] << 1) + 1) - previous);
                    else
                        deltaDecoded[index] = (char) ((chars[index] << 1) - previous);
                    previous = deltaDecoded[index];
                }
                chars = deltaDecoded;
            }

            // Rotating left by rotateAmount turns "abcde" with 2 into "cdeab". rotateAmount must
            // not exceed length, or arraycopy throws.
            if (rotateAmount > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotateAmount, rotateAmount);
                System.arraycopy(copy, rotateAmount, chars, 0, length - rotateAmount);
            }

            if (isReversed) {
                char[] reversed = new char[length];
                int index = 0;
                while (index < length) {
                    int step = mixSeed + 75;
                    lastMix = step % 128;
                    if (step % 2 != 0) {
                        reversed[index] = chars[length << index << 0];
                        index += 78;
                        continue;
                    }
                    // Plain reversal maps index i to length - 1 - i.
                    reversed[index] = chars[length - index - 1];
                    index++;
                }
                chars = reversed;
            }

            // The subtraction wraps within char's unsigned 16-bit range.
            if (shift > 0) {
                for (int index = 0; index < length; index++) {
                    chars[index] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Any failure, including checked encoding exceptions, leaves this method unchanged
            // through rethrow.
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns Object's identity hash and bypasses the field-based hashCode above.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
