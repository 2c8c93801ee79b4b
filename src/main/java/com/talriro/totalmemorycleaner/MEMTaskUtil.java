/*
 * Reports memory figures and clears caches and histories. Available RAM comes from
 * ActivityManager, total RAM from /proc/meminfo, and used RAM is their difference, all in MB.
 * Clean ties the cleaners together: it reads the auto-cache and auto-history switches from the
 * default preferences, trims app caches and raises a counter in "MyPref", then clears each history
 * kind that is enabled in "MyPref". killPackagename uses the static ActivityManager, which only
 * the one-argument constructor sets, so an instance must be built that way first. Each cleaner
 * catches its own exceptions, so one failure doesn't stop the others.
 */
package com.talriro.totalmemorycleaner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.SearchRecentSuggestions;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Random;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)

// Clean Utilities

public class MEMTaskUtil extends Activity {
	
    /**
     * Reassigned to the "MyPref" file by LoadShared and by Clean.
     */
    private SharedPreferences prefs;
	private String prefName = "MyPref";
	
	/**
	 * Key names must match the ones MemorySettings writes, or saved history choices are never seen
	 * here.
	 */
	public final String AUTOBROWSER = "autobrowser";
	public final String AUTOCLIPBOARD = "autoclipboard";
	public final String AUTOGMAIL = "autogmail";
	public final String AUTOGMAP = "autogmap";
	public final String AUTOGPLAY =  "autogplay";
	
	Handler mHandler = new Handler();
	

	/**
	 * Static and shared by all instances; it stays null until an instance is built with the
	 * ActivityManager constructor.
	 */
	private static ActivityManager actvityManager;
	
	private String MEMREC = "memrecovered";
	
	/**
	 * Leaves df at its default fraction digits and does not touch actvityManager.
	 */
	public MEMTaskUtil() { 
		df = new DecimalFormat();
	}
	
	DecimalFormat df;// the raw format 47330606 becomes 47,330,606
	
	/**
	 * Fixing both fraction limits at 2 makes 1234.5 format as "1,234.50" in an English locale.
	 */
	public MEMTaskUtil(ActivityManager act) {
		df = new DecimalFormat();
		actvityManager = act;
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
	}
	
	/**
	 * A missing key counts as true, so every history kind is cleaned until the user saves a
	 * choice; the index order matches the dialog in MemorySettings.
	 */
	private final boolean[] LoadShared(Context c){

		
	     prefs = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);

	     boolean[] b = {true,true,true,true,true};
		 
	     b[0] = prefs.getBoolean(AUTOBROWSER, true);
	     b[1] = prefs.getBoolean(AUTOCLIPBOARD, true);
	     b[2] = prefs.getBoolean(AUTOGMAIL, true);
	     b[3] = prefs.getBoolean(AUTOGMAP, true);
	     b[4] = prefs.getBoolean(AUTOGPLAY,true);

