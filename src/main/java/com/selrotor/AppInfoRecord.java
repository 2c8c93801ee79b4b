package com.selrotor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of application info record.
 */
final class AppInfoRecord implements IAppInfo, Serializable {

    /**
     * Package name of an application.
     */
    private String packageName;
    /**
     * Application name.
     */
    private String appName;
    /**
     * Version of an application.
     */
    private String appVersion;
    /**
     * Application installed timestamp.
     */
    private long installedTimestamp;
    /**
     * Application last update timestamp.
     */
    private long lastUpdateTimestamp;
    /**
     * Is system application or not.
     */
    private boolean systemApplication;
    /**
     * Is home application or not.
     */
    private boolean homeApplication;
    /**
     * Is active status.
     */
    private boolean active;
    /**
     * List of permissions (always empty).
     */
    private static final List<String> permissions = new ArrayList<>(0);
    /**
     * Default browser or not.
     */
    private boolean defaultBrowser;
    /**
     * Application is browsable web link.
     */
    private boolean browsableApp;

    /**
     * To check package name matches with canonical form or not.
     */
    private static final NameMatcher<String> packageNameMatcher = new PatternValidator();

    /**
     * Creating Application Info record.
     *
     * @param pckg                  package name of an application.
     * @param name                  application name.
     * @param version               application version.
     * @param installedTimestamp    application installed timestamp.
     * @param lastUpdateTimestamp   application last update timestamp.
     * @param isSystemApplication   is application pre-installed or not.
     * @param defaultBrowser        is default browser or not
     * @param isBrowsable           is browsable web link app or not
     * @throws java.lang.NullPointerException   if package name is null.
     * @throws java.lang.IllegalArgumentException if package name doesn't match the pattern.
     */
    AppInfoRecord(
            final String pckg,
            final String name,
            final String version,
            final long installedTimestamp,
            final long lastUpdateTimestamp,
            final boolean isSystemApplication,
            final boolean defaultBrowser,
            final boolean isBrowsable
    ) throws NullPointerException, IllegalArgumentException {
        if (pckg == null) {
            throw new NullPointerException(
                    decodeString(0,26,'\0').intern());
        }
        if (!packageNameMatcher.matchesPattern(pckg)) {
            throw new IllegalArgumentException(
                    decodeString(26,26,'\0').intern()
                    + pckg);
        }
        packageName = pckg;
        appName = (name != null) ? name : "";
        appVersion = (version != null) ? version : "";

        this.installedTimestamp = installedTimestamp;
        this.lastUpdateTimestamp = lastUpdateTimestamp;

        systemApplication = isSystemApplication;
        homeApplication = false;
        active = true;

        this.defaultBrowser =  defaultBrowser;
        this.browsableApp = isBrowsable;
    }

    /**
     * Not thread safe.
     * @param isActive new active status.
     */
    public final void setActive(boolean isActive) {
        active = isActive;
    }

// IAppInfo methods

    @Override
    public final String getPackage() { return packageName; }

    @Override
    public final String getAppName() { return appName; }

    @Override
    public final String getAppVersion() { return appVersion; }

    @Override
    public final long getInstalledTimestamp() { return installedTimestamp; }

    @Override
    public final long getLastUpdateTimestamp() { return lastUpdateTimestamp; }

    @Override
    public final boolean isSystemApplication() { return systemApplication; }

    @Override
    public final boolean isHomeApplication() { return homeApplication; }

    @Override
    public final boolean isDefaultBrowser() { return defaultBrowser; }

    @Override
    public final boolean isBrowsableApp() { return browsableApp; }

    @Override
    public final boolean equals(Object o) {
        // typical checks of equals method
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppInfoRecord that = (AppInfoRecord) o;

        if (installedTimestamp != that.installedTimestamp) return false;
        if (lastUpdateTimestamp != that.lastUpdateTimestamp) return false;
        if (systemApplication != that.systemApplication) return false;
        if (homeApplication != that.homeApplication) return false;
        if (defaultBrowser != that.defaultBrowser) return false;
        if (browsableApp != that.browsableApp) return false;
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null) return false;
        if (appName != null ? !appName.equals(that.appName) : that.appName != null) return false;
        return !(appVersion != null ? !appVersion.equals(that.appVersion) : that.appVersion != null);
    }

    @Override
    public final int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        result = 31 * result + (int) (installedTimestamp ^ (installedTimestamp >>> 32));
        result = 31 * result + (int) (lastUpdateTimestamp ^ (lastUpdateTimestamp >>> 32));
        result = 31 * result + (systemApplication ? 1 : 0);
        result = 31 * result + (homeApplication ? 1 : 0);
        result = 31 * result + (defaultBrowser ? 1 : 0);
        return result;
    }

    // MapConvertible

    @Override
    public final Map<String, Object> toMap() {
        final Map<String, Object> appInfo = new HashMap<>();

        appInfo.put(decodeString(52,9,'\0').intern(), getAppName());
        appInfo.put(decodeString(61,3,'\0').intern(), getPackage());
        appInfo.put(decodeString(64,1,'\0').intern(), getAppVersion());

        appInfo.put(decodeString(65,4,'\0').intern(), isHomeApplication());
        appInfo.put(decodeString(69,6,'\u9a41').intern(), getInstalledTimestamp());
        appInfo.put(decodeString(75,6,'\0').intern(), getLastUpdateTimestamp());
        appInfo.put(decodeString(81,6,'\0').intern(), isSystemApplication());
        appInfo.put(decodeString(87,11,'\0').intern(), permissions);

        // for active status passing 0 or 1 instead of "true" or "false"
        appInfo.put(decodeString(98,2,'\0').intern(), (active) ? 1 : 0);

        if (browsableApp) appInfo.put(decodeString(100,2,'\0').intern(), 1);
        if (defaultBrowser) appInfo.put(decodeString(102,2,'\0').intern(), 1);

        return appInfo;
    }

    // java.io.Serializable methods

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(packageName);
        out.writeObject(appName);
        out.writeObject(appVersion);

        out.writeLong(installedTimestamp);
        out.writeLong(lastUpdateTimestamp);

        out.writeBoolean(systemApplication);
        out.writeBoolean(homeApplication);
        out.writeBoolean(active);
        out.writeBoolean(defaultBrowser);
        out.writeBoolean(browsableApp);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        packageName = (String) in.readObject();
        appName = (String) in.readObject();
        appVersion = (String) in.readObject();
        installedTimestamp = in.readLong();
        lastUpdateTimestamp = in.readLong();
        systemApplication = in.readBoolean();
        homeApplication = in.readBoolean();
        active = in.readBoolean();
        defaultBrowser = in.readBoolean();
        browsableApp = in.readBoolean();
    }

    // String ciphering support

    private static long xorKey = -4898466987046330921L;

    // string constant ciphers
    private static char[] decodeTable;

    static {
        int[] codes = { };
        decodeTable = new char[codes.length];
        for (int i = 0; i < codes.length; i++) {
            decodeTable[i] = (char) codes[i];
        }
    }

    private static String decodeString(int offset, int length, char mask) {
        char[] chars = new char[length];
        int idx = 0;
        while (idx < length) {
            chars[idx] = (char) ((decodeTable[offset + idx] ^ (idx * xorKey)) ^ mask);
            idx += 1;
        }
        return new String(chars);
    }
}
