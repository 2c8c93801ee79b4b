/*
 * Tracks screen state by listening for three broadcast actions and passing each received intent to
 * the callbacks registered for the matching event type. registerReceiver builds an IntentFilter
 * from three decoded action strings, registers this receiver and seeds screenOn from
 * Utility.isScreenOn. handleReceive then updates the screenOn and userPresent flags and dispatches
 * the specific event first and AllScreenEvents second. onCallbackRegistered reads those flags so
 * that a callback added later is told the current state at once. Callback storage and dispatch
 * come from CallbackBroadcastReceiver, and several overrides here simply delegate to it.
 */
package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

public class ScreenEventsReceiver extends CallbackBroadcastReceiver {
    // Counters for the integrity checks; the branches they guard throw when taken.
    private static int guardSeed;
    private static int guardCounter;
    private static long decodeKey;
    private static char[] encodedChars;
    /**
     * Set from Utility.isScreenOn at registration and afterwards only by handleReceive;
     * onCallbackRegistered reads it to decide whether a new ScreenOn or ScreenOff callback fires
     * at once.
     */
    private boolean screenOn = false;
    /**
     * Becomes true only when the third filtered action arrives, and both other actions reset it;
     * registration does not set it, so a ScreenOnUser callback added before that action gets no
     * immediate reply.
     */
    private boolean userPresent = false;

    static {
        guardSeed = 0;
        guardCounter = 1;
        // Multiplied by the character position in decode, so the character at position 0 is
        // unaffected by it and only the mask changes it.
        decodeKey = -4698996701062568272L;
        // The table decode reads from; each call reads length entries starting at offset.
        encodedChars = new char[]{};
        new Logger();
        guardSeed = (guardCounter + 111) % 128;
    }

    @Override
    public boolean hasCallbacks(GenericEventType type) {
        guardSeed = (guardCounter + 25) % 128;
        boolean hasCallbacks;
        switch (guardSeed % 2 != 0 ? 60 : 36) {
            case 60:
                hasCallbacks = super.hasCallbacks(type);
                ((Object) null).hashCode();
                break;
            default:
                hasCallbacks = super.hasCallbacks(type);
                break;
        }
        return hasCallbacks;
    }

    @Override
    public boolean isRegistered(GenericEventType type, String tag) {
        guardSeed = (guardCounter + 17) % 128;
        boolean registered = super.isRegistered(type, tag);
        guardCounter = (guardSeed + 95) % 128;
        if (guardCounter % 2 == 0) {
            int trap = 70 / 0;
        }
        return registered;
    }

    @Override
    public void setReturnCallbackOnDefaultThread(boolean returnCallbackOnDefaultThread) {
        guardSeed = (guardCounter + 89) % 128;
        if (guardSeed % 2 == 0) {
            super.setReturnCallbackOnDefaultThread(returnCallbackOnDefaultThread);
        } else {
            super.setReturnCallbackOnDefaultThread(returnCallbackOnDefaultThread);
            ((Object) null).hashCode();
        }
    }

    @Override
    public void registerReceiver(Context context) {
        // The same three decode argument sets are compared against the action in handleReceive, so
        // the filter and the handler branches must change together or a received action would
        // match no branch.
        IntentFilter filter = new IntentFilter(decode(0, '\u9268', 31).intern());
        filter.addAction(decode(31, '\uc9b4', 32).intern());
        filter.addAction(decode(63, '\0', 34).intern());
        context.registerReceiver(this, filter);
        // Reading the current state right after registering gives onCallbackRegistered a starting
        // value before any broadcast arrives; userPresent is left as it was.
        this.screenOn = Utility.isScreenOn(context);
        guardSeed = (guardCounter + 9) % 128;
    }

    @Override
    public void unregisterReceiver(Context context) {
        guardSeed = (guardCounter + 69) % 128;
        if (guardSeed % 2 == 0) {
            context.unregisterReceiver(this);
        } else {
            context.unregisterReceiver(this);
            ((Object) null).hashCode();
        }
    }

