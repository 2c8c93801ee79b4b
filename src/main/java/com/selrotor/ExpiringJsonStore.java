/*
 * Stores JSON payloads in a folder chosen per key, wrapping each in a JsonRequestItem with a block
 * name and an expiry time. The constructor opens the folder, and put then writes one item and
 * reports whether the folder took it. The static flowCounter and flowStep fields are shared by all
 * instances and are rewritten during put and decodeString.
 */
package com.selrotor;

import android.content.Context;

import com.selrotor.core.io.BaseRestrictedFolder;
import com.selrotor.core.io.IRestrictedFolder;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.SecureUtility;

import java.io.File;
import java.io.IOException;

final class ExpiringJsonStore {
    /**
     * Counters kept modulo 128. Each update reads one of them and writes the other.
     */
    private static int flowCounter = 0;
    private static int flowStep = 1;
    private static final int SHIFT = 5;
    private static final int BASE_INDEX = 780067792;
    private static final int CHAR_BASE = -1808840062;
    private static final byte[] keyBytes = new byte[0];
    /**
     * Holds the stored items. It is set once, in the constructor.
     */
    private IRestrictedFolder<JsonRequestItem> store;

    static {
        new Logger();
        int counter = flowCounter + 65;
        flowStep = counter % 128;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    ExpiringJsonStore(Context mCtx, String md5HashPhoneNumber) throws IOException {
        // The subfolder is named by the MD5 of the argument, so equal arguments reach the same
        // folder. An IOException from opening the folder passes to the caller.
        this.store = new BaseRestrictedFolder<>(new File(JobScheduleHelper.migrateAndGetDataPath(mCtx), SecureUtility.md5(md5HashPhoneNumber)), 10485760L);
    }

    final Boolean put(String block, String json) {
        boolean stored = false;
        decodeString((byte) 0, -6, 1808840177, (short) -75, -780067773).intern();
        // Expiry is the current time plus 172800000 ms, which is 48 hours: a put at time T gets
        // expiry T + 172800000.
        JsonRequestItem item = new JsonRequestItem(json, block, System.currentTimeMillis() + 172800000L);
        decodeString((byte) 0, -6, 1808840177, (short) -31, -780067792).intern();
        // A null return leaves stored false, so put reports FALSE instead of throwing.
        if (this.store.put(item) != null) {
            stored = true;
            int counter = flowCounter + 65;
            flowStep = counter % 128;
            if (counter % 2 == 0) {
            }
        } else {
            int counter = flowCounter + 3;
            flowStep = counter % 128;
            if (counter % 2 == 0) {
            }
        }
        return stored;
    }

    // Each character is derived from the previous one and a keyBytes entry read back to front.
    private static String decodeString(byte mask, int lengthOffset, int firstChar, short delta, int index) {
        int step = 0;
        StringBuilder builder = new StringBuilder();
        // A lengthOffset of -6 gives -1, which reads the length from keyBytes. Any other offset
        // uses lengthOffset + 5 as the length, and zero or less yields an empty string.
        int length = lengthOffset + SHIFT;
        boolean fromTable = length == -1;
        if (fromTable) {
            if (keyBytes != null) {
                length = (byte) (keyBytes[BASE_INDEX + index] + SHIFT);
            } else {
                short value = (short) (((short[]) null)[BASE_INDEX + index] + SHIFT);
                int counter = flowStep + 77;
                flowCounter = counter % 128;
                if (counter % 2 != 0) {
                    ((Object) null).hashCode();
                }
                length = value;
            }
        }
        if (length > 0) {
            // With a table length of 4 at entry p, step becomes 1 and the loop reads p+3, p+2 and
            // p+1, so the length entry is never used as a character.
            int start = BASE_INDEX + (index + length - 2);
            if (fromTable) {
                int counter = flowStep + 95;
                flowCounter = counter % 128;
                if (counter % 2 != 0) {
                }
                int next = flowStep + 115;
                flowCounter = next % 128;
                if (next % 2 != 0) {
                    ((Object) null).hashCode();
                }
                step = 1;
            }
            int position = step + start;
            // Each later character adds (entry + delta) XOR mask to the previous one, so one
            // changed entry shifts every character after it.
            char current = (char) (CHAR_BASE + firstChar);
            builder.append(current);
            for (int count = 1; count < length; count++) {
                if (keyBytes != null) {
                    int counter = flowStep + 125;
                    flowCounter = counter % 128;
                    if (counter % 2 != 0) {
                    }
                    current = (char) (((byte) (keyBytes[position] + delta) ^ mask) + current);
                } else {
                    current = (char) (((short) (((short[]) null)[position] + delta) ^ mask) + current);
                }
                position--;
                builder.append(current);
            }
        }
        return builder.toString();
    }
}