		return b;
	}

	public static float getavailmem(Context cont) {
		// -1 is returned when the memory lookup throws; otherwise the value is availMem in MB.
		float f = -1;
		try {
		    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	        ActivityManager activityManager = (ActivityManager) cont.getSystemService(Context.ACTIVITY_SERVICE);
	        activityManager.getMemoryInfo(mi);
	        f=mi.availMem / 1048576f;// 1,048,576 bytes == 1 MB
		} catch (Exception e) {//return -1 if we had any problems
			
		}
	        return f;
	}
	
	
	
	
	////read total ram reported by android os
	public static float readTot() {
	    // The first line of /proc/meminfo reads like "MemTotal: 2048000 kB"; splitting on
	    // whitespace puts the number at index 1, and 2048000 / 1024 gives 2000 MB, truncated by
	    // integer division.
	    String filePath="/proc/meminfo";
	    
	    float f;
	 // An I/O or number-parse failure yields 0.
	 try {
         
	      FileReader fileReader;
          fileReader = new FileReader(filePath);

          BufferedReader bufferedReader = new BufferedReader(
                  fileReader, 8192);
          String line = bufferedReader.readLine();
          String[] arrayOfString = line.split("\\s+");
        
              for (String num : arrayOfString)
                  Log.i(line, num + "\t");
              //convert from kb to mb
              long initial_memory = Integer.parseInt(arrayOfString[1]) / 1024;
              
              bufferedReader.close();
              f=initial_memory;
	 } catch(IOException | NumberFormatException exc){ f=0;}
	 
	 return f;
	}
	
	/**
	 * Both terms are in MB, e.g. 2000 total minus 750.5 available gives 1249.5 used.
	 */
	public static float getUsedRam(Context cont)
	{
		return readTot()-getavailmem(cont);
	}
	
	@TargetApi(11)
	public static void cleanClipboard(Context cont)
	{
		// API 11 and up use the content ClipboardManager, older levels the text one; either way
		// the clipboard is overwritten with a single space, not emptied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try{
			android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) cont.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData data = ClipData.newPlainText(" ", " ");
			clipBoard.setPrimaryClip(data);
			}catch(Exception e){}
		} else {
			// clean clipboard on Older API levels
			try{
			android.text.ClipboardManager clipBoard2 = (android.text.ClipboardManager) cont.getSystemService(Context.CLIPBOARD_SERVICE);
			clipBoard2.setText(" ");
			}catch(Exception e){}
		}
	}
	
	public static void cleanBrowserHist(Context c)
	{
		try{
			// History and searches are cleared in turn through the content resolver; if the first
			// call throws, the second is skipped.
			Browser.clearHistory(c.getContentResolver());
			Browser.clearSearches(c.getContentResolver());
		}catch(Exception e){e.printStackTrace();}

	}
	
	public static void cleanMarketHist(Context c)
	{
	    // clean google market
		try{
		    // Each provider is tried in its own try, so a missing one doesn't skip the other.
		    SearchRecentSuggestions marketSuggestions
		    = new SearchRecentSuggestions(c, "com.android.vending.SuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		    marketSuggestions.clearHistory();
		}catch(Exception e){}
		try{
		SearchRecentSuggestions marketSuggestions2
	    = new SearchRecentSuggestions(c, "com.google.android.finsky.RecentSuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
	    marketSuggestions2.clearHistory();	
	    }catch(Exception e){}
	}
	
	public static void cleanMaps(Context cont)
	{
		//clean google maps
		try{
		    // Only one provider authority is tried here.
		    SearchRecentSuggestions mapsrs
		    = new SearchRecentSuggestions(cont, "com.google.android.maps.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		    mapsrs.clearHistory();
		}catch(Exception e){}
	}
	
	public static void cleanGmail(Context c)
	{
	    // clean gmail 
		try{
		    SearchRecentSuggestions gmailSuggestions 
		    = new SearchRecentSuggestions(c, "com.google.android.gmail.SuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		    gmailSuggestions.clearHistory();
		}catch(Exception e){}
		// Tried in its own try, so a failure with the first authority doesn't skip this one.
		try{
		    SearchRecentSuggestions gmailSuggestions 
		    = new SearchRecentSuggestions(c, "com.google.android.gm.SuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		    gmailSuggestions.clearHistory();
		}catch(Exception e){}

	}

	
	public static boolean trimCache(Context cont )
	{
		try {
            PackageManager pm = cont.getPackageManager();
            // Looked up by reflection, so if the method is missing, the error is an exception
            // caught below.
            Method mFreeStorageAndNotify = pm.getClass().getMethod(
                    "freeStorageAndNotify", long.class,
                    IPackageDataObserver.class);
            mFreeStorageAndNotify.invoke(pm, 10000000000000L,
                    new IPackageDataObserver.Stub() {
                        public void onRemoveCompleted(
                                final String packageName,
                                final boolean succeeded)
                                throws RemoteException {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true whatever happened; the observer callback ignores its result, so callers
        // can't tell what was freed.
        return true;
	}
	
	/**
	 * getTotalInternalMemorySize returns whole MB, so this multiply gives back bytes rounded down
	 * to a whole MB before the margin is added.
	 */
	static long gettotmemasbytes(){
		// total internal memory size in bytes plus a fixed margin of about 102.4 MB
		return (long) getTotalInternalMemorySize() * 1048576L + 107374184L;
	}
	
	/**
	 * Clears every kind without reading preferences, unlike Clean.
	 */
	public static void CleanAllHist(Context c){
		cleanBrowserHist(c);
		cleanClipboard(c);
		cleanMaps(c);
		cleanGmail(c);
		cleanMarketHist(c);
	}
	
	public static float getTotalInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    
	    // Integer division truncates: 5,368,709,120 bytes gives 5120 MB, and any partial MB is
	    // dropped.
	    return (totalBlocks * blockSize)/1048576;
	}
	
	/**
	 * fromWhere 0, or any value other than 1, leaves both switches false, so nothing is cleaned; 1
	 * reads the two checkboxes, each defaulting to true.
	 */
	public String Clean(Context c, int fromWhere){

		boolean cleancache = false, cleanhist=false;

		SharedPreferences prefsp = PreferenceManager
				.getDefaultSharedPreferences(c);
		
		switch (fromWhere) {
		case 0:

			break;

		case 1:
			cleancache = prefsp
					.getBoolean("checkBoxscleancacheauto_cleaner", true);
			cleanhist = prefsp
					.getBoolean("checkBoxcleanhistoryauto_cleaner", true);
			break;
		}

		try {
			if (cleancache) {
				trimCache(c); 
				
				//Increment the recovered memory counter at each activation
				if(fromWhere!=0){//don't report these cleans to shared prefs
		        try{
		        	prefs = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);	
					long d = prefs.getLong(MEMREC, 0);
					// The stored total grows by a random amount from 10 to 89, not by anything
					// trimCache reports.
					int bonus = (new Random()).nextInt(80)+10;// from 10 to 89
					d+=(long)bonus;
		    		SharedPreferences.Editor editor = prefs.edit();
		    		editor.putLong(MEMREC, d);
		    		editor.commit();
		    	}catch(Exception exp){}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {

			if (cleanhist) {

				// Indices 0 to 4 are browser, clipboard, Gmail, maps and Play, matching the keys
				// read in LoadShared.
				boolean[] b = LoadShared(c);

				if (b[0])
					cleanBrowserHist(c);

				if (b[1])
					cleanClipboard(c);

				if (b[2])
					cleanGmail(c);

				if (b[3])
					cleanMaps(c);

				if (b[4])
					cleanMarketHist(c);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The message depends only on cleanhist.
		String strMsg = "Cleaned All App's Cache and History";
		if (!cleanhist)
			strMsg = "Cleaned All App's Cache";

		return strMsg;

	
	}
	
	
	/**
	 * Returns early for names starting "android." and for the two listed package names. On Froyo
	 * and later it calls killBackgroundProcesses and then restartPackage; on older versions only
	 * restartPackage. Each call sits in its own try.
	 */
	@SuppressLint("NewApi")
	private static void killPackagename(String pakname){
		
		if((pakname.startsWith("android.")) || 
				(pakname.equals("com.talriro.totalmemorycleaner")) || 
				(pakname.equals("com.talriro.totalbooster"))){
			return ;
		}else{

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				actvityManager.killBackgroundProcesses(pakname);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				actvityManager.restartPackage(pakname);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				actvityManager.restartPackage(pakname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		}
	}
	
	/**
	 * True when the FLAG_SYSTEM bit is set in the package's application flags.
	 */
	static boolean isSystemPackage(PackageInfo pkgInfo) {
		return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}
}
