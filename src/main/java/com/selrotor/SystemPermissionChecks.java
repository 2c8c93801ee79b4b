/*
 * Answers four yes-or-no questions about an app's permission-style state by calling platform
 * methods through reflection, with every class and method name supplied by decodeString instead of
 * written in the source. Each check resolves one or more objects from the given context through
 * no-argument reflective calls. It then passes a decoded key string and a second value to a
 * two-String method and compares that method's Integer result with zero. Exceptions from
 * reflective calls are unwrapped to their cause and rethrown; two checks turn RuntimeException
 * into false, while other throwables leave unchecked through sneakyThrow. The static counters
 * phase and cursor are shared by all methods and stepped modulo 128 as they run.
 */
package com.selrotor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selrotor.core.log.Logger;
import com.selrotor.core.util.IContext;

import java.io.UnsupportedEncodingException;

final class SystemPermissionChecks {

    /**
     * Step counters shared by every method; each assignment stores a non-negative sum modulo 128,
     * so after any update the value lies in 0..127.
     */
    private static int phase = 0;
    private static int cursor = 1;
    /**
     * Lookup table that decodeString indexes; each output character is one entry minus shift.
     */
    private static char[] table = new char[]{};
    /**
     * On the non-alternate path, true decodes from the salt characters and false from the code
     * ints.
     */
    private static boolean reverseOrder = true;
    private static int shift = 39;
    /**
     * Selects decoding from the infix bytes; nothing in this class assigns it, so that path is the
     * one taken.
     */
    private static boolean useAltPath = true;

    static {
        new Logger();
        int step = phase + 1;
        cursor = step % 128;
    }

