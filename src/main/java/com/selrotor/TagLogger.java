/*
 * Provides a logger bound to a tag whose debug method, when logging is enabled and the current
 * level is at most 4, URL-decodes the message with a charset named by a decoded string. Decoding
 * failures are passed to CaughtExceptionManager; the decoded message itself is discarded and
 * nothing is written from it. decryptString rebuilds text by reading codes from last to first and
 * mapping each through a shared char table, shifted by a stride and lowered by a fixed offset.
 * Static flags choose whether the codes come from a key's bytes, the tag's chars or an int array.
 */
package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

final class TagLogger extends Logger {
    private static int stepHigh = 0;
    private static int stepLow = 1;
    /**
     * Lookup table shared by all decode branches; every index computed in decryptString must fall
     * inside it.
     */
    private static char[] charTable = {};
    /**
     * Chooses tag chars over the int array, and is consulted only when useTableDecode is false.
     */
    private static boolean useForwardDecode = true;
    /**
     * Subtracted from each table entry to give the output char.
     */
    private static int charOffset = 153;
    /**
     * Checked first: when true, the key-bytes branch runs and useForwardDecode is not consulted.
     */
    private static boolean useTableDecode = true;

    TagLogger(String tag) {
        setTag(tag);
    }

    @Override
    public final void d(String message, Object... args) throws UnsupportedEncodingException {
        // A disabled logger skips all work.
        switch (mIsEnabled ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    int resultLow = stepHigh + 5;
                    stepLow = resultLow % 128;
                    int i2 = resultLow % 2;
                    // Levels above 4 fall through without decoding.
                    if (mCurrentLevel <= 4) {
                        try {
                            // Charset.forName throws for an unknown or malformed name before
                            // URLDecoder runs; those exceptions extend IllegalArgumentException
                            // and land in the second catch, as do bad percent escapes.
                            URLDecoder.decode(message, Charset.forName(decryptString(null, null, 127, "").intern()).name());
                            return;
                        } catch (UnsupportedEncodingException e) {
                            CaughtExceptionManager.handleException(e);
                            decryptString(null, null, 127, "").intern();
                            return;
                        } catch (IllegalArgumentException e2) {
                            CaughtExceptionManager.handleException(e2);
                            decryptString(null, null, 127, "").intern();
                            return;
                        }
                    }
                    break;
                }
        }
        int resultLow2 = stepLow + 109;
        stepHigh = resultLow2 % 128;
        if (resultLow2 % 2 != 0) {
        }
    }

    // Decodes a string by mapping each code, read back to front, through the character table.
    private static String decryptString(int[] encodedChars, String tag, int stride, String key) throws UnsupportedEncodingException {
        int i = 1;
        int i2 = 0;
        Object encoded;
        // A null key leaves encoded null; a non-null key is converted to bytes, which are the
        // input of the table branch.
        switch (key != null ? 0 : 1) {
            case 1:
                encoded = key;
                break;
            default:
                int dLow = stepHigh + 71;
                stepLow = dLow % 128;
                int i4 = dLow % 2;
                encoded = key.getBytes("");
                break;
        }
        byte[] decoded = (byte[]) encoded;
        char[] chars = null;
        if (tag != null) {
            chars = tag.toCharArray();
            int dLow2 = stepLow + 35;
            stepHigh = dLow2 % 128;
            if (dLow2 % 2 != 0) {
                int i5 = 25 / 0;
            }
        }
        char[] table = charTable;
        int offset = charOffset;
        switch (!useTableDecode ? 0 : i) {
            case 1:
                int decodedLen = decoded.length;
                char[] decodedChars = new char[decodedLen];
                while (i2 < decodedLen) {
                    // Bytes are read from the end and are signed, so a byte of -3 with stride 127
                    // reads table[124], and an entry of 250 then becomes char 97 after subtracting
                    // 153.
                    decodedChars[i2] = (char) (table[decoded[(decodedLen - 1) - i2] + stride] - offset);
                    i2++;
                }
                return new String(decodedChars);
            default:
                if (useForwardDecode) {
                    int tagLen = chars.length;
                    char[] out = new char[tagLen];
                    while (true) {
                        switch (i2 < tagLen ? 52 : 61) {
                            case 52:
                                int dLow3 = stepHigh + 79;
                                stepLow = dLow3 % 128;
                                int i6 = dLow3 % 2;
                                // Here the stride is subtracted instead of added, so a tag char of
                                // 200 with stride 127 reads table[73].
                                out[i2] = (char) (table[chars[(tagLen - 1) - i2] - stride] - offset);
                                i2++;
                                int dLow4 = stepHigh + 67;
                                stepLow = dLow4 % 128;
                                if (dLow4 % 2 != 0) {
                                }
                                break;
                            default:
                                return new String(out);
                        }
                    }
                } else {
                    // Used only when both flags are false; the int codes are mapped the same way
                    // as the tag chars, last first.
                    int codesLen = encodedChars.length;
                    char[] codeOut = new char[codesLen];
                    while (true) {
                        switch (i2 < codesLen ? 10 : 12) {
                            case 10:
                                int dLow5 = stepHigh + 57;
                                stepLow = dLow5 % 128;
                                int i7 = dLow5 % 2;
                                codeOut[i2] = (char) (table[encodedChars[(codesLen - 1) - i2] - stride] - offset);
                                i2++;
                                continue;
                            default:
                                return new String(codeOut);
                        }
                    }
                }
        }
    }
}
