/*
 * Keeps one network manager per instance id, each built around a client certificate, and fills the
 * NetworkManager hooks for the HTTP stack, the socket factory and the error callback.
 * createInstance looks up or creates an instance in a static map under the class lock. The
 * overridden createHttpStack builds its stack on an SSL socket factory obtained by reflection from
 * the certificate's data; when no factory can be made, the static error handler, if set, gets the
 * context, otherwise an error is logged, and no stack is returned. SimpleGenericRequest requests
 * receive device base parameters as headers before being queued.
 */
package com.selrotor;

import android.content.Context;

import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.IRequest;
import com.selrotor.core.network.NetworkManager;
import com.selrotor.core.network.SimpleGenericRequest;
import com.selrotor.core.security.ICert;
import com.selrotor.core.volley.Request;
import com.selrotor.core.volley.toolbox.HttpStack;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

final class SecureNetworkManager extends NetworkManager {
    /**
     * Shared by every instance and by HandshakeErrorCallback; null until setErrorHandler is
     * called.
     */
    static NetworkErrorHandler errorHandler;
    static int stepHigh;
    static int stepLow;
    private ICert certificate;
    /**
     * Mixed into every output char by decodeString together with the per-string key.
     */
    private static long xorKey;
    /**
     * Registry keyed by instance id; HashMap is unsynchronized, so it is reached only through the
     * synchronized static methods.
     */
    private static final Map<String, INetworkManager> instances;
    /**
     * Built with this so the callback can later reach the manager's context.
     */
    private ICallback<Exception> networkErrorCallback = new HandshakeErrorCallback(this);

    static {
        stepHigh = 0;
        stepLow = 1;
        xorKey = -4775826349585328341L;
        instances = new HashMap<>();
        int stepSave = stepLow + 117;
        stepHigh = stepSave % 128;
        int i = stepSave % 2;
    }

    /**
     * Package-level bridge to the inherited logger, used by HandshakeErrorCallback.
     */
    static ILogger sharedLogger() {
        return logger;
    }

    /**
     * Exposes the inherited ctx field to the callback in this package.
     */
    static Context contextOf(SecureNetworkManager manager) {
        return manager.ctx;
    }

    static void setErrorHandler(NetworkErrorHandler handler) {
        int i = stepLow + 99;
        stepHigh = i % 128;
        // Replaces any previous handler; passing null turns later handler calls in this class and
        // the callback into log lines.
        errorHandler = handler;
        int i2 = stepLow + 57;
        stepHigh = i2 % 128;
        switch (i2 % 2 != 0 ? 11 : 10) {
            case 11:
                int i3 = 1 / 0;
                break;
            default:
                break;
        }
    }

    public static synchronized INetworkManager createInstance(String instanceId, ICert cert) {
        INetworkManager manager;
        int i = 1;
        decodeString("").intern();
        // A null id is replaced by a decoded default id, so all callers passing null share one
        // instance.
        switch (instanceId != null ? 0 : 1) {
            case 0:
                break;
            default:
                int i2 = stepLow + 103;
                stepHigh = i2 % 128;
                if (i2 % 2 != 0) {
                }
                instanceId = decodeString("").intern();
                break;
        }
        decodeString("").intern();
        // An existing id returns the stored instance and ignores the cert argument, so the first
        // certificate registered for an id stays in use.
        switch (instances.containsKey(instanceId) ? 0 : 1) {
            case 0:
                int i3 = stepLow + 45;
                stepHigh = i3 % 128;
                switch (i3 % 2 == 0 ? 0 : i) {
                    case 0:
                        return findInstance(instanceId);
                    case 1:
                        manager = findInstance(instanceId);
                        int length = ((Object[]) null).length;
                        return manager;
                }
            default:
                // The constructor throws SecurityException on a null cert, in which case nothing
                // is stored in the map.
                manager = new SecureNetworkManager(instanceId, cert);
                instances.put(instanceId, manager);
                break;
        }
        return manager;
    }

    private static synchronized INetworkManager findInstance(String instanceId) {
        INetworkManager manager;
        int i = stepLow + 115;
        stepHigh = i % 128;
        if (i % 2 != 0) {
        }
        // Applies the same null-id default as createInstance, so lookups and creations agree on
        // the key.
        switch (instanceId == null ? 0 : 1) {
            case 1:
                break;
            default:
                instanceId = decodeString("").intern();
                break;
        }
        manager = instances.get(instanceId);
        int i2 = stepLow + 115;
        stepHigh = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return manager;
    }

    private SecureNetworkManager(String instanceId, ICert cert) {
        super(instanceId, cert);
        // The super call runs first, so the base constructor receives a null cert before this
        // check rejects it.
        if (cert == null) {
            throw new SecurityException(decodeString("").intern());
        }
        certificate = cert;
    }

