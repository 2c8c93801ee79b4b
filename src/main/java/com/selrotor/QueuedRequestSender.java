/*
 * Keeps JSON requests in a size-capped, folder-backed queue and sends them one at a time through a
 * network manager. start() starts the manager, sets the running flag and calls drainIfReady(),
 * which checks that flag and the listener's online state before sendNextItem() peeks the queue
 * head and posts it with a SendCallback keyed by the item's timestamp. On success that callback
 * removes the item and calls drainIfReady() again, so sends run strictly in sequence. A local
 * message receiver registered in the constructor calls stop(). The listener is held weakly, and
 * when it is gone sending goes ahead without an online check.
 */
package com.selrotor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.io.BaseRestrictedFolder;
import com.selrotor.core.io.IRestrictedFolder;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.messaging.LocalMessageReceiver;
import com.selrotor.core.messaging.LocalMessagesManager;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.IRequest;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.security.SecureUtility;
import com.selrotor.core.util.SerializeException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

import org.json.JSONObject;

final class QueuedRequestSender {

	static final ILogger logger = new Logger();
	/**
	 * Package-visible so SendCallback can remove a sent item by its timestamp.
	 */
	final IRestrictedFolder<JsonRequestItem> requestQueue;
	private final INetworkManager networkManager;
	private final Context appContext;

