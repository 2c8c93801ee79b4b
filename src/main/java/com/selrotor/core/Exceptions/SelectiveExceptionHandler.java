/*
 * Installs itself as the default uncaught exception handler and sends each uncaught throwable
 * either to a Listener or to the default handler that was installed before it. The choice rests on
 * the throwable's own stack trace. If the text of any frame contains one of the package filter
 * strings, only the listener is told; otherwise the earlier handler is called.
 */
package com.selrotor.core.Exceptions;

import com.cipher.core.BlockCipher;
import com.selrotor.core.log.Logger;

import java.util.Set;

public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static int stateIndex;
    private static int stateCounter;
    private static int[] decodeKey;
    private Thread.UncaughtExceptionHandler previousHandler;
    private Set<String> packageFilters;
    private Listener listener;

    public SelectiveExceptionHandler(Listener listener, Set<String> packageFilters){

        this.packageFilters = packageFilters;
        this.listener = listener;

        // The earlier default must be read before setDefaultUncaughtExceptionHandler(this);
        // reading it afterwards would make previousHandler this object and send unmatched
        // exceptions back into itself without end.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }



    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        int i = stateIndex + 51;
        stateCounter = i % 128;
        boolean hasFilters;
        if (i % 2 == 0) {
            Set<String> filters = this.packageFilters;
            int length = ((Object[]) null).length;
            hasFilters = filters != null;
        } else {
            hasFilters = this.packageFilters != null;
        }
        if (hasFilters) {
            int i2 = stateIndex + 65;
            stateCounter = i2 % 128;
            boolean hasListener;
            if (i2 % 2 == 0) {
                Listener currentListener = this.listener;
                int i3 = 91 / 0;
                hasListener = currentListener != null;
            } else {
                hasListener = this.listener != null;
            }
            if (hasListener) {
                // Report only when a stack frame matches one of the filters
                boolean shouldReport = false;
                try {
                    StackTraceElement[] stackTrace = e.getStackTrace();
                    int length = stackTrace.length;
                    // The outer loop stops at the first matching frame and the inner break ends
                    // the filter scan. For example, with filter "com.selrotor.core", a frame
                    // printing as "com.selrotor.core.log.Logger.write(Logger.java:12)" contains it
                    // and sets shouldReport.
                    for (int i4 = 0; i4 < length && !shouldReport; i4++) {
                        int i5 = stateIndex + 43;
                        stateCounter = i5 % 128;
                        // StackTraceElement.toString gives the class, method and source position,
                        // so a filter can match a package prefix, a class name or a file name.
                        String element = stackTrace[i4].toString();
                        for (String filter : this.packageFilters) {
                            if (element != null && element.contains(filter)) {
                                shouldReport = true;
                                break;
                            }
                        }
                    }
                } catch (Throwable e1) {
                    decodeString(new int[]{}, 69).intern();
                }
                if (shouldReport) {
                    int i6 = stateIndex + 123;
                    stateCounter = i6 % 128;
                    // A matched exception goes only to the listener; the previous handler is not
                    // called, so any crash handling that handler would do is skipped.
                    this.listener.traceUncaughtException(thread, e);
                    return;
                }
                if (this.previousHandler != null) {
                    int i7 = stateCounter + 43;
                    stateIndex = i7 % 128;
                    this.previousHandler.uncaughtException(thread, e);
                }
                return;
            }
        }
        // Reached when packageFilters or listener is null; the exception then goes straight to the
        // previous handler, if there is one.
        if (this.previousHandler != null) {
            int i8 = stateIndex + 39;
            stateCounter = i8 % 128;
            switch (i8 % 2 == 0 ? 'Q' : '7') {
                case '7':
                    this.previousHandler.uncaughtException(thread, e);
                    return;
                default:
                    this.previousHandler.uncaughtException(thread, e);
                    Object[] array = null;
                    int length2 = array.length;
                    return;
            }
        }
        decodeString(new int[]{}, 40).intern();
    }

    public interface Listener {
        void traceUncaughtException(Thread thread, Throwable th);
    }

    /**
     * Reads encoded in int pairs, splits each pair into four 16-bit chars, runs them through
     * BlockCipher.process with a key copy and the false flag, and writes the four results at twice
     * the pair index. encoded needs an even length, and the string keeps the first length of its
     * encoded.length * 2 chars.
     */
    private static String decodeString(int[] encoded, int length) {
        char[] block = new char[4];
        char[] result = new char[(encoded.length << 1)];
        // clone gives each call its own key array, so anything process writes into it stays out of
        // the shared decodeKey.
        int[] key = decodeKey.clone();
        int index = 0;
        while (index < encoded.length) {
            int i = stateIndex + 11;
            stateCounter = i % 128;
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            block[2] = (char) (encoded[index + 1] >> 16);
            block[3] = (char) encoded[index + 1];
            BlockCipher.process(block, key, false);
            result[index << 1] = block[0];
            result[(index << 1) + 1] = block[1];
            result[(index << 1) + 2] = block[2];
            result[(index << 1) + 3] = block[3];
            index += 2;
        }
        String decoded = new String(result, 0, length);
        int i2 = stateIndex + 95;
        stateCounter = i2 % 128;
        return decoded;
    }

    static {
        stateIndex = 0;
        stateCounter = 1;
        decodeKey = new int[0];
        new Logger();
        int i = stateCounter + 31;
        stateIndex = i % 128;
    }
}
