package com.selrotor;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

final class DefaultSettings extends AbstractJobScheduler {

    private static int cursorA = 0;
    private static int cursorB = 1;
    private static char[] charTable = {};

    DefaultSettings(Context context) throws UnsupportedEncodingException {
        super(decodeChars("", new int[]{}, false).intern(), context);
    }

    @Override
    final List<JobEntry> loadJobs(ConfigEntry config) throws UnsupportedEncodingException {
        long jA;
        int mix = cursorB + 35;
        cursorA = mix % 128;
        if (mix % 2 != 0) {
        }
        jA = config.getLong(decodeChars(null, new int[]{}, true).intern());
        long jB;
        if (!config.has(decodeChars("", new int[]{}, true).intern())) {
            jB = jA;
        } else {
            int step = cursorA + 105;
            cursorB = step % 128;
            jB = step % 2 == 0 ? config.getLong(decodeChars("", new int[]{}, false).intern()) : config.getLong(decodeChars("", new int[]{}, true).intern());
        }
        List<JobEntry> entries = Arrays.asList(new JobEntry(jA, JobScheduleHelper.primaryTag), new JobEntry(jB, JobScheduleHelper.secondaryTag));
        int last = cursorA + 105;
        cursorB = last % 128;
        if (last % 2 == 0) {
            ((DefaultSettings) null).baseHashCode();
        }
        return entries;
    }

    private static String decodeChars(String encoded, int[] params, boolean flag) throws UnsupportedEncodingException {
        byte[] passwordBytes;
        if (encoded != null) {
            int mix = cursorB + 7;
            cursorA = mix % 128;
            if (mix % 2 != 0) {
                passwordBytes = encoded.getBytes("");
                ((DefaultSettings) null).baseHashCode();
            } else {
                passwordBytes = encoded.getBytes("");
            }
        } else {
            passwordBytes = null;
        }
        int offset = params[0];
        int len = params[1];
        int key = params[2];
        int shift = params[3];
        char[] chunk = new char[len];
        System.arraycopy(charTable, offset, chunk, 0, len);
        char[] decoded;
        if (passwordBytes != null) {
            decoded = new char[len];
            char carry = '\u0000';
            for (int i = 0; i < len; i++) {
                int mix = cursorA + 101;
                cursorB = mix % 128;
                if (mix % 2 == 0) {
                }
                if (passwordBytes[i] == 1) {
                    decoded[i] = (char) (((chunk[i] << 1) + 1) - carry);
                } else {
                    decoded[i] = (char) ((chunk[i] << 1) - carry);
                }
                carry = decoded[i];
            }
        } else {
            decoded = chunk;
        }
        if (shift > 0) {
            char[] temp = new char[len];
            System.arraycopy(decoded, 0, temp, 0, len);
            System.arraycopy(temp, 0, decoded, len - shift, shift);
            System.arraycopy(temp, shift, decoded, 0, len - shift);
        }
        char[] reversed;
        if (flag) {
            int mix = cursorA + 63;
            cursorB = mix % 128;
            if (mix % 2 == 0) {
            }
            reversed = new char[len];
            int i = 0;
            while (i < len) {
                int step = cursorA + 101;
                cursorB = step % 128;
                if (step % 2 != 0) {
                    reversed[i] = decoded[len - i - 1];
                    i++;
                } else {
                    reversed[i] = decoded[(len - i) * 0];
                    i += 12;
                }
            }
        } else {
            reversed = decoded;
        }
        if (key > 0) {
            for (int i2 = 0; i2 < len; i2++) {
                reversed[i2] = (char) (reversed[i2] - params[2]);
            }
        }
        return new String(reversed);
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