	/**
	 * Gates every transition: start() starts the network manager only while this is false, and
	 * stop() stops it only while this is true.
	 */
	private AtomicBoolean running;
	/**
	 * Weak, so the listener may be collected at any time; each use reads it once into a local and
	 * checks it for null.
	 */
	WeakReference<SenderListener> listenerRef;
	/**
	 * Lets another component stop this sender through a local message, delivered on whatever
	 * thread the messaging manager uses.
	 */
	private LocalMessageReceiver stopReceiver = new LocalMessageReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			stop();
		}
	};

	QueuedRequestSender(String queueName, Context context, INetworkManager networkManager, SenderListener senderListener)
			throws IOException {

		decodeString(0, '\0', 10).intern();
		this.listenerRef = new WeakReference<SenderListener>(senderListener);
		this.running = new AtomicBoolean(false);
		this.appContext = context;
		// The folder name is the MD5 of queueName, so each queue name maps to its own folder, and
		// 10L * 1024 * 1024 = 10,485,760 is passed as the folder's size limit.
		this.requestQueue = new BaseRestrictedFolder<>(
				new File(JobScheduleHelper.migrateAndGetDataPath(context), SecureUtility.md5(queueName))
				, 10L * 1024 * 1024);
		this.networkManager = networkManager;
		LocalMessagesManager.getInstance(context).registerReceiver(
				this.stopReceiver, new IntentFilter(decodeString(10, '\u0a4e', 36).intern()));
	}

	final void start() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {

		decodeString(0, '\0', 10).intern();
		decodeString(46, '\0', 10).intern();
		// On the first call this starts the network manager before draining; a later call while
		// running only drains again.
		if (!running.get()) {
			this.networkManager.start(appContext);
			this.running.set(true);
			drainIfReady();
		} else {
			decodeString(0, '\0', 10).intern();
			decodeString(56, '\0', 26).intern();
			drainIfReady();
		}
	}

	final void stop() {

		decodeString(0, '\0', 10).intern();
		decodeString(82, '\u206f', 9).intern();
		// A second call does nothing; after a real stop the listener is told setIdle(false), which
		// also happens when the device is offline.
		if (this.running.get()) {
			this.running.set(false);
			this.networkManager.stop();
			final SenderListener listener = this.listenerRef.get();
			if (listener != null) {
				listener.setIdle(false);
			}
		}
	}

	final void drainIfReady() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {

		// Once stopped, callbacks that call back in here send nothing further until start() runs
		// again.
		if (!this.running.get()) {
			decodeString(0, '\0', 10).intern();
			decodeString(183, '\0', 49).intern();
			return;
		}
		final SenderListener listener = this.listenerRef.get();
		// With a listener, sending waits for isOnline(); with no listener the item is sent without
		// any connectivity check.
		if (listener != null) {
			if (listener.isOnline()) {
				decodeString(0, '\0', 10).intern();
				decodeString(146, '\0', 37).intern();
				sendNextItem();
			} else {
				decodeString(0, '\0', 10).intern();
				decodeString(91, '\0', 55).intern();
				listener.setIdle(false);
			}
		} else {
			decodeString(0, '\0', 10).intern();
			decodeString(146, '\0', 37).intern();
			sendNextItem();
		}
	}

	/**
	 * Fetches the next item of the queue, dropping unreadable entries at its head, and sends it. If there are no
	 * items (empty queue), the listener is told so, or {@link #stop()} is called when there is no listener.
	 */
	private void sendNextItem() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {

		JsonRequestItem item = null;

		decodeString(0, '\0', 10).intern();
		decodeString(232, '\0', 29).intern();
		// The loop repeats only after an unreadable head was removed; a successful peek breaks out
		// whether it returned an item or null for an empty queue.
		while (item == null) {
			boolean removeFailedHead = false;
			try {
				item = this.requestQueue.peek();
			} catch (SerializeException except) {
				CaughtExceptionManager.handleException(except);
				decodeString(261, '\u652d', 76).intern();
				// Removing the unreadable head makes the next peek see the following entry;
				// without it every peek would fail on the same entry.
				this.requestQueue.remove();
				removeFailedHead = true;
			} catch (NullPointerException nullPointer) {
				CaughtExceptionManager.handleException(nullPointer);
				decodeString(261, '\u652d', 76).intern();
				this.requestQueue.remove();
				removeFailedHead = true;
			}
			if (!removeFailedHead) {
				break;
			}
		}
		if (item != null) {
			decodeString(337, '\0', 37).intern();
			// peek() leaves the item queued, so it stays stored until SendCallback.onFinished
			// removes it with this timestamp string.
			sendItem(item, String.valueOf(item.getItemTimestamp()));
		} else {
			decodeString(374, '\0', 57).intern();
			final SenderListener listener = this.listenerRef.get();
			if (listener != null) {
				listener.setIdle(true);
			} else {
				stop();
			}
		}
	}

	/**
	 * Sends a Json request item asynchronously.
	 *
	 * @param item The item to send.
	 */
	private void sendItem(JsonRequestItem item, String timestamp) throws BadPaddingException, IllegalBlockSizeException,
            ShortBufferException {
		decodeString(0, '\0', 10).intern();
		decodeString(431, '\u312f', 22).intern();
		final String payload = item.getJsonData();
		// The callback is created per request, so each response is tied to the timestamp of the
		// item that produced it.
		final IRequest req = RequestFactory.createCompressedPost(
				item.getUrl(), payload, createCallback(timestamp));
		this.networkManager.addToRequestQueue(
				req, decodeString(453, '\u1ec8', 21).intern());
	}

	private NetworkCallback<JSONObject> createCallback(String timestamp) {

		decodeString(0, '\0', 10).intern();
		decodeString(474, '\u5262', 46).intern();
		return new SendCallback(this, timestamp);
	}

	/**
	 * isOnline() gates sending, setIdle(true) marks an empty queue, setIdle(false) marks a stop or
	 * offline state, and the two failure methods are called from SendCallback.
	 */
	interface SenderListener {

		boolean isOnline();

		void onItemFailed();

		void onNetworkFailure();

		void setIdle(boolean idle);
	}

	static int queuedRequestSenderTamperProofingInt = 0;
	static int queuedRequestSenderTamperProofingCounterInt = 1;
	private static long decodeKey = 9169314208983527266L;
	private static char[] encodedChars = new char[]{};

	static {
		// With queuedRequestSenderTamperProofingInt at 0 this stores 31 % 128 = 31.
		int step = queuedRequestSenderTamperProofingInt + 31;
		queuedRequestSenderTamperProofingCounterInt = step % 128;
	}

	// Decodes a string stored in encodedChars at the given offset.
	private static String decodeString(int offset, char key, int length) {

		int step = queuedRequestSenderTamperProofingInt + 103;
		queuedRequestSenderTamperProofingCounterInt = step % 128;
		char[] decoded = new char[length];
		for (int index = 0; index < length; index++) {
			step = queuedRequestSenderTamperProofingInt + 123;
			queuedRequestSenderTamperProofingCounterInt = step % 128;
			decoded[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
		}
		String result = new String(decoded);
		step = queuedRequestSenderTamperProofingInt + 81;
		queuedRequestSenderTamperProofingCounterInt = step % 128;
		return result;
	}

}
