/*
 * Routes broadcast intents to callbacks registered per event type under string keys. Subclasses
 * decide which types are supported, implement handleReceive, and call dispatchIntent to pass an
 * intent to every live callback of one type. Callbacks sit as weak references in a concurrent map
 * of concurrent maps. onReceive either runs handleReceive directly or posts the context and intent
 * to a private HandlerThread; intents that arrive before that thread has created its handler are
 * dropped.
 */
package com.selrotor.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CallbackBroadcastReceiver extends BroadcastReceiver {
    private static long keyLong = 5683414135923582963L;
    private static char[] keyChars = {};

    static {
        new Logger();
    }

    /**
     * Holds only weak references, so a caller must keep its own strong reference to a callback or
     * it silently stops receiving once collected.
     */
    private Map<GenericEventType, Map<String, WeakReference<ICallback<Intent>>>> callbacksByType;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * False by default, meaning handleReceive runs on the background HandlerThread rather than on
     * the thread that calls onReceive.
     */
    private boolean returnCallbackOnDefaultThread = false;

    /**
     * Overwritten on every onReceive before delivery, so with queued messages it may already hold
     * a later intent than the one being handled.
     */
    private Intent currentIntent;
    final Intent getCurrentIntent() {
        return currentIntent;
    }


    abstract boolean isSupported(GenericEventType eventType);

    /**
     * Runs on handlerThread; returns true only when handleReceive finished, and a Throwable from
     * it goes to CaughtExceptionManager with the message reported unhandled.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.obj != null)
                try {
                    EventPayload payload = (EventPayload) msg.obj;
                    handleReceive(payload.context, payload.intent);
                    return true;
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            return false;
        }
    };

    public void setReturnCallbackOnDefaultThread(boolean returnCallbackOnDefaultThread) {
        this.returnCallbackOnDefaultThread = returnCallbackOnDefaultThread;
    }

    /**
     * A null eventType means any type; only empty inner maps count as none, so entries whose
     * referents were collected still count as callbacks.
     */
    public boolean hasCallbacks(GenericEventType eventType) {
        boolean hasCallbacks = false;
        decryptString(3, '\0', 14).intern();
        if (eventType != null) {
            Map<String, WeakReference<ICallback<Intent>>> callBacks = callbacksByType.get(eventType);
            hasCallbacks = callBacks != null && !callBacks.isEmpty();
        } else {
            for (Map<String, WeakReference<ICallback<Intent>>> callBacks : callbacksByType.values()) {
                if (!callBacks.isEmpty()) {
                    hasCallbacks = true;
                    break;
                }
            }
        }
        return hasCallbacks;
    }

    /**
     * The key must be present and its referent still alive; a null eventType or id makes
     * ConcurrentHashMap throw NullPointerException.
     */
    public boolean isRegistered(GenericEventType eventType, String id) {
        boolean isRegistered = false;
        decryptString(17, '\0', 14).intern();
        Map<String, WeakReference<ICallback<Intent>>> callbackById = callbacksByType.get(eventType);
        if (callbackById != null && callbackById.containsKey(id) && callbackById.get(id).get() != null)
            isRegistered = true;
        return isRegistered;
    }

    public CallbackBroadcastReceiver() {
        super();
        callbacksByType = new ConcurrentHashMap<>();
        Random rng = new Random();
        // The suffix is the random value modulo 100, e.g. 1234567 gives a name ending in 67.
        String name = decryptString(0, '\0', 3).intern() + Math.abs(rng.nextInt()) % 100;
        handlerThread = new HandlerThread(name) {
            @Override
            protected final void onLooperPrepared() {
                super.onLooperPrepared();
                // The handler is created here on the new thread, after the constructor has
                // returned, so onReceive can see it still null.
                handler = new Handler(handlerThread.getLooper(), handlerCallback);
            }
        };
        handlerThread.start();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both values are needed by handleReceive, so a broadcast missing either is ignored.
        if (intent == null || context == null)
            return;
        decryptString(31, '\0', 16).intern();
        Object[] args = new Object[] { intent.getAction() };
        currentIntent = intent;
        if (!returnCallbackOnDefaultThread) {
            // Deliver on the background handler thread once its looper is ready
            if (handler != null) {
                Message msg = Message.obtain();
                msg.obj = new EventPayload(context, intent);
                handler.sendMessage(msg);
            }
        } else {
            handleReceive(context, intent);
        }
    }

    abstract void handleReceive(Context context, Intent intent);

    public abstract void registerReceiver(Context context);

    public abstract void unregisterReceiver(Context context);

    /**
     * Calls onFinished on every callback of the type whose referent is alive; an Exception from
     * one callback ends the loop for the rest and goes to CaughtExceptionManager.
     */
    final void dispatchIntent(GenericEventType type, Intent intent) {
        if (intent != null) {
            decryptString(47, '\0', 35).intern();
            Object[] args = new Object[] { type.toString(), intent.getAction() };
            try {
                Map<String, WeakReference<ICallback<Intent>>> map = callbacksByType.get(type);
                if (map != null) {
                    for (WeakReference<ICallback<Intent>> reference : map.values()) {
                        decryptString(135, '\0', 43).intern();
                        if (reference.get() != null) {
                            decryptString(178, '\0', 38).intern();
                            reference.get().onFinished(intent);
                        }
                    }
                } else {
                    decryptString(82, '\u3123', 53).intern();
                }
            } catch (Exception e) {
                decryptString(216, '\u756c', 35).intern();
                CaughtExceptionManager.handleException(e);
            }
        }
    }

    /**
     * Unsupported types return false and store nothing. onCallbackRegistered runs before the put,
     * so the subclass sees the callback before dispatch can reach it; reusing a key replaces the
     * earlier callback.
     */
    public final boolean registerCallback(GenericEventType type, String key, ICallback<Intent> callback) {
        boolean registered = false;
        decryptString(251, '\uce83', 18).intern();
        if (isSupported(type)) {
            Map<String, WeakReference<ICallback<Intent>>> map = callbacksByType.get(type);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                callbacksByType.put(type, map);
            }
            onCallbackRegistered(type, callback);
            map.put(key, new WeakReference<>(callback));
            registered = true;
        }
        return registered;
    }

    abstract void onCallbackRegistered(GenericEventType type, ICallback<Intent> callback);

    /**
     * Returns true whenever the key existed, even if its callback had already been collected;
     * unsupported types always return false.
     */
    public final boolean unregisterCallback(GenericEventType type, String key) {
        boolean removed = false;
        decryptString(269, '\uca2c', 20).intern();
        if (isSupported(type)) {
            Map<String, WeakReference<ICallback<Intent>>> callbackById = callbacksByType.get(type);
            if (callbackById != null && callbackById.containsKey(key)) {
                callbackById.remove(key);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Carries the context and intent together as the Message object for handlerCallback.
     */
    final class EventPayload {
        private Context context;
        private Intent intent;

        private EventPayload(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }
    }

    // Decodes an obfuscated string from keyChars
    private static String decryptString(int start, char key, int length) {
        // Each output char is keyChars[start + i] XOR (i * keyLong) XOR key, truncated to 16 bits.
        char[] buffer = new char[length];
        int i = 0;
        while (i < length) {
            buffer[i] = (char) (keyChars[start + i] ^ i * keyLong ^ key);
            i++;
        }
        return new String(buffer);
    }
}
