/*
 * Measures folders by summing the lengths of the files below them recursively.
 */
package com.talriro.totalmemorycleaner;

import java.io.File;

/**
 * Folder sizes for the cache cleaning of TotalCleanService.
 */
public class CacheCleaner {

	/**
	 * The size in bytes of a folder and all below it (or of a single file), 0 for a missing one.
	 */
	public static long dirSize(File dir) {
		File[] fileList = dir.listFiles();
		// listFiles returns null for a plain file or a path that cannot be listed, so this is the
		// recursion's base case; an empty folder returns an empty array and adds 0.
		if (fileList == null)
			return dir.isFile() ? dir.length() : 0;
		long result = 0;
		for (File file : fileList)
			result += dirSize(file);
		return result;
	}
}
