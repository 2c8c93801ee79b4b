/*
 * Runs one background pass that frees junk files and app cache folders, then reports the freed
 * size in a notification. onCreate puts the service in the foreground on API 26 and above, and
 * onStartCommand loads preferences and starts DoBackgroundTask. That task's startCleaning reads
 * two flags and, if either is set, queues ListLoader; if neither is set, the service stops at
 * once. ListLoader reads folder descriptors from string arrays and preferences, cleans the
 * selected trash groups, and then cleans cache, either per app on API 23+ or through one package
 * manager call on older versions. Its onPostExecute adds the freed megabytes to a stored total,
 * posts the summary and stops the service. The worker thread writes the fields cont, pManager,
 * fileNames and totalSize, and the main thread reads totalSize's result.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ServiceResetWidget extends Service{

	private final IBinder binder = new MyBinder();
	SharedPreferences prefs;
	/**
	 * Set in onCreate and again on each onStartCommand; ListLoader takes its context from here.
	 */
	static Context instance = null;
	Handler mHandler = new Handler();
	private boolean wifiIsDisabled = false;
	boolean syncDisabled = false;
	String cleanReport = "";
	/**
	 * Assigned from instance at the start of ListLoader.doInBackground. getTrashGroupFromString
	 * and isAlreadyCleaned read it, so they only work after that assignment.
	 */
	Context cont;
	boolean shouldCleanJunk = false;
	boolean shouldCleanCache = false;
	List<TrashGroup> groups = new ArrayList<>();
	long totalcache = 0;
	int packagesCounted = 0;
	public PackageManager pManager;
	boolean finishDoInBack = false;
	/**
	 * Bytes credited during one ListLoader run; reset at its start and passed to onPostExecute as
	 * the result.
	 */
	Long totalSize = 0L;
	/**
	 * Shared accumulator for getAllFilesOfDir. getGeneralPrivacyLink clears and returns this same
	 * list, so callers copy it with addAll before the next call overwrites it.
	 */
	List<String> fileNames = new ArrayList<>();

    public static boolean isInstanceCreated() { 
        return instance != null;
     }
	
	/**
	 * Lets a bound client reach this service object directly through the binder returned by
	 * onBind.
	 */
	public class MyBinder extends Binder{
		ServiceResetWidget getService(){
			return ServiceResetWidget.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) { 
		return binder;
	}
	
	private NotificationManager notifManager;

	@TargetApi(26)
	private void goForeground(Context c) {//context
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			Intent notificationIntent = new Intent(this, MainActivity.class);

			PendingIntent pendingIntent =
					PendingIntent.getActivity(this, 0, notificationIntent, 0);

			if (notifManager == null) {
				notifManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}

			final String CHANNEL_NAME = c.getPackageName();
			final String CHANNEL_ID = c.getString(R.string.app_name);
			final String CHANNEL_DESC = c.getString(R.string.app_name) + "'s notification channel";
			final int PRIORITY = NotificationManager.IMPORTANCE_HIGH;

			// A lookup comes first so the channel is created once; an existing channel keeps the
			// settings it already has.
			NotificationChannel mChannel =
					notifManager.getNotificationChannel(CHANNEL_ID);
			if (mChannel == null) {
				mChannel = new NotificationChannel
						(CHANNEL_ID, CHANNEL_NAME, PRIORITY);
				mChannel.setDescription(CHANNEL_DESC);
				notifManager.createNotificationChannel(mChannel);
			}
			NotificationCompat.Builder mBuilder = new
					NotificationCompat.Builder(c, CHANNEL_ID);
			final Notification notification = mBuilder.setContentTitle(c.getResources().getString(R.string.app_name))
					.setContentText(c.getResources().getString(R.string.app_name) + " is running.")
					.setSmallIcon(R.drawable.ic_notif_clean)
					.setContentIntent(pendingIntent).build();
			startForeground(NOTIFICATION_ID_RESET, notification);



		}
	}

	@Override
	public void onDestroy() {

		// Matches goForeground, which only enters the foreground state on API 26+.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
		stopForeground(true);
	}
		super.onDestroy();

	}

	@TargetApi(26)
	public void NotificationReset(Context cont, String content){

		boolean notifON = PreferenceManager.getDefaultSharedPreferences(cont).getBoolean("key_notifications", true);

		if(notifON){
			long timeInMillis = (new Date()).getTime();

			String NotificationContent = "";
			CharSequence NotificationTicket = cont.getResources().getString(R.string.app_name);

			NotificationContent = cont.getResources().getString(R.string.notif_sum_head) + " " + ServiceReset.getDateTime(timeInMillis);

			if(content!=null&&content.length()>0)
				NotificationContent = content;

			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.setClass(cont.getApplicationContext(), MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext(), 0, notificationIntent, 0);

			NotificationCompat.Builder mBuilder;

			if (notifManager == null) {
				notifManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}

			// From API 26 the builder needs the channel id, so the same channel as goForeground is
			// ensured here. Older versions use the constructor without a channel.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			final String CHANNEL_NAME = cont.getPackageName();
			final String CHANNEL_ID = cont.getString(R.string.app_name);
			final String CHANNEL_DESC = cont.getString(R.string.app_name) + "'s notification channel";
			final int PRIORITY = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel mChannel =
					notifManager.getNotificationChannel(CHANNEL_ID);
			if (mChannel == null) {
				mChannel = new NotificationChannel
						(CHANNEL_ID, CHANNEL_NAME, PRIORITY);
				mChannel.setDescription(CHANNEL_DESC);
				notifManager.createNotificationChannel(mChannel);
			}
			mBuilder = new NotificationCompat.Builder(cont, CHANNEL_ID);


		}
							else
			mBuilder = new NotificationCompat.Builder(cont);

			mBuilder.setSmallIcon(R.drawable.ic_notif_clean)
			.setContentText(NotificationContent)
			.setContentTitle(NotificationTicket);

			Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(), R.drawable.ic_launcher);
			mBuilder.setLargeIcon(largeIcon);


			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			// Setup the message text
			bigTextStyle.bigText(NotificationContent);
			mBuilder.setStyle(bigTextStyle);
			mBuilder.setContentIntent(contentIntent);


			Notification notification;
			notification = mBuilder.build();
			// Plain assignment replaces any flags the builder set, leaving only auto-cancel, so a
			// tap dismisses the notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// Id 30 with the default value, so the summary does not replace the foreground
			// notification that uses id 29.
			notifManager.notify(NOTIFICATION_ID_RESET + 1, notification);
		}
	}

	@Override
	public void onCreate() { 
			goForeground(this);

		instance = this;

	}

	/**
	 * Shared by the foreground notification, which uses this id, and the summary, which uses this
	 * id plus one.
	 */
	public static int NOTIFICATION_ID_RESET = 29;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		instance = this;
		// prefs must be set before the task starts, because startCleaning reads it.
		prefs = instance.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE); 

		// Each start command launches a new task, and any exception from execute is discarded.
		// START_STICKY lets the system recreate the service after killing it; the intent is not
		// read here.
		try{new DoBackgroundTask().execute(new URL[0]);}catch(Exception e){}
		
		return START_STICKY;
	}

	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {

		/** The system calls this to perform work in a worker thread and
		 * delivers it the parameters given to AsyncTask.execute() */
		protected Long doInBackground(URL... urls) {
			startCleaning();
			// The result is not read; onPostExecute only checks the flags.
			return 0L;
		}

		/** The system calls this to perform work in the UI thread and delivers
		 * the result from doInBackground() */
		protected void onPostExecute(Long result) {
			// When ListLoader was launched, it stops the service itself once it has finished.
			if (!shouldCleanCache && !shouldCleanJunk)
				stopSelf();

		}
	}
	
	/**
	 * Runs on DoBackgroundTask's worker thread. When the keys are unset, cache cleaning defaults
	 * to on and junk cleaning to off.
	 */
	private void startCleaning() { 

		 shouldCleanCache = prefs.getBoolean("prf_jgh87", true);
		 shouldCleanJunk = prefs.getBoolean("prf_534chg8", false);

				if(shouldCleanCache || shouldCleanJunk){
					// ListLoader runs on the serial executor, after DoBackgroundTask, so that two
					// starts never clean at once through the shared fields.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						new ListLoader().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, true);
					else
						new ListLoader().execute(true);
				}
		
	}
	
			private void toggleAero(int tog){

				// Any tog other than 1 is passed as false.
				Utils.setRadioGingerplus(instance, tog==1);

			}
			

	/**
	 * Returns Date.toString for the time in the default time zone. Any exception, such as a null
	 * ms failing to unbox, yields an empty string.
	 */
	public static String getDateTime(Long ms)
		{
		try{

		Date date;
		Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(ms);
	    date = cal.getTime();

		return date.toString();
		}catch(Exception e){return "";}
		}


	public static boolean isPackageExisted(Context cont, String targetPackage){
		PackageManager pm=cont.getPackageManager();
		boolean exists = false;
		try {
			// The result rests only on whether the lookup throws NameNotFoundException.
			pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
			exists = true;
		} catch (PackageManager.NameNotFoundException e) {
			exists = false;
		}
		return exists;
	}

	/**
	 * Parses a '#'-separated descriptor read from prefs. The key itself is the default, so an
	 * array entry can carry the descriptor directly. For app folders, items[0] is the package,
	 * items[1] the level, items[2] child names and items[3] paths relative to external storage,
	 * both split on "@@". For ad folders, items[0] is the title and items[2] the path. Returns
	 * null if the package is missing, if ad folders hold no files, or on any exception.
	 */
	TrashGroup getTrashGroupFromString(SharedPreferences prefs, String key, boolean isAdFolder){
		TrashGroup tg = null;
		List<TrashChild> childdata = new ArrayList<>();
		int col = R.color.colorGreen;
		if(!isAdFolder)
		try {
			boolean isSelected = true;

			String cstring = prefs.getString(key, key);
			String[] items = cstring.split("#");
			if(isPackageExisted(cont, items[0])){
				String[] paths = items[3].split("@@");
				String[] childNames = items[2].split("@@");
				String advice = "";

				// This local hides the field of the same name and sums only this group's child
				// sizes.
				long totalSize = 0;

				// Level 2 gives orange and 3 gives red, and both start unselected. Any other
				// number gives green and starts selected. A non-numeric level throws, and the
				// group comes back null.
				switch(Integer.parseInt(items[1])){
					case 2:
						advice = cont.getResources().getString(R.string.trash_advice_careful);
						col = R.color.colorOrange;
						isSelected = false;
						break;
					case 3:
						advice = cont.getResources().getString(R.string.trash_advice_important);
						col = R.color.colorRed;
						isSelected = false;
						break;
					default:
						advice = cont.getResources().getString(R.string.trash_advice_clean);
						col = R.color.colorGreen;
						break;

				}

				Drawable appIcon;
				String appname = items[0];

				try
				{
					appIcon = pManager.getApplicationIcon(items[0]);
					appname = pManager.getApplicationInfo(items[0], 0).loadLabel(pManager).toString();

				}
				catch (PackageManager.NameNotFoundException ex)
				{
					appIcon = cont.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
				}

				// childNames[i] must line up with paths[i]. If there are fewer names than paths,
				// the exception drops the whole group, because tg is only assigned after the loop.
				for(int i = 0; i < paths.length; i++){
					List<String> filesInPath = new ArrayList<>();
					filesInPath.addAll(getGeneralPrivacyLink(paths[i]));
					// Paths with no files add no child, and their size is not added to the group
					// total.
					if(filesInPath.size()>0) {
						boolean[] itemToggled = new boolean[filesInPath.size()];
						Arrays.fill(itemToggled, isSelected);

						long size = dirSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
								paths[i]));
						totalSize = totalSize + size;
						TrashChild tc = new TrashChild(cont, null, childNames[i], appIcon,
								items[0], appname, false,
								Environment.getExternalStorageDirectory().getAbsolutePath() +
										paths[i], filesInPath,
								size, isSelected, itemToggled, (col != R.color.colorYellow) ? col : R.color.colorOffWhite);

						childdata.add(tc);
					}
				}


				// The group's selected flag is the same as its children's, so levels 2 and 3 are
				// not cleaned automatically.
				tg = new TrashGroup(cont, appIcon, appname, items[0], advice, col, totalSize,
						false, isSelected, false, null, childdata, key);



				}

		}
		catch(Exception e){

		}
		else{//ads data
			// Ad entries become one selected group with no children that points straight at the
			// folder. col stays green.
			try {
			String cstring = prefs.getString(key, key);
			String[] items = cstring.split("#");
			List<String> filesInPath = new ArrayList<>();
			filesInPath.addAll(getGeneralPrivacyLink(items[2]));
				if(filesInPath.size()>0) {

					Drawable appIcon = cont.getResources().getDrawable(R.drawable.ic_launcher);

					tg = new TrashGroup(cont, appIcon, items[0], "",
							cont.getResources().getString(R.string.trash_advice_clean), col,
							dirSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
									items[2])),
							false, true, true, Environment.getExternalStorageDirectory().getAbsolutePath() +
							items[2], null, key);


				}
			}
			catch(Exception e){

			}
		}



		return tg;
	}

	/**
	 * Truncates toward zero, so 5 minutes 59 seconds gives 5. An end before the start gives a
	 * negative or zero value.
	 */
	public static long minutesBetween(Date startDate, Date endDate) {
		long diffInMs = endDate.getTime() - startDate.getTime();
		return TimeUnit.MILLISECONDS.toMinutes(diffInMs);
	}

	// True if the last clean happened less than 6 minutes ago
	private boolean isAlreadyCleaned(){
		SharedPreferences prefs = cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
		boolean cleaned = false;
		long timeNow = Calendar.getInstance().getTime().getTime();
				long savedTime = prefs.getLong("last_cleaned", 0);
		// 0 means no clean was recorded. A clock set back also gives a difference under 6 and
		// counts as cleaned.
		if(savedTime != 0) {
			Date prevSavedDate = new Date(savedTime);
			Date todaysDate = new Date(timeNow);
					if(minutesBetween(prevSavedDate, todaysDate) < 6){
						cleaned = true;
					}

		}

		return cleaned;
	}
						    
						    /**
						     * Recursive sum of file lengths; a folder that does not exist gives 0.
						     * Any exception, including listFiles returning null for an unreadable
						     * folder, makes this call return 0, and that 0 adds nothing to its
						     * parent's sum.
						     */
						    private static long dirSize(File dir) {
						    	try{
						        if (dir.exists()) {
						            long l = 0;
						            File[] fileList = dir.listFiles();
						            for (int i = 0; i < fileList.length; i++) {
						                if (fileList[i].isDirectory()) {
						                    l +=dirSize(fileList[i]);
						                }
						                else {
						                    l +=fileList[i].length();
						                }
						            }
						            return l;
						        }
						    	}catch(Exception e){
						    		}
						        return 0;
						    }

							
	/**
	 * The path is relative to the external storage root. The returned list is the shared fileNames
	 * field, and it is empty when storage is neither mounted nor mounted read-only.
	 */
	private List<String> getGeneralPrivacyLink(String path){
		String state = Environment.getExternalStorageState();
        fileNames.clear();

        // Make sure it's available
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            getAllFilesOfDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
					path));
        }
		return fileNames;

	}


						/**
						 * Depth-first walk that appends the absolute path of each file; a null
						 * listing is skipped.
						 */
						private void getAllFilesOfDir(File directory) {
							// get all the files from a directory
							File[] fList = directory.listFiles();
							if(fList!=null)
							for (File file : fList) {
								if(file!=null) {
									if (file.isFile()) {
										fileNames.add(file.getAbsolutePath());
									} else if (file.isDirectory()) {
										getAllFilesOfDir(file);
									}
								}
							}
						}
	
	/**
	 * Sums the totals of selected groups in the groups field. The result has a leading space and
	 * is just " " when the sum is zero; it is null if an exception occurs.
	 */
	private String getTotalCleanSize(){
		String s = null;
		try{
		long size = 0;
		for(int i = 0; i < groups.size(); i++){
			if(groups.get(i).isSelected)
				size = size + groups.get(i).totalSize;
		}
		
		s = (size>0) ? " " + MainActivity.formatSize(size) : " ";
		
		}catch(Exception e){
			
		}

		return s;
	}

	private long getTotalCleanSizeLong(){
		long size = 0;
		try{
		for(int i = 0; i < groups.size(); i++){
			if(groups.get(i).isSelected)
				size = size + groups.get(i).totalSize;
		}
		// Clamps a negative sum to 0; an exception also returns 0.
		if(size<=0)
			size = 0;
		
		}catch(Exception e){
			return 0;
		}
		return size;
	}
	
		/**
		 * Runs the junk pass, then the cache pass, and returns the bytes credited to onPostExecute
		 * on the main thread.
		 */
		public class ListLoader extends AsyncTask<Boolean, Void, Long> {
		
		
	protected Long doInBackground(Boolean... args) {
		finishDoInBack = false;
		totalSize = 0L;
		// cont and pManager must be set here, before any helper that reads them.
		cont = instance;
		pManager = cont.getPackageManager();

		List<TrashChild> cachedata = new ArrayList<>();

		List<TrashGroup> groupdataList = new ArrayList<>();

		String sysCache = cont.getResources().getString(R.string.trash_syscache);
		String goodClean = cont.getResources().getString(R.string.trash_advice_clean);

		List<ApplicationInfo> packagess = pManager.getInstalledApplications(0);

		String cacheDirFormat = instance.getCacheDir().getAbsolutePath();
		// Without shared storage there is no external cache folder, and only the internal cache
		// folders are cleaned.
		File externalCacheDirFile = instance.getExternalCacheDir();
		String externalCacheDirFormat = externalCacheDirFile != null ? externalCacheDirFile.getAbsolutePath() : null;
		// Splits this app's own cache path around its package name to get a prefix and a suffix.
		// For example, "/data/user/0/<own>/cache" becomes "/data/user/0/" and "/cache", and
		// package p then maps to "/data/user/0/p/cache".
		String[] cacheDirElements = cacheDirFormat.split(instance.getPackageName());
		String[] externalCacheDirElements = externalCacheDirFormat != null ? externalCacheDirFormat.split(instance.getPackageName()) : null;

		
		SharedPreferences pref = instance.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);
		String[] stdArray = cont.getResources().getStringArray(R.array.trash_standard_list);

		int i;

		if(shouldCleanJunk){
		for(i = 0; i < stdArray.length; i++){

			TrashGroup tg = getTrashGroupFromString(pref, stdArray[i], false);

			// Groups with no children are dropped, and so are null results.
			if(tg!=null)
				if(tg.children.size()>0)
					groupdataList.add(tg);
		}

		List<TrashGroup> adGroupList = new ArrayList<>();
		String[] stdAdsArray = cont.getResources().getStringArray(R.array.trash_standard_ads_list);
		
		for(i = 0; i < stdAdsArray.length; i++){

			TrashGroup tg = getTrashGroupFromString(pref, stdAdsArray[i], true);

			if(tg!=null)
				if(tg.totalSize>0)
					adGroupList.add(tg);
		}

		if(adGroupList.size() > 0)
			groupdataList.addAll(adGroupList);


			// Only selected groups are cleaned, and each adds the size measured before Clean ran.
			for(i = 0; i < groupdataList.size(); i++){
				if(groupdataList.get(i).isSelected) {
					totalSize = totalSize + groupdataList.get(i).totalSize;
					groupdataList.get(i).Clean();
				}
			}
		}


		if(shouldCleanCache) {

			packagesCounted = 0;
			totalcache = 0;




			for (i = 0; i < packagess.size(); i++) {
				ApplicationInfo pack = packagess.get(i);

				// Skips the one hard-coded package name.
				if (!pack.packageName.equals("com.talriro.totalbooster")) {

					try {

						String packageName = pack.packageName;

						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							// Derive the other app's cache paths from this app's own cache paths
							String cacheDir = cacheDirElements[0] + packageName + cacheDirElements[1];
							String externalCacheDir = externalCacheDirElements != null ? externalCacheDirElements[0] + packageName + externalCacheDirElements[1] : null;

							long sizeCacheDir = dirSize(new File(cacheDir));
							long sizeExternalCacheDir = externalCacheDir != null ? dirSize(new File(externalCacheDir)) : 0;

							// Only apps whose cache folders hold bytes become children, but every
							// app that reaches this point is counted below.
							if ((sizeCacheDir + sizeExternalCacheDir) > 0) {

								ApplicationInfo packi = null;

								// Tries a fresh lookup first; if the package is gone, the listed
								// info is used instead.
								try {
									packi = pManager.getApplicationInfo(packageName, 0);
								} catch (PackageManager.NameNotFoundException e) {
									packi = pack;
								}

								String appName = packi.loadLabel(cont.getPackageManager()).toString();

								// Icon failures, including Errors such as running out of memory,
								// fall back to the default app icon.
								Drawable appIcon = null;
								try {
									appIcon = packi.loadIcon(pManager);
								} catch (Exception e) {
									appIcon = cont.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
									e.printStackTrace();
								} catch (java.lang.Error eo) {
									appIcon = cont.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
									eo.printStackTrace();
								}

								totalcache = totalcache + sizeCacheDir + sizeExternalCacheDir;

								List<String> paths = new ArrayList<>();
								paths.add(cacheDir);
								if (externalCacheDir != null)
									paths.add(externalCacheDir);

								boolean[] itemToggled = new boolean[paths.size()];
								Arrays.fill(itemToggled, true);

								TrashChild pi = new TrashChild(cont, null, appName, appIcon,
										packageName, sysCache, true,
										cacheDir, paths,
										sizeCacheDir + sizeExternalCacheDir, true, itemToggled, R.color.colorOffWhite);

								cachedata.add(pi);
							}
							packagesCounted++;



							// packagesCounted counts only packages that got this far, so the excluded
							// package and any that threw earlier are not counted. The cache group
							// is built and cleaned once the count reaches size minus one. For
							// example, with 40 packages this fires on the 39th counted one. If the
							// count never gets there, the loop ends and the method returns without
							// cleaning any cache.
							if (packagesCounted >= packagess.size() - 1) {
								if (cachedata.size() > 0) {
									List<TrashGroup> groupdataListCache = new ArrayList<>();
									groupdataListCache.add(
											new TrashGroup(cont, cont.getResources().getDrawable(R.drawable.ic_launcher), sysCache, "",
													goodClean, R.color.colorGreen,
													totalcache, true, true, false, null, cachedata, ""));


									// The list holds a single group built as selected, so its
									// total is credited and cleaned.
									for(i = 0; i < groupdataListCache.size(); i++){
										if(groupdataListCache.get(i).isSelected) {
											totalSize = totalSize + groupdataListCache.get(i).totalSize;
											groupdataListCache.get(i).Clean();
										}
									}

									return totalSize;
								} else {
									return totalSize;
								}
							}
						} else {
							// Before API 23 the system can free all app caches at once
							try {
								// Calls the package manager's freeStorageAndNotify through
								// reflection with Long.MAX_VALUE as the requested bytes, asking it
								// to free as much cache as it can. The observer does nothing, so
								// the method does not wait for the result, and any failure is only
								// printed.
								instance.getPackageManager().getClass()
										.getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class)
										.invoke(instance.getPackageManager(),
												Long.valueOf(Long.MAX_VALUE), new IPackageDataObserver.Stub() {
													public void onRemoveCompleted(String packageName, boolean succeeded)
															throws RemoteException {

													}
												});
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								// Estimated freed size: 100 MB, or 2 MB if cleaned within the last minutes
								if (!isAlreadyCleaned()){
									totalSize = totalSize + 104857600L;
							}else{
									totalSize = totalSize + 2097152L;
							}
											
								SharedPreferences prefs = cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);							
							// Saving the time here means a second run within 6 minutes credits 2
							// MB instead of 100 MB.
							prefs.edit().putLong("last_cleaned", Calendar.getInstance().getTime().getTime()).commit();
			
							} catch (Exception e) {
								}	
							
							
							// Returns after the first package reaches this branch, since one call
							// covers all apps.
							return totalSize;
						}
						
					} catch (Exception e) {
						
					}

				}
			}
		}
			
		return totalSize;
							
	}

protected void onPostExecute(Long result) {
			


			// Converts bytes to megabytes; for example, 104857600 gives 100.0, which is added to
			// the running total kept in prefs.
			float km = (float)result/1048576;
			prefs.edit().putFloat("prf_987gvg789", prefs.getFloat("prf_987gvg789", 0) + km).commit();

			// Each notification shows this run's result only.
			cleanReport = "Junk and cache cleaned: " + MainActivity.formatSize(result);
			
			// NotificationReset still checks the notification preference, so the summary may not
			// be shown.
			NotificationReset(instance, cleanReport);
			// The service stops once its cleaning is done.
			stopSelf();

		}

}
 
	}
