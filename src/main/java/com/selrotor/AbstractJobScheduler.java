/*
 * Base for job schedulers whose subclasses supply job entries through loadJobs, which scheduleJob
 * registers with JobScheduleHelper once canBeScheduled approves. Approval needs a flag from
 * JobPreferences plus supportedByOs and hasPermission, which subclasses may override. Every entry
 * gets a periodic job, and enabled entries also get a windowed one. The two static ints are
 * rewritten by most methods, so supportedByOs depends on the calls made before it across all
 * instances.
 */
package com.selrotor;

import android.content.Context;

import com.selrotor.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

abstract class AbstractJobScheduler implements IJobBuilder {

    final class JobEntry {
        String jobName;
        long period;
        boolean enabled;

        private AbstractJobScheduler owner;

        JobEntry(long period, String jobName) {
            owner = AbstractJobScheduler.this;
            this.period = period;
            this.jobName = jobName;
            // Entries start enabled, so each one gets both registrations unless a subclass clears
            // the flag.
            enabled = true;
        }
    }

    // State for the opaque branch predicates spread through this class
    private static int opaqueCounter = 0;
    private static int opaqueState = 1;
    private static long keyMask = -4697752306585345095L;
    private final String name;
    private final Context context;

    final Context getContext() {
        int i = opaqueState + 121;
        opaqueCounter = i % 128;
        if (i % 2 != 0) {}
        Context context = this.context;
        int i1 = opaqueCounter + 1;
        opaqueState = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return context;
    }

