package com.selrotor;

import android.content.Context;

import com.codec.cipher.ByteScrambler;
import com.selrotor.core.storage.ISharedPreferences;

final class PreferenceConfig implements IConfigurationConstants {
    private ISharedPreferences prf;
    private static int TokenFlagA = 0; private static int entropyA = 1;
    private static char keyPart3 = '\udc10'; private static char keyPart2 = '\ubdef'; private static char keyPart1 = '\ud999'; private static char keyPart0 = '\u5e1a';

    PreferenceConfig(Context inContext) {
        this.prf = JobScheduleHelper.getSecurePreferences(inContext);
    }

    @Override
    public final String getBaseUrl() {
        TokenFlagA = (entropyA + 117) % 128;
        boolean _fiberB = ((entropyA + 117) % 2 != 0);
        if (_fiberB) {
        }
        String value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        entropyA = (TokenFlagA + 119) % 128;
        boolean _fiberC = ((TokenFlagA + 119) % 2 == 0);
        if (_fiberC) {
        }
        return value;
    }

    @Override
    public final String getConfigPath() {
        TokenFlagA = (entropyA + 5) % 128;
        String value;
        boolean _fiberB = ((entropyA + 5) % 2 != 0);
        if (_fiberB) {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
            ((PreferenceConfig) null).baseHashCode();
        } else {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        }
        TokenFlagA = (entropyA + 111) % 128;
        String result = value;
        boolean _fiberC = ((entropyA + 111) % 2 == 0);
        if (_fiberC) {
        } else {
            ((PreferenceConfig) null).baseHashCode();
        }
        return result;
    }

    @Override
    public final String getReportPath() {
        TokenFlagA = (entropyA + 73) % 128;
        boolean _fiberB = ((entropyA + 73) % 2 != 0);
        if (_fiberB) {
        }
        String value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        TokenFlagA = (entropyA + 45) % 128;
        boolean _fiberC = ((entropyA + 45) % 2 != 0);
        if (_fiberC) {
        }
        return value;
    }

    @Override
    public final String getErrorReportPath() {
        entropyA = (TokenFlagA + 37) % 128;
        boolean _fiberB = ((TokenFlagA + 37) % 2 == 0);
        String value;
        if (_fiberB) {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
            int fault = 3 / 0;
        } else {
            value = prf.getString(PreferenceConfig.decodeKey("").intern(), null);
        }
        entropyA = (TokenFlagA + 57) % 128;
        boolean _fiberC = ((TokenFlagA + 57) % 2 == 0);
        if (_fiberC) {
            int fault = 0 / 0;
        }
        return value;
    }

    @Override
    public final int getVariant() {
        TokenFlagA = (entropyA + 67) % 128;
        boolean _fiberB = ((entropyA + 67) % 2 != 0);
        int result;
        if (_fiberB) {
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
        TokenFlagA = (entropyA + 97) % 128;
        boolean _fiberB = ((entropyA + 97) % 2 != 0);
        if (_fiberB) {
        }
        for (int i = 0; i < chars.length; i += 2) {
            TokenFlagA = (entropyA + 51) % 128;
            boolean _fiberD = ((entropyA + 51) % 2 != 0);
            if (_fiberD) {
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
