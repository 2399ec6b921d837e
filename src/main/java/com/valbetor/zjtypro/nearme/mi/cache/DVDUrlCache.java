/*
 * Serves registered URLs from files under the AAA folder and writes other text files beside them.
 * register ties an exact URL to a cache file name, MIME type, encoding and max age. load looks
 * that URL up, refreshes the file over HTTP when it is too old, and wraps whatever file is there
 * as a web response.
 */
package com.valbetor.zjtypro.nearme.mi.cache;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Keeps the game's files and the player's account on the SD card, under AAA/. */
public class DVDUrlCache {
	private static final String TAG = "DVDUrlCache";
	/**
	 * 60 days in milliseconds: 60 × 24 × 60 × 60 × 1000 = 5,184,000,000, past the int range, hence
	 * the leading long.
	 */
	public static final long TWO_MONTH = 60L * 24 * 60 * 60 * 1000;

	private static class Entry {
		String fileName;
		String mimeType;
		String encoding;
		long maxAge;
	}

	/**
	 * Keyed by the exact URL string, so URLs differing only in query are separate entries;
	 * registering a URL again replaces its entry.
	 */
	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	public DVDUrlCache(Context context) {
	}

	private static File root() {
		return new File(FileUtils.getSDCardPath() + "AAA");
	}

	/**
	 * The name is relative to AAA and may include subfolders, which write creates; failures are
	 * logged, not thrown.
	 */
	public void store(String content, String name) {
		try {
			write(new File(root(), name), content.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "store " + name, e);
		}
	}

	public void register(String url, String fileName, String mimeType,
			String encoding, long maxAge) {
		Entry entry = new Entry();
		entry.fileName = fileName;
		entry.mimeType = mimeType;
		entry.encoding = encoding;
		entry.maxAge = maxAge;
		entries.put(url, entry);
	}

	/** The registered URL from the cache, fetched anew once older than its max age; null where neither can be had. */
	public WebResourceResponse load(String url) throws IOException {
		Entry entry = entries.get(url);
		if (entry == null) {
			return null;
		}
		File file = new File(root(), "ccc/" + entry.fileName);
		// A file never written reports lastModified 0, so with a max age like TWO_MONTH it counts
		// as stale and is fetched on first load.
		if (System.currentTimeMillis() - file.lastModified() > entry.maxAge) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				// On a non-200 status or a network error the old file is left as it was, so a
				// stale copy is still served below.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					write(file, read(connection.getInputStream()));
				}
			} catch (IOException e) {
				Log.e(TAG, "fetch " + url, e);
			}
		}
		if (!file.exists()) {
			return null;
		}
		return new WebResourceResponse(entry.mimeType, entry.encoding, new FileInputStream(file));
	}

	public static String getFileContent(File file) {
		try {
			// A missing or unreadable file yields null instead of an exception.
			return new String(read(new FileInputStream(file)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	/**
	 * Children go first because File.delete only removes empty directories; only the top path's
	 * result is returned.
	 */
	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers hand it over and must not reuse it.
		in.close();
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}
}
