/*
 * Derives a 128-bit key from device data and fills an EncodedRecord with what was used: the
 * current time, a random 10-character label and the iteration count. transformSeed turns the label
 * into a password string: letters append pieces of device data cut out by readCyclic or
 * pickSegment, and digits hash the text built so far. The MD5 of the time becomes the salt. After
 * each derivation, the static iterations value is tuned by how long the derivation took, so later
 * calls use the new count. cursorA and cursorB are static counters that most methods rewrite;
 * their parity picks between paired branches.
 */
package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.SecureUtility;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class KeyDeriver {

    private final ILogger logger = new Logger();
    /**
     * Each rewrite sets one counter to the other plus a constant, modulo 128, so both stay within
     * 0 to 127.
     */
    private static int cursorA = 0;

    private static int cursorB = 1;
    /**
     * decodeString reads these three values together with its arguments to rebuild its text.
     */
    private static int decodeBaseIndex = 1637574745;
    private static int decodeCharBase = 499056993;
    private static byte[] bytes = {};
    private static int decodeAddend = 102; // 0x66
    /**
     * 100 ms in nanoseconds (100,000,000). A derivation slower than this lowers the iteration
     * count for the next call.
     */
    private static final long THRESHOLD = TimeUnit.MILLISECONDS.toNanos((long) 100);
    /**
     * Shared by all calls. It starts at 1113 and is changed after each successful derivation.
     */
    private static int iterations = 1113; // 0x459

    static {
        int mix = cursorB + 69;
        cursorA = mix % 128;
        if (mix % 2 != 0) {
        }
    }

    static SecretKey deriveKey(EncodedRecord encodedRecord) {
        // The time is stored on the record and is also the salt source: its decimal string is
        // hashed with MD5 further down.
        encodedRecord.timestamp = System.currentTimeMillis();
        StringBuilder tsBuilder = new StringBuilder();
        Random sr = new SecureRandom();
        // Each of the 9 rounds adds either '0' to '2' (nextInt(3)+48) or 'a' to 'j'
        // (nextInt(10)+97). These are exactly the characters that transformSeed accepts.
        for (long i = 0; i < ((long) 9); i++) {
            int mix = cursorA + 87;
            cursorB = mix % 128;
            if (mix % 2 == 0) {
                boolean b = sr.nextBoolean();
                ((KeyDeriver) null).baseHashCode();
                if (!b) {
                    tsBuilder.append((char) (sr.nextInt(3) + 48));
                } else {
                    tsBuilder.append((char) (sr.nextInt(10) + 97));
                }
            } else if (sr.nextBoolean()) {
                tsBuilder.append((char) (sr.nextInt(10) + 97));
            } else {
                tsBuilder.append((char) (sr.nextInt(3) + 48));
            }
        }
        // The trailing '2' makes the last step of transformSeed a SHA-256, so the seed always ends
        // as a SHA-256 of the text before it.
        encodedRecord.label = tsBuilder.append('2').toString();
        SecretKey key;
        try {
            String seed = transformSeed(encodedRecord.label);
            decodeString((byte) 27, -76, -499056925, (short) 0, -1637574745).intern();
            decodeString((byte) 5, -78, -499056925, (short) 0, -1637574720).intern();
            decodeString((byte) 36, -75, -499056925, (short) 0, -1637574697).intern();
            String digest = SecureUtility.md5(String.valueOf(encodedRecord.timestamp));
            decodeString((byte) -4, -81, -499056925, (short) 0, -1637574671).intern();
            char[] password = seed.toCharArray();
            byte[] salt = digest.getBytes();
            SecretKeyFactory factory = SecretKeyFactory.getInstance(decodeString((byte) -116, -84, -499056913,
                    (short) 0, -1637574617).intern());
            long start = System.nanoTime();
            // The count is stored before it is adapted below, so the record keeps the value that
            // produced this key.
            encodedRecord.iterationCount = iterations;
            // 128 is the key length in bits.
            key = factory.generateSecret(new PBEKeySpec(password, salt, encodedRecord.iterationCount, 128));
            // Adapt the iteration count to the time the derivation took
            if (System.nanoTime() - start > THRESHOLD) {
                int mix = cursorA + 39;
                cursorB = mix % 128;
                if (mix % 2 == 0) {
                    // This branch shifts the count right by the count modulo 29.
                    iterations = iterations >>> iterations % 29;
                } else {
                    // Slow derivation: with 1113, the count drops by 123 to 990. The fast case
                    // below adds 123, giving 1236.
                    iterations = iterations - iterations / 9;
                }
            } else {
                iterations = iterations + iterations / 9;
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            // On failure, null is returned and iterations is neither adapted nor clamped.
            CaughtExceptionManager.handleException(e);
            return null;
        }
        // Keeps the next call's count within 100 to 1,000,000 whatever the adaptation did.
        iterations = Math.min(Math.max(iterations, 100), 1000000);
        return key;
    }

    private static String transformSeed(String label) {
        int mix = cursorA + 117;
        cursorB = mix % 128;
        if (mix % 2 == 0) {
        }
        String seed2 = "";
        // The label is processed left to right, and each character changes the seed built so far.
        // So the same label on the same device gives the same seed.
        for (char c : label.toCharArray()) {
            int step = cursorB + 91;
            cursorA = step % 128;
            boolean digit;
            if (step % 2 != 0) {
                digit = Character.isDigit(c);
                int trap = 52 / 0;
            } else {
                digit = Character.isDigit(c);
            }
            if (digit) {
                // Digits select a hash applied to the seed built so far
                switch (Character.getNumericValue(c)) {
                    case 0:
                        seed2 = SecureUtility.sha1(seed2);
                        break;
                    case 1:
                        seed2 = SecureUtility.md5(seed2);
                        break;
                    case 2:
                        seed2 = SecureUtility.sha256(seed2);
                        break;
                    default:
                        throw new SecurityException(decodeString((byte) 10, -80, -499056908, (short) 0, -1637574638).intern());
                }
            } else {
                // Letters select a piece of device information to append
                StringBuilder sb = new StringBuilder().append(seed2);
                String separator = decodeString((byte) -87, -101, -499056948, (short) 0, -1637574651).intern();
                DeviceInfoCollector dic = DeviceInfoCollector.getInstance();
                String part;
                // Letters a, c, e, g and i take UUID segments 0, 2, 4, 1 and 3. Letters b and h
                // take wrapped slices of the package name, and d and f take wrapped slices of the
                // model. j takes the format string, and any other letter throws.
                switch (c) {
                    case 'a':
                        part = pickSegment(dic.getUuid(), 0, separator);
                        break;
                    case 'b':
                        part = readCyclic(dic.getAppPackageName(), 4, 20);
                        break;
                    case 'c':
                        part = pickSegment(dic.getUuid(), 2, separator);
                        break;
                    case 'd':
                        part = readCyclic(DeviceInfoCollector.getModel(), -6, 17);
                        break;
                    case 'e':
                        part = pickSegment(dic.getUuid(), 4, separator);
                        break;
                    case 'f':
                        part = readCyclic(DeviceInfoCollector.getModel(), 3, 15);
                        break;
                    case 'g':
                        part = pickSegment(dic.getUuid(), 1, separator);
                        break;
                    case 'h':
                        part = readCyclic(dic.getAppPackageName(), -2, 10);
                        break;
                    case 'i':
                        part = pickSegment(dic.getUuid(), 3, separator);
                        break;
                    case 'j':
                        part = dic.getFormat();
                        break;
                    default:
                        throw new SecurityException(decodeString((byte) 104, -88, -499056908, (short) 0, -1637574651).intern());
                }
                seed2 = sb.append(part).toString();
            }
        }
        return seed2;
    }

    /**
     * Returns length characters of str from offset, wrapping back to index 0 at the end. str must
     * not be empty.
     */
    private static String readCyclic(String str, int offset, int length) {
        String str2 = "";
        StringBuilder sb = new StringBuilder(str2);
        int len = str.length();
        int offset2 = offset;
        // A negative offset is raised by whole lengths. With "abcde" and offset -6 it becomes -1
        // and then 4, so length 3 gives "eab".
        while (offset2 < 0) {
            int mix = cursorA + 65;
            cursorB = mix % 128;
            if (mix % 2 == 0) {
            }
            offset2 += len;
        }
        // An offset past the end is lowered the same way. After both loops, 0 <= offset2 < len.
        while (offset2 >= len) {
            offset2 -= len;
        }
        int mix = cursorA + 105;
        cursorB = mix % 128;
        if (mix % 2 == 0) {
        }
        for (int i = 0; i < length; i++) {
            sb.append(str.charAt(offset2));
            offset2++;
            if (offset2 >= len) {
                offset2 = 0;
            }
        }
        return sb.toString();
    }

    private static String pickSegment(String str, int i, String str2) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // segments.
        String[] parts = str.split(str2);
        // At least 1, so the wrap loops below finish even if split returns no parts.
        int len = Math.max(1, parts.length);
        int mix = cursorB + 45;
        cursorA = mix % 128;
        if (mix % 2 != 0) {
        }
        int i2 = i;
        while (i2 < 0) {
            int step = cursorA + 75;
            cursorB = step % 128;
            if (step % 2 == 0) {
            }
            i2 += len;
        }
        // The index wraps modulo the part count. If a UUID splits into 3 parts, index 4 selects
        // part 1.
        while (i2 >= len) {
            i2 -= len;
        }
        return parts[i2];
    }

    /**
     * Builds a string whose length is decodeAddend plus lengthDelta. The first character comes
     * from decodeCharBase plus charDelta, and each later character mixes the previous one with a
     * table byte, the addend and the key.
     */
    private static String decodeString(byte key, int lengthDelta, int charDelta, short addend, int indexDelta) {
        StringBuilder sb = new StringBuilder();
        int length = decodeAddend + lengthDelta;
        boolean fromTable;
        // A computed length of exactly -1 means the real length is read from the byte table
        // instead.
        if (length == -1) {
            int mix = cursorB + 121;
            cursorA = mix % 128;
            if (mix % 2 != 0) {
            }
            fromTable = true;
        } else {
            fromTable = false;
        }
        if (fromTable) {
            if (bytes != null) {
                int mix = cursorA + 3;
                cursorB = mix % 128;
                if (mix % 2 != 0) {
                    length = (byte) (bytes[decodeBaseIndex + indexDelta] + decodeAddend);
                } else {
                    length = (byte) (bytes[decodeBaseIndex ^ indexDelta] << decodeAddend);
                }
            } else {
                length = (short) (((short[]) null)[decodeBaseIndex + indexDelta] + decodeAddend);
            }
        }
        if (length > 0) {
            int base = decodeBaseIndex + (indexDelta + length - 2);
            // When the length came from the table, reading starts one position further on, past
            // that length entry.
            int start = fromTable ? 1 : 0;
            int index = start + base;
            char c = (char) (decodeCharBase + charDelta);
            sb.append(c);
            // The loop starts at 1 because the first character was appended above from charDelta
            // alone.
            for (int i = 1; i < length; i++) {
                int next;
                if (bytes != null) {
                    int mix = cursorB + 57;
                    cursorA = mix % 128;
                    if (mix % 2 != 0) {
                        next = index + 40;
                        c = (char) ((byte) (bytes[index] + addend) / key ^ c);
                    } else {
                        next = index - 1;
                        c = (char) (((byte) (bytes[index] + addend) ^ key) + c);
                    }
                } else {
                    next = index - 1;
                    c = (char) (((short) (((short[]) null)[index] + addend) ^ key) + c);
                }
                sb.append(c);
                index = next;
            }
        }
        return sb.toString();
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
