package com.selrotor;

import android.content.Intent;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.messaging.LocalMessagesManager;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.IRequest;
import com.selrotor.core.network.NetworkManager;
import com.selrotor.core.security.ICert;
import com.selrotor.core.util.JsonHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class CertSyncTask extends SyncJob {
    // Rolling state shared with the string decoder.
    static int opIndex;
    static int opCounter;
    private static long xorKey;
    private static char[] cipherChars;
    static final ILogger logger;
    private static boolean verifying;
    private PreferenceConfig config;
    private boolean skipped;
    boolean verifyOnly;
    int result;

    static {
        opIndex = 0;
        opCounter = 1;
        xorKey = -30239289841926656L;
        cipherChars = new char[]{};
        logger = new Logger();
        verifying = false;
        int i = opIndex + 111;
        opCounter = i % 128;
        switch (i % 2 == 0 ? 13 : 39) {
            case 13: {
                int junk = 32 / 0;
                break;
            }
            default:
                break;
        }
    }

    CertSyncTask(boolean changeVerifying) {
        this.skipped = false;
        this.verifyOnly = false;
        this.result = SyncJob.ResultCode.FAILURE_CODE;
        if (verifying) {
            this.skipped = true;
        }
        if (changeVerifying) {
            verifying = true;
        }
        this.verifyOnly = changeVerifying;
    }

    @Override
    protected final int runWork() {
        int i = opCounter + 85;
        opIndex = i % 128;
        int status;
        if (!this.skipped) {
            try {
                this.config = JobScheduleHelper.createJobStore(getContext());
                status = fetchCertStatus();
                switch (status == SyncJob.ResultCode.SUCCESS_CODE ? 27 : 4) {
                    case 27:
                        logger.user(decryptString(0, '\u02c4', 11).intern());
                        break;
                    default:
                        logger.user(decryptString(11, '\u7dd9', 9).intern());
                        break;
                }
            } catch (Throwable th) {
                if (this.verifyOnly) {
                    verifying = false;
                }
                CaughtExceptionManager.handleException(th);
                decryptString(20, '\u0000', 18).intern();
                return this.result;
            }
            i = opIndex + 93;
            opCounter = i % 128;
            return status;
        }
        // Another verifying task is already running.
        i = opIndex + 123;
        opCounter = i % 128;
        try {
            switch (i % 2 == 0 ? 75 : 49) {
                case 49:
                    status = SyncJob.ResultCode.FAILURE_CODE;
                    break;
                default: {
                    status = SyncJob.ResultCode.FAILURE_CODE;
                    int junk = ((Object[]) null).length;
                    break;
                }
            }
        } catch (Throwable th) {
            CaughtExceptionManager.handleException(th);
            decryptString(20, '\u0000', 18).intern();
            return this.result;
        }
        i = opCounter + 89;
        opIndex = i % 128;
        return status;
    }

    private int fetchCertStatus() throws InterruptedException, IllegalAccessException, ClassNotFoundException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        decryptString(38, '\u0000', 29).intern();
        this.result = SyncJob.ResultCode.FAILURE_CODE;
        CountDownLatch countDownLatch = new CountDownLatch(1);
        String requestBody = null;
        try {
            requestBody = buildRequestBody();
        } catch (IllegalAccessException e) {
            CaughtExceptionManager.handleException(e);
            decryptString(67, '\u0000', 21).intern();
        }
        if (requestBody != null) {
            decryptString(88, '\u0000', 38).intern();
            String configUrl = RemoteConfig.getConfigUrl(getContext());
            String variant = String.valueOf(RemoteConfig.getVariant(getContext()));
            int value = EulaPopupManager.getStatus(getContext()).getValue();
            String requestUrl = String.format(Locale.ENGLISH, decryptString(540, '\u6a5f', 14).intern(),
                    this.config.format(configUrl), variant, decryptString(554, '\u0000', 2).intern(),
                    Integer.valueOf(value));
            IRequest createRequest = RequestFactory.createRequest(this.config.checkFlag(), requestUrl, requestBody,
                    new CertSyncCallback(this, countDownLatch));
            decryptString(126, '\u3180', 39).intern();
            SecureNetworkManager.setScheduleHelper(new JobScheduleHelper());
            INetworkManager createInstance;
            switch (!this.verifyOnly ? 70 : 21) {
                case 21:
                    createInstance = NetworkManager.createInstance(StringDecoder.decodedValue, null);
                    break;
                default:
                    createInstance = SecureNetworkManager.createInstance(StringDecoder.decodedValue,
                            JobScheduleHelper.createCertificate(getContext()));
                    break;
            }
            if (createInstance != null && !createInstance.isStarted()) {
                CountDownLatch countDownLatch2 = new CountDownLatch(1);
                createInstance.start(getContext(), new NetworkStartCallback(this, countDownLatch2));
                countDownLatch2.await(10L, TimeUnit.SECONDS);
                int i = opCounter + 57;
                opIndex = i % 128;
                if (i % 2 != 0) {
                    int junk = 7 / 0;
                }
            }
            switch (createInstance != null ? 31 : 36) {
                case 36:
                    break;
                default:
                    createInstance.addToRequestQueue(createRequest);
                    decryptString(165, '\u0000', 29).intern();
                    countDownLatch.await(30L, TimeUnit.SECONDS);
                    decryptString(194, '\u0000', 34).intern();
                    break;
            }
        }
        if (this.verifyOnly) {
            verifying = false;
            int i2 = opIndex + 37;
            opCounter = i2 % 128;
            switch (i2 % 2 != 0 ? 0 : 1) {
                case 0:
                    break;
                default: {
                    int junk = 33 / 0;
                    break;
                }
            }
        }
        return this.result;
    }

    static boolean verifyCertificate(String value, ICert cert) {
        char[] keyStore;
        try {
            keyStore = cert.getKeyStore();
        } catch (Throwable th) {
            decryptString(416, '\ue661', 18).intern();
            return false;
        }
        int i = opCounter + 67;
        opIndex = i % 128;
        boolean verified;
        try {
            Object[] objArr = new Object[2];
            objArr[1] = keyStore;
            objArr[0] = value;
            verified = Class.forName(decryptString(361, '\u0000', 39).intern())
                    .getMethod(decryptString(400, '\u799b', 16).intern(), String.class, char[].class)
                    .invoke(null, objArr) != null;
        } catch (Throwable th) {
            try {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            } catch (Throwable th2) {
                decryptString(416, '\ue661', 18).intern();
                return false;
            }
        }
        if (verified) {
            int i2 = opIndex + 33;
            opCounter = i2 % 128;
            return true;
        }
        int i3 = opCounter + 103;
        opIndex = i3 % 128;
        return false;
    }

    private String buildRequestBody() throws IllegalAccessException, ClassNotFoundException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Map<String, Object> params = DeviceInfoCollector.getInstance().getParams();
        params.put(decryptString(438, '\uffd7', 1).intern(), Integer.valueOf(decryptString(434, '\u0000', 4).intern()).intValue());
        boolean z = JobScheduleHelper.getSecurePreferences(getContext()).getBoolean(decryptString(556, '\u0000', 4).intern(), Boolean.TRUE);
        Map<String, Object> hashMap = new HashMap<>(1);
        hashMap.put(decryptString(560, '\u0000', 2).intern(), z ? 1 : 0);
        String cert = JobScheduleHelper.createCertificate(getContext()).getCert();
        hashMap.put(decryptString(228, '\u4ac6', 2).intern(), cert.substring(cert.length() - 5));
        hashMap.put(decryptString(554, '\u0000', 2).intern(), String.valueOf(EulaPopupManager.getStatus(getContext()).getValue()));
        switch (this.verifyOnly ? 0 : 1) {
            case 0: {
                int i = opIndex + 63;
                opCounter = i % 128;
                switch (i % 2 == 0 ? 1 : 0) {
                    case 1:
                        hashMap.put(decryptString(562, '\u0000', 1).intern(), 0);
                        break;
                    default:
                        hashMap.put(decryptString(562, '\u0000', 1).intern(), 1);
                        break;
                }
                break;
            }
            default:
                break;
        }
        decryptString(439, '\u0000', 56).intern();
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(Integer.valueOf(decryptString(434, '\u0000', 4).intern()).intValue()).toString();
        params.putAll(hashMap);
        JSONObject toJSON;
        try {
            toJSON = JsonHelper.toJSON(params);
        } catch (JSONException e) {
            CaughtExceptionManager.handleException(e);
            decryptString(495, '\u0000', 45).intern();
            Object[] objArr2 = new Object[1];
            objArr2[0] = Integer.valueOf(Integer.valueOf(decryptString(434, '\u0000', 4).intern()).intValue()).toString();
            return null;
        } catch (OutOfMemoryError e) {
            CaughtExceptionManager.handleException(e);
            decryptString(495, '\u0000', 45).intern();
            Object[] objArr2 = new Object[1];
            objArr2[0] = Integer.valueOf(Integer.valueOf(decryptString(434, '\u0000', 4).intern()).intValue()).toString();
            return null;
        }
        int i4 = opIndex + 71;
        opCounter = i4 % 128;
        if (i4 % 2 == 0) {
            int junk = 12 / 0;
        }
        return toJSON.toString();
    }

    void storeVerifiedCert(ConfigEntry configEntry) {
        int i = opCounter + 41;
        opIndex = i % 128;
        String string;
        switch (i % 2 != 0 ? 43 : 80) {
            case 80:
                string = configEntry.getString(decryptString(228, '\u4ac6', 2).intern());
                break;
            default: {
                string = configEntry.getString(decryptString(228, '\u4ac6', 2).intern());
                int junk = 66 / 0;
                break;
            }
        }
        if (string != null) {
            int i2 = opCounter + 15;
            opIndex = i2 % 128;
            try {
                ICert createCertificate = JobScheduleHelper.createCertificate(getContext());
                if (verifyCertificate(string, createCertificate)) {
                    createCertificate.onUpdate(string);
                    Intent intent = new Intent(decryptString(230, '\u0000', 36).intern());
                    LocalMessagesManager.getInstance(getContext()).sendBroadcast(intent);
                    this.result = SyncJob.ResultCode.SUCCESS_CODE;
                    return;
                }
                logger.error(decryptString(266, '\u0000', 35).intern());
                return;
            } catch (Throwable e) {
                decryptString(301, '\u0000', 10).intern();
                return;
            }
        }
        logger.error(decryptString(311, '\ufa31', 50).intern());
        int i3 = opIndex + 51;
        opCounter = i3 % 128;
    }

    static String decryptString(int offset, char key, int length) {
        char[] cArr = new char[length];
        int i = opIndex + 57;
        opCounter = i % 128;
        int index;
        switch (i % 2 == 0 ? 78 : 5) {
            case 78: {
                int junk = ((Object[]) null).length;
                index = 0;
                break;
            }
            default:
                index = 0;
                break;
        }
        while (index < length) {
            int step = opCounter + 59;
            opIndex = step % 128;
            switch (step % 2 != 0 ? 1 : 0) {
                case 0:
                    cArr[index] = (char) (int) (cipherChars[offset + index] ^ index * xorKey ^ key);
                    index++;
                    break;
                default:
                    cArr[index] = (char) (int) (cipherChars[offset + index] - (index - xorKey) & key);
                    index += 77;
                    break;
            }
        }
        String str = new String(cArr);
        int i2 = opCounter + 51;
        opIndex = i2 % 128;
        switch (i2 % 2 == 0 ? 0 : 1) {
            case 1: {
                int junk = ((Object[]) null).length;
                break;
            }
            default:
                break;
        }
        return str;
    }
}
