/*
 * Sends log messages, filtered by a level shared by all instances, through two static methods
 * found by reflection when the class loads. The static initializer loads a class whose name is
 * assembled from decoded strings and keeps its public methods with two chosen names in errorMethod
 * and userMethod. Only error and user build a full message and invoke one of those methods,
 * passing the tag, the message and null. The other level methods build the caller prefix and
 * decode a string, but pass nothing on. Every fixed string comes from decodeString, which needs
 * xorKey and keyChars to be set first.
 */
package com.selrotor.core.log;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.util.Utility;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Locale;

public class Logger implements ILogger {

    /**
     * Levels rise with severity; a call goes through when mCurrentLevel is at or below its level,
     * so VERBOSE (2) lets every level through and ASSERT (7) lets only s, x, error and user
     * through.
     */
    public static final int ASSERT = 7;
    public static final int ERROR = 6;
    public static final int WARN = 5;
    public static final int INFO = 4;
    public static final int DEBUG = 3;
    public static final int VERBOSE = 2;

    // Keys used by decodeString; they must be initialised before any string is decoded
    private static long xorKey = -8406327529180861193L;
    private static char[] keyChars = new char[]{};

    private static String globalDefaultTag = Logger.decodeString(92, '\uf6fb', 10).intern();
    /**
     * Static, so setLevel on any instance changes the level for every Logger and subclass at once.
     */
    protected static int mCurrentLevel = VERBOSE;
    protected static boolean mIsEnabled = true;

    // Methods looked up by reflection in the static initializer
    private static Method errorMethod;
    private static Method userMethod;

    static {
        try {

            // getMethods returns only public methods, inherited ones included, of the class named
            // by the two joined decoded parts.
            Method[] logMethods = Class.forName(Logger.decodeString(102, '\0', 12).intern() + Logger.decodeString(114, '\u25b1', 4).intern()).getMethods();

            // If several methods share a chosen name, such as overloads, the last one in the array
            // wins.
            for (Method method : logMethods) {
                if (Logger.decodeString(118, '\u51ff', 1).intern().equals(method.getName())) {
                    errorMethod = method;
                } else if (Logger.decodeString(119, '\ue21e', 1).intern().equals(method.getName())) {
                    userMethod = method;
                }
            }
        } catch (Throwable e) {
            // When loading or lookup fails, errorMethod and userMethod keep whatever they had,
            // which is null if no match was reached.
            CaughtExceptionManager.handleException(e);
            Logger.decodeString(120, '\u3ff3', 6).intern();
            Logger.decodeString(126, '\u12e4', 18).intern();
            e.getMessage();
        }
    }

    //The tag that each log message will be annotated with
    private String mTag = null;

    /**
     * With no tag, each message uses globalDefaultTag as it stands at the moment the message is
     * sent.
     */
    public Logger() {
    }

    /**
     * @param tag the tag for this logger's messages
     */
    public Logger(String tag) {
        mTag = tag;
    }

    /**
     * @param tag the tag to apply globally to all log messages
     */
    public static void setGlobalDefaultTag(String tag) {
        // Because the tag is read per message, this also affects loggers already created whose own
        // tag is null.
        globalDefaultTag = tag;
    }

    /**
     * Set the tag that displays on each log message
     *
     * @param tag
     */
    @Override
    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Set the log level for this and any sub classes
     *
     * @param level must be a value between VERBOSE and ASSERT
     */
    public static void setLevel(int level) {
        // Values outside 2 to 7 are ignored and the old level stays: setLevel(1) fails this test
        // and setLevel(8) returns early below.
        if (level >= VERBOSE) {

            // Making sure that this level is a valid log level
            if (level > ASSERT) {
                return;
            }

            mCurrentLevel = level;
        }
    }

    @Override
    public int currentLevel() {
        // Returns the shared static level, not a per-instance one.
        return mCurrentLevel;
    }