    /**
     * The name appears only in argument arrays built when scheduling is refused; the context goes
     * to every registration.
     */
    AbstractJobScheduler(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    @Override // IJobBuilder
    public boolean supportedByOs() {
        // Returns false only when opaqueState plus 101 is odd; after class loading opaqueState is
        // 9, so the first call sees 110, returns true and sets opaqueCounter to 110.
        boolean z = true;
        int i = opaqueState + 101;
        opaqueCounter = i % 128;
        if (i % 2 != 0) {
            z = false;
        }
        return z;
    }

    @Override // IJobBuilder
    public boolean hasPermission() {
        int i = opaqueState + 121;
        opaqueCounter = i % 128;
        int i1 = opaqueState + 21;
        opaqueCounter = i1 % 128;
        if (i1 % 2 != 0) {}
        // This base version always grants permission; the counter updates above never change the
        // result.
        return true;
    }

    @Override // IJobBuilder
    public boolean canBeScheduled(JobPreferences preferences) {
        boolean z = false;
        int i = opaqueCounter + 81;
        opaqueState = i % 128;
        if (i % 2 == 0) {}
        // Nothing can be scheduled unless the preference flag under the decoded key is true.
        if (preferences.getFlag(decrypt(0, "", "", '\0', "").intern()).booleanValue()) {
            checks: {
                // Both checks must pass; a false from either leaves z false and reaches the final
                // return.
                if (supportedByOs()) {
                    int i1 = opaqueState + 107;
                    opaqueCounter = i1 % 128;
                    if (i1 % 2 == 0) {
                        if (!hasPermission()) {
                            break checks;
                        }
                        z = true;
                        return z;
                    }
                    boolean hasPermission = hasPermission();
                    ((AbstractJobScheduler) null).superHashCode();
                    if (hasPermission) {
                        z = true;
                        return z;
                    }
                }
            }
            decrypt(0, "", "", '\u6b81', "").intern();
            Object[] logArgs = {name, supportedByOs(), hasPermission()};
            int i1 = opaqueCounter + 61;
            opaqueState = i1 % 128;
            if (i1 % 2 == 0) {}
        } else {
            decrypt(0, "", "", '\u229e', "").intern();
            (new Object[1])[0] = name;
        }
        return z;
    }

    @Override // IJobBuilder
    public boolean scheduleJob(JobPreferences preferences) throws UnsupportedEncodingException {
        // When refused, no jobs are loaded and false is returned.
        if (canBeScheduled(preferences)) {
            int i = opaqueState + 63;
            opaqueCounter = i % 128;
            Iterator<JobEntry> it;
            if (i % 2 != 0) {
                it = loadJobs(preferences).iterator();
                int i1 = 18 / 0;
            } else {
                it = loadJobs(preferences).iterator();
            }
            // An empty list from loadJobs still makes the method return true.
            while (it.hasNext()) {
                int i1 = opaqueCounter + 51;
                opaqueState = i1 % 128;
                if (i1 % 2 == 0) {}
                JobEntry next = it.next();
                // Every entry gets a periodic job, registered through scheduleWithBoot with this
                // scheduler's context.
                JobScheduleHelper.scheduleWithBoot(JobScheduleHelper.buildPeriodic(next.jobName, next.period), context);
                // Enabled entries also get a windowed job with the same name and period, so they
                // end up registered twice.
                if (next.enabled) {
                    int i2 = opaqueCounter + 31;
                    opaqueState = i2 % 128;
                    if (i2 % 2 == 0) {}
                    JobScheduleHelper.scheduleWithBoot(JobScheduleHelper.buildWindowedDefault(next.jobName, next.period), context);
                }
            }
            return true;
        }
        return false;
    }

    // Decodes an obfuscated string literal
    private static String decrypt(int shift, String key, String seed, char salt, String data) {
        Object dataChars;
        if (data != null) {
            int i1 = opaqueCounter + 53;
            opaqueState = i1 % 128;
            if (i1 % 2 == 0) {
                dataChars = data.toCharArray();
                ((AbstractJobScheduler) null).superHashCode();
            } else {
                dataChars = data.toCharArray();
            }
        } else {
            dataChars = data;
        }
        char[] charArray = (char[]) dataChars;
        Object seedChars;
        if (seed != null) {
            int i1 = opaqueState + 85;
            opaqueCounter = i1 % 128;
            if (i1 % 2 != 0) {}
            seedChars = seed.toCharArray();
        } else {
            seedChars = seed;
        }
        char[] charArray2 = (char[]) seedChars;
        Object keyChars;
        if (key != null) {
            int i1 = opaqueCounter + 17;
            opaqueState = i1 % 128;
            if (i1 % 2 == 0) {
                keyChars = key.toCharArray();
                int i2 = 91 / 0;
            } else {
                keyChars = key.toCharArray();
            }
        } else {
            keyChars = key;
        }
        char[] charArray4 = (char[]) ((char[]) keyChars).clone();
        char[] charArray5 = (char[]) charArray2.clone();
        // The salt goes into key char 0 and the shift into seed char 2, so the seed needs at least
        // three chars.
        charArray4[0] ^= salt;
        charArray5[2] += (char) shift;
        int length = charArray.length;
        char[] cArr = new char[length];
        int i2 = 0;
        while (i2 < length) {
            com.crypt.cipher.KeyStream.advance(charArray4, charArray5, i2);
            // Output char i is input char i XOR key char (i + 3) % 4 XOR keyMask, so position 0
            // reads key index 3 and the key needs four chars.
            cArr[i2] = (char) (int) (charArray[i2] ^ charArray4[(i2 + 3) % 4] ^ keyMask);
            i2++;
        }
        return new String(cArr);
    }

    /**
     * Called only after canBeScheduled passes; its UnsupportedEncodingException propagates out of
     * scheduleJob.
     */
    abstract List<JobEntry> loadJobs(JobPreferences preferences) throws UnsupportedEncodingException;

    /**
     * super here is Object, so this is the identity-based hash regardless of any hashCode
     * override.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    static {
        // Class loading builds a Logger and moves opaqueState from 1 to 9, the value the first
        // supportedByOs call reads.
        new Logger();
        int i = opaqueCounter + 9;
        opaqueState = i % 128;
        if (i % 2 == 0) {}
    }
}
