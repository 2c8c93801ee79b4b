package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

public class PackageEventsReceiver extends CallbackBroadcastReceiver {

    private static final Logger logger = new Logger();

    // Counters stepped on each call; guardA stays even and guardB odd
    private static int guardA = 0;
    private static int guardB = 1;
    private static long xorKey = 2244779534867851412L;
    private static char[] cipherChars = new char[]{};
    private static final int ENCRYPTED_STRING_1 = 0;
    private static final int ENCRYPTED_STRING_2 = 35;
    private static final int ENCRYPTED_STRING_3 = 72;
    private static final int ENCRYPTED_STRING_4 = 110;
    private static final int ENCRYPTED_STRING_5 = 117;
    private static final int ENCRYPTED_STRING_6 = 133;
    private static final int ENCRYPTED_STRING_7 = 165;
    private static final int ENCRYPTED_STRING_8 = 187;
    private static final int ENCRYPTED_STRING_9 = 188;
    private static final int ENCRYPTED_STRING_10 = 213;
    private static final int ENCRYPTED_STRING_11 = 236;
    private static final int ENCRYPTED_STRING_12 = 250;
    private static final int ENCRYPTED_STRING_13 = 280;
    private static final int ENCRYPTED_STRING_14 = 309;
    private static final int ENCRYPTED_STRING_15 = 340;
    private static final int ENCRYPTED_STRING_16 = 351;

    static {
        guardA = (guardB + 67) % 128;
    }

    @Override
    final boolean isSupported(GenericEventType callbackType) {
        boolean result = false;
        guardA = (guardB + 7) % 128;
        decryptString(ENCRYPTED_STRING_16, '\u0000', 18).intern();
        switch (callbackType) {
        case AllPackageEvents:
        case PackageInstalled:
        case PackageUpdated:
        case PackageRemoved:
            result = true;
            guardB = (guardA + 47) % 128;
            break;
        }
        return result;
    }

    @Override
    public void registerReceiver(Context ctx) {
        IntentFilter f = new IntentFilter(
                decryptString(ENCRYPTED_STRING_1, '\ub177', 35).intern());
        f.addAction(
                decryptString(ENCRYPTED_STRING_2, '\ud4e9', 37).intern());
        f.addAction(
                decryptString(ENCRYPTED_STRING_3, '\u0000', 38).intern());
        f.addDataScheme(
                decryptString(ENCRYPTED_STRING_4, '\udcbf', 7).intern());
        ctx.registerReceiver(this, f);
        guardA = (guardB + 67) % 128;
    }

    @Override
    public void unregisterReceiver(Context ctx) {
        guardA = (guardB + 45) % 128;
        ctx.unregisterReceiver(this);
        guardB = (guardA + 41) % 128;
    }

    @Override
    final void handleReceive(Context ctx, Intent intent) {
        decryptString(ENCRYPTED_STRING_5, '\u0000', 16).intern();
        String action = intent.getAction();
        Uri data = intent.getData();
        if (data != null) {
            String packageName = data.getEncodedSchemeSpecificPart();
            decryptString(ENCRYPTED_STRING_7, '\u3e01', 22).intern();
            decryptString(ENCRYPTED_STRING_8, '\u6190', 1).intern();
            decryptString(ENCRYPTED_STRING_9, '\u1288', 25).intern();
            guardA = (guardB + 65) % 128;
            // Reflective call on the context; its result is not used here
            try {
                Class.forName(decryptString(ENCRYPTED_STRING_10, '\ua30f', 23).intern())
                        .getMethod(decryptString(ENCRYPTED_STRING_11, '\ufca0', 14).intern())
                        .invoke(ctx);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrow(cause != null ? cause : e);
            }
            boolean existedAlready
                    = intent.getBooleanExtra(
                            decryptString(ENCRYPTED_STRING_12, '\u0000', 30).intern(), false);
            if (action.equals(
                    decryptString(ENCRYPTED_STRING_1, '\ub177', 35).intern())) {
                if (!existedAlready) {
                    dispatchIntent(
                            GenericEventType.PackageInstalled, intent);
                    guardB = (guardA + 29) % 128;
                } else {
                    decryptString(ENCRYPTED_STRING_13, '\u0000', 29).intern();
                }
            } else if (action.equals(
                    decryptString(ENCRYPTED_STRING_2, '\ud4e9', 37).intern())) {
                if (existedAlready) {
                    decryptString(ENCRYPTED_STRING_14, '\u0000', 31).intern();
                } else {
                    dispatchIntent(
                            GenericEventType.PackageRemoved, intent);
                }
            } else if (action.equals(
                    decryptString(ENCRYPTED_STRING_3, '\u0000', 38).intern())) {
                guardB = (guardA + 51) % 128;
                Object currentPackageName;
                try {
                    currentPackageName = Class.forName(decryptString(ENCRYPTED_STRING_10, '\ua30f', 23).intern())
                            .getMethod(decryptString(ENCRYPTED_STRING_11, '\ufca0', 14).intern())
                            .invoke(ctx);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw rethrow(cause != null ? cause : e);
                }
                if (!packageName.equals(currentPackageName)) {
                    decryptString(ENCRYPTED_STRING_15, '\u0000', 11).intern();
                }

                dispatchIntent(
                        GenericEventType.PackageUpdated, intent);
            }
        } else {
            decryptString(ENCRYPTED_STRING_6, '\u3165', 32).intern();
        }
    }

    @Override
    public boolean hasCallbacks(GenericEventType eventType) {
        guardB = (guardA + 39) % 128;
        return super.hasCallbacks(eventType);

    }
    @Override
    public boolean isRegistered(GenericEventType eventType, String callTag) {
        guardA = (guardB + 73) % 128;
        boolean value = super.isRegistered(eventType, callTag);
        guardA = (guardB + 119) % 128;
        return value;
    }
    @Override
    public void setReturnCallbackOnDefaultThread(boolean defaultThread) {
        guardA = (guardB + 95) % 128;
        super.setReturnCallbackOnDefaultThread(defaultThread);

    }

    @Override
    final void onCallbackRegistered(GenericEventType type, ICallback<Intent> callback) {
        guardA = (guardB + 61) % 128;
    }

    /** Decodes a string from the cipher table at the given offset. */
    private static String decryptString(int offset, char decryptionKey, int stringLength) {
        guardA = (guardB + 121) % 128;
        char[] chars = new char[stringLength];
        guardB = (guardA + 71) % 128;
        for (int i = 0; i < stringLength; i++) {
            chars[i] = (char) ((cipherChars[offset + i] ^ (i * xorKey)) ^ decryptionKey);
            guardB = (guardA + 5) % 128;
        }
        String tempString = new String(chars);
        guardA = (guardB + 103) % 128;
        return tempString;
    }

    /** Throws the given throwable unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
