/*
 * Reports device RAM and free storage, mostly in megabytes. Total RAM is read from the first line
 * of /proc/meminfo, and getTotalMem caches it in the prf_654hfg preferences. Available RAM comes
 * from ActivityManager.MemoryInfo, and getMemFraction divides it by a fresh total read. getFreeMem
 * adds free bytes on the data partition to those on external storage, but counts external storage
 * only when isExternalMemoryAvailable approves it.
 */
package com.talriro.totalmemorycleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilMem {

    //gets full memory in MB from the system meminfo file
    private static  long totalMem() {

        // result stays 0 on every failure path (read error, no digits, unparsable number), so
        // callers get 0 instead of an exception.
        long result = 0;
        try {
            String load = "";

            try {
                RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
                load = reader.readLine();
                reader.close();

            } catch (IOException ex) {
                return result;
            }
            // The first run of digits on the line is the size in kB, so "MemTotal: 3912344 kB"
            // gives 3912344 / 1024 = 3820 MB, with integer division truncating.
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(load);
            if (m.find()) {
                try {
                    result = Long.parseLong(m.group()) / 1024;
                } catch (NumberFormatException e) {

                }
            } else {
                result = 0;
            }

        } catch (Exception e) {

        }



        return result;
    }


    //gets available memory
    private static long availMem(Context c) {

        ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes to MB by dividing by 1024 * 1024, so 2147483648 bytes becomes 2048.
        return memoryInfo.availMem / 1048576L;
    }



    //stores full memory in shared preferences, so it is read from the file only once
    public static long getTotalMem(Context c)
    {

        SharedPreferences shPref = c.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

        long total_ram=0;

        // A stored 0 means not cached yet. totalMem returns 0 on failure, so a failed read is
        // stored as 0 and retried on the next call.
        if(shPref.getLong("TOTAL_RAM", 0)>0)
            total_ram= shPref.getLong("TOTAL_RAM", 0);
        else
        {
            total_ram = totalMem();
            shPref.edit().putLong("TOTAL_RAM", total_ram).commit();
        }
        return total_ram;
    }


    //shorthand for use to get Available Memory
    public static long getAvailMem(Context c)
    {
        return availMem(c);
    }

    //gets fraction available to full, to know remaining RAM percent
    public static float getMemFraction(Context c)
    {
        // Reads /proc/meminfo again instead of using the cached getTotalMem value.
        long totMem = totalMem();
        long availMem= availMem(c);

        // For example 1536 / 3820 gives about 0.40. If totMem is 0 the float division gives
        // Infinity, or NaN when availMem is also 0; no exception is thrown.
        return (float)availMem / totMem;
    }


    /**
     * Returns free bytes divided by 1024 * 1024, so the result is in MB. It returns a fixed 400
     * when neither volume reported any blocks.
     */
    public static double getFreeMem(final Context cont) {


        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSizeInt, totalBlocksInt, availableBlocksInt;
        long blockSizeExt=0, totalBlocksExt=0, availableBlocksExt=0;
        long totalInt=0;
        long totalAvlInt=1;
        long totalExt=0;
        long totalAvlExt=0;

        // The long-returning StatFs getters exist from API 18. Older devices use the int getters,
        // whose values widen to long here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSizeInt = stat.getBlockSizeLong();
            totalBlocksInt = stat.getBlockCountLong();
            availableBlocksInt = stat.getAvailableBlocksLong();
        }
        else {
            blockSizeInt = stat.getBlockSize();
            totalBlocksInt = stat.getBlockCount();
            availableBlocksInt = stat.getAvailableBlocks();
        }

        totalInt = blockSizeInt * totalBlocksInt;
        // Multiplied in long, so 4096-byte blocks times 262144 free blocks gives 1073741824 bytes,
        // which is 1024 MB.
        totalAvlInt = blockSizeInt * availableBlocksInt;

        if(isExternalMemoryAvailable(cont))
        {
            File pathext = Environment.getExternalStorageDirectory();
            StatFs statext = new StatFs(pathext.getPath());

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSizeExt = statext.getBlockSizeLong();
                totalBlocksExt = statext.getBlockCountLong();
                availableBlocksExt = statext.getAvailableBlocksLong();
            }
            else {
                blockSizeExt = statext.getBlockSize();
                totalBlocksExt = statext.getBlockCount();
                availableBlocksExt = statext.getAvailableBlocks();
            }
            totalExt = blockSizeExt * totalBlocksExt;
            totalAvlExt = blockSizeExt * availableBlocksExt;

            // A matching total size is taken to mean the same volume, so its figures are dropped
            // to avoid counting free space twice.
            if(totalExt == totalInt) {
                totalExt=0;
                totalAvlExt=0;
            }

        }

        if ((totalInt + totalExt) == 0)
            return 400;

        return (totalAvlInt + totalAvlExt)/(1024.0*1024.0);
    }



    public static boolean isExternalMemoryAvailable(final Context cont) {
        String state = Environment.getExternalStorageState();
        boolean available = false;

        // Only mounted, removable media counts. Emulated or built-in external storage yields
        // false, and getFreeMem then reports internal storage alone.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            available = Environment.isExternalStorageRemovable();
        }

        return available;
    }


} //end
