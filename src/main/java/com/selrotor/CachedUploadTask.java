package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.storage.SecuredFilePersistence;
import com.selrotor.core.util.JsonHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base task that queues cached data for upload to the backend.
 *
 * @param <T> Cache object type.
 */
abstract class CachedUploadTask<T extends MapConvertible> extends SyncJob {
    private static char[] encodedChars = new char[]{};
    protected IPersistence<T> persistence = null;
    protected JobStateHolder requestConfig = null;
    protected INetworkManager networkManager;
    private final NetworkCallback<JSONObject> responseCallback = null;
    private static long xorKey;

    private CachedUploadTask(char ignored) {

    }

    private CachedUploadTask(byte ignored) {
        this('\u0000');
    }

    CachedUploadTask() {
        this((byte) 0);
    }

    @Override
    protected int runWork() {
        try {
                if (persistence == null && getFilePath() != null) {
                    persistence = new SecuredFilePersistence<T>(getFilePath(), getEncryptionKey());
                }
                if (requestConfig == null) {
                    requestConfig = JobScheduleHelper.createJobStore(getContext());
                }

            syncData();
            return ResultCode.SUCCESS_CODE;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            decodeString(0, '\0', 26).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
        }

        return ResultCode.FAILURE_CODE;
    }
    public void syncData() {
        if (persistence == null) {
            if (getFilePath() != null) {
                persistence = new SecuredFilePersistence<>(getFilePath(), getEncryptionKey());
            }
        }

        Map<String, Object> data = loadCachedData();
        if (data == null) {
            decodeString(26, '\0', 49).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
        } else {
            try {
                String url = getUrl();
                String requestBody = buildRequestBody(data);
                if (requestBody == null) {
                    throw new IllegalStateException();
                }

                decodeString(75, '\0', 33).intern();
                (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
                try {
                    ExpiringJsonStore store = new ExpiringJsonStore(getContext(), decodeString(108, '\0', 3).intern());
                    store.put(requestBody, url);

                    clearCache();
                } catch (IOException e) {
                    decodeString(111, '\ufcb7', 11).intern();
                    throw new IllegalStateException(e);
                }
            } catch (IllegalAccessException e) {
                CaughtExceptionManager.handleException(e);
                decodeString(0, '\0', 26).intern();
                (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
            }
        }
    }

    protected String getUrl() {
        return requestConfig.getEndpointUrl();
    }


    protected Map<String, Object> buildExtraParams() {
        return null;
    }

    private String buildRequestBody(final Map<String, Object> data) throws IllegalAccessException {
        Map<String, Object> body = DeviceInfoCollector.getInstance().getParams();
        body.put(decodeString(122, '\0', 1).intern(), getTaskId());

        if (data != null) {
            body.putAll(data);
        } else {
            decodeString(123, '\0', 65).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
        }

        Map<String, Object> extraParams = buildExtraParams();
        if (extraParams != null) {
            decodeString(188, '\u3826', 56).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
            body.putAll(extraParams);
        }

        JSONObject bodyJson;
        try {
            bodyJson = JsonHelper.toJSON(body);
        } catch (JSONException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(244, '\0', 45).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
            return null;
        } catch (OutOfMemoryError e){
            CaughtExceptionManager.handleException(e);
            decodeString(244, '\0', 45).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
            return null;
        }

        return bodyJson.toString();
    }

    protected Map<String, Object> loadCachedData() {
        if (persistence == null) {
            decodeString(304, '\0', 49).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
            return null;
        }

        try {
            T dataObject = persistence.read();
            if (dataObject != null) {
                return dataObject.toMap();
            }
            decodeString(353, '\u298a', 59).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
        } catch (FileNotFoundException e) {
            // Nothing has been cached yet.
        } catch (Throwable t) {
            decodeString(412, '\u3599', 59).intern();
            (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
            CaughtExceptionManager.handleException(t);
            try {
                persistence.delete();
            } catch (Throwable ex) {
                decodeString(471, '\u29cb', 56).intern();
            }
        }
        return null;
    }

    protected void clearCache() {
            if (persistence == null) {
                return;
            }

            decodeString(527, '\u222f', 58).intern();
            (new Object[1])[0] = String.valueOf(getTaskId());
            try {
                persistence.delete();
            } catch (FileNotFoundException e) {
                CaughtExceptionManager.handleException(e);
                decodeString(585, '\0', 62).intern();
                (new Object[1])[0] = Integer.valueOf(getTaskId()).toString();
            }
    }

    protected abstract String getFilePath();

    abstract int getTaskId();

    protected abstract String getEncryptionKey();

    // Decodes a string from the encoded character table.
    private static String decodeString(int offset, char extraKey, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ extraKey);
        }
        return new String(result);
    }
    static {
        xorKey = -406237189261852647L;
        new Logger();
    }
}