    @Override
    protected final HttpStack createHttpStack(Context context) {
        HttpStack stack;
        int i = 1;
        int i2 = stepLow + 79;
        stepHigh = i2 % 128;
        // The factory is built before choosing a stack; a non-null one is passed to
        // createHurlStack and that stack is returned.
        SSLSocketFactory sslSocketFactory = sslSocketFactoryInstance();
        switch (i2 % 2 != 0 ? 1 : 0) {
            case 1:
                int length = ((Object[]) null).length;
            default:
                switch (sslSocketFactory != null ? 1 : 0) {
                    case 1:
                        return createHurlStack(sslSocketFactory);
                }
        }
        // Reached only when no factory could be made; with a handler set it gets the context
        // instead of a log line, and both paths return null.
        if (errorHandler == null) {
            i = 0;
        }
        switch (i) {
            case 0:
                logger.error(decodeString("").intern());
                int i3 = stepLow + 77;
                stepHigh = i3 % 128;
                switch (i3 % 2 != 0 ? 73 : 88) {
                    case 73:
                        int length2 = ((Object[]) null).length;
                    case 88:
                        stack = null;
                        break;
                    default:
                        stack = null;
                        break;
                }
                return stack;
            default:
                errorHandler.handle(ctx);
                return null;
        }
    }

    @Override
    protected final ICallback<Exception> getNetworkErrorCallback() {
        ICallback<Exception> iCallback;
        int i = stepHigh + 61;
        stepLow = i % 128;
        switch (i % 2 == 0 ? 87 : 55) {
            case 87:
                iCallback = this.networkErrorCallback;
                int length = ((Object[]) null).length;
            default:
                iCallback = this.networkErrorCallback;
                int i2 = stepLow + 37;
                stepHigh = i2 % 128;
                int i3 = i2 % 2;
                return iCallback;
        }
    }

    @Override
    protected final SSLSocketFactory sslSocketFactoryInstance() {
        decodeString("").intern();
        try {
            // getCert and getKeyStore supply the two arguments of the reflected factory method, a
            // String and a char array.
            String certificate2 = certificate.getCert();
            char[] keyPass = certificate.getKeyStore();
            try {
                // Class and method names are decoded at run time, and the method is invoked as
                // static (null receiver) with the certificate string and key password.
                SSLSocketFactory sslSocketFactory = (SSLSocketFactory) Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), new Class[]{String.class, char[].class}).invoke(null, new Object[]{certificate2, keyPass});
                if (sslSocketFactory == null) {
                    return null;
                }
                int i3 = stepLow + 29;
                stepHigh = i3 % 128;
                int i4 = i3 % 2;
                int i5 = stepLow + 87;
                stepHigh = i5 % 128;
                if (i5 % 2 != 0) {
                }
                return sslSocketFactory;
            } catch (Throwable th) {
                // Unwrap reflection failures so the underlying cause is seen by the handler below
                Throwable cause = th.getCause();
                // Only a throwable with no cause is rethrown as is; a cause outside the outer
                // catch types propagates to the caller unchecked.
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(th);
            }
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // Any of these setup failures yields null, which createHttpStack treats the same as a
            // missing factory.
            return null;
        }
    }

    @Override
    public final <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag) {
        try {
            // If getRequest throws IllegalAccessException, headers are skipped but the request is
            // still queued below.
            P innerRequest = request.getRequest();
            // Only SimpleGenericRequest gets the device base parameters as headers; other request
            // types are queued unchanged.
            switch (innerRequest instanceof SimpleGenericRequest ? 1 : 0) {
                case 1:
                    int i = stepHigh + 43;
                    stepLow = i % 128;
                    int i2 = i % 2;
                    ((SimpleGenericRequest) innerRequest).setRequestHeaders(DeviceInfoCollector.getInstance().getBaseParams());
                    int i3 = stepLow + 53;
                    stepHigh = i3 % 128;
                    switch (i3 % 2 != 0 ? 74 : 89) {
                        case 89:
                            break;
                        case 74:
                            int length = ((Object[]) null).length;
                            break;
                    }
            }
        } catch (IllegalAccessException e) {
            decodeString("").intern();
        }
        // Runs on every path, including after the caught exception.
        super.addToRequestQueue(request, tag);
    }

    // The first char is the key; each following char is XORed with key * index and the shared XOR key.
    private static String decodeString(String str) {
        char[] chars;
        switch (str != null ? 39 : 40) {
            case 39:
                int resultLen = stepHigh + 19;
                stepLow = resultLen % 128;
                if (resultLen % 2 == 0) {
                }
                chars = str.toCharArray();
                break;
            default:
                chars = null;
                break;
        }
        char[] inputChars = chars;
        // inputChars[0] is the per-string key and is not copied to the output, so the result is
        // one char shorter than the input.
        char key = inputChars[0];
        char[] decoded = new char[(inputChars.length - 1)];
        int i = 1;
        while (true) {
            switch (i < inputChars.length ? 6 : 45) {
                case 6:
                    // The key multiplier changes with position, e.g. a key of 5 gives 5 at index 1
                    // and 10 at index 2; the & 65535 mask keeps only the low 16 bits of the long
                    // result.
                    decoded[i - 1] = (char) (((inputChars[i] ^ (key * i)) ^ xorKey) & 65535);
                    i++;
                    continue;
                default:
                    String result = new String(decoded);
                    int resultLen2 = stepLow + 41;
                    stepHigh = resultLen2 % 128;
                    if (resultLen2 % 2 != 0) {
                    }
                    return result;
            }
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Implemented by whoever calls setErrorHandler; handle receives the manager's Context on a
     * handshake failure or when no socket factory can be made.
     */
    interface NetworkErrorHandler {
        void handle(Context context);
    }
}
