package com.selrotor;

import android.content.Context;
import android.os.Build;

import com.selrotor.com.evernote.android.job.JobRequest;
import com.selrotor.com.evernote.android.job.util.JobUtil;
import com.selrotor.com.evernote.android.job.util.support.PersistableBundleCompat;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.ICert;
import com.selrotor.core.security.SecureUtility;
import com.selrotor.core.storage.ISharedPreferences;
import com.selrotor.core.storage.SecuredFilePersistence;
import com.selrotor.core.storage.SecuredPreferences;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

class JobScheduleHelper implements SecureNetworkManager.NetworkErrorHandler {

    private static String flavorName;
    private static IConfigurationConstants configuration;
    static final String tagBase;
    static final String tagPeriodic;
    static final String tagBoot;
    static final String tagInterval;
    static final String tagNetwork;
    static final String tagSixth;
    static final String tagSeventh;
    static final String tagEighth;
    static final String tagNinth;
    static final String tagTenth;
    static final String tagEleventh;
    static final String tagTwelfth;
    static final String tagThirteenth;
    static final String tagFourteenth;
    static final String tagFifteenth;
    static final String tagSixteenth;
    static final String tagSeventeenth;
    static final String tagEighteenth;
    static final String tagNineteenth;
    static final String tagTwentieth;
    static final String tagTwentyFirst;
    static final String tagTwentySecond;

    // Control-flow counters; several branches below depend on their parity.
    private static int flowStateA = 0;
    private static int flowStateB = 1;
    private static long decodeKey = 8939305082166025456L;
    private static char[] decodeTable = new char[] {};