    /**
     * Verbose level logging
     */
    @Override
    public void v(String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= VERBOSE) {
                // The prefix and decoded string are computed and dropped here; the same pair of
                // calls recurs in d, i, w, the three e methods, s and x.
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Debug level logging
     */
    @Override
    public void d(String msg, Object... args) throws UnsupportedEncodingException {
        if (mIsEnabled) {
            if (mCurrentLevel <= DEBUG) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Info level logging
     */
    @Override
    public void i(String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= INFO) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Warning level logging
     */
    @Override
    public void w(String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= WARN) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Error level logging
     */
    @Override
    public void e(String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= ERROR) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Error level logging
     */
    @Override
    public void e(Throwable e) {
        if (mIsEnabled) {
            if (mCurrentLevel <= ERROR) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Error level logging
     */
    @Override
    public void e(Throwable e, String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= ERROR) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Assert level logging
     */
    @Override
    public void s(String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= ASSERT) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    @Override
    public void x(String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= ASSERT) {
                Logger.buildCallerPrefix();
                Logger.decodeString(0, '\u4c9a', 3).intern();
            }
        }
    }

    /**
     * Formats the message and passes it with the tag to the error method found by reflection
     */
    @Override
    public void error(String msg, Object... args) {
        if (mIsEnabled) {
            if (mCurrentLevel <= ASSERT) {

                // String.format runs outside the try below, so a message that does not fit its
                // arguments throws an IllegalFormatException to the caller.
                String logMessage = Logger.buildCallerPrefix() + Logger.decodeString(0, '\u4c9a', 3).intern() + String.format(Locale.US, msg, args);

                try {
                    Method method = errorMethod;
                    Object[] methodArgs = new Object[3];
                    String tag = null;

                    // The instance tag takes precedence; a null one falls back to the global
                    // default.
                    if (mTag != null) {
                        tag = mTag;
                    } else {
                        tag = globalDefaultTag;
                    }
                    methodArgs[0] = tag;
                    methodArgs[1] = logMessage;
                    // The reflected method is invoked with exactly three arguments, and the third
                    // is always null here.
                    methodArgs[2] = null;

                    // The null receiver means the target must be static; if errorMethod was never
                    // found, the NullPointerException this raises is caught below like any other
                    // failure.
                    method.invoke(null, methodArgs);
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Formats the message and passes it with the tag to the user method found by reflection
     */
    @Override
    public void user(String msg, Object... args) {
        // A disabled logger does nothing; otherwise user mirrors error but invokes userMethod.
        if (!mIsEnabled) {

        } else if (mCurrentLevel <= ASSERT) {
            String message = Logger.buildCallerPrefix() + Logger.decodeString(0, '\u4c9a', 3).intern() + String.format(Locale.US, msg, args);
            try {
                Method method = userMethod;

                Object[] methodArgs = new Object[3];
                String tag = null;

                if (mTag != null) {
                    tag = mTag;
                } else {
                    tag = globalDefaultTag;
                }
                methodArgs[0] = tag;
                methodArgs[1] = message;
                methodArgs[2] = null;
                method.invoke(null, methodArgs);
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                e.getMessage();
            }
        }
    }

    /**
     * @return the caller's file name and line number
     */
    @Override
    public String getLogLine() {
        try {
            // Takes stack frame 4 of the current thread, so the result depends on how many calls
            // sit between the logging call and this method.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

            String logName = caller.getFileName();
            int lineNumber = caller.getLineNumber();

            // File name and line number are wrapped in three single-character decoded strings.
            return Logger.decodeString(3, '\0', 1).intern() + logName + Logger.decodeString(4, '\uf69d', 1).intern() + lineNumber + Logger.decodeString(5, '\udf3c', 1).intern();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            e.getMessage();
        }

        // Reached only when the frame lookup or string building threw, for example if the stack
        // has fewer than five frames.
        return "";
    }

    ///////////////////////////////////////////////////////////////////////////
    //                          Private methods                              //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Builds the log prefix from the current thread name and the calling class
     */
    private static String buildCallerPrefix() {
        try {
            String threadname = Thread.currentThread().getName();

            try {
                StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                // Frame 4 exists only when the stack holds at least five frames; shorter stacks
                // take the thread-only path below.
                if (elements.length >= 5) {
                    StackTraceElement caller = elements[4];

                    String classname = caller.getClassName();
                    // The decoded format takes two arguments, thread name then caller class name.
                    return String.format(Locale.ENGLISH, Logger.decodeString(6, '\0', 5).intern(), threadname, classname);
                }

                // With too few frames, the current stack trace becomes the message of a new
                // Exception that is reported rather than thrown.
                String stacktrace = Utility.getCurrentStacktrace(Thread.currentThread());

                Object[] args = new Object[1];
                args[0] = stacktrace;

                Throwable e;
                try {
                    // The Object[] is passed as the varargs array itself, so its one element
                    // becomes the String constructor argument.
                    e = Exception.class.getDeclaredConstructor(String.class).newInstance(args);
                } catch (Throwable ee) {
                    // Rethrow the constructor's own failure rather than the reflection wrapper
                    Throwable cause = ee.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ee;
                }
                CaughtExceptionManager.handleException(e);

                Logger.decodeString(11, '\u302c', 47).intern();
                return String.format(Locale.ENGLISH, Logger.decodeString(58, '\u06a4', 15).intern(), threadname);
            } catch (Exception ee) {
                // Any Exception in the prefix steps, including an Exception cause rethrown above,
                // is reported and the thread-only prefix is returned instead.
                CaughtExceptionManager.handleException(ee);
                Logger.decodeString(73, '\uac8b', 19).intern();
                return String.format(Locale.ENGLISH, Logger.decodeString(58, '\u06a4', 15).intern(), threadname);
            }
        } catch (Throwable undeclared) {
            // Only a Throwable that is not an Exception, such as an Error cause from the
            // constructor, reaches here, and it is rethrown unchanged.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Builds a string of length chars from keyChars starting at offset s, so s + length must not
     * exceed keyChars.length.
     */
    private static String decodeString(int s, char mask, int length) {
        char[] key = new char[length];

        for (int i = 0; i < length; i++) {
            // The XOR is done in long and the cast keeps the low 16 bits; at i = 0 the product is
            // 0, so the first char is just keyChars[s] ^ mask.
            key[i] = (char) (keyChars[s + i] ^ i * xorKey ^ mask);
        }

        String keyString = new String(key);

        return keyString;
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable original) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as is; the return type lets callers write throw so the
        // compiler sees no normal exit.
        throw (T) original;
    }
}
