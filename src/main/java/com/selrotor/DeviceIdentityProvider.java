package com.selrotor;

import android.content.Context;

import com.crypto.cipher.BlockCipher;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.GetRequestWithJsonResponse;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.network.NetworkManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

final class DeviceIdentityProvider extends FileStore {

    static int guardCounter = 0;
    static int guardState = 1;

    static {
        int pending = guardCounter + 37;
        guardState = pending % 128;
        switch (pending % 2 != 0 ? 1 : 0) {
            case 0:
                int length = ((Object[]) null).length;
                break;
            default:
                break;
        }
    }

    @Override
    protected final String getSecret() {
        int pending = guardCounter + 83;
        guardState = pending % 128;
        String secret;
        switch (pending % 2 == 0 ? 0 : 1) {
            case 1:
                secret = decodeString(1, '\u0000', 7).intern();
                break;
            default:
                secret = decodeString(1, '\u0000', 7).intern();
                ((DeviceIdentityProvider) null).superHashCode();
                break;
        }
        return secret;
    }

    private static long decodeKey = 8375390076693082285L;

    @Override
    final Object collectState() {
        int pending = guardCounter + 25;
        guardState = pending % 128;
        ProfileRecord profile = fetchFromNetwork();
        pending = guardCounter + 95;
        guardState = pending % 128;
        return profile;
    }

    static ILogger logger = new Logger();

    static ILogger getLogger() {
        int pending = guardState + 119;
        guardCounter = pending % 128;
        ILogger current = logger;
        pending = guardCounter + 79;
        guardState = pending % 128;
        switch (pending % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default:
                int length = ((Object[]) null).length;
                break;
        }
        return current;
    }

    @Override
    protected final String getFileName() {
        String fileName = new StringBuilder().append(JobScheduleHelper.migrateAndGetDataPath(this.getContext())).append(decodeString(0, '\u757A', 1).intern()).append(decodeString(1, '\u0000', 7).intern()).append(decodeString(8, '\u5E07', 4).intern()).toString();
        int pending = guardState + 23;
        guardCounter = pending % 128;
        switch (pending % 2 != 0 ? 'Y' : 'b') {
            case 'Y':
                ((DeviceIdentityProvider) null).superHashCode();
                break;
            default:
                break;
        }
        return fileName;
    }
    private static char[] decodeTable = new char[]{};

