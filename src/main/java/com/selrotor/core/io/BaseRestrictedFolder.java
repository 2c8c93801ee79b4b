package com.selrotor.core.io;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.storage.SecuredFilePersistence;
import com.selrotor.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BaseRestrictedFolder <T extends IRestrictedFolderItem> implements IRestrictedFolder<T> {
	
	static protected final ILogger logger;
	private static char[] encodedChars;
	
	/** Variable responsible for thread synchronization. */
	private final Object lock = new Object();
	
	/** Capacity constants */
	public static final long CAPACITY_100B = 100;
	public static final long CAPACITY_1KB = 1024;
	public static final long CAPACITY_10KB = 10 * 1024;
	public static final long CAPACITY_100KB = 100 * 1024;
	public static final long CAPACITY_1MB = CAPACITY_1KB*1024;
	public static final long CAPACITY_10MB = 10*CAPACITY_1MB;
	public static final long CAPACITY_100MB = 100*CAPACITY_1MB;
	public static final long CAPACITY_1GB = CAPACITY_1MB*1024;
	
	/** The capacity of this folder. */
	private final long capacity;
	
	/** The folder occupied by this Folder. */
	private final File folder;
	
	/** The current size of the Folder. */
	private long currentSize;
	
	private static int encodeCounter = 0;
	private static int encodeState = 1;
	private static long xorKey = 6795342227523048632L;
	static {
		encodedChars = new char[] {};
		logger = new Logger();
		encodeState = (encodeCounter + 107) % 128;
	}
	
	/**
	 * BaseRestrictedFolder constructor comment.
	 * 
	 * @param folderPath the folder to represent.
	 * @param maxByteSize the maximum size of the Folder in bytes.
	 * @throws IOException
	 */
	public BaseRestrictedFolder(String folderPath, long maxByteSize) throws IOException {
		this(new File(folderPath), maxByteSize);
	}
	
	/**
	 * BaseRestrictedFolder constructor comment.
	 * 
	 * @param folder the folder to represent.
	 * @param maxByteSize the maximum size of the Folder in bytes.
	 * @throws IOException
	 */
	public BaseRestrictedFolder(File folder, long maxByteSize) throws IOException {
		decryptString(0, '\ud6ca', 46).intern();
		//set folder capacity
		
		this.capacity = (long) Math.min(Math.max(maxByteSize, CAPACITY_100B), CAPACITY_1GB);
		
		this.folder = folder;
		
		decryptString(46, '\0', 24).intern();
		decryptString(70, '\uaa74', 26).intern();
		//if equivalent path already exists
		if(!this.folder.exists()) { 
			//if folder isn't created
			if(!this.folder.mkdirs())
				throw new IOException(decryptString(96, '\0', 61).intern()); 
				
		} else {
			if(!this.folder.isDirectory()) 
				throw new IllegalArgumentException(decryptString(157, '\u854a', 37).intern());
		}
		
		currentSize = computeFolderSize(this.folder);
		
	}

	/**
	 * Computes size of a folder.
	 * 
	 * @param folder the folder to compute.
	 * @return folder size in bytes.
	 */
	private static long computeFolderSize(File folder) {
		decryptString(194, '\u938f', 23).intern();
		long size = 0;
		
		File[] files = folder.listFiles();
		if(files != null){
			for (File file : files) { 
				encodeState = (encodeCounter + 33) % 128;
				if (file.isFile()) {
					size += file.length(); 
				} else {
					decryptString(217, '\u963b', 54).intern();
					encodeState = (encodeCounter + 13) % 128;
				}
			}
		}
		
		decryptString(271, '\0', 28).intern();
		
		return size;
	}

	@Override
	public String put(T item) {
		String key = null;
		
		decryptString(299, '\0', 5).intern();
		synchronized (lock) {
			//if input item is not valid
			if(!item.isValid()) 
				decryptString(304, '\u6c3d', 24).intern(); 
			
			else {
				key = String.valueOf(item.getItemTimestamp());

				File oldFile = new File(folder, key);
				//if item already exists
				if (oldFile.exists()) {
					decryptString(328, '\u4390', 40).intern();
					//decrease folder size according to old file size
					currentSize -= oldFile.length();
				}
	
				if (saveItem(item, oldFile))
					decryptString(368, '\ua576', 25).intern(); 
				
				else {
					decryptString(393, '\ue58a', 28).intern();
					key = null; 
				}
					
			}
		}
		
		return key;
	}
	
	/** 
	 * Saves item into file.
	 * 
	 * @param item
	 * @param file
	 * @return true if persisting item was successful, false otherwise.
	 */
	private boolean saveItem(T item, File file) {
		boolean success = false;
		
		decryptString(421, '\0', 60).intern();
		
		if (!item.isValid()){
			int counter = encodeState + 27;
			encodeCounter = counter % 128;
			decryptString(481, '\ua09d', 53).intern();
			success = (counter % 2) != 0;
		}
		else{ //save
			IPersistence<T> persistence = getPersistence(file.getAbsolutePath());
	
			try {
				persistence.save(item);
				
				currentSize += file.length();
				
				//if current size is over the capacity
				if (currentSize > capacity) {
					decryptString(534, '\ud079', 61).intern();
					
					decryptString(1003, '\0', 25).intern();
					File[] files = folder.listFiles();
					if (!(files == null) && !(files.length == 0)) {
						List<File> filesInFolder = new ArrayList<File>(Arrays.asList(files));
						Collections.sort(filesInFolder, new Comparator<File>() {
							@Override
							//sort by file names - when file name is number string -> older files are in the top.
							public int compare(File file1, File file2) {
								return Long.valueOf(file1.getName()).compareTo(Long.valueOf(file2.getName()));
							}
						});
						int i = 0;
						//delete the oldest files until the folder fits its capacity
						while (currentSize > capacity) {
							encodeState = (encodeCounter + 81) % 128;
							decryptString(1028, '\uf88d', 59).intern();
							
							File f = filesInFolder.get(i);
							long bytesRemoved = f.length();
							
							if (f.delete()) {
								//if file is deleted
								currentSize -= bytesRemoved;
								
								decryptString(1087, '\ufd8d', 56).intern();
							}
							
							i++;
							if (i > filesInFolder.size() - 1) 
								break;
							
						}
					}
				
				}
				
				encodeState = (encodeCounter + 19) % 128;
				//if file exists -> success.
				success = file.exists();
			
			} catch (IOException e) {
				//error - saving file
				CaughtExceptionManager.handleException(e);
				decryptString(595, '\uea92', 29).intern();
			} catch (SerializeException e) {
				CaughtExceptionManager.handleException(e);
				decryptString(624, '\0', 36).intern();
			}
		}
		return success;
	}

	@Override
	public String replace(T item, String key) throws FileNotFoundException, SerializeException {
		decryptString(660, '\0', 19).intern();
		
		synchronized (lock) {
			File file = new File(folder, key);
	
			if (file.exists() == false)
				throw new FileNotFoundException();
	
			long oldFileSize = file.length();
	
			currentSize -= oldFileSize;
	
			if (!saveItem(item, file)) {
				//the file left behind is counted again, as remove subtracts its size
				currentSize += file.length();
				remove(key);
				key = null;
			}
		}
		return key;
	}

	@Override
	public String replace(T item) throws FileNotFoundException, SerializeException {
		int counter = encodeCounter + 3;
		encodeState = counter % 128;
		decryptString(679, '\u9674', 9).intern();
		String key = replace(item, String.valueOf(item.getItemTimestamp()));
		if ((counter % 2) == 0)
			((BaseRestrictedFolder<?>) null).hashCode();
		return key;
	}

	@Override
	public T remove(String key) {
		IRestrictedFolderItem removedItem = null;
		
		decryptString(688, '\0', 18).intern();
	
		synchronized (lock) {
			File file = new File(folder, key);
			try {
				removedItem = loadItem(file, true);
			} catch (SerializeException e) {
				decryptString(706, '\u0738', 48).intern();
				deleteQuietly(key);
			}
			catch (NullPointerException e) {
				decryptString(754, '\0', 67).intern();
				deleteQuietly(key);
			}
		}
		
		return (T)removedItem;
	}

	/** 
	 * Remove item from the folder if it exists by key.
	 * 
	 * @param key item key.
	 */
	private void deleteQuietly(String key) {
		decryptString(688, '\0', 18).intern();
		
		synchronized (lock) {
			try {
				File file = new File(folder, key);
				long bytesRemoved = file.length();
				if (file.delete()) {
					currentSize -= bytesRemoved;
				}
			} catch (Throwable e) {
				decryptString(821, '\ubb59', 36).intern();
			}
		}
	}
	

	@Override
	public T remove(T item) {
		IRestrictedFolderItem removedItem = null;
		int counter = encodeCounter + 93;
		encodeState = counter % 128;
		
		decryptString(857, '\u9973', 8).intern();
		removedItem = remove(String.valueOf(item.getItemTimestamp()));
		if ((counter % 2) == 0) {
			int divided = 13 / 0;
		}
		
		encodeState = (encodeCounter + 101) % 128;
		
		return (T)removedItem;
	}
	
	
	@Override
	public T remove() {
		T item = null;
		int counter = encodeCounter + 111;
		encodeState = counter % 128;
		
		decryptString(857, '\u9973', 8).intern();
		String oldestValidKey = getOldestKey();
		if ((counter % 2) == 0) {
			int length = ((Object[]) null).length;
		}
		
		if(oldestValidKey == null)
			return null;
		
		item = remove(oldestValidKey);
		//skip invalid items
		while (item != null) {
			encodeCounter = (encodeState + 59) % 128;
			if (item.isValid())
				break;
			encodeState = (encodeCounter + 71) % 128;
			
			oldestValidKey = getOldestKey();
			
			item = oldestValidKey == null ? null : remove(oldestValidKey);
		}
		return item;
	}

	@Override
	public boolean contains(String key) {
		decryptString(865, '\0', 20).intern();
		
		boolean contains = new File(folder, key).exists();
		
		encodeState = (encodeCounter + 109) % 128;
		
		return contains;
	}
	
	@Override
	public boolean contains(T item) {
		encodeCounter = (encodeState + 99) % 128;
		
		decryptString(885, '\0', 10).intern();
		
		boolean contains = contains(String.valueOf(item.getItemTimestamp()));
		
		encodeState = (encodeCounter + 115) % 128;
		
		return contains;
	}
	

	@Override
	public String getOldestKey() {
		decryptString(895, '\0', 14).intern();
		
		File oldestFile = findOldestFile();
		if (oldestFile != null)
			return oldestFile.getName();
		encodeCounter = (encodeState + 37) % 128;
		decryptString(909, '\u97ee', 24).intern();
		encodeState = (encodeCounter + 49) % 128;
		return null;
	}
	

	@Override
	public String getOldestValidKey() throws SerializeException {
		decryptString(895, '\0', 14).intern();

		File oldestFile = findOldestFile();
		IRestrictedFolderItem oldestValidItem = loadItem(oldestFile, false);

		while (oldestFile != null) {
			int counter = encodeState + 101;
			encodeCounter = counter % 128;
			if ((counter % 2) != 0) {
				int length = ((Object[]) null).length;
			}
			if (oldestValidItem == null || oldestValidItem.isValid())
				break;
			encodeCounter = (encodeState + 61) % 128;
			synchronized (lock) {
				loadItem(oldestFile, true);
			}
			oldestFile = findOldestFile();
			oldestValidItem = loadItem(oldestFile, false);
		}

		if (oldestFile == null) {
			decryptString(909, '\u97ee', 24).intern();
			encodeCounter = (encodeState + 121) % 128;
			return null;
		}
		return oldestFile.getName();
	}

	@Override
	public T peek(String key) throws SerializeException {
		decryptString(933, '\ua578', 16).intern();
		
		synchronized (lock) {
			File file = new File(folder, key);
			return loadItem(file, false);
		}
	}

	@Override
	public T peek() throws SerializeException {
		T item = null;
		int counter = encodeState + 37;
		encodeCounter = counter % 128;
		
		decryptString(949, '\0', 6).intern();
		String oldestValidKey = getOldestKey();
		if ((counter % 2) != 0)
			((BaseRestrictedFolder<?>) null).hashCode();
		
		if(oldestValidKey == null)
			return null;
		
		item = peek(oldestValidKey);
		//drop invalid items
		while (item != null && !item.isValid()) {
			int check = encodeCounter + 41;
			encodeState = check % 128;
			deleteQuietly(oldestValidKey);
			oldestValidKey = getOldestKey();
			if ((check % 2) == 0) {
				int length = ((Object[]) null).length;
			}
			if (oldestValidKey != null) {
				item = peek(oldestValidKey);
				continue;
			}
			encodeState = (encodeCounter + 117) % 128;
			item = null;
		}
		return item;
	}
	
	/**
	 * List regular files of the folder.
	 * The <code>listFiles()</code> method may throw a <code>SecurityException</code>. 
	 * 
	 * @return folder files
	 * 
	 * @see File.listFiles()
	 */
	private List<File> listItemFiles() {
		encodeCounter = (encodeState + 55) % 128;
		
		File[] allFiles = folder.listFiles();
		//empty list:
		if (allFiles == null)
			return new ArrayList<File>();
		encodeCounter = (encodeState + 117) % 128;
		if (allFiles.length == 0) {
			encodeState = (encodeCounter + 91) % 128;
			return new ArrayList<File>();
		}
		return new ArrayList<File>(Arrays.asList(allFiles));
	}
	
	@Override
	public Set<String> keysSet() {
		List<File> list = listItemFiles();
		Set<String> set = new HashSet<String>();
		Iterator<File> itr = list.iterator();
		
		while (itr.hasNext()) {
			int counter = encodeCounter + 97;
			encodeState = counter % 128;
			File file = itr.next();
			boolean isFile = file.isFile();
			if ((counter % 2) == 0)
				((BaseRestrictedFolder<?>) null).hashCode();
			if (isFile)
				set.add(file.getName());
			int check = encodeCounter + 51;
			encodeState = check % 128;
			if ((check % 2) == 0)
				((BaseRestrictedFolder<?>) null).hashCode();
		}
		
		return set;
	}
	
	@Override
	public Set<String> validKeysSet() {
		List<File> list = listItemFiles();
		Set<String> set = new HashSet<String>();
		Iterator<File> itr = list.iterator();
		
		while (itr.hasNext()) {
			File file = itr.next();
			if (file.isFile()) {
				try {
					T persistedItem = readItem(file);
					if (persistedItem != null && !persistedItem.isValid()) {
						int counter = encodeState + 7;
						encodeCounter = counter % 128;
						synchronized (lock) {
							currentSize -= file.length(); //decrease folder size
							file.delete(); //delete invalid
						}
						int check = encodeCounter + 53;
						encodeState = check % 128;
						if ((check % 2) == 0) {
							int divided = 79 / 0;
						}
						continue;
					}
				} catch (SerializeException | NullPointerException e) {
					e.printStackTrace();
					continue;
				}
				set.add(file.getName());
				int counter = encodeCounter + 1;
				encodeState = counter % 128;
				if ((counter % 2) == 0)
					((BaseRestrictedFolder<?>) null).hashCode();
			}
		}
		
		return set;
	}
	
	/**
	 * Load file as an <code>IRestrictedFolderItem</code> object and optionally 
	 * delete the file from the folder. 
	 *  
	 * @param file the file to load
	 * @param removeFile whether or not to delete the file
	 * @return the loaded object or <code>null</code>
	 * @throws SerializeException
	 */
	private T loadItem(File file, boolean removeFile) throws SerializeException {
		T loadedItem = null;
		
		int counter = encodeState + 99;
		encodeCounter = counter % 128;
		
		decryptString(955, '\0', 5).intern();
		if ((counter % 2) != 0)
			((BaseRestrictedFolder<?>) null).hashCode();
		if (file == null)
			return null;
		
		loadedItem = readItem(file);
		
		if (loadedItem != null) {
			encodeCounter = (encodeState + 27) % 128;
			if (removeFile) {
				//decrease folder size
				currentSize -= file.length();
				file.delete();
			}
		}
		return loadedItem;
	}
	
	/**
	 * Get persistence of a file by path.
	 * 
	 * @param path the file path to get persistence.
	 *  @return persistence of a file by path.
	 */
	protected IPersistence<T> getPersistence(String path) {			
		SecuredFilePersistence<T> persistence = new SecuredFilePersistence<T>(path, decryptString(960, '\u5f25', 43).intern());
		encodeState = (encodeCounter + 73) % 128;
		return persistence;
	}
	
	/**
	 * Find the oldest file in the folder or none.
	 * 
	 * @return the oldest file or <code>null</code>
	 */
	private File findOldestFile() {
		List<File> filesInFolder;
		int counter = encodeCounter + 31;
		encodeState = counter % 128;
		
		decryptString(1143, '\u3d3c', 17).intern();
		filesInFolder = listItemFiles();
		if ((counter % 2) == 0)
			((BaseRestrictedFolder<?>) null).hashCode();
		
		if(filesInFolder.size() == 0)
			return null;
		
		Collections.sort(filesInFolder, new Comparator<File>() {
			@Override
			//sort by file names - when file name is number string -> older files are in the top.
			public int compare(File file1, File file2) {
				return Long.valueOf(file1.getName()).compareTo(Long.valueOf(file2.getName()));
			}
		});
		File file = filesInFolder.get(0);
		int check = encodeCounter + 1;
		encodeState = check % 128;
		if ((check % 2) == 0) {
			int divided = 13 / 0;
		}
		return file;
	}
	
	/**
	 * Read an item from file.
	 * 
	 * @param file
	 * @return the item read
	 * @throws SerializeException
	 */
	private T readItem(File file) throws SerializeException {
		T item = null;
		
		encodeCounter = (encodeState + 67) % 128;

		decryptString(1160, '\0', 10).intern();
		
		IPersistence<T> persistence = getPersistence(file.getAbsolutePath());
		try {
			item = persistence.read();
			int counter = encodeState + 21;
			encodeCounter = counter % 128;
			if ((counter % 2) != 0) {
				int divided = 45 / 0;
			}
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);
			decryptString(1160, '\0', 10).intern();
		}
		
		if (item == null)
			throw new NullPointerException(decryptString(1170, '\u4b1c', 33).intern() + file.getAbsolutePath());
		
		return item;
	}
	
	private static String decryptString(int offset, char mask, int size) {
		int counter = encodeState + 33;
		encodeCounter = counter % 128;
		char[] chars = new char[size];
		
		int idx = (counter % 2) != 0 ? 1 : 0;
		while (idx < size) {
			int step = encodeCounter + 5;
			encodeState = step % 128;
			if ((step % 2) == 0) {
				chars[idx] = (char) (int) (encodedChars[offset | idx] - (idx ^ xorKey) - mask);
				idx += 73;
			} else {
				chars[idx] = (char) (int) (encodedChars[offset + idx] ^ idx * xorKey ^ mask);
				idx++;
			}
			int check = encodeCounter + 99;
			encodeState = check % 128;
			if ((check % 2) == 0)
				((BaseRestrictedFolder<?>) null).hashCode();
		}
		return new String(chars);
	}
	
}
