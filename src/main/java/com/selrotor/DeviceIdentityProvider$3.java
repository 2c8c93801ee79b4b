package com.selrotor;

import com.crypto.cipher.BlockCipher;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.NetworkCallback;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

final class DeviceIdentityProvider$3 implements NetworkCallback {

    private static int guardCounter = 0;
    private static int guardState = 1;
    private static int[] decodeKey = {};
    private DeviceIdentityProvider owner;
    private ProfileRecord response;
    private CountDownLatch latch;


    DeviceIdentityProvider$3(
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
        int[] key = (int[]) decodeKey.clone();
        int num = guardState + 111;
        guardCounter = num % 128;
        int index;
        if (num % 2 != 0) {
            ((DeviceIdentityProvider$3) null).superHashCode();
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
