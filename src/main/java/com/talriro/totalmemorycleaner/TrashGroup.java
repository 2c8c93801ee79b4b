/*
 * Runs one group's clean. A null children list marks an ad folder, which is deleted whole through
 * TrashChild.delete; otherwise each selected child deletes its own toggled paths. The constructor
 * keeps only totalSize, isSelected, path and children.
 */
package com.talriro.totalmemorycleaner;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;

/**
 * A group of junk to clean: an app's junk folders or cache folders as TrashChild entries, or an
 * ad folder (no children, a folder path).
 */
public class TrashGroup {

	List<TrashChild> children;
	long totalSize;
	boolean isSelected;
	private String path;

	public TrashGroup(Context cont, Drawable icon, String name, String packageName, String advice,
			int color, long totalSize, boolean isCache, boolean isSelected, boolean isAdFolder,
			String path, List<TrashChild> children, String key) {
		this.totalSize = totalSize;
		this.isSelected = isSelected;
		this.path = path;
		this.children = children;
	}

	/**
	 * Cleans each selected child, or deletes the ad folder.
	 */
	public void Clean() {
		// Only null means an ad folder; an empty list deletes nothing, and path is not touched in
		// that case.
		if (children == null) {
			TrashChild.delete(new File(path));
			return;
		}
		for (TrashChild child : children) {
			if (child.isSelected)
				child.Clean();
		}
	}
}
