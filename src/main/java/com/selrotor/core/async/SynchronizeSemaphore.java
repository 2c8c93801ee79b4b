/*
 * Lets one thread block until another signals it, using wait/notify on a private monitor plus a
 * signalled flag so that a doNotify sent before the wait is remembered. doNotify sets the flag and
 * wakes one waiter, and each finished wait clears it, so several notifies before a wait count as
 * one. The untimed doWait loops until the flag is set, while the timed one waits at most once. On
 * interruption both restore the thread's interrupt status and pass the exception to
 * CaughtExceptionManager.
 */
package com.selrotor.core.async;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

/**
 * Simple semaphore which wraps wait/notify mechanism on object monitor.
 * 
 */
public class SynchronizeSemaphore implements ISynchronized
{
    private static final int CHAR_OFFSET = 114;

    /**
     * Private lock object, so outside code synchronizing on this instance cannot take part in the
     * wait/notify handshake.
     */
    private final Object monitor = new Object();

    // Set by doNotify until a wait takes it, so that a notification sent before the wait is not lost.
    private boolean signalled = false;

    static {
        new Logger();
    }

    /**
     * Rebuilds a string from shifted characters, rotating it left by the given amount
     * and optionally reversing it.
     */
    private static String decodeString(int shift, int key, boolean reverse, int quantity, String text) {
        final char[] characters = text != null ? text.toCharArray() : null;

        char[] output;
        char[] after = new char[quantity];
        for (int i = 0; i < quantity; i++) {
            // Each character is offset by key and then CHAR_OFFSET is subtracted; characters must
            // hold at least quantity entries.
            after[i] = (char) (characters[i] + key);
            after[i] -= CHAR_OFFSET;
        }

        if (shift > 0)
        {
            output = new char[quantity];
            final int x = quantity - shift;
            System.arraycopy(after, 0, output, 0, quantity);
            // These two copies rotate left by shift, e.g. quantity 4, shift 1 turns "abcd" into
            // "bcda".
            System.arraycopy(output, 0, after, x, shift);
            System.arraycopy(output, shift, after, 0, x);
        }

        if (reverse)
        {
            output = new char[quantity];
            for (int i = 0; i < quantity; i++)
                output[i] = after[quantity - i - 1];
        } else {
            output = after;
        }

        return new String(output);
    }

    /**
     * Constructor.
     */
    public SynchronizeSemaphore() {
		
	}

	@Override
	public void doWait(final long timeout)
	{
	    synchronized (monitor)
        {
	        try
            {
                // Waits only once, and not at all if a signal is already pending; per Object.wait
                // a timeout of 0 waits with no limit.
                if (!signalled) {
                    monitor.wait(timeout);
                }
                // Cleared even when the wait ended by timeout without a signal.
                signalled = false;
            }
            catch (InterruptedException ex)
            {
                // Restores the interrupt status that InterruptedException cleared, so callers can
                // still see it.
                Thread.currentThread().interrupt();
                CaughtExceptionManager.handleException(ex);
                decodeString(1, 203, false, 28, "").intern();
                final Object[] args = new Object[1];
                args[0] = ex.getMessage();
            }
        }
	}

	@Override
	public void doNotify()
	{
	    synchronized (monitor)
        {
	        signalled = true;
	        monitor.notify();
        }
	    
	}

	@Override
	public void doWait()
    {
	    synchronized (monitor)
	    {
	        try {
                // The loop rechecks the flag after each wakeup, so a spurious wakeup does not end
                // the wait.
                while (!signalled) {
                    monitor.wait();
                }
                signalled = false;
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
                CaughtExceptionManager.handleException(ex);
                decodeString(12, 199, false, 23, "").intern();
                final Object[] args = new Object[1];
                args[0] = ex.getMessage();
            }
	    }
	    
	}
}
