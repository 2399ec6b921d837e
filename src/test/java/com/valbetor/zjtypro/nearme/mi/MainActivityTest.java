/*
 * Drives the main activity under Robolectric and checks how its web client routes URLs, signs in,
 * hands orders to payment, keeps account, server and game files under the SD card's AAA folder,
 * and handles the back key. Each test starts from a freshly shown activity and an emptied script
 * list. Many checks call the client's callbacks directly, then idle the main looper through
 * loaded() so posted loads land before the last URL is read. Files are read back with
 * getFileContent, which gives null for a file never written.
 */
package com.valbetor.zjtypro.nearme.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valbetor.zjtypro.nearme.mi.cache.DVDUrlCache;
import com.valbetor.zjtypro.nearme.mi.cache.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The Config swaps in ScriptShadow for every WebView, so scripts run by the page are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ScriptShadow.class)
public class MainActivityTest {

	/** Keeps every script the page is handed, where Robolectric's keeps the last. */
	@Implements(WebView.class)
	public static class ScriptShadow extends ShadowWebView {
		/**
		 * Static, so all shadow instances share one list; start() clears it because it would
		 * otherwise carry over between tests.
		 */
		static final List<String> scripts = new ArrayList<>();

		@Implementation
		@Override
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			// Only records the script; it is never run and the callback is never called.
			scripts.add(script);
		}
	}

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView web;
	private WebViewClient client;
	/**
	 * Storage root ending in a slash, so "AAA/..." is appended directly.
	 */
	private String sd;

	@Before
	public void start() {
		ScriptShadow.scripts.clear();
		// Runs create, start, resume and visible so each test sees the activity as it stands once
		// shown.
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		activity = controller.get();
		// getView() gives the view inside X5WebView, cast so Robolectric's WebView shadow can
		// report loads, headers and history.
		web = (WebView) ((X5WebView) activity.findViewById(R.id.x5_webview)).getView();
		// Taken once; tests call its callbacks themselves instead of navigating.
		client = shadowOf(web).getWebViewClient();
		sd = FileUtils.getSDCardPath();
	}

	private String loaded() {
		// Runs work posted to the main thread; some tests call loaded() just for this flush and
		// ignore the URL.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	private String read(String name) {
		return DVDUrlCache.getFileContent(new File(sd + "AAA/" + name));
	}

	@Test
	public void startLoadsTheHomePageAndKeepsTheScreenOn() {
		// Only the prefix is checked, so whatever follows rds= is left free.
		assertTrue(loaded().startsWith("http://pay.studio.example/api/zwjhIndex?rds="));
		// Masked with & because flags packs many bits into one int.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void storagePermissionIsAskedAndARefusalToasts() {
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// A grant must not toast; the denial below must show the permission toast.
		activity.onRequestPermissionsResult(3, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		loaded();
		assertNull(ShadowToast.getLatestToast());
		activity.onRequestPermissionsResult(3, asked, new int[] { PackageManager.PERMISSION_DENIED });
		loaded();
		assertEquals("应用没有获取权限，请到设置页面添加权限以后再从新打开", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesAreRouted() {
		// Returning true means the activity loads the page itself, here with a Referer header
		// pointing at the home host.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://web.iapppay.com/a"));
		assertEquals("https://web.iapppay.com/a", loaded());
		assertEquals("http://pay.studio.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
		// Returning false with nothing loaded, so the last URL stays the previous page.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://other.example/a?appwd=1"));
		assertEquals("https://web.iapppay.com/a", loaded());
		client.shouldOverrideUrlLoading(web, "http://i.ali213.net/x");
		assertEquals("http://i.ali213.net/x", loaded());
		// Each app scheme or host is handed on as an ACTION_VIEW intent carrying the exact URL.
		for (String app : new String[] { "weixin://wap/pay?a=1", "alipays://x", "https://jq.qq.com/x", "mqqapi://x" }) {
			assertTrue(client.shouldOverrideUrlLoading(web, app));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(app, intent.getDataString());
		}
		// An unknown scheme is refused and loads nothing.
		assertFalse(client.shouldOverrideUrlLoading(web, "ftp://x.example/a"));
		assertEquals("http://i.ali213.net/x", loaded());
	}

	@Test
	public void signInLoadsTheGame() {
		// An appwd=1 URL triggers sign-in; the page is reloaded with uid and session plus fixed
		// parameters. The uid matches \d+ because miLogin clears the sign bit with Long.MAX_VALUE.
		client.shouldOverrideUrlLoading(web, "http://play.studio.example/g/index.html?appwd=1");
		String url = loaded();
		assertTrue(url, url.matches("http://play\\.studio\\.example/g/index\\.html\\?uid=\\d+&session=[-\\w]+"
				+ "&ptmode=android&appmode=none&appid=YOUR_GAME_APP_ID&version=1\\.0\\.0&urlChannel=xiaomi"
				+ "&PTadid=YOUR_AD_ID&PTadkey=YOUR_AD_KEY&rds=\\d+"));
	}

	@Test
	public void paymentIsHandedTheOrder() {
		// The order is logged by miUniPay; the 36-character cpOrderId fits a UUID string, and %20
		// arrives decoded as a space.
		assertFalse(client.shouldOverrideUrlLoading(web, "doxiaomi://command?cpUserInfo=role%201&amount=600"));
		String log = ShadowLog.getLogsForTag("MiCommplatform").get(0).msg;
		assertTrue(log, log.matches("unpaid order cpOrderId=[-\\w]{36} amount=600 cpUserInfo=role 1"));
	}

	@Test
	public void accountAndServerAreKept() {
		// name=null saves nothing.
		client.shouldInterceptRequest(web, "http://pay.studio.example/user/param?name=null&pass=p");
		assertNull(read("a_propertise.txt"));
		// The account is saved as name#pass, e.g. "n#p"; with ip empty no server line is written.
		client.shouldInterceptRequest(web, "http://pay.studio.example/user/param?name=n&pass=p&id=1&ip=&port=80&name=s");
		assertNull(read("a_server.txt"));
		assertEquals("n#p", read("a_propertise.txt"));
		client.shouldInterceptRequest(web, "http://pay.studio.example/user/param?name=m&pass=q&id=1&ip=127.0.0.1&port=80&name=%E4%B8%80");
		assertEquals("m#q", read("a_propertise.txt"));
		assertEquals("1#127.0.0.1#80#一", read("a_server.txt"));
	}

	@Test
	public void accountAndServerAreRestoredInThePage() {
		client.shouldInterceptRequest(web, "http://pay.studio.example/user/param?name=n&pass=p");
		new DVDUrlCache(activity).store("1#127.0.0.1#80", "a_server.txt");
		// A three-field server line adds no server scripts, so only the two account scripts are
		// run.
		client.onPageFinished(web, "http://play.studio.example/");
		assertEquals(2, ScriptShadow.scripts.size());
		assertTrue(ScriptShadow.scripts.contains("window.localStorage.setItem('ZWSD_GAME_NAMEID',\"n\");"));
		assertTrue(ScriptShadow.scripts.contains("window.localStorage.setItem('ZWSD_GAME_SECRET',\"p\");"));
		new DVDUrlCache(activity).store("1#127.0.0.1#80#一", "a_server.txt");
		client.onPageFinished(web, "http://play.studio.example/");
		assertTrue(ScriptShadow.scripts.contains("window.localStorage.setItem('ZWJH_serverSelectName',\"一\");"));
		assertTrue(ScriptShadow.scripts.contains("window.localStorage.setItem('ZWJH_serverSelectProt',\"80\");"));
	}

	@Test
	public void gameFilesAreCachedAndServedWithoutNetwork() throws Exception {
		// A one-element array, so the handler lambda can see body changes made later in the test.
		final String[] body = { "v1" };
		// Port 0 takes a free port, read back below to build the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body[0].length());
			exchange.getResponseBody().write(body[0].getBytes());
			exchange.close();
		});
		server.start();
		String host = "127.0.0.1:" + server.getAddress().getPort();
		String url = "http://" + host + "/res/a.png?v=1";
		// No file yet, so it counts as stale and is fetched.
		assertEquals("v1", served(url));
		body[0] = "v2";
		// Still fresh, so the cached v1 is served although the server now sends v2.
		assertEquals("v1", served(url));
		File file = new File(sd + "AAA/ccc/127.0.0.1/res/a.png");
		// Setting the time to 0 makes the file stale so the next request refetches v2.
		file.setLastModified(0);
		assertEquals("v2", served(url));
		// A path ending in "/" gives an empty file name, so the request is not intercepted.
		assertNull(client.shouldInterceptRequest(web, "http://" + host + "/"));
		assertNull(client.shouldInterceptRequest(web, "http://pay.studio.example/b.png"));
		server.stop(0);
		file.setLastModified(0);
		// The fetch fails with the server stopped, yet the old file is still served.
		assertEquals("v2", served(url));
		// Never cached and unreachable, so nothing is served.
		assertNull(client.shouldInterceptRequest(web, "http://" + host + "/res/b.png"));
	}

	private String served(String url) throws Exception {
		WebResourceResponse response = client.shouldInterceptRequest(web, url);
		assertEquals("image/png", response.getMimeType());
		return new String(response.getData().readAllBytes());
	}

	@Test
	public void cacheIsCleared() {
		DVDUrlCache cache = new DVDUrlCache(activity);
		// The name's subfolders are created under AAA.
		cache.store("png", "ccc/h/a.png");
		cache.store("n#p", "a_propertise.txt");
		// del_cache removes the ccc folder but leaves the account file at the AAA root.
		client.shouldInterceptRequest(web, "http://pay.studio.example/user/del_cache");
		assertFalse(new File(sd + "AAA/ccc").exists());
		assertEquals("n#p", read("a_propertise.txt"));
	}

	@Test
	public void backKeyGoesBackOrAsks() {
		// With no history, back shows the exit question and the activity keeps running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(activity.isFinishing());
		ShadowWebView shadow = shadowOf(web);
		shadow.pushEntryToHistory("http://a.example/1");
		shadow.pushEntryToHistory("http://a.example/2");
		// With two history entries, back asks about returning to the game list instead of going
		// back.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否返回游戏列表页面？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadow.pushEntryToHistory("http://a.example/3");
		// With three entries, back steps to the previous page.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://a.example/2", web.copyBackForwardList().getCurrentItem().getUrl());
	}

	@Test
	public void theX5LabelIsHidden() {
		TextView label = new TextView(activity);
		label.setText("QQ浏览器");
		activity.addContentView(label, new android.view.ViewGroup.LayoutParams(10, 10));
		// The check for labels with this text runs from posted work, hence the idle before
		// checking.
		loaded();
		assertEquals(View.GONE, label.getVisibility());
	}

	@Test
	public void closeDestroysTheWebView() {
		// Full teardown must destroy the web view.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}
}
