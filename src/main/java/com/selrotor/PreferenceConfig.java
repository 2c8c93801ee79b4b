package com.selrotor;

import android.content.Context;

import com.codec.cipher.ByteScrambler;
import com.selrotor.core.storage.ISharedPreferences;

final class PreferenceConfig implements IConfigurationConstants {
    private ISharedPreferences prf;
    private static int flowCounter = 0; private static int flowStep = 1;
    private static char keyPart3 = '\udc10'; private static char keyPart2 = '\ubdef'; private static char keyPart1 = '\ud999'; private static char keyPart0 = '\u5e1a';

    PreferenceConfig(Context inContext) {
        this.prf = JobScheduleHelper.getSecurePreferences(inContext);
    }

    @Override
    public final String getBaseUrl() {
        flowCounter = (flowStep + 117) % 128;
        boolean branchB = ((flowStep + 117) % 2 != 0);
        if (branchB) {
        }
        String value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        flowStep = (flowCounter + 119) % 128;
        boolean branchC = ((flowCounter + 119) % 2 == 0);
        if (branchC) {
        }
        return value;
    }

    @Override
    public final String getConfigPath() {
        flowCounter = (flowStep + 5) % 128;
        String value;
        boolean branchB = ((flowStep + 5) % 2 != 0);
        if (branchB) {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
            ((PreferenceConfig) null).baseHashCode();
        } else {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        }
        flowCounter = (flowStep + 111) % 128;
        String result = value;
        boolean branchC = ((flowStep + 111) % 2 == 0);
        if (branchC) {
        } else {
            ((PreferenceConfig) null).baseHashCode();
        }
        return result;
    }

    @Override
    public final String getReportPath() {
        flowCounter = (flowStep + 73) % 128;
        boolean branchB = ((flowStep + 73) % 2 != 0);
        if (branchB) {
        }
        String value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        flowCounter = (flowStep + 45) % 128;
        boolean branchC = ((flowStep + 45) % 2 != 0);
        if (branchC) {
        }
        return value;
    }

    @Override
    public final String getErrorReportPath() {
        flowStep = (flowCounter + 37) % 128;
        boolean branchB = ((flowCounter + 37) % 2 == 0);
        String value;
        if (branchB) {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
            int fault = 3 / 0;
        } else {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        }
        flowStep = (flowCounter + 57) % 128;
        boolean branchC = ((flowCounter + 57) % 2 == 0);
        if (branchC) {
            int fault = 0 / 0;
        }
        return value;
    }

    @Override
    public final int getVariant() {
        flowCounter = (flowStep + 67) % 128;
        boolean branchB = ((flowStep + 67) % 2 != 0);
        int result;
        if (branchB) {
            result = this.prf.getInt(PreferenceConfig.decodeKey("").intern(), 0);
        } else {
            result = this.prf.getInt(PreferenceConfig.decodeKey("").intern(), 0);
        }
        return result;
    }

    // Decrypts the key two chars at a time; the first decrypted char holds the string length.
    private static String decodeKey(String inStr) {
        char[] chars = inStr != null ? inStr.toCharArray() : null;
        char[] out = new char[chars.length];
        char[] buf = new char[2];
        flowCounter = (flowStep + 97) % 128;
        boolean branchB = ((flowStep + 97) % 2 != 0);
        if (branchB) {
        }
        for (int i = 0; i < chars.length; i += 2) {
            flowCounter = (flowStep + 51) % 128;
            boolean branchD = ((flowStep + 51) % 2 != 0);
            if (branchD) {
            }
            buf[0] = chars[i];
            buf[1] = chars[i + 1];
            ByteScrambler.decryptPair(buf, keyPart0, keyPart1, keyPart2, keyPart3);
            out[i] = buf[0];
            out[i + 1] = buf[1];
        }
        int len = out[0];
        return new String(out, 1, len);
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
