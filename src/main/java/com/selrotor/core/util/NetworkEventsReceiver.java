/*
 * Keeps track of whether the device is on WiFi, on mobile data or offline, and passes each change
 * on to callbacks registered with CallbackBroadcastReceiver. The constructor sets the starting
 * state from the active NetworkInfo. After registerReceiver, each matching broadcast reaches
 * handleReceive. There, updateConnectionState and parseEventType turn a text description into a
 * state, and the matching event is dispatched followed by AllNetworkEvents. onCallbackRegistered
 * sends the current state at once to a new callback whose event type matches it. Every string the
 * class uses is built by decryptString.
 */
package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkEventsReceiver extends CallbackBroadcastReceiver {

    /**
     * updateConnectionState keeps the two connection flags exclusive: at most one is true, and
     * both false means not connected.
     */
    private AtomicBoolean wifiConnected;
    private AtomicBoolean mobileConnected;
    /**
     * registerReceiver and unregisterReceiver check this flag, so repeated calls return early
     * instead of registering or unregistering twice.
     */
    private AtomicBoolean registered;

    static {
        // Runs once when the class loads; the Logger instance is not kept.
        new Logger();
    }

    /**
     * The three overrides below only delegate to the superclass.
     */
    @Override
    public boolean hasCallbacks(GenericEventType type) {
        return super.hasCallbacks(type);
    }

    @Override
    public boolean isRegistered(GenericEventType eventType, final String serializedParameterList) {
        return super.isRegistered(eventType, serializedParameterList);
    }

    @Override
    public void setReturnCallbackOnDefaultThread(boolean value) {
        super.setReturnCallbackOnDefaultThread(value);
    }

    public NetworkEventsReceiver(final Context context) {

        // All flags start false, so the state reads as not connected unless an active network is
        // found below.
        wifiConnected = new AtomicBoolean(false);
        mobileConnected = new AtomicBoolean(false);
        registered = new AtomicBoolean(false);

        try {
            decryptString(0, '\u609b', 22).intern();
            decryptString(22, '\0', 1).intern();
            String serviceName = decryptString(23, '\0', 12).intern();
            Object connectivityServiceObject;
            try {
                connectivityServiceObject = Class.forName(decryptString(35, '\ubb6c', 23).intern())
                        .getMethod(decryptString(58, '\0', 16).intern(), String.class)
                        .invoke(context, serviceName);
            }
            catch (Throwable invokeError) {
                // Rethrow the exception raised by the reflected call itself
                Throwable cause = invokeError.getCause();
                if (cause != null) {
                    throw cause;
                }
                // A throwable with no cause is rethrown unchanged.
                throw invokeError;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) connectivityServiceObject;
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active; the flags then stay
            // false.
            if (activeNetworkInfo != null) {
                // The constructor and handleReceive both derive state from a string description
                // through parseEventType.
                updateConnectionState(activeNetworkInfo.toString());
            }
        }
        catch (Throwable ex) {
            // Lets checked throwables from the reflective call leave the constructor without a
            // throws clause.
            throw rethrow(ex);
        }
    }

    @Override
    final boolean isSupported(GenericEventType eventType) {
        // Only the four network event types are accepted; any other type returns false.
        switch (eventType){
            case NotConnected:
            case ConnectedByWiFi:
            case ConnectedByMobile:
            case AllNetworkEvents:
            return true;
            default:
                return false;
        }
    }

    @Override
    public void registerReceiver(Context context) {

        if (registered.get())
        {
            decryptString(0, '\u609b', 22).intern();
            decryptString(159, '\0', 41).intern();
            return;
        }

        decryptString(0, '\u609b', 22).intern();
        decryptString(74, '\0', 30).intern();
        try {
            // The flag is set before registering and cleared in the catch block on failure, so a
            // later call can try again.
            registered.set(true);
            // This action string is decoded from the same pool range that handleReceive compares
            // the intent action against.
            context.registerReceiver(this,new IntentFilter(decryptString(104, '\0', 36).intern()));
        }
        catch (Throwable ex) {
            decryptString(0, '\u609b', 22).intern();
            decryptString(140, '\0', 19).intern();
            CaughtExceptionManager.handleException(ex);
            registered.set(false);
        }
    }

    @Override
    public void unregisterReceiver(Context context) {

        // Skipping the call when not registered avoids the IllegalArgumentException that
        // Context.unregisterReceiver throws for an unknown receiver.
        if (!registered.get())
        {
            return;
        }

        decryptString(0, '\u609b', 22).intern();
        decryptString(200, '\0', 21).intern();
        try {
            context.unregisterReceiver(this);
        }
        catch (Throwable ex) {
            decryptString(0, '\u609b', 22).intern();
            decryptString(200, '\0', 21).intern();
            CaughtExceptionManager.handleException(ex);
        }
        finally {
            // Cleared even if unregistering throws, so registerReceiver can register again.
            registered.set(false);
        }
    }

    @Override
    final void handleReceive(Context context, Intent intent) {

        decryptString(0, '\u609b', 22).intern();
        decryptString(221, '\0', 17).intern();

        try {

            String intentAction = intent.getAction();

            // Intents with any other action are ignored.
            if (intentAction.equals(decryptString(104, '\0', 36).intern())) {

                String extra = intent.getExtras().get(decryptString(238, '\0', 11).intern()).toString();

                if (extra ==  null) {
                    decryptString(0, '\u609b', 22).intern();
                    decryptString(249, '\u7b40', 61).intern();
                    return;
                }

                // If the description matches no known state, the flags keep their previous values
                // and the branches below dispatch that old state again. For example, if WiFi was
                // set, ConnectedByWiFi fires once more.
                updateConnectionState(extra);

                // The not-connected case is tested first, then mobile, then WiFi. Because the
                // flags are exclusive, one branch runs, and each one also dispatches
                // AllNetworkEvents so catch-all subscribers see every change.
                if (!mobileConnected.get() && !wifiConnected.get()) {
                    decryptString(0, '\u609b', 22).intern();
                    decryptString(789, '\0', 26).intern();
                    wifiConnected.set(false);
                    mobileConnected.set(false);
                    dispatchIntent(GenericEventType.NotConnected, intent);
                    dispatchIntent(GenericEventType.AllNetworkEvents, intent);
                    return;
                }

                if (mobileConnected.get()) {
                    decryptString(0, '\u609b', 22).intern();
                    decryptString(758, '\u4927', 31).intern();
                    wifiConnected.set(false);
                    mobileConnected.set(true);
                    dispatchIntent(GenericEventType.ConnectedByMobile, intent);
                    dispatchIntent(GenericEventType.AllNetworkEvents, intent);
                    return;
                }

                if (wifiConnected.get()) {
                    decryptString(0, '\u609b', 22).intern();
                    decryptString(729, '\0', 29).intern();
                    wifiConnected.set(true);
                    mobileConnected.set(false);
                    dispatchIntent(GenericEventType.ConnectedByWiFi, intent);
                    dispatchIntent(GenericEventType.AllNetworkEvents, intent);
                }
            }
        }
        catch (Throwable ex) {
            // Failures such as absent extras are passed to CaughtExceptionManager instead of
            // leaving the receive callback.
            decryptString(0, '\u609b', 22).intern();
            decryptString(221, '\0', 17).intern();
            CaughtExceptionManager.handleException(ex);
        }
    }

    private void updateConnectionState(String extraString)
    {
        GenericEventType GEType = parseEventType(extraString);

        // A null result means the description was not recognised, and the flags are left as they
        // were.
        if (GEType == null) {
            decryptString(0, '\u609b', 22).intern();
            decryptString(310, '\u6bb3', 60).intern();
            return;
        }

        // AllNetworkEvents is never returned by parseEventType, so no case handles it.
        switch (GEType) {
            case NotConnected:
                mobileConnected.set(false);
                wifiConnected.set(false);
                break;
            case ConnectedByWiFi:
                mobileConnected.set(false);
                wifiConnected.set(true);
                break;
            case ConnectedByMobile:
                mobileConnected.set(true);
                wifiConnected.set(false);
                break;
        }
    }

    // Returns null when the description matches none of the known network states.
    private static GenericEventType parseEventType(String extra) {

        decryptString(0, '\u609b', 22).intern();
        decryptString(370, '\0', 33).intern();
        // Locale.US keeps lowercasing the same on every device, so substring matches don't change
        // with the device language.
        extra = extra.toLowerCase(Locale.US);

        // The first substring marks a connected state. Inside it, the second substring picks WiFi,
        // and any other connected description is treated as mobile. This test runs before the
        // not-connected test, so it wins when both substrings appear.
        if (extra.contains(decryptString(403, '\u1abf', 19).intern())) {
            decryptString(422, '\u03d2', 56).intern();

            if (extra.contains(decryptString(478, '\0', 4).intern())) {
                decryptString(482, '\0', 64).intern();
                return GenericEventType.ConnectedByWiFi;
            }

            decryptString(546, '\0', 66).intern();
            return GenericEventType.ConnectedByMobile;
        }

        if (extra.contains(decryptString(612, '\0', 25).intern())) {
            decryptString(637, '\0', 60).intern();
            return GenericEventType.NotConnected;
        }

        return null;
    }

    @Override
    final void onCallbackRegistered(GenericEventType eventType, ICallback<Intent> newCallback) {

        decryptString(0, '\u609b', 22).intern();
        decryptString(697, '\0', 32).intern();

        // Each specific type fires at once only when the current flags match it, while
        // AllNetworkEvents always fires. For example, with wifiConnected true, a new NotConnected
        // callback gets nothing until a later broadcast.
        switch (eventType) {

            case NotConnected:

                if (mobileConnected.get())
                    return;

                if (wifiConnected.get())
                    return;

                newCallback.onFinished(getCurrentIntent());
                break;

            case ConnectedByMobile:

                if (!mobileConnected.get())
                    return;

                newCallback.onFinished(getCurrentIntent());
                break;

            case ConnectedByWiFi:

                if (!wifiConnected.get())
                    return;

                newCallback.onFinished(getCurrentIntent());
                break;

            case AllNetworkEvents:

                newCallback.onFinished(getCurrentIntent());
                break;
        }
    }

    private static final long xorKey = 5291686135989650152L;
    private static char[] encodedChars = new char[]{};

    // Decodes `length` characters of the encoded pool starting at `offsetIntoPool`,
    // xoring each with its index times xorKey and with the caller's key.
    private static String decryptString(int offsetIntoPool, char callerKey, int length) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            // The product i * xorKey is a long and the char cast keeps only its low 16 bits.
            // offsetIntoPool + length must stay within encodedChars.
            out[i] = (char) (encodedChars[offsetIntoPool + i] ^ i * xorKey ^ callerKey);
        }
        return new String(out);
    }

    // Used as throw rethrow(x) to rethrow a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so any throwable passes through unchanged. The
        // RuntimeException return type exists only so callers can write throw.
        throw (T) t;
    }
}