    @Override
    final Object merge(Object existing, Object incoming) {
        int pending = guardCounter + 43;
        guardState = pending % 128;
        ProfileRecord acc;
        ProfileRecord next;
        switch (pending % 2 == 0 ? 1 : 3) {
            case 1:
                acc = (ProfileRecord) existing;
                next = (ProfileRecord) incoming;
                int length = ((Object[]) null).length;
                break;
            default:
                acc = (ProfileRecord) existing;
                next = (ProfileRecord) incoming;
                break;
        }
        if (acc == null) {
            pending = guardCounter + 51;
            guardState = pending % 128;
            if (pending % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return next;
        }
        acc.copyFrom(next);
        Object result;
        if (acc.isEmpty()) {
            result = null;
        } else {
            pending = guardCounter + 35;
            guardState = pending % 128;
            result = acc;
        }
        return result;
    }

    private ProfileRecord fetchFromNetwork() {
        final ProfileRecord profile;
        final AppDescriptor descriptor;
        try {
            final String token = readStaticField();
            if (token == null) return null;
            profile = new ProfileRecord();
            profile.setToken(token);
            descriptor = createDeviceInfo(this.getWrapper().getContext());
            if (descriptor == null) return null;
        } catch (Exception exception) {
            return null;
        }
        int num;
        num = guardState + 77;
        guardCounter = num % 128;
        try {
            profile.markExpired();

            String url = decodeString(301, '\u8256', 71).intern();

            if (descriptor.getTags().contains(decodeString(372, '\uF6CA', 13).intern())) {
                url += decodeString(385, '\u0000', 9).intern();
            }

            if (descriptor.getTags().contains(decodeString(394, '\u0000', 18).intern())) {
                url += decodeString(412, '\u285B', 20).intern();
            }

            url = url + decodeString(432, '\u1980', 14).intern() + descriptor.getPackageName();

            decodeString(446, '\u0000', 25).intern();

            final CountDownLatch synchronizer = new CountDownLatch(1);

            GetRequestWithJsonResponse request = new GetRequestWithJsonResponse(url, new ProfileResponseCallback(this, profile, synchronizer), false);

            INetworkManager networkManager = NetworkManager.createInstance(decodeString(526, '\uAB91', 8).intern(), null);

            decodeString(496, '\u0000', 30).intern();

            if (networkManager != null) {
                num = guardCounter + 71;
                guardState = num % 128;
                if (!networkManager.isStarted()) {
                    CountDownLatch networkLatch = new CountDownLatch(1);

                    networkManager.start(this.getContext(), new DeviceIdentityProvider$4(this, networkLatch));

                    networkLatch.await(10L, TimeUnit.SECONDS);
                }
            }

            // Without a network manager the request is skipped, but the profile is still stored.
            if (networkManager != null) {
                num = guardState + 25;
                guardCounter = num % 128;

                networkManager.addToRequestQueue(request);

                decodeString(471, '\uA8E1', 25).intern();

                synchronizer.await(30L, TimeUnit.SECONDS);

                decodeString(496, '\u0000', 30).intern();

                num = guardCounter + 77;
                guardState = num % 128;
            }

            this.getWrapper().getEditor().putBoolean(decodeString(12, '\u0000', 3).intern(), profile.isValid());
            return profile;
        } catch (Exception exception) {
            return null;
        }
    }

    private String readStaticField() {
        int ups = guardState + 5;
        guardCounter = ups % 128;
        ClassLoader classLoader = this.getClass().getClassLoader();
        String value;
        try {
            Class<?> classReference = classLoader.loadClass(decodeString(15, '\u9DE2', 31).intern());
            Object fieldValue = classReference.getField(decodeString(46, '\u0000', 5).intern()).get(null);
            value = String.valueOf(fieldValue);
            decodeString(51, '\u29EB', 44).intern();
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException | ClassNotFoundException exception) {
            return null;
        }
        ups = guardCounter + 39;
        guardState = ups % 128;
        switch (ups % 2 == 0 ? 'T' : 'O') {
            case 'O':
                break;
            default:
                ((DeviceIdentityProvider) null).superHashCode();
                break;
        }

        return value;
    }

    private static AppDescriptor createDeviceInfo(Context context) {
        try {
            Class.forName(decodeString(95, '\u0000', 24).intern()).getMethod(decodeString(119, '\u0000', 13).intern(), Class.forName(decodeString(132, '\u0000', 23).intern())).invoke(null, context);

            Class<?> descriptorClass = Class.forName(decodeString(155, '\uDB88', 24).intern());

            Object descriptor = descriptorClass.getMethod(decodeString(179, '\uCDC9', 21).intern()).invoke(null);

            if (descriptor != null) {
                Class<?> descriptorInstanceClass = descriptor.getClass();

                Method packageNameMethod = descriptorInstanceClass.getMethod(decodeString(200, '\u0000', 8).intern());

                Method displayNameMethod = descriptorInstanceClass.getMethod(decodeString(208, '\u7325', 16).intern());

                Method tagsMethod = descriptorInstanceClass.getMethod(decodeString(224, '\u0000', 14).intern());

                String packageName = (String) packageNameMethod.invoke(descriptor);

                String displayName = (String) displayNameMethod.invoke(descriptor);

                Set<String> tags = (Set<String>) tagsMethod.invoke(descriptor);

                AppDescriptor appDescriptor = new AppDescriptor(packageName, displayName, tags);

                decodeString(238, '\uB553', 30).intern();
                (new Object[1])[0] = appDescriptor.toString();

                int num = guardState + 43;
                guardCounter = num % 128;

                return appDescriptor;
            }

            decodeString(268, '\u0000', 33).intern();
        } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | NoSuchMethodException | InvocationTargetException exception) {
            return null;
        }
        int num = guardCounter + 101;
        guardState = num % 128;
        switch (num % 2 == 0 ? 82 : 18) {
            case 82:
                int length = ((Object[]) null).length;
            default:
                return null;
        }
    }

