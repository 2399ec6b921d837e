/*
 * Returns the external storage root path with a trailing slash for appending names.
 */
package com.valbetor.zjtypro.nearme.mi.cache;

import android.os.Environment;

public class FileUtils {

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
