/*
 * Frees memory on an Android device by killing background packages and optionally asking the
 * system to trim app caches, and reports RAM figures read from ActivityManager and /proc/meminfo.
 * The two-argument constructor must run first: it stores the ActivityManager and Context in static
 * fields that the killing, memory and package lookups use, and fills the installed-app lists. kill
 * is the entry point. Below Android O it calls getRunningProcess to rebuild the static running
 * lists and kills chosen entries. On O and later it kills every eligible installed package and
 * measures the change in available memory. All lists are static, so every instance shares them.
 */
package com.talriro.totalrambooster;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.talriro.totalbooster.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Extends Activity so showusedRam and getCurrentRunningTasks can reach views and the package
 * manager of a running screen; the static members are shared by every instance.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class RAMTaskUtil extends Activity {
	/**
	 * Set by the two-argument constructor and read by getPackInfofrompname and
	 * upDateInstallationData, so those need that constructor to have run.
	 */
	static Context cont;
	 
	  public final String TOTAL_RAM = "totalram"; 
	  Handler mHandler=new Handler();
	  
	  DecimalFormat df =new DecimalFormat();
	  /**
	   * Has two uses: upDateInstallationData replaces it with the sorted installed apps, while
	   * getRunningProcess clears it and refills it with running entries.
	   */
	  private static List<PackInfotask> PackInfoList = new ArrayList<PackInfotask>();
	  private static List<String> appNameList = new ArrayList<String>();
	
	  /**
	   * Running entries whose measured size is under 1024; kill acts on them only at level 2 and
	   * above.
	   */
	  private static List<PackInfotask> smallPackInfoList = new ArrayList<PackInfotask>();
	  /**
	   * Sized from PackInfoList when the constructor runs, with every flag set to true.
	   */
	  private static boolean itemToggled[];
	  /**
	   * Installed packages that getPackInfoFromPackageName searches to supply labels and icons for
	   * running entries.
	   */
	  private static List<PackInfotask> InstallPackInfoList = new ArrayList<PackInfotask>();
	  private static List<String> InstallappNameList = new ArrayList<String>();
	  private static ActivityManager actvityManager;
	  private static List<String> selappNameList = new ArrayList<String>();
	  private static List<PackInfotask> selPackInfoList = new ArrayList<PackInfotask>();
	  /**
	   * Returns the static list object itself, so callers see the shared contents and can change
	   * them.
	   */
	  public static List<String> getSelAppName(){
		  return selappNameList;
	  }
  	
	/**
	 * Android creates activities through this constructor. It sets no statics, so helpers that
	 * need actvityManager or cont still depend on the other constructor having run in the process.
	 */
	public RAMTaskUtil(){
	  	
	  	
	  }

	public RAMTaskUtil(ActivityManager act, Context c){
		cont=c;
		actvityManager=act;
		// The installed scan runs only while one of the two lists is empty, so later constructions
		// skip it.
		if(InstallappNameList.isEmpty()||InstallPackInfoList.isEmpty()) upDateInstallationData();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		// Sized from whatever PackInfoList holds at this point, which after a first scan is the
		// sorted installed list.
		itemToggled=new boolean[PackInfoList.size()];
		Arrays.fill(itemToggled, true);
	}

/**
 * Reads available memory from ActivityManager.MemoryInfo and divides the bytes by 1048576, so
 * 786432000 bytes gives 750.0 MB. Any exception returns -1.
 */
public static float getavailmem(Context cont){	

	float m=-1;

	   try{
		   ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		   ActivityManager activityManager = (ActivityManager)cont.getSystemService(Context.ACTIVITY_SERVICE);
		   activityManager.getMemoryInfo(mi);
		   m = mi.availMem / 1048576f;

		  
		  }catch(Exception ex){
			
		  }
	  
	
	  return m;
	
  }

/**
 * Takes only the first line of /proc/meminfo, shaped like "MemTotal: 2048000 kB". It splits on
 * whitespace and integer-divides the second word by 1024, giving 2000 MB. An unreadable file or a
 * non-numeric word returns 0.
 */
public static float readTot(){
	BufferedReader reader;
	FileReader is;
	long init_mem=0;
	String memline="";
	float f=0;
	try {
		is = new FileReader("/proc/meminfo");
		
		reader = new BufferedReader(is, 8192);
	memline = reader.readLine();
	
	String[] words = memline.split("\\s+");
	 for(String word : words) {
	
	          // Logs every word with the whole line as the tag; the result does not depend on it.
	          Log.i(memline, word+"\t");
	         
	      }
	 init_mem=Integer.parseInt(words[1])/1024;  // kb/1024 for MB 
	 f=init_mem;
	
				reader.close();
	}
		
		
			catch(IOException  e){
			f=0;
			}
		catch(NumberFormatException  e){
			f=0;
				}
	 

	return f;}
/**
 * Total minus available, in MB: 2000 - 750.5 gives 1249.5. If getavailmem returned -1, the result
 * is one more than the total.
 */
public static float getUsedRam(Context cont){
	
	return readTot()-getavailmem(cont);
}


/**
 * Writes used RAM with exactly two decimals, such as "RAM Used: 1249.50 MB", into the usedmem
 * view. This needs the activity's layout to contain that view. Any failure is swallowed and leaves
 * the text unchanged.
 */
public void showusedRam(Context c){
	 try{
		 DecimalFormat df =new DecimalFormat();
			 df.setMinimumFractionDigits(2);
			 df.setMaximumFractionDigits(2);
		 String Siz="RAM Used: "+df.format(getUsedRam(c))+" MB";
		 
		 TextView usdr=(TextView)findViewById(R.id.usedmem);
		 usdr.setText(Siz);
	 }
	 catch(Exception e){
		 
	 }
}


 	// Requests a huge amount of free storage through the hidden API so the system clears app caches
 	public static boolean trimCache(Context cont) {    
        // The hidden method is looked up by reflection at run time. If it is absent or the call
        // throws, the exception is printed and the method still returns true, so the return value
        // does not show whether caches were cleared.
        try {        
        	PackageManager pm = cont.getPackageManager();            
            Method m = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);            
            // The observer is required by the method signature. Its callback is empty, so nothing
            // waits for completion.
            m.invoke(pm, 10000000000000L, new IPackageDataObserver.Stub() {                
                @Override    
                public void onRemoveCompleted(String st, boolean succeeded) throws RemoteException{    
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
	}
/**
 * Converts the whole-MB figure from getTotalInternalMemorySize back to bytes, so any fraction
 * below one MB dropped there stays dropped.
 */
static long gettotmemasbytes(){
	
	// total internal memory size in bytes plus a fixed margin of about 102.4 MB
	return (long) getTotalInternalMemorySize() * 1048576L + 107374184L;
	
}

/**
 * Multiplies the block count by the block size of the data partition and integer-divides by
 * 1048576 before widening to float, so the result is always a whole number of MB.
 */
public static float getTotalInternalMemorySize() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSize();
    long totalBlocks = stat.getBlockCount();
    return totalBlocks * blockSize / 1048576L;
}
/**
 * level picks a size threshold and label; levels 1 to 3 share 1023, and any value other than 0 to
 * 3 keeps 6144 with an empty label. fromWhere picks the preference key that enables cache
 * trimming; both keys default to true, and any other value leaves trimming off. Returns a report
 * string, or the error text when an exception escapes.
 */
public String kill(Context c,int level,int fromWhere){
	String ramsavestr="Error while boosting RAM";
	String levstr="";
	long killmem=0,sizelim=6144;
	int numkilld=0;
	
	switch(level){
	case 0: sizelim=6144; levstr="Fine Boost";break;
	case 1: sizelim=1023;levstr="Normal Boost";break;
	case 2: sizelim=1023;levstr="Super Boost";break;
	case 3:  sizelim=1023;levstr="Extreme Boost";break;
	}
	 DecimalFormat df =new DecimalFormat();
	 df.setMinimumFractionDigits(2);
	 df.setMaximumFractionDigits(2);
	 boolean cleancache=false;
	 SharedPreferences  prefsp= PreferenceManager.getDefaultSharedPreferences(c);
	 switch(fromWhere){
	 case 0:cleancache =prefsp.getBoolean("checkBoxscleancache_ram", true);break;
	 case 1:cleancache =prefsp.getBoolean("checkBoxscleancacheauto_ram", true); break;
	 }
	

		// Trimming happens before any kill, and on both API paths.
		if(cleancache){
			
			try {
				trimCache(c);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	try{
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
			// Rebuilds PackInfoList and smallPackInfoList from what is running now; this needs
			// actvityManager from the constructor.
			getRunningProcess(level);
		
		selPackInfoList.clear();
		// Level 2 and up selects every listed entry. Lower levels select only non-white entries
		// larger than sizelim, so an entry of size 5000 is spared at level 0 and selected at level
		// 1.
		for(int i=0;i<PackInfoList.size();i++){
    		
    		if (level>=2) selPackInfoList.add(PackInfoList.get(i));
    		else if (!PackInfoList.get(i).isWhite() && PackInfoList.get(i).getSize()>sizelim) selPackInfoList.add(PackInfoList.get(i));
    		}
		for(int i=0;i<selPackInfoList.size();i++){
    		
    		// White entries are never killed, even when level 2 selected them.
    		if(!selPackInfoList.get(i).isWhite()){
    			killPackagename(selPackInfoList.get(i).getPackageName());
    			killmem=killmem+selPackInfoList.get(i).getSize();
    			numkilld++;
    		}
    		}  
		// At these levels the small entries are killed too and added to the total.
		if (level>=2){
			for(int i=0;i<smallPackInfoList.size();i++){
				
	    		try {
	    			killPackagename(smallPackInfoList.get(i).getPackageName());
	    			killmem=killmem+smallPackInfoList.get(i).getSize();
	    			numkilld++;
	    		} catch (Exception e) {
	    			
	    		}}
		}
		 StringBuilder sb = new StringBuilder();
		// Only fromWhere 0 gets the heading and level label; other callers get just the cache note
		// and the reclaimed line.
		if(fromWhere==0){
			sb.append("RAM and Memory Boosted successfully\n");
			sb.append("Booster Level: "+levstr+"\n");
			if(cleancache)sb.append("All Cache is Cleaned\n");
		}
		else{
			if(cleancache)sb.append("All Cache cleaned, ");
		}
		
 		double km=killmem/1048576.0; 
 		
 		// Totals above 40 are reported at 65 percent, so 50 becomes 32.50.
 		if (km>40) km=km*0.65;
 		
		sb.append("RAM reclaimed: "+df.format(km)+" MB\n");
		
	return sb.toString();
		}
		else {
			float kmInitial;
			// Replaces the shared installed list, so later getPackInfoFromPackageName lookups see
			// this set, which at level 2 and up includes system packages.
			InstallPackInfoList.clear();
			InstallappNameList.clear();
			List<PackageInfo> packagess = c.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packagess.size(); i++) {
				PackageInfo pack = packagess.get(i);
				
				// Packages without a version name are skipped, as in upDateInstallationData.
				if(pack.versionName == null){
					continue;
				}
				String appName = pack.applicationInfo.loadLabel(c.getPackageManager()).toString();
				String packageName = pack.packageName;
				Drawable appIcon = pack.applicationInfo.loadIcon(c.getPackageManager());
				// The system check goes through getPackInfofrompname, which uses the stored cont
				// rather than c and fetches the whole installed list again for each package.
				boolean b= isSystemPackage(getPackInfofrompname(packageName));
				if((!b || (level>=2)) && !packageName.startsWith("android.") && !packageName.equals(c.getPackageName())&& (!packageName.equals("com.htc.launcher")) && (!packageName.equals("com.htc.android.mail"))){
					 PackInfotask pi = new PackInfotask(appName, packageName, appIcon, -1, 0, 0, false);
						
					 InstallPackInfoList.add(pi);
					 InstallappNameList.add(appName);
					 
				}
				
			}
			 // Available memory is sampled before and after the kill loop, and the difference is
			 // the reported gain.
			 kmInitial=getavailmem(c);
			 
			 for(int i=0;i<InstallPackInfoList.size();i++){
		    		
	    			killPackagename(InstallPackInfoList.get(i).getPackageName());
	    			}  
			 StringBuilder sb = new StringBuilder();
				sb.append("RAM and Memory Boosted successfully\n");
				
				float km=getavailmem(c)-kmInitial; 
				
				// A drop in available memory during the loop is reported as about 1 MB instead of
				// a negative figure.
				if(km>=0) sb.append("RAM reclaimed: "+df.format(km)+" MB\n");
				else sb.append("RAM reclaimed: ~1 MB\n");
				return sb.toString();
			
	
	}
	}
	catch(Exception e){
	return ramsavestr;
	}
}
/**
 * Skips android.* names and this app's own package. From Froyo on it calls killBackgroundProcesses
 * and then restartPackage, each in its own try, so a failure in one does not stop the other. Older
 * systems get only restartPackage. Needs actvityManager from the constructor.
 */
@SuppressLint("NewApi")
private static void killPackagename( String pakname){

	if (!pakname.startsWith("android.")&&!pakname.equals("com.talriro.totalbooster")){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
	try{
			
		actvityManager.killBackgroundProcesses(pakname);
		
		}
	catch (Exception e){
		e.printStackTrace();
	} 
	
	try {
		actvityManager.restartPackage(pakname);
		
	} catch (Exception e) {
		
		e.printStackTrace();
	}
		}
		else{
			try {
			actvityManager.restartPackage(pakname);
			
		} catch (Exception e) {
			e.printStackTrace();
		}			
		}
	}
	}
/**
 * Sums total PSS, which ActivityManager reports in kilobytes, over the infos returned for the
 * given pids. Callers pass a single pid, so 1024 here is about one MB. Any exception yields 0,
 * which sends the process to the small entries.
 */
private static int getMem(int[] pid){
int memo=0;
	try{
 
	Debug.MemoryInfo[] mem  = actvityManager.getProcessMemoryInfo(pid);
       for (int i=0;i<mem.length;i++){
    	memo=memo+ (mem[i].getTotalPss());	
       }
	}catch(Exception e){
	
	}
	
	return memo;
}

/**
 * A package that could not be found counts as system, so unresolved names end up white or
 * excluded.
 */
static boolean isSystemPackage(PackageInfo pkgInfo) {
    return (pkgInfo == null) ?true
            : ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
}

/**
 * Fetches the full installed-package list on every call and returns the first exact name match, or
 * null.
 */
private PackageInfo getPackInfofrompname(String pkname){
	List<PackageInfo> packagess = cont.getPackageManager().getInstalledPackages(0);
	for (int i = 0; i < packagess.size(); i++) {
		
		PackageInfo pack = packagess.get(i);
		
		if(pack.packageName.equals(pkname)){
			
			return pack;
		}}
		return null;
	
}
/**
 * Only updates entries already in PackInfoList whose label matches a running task's top activity:
 * system packages become white and others are set back to non-white. It adds no entries and uses
 * this activity's package manager. A failed label lookup leaves the name empty.
 */
public  void getCurrentRunningTasks() {


        final List<ActivityManager.RunningTaskInfo> tasks = actvityManager.getRunningTasks(Integer.MAX_VALUE);
        PackageManager pack =this.getPackageManager();
        for (int i=0; i<tasks.size(); ++i) {
           String packageName = tasks.get(i).topActivity.getPackageName();
           boolean white=false;
           
           if (packageName.startsWith("android.")||packageName.equals("com.talriro.totalbooster")){  continue;}
           
           if (isSystemPackage(getPackInfofrompname(packageName))) white=true;

            String appName ="";
			try {
				appName = (String) pack.getApplicationLabel(pack.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(appNameList.contains(appName)){
				
				for(int l=0;l<PackInfoList.size();l++){
					if(PackInfoList.get(l).getAppName().equals(appName)){
						PackInfoList.get(l).setWhite(white);
					}
				}
			}
        }

    }
/**
 * Rebuilds PackInfoList, appNameList and smallPackInfoList.
 */
public void getRunningProcess(int level){
	// Clearing first makes each call a fresh snapshot.
	PackInfoList.clear();
	appNameList.clear();
	smallPackInfoList.clear();
	  List<ActivityManager.RunningAppProcessInfo> procInfo =actvityManager.getRunningAppProcesses();
	  // At most 30 services are read.
	  List<ActivityManager.RunningServiceInfo> servInfo=actvityManager.getRunningServices(30);
	  // Above Lollipop, entries come from running services, and each service pid is measured on
	  // its own. On Lollipop and below, they come from app processes.
	  if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
		  for (int i = 0; i < servInfo.size(); i++) {
	  		ActivityManager.RunningServiceInfo services = servInfo.get(i);
		ComponentName serviceCMP = services.service;
		String pkgName = serviceCMP.getPackageName();
		
		int pid= services.pid;
		int mem=0;
		
	 boolean white=false;
	 mem = getMem(new int[] {pid});
	  // Label and icon come from the installed list. A package missing there is listed under its
	  // package name with no icon.
	  PackInfotask pki=getPackInfoFromPackageName(pkgName);
	  // A package already in PackInfoList, matched by label or by package name when it is not
	  // installed-listed, is skipped; small entries are never recorded in appNameList.
	  if((pki!=null)?appNameList.contains(pki.getAppName()):appNameList.contains(pkgName)) continue;
	 if((pkgName.startsWith("android."))||(pkgName.equals(
			         "com.talriro.totalbooster")|| pkgName.equals("com.htc.launcher")|| pkgName.equals("com.htc.android.mail"))) continue;
	 
	 // Small processes are collected separately and only killed at the higher levels
	 if(mem<1024){

		  
		  if(pki!=null){
	
		 PackInfotask pi = new PackInfotask(pki.getAppName(), pkgName, pki.getAppIcon(), pid,mem, 2, false);
		 smallPackInfoList.add(pi);
		 }
		  else{
		  
		  PackInfotask pi = new PackInfotask(pkgName, pkgName, null, pid,mem, 2, false);
		  smallPackInfoList.add(pi);
		  }
	 continue;}

	 // Whitelisting applies only below level 2. Level 0 protects every system package, and level 1
	 // protects only system packages larger than 12288, about 12 MB.
	 if (level<2){  
		 if (level==0){ 
			 	try {
			if(isSystemPackage(getPackInfofrompname(pkgName))){
				
				white=true;
				}			
					} catch (Exception e) {

				}
		 }
		 else if (level==1){
			 
		 try {
			 
				if((isSystemPackage(getPackInfofrompname(pkgName))) && (mem>12288))
				{
					white=true;
									
					}
			      
						} catch (Exception e) {
						
						}
		 }
	 }
	 
	 if(pki!=null)
	 {
	
	 if(mem>1024){
			PackInfotask pi = new PackInfotask(pki.getAppName(), pkgName, pki.getAppIcon(), pid,mem, 2,white);
			
			PackInfoList.add(pi);
			appNameList.add(pki.getAppName());
			}
	 }
	 else
	
		 {
		 if(mem>1024){
			 
			    	  PackInfotask pi = new PackInfotask(pkgName, pkgName, null, pid,mem, 2,white);
			    	  PackInfoList.add(pi);
			    	  appNameList.add(pkgName);
			   }
		 }
		}
	}
else{
	 for (int i = 0; i < procInfo.size(); i++) {
		 boolean white=false;
	    final ActivityManager.RunningAppProcessInfo process = procInfo.get(i);

	    int importance = process.importance;
	    int pid= process.pid;
	    String name=process.processName;

	    Log.v("manager", "task " + name + " pid: " + pid
	        + " has importance: " + importance+" WILL KILL");
	    String[] pkl=procInfo.get(i).pkgList;
	    String packageName=process.processName;
	  int memsize= getMem(new int[] {pid});
	 // Maps the process name to one of its packages before any lookup or exclusion.
	 packageName = getPackageNameFrompkglist(name,pkl);
	PackInfotask pki=getPackInfoFromPackageName(packageName);
	 if((packageName.startsWith("android."))||(packageName.equals(
			         "com.talriro.totalbooster")|| packageName.equals("com.htc.launcher")|| packageName.equals("com.htc.android.mail")))
			         continue;
	 
	 // Foreground, visible and service processes are never listed.
	 if((importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) || (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)||(importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE))
{
		continue;	
}
	 
	 // Small processes are collected separately and only killed at the higher levels
	 if(memsize<1024){
	
		  if(pki!=null){
	  
		 PackInfotask pi = new PackInfotask(pki.getAppName(), packageName, pki.getAppIcon(), pid, memsize, 2, false);
		 smallPackInfoList.add(pi);
		 }
		  else{
		  
		  PackInfotask pi = new PackInfotask(name, packageName, null, pid, memsize, 2, false);
		  smallPackInfoList.add(pi);
		  }
	  continue;}
		 
	 // Same level rules as in the service branch, applied to the process size.
	 if (level<2){
		 if (level==0){ 
			 	try {
			if(isSystemPackage(getPackInfofrompname(packageName))){
				
				white=true;
				}			
					} catch (Exception e) {

				}
		 }
		 else if (level==1){
			 
		 try {
			 
				if((isSystemPackage(getPackInfofrompname(packageName))) && ((memsize>12288)||(importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)||(importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)))
				{
					white=true;
									
					}
			       
						} catch (Exception e) {
						
						}
		 }
	 }
	
		 if(pki!=null)
		 {
		 if(memsize>1024){
			PackInfotask pi = new PackInfotask(pki.getAppName(), packageName, pki.getAppIcon(), pid, memsize, 2,white);
			
			PackInfoList.add(pi);
			appNameList.add(pki.getAppName());
			}
		 }
		 else{
			 if(memsize>1024){
				 
				    	  PackInfotask pi = new PackInfotask(name, packageName, null, pid, memsize, 2,white);
				    	  PackInfoList.add(pi);
				    	  appNameList.add(name);
				     }
			 
		 }
	}
	}
	  
}

/**
 * Linear search of the installed list by exact package name, returning the first match or null.
 */
private PackInfotask getPackInfoFromPackageName(String Packname){
	PackInfotask infotask=null;
	for(int i=0;i<InstallPackInfoList.size();i++){
		if(InstallPackInfoList.get(i).getPackageName().equals(Packname)) {
			infotask=InstallPackInfoList.get(i);
			break;
		}
	}
	return infotask;
}
/**
 * An empty package list, a process name shorter than 9 characters, or no prefix match all return
 * the process name unchanged. For example, "com.examp" taken from "com.example.app:remote" matches
 * "com.example.app".
 */
private String getPackageNameFrompkglist(String procesName,String[] Packlist){
	if (Packlist.length==1) procesName=Packlist[0];// single package: take it
	else
	{
		// match a package sharing the first 9 characters of the process name
		String pn=null;
		try{
			pn = procesName.substring(0, 9);
			}
			catch(IndexOutOfBoundsException  e){}
		
		for (int j=0;j<Packlist.length;j++){
			if(pn!=null)
			if (Packlist[j].startsWith(pn)) return Packlist[j];
		}
	}
	 return procesName;
}


/**
 * Appends non-system installed packages to the installed lists without clearing them first. It
 * then sorts the names case-insensitively and builds a new PackInfoList in that order. Returns
 * false if anything throws, possibly after some entries were already appended.
 */
public boolean upDateInstallationData(){
	
	 
	 try{
	List<PackageInfo> packagess = cont.getPackageManager().getInstalledPackages(0);
	for (int i = 0; i < packagess.size(); i++) {
		PackageInfo pack = packagess.get(i);
		
		if(pack.versionName == null){
			continue;
		}
		String appName = pack.applicationInfo.loadLabel(cont.getPackageManager()).toString();
		String packageName = pack.packageName;
		Drawable appIcon = pack.applicationInfo.loadIcon(cont.getPackageManager());
		boolean b= isSystemPackage(getPackInfofrompname(packageName));
		if(!b){
			 PackInfotask pi = new PackInfotask(appName, packageName, appIcon, -1, 0, 0, false);
				
			 InstallPackInfoList.add(pi);
			 InstallappNameList.add(appName);
		}
		
	}
	 List<PackInfotask> tmplist=new ArrayList<PackInfotask>();
	 // Only the name list is sorted; the loop below reorders entries to match it.
	 Collections.sort(InstallappNameList, String.CASE_INSENSITIVE_ORDER);
	 for(int i=0;i<InstallappNameList.size();i++){
		 for (int j=0;j<InstallPackInfoList.size();j++){
			 if(InstallPackInfoList.get(j).getAppName().equals(InstallappNameList.get(i)) && !tmplist.contains(InstallPackInfoList.get(j)))
			 {
				 // Inserting at i keeps the order of the sorted name list. Apps that share a label are
				 // placed once, at the first of their names.
				 tmplist.add(i,InstallPackInfoList.get(j));
			 }
		 }
	 }
	 PackInfoList=tmplist;
 
	 return true;}
 catch(Exception E){
	
	 return false;
 }
	}
}
