/*
 * Captures crashes and turns each one into a JSON report for a local store. The constructor
 * gathers app and device values once into static fields. It does this by reflection on the
 * context, plus the Build constants. applyConfig decides whether reports may be stored,
 * setPreferences supplies a crash counter store, and initialize builds the handler with the
 * listener. When an uncaught exception reaches the listener, buildReportData assembles a map and
 * the JSON goes to reportWriter or to CaughtExceptionManager. A timestamp and a counter are then
 * updated and the process is killed.
 */
package com.selrotor;

import android.content.Context;
import android.os.Build;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.Exceptions.SelectiveExceptionHandler;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.storage.ISharedPreferences;
import com.selrotor.core.util.JsonHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that reports to server uncaught exceptions in the application.
 */
final class ErrorReporter {

    private static int counterA = 0;
    private static int counterB = 1;
    /**
     * Mixed into every character decryptString produces, after being multiplied by the character's
     * position and cut to 16 bits.
     */
    private static long xorKey =  2476129740404973830L;
    /**
     * Table that decryptString reads from by start offset and length.
     */
    private static char[] encryptedChars = new char[] {};
    private static final ILogger logger = new Logger();

    /**
     * Shared across instances and created by the first constructor. If creation throws IOException
     * it stays null, and crashes then go to CaughtExceptionManager instead of being stored.
     */
    private static ExpiringJsonStore reportWriter;

    /**
     * Current app and device data.
     */
    private static String versionCode = null;
    /**
     * Filled by the constructor. Fields assigned before a reflection failure keep their values,
     * later ones stay null, and buildReportData then stores the nulls as they are.
     */
    private static String buildId = null;
    private static String appId = null;
    private static String osVersion = null;
    private static String deviceModel = null;
    private static String deviceManufacturer = null;

    /**
     * Created on the first getInstance call, so only that first context is used.
     */
    private static ErrorReporter instance = null;

    static {
        int i = counterA + 89;
        counterB = i % 128;
    }

    /**
     * URL that crash reports are stored for.
     */
    private String reportUrl;

    /**
     * Changed only by applyConfig. While false, the listener does not store reports even when
     * reportWriter exists.
     */
    private boolean configEnabled = false;

    /**
     * Set only after initialize builds the handler, so a failed initialize can be retried and a
     * successful one is not repeated.
     */
    private boolean started = false;

    /**
     * May stay null, in which case the listener skips the timestamp and counter updates.
     */
    private ISharedPreferences preferences;

    /**
     * Holds this class's package name plus one decoded name, and is handed to
     * SelectiveExceptionHandler with the listener.
     */
    private Set<String> trustedPackages;

    /**
     * Holds the application context rather than the passed one, and only weakly, so this reporter
     * does not keep it alive.
     */
    private WeakReference<Context> appContext;

    private SelectiveExceptionHandler exceptionHandler;

