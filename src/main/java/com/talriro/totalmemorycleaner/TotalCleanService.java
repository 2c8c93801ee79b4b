package com.talriro.totalmemorycleaner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.SearchRecentSuggestions;

import com.talriro.totalbooster.R;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/* MY CLEAN SERVICE CLASS CONTAINING ALL METHODS
 * TO CLEAN PRIVACY FOOTPRINTS AND CACHE */
@SuppressLint("NewApi")

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TotalCleanService extends Service {
	/**
	 * TRUE FROM ONCREATE UNTIL ONDESTROY, SO OTHER CODE CAN TELL WHETHER THIS SERVICE IS ALIVE.
	 */
	public static boolean isInstanceCreated() {
		return instance != null;
	}

	static Service instance = null;
	Method setMobileDataEnabledMethod = null;
	Object iConnectivityManager = null;
	Intent inten;
	private SharedPreferences prefs;
	private final IBinder binder = new MyBinder();
	private String prefName = "MyPref";
	public final String CLEAN_INTERVAL = "cleaninterval";
	public final String RUN_CLEAN = "runbooster";
	private int NOTIFICATION_ID = 10;
	private MEMTaskUtil mutil;

	@Override
	public IBinder onBind(Intent paramIntent) {
		return binder;
	}

	@Override
	public void onCreate() {
		instance = this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		mutil = new MEMTaskUtil((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		try {
			// THE CLEANING RUNS OFF THE MAIN THREAD. START_STICKY ASKS THE SYSTEM TO RECREATE THE
			// SERVICE IF IT IS KILLED.
			new DoBackgroundTask().execute();
		} catch (Exception e) {
		}
		return START_STICKY;
	}


	/**
	 * CLEANS THE APP CACHES, THEN THE HISTORY THAT THE SETTINGS CHOOSE, AND POSTS THE REPORT WHEN
	 * CLEAN NOTIFY IS ON.
	 */
	private void cleanAndNotify() {
		try {cleanAllCache();} catch (Exception e) {}
		String mes = mutil.Clean(this, 1);
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBoxautokillnotif_cleaner", false)) {
			try {
				Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), 0);
				PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
						new Intent(getApplicationContext(), MainActivity.class), 0);
				notification.setLatestEventInfo(getApplicationContext(), "Clean successful", mes, contentIntent);
				// THE FIXED ID MAKES EACH CLEAN REPLACE THE PREVIOUS NOTIFICATION.
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
			} catch (Exception e) {
			}
		}
	}

	/* CLEAN UP TEXT ON THE CLIPBOARD OF THE PHONE */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void cleanClipboard() {
		// API 11 AND UP USE THE CLIPDATA CLIPBOARD. OLDER VERSIONS FALL BACK TO THE TEXT
		// CLIPBOARD. EITHER WAY THE CLIP IS OVERWRITTEN WITH A SINGLE SPACE RATHER THAN EMPTIED.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			try {
				ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData data = ClipData.newPlainText(" ", " ");
				clipBoard.setPrimaryClip(data);
			} catch (Exception e) {
			}
		else
			try {
				android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cm.setText(" ");
			} catch (Exception e2) {
			}
	}

	
	/* DELETE EVERY PATH IN THE GIVEN ARRAY */
	void cleanGeneralPrivacyLink(CharSequence[] cleanLinks) {
		File dir;
		// A FAILURE ON ONE PATH IS LOGGED AND THE LOOP GOES ON WITH THE NEXT PATH.
		for (CharSequence c : cleanLinks) {
			try {
				dir = new File(c.toString());
				DeleteRecursive(dir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * CHILDREN ARE DELETED FIRST, BECAUSE FILE.DELETE ONLY REMOVES EMPTY DIRECTORIES. A NULL OR
	 * MISSING PATH IS IGNORED, AND ANY ERROR IS SWALLOWED.
	 */
	public void DeleteRecursive(File fileOrDirectory) {
		try {
			if (fileOrDirectory != null) {
				if (fileOrDirectory.exists()) {
					if (fileOrDirectory.isDirectory()) {
						for (File child : fileOrDirectory.listFiles())
							DeleteRecursive(child);
					}
					fileOrDirectory.delete();
				}
			}
		} catch (Throwable e) {
		}
	}

	/* ALL THE METHODS BELOW ARE METHODS FOR
	 * CLEANING THE PRIVACY FOOTPRINTS
	 * (HISTORY, SEARCHBOX ITEMS...) */

	// ALL APPS CACHE DELETE LIST (LIST OF PATHS)
	List<String> clean_paths = new ArrayList<String>();

	public void cleanAllCache() {
		// ON API 23 AND UP, OTHER APPS' CACHE PATHS ARE BUILT FROM THIS APP'S OWN CACHE PATH.
		// BELOW API 23 THE HIDDEN FREESTORAGEANDNOTIFY CALL IS USED INSTEAD.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			try {
				// THE LIST IS A FIELD, SO IT IS EMPTIED BEFORE EACH RUN.
				clean_paths.clear();
				final PackageManager pm = getPackageManager();
				final List<PackageInfo> packagess = pm.getInstalledPackages(0);

				// GET PATHS
				String cacheDirFormat = getCacheDir().getAbsolutePath();
				// WITHOUT SHARED STORAGE THERE IS NO EXTERNAL CACHE FOLDER, AND ONLY THE INTERNAL
				// ONES ARE CLEANED.
				File externalCacheDirFile = getExternalCacheDir();
				String externalCacheDirFormat = externalCacheDirFile != null ? externalCacheDirFile
						.getAbsolutePath() : null;
				// SPLIT OWN PATH TO BUILD OTHER APP PATHS
				String[] cacheDirElements = cacheDirFormat
						.split(getPackageName());
				// SPLITTING ON THE OWN PACKAGE NAME LEAVES A PREFIX AND A SUFFIX. EXAMPLE:
				// /data/data/OWN/cache GIVES /data/data/ AND /cache, SO PACKAGE X MAPS TO
				// /data/data/X/cache. THIS NEEDS THE NAME TO APPEAR EXACTLY ONCE IN THE PATH.
				String[] externalCacheDirElements = externalCacheDirFormat != null ? externalCacheDirFormat
						.split(getPackageName()) : null;
				for (int i = 0; i < packagess.size(); i++) {
					final PackageInfo packageInfo = packagess.get(i);

					final String packageName = packageInfo.packageName;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

						// ADD ITEM PATH IF SIZE > 0
						String cacheDir = cacheDirElements[0] + packageName
								+ cacheDirElements[1];
						String externalCacheDir = externalCacheDirElements != null ? externalCacheDirElements[0]
								+ packageName + externalCacheDirElements[1] : null;
						// ONLY DIRECTORIES WITH A NONZERO SIZE ARE QUEUED, AND EACH ONE IS CHECKED
						// ON ITS OWN.
						long sizeCacheDir = CacheCleaner.dirSize(new File(
								cacheDir));
						long sizeExternalCacheDir = externalCacheDir != null ? CacheCleaner
								.dirSize(new File(externalCacheDir)) : 0;

						if ((sizeCacheDir + sizeExternalCacheDir) > 0) {
							if (sizeCacheDir > 0)
								clean_paths.add(cacheDir);
							if (sizeExternalCacheDir > 0)
								clean_paths.add(externalCacheDir);
						}
					}
				}
				// THE PATHS ARE COPIED INTO A CHARSEQUENCE ARRAY BECAUSE CLEANGENERALPRIVACYLINK
				// TAKES THAT TYPE.
				if (!clean_paths.isEmpty()) {
					List<CharSequence> chSel = new ArrayList<CharSequence>();
					for (int i = 0; i < clean_paths.size(); i++) {
						chSel.add(clean_paths.get(i));
					}
					if (!chSel.isEmpty()) {
						cleanGeneralPrivacyLink(chSel
								.toArray(new CharSequence[chSel.size()]));
					}
				}
			} catch (Throwable e) {
			}
		} else {
			try {
				// ASKS FOR 10^13 BYTES, ABOUT 10 TB, FAR MORE THAN A DEVICE HOLDS. THE SYSTEM
				// THEREFORE TRIMS EVERY APP CACHE IT CAN.
				long desiredFreeStorage = 10000000000000L;
				PackageManager pm = getPackageManager();
				// HIDDEN API, CALLED THROUGH REFLECTION
				Method freeStorageAndNotify = pm.getClass().getMethod(
						"freeStorageAndNotify", long.class,
						IPackageDataObserver.class);
				// THE OBSERVER IS ONLY THERE TO MATCH THE METHOD SIGNATURE. ITS RESULT IS IGNORED.
				freeStorageAndNotify.invoke(pm, desiredFreeStorage,
						new IPackageDataObserver.Stub() {
							@Override
							public void onRemoveCompleted(
									String packageName,
									boolean succeeded)
									throws RemoteException {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	

	public void cleanBrowserHist() {
		try {
			Browser.clearHistory(getContentResolver());
			Browser.clearSearches(getContentResolver());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* PLAY STORE HISTORY */
	public void cleanMarketHist() {
		// TWO SUGGESTION AUTHORITIES ARE TRIED, EACH IN ITS OWN TRY, SO A MISSING PROVIDER DOES
		// NOT STOP THE OTHER.
		try {
			SearchRecentSuggestions marketSuggestions = new SearchRecentSuggestions(
					this, "com.android.vending.SuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			marketSuggestions.clearHistory();
		} catch (Exception e) {
		}
		try {
			SearchRecentSuggestions marketSuggestions2 = new SearchRecentSuggestions(
					this, "com.google.android.finsky.RecentSuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			marketSuggestions2.clearHistory();
		} catch (Exception e) {
		}
	}

	/* MAPS SEARCH HISTORY */
	public void cleanMaps() {
		try {
			SearchRecentSuggestions mapsrs = new SearchRecentSuggestions(
					getBaseContext(),
					"com.google.android.maps.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			mapsrs.clearHistory();
		} catch (Exception e) {
		}

	}

	/* GMAIL SEARCH HISTORY */
	public void cleanGmail() {
		
		try {
			SearchRecentSuggestions gmailSuggestions = new SearchRecentSuggestions(
					getBaseContext(),
					"com.google.android.gmail.SuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			gmailSuggestions.clearHistory();
		} catch (Exception e) {
		}
		try {
			SearchRecentSuggestions gmailSuggestions2 = new SearchRecentSuggestions(
					getBaseContext(),
					"com.google.android.gm.SuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			gmailSuggestions2.clearHistory();
		} catch (Exception e) {
		}
	}
	

	/**
	 * LETS A BOUND CLIENT IN THE SAME PROCESS CALL THE SERVICE METHODS DIRECTLY.
	 */
	public class MyBinder extends Binder {
		TotalCleanService getService() {
			return TotalCleanService.this;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// CLEARED SO ISINSTANCECREATED REPORTS FALSE ONCE THE SERVICE ENDS.
		instance = null;
	}

	protected void onPostExecute(Long result) {
		stopSelf();
	}
	
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {
		

		protected Long doInBackground(URL... urls) {
			try {
					prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
					// THE DEFAULTS ARE AN INTERVAL OF 24 HOURS AND CLEANING OFF. NOTHING IS
					// SCHEDULED OR CLEANED UNLESS MEMORYSETTINGS HAS SAVED RUNBOOSTER AS TRUE.
					int cleaninterval = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
							TotalCleanService.this).getString("listprefautokillfreq_cleaner", "24"));
					boolean runclean = prefs.getBoolean(RUN_CLEAN, false);
					if (runclean) {
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(System.currentTimeMillis());
						PendingIntent alarmIntent;
						Intent activate = new Intent(TotalCleanService.this
										.getApplicationContext(),
										MEMAlarm00.class);
						alarmIntent = PendingIntent
								.getBroadcast(TotalCleanService.this
										.getApplicationContext(), 0, activate,
										0);
						AlarmManager alarams = (AlarmManager) TotalCleanService.this
								.getSystemService(Context.ALARM_SERVICE);
								try {
									// CANCELLING FIRST, WITH THE SAME INTENT AND REQUEST CODE 0,
									// KEEPS ONLY ONE PENDING MEMALARM00 ALARM.
									alarams.cancel(alarmIntent);
								} catch (Exception e) {
								}
								
								try {
									// RTC_WAKEUP: WALL CLOCK TIME, WAKING THE DEVICE.
									// EXAMPLE: AN INTERVAL OF 48 GIVES NOW + 172,800,000 MS. THE
									// NEXT RUN IS SCHEDULED BEFORE CLEANING, SO IF SET THROWS,
									// THIS RUN'S CLEANING IS SKIPPED.
									alarams.set(
											AlarmManager.RTC_WAKEUP,
											cal.getTimeInMillis()
												+ 1000L * 60 * 60
													* cleaninterval,
											alarmIntent);
									cleanAndNotify();
								} catch (Exception e) {
									
								}
					}
			} catch (Exception e) {
			}
			return 0L;
		}

		// THE TASK'S OWN CALLBACK, SO THAT THE SERVICE STOPS ONCE THE RUN IS DONE.
		@Override
		protected void onPostExecute(Long result) {
			TotalCleanService.this.onPostExecute(result);
		}
	}


}
