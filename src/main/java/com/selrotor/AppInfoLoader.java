/*
 * Looks up an installed package and turns its PackageInfo into an AppInfoRecord holding package
 * name, label, a display string, install and update times and three flags. Classes, methods and
 * fields are reached by reflection, with their names made by decryptString from a static table,
 * keySeed and a per-call mask. getAppInfo runs through loadAppInfo into buildAppInfo, which calls
 * getAppLabel; isPackageInstalled and hasLaunchIntent are separate yes/no checks. Lookup failures
 * give null or false, and other errors go to CaughtExceptionManager or are rethrown unchecked.
 * Static counters shared by all methods are stepped modulo 128 on most calls.
 */
package com.selrotor;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.IContext;

import java.util.Set;

final class AppInfoLoader
{
    static IAppInfo getAppInfo(IContext context, String packageName) {
        // From stateB at its initial 1, stateA becomes 16; both branches take loadAppInfo's
        // result.
        int state = stateB + 15;
        stateA = state % 128;
        IAppInfo result;
        switch (state % 2 != 0 ? 0 : 1) {
            case 0: {
                result = loadAppInfo(context, packageName);
                int length = ((Object[]) null).length;
                break;
            }
            default:
                result = loadAppInfo(context, packageName);
                break;
        }
        return result;
    }

