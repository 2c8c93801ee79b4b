/*
 * Receives the outcome of a certificate and configuration sync request and writes it into the
 * waiting CertSyncTask's result field. onError and onFinished each end by counting down the shared
 * latch, which wakes fetchCertStatus from its timed await; the task then returns whatever result
 * was recorded. onFinished parses the reply into a ConfigEntry and compares its version with the
 * cached one. It then either skips storing, or stores the entry, schedules the boot job and sends
 * a local broadcast, or, for a verify-only task, hands the entry to storeVerifiedCert. The static
 * counters are shared by every instance and by decryptString.
 */
package com.selrotor;

import android.content.Intent;

import com.selrotor.core.messaging.LocalMessagesManager;
import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.NetworkCallback;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built per request in fetchCertStatus, bound to that task and its one-count
 * latch.
 */
final class CertSyncCallback implements NetworkCallback {
    /**
     * Static and unsynchronized, so concurrent callbacks overwrite each other's counter updates.
     */
    private static int opIndex;
    private static int opCounter;
    private static int addKey;
    private static int offsetKey;
    private static int charKey;
    private static byte[] cipherBytes;
    /**
     * Only its result field is written here, or it is passed to storeVerifiedCert.
     */
    private CertSyncTask task;
    /**
     * Must be counted down on every completion path, or the task blocks until its timeout.
     */
    private CountDownLatch latch;

    static {
        opIndex = 0;
        opCounter = 1;
        addKey = 31;
        offsetKey = -418011227;
        charKey = -1971386709;
        cipherBytes = new byte[]{};
    }

    CertSyncCallback(CertSyncTask certSyncTask, CountDownLatch countDownLatch) {
        this.task = certSyncTask;
        this.latch = countDownLatch;
    }

