package com.selrotor.core.async;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.IContext;
import com.selrotor.core.util.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates a logical task queue for any task.
 *
 * @param <T> Type of task object
 */
public class AsyncTaskQueue<T extends Task> {
    // priority constants for the constructor's priority parameter
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_FOREGROUND = -2;
    public static final int PRIORITY_BACKGROUND = 10;

    // logger instance
    static final ILogger logger = new Logger();

    // state of worker thread
    private volatile QueueState state;

    // worker thread running the tasks
    private final HandlerThread workerThread;

    // handler for posting messages on worker thread
    private Handler handler;

    // callback to be executed when the worker thread has finished starting up
    private ICallback<Boolean> callback;

    // lock object for synchronously processing pending tasks
    private final Object lock = new Object();

    // tasks posted before the worker thread was ready
    private final List<T> pendingTasks = new ArrayList<T>();

    // runs each posted task on the worker thread
    private final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj != null) {
                final Task task = (Task) msg.obj;
                try {
                    task.setTaskStatus(Status.Running);
                    final Object output = task.execute();
                    task.setTaskStatus(Status.FinishedSuccessfully);
                    task.onFinished(output);
                    // message text is built but not used
                    decodeCallbackString("").intern();
                    String.format(decodeCallbackString("").intern(), task.getToken(),
                            task.getRunningTime(), task.getPendingTime());
                    return true;
                } catch (final Throwable ex) {
                    String logstring = String.format(decodeCallbackString("").intern(), task.getToken(),
                            task.getRunningTime(), task.getPendingTime());
                    CaughtExceptionManager.handleException(new Exception(logstring, ex));
                    decodeCallbackString("").intern();
                    task.onError(ex);
                    task.setTaskStatus(Status.FinishedWithError);
                    return false;
                }
            }
            decodeCallbackString("").intern();
            return false;
        }
    };
    private IContext context;

    /**
     * Constructs a sequential execution queue with a given name.
     *
     * @param name    Name of the thread
     * @param context Target context
     * @param priority Priority of the queue thread
     * @throws NullPointerException If name is null
     */
    public AsyncTaskQueue(final String name, final IContext context, final int priority) throws NullPointerException {
        if (name == null)
            throw new NullPointerException(decodeString(0, '\u0000', 51).intern());
        this.context = context;
        this.workerThread = new HandlerThread(name, priority) {
            @Override
            protected final void onLooperPrepared() {
                try {
                    super.onLooperPrepared();
                    onWorkerThreadReady();
                } catch (final Throwable ex) {
                    CaughtExceptionManager.handleException(ex);
                }
            }
        };
        this.state = QueueState.CREATED;
    }

    /**
     * Constructs a sequential execution queue with a given name.
     *
     * @param name    Name of the thread
     * @param context Target context
     */
    public AsyncTaskQueue(final String name, final IContext context) {
        this(name, context, PRIORITY_DEFAULT);
    }

    /**
     * Constructs a sequential execution queue with a given name.
     *
     * @param name Name of the thread
     */
    public AsyncTaskQueue(final String name) {
        this(name, null, PRIORITY_DEFAULT);
    }

    /**
     * Starts the worker thread; the callback is notified once it is ready.
     */
    public synchronized void start(final ICallback<Boolean> callback) {
        if (this.state != QueueState.CREATED) {
            // already started or stopped: message text is built but not used
            decodeString(51, '\ue195', 42).intern();
            return;
        }

        this.callback = callback;
        this.workerThread.start();
        this.state = QueueState.STARTING;
    }

    /**
     * Cancels all tasks from the queue.
     */
    public void removeAllTasks() {
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the queue immediately.
     *
     * @throws IllegalStateException If the worker thread is not ready
     */
    public void quit() throws IllegalStateException {
        if (this.state == QueueState.STOPPED)
            return;

        this.state = QueueState.STOPPED;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.getLooper().quit();
            this.handler = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                decodeString(134, '\u0000', 21).intern();
                workerThread.quitSafely();
            } else {
                decodeString(134, '\u0000', 21).intern();
                workerThread.quit();
            }
        } else
            throw new IllegalStateException(decodeString(93, '\u8eef', 41).intern());
    }

    /**
     * Creates the handler on the ready worker thread and posts the pending tasks.
     */
    private synchronized void onWorkerThreadReady() {
        this.handler = new Handler(this.workerThread.getLooper(), this.messageCallback);

        synchronized (this.lock) {
            // Process pending tasks cached when worker thread was not yet initialized
            for (final T task : pendingTasks) {
                try {
                    decodeString(155, '\u51b7', 44).intern();
                    task.setContext(context);
                    this.handler.sendMessage(Message.obtain(null, task.getToken(), task));
                } catch (final Throwable ex) {
                    CaughtExceptionManager.handleException(ex);
                }
            }
            pendingTasks.clear();

            this.state = QueueState.READY;

        }

        if (callback != null) {
            callback.onFinished(true);
        }
    }

    /**
     * Adds a task to the queue.
     *
     * @param task The task object
     * @throws NullPointerException If task is null
     */
    public synchronized void postTask(final T task) throws NullPointerException, IllegalStateException {
        postDelayedTask(task, 0);
    }

    /**
     * Adds a task to the queue with the specified delay.
     *
     * @param task        The task object
     * @param delayMillis The delay in milliseconds
     * @throws NullPointerException  If task is null
     * @throws IllegalStateException If this queue was not started or the task is in an invalid state
     */
    public synchronized void postDelayedTask(final T task, long delayMillis) throws NullPointerException, IllegalStateException {
        if (this.state == QueueState.STOPPED) {
            // queue was stopped: the task is dropped
            decodeString(199, '\ub6c5', 48).intern();
            return;
        }

        if (this.state == QueueState.CREATED)
            throw new IllegalStateException(decodeString(247, '\u6718', 54).intern());

        if (task == null)
            throw new NullPointerException(decodeString(456, '\u567d', 18).intern());

        switch (task.getTaskStatus()) {
            case Initialize:
            case FinishedSuccessfully:
                decodeString(474, '\u0000', 44).intern();
                task.setTaskStatus(Status.Pending);
                synchronized (this.lock) {
                    if (this.state == QueueState.READY) {
                        decodeString(301, '\u0000', 40).intern();
                        task.setContext(context);
                        this.handler.sendMessageDelayed(Message.obtain(null, task.getToken(), task), delayMillis);
                    } else {
                        // This queue is not initialized yet. Cache incoming task for later processing.
                        decodeString(341, '\u9778', 73).intern();
                        pendingTasks.add(task);
                    }
                }
                break;
            default:
                throw new IllegalStateException(decodeString(518, '\u329e', 34).intern() + task.getTaskStatus());
        }
    }

    /**
     * Cancels queued tasks with the given token.
     */
    public void stopTasks(int token) {
        if (this.state == QueueState.STOPPED) {
            decodeString(414, '\u0000', 42).intern();
            return;
        }

        this.handler.removeMessages(token);
    }

    // data for decoding the string constants
    private static long stringKey = 2400375272317456980L;
    private static char[] stringData = new char[]{};
    private static long callbackStringKey = 614564704770022254L;

    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (stringData[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

    // the first char of the encoded string is the key for the rest
    private static String decodeCallbackString(String encoded) {
        char[] data = encoded.toCharArray();
        char key = data[0];
        char[] chars = new char[data.length - 1];
        for (int i = 1; i < data.length; i++) {
            chars[i - 1] = (char) (data[i] ^ i * key ^ callbackStringKey);
        }
        return new String(chars);
    }

}
