/*
 * Forwards throwables to one registered ICaughtExceptionHandler on a background HandlerThread
 * instead of on the thread that reports them. setCaughtExceptionHandler stores the handler and
 * starts the thread if none exists yet. Once the thread's looper is prepared, the thread builds
 * workerHandler around messageCallback. handleException wraps a throwable in a Message and posts
 * it to workerHandler, and messageCallback unwraps it on the worker thread and calls the
 * registered handler. All state is static, so every caller shares one handler and one worker.
 */
package com.selrotor.core.Exceptions;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class CaughtExceptionManager {
    private static int stateIndex = 0;
    private static long decodeKey;
    /**
     * Written on the worker thread in onLooperPrepared and read by threads calling
     * handleException; volatile makes the written value visible to those threads.
     */
    private static volatile Handler workerHandler;
    /**
     * Replaced on each setCaughtExceptionHandler call, while the thread and workerHandler are
     * kept.
     */
    private static ICaughtExceptionHandler caughtExceptionHandler;
    private static int stateCounter;
    private static HandlerThread handlerThread;
    private static char[] decodeTable;

    static HandlerThread getHandlerThread() {
        int i = stateIndex + 119;
        stateCounter = i % 128;
        HandlerThread thread = handlerThread;
        int i2 = stateIndex + 61;
        stateCounter = i2 % 128;
        return thread;
    }

    static Handler setWorkerHandler(Handler handler) {
        int i = stateIndex + 107;
        stateCounter = i % 128;
        workerHandler = handler;
        int i2 = stateCounter + 13;
        stateIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 25 / 0;
        }
        return handler;
    }

    static Handler.Callback getMessageCallback() {
        int i = stateCounter + 121;
        stateIndex = i % 128;
        Handler.Callback callback = messageCallback;
        int i2 = stateIndex + 23;
        stateCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((CaughtExceptionManager) null).superHashCode();
        }
        return callback;
    }

    static ICaughtExceptionHandler getCaughtExceptionHandler() {
        int i = stateIndex + 95;
        stateCounter = i % 128;
        ICaughtExceptionHandler handler = caughtExceptionHandler;
        if (i % 2 == 0) {
            int i2 = 24 / 0;
        }
        int i3 = stateIndex + 115;
        stateCounter = i3 % 128;
        return handler;
    }

    public synchronized static void setCaughtExceptionHandler(ICaughtExceptionHandler handler) {
        int i = 0;
        int i1 = stateIndex + 29;
        stateCounter = i1 % 128;
        boolean needsThread;
        if (i1 % 2 == 0) {
            HandlerThread thread = handlerThread;
            ((CaughtExceptionManager) null).superHashCode();
            needsThread = thread == null;
        } else {
            needsThread = handlerThread == null;
        }
        // A thread is created and started only when none exists yet; otherwise the existing worker
        // is reused.
        if (needsThread) {
            // Worker thread whose looper delivers exceptions to the registered handler
            handlerThread = new HandlerThread(decodeString(0, (char) 0, 42).intern()) {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // Runs on the new thread after its looper exists, so the Handler is bound to
                    // the worker's looper and messages are handled there, not on the caller.
                    setWorkerHandler(new Handler(getHandlerThread().getLooper(), getMessageCallback()));
                }
            };
            // start returns before onLooperPrepared has run, so workerHandler can still be null
            // right after this method returns.
            handlerThread.start();
        }
        caughtExceptionHandler = handler;
        int i4 = stateIndex + 41;
        stateCounter = i4 % 128;
        switch (i4 % 2 == 0 ? (char) 0 : (char) 26) {
            case 26:
                return;
            default:
                int i5 = i / 0;
                return;
        }
    }

    /**
     * Queues t for the registered handler and returns without waiting; if no handler is registered
     * or the worker has not yet set workerHandler, t is not forwarded.
     */
    public synchronized static void handleException(Throwable t) {
        int i = stateIndex + 15;
        stateCounter = i % 128;
        if (caughtExceptionHandler != null) {
            int i2 = stateCounter + 45;
            stateIndex = i2 % 128;
            boolean hasWorker;
            if (i2 % 2 != 0) {
                Handler handler = workerHandler;
                int length = ((Object[]) null).length;
                hasWorker = handler != null;
            } else {
                hasWorker = workerHandler != null;
            }
            if (hasWorker) {
                try {
                    // Message.obtain takes a message from the pool, and obj carries the throwable
                    // across threads to messageCallback.
                    Message message = Message.obtain();
                    message.obj = t;
                    workerHandler.sendMessage(message);
                    return;
                } catch (Throwable e) {
                    decodeString(42, (char) 0, 9).intern();
                }
            }
        }
        int i3 = stateCounter + 1;
        stateIndex = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 54 / 0;
        }
    }

    // Passes exceptions posted to the worker thread on to the registered handler
    private static Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Returning true marks the message as consumed; a message without obj returns false,
            // so the Handler falls back to its own handleMessage.
            boolean handled = false;
            if (message.obj != null) {
                Throwable e = (Throwable) message.obj;
                // The handler is looked up at delivery time, so a throwable queued before a
                // handler swap goes to the newer handler.
                getCaughtExceptionHandler().handleException(e);
                handled = true;
            }
            return handled;
        }
    };

    static {
        stateCounter = 1;
        decodeKey = 1880109437712265156L;
        decodeTable = new char[] { };
        int i = stateIndex + 35;
        stateCounter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Fills length chars; in the XOR step char i is decodeTable[offset + i] ^ (i * decodeKey) ^
     * mask, narrowed to char, so offset + length must not exceed decodeTable.length.
     */
    private static String decodeString(int offset, char mask, int length) {
        int i = stateIndex + 53;
        stateCounter = i % 128;
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            int i2 = stateIndex + 17;
            stateCounter = i2 % 128;
            if (i2 % 2 == 0) {
                result[index] = (char) (decodeTable[offset | index] / (index & decodeKey) / mask);
                index += 98;
            } else {
                result[index] = (char) (decodeTable[offset + index] ^ index * decodeKey ^ mask);
                index++;
            }
        }
        String decoded = new String(result);
        int i3 = stateIndex + 39;
        stateCounter = i3 % 128;
        if (i3 % 2 == 0) {
            ((CaughtExceptionManager) null).superHashCode();
        }
        return decoded;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
