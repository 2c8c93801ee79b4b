/*
 * Downloads a remote data bundle, unpacks it and stores it locally as a cached upload task.
 * runWork first makes sure a secured file persistence and a request configuration exist. It then
 * builds the URL with getUrl, which also records the min and max versions from the configuration,
 * and sends a GET request through a network manager it creates and starts if needed. The callback
 * decrypts the response with those versions, gunzips it, builds a ClassIndex, saves it, broadcasts
 * a local intent and sets resultCode to success. runWork blocks on a latch until the callback
 * signals or 30 seconds pass, then returns resultCode.
 */
package com.selrotor;

import android.content.Context;
import android.content.Intent;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.messaging.LocalMessagesManager;
import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.GetRequestWithByteArrayResponse;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.network.NetworkManager;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.storage.SecuredFilePersistence;
import com.selrotor.core.util.ByteArrayWrapper;
import com.selrotor.core.util.CompressionLibrary;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Supplies the URL, task id, file path, encryption key and work step that CachedUploadTask calls
 * as hooks.
 */
final class RemoteDataLoader extends CachedUploadTask {
    // Control-flow counters updated on each call; odd or even values pick the branch taken.
    static int stepCount = 0;
    static int stepState = 1;
    /**
     * Stays 1 until getUrl reads the configuration; onFinished passes it with maxVersion to
     * AesDecryptor.decrypt, so getUrl must run before the response arrives.
     */
    int minVersion = 1;
    int maxVersion = 1;
    /**
     * Written by the network callback and read by runWork once the latch wait ends; runWork resets
     * it to failure at the start of every run.
     */
    int resultCode = SyncJob.ResultCode.FAILURE_CODE;

    @Override
    protected final String getUrl() {
        if (this.requestConfig == null) {
            return null;
        }
        // Counters stay within 0 to 127; for example stepState 1 gives step 114, stepCount becomes
        // 114, and the even value skips the first branch.
        int step = stepState + 113;
        stepCount = step % 128;
        if (step % 2 != 0) {
        }
        // A missing list, or an empty one below, makes getUrl return null, and runWork still
        // builds the request with that null URL.
        List<ConfigEntry> configEntries = this.requestConfig.getRoot().getList(decodeString('\u98ca', 5, 45).intern());
        if (configEntries == null) {
            return null;
        }
        step = stepCount + 43;
        stepState = step % 128;
        if (step % 2 == 0) {
        }
        if (configEntries.size() <= 0) {
            return null;
        }
        // Only the first list entry is read; any further entries are ignored.
        ConfigEntry configEntry = configEntries.get(0).getObject(decodeString('\u3630', 4, 50).intern());
        this.minVersion = configEntry.getInteger(decodeString('\u75c9', 2, 54).intern()).intValue();
        // The decoded string is discarded, so the call only advances the shared counters.
        decodeString('\0', 26, 56).intern();
        this.maxVersion = configEntry.getInteger(decodeString('\0', 3, 82).intern()).intValue();
        decodeString('\0', 25, 85).intern();
        String serverUrl = configEntry.getString(decodeString('\u3821', 3, 110).intern());
        String resourcePath = configEntry.getString(decodeString('\0', 4, 113).intern());
        // The URL joins three parts with slashes; a server "a", protocol version "3" and path "b"
        // give "a/3/b".
        String url = serverUrl + '/' + GeneratedProtocolConstants.getAccConfigVersion() + '/' + resourcePath;
        return url;
    }

    @Override
    final int getTaskId() {
        int step = stepCount + 55;
        stepState = step % 128;
        int taskId;
        if (step % 2 != 0) {
            // Both branches parse the same decoded text, so the id never depends on the counter;
            // non-numeric text would make Integer.valueOf throw NumberFormatException.
            taskId = Integer.valueOf(decodeString('\u1b8c', 4, 27).intern()).intValue();
        } else {
            taskId = Integer.valueOf(decodeString('\u1b8c', 4, 27).intern()).intValue();
            ((RemoteDataLoader) null).superHashCode();
        }
        return taskId;
    }

    @Override
    protected final String getFilePath() {
        // The middle piece is the same decoded text that getTaskId parses, so the file name
        // carries the task id; buildStoragePath builds the identical path from a given Context.
        String filePath = ConfigStore.getStorageDirectory(getContext()) + decodeString('\0', 1, 26).intern() + decodeString('\u1b8c', 4, 27).intern() + decodeString('\0', 4, 31).intern();
        int step = stepState + 19;
        stepCount = step % 128;
        if (step % 2 != 0) {
        }
        return filePath;
    }