    // Decodes an obfuscated string from the packed character table.
    private static String decodeString(int start, char salt, int length) {
        int num = guardState + 3;
        guardCounter = num % 128;
        char[] decoded = new char[length];
        int index = 0;
        while (index < length) {
            num = guardState + 27;
            guardCounter = num % 128;
            switch (num % 2 != 0 ? 'c' : 'f') {
                case 'f':
                    decoded[index] = (char) (int) (decodeTable[start + index] ^ index * decodeKey ^ salt);
                    index++;
                    break;
                default:
                    decoded[index] = (char) (int) (decodeTable[start - index] % (index - decodeKey) / salt);
                    index += 88;
                    break;
            }
        }
        String decodedString = new String(decoded);
        num = guardCounter + 25;
        guardState = num % 128;
        switch (num % 2 == 0 ? 24 : 7) {
            case 24:
                int length2 = 23 / 0;
            default:
                return decodedString;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static final class ProfileResponseCallback implements NetworkCallback {

        private static int guardCounter = 0;
        private static int guardState = 1;
        private static int[] decodeKey = {};
        private DeviceIdentityProvider owner;
        private ProfileRecord response;
        private CountDownLatch latch;


        ProfileResponseCallback(
                final DeviceIdentityProvider owner_,
                final ProfileRecord response_,
                final CountDownLatch latch_
        ) {
            owner = owner_;
            response = response_;
            latch = latch_;
        }

        @Override
        public final void onHeaders(Map responseHeaders) {
            int pending = guardCounter + 87;
            guardState = pending % 128;
        }

        @Override
        public final void onFinished(Object data) {
            final JSONObject json = (JSONObject) data;
            try {
                DeviceIdentityProvider.getLogger();
                new StringBuilder().append(decodeString(new int[]{}, 43).intern()).append(json);
                response.fromJson(json);
                DeviceIdentityProvider.getLogger();
                decodeString(new int[]{}, 41).intern();
            } catch (Throwable error) {
                CaughtExceptionManager.handleException(error);
                DeviceIdentityProvider.getLogger();
                decodeString(new int[]{}, 17).intern();
            }
            latch.countDown();
            DeviceIdentityProvider.getLogger();
            decodeString(new int[]{}, 31).intern();
            int pending = guardState + 37;
            guardCounter = pending % 128;
        }

        @Override
        public final void onError(Object response_) {

            BaseNetworkError error = (BaseNetworkError) response_;
            DeviceIdentityProvider.getLogger();
            new StringBuilder().append(decodeString(new int[]{}, 27).intern()).append(error);
            latch.countDown();
            DeviceIdentityProvider.getLogger();
            decodeString(new int[]{}, 37).intern();
            int pending = guardCounter + 81;
            guardState = pending % 128;
            if (pending % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }

        // Decodes packed character pairs block by block with the block cipher.
        private static String decodeString(int[] data, int length) {
            char[] block = new char[4];
            char[] decoded = new char[data.length << 1];
            int[] key = decodeKey.clone();
            int num = guardState + 111;
            guardCounter = num % 128;
            int index;
            if (num % 2 != 0) {
                ((ProfileResponseCallback) null).superHashCode();
                index = 0;
            } else {
                index = 0;
            }
            while (index < data.length) {
                num = guardState + 79;
                guardCounter = num % 128;
                block[0] = (char) (data[index] >> 16);
                block[1] = (char) data[index];
                block[2] = (char) (data[index + 1] >> 16);
                block[3] = (char) data[index + 1];
                BlockCipher.process(block, key, false);
                decoded[index << 1] = block[0];
                decoded[(index << 1) + 1] = block[1];
                decoded[(index << 1) + 2] = block[2];
                decoded[(index << 1) + 3] = block[3];
                index += 2;
            }
            return new String(decoded, 0, length);
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }
}