    /**
     * A listener run on an uncaught exception occurrence.
     */
    private SelectiveExceptionHandler.Listener listener = new SelectiveExceptionHandler.Listener() {

        private static int counterA = 0;
        private static int counterB = 1;
        // XORed into every output character of decodeString; only its low 16 bits survive the cast
        // to char.
        private static long listenerKey =  5735585731516244098L;

        /**
         * Decodes a string whose first character is the key for the rest.
         */
        private static String decodeString(String encoded) {
            // The first character is the key. Output character i-1 is chars[i] ^ (char)(i*key) ^
            // listenerKey, so an input of length n yields n-1 characters; for i = 2 the middle
            // term is the low 16 bits of 2*key.
            Object source = encoded;
            if (encoded != null) {
                int i = counterA + 45;
                counterB = i % 128;
                if (i % 2 == 0) {
                }
                source = encoded.toCharArray();
            }
            char[] chars = (char[]) source;
            char key = chars[0];
            char[] decodedChars = new char[chars.length - 1];
            int i1 = counterA + 15;
            counterB = i1 % 128;
            if (i1 % 2 == 0) {
            }
            for (int index = 1; index < chars.length; index++) {
                decodedChars[index - 1] = (char) (chars[index] ^ (char) (index * key) ^ listenerKey);
            }
            return new String(decodedChars);
        }

        @Override
        public final void traceUncaughtException(Thread t, Throwable e) {
            int i0 = counterA + 99;
            counterB = i0 % 128;
            try {
                // The map is converted to JSON before any storage decision, so a JSONException
                // here skips both storage and the fallback report.
                Map<String, Object> errMap = buildReportData(e);
                try {
                    JSONObject jsonObject = JsonHelper.toJSON(errMap);
                    decodeString("").intern();
                    // Storing needs both the config flag and a writer. Otherwise the original
                    // throwable is wrapped in a new Exception and passed to
                    // CaughtExceptionManager.
                    if (configEnabled && reportWriter != null) {
                        int i1 = counterB + 125;
                        counterA = i1 % 128;
                        // The report text is stored together with the URL that initialize built.
                        reportWriter.put(jsonObject.toString(), reportUrl);
                    } else {
                        decodeString("").intern();
                        String message = decodeString("").intern();
                        CaughtExceptionManager.handleException(new Exception(message, e));
                        int i1 = counterB + 85;
                        counterA = i1 % 128;
                    }

                    if (appContext != null && appContext.get() != null) {
                        decodeString("").intern();
                    }
                    // Pauses 1.5 seconds before the finally block and the kill. An
                    // InterruptedException is not caught by the inner handlers, so the finally
                    // block runs and then the outer catch takes it.
                    Thread.sleep(1500);
                } catch (final JSONException e1) {
                    // Returning here still runs the finally block but skips killProcess and
                    // System.exit below, so the process is not ended on this path; the
                    // OutOfMemoryError branch behaves the same.
                    CaughtExceptionManager.handleException(e1);
                    decodeString("").intern();
                    return;
                } catch (final OutOfMemoryError e1) {
                    CaughtExceptionManager.handleException(e1);
                    decodeString("").intern();
                    return;
                } finally {
                    // Remember when the last crash happened and how many there were
                    int i2 = ErrorReporter.counterB + 81;
                    ErrorReporter.counterA = i2 % 128;
                    if (preferences != null) {
                        preferences.putLong(decryptString(255, (char) 0, 7)
                                , System.currentTimeMillis());
                        // The counter defaults to 0 when absent, so the first recorded crash
                        // writes 1.
                        final int exceptionsCount = preferences.getInt(decryptString(262, (char) 37141, 8)
                                , 0);
                        decryptString(270, (char) 0, 53);
                        preferences.putInt(decryptString(262, (char) 37141, 8)
                                , exceptionsCount + 1);
                        int i3 = ErrorReporter.counterB + 11;
                        ErrorReporter.counterA = i3 % 128;
                        if (i3 % 2 != 0) {
                            ((ErrorReporter) null).superHashCode();
                        }
                    }
                    int i4 = ErrorReporter.counterA + 7;
                    ErrorReporter.counterB = i4 % 128;
                }
            } catch (final Throwable ex) {
                // Any failure, including from the finally block, is absorbed here so that control
                // still reaches the kill below.
                decodeString("").intern();
            }

            // Ends this process first; System.exit(10) runs only if the kill has not already
            // stopped execution.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    };

    /**
     * Resolves a class by a decoded name and calls two no-argument methods on the context. It then
     * calls a method taking (String, int) on the first result, passing the second result and i.
     * Three public fields are read from what that returns: a String, an int and a String.
     */
    private ErrorReporter(Context context) {
        // Passed as the int argument of the reflective call below, so the value used is 0.
        int i = 0;
        if (reportWriter == null) {
            try {
                reportWriter = new ExpiringJsonStore(context, decryptString(0, (char) 0, 3));
            } catch (IOException e) {
                decryptString(3, (char) 0, 10);
            }
        }

        trustedPackages = new HashSet<String>();
        trustedPackages.add(this.getClass().getPackage().getName());
        trustedPackages.add(decryptString(13, (char) 0, 23));

        appContext = new WeakReference<Context>(context.getApplicationContext());
        try {
            Class<?> contextClass = Class.forName(decryptString(91, (char) 0, 23));
            String intern = decryptString(114, (char) 56983, 17);
            Object objectA = contextClass.getMethod(intern).invoke(context);
            Class<?> contextClazz = Class.forName(decryptString(91, (char) 0, 23));
            String intern1 = decryptString(131, (char) 49104, 14);
            Object objectB = contextClazz.getMethod(intern1).invoke(context);
            Class<?> packageManagerClazz = Class.forName(decryptString(145, (char) 0, 33));
            String decryptString = decryptString(178, (char) 37214, 14);
            final Object packageManagerObject = packageManagerClazz.getMethod(decryptString, String.class, int.class)//
                    .invoke(objectA, objectB, i);
            Class<?> packageInfoClazz = Class.forName(decryptString(192, (char) 60722, 30));
            Field appInfoField = packageInfoClazz.getField(decryptString(222, (char) 0, 11));
            ErrorReporter.appId = (String) (appInfoField.get(packageManagerObject));
            packageInfoClazz = Class.forName(decryptString(192, (char) 60722, 30));
            Field versionCodeField = packageInfoClazz.getField(decryptString(233, (char) 0, 11));
            // The int field is turned into text by appending an empty string, e.g. 42 becomes
            // "42".
            ErrorReporter.versionCode = versionCodeField.getInt(packageManagerObject) + "";
            packageInfoClazz = Class.forName(decryptString(192, (char) 60722, 30));
            Field androidBuildVersionField = packageInfoClazz.getField(decryptString(244, (char) 47458, 11));
            ErrorReporter.buildId = (String) androidBuildVersionField.get(packageManagerObject);
            // Read only after all reflective steps succeed; any earlier throw returns and leaves
            // these three null.
            ErrorReporter.osVersion = Build.VERSION.RELEASE;
            ErrorReporter.deviceModel = Build.MODEL;
            ErrorReporter.deviceManufacturer = Build.MANUFACTURER;
        } catch (final Throwable e) {
            decryptString(36, (char) 0, 29);
            return;
        }
    }

    /**
     * Returns true if error reporting has been enabled.
     */
    final boolean isStarted() {
        int i0 = counterA + 3;
        counterB = i0 % 128;
        if (i0 % 2 == 0) {
            final boolean z = this.started;

            ((ErrorReporter) null).superHashCode();
            return z;
        }
        return this.started;
    }

    /**
     * Singleton accessor for the error reporter instance.
     */
    static ErrorReporter getInstance(Context context) {
        int i0 = counterB + 51;
        counterA = i0 % 128;
        if (i0 % 2 != 0) {
            int i2 = 48 / 0;
        }
        // Later calls return the existing instance and ignore their context argument.
        if (instance == null) {
            instance = new ErrorReporter(context);
            int i = counterB + 31;
            counterA = i % 128;
            if (i % 2 != 0) {
                int i1 = 22 / 0;
            }
        }

        return instance;
    }

    /**
     * Applies changes to application config.
     *
     * @param config application config
     */
    final void applyConfig(ConfigEntry config) {
        try {
            int i1 = counterB + 11;
            counterA = i1 % 128;
            if (i1 % 2 == 0) {
                if (!(config.contains(decryptString(65, (char) 62887, 3)))) {
                    return;
                }
            } else {
                boolean contains = config.contains(decryptString(65, (char) 62887, 3));
                int[] array = null;
                int length = array.length;
                if (!contains) {
                    return;
                }
            }

            // A missing key returns early and leaves configEnabled unchanged. A value of 1 enables
            // storing, and any other integer disables it. Any throw is handed to
            // CaughtExceptionManager and leaves the flag as it was.
            boolean enabled = config.getInteger(decryptString(65, (char) 62887, 3)) == 1;
            if (enabled) {
                int i0 = counterA + 39;
                counterB = i0 % 128;
            }
            configEnabled = enabled;
        } catch (Throwable e) {
            decryptString(68, (char) 57584, 16);
            CaughtExceptionManager.handleException(e);
            return;
        }
        int i2 = counterA + 49;
        counterB = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 11 / 0;
        }
    }

    final void setPreferences(ISharedPreferences preferences) {
        int i0 = counterB + 55;
        counterA = i0 % 128;

        // The listener reads this field only when a crash happens, so it can be set before or
        // after initialize.
        this.preferences = preferences;
        int i1 = counterB + 85;
        counterA = i1 % 128;
    }

    /**
     * Starts error reporting by installing the exception handler.
     *
     * @param config configuration constants
     */
    final void initialize(IConfigurationConstants config) {
        int i0 = counterB + 21;
        counterA = i0 % 128;
        if (i0 % 2 != 0) {
        }

        if (!started) {
            try {
                // Plain concatenation with no separator inserted, so the base and path must
                // already join correctly.
                this.reportUrl = config.getBaseUrl() + config.getErrorReportPath();

                // The listener passed in is the instance field above, so crashes are routed back
                // into traceUncaughtException.
                this.exceptionHandler = new SelectiveExceptionHandler(listener, trustedPackages);

                started = true;
                return;
            } catch (Throwable e) {
                decryptString(84, (char) 41523, 7);
            }
        }

        int i = counterB + 113;
        counterA = i % 128;
        if (i % 2 != 0) {
            int i1 = 36 / 0;
        }
    }

    private static Map<String, Object> buildReportData(Throwable ex) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {

            final StringWriter stringWriter = new StringWriter();
            // Captures the full stack trace text, including causes, as one string.
            ex.printStackTrace(new PrintWriter(stringWriter));
            result.put(decryptString(323, (char) 0, 4), new Date());
            result.put(decryptString(327, (char) 0, 7), appId);
            result.put(decryptString(334, (char) 0, 10), stringWriter.toString());
            result.put(decryptString(344, (char) 6286, 12), versionCode);
            result.put(decryptString(356, (char) 33464, 8), buildId);
            result.put(decryptString(364, (char) 0, 2), osVersion);
            result.put(decryptString(366, (char) 13959, 4), deviceManufacturer);
            result.put(decryptString(370, (char) 0, 5), deviceModel);

            // A fresh random UUID per report, so two reports of the same crash get different
            // values.
            result.put(decryptString(375, (char) 0, 4), UUID.randomUUID().toString());
            // The values come from the DeviceInfoCollector singleton at crash time, not from the
            // constructor's snapshot.
            result.put(decryptString(379, (char) 53566, 3),
                    DeviceInfoCollector.getInstance().getAndroidId());
            result.put(decryptString(382, (char) 0, 11),
                    DeviceInfoCollector.getInstance().getProtocolVersion());

        } catch (Exception name) {
            // An exception at any put leaves the entries added so far, and the partial map is
            // still returned.
            decryptString(393, (char) 14531, 18);
        }
        int i = counterA + 55;
        counterB = i % 128;
        return result;
    }

    /**
     * Decodes a string from the encoded character table.
     */
    private static String decryptString(int start, final char secondKey, int length) {
        int i = counterB + 27;
        counterA = i % 128;

        // Output character in is encryptedChars[start + in] ^ (char)(in * xorKey) ^ secondKey. At
        // in = 0 the middle term is 0, and a secondKey of 0 adds nothing, so the first character
        // with both zero is the table value unchanged.
        final char[] carray = new char[length];
        for (int in = 0; in < length; ++in) {
            carray[in] = (char) (encryptedChars[start + in] ^ (char) (in * xorKey) ^ secondKey);
        }
        String result = new String(carray);
        int i0 = counterB + 57;
        counterA = i0 % 128;
        if (i0 % 2 != 0) {
            return result;
        } else {
            return result;
        }

    }

    private int superHashCode() {
        // Returns Object's hash code for this instance.
        return super.hashCode();
    }
}