    @Override
    protected final String getEncryptionKey() {
        int step = stepState + 13;
        stepCount = step % 128;
        String intern;
        if (step % 2 != 0) {
            // Both branches decode the same key; getPrefKey and the persistence created in runWork
            // use this same value.
            intern = decodeString('\uc618', 10, 35).intern();
            int length = ((Object[]) null).length;
        } else {
            intern = decodeString('\uc618', 10, 35).intern();
        }
        step = stepCount + 27;
        stepState = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return intern;
    }

    @Override
    protected final int runWork() {
        // The parity of this step picks how the persistence check below is done; both branches
        // test whether persistence is still null.
        int step = stepState + 27;
        stepCount = step % 128;
        int parity = step % 2;
        try {
            boolean missingPersistence;
            if (parity != 0) {
                IPersistence current = this.persistence;
                ((RemoteDataLoader) null).superHashCode();
                missingPersistence = current == null;
            } else {
                missingPersistence = this.persistence == null;
            }
            if (missingPersistence) {
                // Persistence is created only when a file path exists; if it stays null, the save
                // in onFinished throws, the catch there handles it, and resultCode stays failure.
                if (getFilePath() != null) {
                    this.persistence = new SecuredFilePersistence<>(getFilePath(), decodeString('\uc618', 10, 35).intern());
                }
            }
            if (this.requestConfig == null) {
                step = stepState + 81;
                stepCount = step % 128;
                parity = step % 2;
                // Loaded lazily so getUrl has configuration to read.
                this.requestConfig = ConfigStore.loadConfig(getContext());
            }
            decodeString('\udfa3', 29, 120).intern();
            // Reset here so a success from an earlier run is not returned if this run fails or
            // times out.
            this.resultCode = SyncJob.ResultCode.FAILURE_CODE;
            // One count; each callback path below counts it down once, which releases the
            // 30-second wait at the end.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            decodeString('\u2001', 38, 149).intern();
            // Must run before the request is queued, because it sets minVersion and maxVersion,
            // which onFinished reads.
            String url = getUrl();
            GetRequestWithByteArrayResponse request = new GetRequestWithByteArrayResponse(url, new NetworkCallback() {
                // The callback keeps its own counters, which shadow the outer class's fields of
                // the same names.
                private static int stepCount = 0;
                private static int stepState = 1;
                // These settings choose how decodeText reads its input; with the values set here,
                // useForwardDecode is true and the byte-reversing branch runs.
                private static char[] decodeTable = {};
                private static boolean useChunkedDecode = true;
                private static int shift = 241;
                private static boolean useForwardDecode = true;

                // Counts as success only when the status code equals the value chosen by the
                // counter parity (304 on one branch); stored data is left unchanged in that case.
                @Override
                public final void onError(Object error) {
                    int step = stepCount + 9;
                    stepState = step % 128;
                    boolean unchanged;
                    if (step % 2 == 0) {
                        unchanged = ((BaseNetworkError) error).getStatusCode() == 29989;
                    } else {
                        unchanged = ((BaseNetworkError) error).getStatusCode() == 304;
                    }
                    if (unchanged) {
                        decodeText(127, null, null, "").intern();
                        Intent localNotification = new Intent(decodeText(127, null, null, "").intern());
                        LocalMessagesManager.getInstance(RemoteDataLoader.this.getContext()).sendBroadcast(localNotification);
                        RemoteDataLoader.this.resultCode = SyncJob.ResultCode.SUCCESS_CODE;
                        int next = stepCount + 65;
                        stepState = next % 128;
                        if (next % 2 == 0) {
                            int unused = 97 / 0;
                        }
                    } else {
                        decodeText(127, null, null, "").intern();
                    }
                    // Counted down for every error so runWork does not wait the full 30 seconds.
                    countDownLatch.countDown();
                    step = stepCount + 13;
                    stepState = step % 128;
                    if (step % 2 == 0) {
                        ((RemoteDataLoader) null).superHashCode();
                    }
                }

                // Decrypts the body, gunzips it and saves it as a ClassIndex; a null after
                // decryption or decompression leaves resultCode at failure.
                @Override
                public final void onFinished(Object result) {
                    ByteArrayWrapper response = (ByteArrayWrapper) result;
                    // A break from this block skips the save and success, reaching the single
                    // countDown after the block.
                    unpacked:
                    {
                        try {
                            new AesDecryptor();
                            byte[] content = AesDecryptor.decrypt(response.getBytes(), RemoteDataLoader.this.minVersion, RemoteDataLoader.this.maxVersion);
                            if (content == null) {
                                break unpacked;
                            }
                            byte[] zipContent = CompressionLibrary.decompressGzipToByteArray(content);
                            if (zipContent == null) {
                                break unpacked;
                            }
                            new StringBuilder().append(decodeText(127, null, null, "").intern()).append(response);
                            ClassIndex newClassIndex = new ClassIndex(zipContent);
                            decodeText(127, null, null, "").intern();
                            // Replaces the stored index in the persistence created by runWork; the
                            // broadcast and success follow only when this save does not throw.
                            RemoteDataLoader.this.persistence.save(newClassIndex);
                            Intent localNotification = new Intent(decodeText(127, null, null, "").intern());
                            LocalMessagesManager.getInstance(RemoteDataLoader.this.getContext()).sendBroadcast(localNotification);
                            RemoteDataLoader.this.resultCode = SyncJob.ResultCode.SUCCESS_CODE;
                        } catch (Throwable e) {
                            CaughtExceptionManager.handleException(e);
                            decodeText(127, null, null, "").intern();
                        }
                        // The normal and exception paths count down here and return, and the break
                        // paths count down after the block, so every call counts down exactly
                        // once.
                        countDownLatch.countDown();
                        decodeText(127, null, null, "").intern();
                        return;
                    }
                    countDownLatch.countDown();
                    int step = stepState + 49;
                    stepCount = step % 128;
                    if (step % 2 != 0) {
                        ((RemoteDataLoader) null).superHashCode();
                    }
                }

                // When the response carries the named header, its value is stored in the
                // environment preferences for later runs.
                @Override
                public final void onHeaders(Map responseHeaders) {
                    int step = stepCount + 79;
                    stepState = step % 128;
                    if (step % 2 == 0) {
                    }
                    if (responseHeaders.containsKey(decodeText(127, null, null, "").intern())) {
                        step = stepCount + 123;
                        stepState = step % 128;
                        if (step % 2 == 0) {
                        }
                        RemoteDataLoader.this.getEnvironment().getPreferences().putString(decodeText(127, null, null, "").intern(), (String) responseHeaders.get(decodeText(127, null, null, "").intern()));
                    }
                }

                // The unchecked cast to T is erased at runtime, so a checked Throwable leaves
                // without being declared; the return type lets callers write throw rethrow(...).
                private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }

                // Decodes an entry of the encoded text table.
                private static String decodeText(int base, int[] codes, String key, String text) {
                    try {
                        int index = 0;
                        byte[] bytes = null;
                        if (text != null) {
                            bytes = text.getBytes("");
                            int step = stepCount + 113;
                            stepState = step % 128;
                            if (step % 2 == 0) {
                                int unused = 14 / 0;
                            }
                        }
                        char[] keyChars = key != null ? key.toCharArray() : null;
                        char[] table = decodeTable;
                        int offset = shift;
                        String returnValue;
                        // Forward mode reads the input bytes in reverse order and maps each
                        // through the table, shifted by base and then reduced by the shift.
                        if (useForwardDecode) {
                            int length = bytes.length;
                            char[] returnChars = new char[length];
                            for (; index < length; index++) {
                                // For index 0 the last byte is read, so output position 0 comes
                                // from input position length - 1.
                                returnChars[index] = (char) (table[bytes[length - 1 - index] + base] - offset);
                            }
                            returnValue = new String(returnChars);
                        } else {
                            // When not chunked, the integer codes array is read in reverse, with
                            // base subtracted before the table lookup.
                            if (!useChunkedDecode) {
                                int length = codes.length;
                                char[] returnChars = new char[length];
                                while (index < length) {
                                    returnChars[index] = (char) (table[codes[length - 1 - index] - base] - offset);
                                    index++;
                                    int step = stepCount + 79;
                                    stepState = step % 128;
                                    if (step % 2 == 0) {
                                    }
                                }
                                return new String(returnChars);
                            }
                            int step = stepCount + 75;
                            stepState = step % 128;
                            int length = keyChars.length;
                            char[] returnChars = new char[length];
                            if (step % 2 == 0) {
                                index = 1;
                            }
                            // Chunked mode reads the key characters, normally in reverse; the
                            // other counter branch steps the index by 7.
                            while (index < length) {
                                int next = stepCount + 121;
                                stepState = next % 128;
                                if (next % 2 == 0) {
                                    returnChars[index] = (char) (table[keyChars[(length & 0) + index] & base] >> offset);
                                    index += 7;
                                    continue;
                                }
                                returnChars[index] = (char) (table[keyChars[length - 1 - index] - base] - offset);
                                index++;
                            }
                            returnValue = new String(returnChars);
                        }
                        return returnValue;
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                }
            }, false);
            // A value kept in the preferences, when present, is added as a request header with a
            // fixed decoded second argument; when absent the request goes out with no extra
            // header.
            String storedHeader = getEnvironment().getPreferences().getString(decodeString('\0', 13, 187).intern(), null);
            if (storedHeader != null) {
                request.addRequestHeader(storedHeader, decodeString('\ub044', 17, 200).intern());
            }
            decodeString('\udb6b', 39, 217).intern();
            // Created on first use; both branches call createInstance with the same arguments.
            if (this.networkManager == null) {
                step = stepState + 35;
                stepCount = step % 128;
                parity = step % 2;
                if (parity != 0) {
                    this.networkManager = NetworkManager.createInstance(decodeString('\0', 3, 117).intern(), null);
                    int length = ((Object[]) null).length;
                } else {
                    this.networkManager = NetworkManager.createInstance(decodeString('\0', 3, 117).intern(), null);
                }
            }
            if (this.networkManager != null) {
                step = stepState + 107;
                stepCount = step % 128;
                parity = step % 2;
                boolean started;
                if (parity != 0) {
                    started = this.networkManager.isStarted();
                    ((RemoteDataLoader) null).superHashCode();
                } else {
                    started = this.networkManager.isStarted();
                }
                // The latch is handed to NetworkStartCallback; the wait ends when it is counted
                // down or after 10 seconds, and the request is queued either way.
                if (!started) {
                    CountDownLatch startSignalLatch = new CountDownLatch(1);
                    this.networkManager.start(getContext(), new NetworkStartCallback(this, startSignalLatch));
                    startSignalLatch.await(10L, TimeUnit.SECONDS);
                }
            }
            INetworkManager manager = this.networkManager;
            // If no manager could be created, no request is sent and the reset failure code is
            // returned.
            if (manager != null) {
                manager.addToRequestQueue(request);
                decodeString('\u9720', 29, 256).intern();
                // On a timeout, resultCode is returned as it stands, failure unless a callback
                // already ran; a callback that fires later can still change the field after
                // runWork has returned.
                countDownLatch.await(30L, TimeUnit.SECONDS);
                decodeString('\0', 34, 285).intern();
            }
            return this.resultCode;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            decodeString('\ufead', 26, 0).intern();
            (new Object[1])[0] = Integer.valueOf(Integer.valueOf(decodeString('\u1b8c', 4, 27).intern()).intValue()).toString();
            return this.resultCode;
        }
    }