    @Override
    public final void onError(Object obj) {
        // 304: the server has nothing newer, which counts as success.
        switch (((BaseNetworkError) obj).getStatusCode() == 304 ? 59 : 68) {
            case 59: {
                int i = opCounter + 85;
                opIndex = i % 128;
                switch (i % 2 != 0 ? 0 : 1) {
                    case 1:
                        decryptString((byte) 0, 11, 1971386812, (short) 0, 418011530).intern();
                        this.task.result = SyncJob.ResultCode.SUCCESS_CODE;
                        break;
                    default:
                        decryptString((byte) 1, 11, 1971386812, (short) 1, 418011530).intern();
                        this.task.result = SyncJob.ResultCode.SUCCESS_CODE;
                        break;
                }
                break;
            }
            default:
                decryptString((byte) 0, 19, 1971386812, (short) 0, 418011571).intern();
                break;
        }
        // Runs for both the 304 and the other-status branch.
        this.latch.countDown();
        int i2 = opCounter + 41;
        opIndex = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    @Override
    public final void onFinished(Object obj) {
        int i = opCounter + 9;
        opIndex = i % 128;
        // A reply that is not a JSONObject throws here uncaught, but the finally block still
        // releases the latch.
        JSONObject jSONObject = (JSONObject) obj;
        decryptString((byte) 0, 22, 1971386812, (short) 0, 418011227).intern();
        try {
            // The reflective exceptions this can raise are caught below, leaving result unchanged.
            ConfigEntry entry = DeviceInfoProvider.DeviceInfoResult.fromJson(jSONObject);
            // An unparseable entry returns through finally, so the latch is still released.
            if (entry == null) {
                decryptString((byte) 0, 46, 1971386812, (short) 0, 418011279).intern();
                return;
            }
            PreferenceConfig createJobStore = JobScheduleHelper.createJobStore(this.task.getContext());
            String cachedVersion = createJobStore.getCachedVersion();
            String version = entry.getString(decryptString((byte) 0, -30, 1971386827, (short) 0, 418011355).intern());
            // A reply without a version gets a fixed decoded fallback, so the equals check below
            // never sees null.
            switch (version == null ? 99 : 24) {
                case 24: {
                    decryptString((byte) 0, 38, 1971386812, (short) 0, 418011442).intern();
                    Object[] objArr = new Object[1];
                    objArr[0] = version;
                    break;
                }
                default: {
                    int i2 = opCounter + 11;
                    opIndex = i2 % 128;
                    version = decryptString((byte) 0, -30, 1971386757, (short) 0, 418011355).intern();
                    decryptString((byte) 0, 57, 1971386812, (short) 0, 418011355).intern();
                    break;
                }
            }
            // An unchanged version in a normal sync means nothing to store, so success is reported
            // without writing. A verify-only task goes on to storeVerifiedCert even when the
            // versions match.
            if (version.equals(cachedVersion) && !this.task.verifyOnly) {
                this.task.result = SyncJob.ResultCode.SUCCESS_CODE;
                int i3 = opCounter + 105;
                opIndex = i3 % 128;
                if (i3 % 2 != 0) {
                    ((Object) null).hashCode();
                }
                return;
            }
            switch (this.task.verifyOnly ? 84 : 44) {
                // Stores the entry and schedules the boot job, then notifies local listeners, so
                // listeners see the new data.
                case 44: {
                    createJobStore.store(version, entry);
                    JobScheduleHelper.scheduleBootJob(this.task.getContext());
                    Intent intent = new Intent(decryptString((byte) 0, -10, 1971386808, (short) 0, 418011510).intern());
                    LocalMessagesManager.getInstance(this.task.getContext()).sendBroadcast(intent);
                    this.task.result = SyncJob.ResultCode.SUCCESS_CODE;
                    break;
                }
                // Verify-only path: storeVerifiedCert sets SUCCESS_CODE only when the certificate
                // in the entry passes verifyCertificate.
                default:
                    this.task.storeVerifiedCert(entry);
                    break;
            }
        } catch (JSONException | IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            // The result stays as it was; the waiting task is released below.
        } finally {
            this.latch.countDown();
        }
    }

    /**
     * Builds a string one character at a time from the static byte table. The count is length plus
     * addKey, so a length of 11 gives 42 characters. It is read from the table only when that sum
     * is -1. The first character comes from charKey plus seed, and each later one combines a table
     * byte with shift and mask and adds the previous character, walking the table position
     * backwards.
     */
    private static String decryptString(byte mask, int length, int seed, short shift, int offset) {
        StringBuilder stringBuilder = new StringBuilder();
        int count = length + addKey;
        int fromTable;
        switch (count == -1 ? 9 : 71) {
            case 9:
                fromTable = 1;
                break;
            default:
                fromTable = 0;
                break;
        }
        if (fromTable != 0) {
            switch (cipherBytes != null ? 0 : 1) {
                case 0: {
                    byte stored = (byte) (cipherBytes[offsetKey + offset] + addKey);
                    int step = opIndex + 47;
                    opCounter = step % 128;
                    count = stored;
                    break;
                }
                default:
                    count = (short) (((short[]) null)[offsetKey + offset] + addKey);
                    break;
            }
        }
        // A count of zero or less returns an empty string.
        if (count > 0) {
            int start = offsetKey + (offset + count - 2);
            int position = (fromTable != 0 ? 1 : 0) + start;
            char c = (char) (charKey + seed);
            stringBuilder.append(c);
            int index = 1;
            while (index < count) {
                int step = opIndex + 57;
                opCounter = step % 128;
                int next;
                switch (cipherBytes != null ? 1 : 0) {
                    case 0: {
                        next = position - 1;
                        c = (char) (((short) (((short[]) null)[position] + shift) ^ mask) + c);
                        int inner = opCounter + 53;
                        opIndex = inner % 128;
                        if (inner % 2 != 0) {
                            int junk = 32 / 0;
                        }
                        break;
                    }
                    default: {
                        int inner = opCounter + 77;
                        opIndex = inner % 128;
                        if (inner % 2 != 0) {
                            next = position + 71;
                            c = (char) ((byte) (cipherBytes[position] << shift) * mask & c);
                            break;
                        }
                        next = position - 1;
                        c = (char) (((byte) (cipherBytes[position] + shift) ^ mask) + c);
                        break;
                    }
                }
                stringBuilder.append(c);
                index++;
                position = next;
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public final void onHeaders(Map map) {
        int i = opIndex + 23;
        opCounter = i % 128;
    }
}
