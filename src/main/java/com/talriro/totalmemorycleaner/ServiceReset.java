/*
 * Runs a one-shot cleaning pass as a started service and then stops itself. onStartCommand loads
 * the preferences and starts DoBackgroundTask, which reads the cache and junk switches and, if
 * either is on, queues ListLoader on the serial executor. ListLoader builds TrashGroup and
 * TrashChild entries from string-array specs and from per-package cache folders, calls Clean on
 * the selected ones and sums their sizes. Its onPostExecute adds the result to a stored running
 * total, posts a result notification and calls stopSelf. The tasks share the instance, cont,
 * pManager, prefs, flag, total and fileNames fields, so each must be assigned before a task reads
 * it.
 */
package com.talriro.totalmemorycleaner;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.talriro.totalbooster.R;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * On Android O and later the service runs in the foreground with a persistent notification, and a
 * second notification reports each run's result.
 */
public class ServiceReset extends Service {

	public PackageManager pManager;
	Context cont;
	private final IBinder binder = new MyBinder();
	Handler mHandler = new Handler();
	SharedPreferences prefs;
	/**
	 * Set in both onCreate and onStartCommand, and used by ListLoader as its Context for
	 * resources, preferences and cache paths.
	 */
	static Context instance = null;

	private boolean wifiIsDisabled = false;
	boolean syncDisabled = false;
	/**
	 * Id of the foreground notification; NotificationReset posts under this id plus one, so the
	 * result never replaces the foreground notice.
	 */
	public static int NOTIFICATION_ID_RESET = 249;
	private NotificationManager notifManager;

	/**
	 * True once onCreate or onStartCommand has stored this service in the static field.
	 */
	public static boolean isInstanceCreated() {
		return instance != null;
	}// method to check if the service is running

	@Override
	public IBinder onBind(Intent arg0) {
		// Bound clients get a MyBinder whose getService returns this service object.
		return binder;
	}

	@TargetApi(26)
	private void goForeground(Context context) {
		// Below O nothing is posted and the service is not made foreground.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			Intent notificationIntent = new Intent(ServiceReset.this, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(ServiceReset.this, 0, notificationIntent, 0);
			if(notifManager == null) {
				notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}

			String name = context.getPackageName();
			// The app name serves as the channel id, and the package name as the channel's display
			// name.
			String id = context.getString(R.string.app_name); // The user-visible name of the channel.
			String description = context.getString(R.string.app_name) + "'s notification channel";
			int importance = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel mChannel = notifManager.getNotificationChannel(id);
			// The channel is created only on the first call; later calls reuse the existing
			// channel with the same id.
			if (mChannel == null) {
				NotificationChannel mChannel1 = new NotificationChannel(id, name, importance);
				mChannel1.setDescription(description);

				notifManager.createNotificationChannel(mChannel1);
			}

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, id);

			Notification notification = mBuilder.setContentTitle(
					context.getResources().getString(R.string.app_name))
					.setContentText(
							context.getResources().getString(R.string.app_name) 
							+ " is running.")
					.setSmallIcon(R.drawable.ic_notif_clean)
					.setContentIntent(pendingIntent).build();

