/*
 * HOLDS ONE APP ENTRY FOR A RAM LIST: ITS NAME, PACKAGE, ICON, PROCESS ID, MEMORY SIZE, AN INTEGER
 * TASK MARK AND A WHITE FLAG. THE CONSTRUCTOR STORES THE SIZE IN BYTES AND BUILDS A READABLE SIZE
 * LABEL FROM IT THROUGH SETSIZE. COMPARETO ORDERS ENTRIES BY THAT SIZE, LARGEST FIRST, SO A SORTED
 * LIST STARTS WITH THE BIGGEST APP.
 */
package com.talriro.totalrambooster;

import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class PackInfotask implements Comparable<PackInfotask> {

	private String appName,packageName,sizeUnit;
	private Drawable appIcon;
	private int pid, istask;
	private long size;
	private boolean white;

	/**
	 * EACH ENTRY HAS ITS OWN FORMATTER, AND THE CONSTRUCTOR FIXES IT TO EXACTLY TWO DECIMALS.
	 */
	DecimalFormat df = new DecimalFormat();
		
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public PackInfotask(String appName, String packageName, Drawable appIcon, int Pid, long Size, int isTask, boolean White) {
		this.appName = appName;
		this.packageName = packageName;
		this.appIcon = appIcon;
		this.pid = Pid;
		this.size = Size;
		// THE LABEL IS FORMATTED WITH TWO DECIMALS, SO THESE ARE SET BEFORE SETSIZE.
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		setSize(Size);
		this.istask = isTask;
		this.white = White;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public long getSize() {
		return size;
	}

	// SIZE IS GIVEN IN KB AND STORED IN BYTES
	public void setSize(long l) {
		l *= 1024;
		this.size = l;
	
		
		setSizeUnit("0 KB");
			// CTMP IS THE SIZE IN KB AGAIN AND PICKS THE UNIT. EXAMPLE: 500 GIVES 512000 BYTES AND
			// "500.00 KB"; 2048 GIVES 2097152 BYTES, AND 2097152 / 1048576 GIVES "2.00 MB".
			long ctmp = l / 1024;
		if (ctmp < 1024) {
			setSizeUnit(df.format((float)((float)l/1024.0)) + " KB");
		} else if (ctmp >= 1024 && ctmp < 1048576) {
			setSizeUnit(df.format((float)((float)l/1048576.0)) + " MB"); 
		} else if (ctmp >= 1048576) {
			setSizeUnit(df.format((float)((float)l/1073741824.0)) + " GB"); 
		}
	}

	public int isIstask() {
		return istask;
	}

	public void setIstask(int istask) {
		this.istask = istask;
	}

	public String getSizeUnit() {
		return sizeUnit;
	}

	public void setSizeUnit(String sizeUnit) {
		this.sizeUnit = sizeUnit;
	}

	/**
	 * RETURNS -1 WHEN THE FIRST VALUE IS LARGER, SO THE ORDER IS DESCENDING. EXAMPLE: 300 AGAINST
	 * 100 GIVES -1.
	 */
	public int comparelong(long o1, long o2) {
		return o1 > o2 ? -1 : (o1 == o2 ? 0 : 1);
	}

	@Override
	public int compareTo(PackInfotask another) {

		return comparelong(getSize(), another.getSize());
	}

	public boolean isWhite() {
		return white;
	}

	public void setWhite(boolean white) {
		this.white = white;
	}





}