    @Override
    final void handleReceive(Context context, Intent intent) {
        guardCounter = (guardSeed + 123) % 128;
        decode(97, '\0', 16).intern();
        String action = intent.getAction();
        // This action clears both flags, and ScreenOff is dispatched before AllScreenEvents, so a
        // listener on both sees the specific event first.
        if (action.equals(decode(31, '\uc9b4', 32).intern())) {
            decode(151, '\ub9d0', 22).intern();
            this.screenOn = false;
            this.userPresent = false;
            dispatchIntent(GenericEventType.ScreenOff, intent);
            decode(219, '\u2f41', 22).intern();
            dispatchIntent(GenericEventType.AllScreenEvents, intent);
        }
        // Screen on without user presence: screenOn becomes true but userPresent is reset, so a
        // later ScreenOnUser registration will not fire until the third action arrives.
        if (action.equals(decode(0, '\u9268', 31).intern())) {
            decode(173, '\u4d7b', 21).intern();
            this.screenOn = true;
            this.userPresent = false;
            dispatchIntent(GenericEventType.ScreenOn, intent);
            decode(219, '\u2f41', 22).intern();
            dispatchIntent(GenericEventType.AllScreenEvents, intent);
        }
        // The only branch that sets userPresent to true; it dispatches ScreenOnUser, then
        // AllScreenEvents.
        if (action.equals(decode(63, '\0', 34).intern())) {
            guardCounter = (guardSeed + 79) % 128;
            decode(194, '\0', 25).intern();
            this.screenOn = true;
            this.userPresent = true;
            dispatchIntent(GenericEventType.ScreenOnUser, intent);
            decode(219, '\u2f41', 22).intern();
            dispatchIntent(GenericEventType.AllScreenEvents, intent);
        }
        guardCounter = (guardSeed + 115) % 128;
    }

    @Override
    final boolean isSupported(GenericEventType eventType) {
        decode(113, '\u84d7', 18).intern();
        // Only the four screen event types return true; any other GenericEventType reaches default
        // and returns false.
        switch (eventType) {
            case ScreenOff:
            case ScreenOn:
            case ScreenOnUser:
            case AllScreenEvents:
                guardCounter = (guardSeed + 5) % 128;
                if (guardCounter % 2 == 0) {
                    int trap = 94 / 0;
                }
                return true;
            default:
                guardSeed = (guardCounter + 87) % 128;
                return false;
        }
    }

    @Override
    final void onCallbackRegistered(GenericEventType type, ICallback<Intent> callback) {
        guardSeed = (guardCounter + 89) % 128;
        decode(131, '\u2713', 20).intern();
        if (guardSeed % 2 != 0) {
            type.ordinal();
            ((Object) null).hashCode();
        }
        // Replays the current state to the new callback through getCurrentIntent: ScreenOff fires
        // only while screenOn is false, ScreenOn while it is true, ScreenOnUser while userPresent
        // is true, AllScreenEvents always, and any other type gets nothing.
        switch (type) {
            case ScreenOff:
                if (!this.screenOn) {
                    guardSeed = (guardCounter + 67) % 128;
                    if (guardSeed % 2 == 0) {
                        callback.onFinished(getCurrentIntent());
                    } else {
                        callback.onFinished(getCurrentIntent());
                        int length = ((Object[]) null).length;
                    }
                }
                return;
            case ScreenOn:
                if (this.screenOn) {
                    guardCounter = (guardSeed + 23) % 128;
                    callback.onFinished(getCurrentIntent());
                }
                return;
            case ScreenOnUser:
                if (this.userPresent) {
                    guardSeed = (guardCounter + 53) % 128;
                    callback.onFinished(getCurrentIntent());
                }
                return;
            case AllScreenEvents:
                callback.onFinished(getCurrentIntent());
                return;
            default:
                return;
        }
    }

    // Decodes an obfuscated string constant from the encoded character table.
    private static String decode(int offset, char mask, int length) {
        guardSeed = (guardCounter + 11) % 128;
        char[] decoded = new char[length];
        int index = 0;
        while (index < length) {
            // Each output char is the table entry at offset + index XORed with index * decodeKey
            // and with mask, keeping the low 16 bits on the cast; for index 0 the key term is
            // zero, so the first char is just the entry XOR mask.
            decoded[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
            index++;
            guardSeed = (guardCounter + 17) % 128;
            if (guardSeed % 2 != 0) {
                int trap = 85 / 0;
            }
        }
        String result = new String(decoded);
        guardSeed = (guardCounter + 41) % 128;
        if (guardSeed % 2 != 0) {
            int trap = 41 / 0;
        }
        return result;
    }
}