    /**
     * Static access to the same key that getEncryptionKey returns, usable without an instance.
     */
    static String getPrefKey() {
        int step = stepCount + 59;
        stepState = step % 128;
        if (step % 2 == 0) {
        }
        String intern = decodeString('\uc618', 10, 35).intern();
        step = stepCount + 21;
        stepState = step % 128;
        if (step % 2 == 0) {
        }
        return intern;
    }

    /**
     * Builds the same path as getFilePath from the given Context.
     */
    static String buildStoragePath(Context context) {
        String filePath = ConfigStore.getStorageDirectory(context) + decodeString('\0', 1, 26).intern() + decodeString('\u1b8c', 4, 27).intern() + decodeString('\0', 4, 31).intern();
        int step = stepCount + 53;
        stepState = step % 128;
        if (step % 2 == 0) {
        }
        return filePath;
    }

    // Decodes an entry of the encoded character table.
    private static String decodeString(char xor, int length, int offset) {
        // The counter parity decides the start index: an odd step starts at 1 and leaves out[0] as
        // the zero character, while an even step starts at 0.
        int step = stepState + 1;
        stepCount = step % 128;
        char[] out;
        int i;
        if (step % 2 != 0) {
            out = new char[length];
            i = 1;
        } else {
            out = new char[length];
            i = 0;
        }
        step = stepCount + 35;
        stepState = step % 128;
        if (step % 2 == 0) {
        }
        for (; i < length; i++) {
            // Each output character is the source character XORed with i times xorKey and with the
            // xor argument, truncated to 16 bits by the char cast; at i = 0 only the xor argument
            // applies.
            out[i] = (char) (int) (encodedChars[offset + i] ^ i * xorKey ^ xor);
        }
        return new String(out);
    }

    static {
        // Advances the shared counters once at class load.
        int step = stepCount + 45;
        stepState = step % 128;
        if (step % 2 == 0) {
        }
    }

    /**
     * Multiplied by the character index in decodeString, so each position gets a different mask.
     */
    private static long xorKey = 1335954371901922116L;
    /**
     * Source characters for decodeString; each call reads length entries starting at offset.
     */
    private static char[] encodedChars = new char[]{};
    static final ILogger logger = new Logger();

    /**
     * Returns the superclass hash code, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