			startForeground(NOTIFICATION_ID_RESET, notification);
		}
	}

	@Override
	public void onDestroy() {
		// Removes the foreground notification when the service ends; below O it was never posted.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			stopForeground(true);
		}
		super.onDestroy();
	}

	@TargetApi(26)
	public void NotificationReset(Context cont, String content) {
		// Nothing is posted when the user turned notifications off; the preference defaults to on.
		if (PreferenceManager.getDefaultSharedPreferences(cont).getBoolean("key_notifications", true)) {

			long timeInMillis = System.currentTimeMillis();
			CharSequence NotificationTicket = cont.getResources()
					.getString(R.string.app_name);

			CharSequence NotificationContent =
					cont.getResources()
					.getString(R.string.notif_sum_head)
					+ " " + getDateTime(timeInMillis);

			// The default text is the summary header plus the current date; any non-empty content
			// replaces it.
			if (content != null && content.length() > 0)
				NotificationContent = content;

			// Intent for the notification
			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.setClass(cont.getApplicationContext(),
					MainActivity.class);
			// SINGLE_TOP together with CLEAR_TOP brings an existing MainActivity to the front
			// instead of stacking a new copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(
					cont.getApplicationContext(), 0, notificationIntent, 0);

			if(notifManager == null) {
				notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}

			NotificationCompat.Builder mBuilder;
			// Create and send notification
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				String name = cont.getPackageName();
				String id = cont.getString(R.string.app_name); // The user-visible name of the channel.
				String description = cont.getString(R.string.app_name) + "'s notification channel";
				int importance = NotificationManager.IMPORTANCE_HIGH;

				NotificationChannel mChannel = notifManager.getNotificationChannel(id);
				if (mChannel == null) {
					mChannel = new NotificationChannel(id, name, importance);
					mChannel.setDescription(description);
					// Configure the notification channel.
					notifManager.createNotificationChannel(mChannel);
				}

				mBuilder = new NotificationCompat.Builder(cont, id);
			}
			else {
				// Below O the builder is created without a channel id, since channels do not exist
				// there.
				mBuilder = new NotificationCompat.Builder(cont);
			}
			mBuilder.setSmallIcon(R.drawable.ic_notif_clean)
					.setContentText(NotificationContent)
					.setContentTitle(NotificationTicket);
			Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(),
					R.drawable.ic_launcher);
			mBuilder.setLargeIcon(largeIcon);
			NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
			bigText.bigText(NotificationContent);
			mBuilder.setStyle(bigText);
			mBuilder.setContentIntent(contentIntent);
			Notification note = mBuilder.build();
			// The assignment replaces any flags build() set, leaving only auto-cancel, so a tap
			// dismisses the notice.
			note.flags = Notification.FLAG_AUTO_CANCEL;
			notifManager.notify(NOTIFICATION_ID_RESET + 1, note);

		}
	}

	@Override
	public void onCreate() {
		// Goes foreground before anything else, since on O and later a service started in the
		// foreground must call startForeground soon after it starts.
		goForeground(ServiceReset.this);
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		// Must be assigned before DoBackgroundTask runs, since startCleaning and
		// ListLoader.onPostExecute read this field.
		this.prefs = instance.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
		try {
			// Any exception while starting the task is swallowed, and the service keeps running.
			new DoBackgroundTask().execute();
		} catch (Exception e) {
		}

		// START_STICKY lets the system recreate the service after it has been killed.
		return START_STICKY;
	}

	private void startCleaning() {

		// The cache switch defaults to on and the junk switch to off, so with no stored settings
		// only caches are cleaned.
		shouldCleanCache = this.prefs.getBoolean("prf_jgh87", true);
		shouldCleanJunk = this.prefs.getBoolean("prf_534chg8", false);

		if (shouldCleanCache || shouldCleanJunk) {
			// ListLoader runs on the serial executor, after this task, so that two starts never
			// clean at once through the shared fields.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new ListLoader().executeOnExecutor(
						AsyncTask.SERIAL_EXECUTOR, true);
			} else {
				// Before Honeycomb, execute already ran tasks one at a time, so no executor has to
				// be named.
				new ListLoader().execute(true);
			}
		}

	}

	private void toggleAero(int tog) {
		// Only the value 1 turns the radio setting on; every other value turns it off.
		Utils.setRadioGingerplus(instance, tog == 1);
	}

	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {
		protected Long doInBackground(URL... urls) {

			// Runs on the task's worker thread; it only reads the two switches and queues
			// ListLoader.
			startCleaning();

			return 0L;
		}

		/**
		 * When ListLoader was launched, it stops the service itself once it has finished.
		 */
		protected void onPostExecute(Long result) {
			if (!shouldCleanCache && !shouldCleanJunk)
				stopSelf();
		}
	}

	public static String getDateTime(Long ms) {
		String toret = "";
		try {
			// Formats the time with Date.toString in the default time zone; a null argument fails
			// the unboxing inside the try, so the result is an empty string.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(ms);
			Date date = cal.getTime();
			toret = date.toString();
		} catch (Exception e) {
		}
		return toret;
	}

	/**
	 * Summed by getTotalCleanSizeLong and getTotalCleanSize.
	 */
	List<TrashGroup> groups = new ArrayList<TrashGroup>();

	public static boolean isPackageExisted(Context cont, String targetPackage) {
		// A NameNotFoundException from getPackageInfo is the sign that the package is not
		// installed.
		PackageManager pm = cont.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Parses one spec into a TrashGroup, or returns null. The stored string under the key str is
	 * used, or str itself when nothing is stored. App specs are "package#level#names#paths", with
	 * names and paths split on "@@" and paths taken relative to external storage. Ad specs use
	 * field 0 as the name and field 2 as the path. Reads cont and pManager, so ListLoader assigns
	 * both first.
	 */
	TrashGroup getTrashGroupFromString(SharedPreferences pref, String str,
			boolean isAdFolder) {
		TrashGroup tg = null;
		List<TrashChild> childdata = new ArrayList<TrashChild>();
		int col = R.color.colorGreen;

		if (!isAdFolder) {
			try {
				String cstring = pref.getString(str, str);
				String items[] = cstring.split("#");

				// Specs for apps that are not installed give no group.
				if (!isPackageExisted(cont, items[0])) {// no such pkg here
					return null;
				}

				boolean isSelected = true;
				String paths[], childNames[];
				paths = items[3].split("@@");
				childNames = items[2].split("@@");

				String advice = "";
				// Level 1 or any unknown number is advised as clean and preselected; levels 2 and
				// 3 are shown orange or red and start unselected.
				switch (Integer.parseInt(items[1])) {
				case 1:
					advice = cont.getResources().getString(
							R.string.trash_advice_clean);
					col = R.color.colorGreen;
					break;
				case 2:// orange
					advice = cont.getResources().getString(
							R.string.trash_advice_careful);
					col = R.color.colorOrange;
					isSelected = false;
					break;
				case 3:// red
					advice = cont.getResources().getString(
							R.string.trash_advice_important);
					col = R.color.colorRed;
					isSelected = false;
					break;
				default:
					advice = cont.getResources().getString(
							R.string.trash_advice_clean);
					col = R.color.colorGreen;
					break;
				}
				// Icon
				Drawable appIcon = null;
				String appName = items[0];
				try {
					// The icon and label come from the package manager; if the package is not
					// found, the default app icon and the raw package name are used.
					appIcon = pManager.getApplicationIcon(items[0]);
					appName = pManager
							.getApplicationInfo(items[0], 0)
							.loadLabel(pManager).toString();
				} catch (PackageManager.NameNotFoundException e) {
					appIcon = cont.getResources().getDrawable(
							android.R.drawable.sym_def_app_icon);
					appName = items[0];
				}
				long totalSize = 0;
				for (int i = 0; i < paths.length; i++) {

					List<String> filesInPath = new ArrayList<String>();
					// getGeneralPrivacyLink returns the shared fileNames list, which it clears on
					// every call, so the files are copied here before the next path is scanned.
					filesInPath.addAll(getGeneralPrivacyLink(paths[i]));

					// Empty or missing folders add no child, and childNames stays matched to paths
					// by the index i.
					if (filesInPath.size() > 0) {

						boolean[] itemToggled = new boolean[filesInPath.size()];
						Arrays.fill(itemToggled, isSelected);

						long size = dirSize(new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ paths[i]));

						totalSize += size;

						TrashChild tc = new TrashChild(
								cont,
								null,
								childNames[i],
								appIcon,
								items[0],
								appName,
								false,
								Environment.getExternalStorageDirectory()
										.getAbsolutePath() + paths[i],
								filesInPath,
								size,
								isSelected,
								itemToggled,
								col == R.color.colorYellow
										? R.color.colorOffWhite
										: col
							);

						childdata.add(tc);

					}

				}

				tg = new TrashGroup(cont, appIcon, appName, items[0], advice,
						col, totalSize, false, isSelected, false, null,
						childdata, str);
			} catch (Exception e) {
				tg = null;
			}
		} else {// ads
			try {
				String cstring = pref.getString(str, str);
				String items[] = cstring.split("#");

				List<String> filesInPath = new ArrayList<String>();
				filesInPath.addAll(getGeneralPrivacyLink(items[2]));

				// An ad folder yields a group only when at least one file was found under it; the
				// group holds the path and no children.
				if (filesInPath.size() > 0) {
					Drawable appIcon = cont.getResources().getDrawable(
							R.drawable.ic_launcher);
					tg = new TrashGroup(
							cont,
							appIcon,
							items[0],
							"",
							cont.getResources().getString(
									R.string.trash_advice_clean),
							col,
							dirSize(new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + items[2])), false,
							true, true, Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + items[2], null, str);
				}
			} catch (Exception e) {
				tg = null;
			}

		}

		return tg;

	}

	public static long minutesBetween(Date startDate, Date endDate) {

		long diffInMs = endDate.getTime() - startDate.getTime();

		// toMinutes truncates, so 359999 ms gives 5 minutes and still counts as under 6.
		// MILLISECONDS is the SOURCE unit.
		return TimeUnit.MILLISECONDS.toMinutes(diffInMs);

	}

	/**
	 * Running sums and switches shared by startCleaning, DoBackgroundTask and ListLoader.
	 */
	long totalcache = 0;
	int packagesCounted = 0;
	boolean finishDoInBack = false, shouldCleanJunk = false,
			shouldCleanCache = false;
	Long totalSize = 0L;

	public class ListLoader extends AsyncTask<Boolean, Void, Long> {

		@Override
		protected Long doInBackground(Boolean... args) {
			// Resets the run's total and sets cont and pManager before getTrashGroupFromString
			// needs them.
			finishDoInBack = false;
			totalSize = 0L;
			cont = instance;
			pManager = cont.getPackageManager();

			List<TrashChild> cachedata = new ArrayList<TrashChild>();
			List<TrashGroup> groupdataList = new ArrayList<TrashGroup>();

			String sysCache = cont.getResources().getString(
					R.string.trash_syscache);
			String goodClean = cont.getResources().getString(
					R.string.trash_advice_clean);
			List<ApplicationInfo> packagess = pManager
					.getInstalledApplications(0);// get list of applicationInfo

			String cacheDirFormat = instance.getCacheDir().getAbsolutePath();
			// Without shared storage there is no external cache folder, and only the internal
			// cache folders are cleaned.
			File externalCacheDir = instance.getExternalCacheDir();
			String externalCacheDirFormat = externalCacheDir != null ? externalCacheDir
					.getAbsolutePath() : null;

			// Splitting this app's own cache path on its package name gives a prefix and a suffix;
			// joining them around another package's name builds that package's path. For example,
			// "/data/user/0/" + name + "/cache".
			String[] cacheDirElements = cacheDirFormat.split(instance
					.getPackageName());
			String[] externalCacheDirElements = externalCacheDirFormat != null ? externalCacheDirFormat
					.split(instance.getPackageName()) : null;

			SharedPreferences pref = instance.getSharedPreferences(
					"prf_654hfg", Context.MODE_PRIVATE);

			// Trash Standard Groups
			String[] stdArray = cont.getResources().getStringArray(
					R.array.trash_standard_list);

			// Standard groups are kept only with at least one child, and ad groups only with a
			// positive size; then every selected group adds its size to the total and is cleaned.
			if (shouldCleanJunk) {
				for (int i = 0; i < stdArray.length; i++) {
					TrashGroup tg = getTrashGroupFromString(pref, stdArray[i],
							false);

					if (tg != null)
						if (tg.children.size() > 0)

							groupdataList.add(tg);

				}
				List<TrashGroup> adGroupList = new ArrayList<TrashGroup>();
				String[] stdAdsArray = cont
						.getResources()
						.getStringArray(R.array.trash_standard_ads_list);
				for (int i = 0; i < stdAdsArray.length; i++) {

					TrashGroup tg = getTrashGroupFromString(pref,
							stdAdsArray[i], true);
					if (tg != null)
						if (tg.totalSize > 0)
							adGroupList.add(tg);
				}
				if (adGroupList.size() > 0)
					groupdataList.addAll(adGroupList); // ad groups added into actual list

				for (int i = 0; i < groupdataList.size(); i++) {
					if (groupdataList.get(i).isSelected) {
						totalSize += groupdataList.get(i).totalSize;
						groupdataList.get(i).Clean();
					}
				}
			}

			// ++Clean cache
			if (shouldCleanCache) {
				packagesCounted = 0;

				totalcache = 0;
				for (int i = 0; i < packagess.size(); i++) {

					ApplicationInfo pack = packagess.get(i);

					// Our own package is skipped and not counted in packagesCounted.
					if (pack.packageName.equals("com.talriro.totalbooster"))
						continue;

					try {
						String packageName = pack.packageName;
						// From M onward each package's cache folders are measured one by one;
						// below M a single system-wide request is made instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// cache paths of this package, derived from our own
							String cacheDirPath = cacheDirElements[0]
									+ packageName + cacheDirElements[1];
							String externalCacheDirPath = externalCacheDirElements != null ? externalCacheDirElements[0]
									+ packageName + externalCacheDirElements[1] : null;

							long fileSize = dirSize(new File(cacheDirPath));
							long externalFileSize = externalCacheDirPath != null ? dirSize(new File(
									externalCacheDirPath)) : 0;

							// Packages whose internal and external cache folders hold zero bytes
							// get no entry.
							if (fileSize + externalFileSize > 0) {

								ApplicationInfo packi = null;
								try {
									packi = pManager.getApplicationInfo(packageName,
											0);
								} catch (PackageManager.NameNotFoundException e) {
									packi = pack;
								}

								String appName;

								try {
									appName = packi.loadLabel(
											cont.getPackageManager()).toString();
								} catch (Exception e) {
									// If the label fails to load, the package is skipped without
									// being counted, the same as this app's own package.
									continue;
								}
								// colored app icon
								Drawable appIcon = null;
								try {
									appIcon = packi.loadIcon(pManager);
								} catch (Exception e) {
									appIcon = cont.getResources().getDrawable(
											android.R.drawable.sym_def_app_icon);
									e.printStackTrace();
								} catch (Error err) {
									appIcon = cont.getResources().getDrawable(
											android.R.drawable.sym_def_app_icon);
									err.printStackTrace();
								}

								// The cache total adds both the internal and the external bytes of
								// this package.
								totalcache += fileSize + externalFileSize;

								List<String> paths = new ArrayList<String>();
								paths.add(cacheDirPath);
								if (externalCacheDirPath != null)
									paths.add(externalCacheDirPath);
								boolean[] itemToggled = new boolean[paths
										.size()];
								Arrays.fill(itemToggled, true);
								TrashChild pi = new TrashChild(cont, null,
										appName, appIcon, packageName,
										sysCache, true, cacheDirPath, paths,
										fileSize + externalFileSize, true,
										itemToggled,
										R.color.colorOffWhite);

								cachedata.add(pi);
							}

						} else {
							try {
								// Looks up freeStorageAndNotify by reflection and asks for
								// Long.MAX_VALUE bytes with an observer that does nothing; if the
								// lookup or the call fails, the stack trace is printed.
								final Method method = pManager.getClass()
										.getMethod("freeStorageAndNotify",
												long.class,
												IPackageDataObserver.class);
								method.invoke(pManager, Long.MAX_VALUE,
										new IPackageDataObserver.Stub() {
											@Override
											public void onRemoveCompleted(
													final String packageName,
													final boolean succeeded)
													throws RemoteException {
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								// A fixed amount is added to the total, and a larger one unless a
								// clean was stored within the last six minutes; the time of this
								// run is then saved.
								if (!isAlreadyCleaned()) {
									totalSize += 104857600;
								} else {
									totalSize += 2097152;

								}
								SharedPreferences prefs = cont
										.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
								long timenow = Calendar.getInstance().getTime()
										.getTime();
								prefs.edit().putLong("last_cleaned", timenow)
										.commit();
							} catch (Exception e) {
							}

							// Returns on the first package that reaches this branch, so below M
							// the loop does one pass only.
							return totalSize;
						}// /else

						packagesCounted++;
						// The last package counted triggers the clean. For example, 10 installed
						// apps minus this one give 9 counted, and at 9 >= 10 - 1 every cache entry
						// goes into one selected group, which is cleaned and added to the total.
						if (packagesCounted >= packagess.size() - 1) {

							if (cachedata.size() > 0) {
								List<TrashGroup> groupdataListCache = new ArrayList<TrashGroup>();
								groupdataListCache.add(new TrashGroup(cont,
										cont.getResources().getDrawable(
												R.drawable.ic_launcher),
										sysCache, "", goodClean,
										R.color.colorGreen, totalcache, true,
										true, false, null, cachedata, ""));

								for (int j = 0; j < groupdataListCache.size(); j++) {
									if (groupdataListCache.get(j).isSelected) {
										totalSize += groupdataListCache.get(j).totalSize;
										groupdataListCache.get(j).Clean();
									}
								}
							}

							return totalSize;
						}// end if

					} catch (Exception e) {

					}

				}// end for loop

			}
			// --Clean cache

			return totalSize;

		}

		@Override
		protected void onPostExecute(Long result) {
		
			// Divides the byte count by 1048576 to get mebibytes and adds them to the running
			// float stored in prefs.
			float km = result / 1048576f;
			prefs.edit().putFloat("prf_987gvg789", prefs.getFloat("prf_987gvg789", 0f) + km)
					.commit();
			

			// Each notification shows this run's result only.
			cleanReport = "Junk and cache cleaned: " + MainActivity.formatSize(result);
			NotificationReset(instance, cleanReport);
			// The service stops once its cleaning is done.
			stopSelf();
		}
	}// /list loader

	/**
	 * Adds up the file lengths below dir, going into every subfolder; a missing folder, or any
	 * exception such as a null listing, makes that call return 0.
	 */
	private static long dirSize(File dir) {
		try {
			if (dir.exists()) {

				long result = 0;
				File[] fileList = dir.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					// Recursive call if it's a directory
					if (fileList[i].isDirectory()) {
						result += dirSize(fileList[i]);
					} else {
						// Sum the file size in bytes
						result += fileList[i].length();
					}
				}
				return result; // return the file size

			}
		} catch (Exception e) {
		}
		return 0;
	}

	String cleanReport = "";

	/**
	 * Adds up the sizes of the selected groups; a sum that is zero or less, or an exception, gives
	 * 0.
	 */
	private long getTotalCleanSizeLong() {
		long size = 0;
		try {

			for (int i = 0; i < groups.size(); i++) {

				if (groups.get(i).isSelected) {

					size = size + groups.get(i).totalSize;
				}

			}

			if (size > 0) {

				return size;
			} else
				return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Gives the formatted sum of the selected groups after a space, or just a space when the sum
	 * is not positive; it is null only if an exception occurs.
	 */
	private String getTotalCleanSize() {
		String size = null;
		try {
			long siz = 0;
			for (int i = 0; i < groups.size(); i++) {

				if (groups.get(i).isSelected) {

					siz = siz + groups.get(i).totalSize;

				}

			}

			if (siz > 0)
				size = " " + MainActivity.formatSize(siz);
			else
				size = " ";
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * A scratch buffer that every getGeneralPrivacyLink call clears and refills, so callers must
	 * copy it before the next call.
	 */
	List<String> fileNames = new ArrayList<String>();

	private List<String> getGeneralPrivacyLink(String secondPart) {
		String extState = Environment.getExternalStorageState();

		fileNames.clear();

		// A read-only mount still counts, since the files only need to be listed; when no storage
		// is mounted the result is empty.
		if (Environment.MEDIA_MOUNTED.equals(extState)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(extState)) {

			File extFileDir = null;

			extFileDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + secondPart);

			getAllFilesOfDir(extFileDir);

		}

		return fileNames;

	}

	private void getAllFilesOfDir(File directory) {
		// Get all the files from a directory.
		File[] fList = directory.listFiles();
		// listFiles gives null for something that is not a directory or cannot be read, and then
		// nothing is added.
		if (fList != null) {
			for (File file : fList) {
				if (file != null) {
					if (file.isFile()) {

						fileNames.add(file.getAbsolutePath());

					} else if (file.isDirectory()) {
						getAllFilesOfDir(file);
					}
				}
			}
		}

	}

	private boolean isAlreadyCleaned() {

		SharedPreferences prefs = cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

		long timenow = Calendar.getInstance().getTime().getTime();

		long savedtime = prefs.getLong("last_cleaned", 0);

		// A stored time of 0 means no clean was ever saved, so the answer is false.
		if (savedtime != 0) {
			Date prevSavedDate = new Date(savedtime);
			Date newSavedDate = new Date(timenow);

			long minsPassed = minutesBetween(prevSavedDate, newSavedDate);

			// With a truncated minute count, a gap of 5 minutes 59 seconds still counts as already
			// cleaned.
			if (minsPassed < 6) {
				// already cleaned within the past 6 minutes
				return true;
			}

		}

		return false;

	}

	public class MyBinder extends Binder {
		/**
		 * Returns the service object itself to clients in the same process.
		 */
		ServiceReset getService() {
			return ServiceReset.this;
		}
	}// /myBinder
	
}// /service
