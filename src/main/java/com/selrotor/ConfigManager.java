package com.selrotor;

import android.content.Context;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.storage.ISharedPreferences;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

final class ConfigManager implements JobStateHolder {

    private final ISharedPreferences preferences;
    private final IPersistence<ConfigSection> persistence;
    private final String storageKey;
    private final String fmt;

    private String cachedVersion;
    ConfigEntry config;

    private static final ILogger logger = new Logger();

    ConfigManager(Context context, String fmt, IPersistence<ConfigSection> persistence, ISharedPreferences preferences) {
        String defaultVersion = decodeStr(12, '\ubc0b', 1).intern();
        String formatKey = decodeStr(34, '\0', 16).intern();
        storageKey = decodeStr(0, '\0', 12).intern();
        this.persistence = persistence;
        this.preferences = preferences;
        this.fmt = fmt;
        cachedVersion = defaultVersion;
        config = null;
        try {
            ConfigSection configSection = persistence.read();
            ConfigSection.reparentChildren(configSection);
            config = configSection;
            cachedVersion = preferences.getString(decodeStr(13, '\0', 21).intern(), defaultVersion);
            String numStr = preferences.getString(formatKey, null);
            if (numStr != null && !numStr.equals(fmt)) {
                logger.user(decodeStr(50, '\0', 57).intern(), fmt, numStr);
            }
        } catch (FileNotFoundException e) {
            String expectedVersion = preferences.getString(decodeStr(107, '\u5c7b', 31).intern(), defaultVersion);
            if (!defaultVersion.equals(expectedVersion)) {
                String template = decodeStr(138, '\u042f', 94).intern();
                Object[] params = new Object[]{e.getMessage(), expectedVersion};
                CaughtExceptionManager.handleException(e);
            }
            String msgTemplate = decodeStr(232, '\0', 52).intern();
            Object[] msgParams = new Object[]{e.getMessage()};
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            String msgTemplate = decodeStr(232, '\0', 52).intern();
            Object[] msgParams = new Object[]{e.getMessage()};
            try {
                preferences.putString(decodeStr(13, '\0', 21).intern(), defaultVersion);
                persistence.delete();

            } catch (FileNotFoundException e1) {
                CaughtExceptionManager.handleException(e1);
                String errMsg = decodeStr(284, '\u9fff', 57).intern();
            }
        } finally {
            preferences.putString(formatKey, fmt);
            if (config == null) {
                config = RemoteConfig.buildReportRequest(context);
            }
        }

    }

    @Override
    public final ConfigEntry getConfig() {
        return config;
    }

    @Override
    public final String getLabel() {
        String url = config.getSection(decodeStr(341, '\0', 4).intern()).getString(decodeStr(345, '\0', 3).intern());
        return format(url);
    }

    public final String getCachedVersion() {
        return cachedVersion;
    }

    public final void store(String version, ConfigEntry config) {
        cachedVersion = version;
        this.config = config;
        try {
            persistence.save((ConfigSection) config);
            preferences.putString(decodeStr(13, '\0', 21).intern(), version);
            preferences.putString(decodeStr(107, '\u5c7b', 31).intern(), Long.toString(System.currentTimeMillis()));
        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            String errorMessage = decodeStr(348, '\u4da8', 46).intern();
            Object[] params = new Object[]{e.getMessage()};
        } catch (SerializeException e) {
            CaughtExceptionManager.handleException(e);
            String errorMessage = decodeStr(348, '\u4da8', 46).intern();
            Object[] params = new Object[]{e.getMessage()};
        }

    }

    public final String format(String concurrency) {
        return String.format(Locale.US, decodeStr(0, '\0', 12).intern(), new Object[]{concurrency, fmt, cachedVersion});
    }

    public final boolean checkFlag() {
        try {
            return config.getSection(decodeStr(341, '\0', 4).intern()).getBoolean(decodeStr(394, '\0', 4).intern());
        } catch (Throwable e) {
            String noFlagField = decodeStr(398, '\uc2fd', 14).intern();
            return true;
        }
    }


    // Decodes a string from the char table, XORed with a position-dependent mask and a key.
    private static String decodeStr(int start, char xorKey, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; ++i) {
            result[i] = (char) (charTable[start + i] ^ (mask * i) ^ xorKey);
        }
        return new String(result);
    }

    private static long mask = -1026640178063165001L;

    private static char[] charTable = new char[]{};
}