    /**
     * Takes the PackageManager and package name from the IContext wrapper, then reflectively
     * invokes a two-String method on that manager with a decoded key and the package name; any
     * failure, checked or not, propagates to the caller.
     */
    static boolean hasPermission(final IContext context) {
        try {
            int step = cursor + 93;
            phase = step % 128;
            PackageManager packageManager = context.getPackageManager();
            String key = decodeString(null, null, 127, "").intern();
            String packageName = context.getContext().getPackageName();
            step = cursor + 111;
            phase = step % 128;
            if (step % 2 != 0) {
                int unused = 4 / 0;
            }
            int result;
            try {
                result = ((Integer) Class.forName(decodeString(null, null, 127, "").intern())
                        .getMethod(decodeString(null, null, 127, "").intern(), String.class, String.class)
                        .invoke(packageManager, key, packageName)).intValue();
            } catch (Throwable e) {
                // Reflection wraps exceptions thrown by the invoked method in
                // InvocationTargetException; rethrowing its cause lets callers see the real
                // exception, while a throwable with no cause is rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Zero is the value PackageManager uses for a granted permission; any other integer
            // gives false.
            return result == 0;
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so writing throw before it satisfies the compiler's need
            // for a return or throw here, and checked throwables such as ClassNotFoundException
            // leave without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Resolves a service object first and stops early when it is null; otherwise it makes three
     * more reflective calls on the context and one comparison call, and reports true only when
     * that call returns zero on a device older than Lollipop.
     */
    static boolean isRestricted(final Context context) {
        try {
            int step = cursor + 83;
            phase = step % 128;
            Object service;
            try {
                service = Class.forName(decodeString(null, null, 127, "").intern())
                        .getMethod(decodeString(null, null, 127, "").intern())
                        .invoke(context);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // A null service short-circuits to false without any of the later reflective calls.
            if (service == null) {
                step = cursor + 1;
                phase = step % 128;
                step = phase + 79;
                cursor = step % 128;
                if (step % 2 == 0) {
                    int unused = 32 / 0;
                }
                return false;
            }
            // Only RuntimeException is turned into false here; checked exceptions such as
            // ClassNotFoundException or NoSuchMethodException pass this catch and reach the outer
            // sneakyThrow.
            try {
                Object target;
                try {
                    target = Class.forName(decodeString(null, null, 127, "").intern())
                            .getMethod(decodeString(null, null, 127, "").intern())
                            .invoke(context);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String key = decodeString(null, null, 127, "").intern();
                step = phase + 21;
                cursor = step % 128;
                Object argument;
                try {
                    argument = Class.forName(decodeString(null, null, 127, "").intern())
                            .getMethod(decodeString(null, null, 127, "").intern())
                            .invoke(context);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int result;
                try {
                    result = ((Integer) Class.forName(decodeString(null, null, 127, "").intern())
                            .getMethod(decodeString(null, null, 127, "").intern(), String.class, String.class)
                            .invoke(target, key, argument)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // For example, a zero result on SDK 19 returns true, but the same zero on SDK 21
                // returns false, as does any non-zero result.
                if (result == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return true;
                }
                return false;
            } catch (RuntimeException e) {
                decodeString(null, null, 127, "").intern();
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same sequence as isRestricted, but with no SDK gate: any zero result from the final
     * reflective call yields true.
     */
    static boolean isEnabled(final Context context) {
        try {
            Object service;
            try {
                service = Class.forName(decodeString(null, null, 127, "").intern())
                        .getMethod(decodeString(null, null, 127, "").intern())
                        .invoke(context);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Without a service object the remaining lookups are skipped and the check fails.
            if (service == null) {
                return false;
            }
            int step = phase + 57;
            cursor = step % 128;
            Object target;
            String key;
            // A RuntimeException while resolving the target or the key makes the check return
            // false; other throwables go to the outer handler.
            try {
                try {
                    target = Class.forName(decodeString(null, null, 127, "").intern())
                            .getMethod(decodeString(null, null, 127, "").intern())
                            .invoke(context);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                key = decodeString(null, null, 127, "").intern();
                if (step % 2 == 0) {
                    int unused = 76 / 0;
                }
            } catch (RuntimeException e) {
                decodeString(null, null, 127, "").intern();
                return false;
            }
            step = phase + 107;
            cursor = step % 128;
            if (step % 2 == 0) {
                ((SystemPermissionChecks) null).baseHashCode();
            }
            int result;
            // Covers both the argument lookup and the comparison call, so a RuntimeException from
            // either one yields false.
            try {
                Object argument;
                try {
                    argument = Class.forName(decodeString(null, null, 127, "").intern())
                            .getMethod(decodeString(null, null, 127, "").intern())
                            .invoke(context);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    result = ((Integer) Class.forName(decodeString(null, null, 127, "").intern())
                            .getMethod(decodeString(null, null, 127, "").intern(), String.class, String.class)
                            .invoke(target, key, argument)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (RuntimeException e) {
                decodeString(null, null, 127, "").intern();
                return false;
            }
            // Only an exact zero counts as success; negative and positive results both return
            // false.
            if (result == 0) {
                step = cursor + 27;
                phase = step % 128;
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unlike isRestricted and isEnabled, this check has no null test and no RuntimeException
     * fallback, so every failure propagates through sneakyThrow.
     */
    static boolean isAllowed(final Context context) {
        try {
            int step = phase + 73;
            cursor = step % 128;
            if (step % 2 == 0) {
                int unused = ((Object[]) null).length;
            }
            step = phase + 17;
            cursor = step % 128;
            Object target;
            try {
                target = Class.forName(decodeString(null, null, 127, "").intern())
                        .getMethod(decodeString(null, null, 127, "").intern())
                        .invoke(context);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            String key = decodeString(null, null, 127, "").intern();
            Object argument;
            try {
                argument = Class.forName(decodeString(null, null, 127, "").intern())
                        .getMethod(decodeString(null, null, 127, "").intern())
                        .invoke(context);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            step = cursor + 5;
            phase = step % 128;
            int result;
            try {
                result = ((Integer) Class.forName(decodeString(null, null, 127, "").intern())
                        .getMethod(decodeString(null, null, 127, "").intern(), String.class, String.class)
                        .invoke(target, key, argument)).intValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // True exactly when the reflective two-String call returns zero.
            return result == 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T { throw (T) thrown; }

    // Decodes an obfuscated string by reading it backwards through the lookup table.
    private static String decodeString(int code[], String salt, int xor, String infix) throws UnsupportedEncodingException {
        // Each path needs its own input to be non-null: the alternate path needs infix, the salt
        // path needs salt, and the remaining path needs code.
        byte[] infixStr = infix != null ? infix.getBytes("") : null;

        char[] saltStr;
        if (salt != null) {
            int step = phase + 123;
            cursor = step % 128;
            saltStr = salt.toCharArray();
        } else {
            saltStr = null;
        }
        char[] alph = table;
        int delta = shift;

        // useAltPath is tested first; reverseOrder matters only when useAltPath is false.
        if (!useAltPath) {
            if (reverseOrder) {
                int len = saltStr.length;
                char[] res = new char[len];
                int step = phase + 97;
                cursor = step % 128;
                for (int i = 0; i < len; i++) {
                    // Reads the salt from its last character to its first and subtracts xor to
                    // form the table index; with xor 2 and salt characters of codes 9 and 7,
                    // res[0] is table[5] minus shift and res[1] is table[7] minus shift.
                    res[i] = (char) (alph[saltStr[len - 1 - i] - xor] - delta);
                }
                return new String(res);
            }
            int len = code.length;
            char[] res = new char[len];
            for (int i = 0; i < len; i++) {
                // Same reversed walk over the int array, with xor subtracted from each value
                // before indexing the table.
                res[i] = (char) (alph[code[len - 1 - i] - xor] - delta);
                int step = phase + 85;
                cursor = step % 128;
                if (step % 2 == 0) {
                    ((SystemPermissionChecks) null).baseHashCode();
                }
            }
            return new String(res);
        }
        int step = cursor + 77;
        phase = step % 128;
        int len = infixStr.length;
        char[] res = new char[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so each index is a value in -128..127 plus xor; with xor 127 a
            // byte of 1 reads table[128] and a byte of -5 reads table[122], taken from the last
            // byte backwards.
            res[i] = (char) (alph[infixStr[len - 1 - i] + xor] - delta);
        }
        return new String(res);
    }

    /**
     * Returns Object's hashCode, since this class declares no override of its own.
     */
    private int baseHashCode() {
        return super.hashCode();
    }

}
