package com.valbetor.zjtypro.nearme.mi;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric, its host here, and prints the URL the web view loaded. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		X5WebView x5 = activity.findViewById(R.id.x5_webview);
		System.out.println(shadowOf((WebView) x5.getView()).getLastLoadedUrl());
	}
}
