package com.valbetor.zjtypro.nearme.mi.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utils {

	/** The name a resource is cached under: its host and path, or "" where the path names no file. */
	public static String getResourcesFileName(String url) {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if (path == null || path.equals("") || path.endsWith("/")) {
			return "";
		}
		return uri.getHost() + path;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
