/*
 * Runs one background sync pass: it obtains a network manager, starting it if needed, then either
 * posts the cached requests as one compressed request or hands sending to a QueuedRequestSender.
 * Either route blocks in awaitCompletion on doneLatch. The callback, the sender's listener methods
 * or cancellation count that latch down after writing status. Without a network manager nothing is
 * sent.
 */
package com.selrotor;

import android.os.Build;

import com.selrotor.core.io.BaseRestrictedFolder;
import com.selrotor.core.io.IRestrictedFolder;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.IRequest;
import com.selrotor.core.security.SecureUtility;
import com.selrotor.core.util.SerializeException;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class NetworkSyncJob extends SyncJob implements QueuedRequestSender.SenderListener {

    /**
     * Starts as failure, so a pass where no callback arrives keeps that value.
     */
    int status = ResultCode.FAILURE_CODE;

    IRestrictedFolder<JsonRequestItem> requestCache;
    RequestPayloadBuilder payload;

    /**
     * The count is one, so the first countDown from any callback, listener or cancel releases the
     * waiting thread, and later ones have no effect.
     */
    CountDownLatch doneLatch = new CountDownLatch(1);
    private INetworkManager networkManager;
    private ConfigManager config;
    private QueuedRequestSender worker;

    @Override
    protected int runWork() {
        decodeString(0, '\udd10', 25).intern();

        //check if we can connect to server
        try {
            SecureNetworkManager.setHelper(new JobScheduleHelper());
            INetworkManager manager = SecureNetworkManager.createInstance(decodeString(99, '\0', 3).intern(), JobScheduleHelper.createCertificate(getContext()));
            if (manager != null) {
                if (!manager.isStarted()) {
                    //start network
                    CountDownLatch c = new CountDownLatch(1);
                    manager.start(getContext(), new NetworkStartCallback(this, c));
                    // A timed-out await returns without throwing, so the manager is stored below
                    // even if it has not finished starting within 10 seconds.
                    c.await(10, TimeUnit.SECONDS);
                }
            }
            networkManager = manager;
        } catch (Exception e) {
            decodeString(25, '\ued50', 10).intern();
        }

        //if network is unavailable, skip sending.
        if (networkManager != null) {
            // config is created once and reused. If creation fails it stays null and the queued
            // sender route runs instead.
            if (config == null) {
                try {
                    config = JobScheduleHelper.createJobStore(getContext());
                } catch (Exception e) {
                    decodeString(35, '\ub97f', 12).intern();
                }
            }

            if (config != null && config.checkFlag()) {
                decodeString(60, '\0', 39).intern();
                try {
                    //request cache
                    requestCache = new BaseRestrictedFolder<>(
                        new File(JobScheduleHelper.migrateAndGetDataPath(getContext()), SecureUtility.md5(decodeString(99, '\0', 3).intern())),
                        10485760L);
                    payload = collectPayload();

                    //collect payload
                    if (payload != null) {
                        networkManager.start(getContext());
                        String url = payload.getUrl();
                        String data = payload.getJsonData();
                        decodeString(357, '\0', 56).intern();
                        // The callback receives this job so it can write status, clear the sent
                        // keys from requestCache and release doneLatch.
                        IRequest request = RequestFactory.createCompressedPost(
                            url,
                            data,
                            new NetworkSyncCallback(this));
                        networkManager.addToRequestQueue(request, decodeString(102, '\u4560', 21).intern());
                        awaitCompletion();
                    } else {
                        status = ResultCode.SUCCESS_CODE;
                    }
                } catch (Exception e) {
                    decodeString(123, '\0', 24).intern();
                }
            } else {
                // no usable config: let the queued sender process the requests
                decodeString(147, '\u3671', 34).intern();
                try {
                    // A fresh latch ensures this wait starts from a count of one.
                    doneLatch = new CountDownLatch(1);
                    worker = new QueuedRequestSender(decodeString(99, '\0', 3).intern(), getContext(), networkManager, this);
                    worker.start();
                    awaitCompletion();
                    worker.stop();
                    status = ResultCode.SUCCESS_CODE;
                } catch (Exception e) {
                    decodeString(181, '\0', 19).intern();
                }
            }
        }

        decodeString(35, '\ub97f', 12).intern();
        decodeString(54, '\0', 6).intern();

        return 2;
    }

    /**
     * The wait limit depends on platform level: five minutes from Android N up, two minutes below.
     * A timeout does not throw, so a count still above zero is how it is detected, and the caller
     * carries on either way.
     */
    private void awaitCompletion() throws InterruptedException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            decodeString(200, '\u6779', 26).intern();
            doneLatch.await(5, TimeUnit.MINUTES);
        } else {
            decodeString(226, '\uf4c8', 26).intern();
            doneLatch.await(2, TimeUnit.MINUTES);
        }

        if (doneLatch.getCount() > 0) {
            decodeString(252, '\0', 35).intern();
        }
    }

    @Override
    protected void onCancelJob() {
        decodeString(287, '\0', 26).intern();
        super.onCancelJob();
        // Releases runWork if it is blocked in awaitCompletion, so a cancelled job does not wait
        // out the full timeout.
        if (doneLatch != null) {
            doneLatch.countDown();
        }
    }

    /**
     * An entry that loads and reports itself invalid is removed. Anything else, including a null
     * item, is passed to the builder with its key. An entry that fails to deserialize is skipped
     * and left in the cache. The builder returned is newly made on each call.
     */
    private RequestPayloadBuilder collectPayload() {
        RequestPayloadBuilder builder = new RequestPayloadBuilder();
        for (String s : requestCache.keysSet()) {
            try {
                JsonRequestItem item = requestCache.peek(s);
                if (item != null && !item.isValid()) {
                    requestCache.remove(s);
                } else {
                    builder.storeItem(item, s);
                }
            } catch (SerializeException e) {
                decodeString(313, '\ufe90', 44).intern();
            }
        }
        return builder;
    }

    @Override
    public boolean isOnline() {
        // The sender keeps working only while the job is neither cancelled nor finished.
        return !isCanceled() && !isFinished();
    }

    @Override
    public void setIdle(boolean idle) {
        // The idle flag is ignored, so any call releases the wait in runWork.
        decodeString(413, '\0', 47).intern();
        doneLatch.countDown();
    }

    @Override
    public void onItemFailed() {
        // Failure is recorded before the countdown so the released thread sees it.
        status = ResultCode.FAILURE_CODE;
        decodeString(460, '\0', 21).intern();
        doneLatch.countDown();
    }

    @Override
    public void onNetworkFailure() {
        decodeString(481, '\uf3e7', 30).intern();
        status = ResultCode.FAILURE_CODE;
        doneLatch.countDown();
    }

    static final ILogger logger = new Logger();

    private static long xorKey = -3023136962845920308L;
    private static char[] encodedData = new char[] {};

    /**
     * Each output char is encodedData[startIndex + i] XORed with i times xorKey, cut to 16 bits,
     * and with xorKeyL. At i = 0 the middle term is 0, so the first char depends only on the data
     * and xorKeyL.
     */
    private static String decodeString(int startIndex, final char xorKeyL, final int length) {
        char[] buffer = new char[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = (char) (encodedData[startIndex + i] ^ i * xorKey ^ xorKeyL);
        }
        return new String(buffer);
    }
}
