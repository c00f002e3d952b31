/*
 * Reports the free external storage in whole megabytes, computed from the file system's block
 * count and block size.
 */
package net.renlero.kinderzoo;

import android.os.Environment;
import android.os.StatFs;

public class AvailableSpaceHandler {

	/**
	 * Free space on the external storage that an app can use, in whole megabytes.
	 */
	public static long getExternalAvailableSpaceInMB() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Example: 2900 blocks of 4096 bytes make 11878400 bytes, which is 11.33 MB; the integer
		// division drops the rest and gives 11.
		return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024 * 1024);
	}
}