    /**
     * Fetches the PackageInfo with the GET_META_DATA flag; a missing package gives null, and any
     * other throwable is passed to CaughtExceptionManager before null is returned.
     */
    private static IAppInfo loadAppInfo(IContext context, String packageName) {
        try {
            PackageInfo packageInfo;
            try {
                PackageManager pm = context.getPackageManager();
                int state = stateA + 77;
                stateB = state % 128;
                try {
                    packageInfo = (PackageInfo) Class.forName(decryptString(0, '\0', 33).intern()).getMethod(decryptString(33, '\u4673', 14).intern(), String.class, int.class).invoke(pm, packageName, PackageManager.GET_META_DATA);
                } catch (Throwable e) {
                    // unwrap the exception thrown by the reflective call
                    Throwable cause = e.getCause();
                    // The reflective call wraps what the method threw, so rethrowing the cause
                    // lets NameNotFoundException reach its own catch below.
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (PackageManager.NameNotFoundException e) {
                decryptString(47, '\0', 57).intern();
                Object[] formatArgs = {packageName};
                return null;
            }
            int state = stateB + 77;
            stateA = state % 128;
            switch (state % 2 != 0 ? 45 : 53) {
                case 53:
                    // Passes null for both targetPackage and tags, so the record's last two flags
                    // come out false.
                    return buildAppInfo(context, packageInfo, null, null);
                default:
                    IAppInfo appInfo = buildAppInfo(context, packageInfo, null, null);
                    ((AppInfoLoader) null).hashCode();
                    return appInfo;
            }
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }
    }

    /**
     * The PackageInfo class name is decoded once into className and reused for most field reads;
     * any throwable outside the inner try is handled and gives null.
     */
    static IAppInfo buildAppInfo(IContext context, PackageInfo packageInfo, String targetPackage, Set<String> tags) {
        String className = decryptString(104, '\0', 30).intern();
        try {
            boolean launchable = false;
            // The icon id is read from the application info field; nonzero sets hasIcon, which
            // later becomes the record's active state.
            boolean hasIcon = ((ApplicationInfo) Class.forName(className).getField(decryptString(134, '\uf38f', 15).intern()).get(packageInfo)).icon != 0;
            String appLabel = "";
            String displayString = "";
            // If anything in this block throws, values set before the failure stay and the rest
            // keep their defaults: false and empty strings.
            try {
                appLabel = getAppLabel(context, packageInfo);
                Object applicationInfo = Class.forName(decryptString(104, '\0', 30).intern()).getField(decryptString(134, '\uf38f', 15).intern()).get(packageInfo);
                // launchable is true only when an int field of the application info has the
                // ApplicationInfo.FLAG_SYSTEM bit set.
                if ((Class.forName(decryptString(313, '\0', 34).intern()).getField(decryptString(347, (char) 52071, 5).intern()).getInt(applicationInfo) & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    int state = stateB + 109;
                    stateA = state % 128;
                    launchable = true;
                } else {
                    launchable = false;
                    int state = stateB + 97;
                    stateA = state % 128;
                }
                // A non-empty string field is used as is; otherwise an int field is shown as text,
                // so 42 becomes "42".
                if (!TextUtils.isEmpty(((String) Class.forName(decryptString(104, '\0', 30).intern()).getField(decryptString(352, (char) 11584, 11).intern()).get(packageInfo)))) {
                    displayString = ((String) Class.forName(decryptString(104, '\0', 30).intern()).getField(decryptString(352, (char) 11584, 11).intern()).get(packageInfo));
                } else {
                    displayString = String.valueOf(Class.forName(decryptString(104, '\0', 30).intern()).getField(decryptString(363, '\u670e', 11).intern()).getInt(packageInfo));
                }
            } catch (Exception e) {
                decryptString(149, (char) 43653, 58).intern();
                Object[] formatArgs = {Class.forName(className).getField(decryptString(207, '\0', 11).intern()).get(packageInfo), e.getMessage()};
            }
            long installDate = Class.forName(className).getField(decryptString(218, '\u4b5c', 16).intern()).getLong(packageInfo);
            long updateDate = Class.forName(className).getField(decryptString(234, (char) 7104, 14).intern()).getLong(packageInfo);
            // String.equals gives false for a null targetPackage, so usedRecently needs a matching
            // non-null value.
            boolean usedRecently = ((String) Class.forName(className).getField(decryptString(207, '\0', 11).intern()).get(packageInfo)).equals(targetPackage);
            boolean registered = false;
            // registered needs a non-null tag set that contains the package's string field.
            if (tags != null) {
                if (tags.contains(Class.forName(className).getField(decryptString(207, '\0', 11).intern()).get(packageInfo))) {
                    int state = stateB + 47;
                    stateA = state % 128;
                    registered = true;
                }
            }
            AppInfoRecord result = new AppInfoRecord((String) Class.forName(className).getField(decryptString(207, '\0', 11).intern()).get(packageInfo), appLabel, displayString, installDate, updateDate, launchable, usedRecently, registered);
            // setActive takes hasIcon, read before the inner try, so it is set even when the label
            // lookup fails.
            result.setActive(hasIcon);
            return result;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }
    }

    /**
     * Returns true unless the lookup throws NameNotFoundException or gives null; any other
     * throwable leaves unchecked through sneakyThrow.
     */
    static boolean isPackageInstalled(IContext context, String packageName) {
        try {
            boolean installed = true;
            int state = stateA + 37;
            stateB = state % 128;
            Object packageInfo;
            try {
                PackageManager pm = context.getPackageManager();
                try {
                    packageInfo = Class.forName(decryptString(0, '\0', 33).intern()).getMethod(decryptString(33, '\u4673', 14).intern(), String.class, int.class).invoke(pm, packageName, PackageManager.GET_META_DATA);
                } catch (Throwable e) {
                    // unwrap the exception thrown by the reflective call
                    Throwable cause = e.getCause();
                    // Same unwrapping as in loadAppInfo, so a missing package is caught as
                    // NameNotFoundException and gives false.
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (PackageManager.NameNotFoundException e) {
                decryptString(47, '\0', 57).intern();
                Object[] formatArgs = {packageName};
                return false;
            }
            state = stateA + 19;
            stateB = state % 128;
            if (state % 2 == 0) {
                int unused = 96 / 0;
            }
            if (packageInfo == null) {
                installed = false;
            }
            return installed;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Any throwable from the launch-intent lookup gives false; otherwise the result is true
     * exactly when an intent came back.
     */
    static boolean hasLaunchIntent(IContext context, String packageName) {
        Intent intent;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Throwable e) {
            decryptString(248, '\0', 65).intern();
            Object[] formatArgs = {packageName};
            return false;
        }
        int state = stateA + 115;
        stateB = state % 128;
        if (state % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        switch (intent != null ? 94 : 10) {
            case 94:
                state = stateB + 3;
                stateA = state % 128;
                return true;
            default:
                return false;
        }
    }

    /**
     * Declares the reflection exceptions because the fallback path does its own field reads, which
     * can throw them.
     */
    private static String getAppLabel(IContext context, PackageInfo packageInfo) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        int state = stateA + 59;
        stateB = state % 128;
        String result;
        try {
            result = context.getPackageManager().getApplicationLabel(
                    (ApplicationInfo) Class.forName(decryptString(104, '\0', 30).intern()).getField(decryptString(134, '\uf38f', 15).intern()).get(packageInfo)).toString();
        } catch (Exception e) {
            // fall back to the package name when no label is available
            Object applicationInfo = Class.forName(decryptString(104, '\0', 30).intern()).getField(decryptString(134, '\uf38f', 15).intern()).get(packageInfo);
            // Reads a string field of the application info through a class named by a different
            // table range than PackageInfo's.
            return (String) Class.forName(decryptString(313, '\0', 34).intern()).getField(decryptString(207, '\0', 11).intern()).get(applicationInfo);
        }
        state = stateB + 43;
        stateA = state % 128;
        if (state % 2 != 0) {
            int unused = 71 / 0;
        }
        return result;
    }

    /**
     * Builds a string of length chars from decodeTable starting at offset; on the main path char i
     * comes from table entry offset + i.
     */
    private static String decryptString(int offset, char mask, int length) {
        char[] result = new char[length];
        int state = stateA + 71;
        stateB = state % 128;
        int index;
        switch (state % 2 == 0 ? 26 : 58) {
            case 58:
                index = 0;
                break;
            default: {
                int unused = ((Object[]) null).length;
                index = 0;
                break;
            }
        }
        while (index < length) {
            state = stateA + 109;
            stateB = state % 128;
            switch (state % 2 == 0 ? 75 : 12) {
                case 12:
                    // index * keySeed is a long product; after the XORs the cast to int and then
                    // to char keeps only its low 16 bits.
                    result[index] = (char) (int) (decodeTable[offset + index] ^ index * keySeed ^ mask);
                    index++;
                    break;
                default:
                    result[index] = (char) (int) (decodeTable[offset * index] * (index % keySeed) | mask);
                    index += 82;
                    break;
            }
        }
        return new String(result);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // counters stepped on every call
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Multiplier mixed into each decoded char, one step per index.
     */
    private static long keySeed = -3537389002247825414L;
    private static char[] decodeTable = new char[]{};

    static {
        new Logger();
        int state = stateA + 107;
        stateB = state % 128;
    }
}