    static {
        String s = decodeString(447, '\u0000', 1).intern();
        new Logger();
        flavorName = getFlavorName();
        tagBase = flavorName + s + decodeString(448, '\ub28c', 18).intern();
        tagPeriodic = flavorName + s + decodeString(466, '\u0000', 18).intern();
        tagBoot = flavorName + s + decodeString(484, '\u8f9c', 20).intern();
        tagInterval = flavorName + s + decodeString(504, '\u4427', 14).intern();
        tagNetwork = flavorName + s + decodeString(518, '\u317b', 25).intern();
        tagSixth = flavorName + s + decodeString(543, '\u3153', 23).intern();
        tagSeventh = flavorName + s + decodeString(566, '\u8def', 16).intern();
        tagEighth = flavorName + s + decodeString(582, '\u7a8e', 24).intern();
        tagNinth = flavorName + s + decodeString(606, '\u0000', 20).intern();
        tagTenth = flavorName + s + decodeString(626, '\uccd2', 12).intern();
        tagEleventh = flavorName + s + decodeString(638, '\u0000', 16).intern();
        tagTwelfth = flavorName + s + decodeString(654, '\u646e', 16).intern();
        tagThirteenth = flavorName + s + decodeString(670, '\uf09a', 16).intern();
        tagFourteenth = flavorName + s + decodeString(686, '\u4c14', 16).intern();
        tagFifteenth = flavorName + s + decodeString(702, '\u1f05', 16).intern();
        tagSixteenth = flavorName + s + decodeString(718, '\uc0ed', 12).intern();
        tagSeventeenth = flavorName + s + decodeString(730, '\u3659', 12).intern();
        tagEighteenth = flavorName + s + decodeString(742, '\u0000', 12).intern();
        tagNineteenth = flavorName + s + decodeString(754, '\u0000', 20).intern();
        tagTwentieth = flavorName + s + decodeString(774, '\u0000', 16).intern();
        decodeString(790, '\u0000', 20).intern();
        decodeString(810, '\u0000', 17).intern();
        tagTwentyFirst = flavorName + s + decodeString(827, '\u1426', 20).intern();
        tagTwentySecond = flavorName + s + decodeString(847, '\ub8e5', 19).intern();
        flowStateB = (flowStateA + 83) % 128;
        if ((flowStateA + 83) % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    static String getFlavorName() {
        flowStateB = (flowStateA + 19) % 128;
        final String[] parts = JobScheduleHelper.class.getPackage().getName()
                .split(decodeString(0, '\u0000', 2).intern());
        if ((flowStateA + 19) % 2 == 0) {
            ((Object) null).hashCode();
        }
        if (parts.length >= 0) {
            return parts[1];
        }
        String fallback = decodeString(2, '\u2ca0', 7).intern();
        flowStateB = (flowStateA + 113) % 128;
        return fallback;
    }

    static String migrateAndGetDataPath(final Context context) {
        final String parent = context.getFilesDir().getAbsolutePath();

        final String separator = decodeString(9, '\u1395', 1).intern();
        if (new File(parent + separator + flavorName).exists()) {
            return parent + decodeString(9, '\u1395', 1).intern() + flavorName;
        }

        // Move the files of the old location into the flavor directory
        final File oldDb = new File(parent + decodeString(10, '\u6629', 33).intern());
        if (oldDb.exists()) {
            final File newDb =
                    new File(parent + separator + getFlavorName() + decodeString(10, '\u6629', 33).intern());

            if (!newDb.exists()) {
                flowStateA = (flowStateB + 57) % 128;
                if ((flowStateB + 57) % 2 != 0) {

                }
                newDb.mkdirs();
            }

            final File[] files = oldDb.listFiles();
            flowStateA = (flowStateB + 9) % 128;
            if ((flowStateB + 9) % 2 != 0) {
                ((Object) null).hashCode();
            }
            for (final File file : files) {
                final String newPath = newDb.getPath() + separator + file.getName();
                file.renameTo(new File (newPath));
            }
            oldDb.delete();
            flowStateB = (flowStateA + 99) % 128;
            if ((flowStateA + 99) % 2 == 0) {
                ((Object) null).hashCode();
            }
        }

        final String[] directories = {
                decodeString(43, '\u738d', 6).intern(), decodeString(49, '\u0ce1', 8).intern(),
                decodeString(57, '\u3d32', 8).intern(), decodeString(57, '\u3d32', 8).intern(),
                decodeString(65, '\u0000', 8).intern(), decodeString(73, '\ue12e', 8).intern(),
                decodeString(81, '\u0000', 8).intern(), decodeString(89, '\u5b45', 8).intern(),
                decodeString(97, '\u0000', 8).intern(),
                decodeString(105, '\ua366', 11).intern(), decodeString(116, '\u0000', 8).intern(),
                decodeString(124, '\u0000', 8).intern()
        };

        for (final String directory : directories) {
            final String databasePath = String.format(decodeString(132, '\u0000', 5).intern(), parent,
                                                      directory);
            final File oldDbFile = new File(databasePath);
            if (oldDbFile.exists()) {
                oldDbFile.renameTo(new File(parent + separator + getFlavorName() + separator + oldDbFile.getName()));
                oldDbFile.delete();
            }
        }

        return parent + decodeString(9, '\u1395', 1).intern() + flavorName;
    }

    static ISharedPreferences getSecurePreferences(final Context context) {
        try {
            flowStateB = (flowStateA + 45) % 128;
            if ((flowStateA + 45) % 2 == 0) {
                Object hashCodeCheck = null;
                hashCodeCheck.hashCode();
            }
            flowStateB = (flowStateA + 27) % 128;
            if ((flowStateA + 27) % 2 == 0) {

            }

            String path;
            try {
                Class<?> containerClass = Class.forName(decodeString(137, '\u91d2', 23).intern());
                Method pathMethod = containerClass
                        .getMethod(decodeString(160, '\u9866', 14).intern());
                path = (String) pathMethod.invoke(context);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            final String s1 = context.getFilesDir().getAbsolutePath().split(path)[0] + path;

            File legacyPrefsOld = new File(s1 + decodeString(174, '\ub634', 14)
                    .intern() + flavorName + decodeString(188, '\u0000', 4).intern());

            if (!legacyPrefsOld.exists()) {
                File legacyPrefsNew = new File(s1 + decodeString(174, '\ub634', 14)
                        .intern() + decodeString(192, '\u0000', 23).intern() + decodeString(188, '\u0000', 4).intern());
                if (legacyPrefsNew.exists()) {
                    decodeString(215, '\u0000', 81).intern();
                    legacyPrefsNew.renameTo(legacyPrefsOld);
                }
            }

            SecureUtility secureUtility =
                    new SecureUtility(decodeString(296, '\ue34f', 23).intern());
            return new SecuredPreferences(context, flavorName, secureUtility, true);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }


    static void ensureJobManager(final Context context) {
        flowStateB = (flowStateA + 15) % 128;
        if ((flowStateA + 15) % 2 == 0) {

        }
        if (!ErrorReporter.getInstance(context).isStarted()) {
            flowStateB = (flowStateA + 3) % 128;
            decodeString(319, '\u0000', 47).intern();
            try {
                configureJobManager(context, getSecurePreferences(context));
                return;
            } catch (Throwable ignored) {
                // Setup failures are ignored here
            }
        }
        flowStateA = (flowStateB + 85) % 128;
        if ((flowStateB + 85) % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    static void configureJobManager(final Context context,
                                    final ISharedPreferences preferences) {
        flowStateB = (flowStateA + 105) % 128;
        if ((flowStateA + 105) % 2 == 0) {

        }
        if (!ErrorReporter.getInstance(context).isStarted()) {
            flowStateA = (flowStateB + 51) % 128;
            try {
                if ((flowStateB + 51) % 2 != 0) {
                    final ConfigManager configManager = createJobStore(context);
                    ErrorReporter.getInstance(context).applyConfig(configManager.getConfig());
                    ErrorReporter.getInstance(context).setPreferences(preferences);
                    ((Object) null).hashCode();
                    ErrorReporter.getInstance(context)
                            .initialize(configuration != null ?
                                        configuration : (configuration = new PreferenceConfig(context)));
                } else {
                    final ConfigManager configManager = createJobStore(context);
                    ErrorReporter.getInstance(context).applyConfig(configManager.getConfig());
                    ErrorReporter.getInstance(context).setPreferences(preferences);
                    ErrorReporter.getInstance(context)
                            .initialize(configuration != null ?
                                        configuration : (configuration = new PreferenceConfig(context)));
                }
            } catch (Throwable ignored) {
                // Setup failures are ignored here
            }
        }
    }

    static IConfigurationConstants getConfiguration(final Context context) {
        flowStateA = (flowStateB + 57) % 128;
        if ((flowStateB + 57) % 2 != 0) {
            ((Object) null).hashCode();
        }
        if (configuration == null) {
            configuration = new PreferenceConfig(context);
            flowStateA = (flowStateB + 23) % 128;
            if ((flowStateB + 23) % 2 != 0) {
                ((Object) null).hashCode();
            }
        }

        return configuration;
    }

    static ConfigManager createJobStore(final Context context)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (configuration == null) {
            configuration = new PreferenceConfig(context);
            flowStateB = (flowStateA + 49) % 128;
            if ((flowStateA + 49) % 2 == 0) {
                ((Object) null).hashCode();
            }
        }

        final String storePath = migrateAndGetDataPath(context) + decodeString(366, '\u0000', 7).intern();
        final SecuredFilePersistence<ConfigSection> persistence =
                new SecuredFilePersistence<>(storePath, decodeString(373, '\u6a9c', 13).intern());
        final String metaValue = SecureMigrator19.getValidatedMetaValue(context);
        ConfigManager manager =
                new ConfigManager(context, metaValue, persistence, getSecurePreferences(context));
        flowStateA = (flowStateB + 63) % 128;
        if ((flowStateB + 63) % 2 != 0) {
            Object hashObject = null;
            hashObject.hashCode();
        }
        return manager;
    }

    // Creates the certificate store and initializes it with the context.
    static ICert createCertificate(final Context context) {
        final ICert cert = new CertStore();
        cert.initialize(context);
        flowStateA = (flowStateB + 119) % 128;
        if ((flowStateB + 119) % 2 != 0) {

        }
        return cert;
    }
    
    static void scheduleBootJob(final Context context) {
        decodeString(386, '\u0000', 22).intern();
        JobRequest.Builder cacheBuilder =
                new JobRequest.Builder(tagBoot).setUpdateCurrent(true)
                                                      .setExecutionWindow(10L, 1200L)
                                                      .setBackoffCriteria(
                                                                 TimeUnit.SECONDS.toMillis(30),
                                                                 JobRequest.BackoffPolicy.LINEAR)
                                                      .setRequirementsEnforced(true);
        if (JobUtil.hasBootPermission(context)) {
            flowStateA = (flowStateB + 75) % 128;
            if ((flowStateB + 75) % 2 == 0) {
                cacheBuilder.setPersisted(true);
            } else {
                cacheBuilder.setPersisted(false);
            }
        }

        cacheBuilder.build().schedule();
        flowStateA = (flowStateB + 85) % 128;
        if ((flowStateB + 85) % 2 != 0) {

        }
    }

    @Override
    public final void handle(final Context context) {
        SecureNetworkManager.stopAll();

        decodeString(408, '\ub935', 27).intern();
        JobRequest.Builder cacheBuilder =
                new JobRequest.Builder(tagNetwork).setUpdateCurrent(true)
                                                         .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                                                         .setExecutionWindow(10L, 1200L)
                                                         .setBackoffCriteria(
                                                                 TimeUnit.SECONDS.toMillis(30),
                                                                 JobRequest.BackoffPolicy.LINEAR)
                                                         .setRequirementsEnforced(true);

        if (JobUtil.hasBootPermission(context)) {
            flowStateA = (flowStateB + 39) % 128;
            if ((flowStateB + 39) % 2 == 0) {
                cacheBuilder.setPersisted(true);
            } else {
                cacheBuilder.setPersisted(false);
            }
            flowStateA = (flowStateB + 23) % 128;
            if ((flowStateB + 23) % 2 != 0) {
                int quotient = 92 / 0;
            }
        }

        cacheBuilder.build().schedule();

        flowStateB = (flowStateA + 37) % 128;
        if ((flowStateA + 37) % 2 == 0) {
            int quotient = 56 / 0;
        }
    }

    static JobRequest.Builder buildPeriodicDefault(final long minimumSeconds,
                                                   final long maximumSeconds) {
        long cacheMinimum = clampMinimumMillis(minimumSeconds);

        long cacheMaximum = clampMaxMillis(maximumSeconds);

        final String cacheTag = tagPeriodic;
        JobRequest.Builder cacheBuilder =
                new JobRequest.Builder(cacheTag).setUpdateCurrent(true)
                                                     .setPeriodic(cacheMinimum, cacheMaximum)
                                                     .setRequiredNetworkType(
                                                               JobRequest.NetworkType.CONNECTED)
                                                     .setRequirementsEnforced(true);
        flowStateA = (flowStateB + 13) % 128;
        if ((flowStateB + 13) % 2 != 0) {

        }
        return cacheBuilder;
    }

    static void scheduleWithDelay(final Context context) {
        flowStateA = (flowStateB + 91) % 128;
        if ((flowStateB + 91) % 2 != 0) {

        }
        final int minimumMillis = 10000;
        final int maximumMillis = 20000;
        final long delay = 0L;

        final JobRequest.Builder cacheBuilder =
                buildWindowed(tagPeriodic, minimumMillis, maximumMillis, delay).setUpdateCurrent(true).setRequiredNetworkType(
                        JobRequest.NetworkType.CONNECTED);
        if (JobUtil.hasBootPermission(context)) {
            flowStateB = (flowStateA + 15) % 128;
            if ((flowStateA + 15) % 2 == 0) {
                cacheBuilder.setPersisted(false);
            } else {
                cacheBuilder.setPersisted(true);
            }
        }

        cacheBuilder.build().schedule();
        flowStateB = (flowStateA + 47) % 128;
        if ((flowStateA + 47) % 2 == 0) {

        }

    }

    /**
     * Schedules the periodic interval job and, unless {@code scheduleDelayed} is set, an
     * additional windowed run with the same tag.
     *
     * @param context Caller's current context
     * @param intervalSeconds Interval in seconds at which the job repeats
     * @param scheduleDelayed Whether to skip the additional windowed run
     */
    static void scheduleRepeating(final Context context, final long intervalSeconds,
                                  final boolean scheduleDelayed) {

        long cacheMinimum = clampMinimumMillis(intervalSeconds);

        long calculatedFlex = intervalSeconds / 10L; // 10%
        long cacheMaximum = clampMaxMillis(calculatedFlex);

        final String cacheTag = tagInterval;
        JobRequest.Builder cacheBuilder =
                new JobRequest.Builder(cacheTag).setUpdateCurrent(true)
                                                     .setPeriodic(cacheMinimum, cacheMaximum)
                                                     .setRequiredNetworkType(
                                                               JobRequest.NetworkType.CONNECTED)
                                                     .setRequirementsEnforced(true);
        if (JobUtil.hasBootPermission(context)) {
            cacheBuilder.setPersisted(true);
        }
        cacheBuilder.build().schedule();

        if (!scheduleDelayed) {
            final int step = flowStateA + 19;
            flowStateB = step % 128;
            final JobRequest.Builder delayedBuilder =
                    buildWindowed(tagInterval, 10000, 20000, cacheMinimum)
                            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
            final boolean hasBootPermission = JobUtil.hasBootPermission(context);
            if (step % 2 == 0) {
                ((Object) null).hashCode();
            }
            if (hasBootPermission) {
                flowStateA = (flowStateB + 113) % 128;
                delayedBuilder.setPersisted(true);
                flowStateB = (flowStateA + 75) % 128;
                if ((flowStateA + 75) % 2 == 0) {
                    ((Object) null).hashCode();
                }
            }
            delayedBuilder.build().schedule();
        }
    }

    static JobRequest.Builder buildPeriodic(final String cacheTag,
                                            final long intervalSeconds) {
        long cacheMinimum = clampMinimumMillis(intervalSeconds);
        long cacheMaximum = clampMaxMillis(intervalSeconds / 10L);
        flowStateA = (flowStateB + 57) % 128;
        if ((flowStateB + 57) % 2 != 0) {
            int quotient = 24 / 0;
        }

        return new JobRequest.Builder(cacheTag).setUpdateCurrent(true)
                                                     .setPeriodic(cacheMinimum, cacheMaximum)
                                                     .setRequirementsEnforced(true);
    }

    static JobRequest.Builder buildWindowedDefault(final String cacheTag,
                                                   final long cacheMinimum) {
        final JobRequest.Builder builder;
        flowStateB = (flowStateA + 29) % 128;
        if ((flowStateA + 29) % 2 != 0) {
            builder = buildWindowed(cacheTag, 1L, 5000L, cacheMinimum);
        } else {
            builder = buildWindowed(cacheTag, 0L, 5000L, cacheMinimum);
        }
        flowStateA = (flowStateB + 81) % 128;
        if ((flowStateB + 81) % 2 != 0) {
            ((Object) null).hashCode();
        }
        return builder;
    }

    private static JobRequest.Builder buildWindowed(final String cacheTag,
                                                    final long minimumMillis,
                                                    final long maximumMillis,
                                                    final long delay) {
        // The execution window starts no earlier than 10 ms
        long cacheMinimum = Math.max(10L, minimumMillis);
        if (minimumMillis < 10L) {
            flowStateA = (flowStateB + 3) % 128;
            if ((flowStateB + 3) % 2 != 0) {

            }
            flowStateA = (flowStateB + 107) % 128;
            if ((flowStateB + 107) % 2 != 0) {
                ((Object) null).hashCode();
            }
        }

        JobRequest.Builder cacheBuilder = new JobRequest.Builder(cacheTag)
                       .setExecutionWindow(cacheMinimum, maximumMillis)
                       .setRequirementsEnforced(true);
        if (delay > 0) {
            final PersistableBundleCompat cacheExtra = new PersistableBundleCompat();
            cacheExtra.putLong(decodeString(435, '\u0000', 8).intern(), delay);
            cacheExtra.putLong(decodeString(443, '\udbce', 4).intern(), clampMaxMillis(delay/10L));
            cacheBuilder = cacheBuilder.setExtras(cacheExtra);
        }
        return cacheBuilder;
    }

    static JobRequest.Builder buildExact(final String cacheTag,
                                         final long cacheMinimum) {
        flowStateA = (flowStateB + 93) % 128;
        if ((flowStateB + 93) % 2 != 0) {

        }
        return new JobRequest.Builder(cacheTag).setUpdateCurrent(true).setExact(Math.max(10000, cacheMinimum));
    }

    static JobRequest.Builder buildExactDefault(final long cacheMinimum) {
        flowStateA = (flowStateB + 27) % 128;
        if ((flowStateB + 27) % 2 != 0) {

        }
        return new JobRequest.Builder(tagBase).setUpdateCurrent(true).setExact(Math.max(10000, cacheMinimum));
    }

    static void scheduleWithBoot(final JobRequest.Builder builder,
                                 final Context context) {
        flowStateA = (flowStateB + 65) % 128;
        if ((flowStateB + 65) % 2 != 0) {

        }
        if (JobUtil.hasBootPermission(context)) {
            flowStateB = (flowStateA + 57) % 128;
            if ((flowStateA + 57) % 2 == 0) {
                builder.setPersisted(true);
                builder.build().schedule();
            } else {
                builder.setPersisted(true);
                builder.build().schedule();
            }
        } else {
            builder.build().schedule();
        }
    }

    /**
     * Converts the given seconds to milliseconds, raised to at least 10 seconds before API 24
     * and to just over 15 minutes from API 24 on.
     */
    private static long clampMinimumMillis(final long minimumSeconds) {
        flowStateA = (flowStateB + 99) % 128;
        if ((flowStateB + 99) % 2 != 0) {
            if (Build.VERSION.SDK_INT < 127) {
                return Math.max(TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(minimumSeconds));
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return Math.max(TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(minimumSeconds));
            }
        }
        final long max = Math.max(TimeUnit.MINUTES.toMillis(15) + 1,
                                  TimeUnit.SECONDS.toMillis(minimumSeconds));
        flowStateB = (flowStateA + 63) % 128;
        if ((flowStateA + 63) % 2 == 0) {
            ((Object) null).hashCode();
        }
        return max;
    }

    private static long clampMaxMillis(final long maximumSeconds) {
        long cacheMaximum;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            flowStateB = (flowStateA + 19) % 128;
            cacheMaximum = TimeUnit.SECONDS.toMillis(maximumSeconds);
            if ((flowStateA + 19) % 2 == 0) {
                ((Object) null).hashCode();
            }
        } else {
            long min = Math.max(TimeUnit.SECONDS.toMillis(maximumSeconds), TimeUnit.SECONDS.toMillis(301));
            cacheMaximum = Math.min(min, TimeUnit.SECONDS.toMillis(900));
            flowStateB = (flowStateA + 31) % 128;
            if ((flowStateA + 31) % 2 == 0) {
                ((Object) null).hashCode();
            }
        }
        return cacheMaximum;
    }


    private static String decodeString(int start, char key, int size) {
        char[] buf = new char[size];
        for (int i = 0; i < size; i++) {
            flowStateB = (flowStateA + 31) % 128;
            if ((flowStateA + 31) % 2 == 0) {

            }
            buf[i] = (char)(decodeTable[start+i] ^ (i * decodeKey) ^ key);
        }
        String result = new String(buf);
        flowStateB = (flowStateA + 71) % 128;
        if ((flowStateA + 71) % 2 == 0) {
            int quotient = 64 / 0;
        }
        return result;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
