/*
 * Batches EventSource items in memory and merges them into a list held by an IPersistence store.
 * addItem queues each item and arms a 30-second timed flush when none is armed; at 100 queued
 * items it restarts that timer and merges at once. The timed task runs on a single-thread
 * executor, calls flushAll and then re-arms itself, so the public methods are synchronized on the
 * instance they share with that thread. After each merge the queue is cut back to its last item,
 * which then starts the next batch.
 */
package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class PersistenceScheduler {

	final ILogger logger = new TagLogger(getClass().getSimpleName());

	/**
	 * Static counters shared by every instance, each kept in 0..127 by the % 128 steps; their
	 * parity picks between switch branches throughout the class.
	 */
	static int opCounter = 0;
	static int opCounterNext = 1;
	private static long decodeKey = -417381090138855432L;
	private static char[] encodedChars = {	};
	/**
	 * One thread, so timed flushes never overlap one another.
	 */
	private final ScheduledThreadPoolExecutor executor =
			new ScheduledThreadPoolExecutor(1);
	/**
	 * Items not yet merged, in arrival order; after a merge it holds only the last merged item.
	 */
	private final List<EventSource> pendingItems = new ArrayList<>();
	private IPersistence<ItemMapList> persistence;
	/**
	 * Futures of armed flush tasks; scheduleFlush cancels any before adding a new one.
	 */
	private final List<ScheduledFuture> scheduledTasks = new ArrayList<>();


	PersistenceScheduler(IPersistence<ItemMapList> persistence) {
		this.persistence = persistence;
	}

	/**
	 * Queues an item, arms a timer if none is armed, and merges the whole queue once it reaches
	 * 100 entries.
	 */
	synchronized final void addItem(EventSource item) {
		EventSource last = null;
		decodeString(
			'\ue290',
			0,
			26)
			.intern();
		pendingItems.add(item);
		switch (scheduledTasks.size() == 0 ? 19 : 74) {
			case 74:
				break;

			case 19:
				int tick = opCounter + 115;
				opCounterNext = tick % 128;
				if (tick % 2 == 0) {
					scheduleFlush();
					int unused = ((Object[]) null).length;
				}
				else {
					scheduleFlush();
				}

		}
		// Because the queue keeps one item after each merge, 99 new items after a forced merge
		// bring it back to 100.
		if (pendingItems.size() >= 100) {
			// Rearming here pushes the next timed flush back a full 30 seconds from this forced
			// merge.
			scheduleFlush();
			ArrayList<EventSource> toSave = new ArrayList<>(pendingItems);
			// Case 57 has no break and falls into case 32, so the merge runs in both cases; with
			// 100 or more items last is the final queued item.
			switch (pendingItems.size() > 0 ? 57 : 32) {
				case 57:
					int tick = opCounterNext + 61;
					opCounter = tick % 128;
					if (tick % 2 == 0) {
					}
					last = pendingItems.get(pendingItems.size() - 1);
					int nextTick = opCounter + 95;
					opCounterNext = nextTick % 128;
					if (nextTick % 2 == 0) {
					}

				case 32:
					mergeAndSave(toSave, last);
					resetTo(last);
			}
		}
	}

	/**
	 * Merges everything queued, if anything is, and keeps the last item; it does nothing with an
	 * empty queue.
	 */
	synchronized final void flushAll() {
		int tick = opCounter + 63;
		opCounterNext = tick % 128;
		if (tick % 2 == 0) {
		}
		decodeString(
			'\ue1b9',
			26,
			14)
			.intern();
		if (pendingItems.size() > 0) {
			decodeString(
				'\0',
				40,
				46)
				.intern();
			pendingItems.size();
			ArrayList<EventSource> toSave = new ArrayList<>(pendingItems);
			EventSource last = pendingItems.get(pendingItems.size() - 1);
			mergeAndSave(toSave, last);
			resetTo(last);


		}
		int nextTick = opCounterNext + 115;
		opCounter = nextTick % 128;
		switch (nextTick % 2 != 0 ? 1 : 0) {
			case 0:
				break;

			default:
				((PersistenceScheduler) null).hashCode();
		}
	}

	/**
	 * With a null last the queue is left as it is; otherwise it becomes a one-item list holding
	 * last.
	 */
	private void resetTo(EventSource last) {
		decodeString(
			'\0',
			86,
			12)
			.intern();
		switch (last != null ? 21 : 78) {
			case 78:
				break;

			case 21:
				int tick = opCounter + 83;
				opCounterNext = tick % 128;
				switch (tick % 2 == 0 ? 47 : 70) {
					case 70:
						pendingItems.clear();
						pendingItems.add(last);
						break;

					case 47:
						pendingItems.clear();
						pendingItems.add(last);
						((PersistenceScheduler) null).hashCode();
				}
		}
		int nextTick = opCounterNext + 123;
		opCounter = nextTick % 128;
		if (nextTick % 2 != 0) {
		}
	}

	/**
	 * Reads the stored list, adds each item it does not already contain, and saves it; errors are
	 * reported, not rethrown, so callers still reset the queue.
	 */
	private void mergeAndSave(List<EventSource> toSave, EventSource last) {
		ItemMapList data = null;
		int fallbackCase = 1;
		int tick = opCounter + 13;
		opCounterNext = tick % 128;
		if (tick % 2 == 0) {
			decodeString(
				'\0',
				98,
				27)
				.intern();
			int unused = 49 / 0;
			// With no store the batch is dropped: the method returns and the caller's resetTo
			// still clears the queue.
			switch (persistence != null ? 99 : 6) {
				case 6:
					decodeString(
						'\uc668',
						565,
						20)
						.intern();
					return;

				default:
					break;
			}
		}
		else {
			decodeString(
				'\0',
				98,
				27)
				.intern();
			switch (persistence != null ? 0 : 1) {
				case 0:
					break;

				default:
					decodeString(
						'\uc668',
						565,
						20)
						.intern();
					return;
			}
		}
		tick = opCounter + 123;
		opCounterNext = tick % 128;
		int parity = tick % 2;
		try {
			if (parity == 0) {
				data = persistence.read();
				((PersistenceScheduler) null).hashCode();
			}
			else {
				data = persistence.read();
			}
		}
		catch (FileNotFoundException e) {
		}
		catch (Throwable ex) {
			decodeString(
				'\u229d',
				125,
				60)
				.intern();
			// Any other read failure is reported, the stored copy is deleted, and merging goes on
			// from a new list.
			CaughtExceptionManager.handleException(ex);
			try {
				persistence.delete();
			}
			catch (FileNotFoundException e) {
				decodeString(
					'\u5a0e',
					185,
					70)
					.intern();
				CaughtExceptionManager.handleException(e);
			}
		}
		// Null here means the store file was absent or could not be read.
		if (data == null) {
			decodeString(
				'\0',
				255,
				22)
				.intern();
			data = new ItemMapList();
		}
		decodeString(
			'\0',
			277,
			33)
			.intern();
		toSave.size();
		decodeString(
			'\0',
			310,
			6)
			.intern();

		// The carried-over last item is usually already stored, so the contains check keeps it
		// from being added twice.
		for (EventSource source : toSave) {
			if (!data.contains(source)) {
				decodeString(
					'\u52aa',
					316,
					52)
					.intern();
				source.getAttributes().get(decodeString(
					'\0',
					368,
					2)
					.intern());
				data.add(source);
			}

		}
		// An empty list is never saved; a single entry only when no last item was given.
		sizeCheck:
		switch (data.size() <= 1 ? 1 : 0) {
			case 0:
				break;
			default:
				switch (data.size() == 1 ? 0 : fallbackCase) {
					case 0:
						int nextTick = opCounter + 95;
						opCounterNext = nextTick % 128;
						if (nextTick % 2 == 0) {
							int unused = 77 / 0;
							if (last == null) {
								break sizeCheck;
							}
							break;
						}
						switch (last == null ? 16 : 71) {
							case 71:
								decodeString(
									'\0',
									489,
									57)
									.intern();
								return;

							default:
								break sizeCheck;
						}

					default:
						break;
				}
				decodeString(
					'\0',
					489,
					57)
					.intern();
				return;
		}
		// Reached for two or more entries, or for one entry when last is null.
		try {
			decodeString(
				'\uda54',
				370,
				68)
				.intern();
			persistence.save(data);
		}
		catch (SerializeException e) {
			decodeString(
				'\0',
				438,
				51)
				.intern();
			// A failed save is only reported; the caller drops the batch from the queue anyway.
			CaughtExceptionManager.handleException(e);
		}
		catch (IOException ioe) {
			decodeString(
				'\0',
				438,
				51)
				.intern();
			CaughtExceptionManager.handleException(ioe);
		}
	}

	/**
	 * Replaces any armed task with one that fires in 30 seconds.
	 */
	synchronized final void scheduleFlush() {
		int tick = opCounterNext + 103;
		opCounter = tick % 128;
		if (tick % 2 != 0) {
		}
		decodeString(
			'\0',
			585,
			30)
			.intern();
		switch (scheduledTasks.size() > 0 ? 35 : 78) {
			case 78:
				break;

			case 35:
				cancelScheduled();
		}

		// The task flushes and then re-arms itself for another 30 seconds.
		scheduledTasks.add(executor.schedule(
				new Runnable() {
					private static int opCounter = 0;
					private static int opCounterNext = 1;
					private static long decodeKey = 4255214832231232751L;

					@Override
					public final void run() {
						int tick = opCounterNext + 113;
						opCounter = tick % 128;
						int parity = tick % 2;

						// A throw from flushAll skips the scheduleFlush call, so no further timed
						// flush is armed until something else calls scheduleFlush.
						try {

							switch (parity != 0 ? 0 : 1) {
								case 1:
									decodeString("")
										.intern();
									flushAll();
									scheduleFlush();
									break;

								default:
									decodeString("")
										.intern();
									flushAll();
									scheduleFlush();
									int unused = 87 / 0;
									break;
							}
						}
						catch (Throwable ex) {
							CaughtExceptionManager.handleException(ex);
						}
					}

					// Decodes with StringCipher, rewrites each char from index 4 on using one of
					// the first four chars and decodeKey, and returns only the chars from index 4.
					private static String decodeString(String s) {
						int tick = opCounterNext + 75;
						opCounter = tick % 128;
						if (tick % 2 != 0) {
						}
						char[] data = s != null ? s.toCharArray() : null;
						char[] result = com.codec.cipher.StringCipher.decode(decodeKey, data);
						int index = 4;
						while (true) {
							switch (index < result.length ? 0 : 1) {
								case 1:
									return new String(
										result,
										4,
										result.length - 4);
								default:
									int step = opCounter + 67;
									opCounterNext = step % 128;
									if (step % 2 == 0) {
										result[index] = (char)(int)((result[index] ^ result[(index >> 4)]) / (index >> 2 | decodeKey));
										index += 84;
									}
									else {
										result[index] = (char) (int) (result[index] ^ result[index % 4] ^ ((((long) (index - 4)) * decodeKey)));
										index++;
									}
									int nextStep = opCounter + 47;
									opCounterNext = nextStep % 128;
									switch (nextStep % 2 == 0 ? 1 : 0) {
										case 0:
											continue;

										default:
											((Runnable) null).hashCode();
											continue;
									}
							}
						}
					}
				},
				30,
				TimeUnit.SECONDS));
		int nextTick = opCounterNext + 43;
		opCounter = nextTick % 128;
		if (nextTick % 2 != 0) {
		}
	}

	/**
	 * cancel(false) leaves a task that is already running to finish; scheduleFlush relies on this
	 * when the running task re-arms itself.
	 */
	synchronized final void cancelScheduled() {
		Iterator<ScheduledFuture> it = scheduledTasks.iterator();
		int tick = opCounter + 55;
		opCounterNext = tick % 128;
		switch (tick % 2 == 0 ? 69 : 40) {
			case 40:
				break;

			default:
				((PersistenceScheduler) null).hashCode();
				break;
		}
		while (it.hasNext()) {
			int step = opCounter + 51;
			opCounterNext = step % 128;
			switch (step % 2 == 0 ? 1 : 0) {
				case 1:
					it.next().cancel(false);
					continue;

				default:
					it.next().cancel(false);
					continue;
			}
		}
		scheduledTasks.clear();
	}

	/**
	 * Builds a string of size chars from encodedChars starting at offset, mixing each with key,
	 * its position and decodeKey.
	 */
	private static String decodeString( char key, int offset, int size) {
		int tick = opCounter + 119;
		opCounterNext = tick % 128;
		char[] chars;
		switch (tick % 2 == 0 ? 43 : 66) {
			case 43:
				chars = new char[size];
				break;

			default:
				chars = new char[size];
				break;

		}
		for (int i = 0; i < size; ) {
			int step = opCounter + 79;
			opCounterNext = step % 128;
			switch (step % 2 == 0 ? 1 : 0) {
				case 1:
					chars[i] = (char)(int)(encodedChars[offset / i] + ((i | decodeKey)) - key);
					i += 109;
					continue;
				case 0:
					chars[i] = (char)(int)(encodedChars[offset + i] ^ ((i * decodeKey) ^ key));
					i++;
			}
		}
		return new String(chars);
	}
}
