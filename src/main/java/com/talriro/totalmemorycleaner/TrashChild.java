/*
 * A list of paths paired with a parallel array of per-path toggles; Clean deletes the toggled
 * paths recursively. The static delete is also used by TrashGroup for ad folders. Of the
 * constructor arguments, only paths, isSelected and itemToggled are kept.
 */
package com.talriro.totalmemorycleaner;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;

/**
 * One entry of a TrashGroup: the files of a junk folder, or an app's two cache folders.
 */
public class TrashChild {

	boolean isSelected;
	private List<String> paths;
	private boolean[] itemToggled;

	public TrashChild(Context cont, Object tag, String name, Drawable icon, String packageName,
			String appName, boolean isCache, String path, List<String> paths, long size,
			boolean isSelected, boolean[] itemToggled, int color) {
		this.paths = paths;
		this.isSelected = isSelected;
		this.itemToggled = itemToggled;
	}

	/**
	 * Deletes each path whose itemToggled is on, folders with all below them.
	 */
	public void Clean() {
		for (int i = 0; i < paths.size(); i++) {
			// itemToggled is indexed in step with paths, so it must be at least as long as paths,
			// or an ArrayIndexOutOfBoundsException is thrown.
			if (itemToggled[i])
				delete(new File(paths.get(i)));
		}
	}

	/**
	 * Depth-first: children go before their folder, because File.delete does not remove a
	 * non-empty folder; the boolean results are not checked.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
