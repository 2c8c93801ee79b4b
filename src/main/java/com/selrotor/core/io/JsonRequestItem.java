/*
 * Holds one queued JSON request: its URL, JSON body, creation timestamp, expiry time, retry count
 * and retry limit. The constructors chain down to the five-argument one, which fills in the
 * current clock time when no timestamp is given and a limit of 3 when none is given. Callers raise
 * the retry count through increaseNumberOfRetries and ask isValid whether the item has neither
 * expired nor used up its retries. Serialization writes and reads the fields through the default
 * mechanism. The static counters rotation and phase are shared by every instance and are updated
 * by most methods.
 */
package com.selrotor.core.io;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JsonRequestItem implements IRestrictedFolderItem {
	// Counters stepped on each call; their parity selects the branches below.
	private static int rotation = 0;
	private static int phase = 1;

	static {
		new Logger();
		int i = rotation + 89;
		phase = i % 128;
		if (i % 2 == 0) {
			((JsonRequestItem) null).superHashCode();
		}
	}

	/**
	 * Subtracted from every character in decodeString, after that character has been shifted by
	 * the offset argument.
	 */
	private static int shiftKey = 140;

	private String url;
	private String jsonData;
	private int numberOfRetries;
	private long timestamp;
	private long expiresAt;
	private int maxRetries;

	public JsonRequestItem(String url, String jsonData, long expirationTime) {
		this(url, jsonData, System.currentTimeMillis(), expirationTime);
	}

	public JsonRequestItem(String url, String jsonData, long timestamp, long expirationTime) {
		this(url, jsonData, timestamp, expirationTime, 3);
	}

	/**
	 * The retry count always starts at 0. A maxRetries of 0 or less turns off the retry limit in
	 * isValid.
	 */
	public JsonRequestItem(String url, String jsonData, long timestamp, long expirationTime, int maxRetries) {
		this.url = url;
		this.jsonData = jsonData;
		this.numberOfRetries = 0;
		this.timestamp = timestamp;
		this.expiresAt = expirationTime;
		this.maxRetries = maxRetries;
	}

	public String getUrl() {
		int i = rotation + 115;
		phase = i % 128;
		String url;
		if (i % 2 == 0) {
			url = this.url;
			int unused = 80 / 0;
		} else {
			url = this.url;
		}
		int i1 = rotation + 121;
		phase = i1 % 128;
		return url;
	}

	/*
	 Returns the JSON data of the request;
	 */
	public String getJsonData() {
		int i = rotation + 111;
		phase = i % 128;
		String jsonData;
		if (i % 2 == 0) {
			jsonData = this.jsonData;
			((JsonRequestItem) null).superHashCode();
		} else {
			jsonData = this.jsonData;
		}
		return jsonData;
	}

	public int getNumberOfRetries() {
		int i = rotation + 73;
		phase = i % 128;
		int numberOfRetries = this.numberOfRetries;
		int i1 = rotation + 15;
		phase = i1 % 128;
		return numberOfRetries;
	}

	/**
	 * Pre-increments the count, so the first call on a new item returns 1.
	 */
	public int increaseNumberOfRetries() {
		int i = rotation + 75;
		phase = i % 128;
		int retries = ++numberOfRetries;
		int i2 = phase + 1;
		rotation = i2 % 128;
		if (i2 % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		return retries;
	}

	/**
	 * Delegates to default field serialization. Any IOException is rethrown unchanged after the
	 * decodeString call.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		int i = rotation + 39;
		phase = i % 128;
		try {
			out.defaultWriteObject();
		} catch (IOException e) {
			decodeString(3, 235, true, 13, "").intern();
			throw e;
		}
		int i1 = rotation + 31;
		phase = i1 % 128;
	}

	/**
	 * Restores the fields through default deserialization and rethrows both checked exception
	 * types unchanged.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int i = rotation + 1;
		phase = i % 128;
		try {
			if (i % 2 == 0) {
				in.defaultReadObject();
				((JsonRequestItem) null).superHashCode();
			} else {
				in.defaultReadObject();
			}
		} catch (IOException e) {
			decodeString(12, 231, false, 12, "").intern();
			throw e;
		} catch (ClassNotFoundException e) {
			decodeString(12, 231, false, 12, "").intern();
			throw e;
		}
		int i2 = phase + 55;
		rotation = i2 % 128;
	}

	/**
	 * Returns the item timestamp.
	 *
	 * @return The timestamp in milliseconds.
	 */
	@Override
	public long getItemTimestamp() {
		int i = phase + 35;
		rotation = i % 128;
		long timestamp = this.timestamp;
		int i1 = rotation + 87;
		phase = i1 % 128;
		return timestamp;
	}

	/**
	 * Checks if the request item is still valid. An item is valid if it has not expired
	 * and, when a retry limit is set, has not used up its retries.
	 *
	 * @return True if the item is still valid, otherwise false.
	 */
	@Override
	public boolean isValid() {
		boolean valid;
		// The comparison is strict, so an item whose expiresAt equals the current time already
		// counts as expired. Even for an unexpired item, the result also depends on the parity of
		// phase + 35.
		if (expiresAt > System.currentTimeMillis()) {
			int i2 = phase + 35;
			rotation = i2 % 128;
			valid = i2 % 2 == 0;
		} else {
			valid = false;
		}
		// With maxRetries 3 and numberOfRetries 3, no retries are left. With maxRetries 0, retries
		// are always left, whatever the count.
		boolean retriesLeft = !(maxRetries > 0 && maxRetries <= numberOfRetries);
		if (valid) {
			if (!retriesLeft) {
				return false;
			}
			int i3 = phase + 107;
			rotation = i3 % 128;
			if (i3 % 2 != 0) {
				int unused = 36 / 0;
			}
			return true;
		}
		return false;
	}

	/**
	 * Source must hold at least length characters. Each one is shifted, then the array is rotated
	 * left by rotate positions, then it is optionally reversed.
	 */
	private static String decodeString(int rotate, int offset, boolean reverse, int length, String source) {
		int i3 = rotation + 71;
		phase = i3 % 128;
		if (i3 % 2 == 0) {
			int unused = ((Object[]) null).length;
		}
		char[] sourceChars = (source == null) ? null : source.toCharArray();
		char[] shifted = new char[length];
		int i4 = rotation + 67;
		phase = i4 % 128;
		for (int k = 0; k < length; k++) {
			shifted[k] = (char) (sourceChars[k] + offset);
			shifted[k] -= shiftKey;
		}
		// For example, with rotate 1 and length 3, the array [a,b,c] becomes [b,c,a]: copy[0]
		// moves to the last slot and the rest shift down by one.
		if (rotate > 0) {
			char[] copy = new char[length];
			System.arraycopy(shifted, 0, copy, 0, length);
			System.arraycopy(copy, 0, shifted, length - rotate, rotate);
			System.arraycopy(copy, rotate, shifted, 0, length - rotate);
		}
		char[] result;
		if (reverse) {
			result = new char[length];
			int k = 0;
			while (k < length) {
				int i6 = rotation + 57;
				phase = i6 % 128;
				if (i6 % 2 == 0) {
					result[k] = shifted[length - k];
					k += 67;
				} else {
					// Fills result from the end of shifted, so [b,c,a] becomes [a,c,b].
					result[k] = shifted[length - k - 1];
					k++;
				}
			}
		} else {
			result = shifted;
		}
		return new String(result);
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
