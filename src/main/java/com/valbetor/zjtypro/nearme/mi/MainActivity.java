/*
 * Hosts a web game in an X5 WebView and links it to native login, payment, a resource cache and
 * page localStorage. onCreate builds a timestamped home URL, sets up the view and its
 * WebViewClient, then loads that URL. The client routes each navigation: some schemes open
 * external apps, a custom command scheme starts doPay, game and pay hosts load with a Referer
 * header, and a URL with appwd but no appmode starts doLogin, whose success callback loads gameUrl
 * with account and app parameters. shouldInterceptRequest writes credential and server fields to
 * files under the SD card "AAA" folder and serves static files through DVDUrlCache; onPageFinished
 * reads those files back and writeData copies them into localStorage.
 */
package com.valbetor.zjtypro.nearme.mi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.valbetor.zjtypro.nearme.mi.cache.DVDUrlCache;
import com.valbetor.zjtypro.nearme.mi.cache.FileUtils;
import com.valbetor.zjtypro.nearme.mi.cache.Utils;

import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends Activity {
	/**
	 * Only GETPERMISSION_FAILER is handled by MyHandler; GETPERMISSION_SUCCESS_WRITE is used as
	 * the request code in onCreate.
	 */
	private static final int GETPERMISSION_SUCCESS = 1;
	private static final int GETPERMISSION_FAILER = 2;
	private static final int GETPERMISSION_SUCCESS_WRITE = 3;
	public Context context;
	private X5WebView mX5WebView;

	/**
	 * These values are sent only inside the query string built by getAPPurlStr after login.
	 */
	private static final String appmode = "none";
	private static final String gameAppID = "YOUR_GAME_APP_ID";

	private static final String appadid = "YOUR_AD_ID";
	private static final String appadkey = "YOUR_AD_KEY";
	/**
	 * Overwritten by shouldOverrideUrlLoading with the part of a login-trigger URL before '?', and
	 * read by the login callback to build the post-login URL.
	 */
	public String gameUrl = "http://play.studio.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_webview_test);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Must be set before initWebview, because initWebview ends with viewloadUrl, which logs
		// and loads this field; the current-millis suffix gives each launch a distinct URL.
		makeHomeUrl = mHomeUrl + "?rds=" + System.currentTimeMillis();
		initHardwareAccelerate();
		mX5WebView = findViewById(R.id.x5_webview);
		initWebview();
		// The request is made only on API 23+ when write access is not yet granted; permissions_1
		// is already filled because field initializers run when the activity is constructed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(permissions_1[0]) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(permissions_1, GETPERMISSION_SUCCESS_WRITE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, and only a denial is acted on by posting a message
		// that shows a toast; a grant or an empty result array does nothing.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			myHandler.sendEmptyMessage(GETPERMISSION_FAILER);
		}
	}

	private static final String mHomeUrl = "http://pay.studio.example/api/zwjhIndex";

	private void initHardwareAccelerate() {
		try {
			// Build.VERSION.SDK is the API level as a string; any parse failure is caught and
			// ignored, leaving the window flags unchanged.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
	}

	private DVDUrlCache dvdUrlCache;
	private String TAG = "zwsd";

	private void initWebview() {
		// The cache must exist before the client is installed, since shouldInterceptRequest uses
		// it for every request.
		dvdUrlCache = new DVDUrlCache(this);
		// Hide the browser label view added by the X5 core
		getWindow().getDecorView().addOnLayoutChangeListener(
				new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						// Runs on every layout change of the decor view and hides only the first
						// view whose text matches.
						ArrayList<View> outView = new ArrayList<View>();
						getWindow().getDecorView().findViewsWithText(outView,
								"QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
						if (outView != null && outView.size() > 0) {
							outView.get(0).setVisibility(View.GONE);
						}
					}
				});

		mX5WebView = findViewById(R.id.x5_webview);
		mX5WebView.getSettings().setJavaScriptEnabled(true);
		mX5WebView.getSettings().setDomStorageEnabled(true);
		mX5WebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mX5WebView.getSettings().setAllowFileAccess(true);
		mX5WebView.getSettings().setUseWideViewPort(true);
		mX5WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e(TAG, "========view onlick========" + url);
				boolean result = true;
				// URLs containing this host are loaded as is, without the Referer header added
				// below.
				if (url.indexOf("i.ali213.net") != -1) {
					view.loadUrl(url);
				} else if (url.startsWith("weixin://wap/pay?")
						|| (url.startsWith("alipays://"))
						|| (url.startsWith("https://jq.qq.com"))
						|| (url.startsWith("mqqapi"))) {
					// Payment and chat schemes go to the system as ACTION_VIEW; if no app can
					// handle one, the exception is swallowed and the method still returns true.
					try {
						Intent openUrlIntent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(openUrlIntent);
					} catch (ActivityNotFoundException e) {
						e.getMessage();
					}
				} else {
					// The text after the prefix is passed to doPay. Because a command URL matches
					// none of the hosts below, that load is then stopped and false is returned.
					if (url.startsWith("doxiaomi://command")) {
						doPay(url.substring("doxiaomi://command?".length()));
					}

					if (url.startsWith("https://web.iapppay.com")
							|| url.startsWith("http://web.iapppay.com")
							|| url.startsWith("http://pay.studio.example")
							|| url.startsWith("https://pay.studio.example")
							|| url.indexOf("play.studio.example") != -1
							|| url.startsWith("http://play.studio.example")
							|| url.startsWith("https://play.studio.example")) {
						// Reached when a URL matches the host list only because it contains the
						// play host name without an http scheme; such loads are stopped.
						if (!url.startsWith("http")) {
							view.stopLoading();
							result = false;
						} else {
							Map<String, String> extraHeaders = new HashMap<String, String>();
							extraHeaders.put("Referer", "http://pay.studio.example");
							// A URL that carries appwd and has no appmode parameter starts the
							// native login instead of loading. The URL built after login always
							// includes appmode.
							if (url.indexOf("?appwd=") != -1
									&& url.indexOf("&appmode=") == -1) {
								String[] valueString = url.split("\\?");
								Log.e(TAG, "=======url***********=======" + url);

								// The query is dropped, so "a/b?appwd=1" gives gameUrl "a/b". The
								// login callback later adds its own query to this value.
								gameUrl = valueString[0];
								Log.e(TAG, "=======url=======" + gameUrl);
								// Login runs asynchronously and nothing is loaded here; the page
								// changes only when the callback calls loginStr.
								doLogin();
							} else {
								view.loadUrl(url, extraHeaders);
							}
						}
					} else {
						view.stopLoading();
						result = false;
					}
				}
				return result;
			}

			@Override
			public void onReceivedError(WebView webView, int i, String s,
					String s1) {

				super.onReceivedError(webView, i, s, s1);
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);

			}

			@Override
			public void onLoadResource(WebView webView, String s) {
				super.onLoadResource(webView, s);
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				// Runs after every page load. Missing or empty files, or files with too few '#'
				// fields (fewer than 2 and 4), add no entries, and an empty map makes writeData do
				// nothing.
				Map<String, String> maps = new HashMap<String, String>();
				String sdStartPath = FileUtils.getSDCardPath();
				String url = sdStartPath + "AAA/a_propertise.txt";
				Log.e("onPageFinished", "=======onPageFinished======" + url);
				String content = DVDUrlCache.getFileContent(new File(url));
				if (content != null && !content.equals("")) {
					// The file holds "name#pass" as written by shouldInterceptRequest; any fields
					// after the second are ignored.
					String[] arr = content.trim().split("#");
					if (arr.length >= 2) {
						String name = arr[0];
						String pass = arr[1];
						Log.e("onPageFinished", "=======name======" + name);
						maps.put("ZWSD_GAME_NAMEID", name);
						maps.put("ZWSD_GAME_SECRET", pass);
					}
				}

				url = sdStartPath + "AAA/a_server.txt";
				content = DVDUrlCache.getFileContent(new File(url));
				if (content != null && !content.equals("")) {
					String[] arr = content.trim().split("#");
					if (arr.length >= 4) {
						String serverSelectID = arr[0];
						String serverSelectIp = arr[1];
						String serverSelectProt = arr[2];
						String serverSelectName = arr[3];
						maps.put("ZWJH_serverSelectID", serverSelectID);
						maps.put("ZWJH_serverSelectIp", serverSelectIp);
						maps.put("ZWJH_serverSelectProt", serverSelectProt);
						maps.put("ZWJH_serverSelectName", serverSelectName);
					}
				}

				writeData(maps);

			}

			@SuppressWarnings("deprecation")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView webView,
					String url) {
				// Returning null lets the WebView fetch the URL from the network; only the cache
				// branch below can return a response.
				WebResourceResponse reponse = null;
				String type = "";

				try {
					// Cache clearing is checked in its own try block, so a failure here still lets
					// the parameter and cache handling below run for the same URL.
					if (url.indexOf("pay.studio.example/user/del_cache") != -1) {
						String sdStartPath = FileUtils.getSDCardPath();
						String cachePath = sdStartPath + "AAA/ccc/";
						DVDUrlCache.deleteDirectory(cachePath);
					}

				} catch (Exception e) {
					Log.i(TAG, "=======load resource error======="
							+ url);
				}

				try {
					// Values are taken by position, not by key: the first pair is the name and the
					// second is the password. For example, "?n=a&p=b" stores "a#b". A value of ""
					// or the text "null" counts as missing.
					if (url.indexOf("pay.studio.example/user/param") != -1) {
						Log.e(TAG,
								"========================store name password=======================");
						String[] arr = url.split("\\?");
						if (arr.length <= 1) {
							return reponse;
						}

						String[] pArr = arr[1].split("&");
						if (pArr.length <= 1) {
							return reponse;
						}

						String name = "";
						String pass = "";
						String[] arr1 = pArr[0].split("=");
						// split("=") keeps only the text between the first and second '=' of a
						// pair, so "p=a=b" gives "a".
						String[] arr2 = pArr[1].split("=");
						if (arr1.length >= 2 && !arr1[1].equals("")
								&& !arr1[1].equals("null")) {
							name = arr1[1];
						}
						if (arr2.length >= 2 && !arr2[1].equals("")
								&& !arr2[1].equals("null")) {
							pass = arr2[1];
						}
						Log.e(TAG,
								"========================store name password======================="
										+ name);
						if (!name.equals("") && !pass.equals("")) {
							String result = name + "#" + pass;
							dvdUrlCache.store(result, "a_propertise.txt");
						}

						String serverSelectID = "";
						String serverSelectIp = "";
						String serverSelectProt = "";
						String serverSelectName = "";
						// Server fields are read only when there are exactly six pairs, and all
						// four must be present before a_server.txt is written; only the name is
						// URL-decoded.
						if (pArr.length == 6) {
							String[] arr3 = pArr[2].split("=");
							if (arr3.length >= 2 && !arr3[1].equals("")
									&& !arr3[1].equals("null")) {
								serverSelectID = arr3[1];
							}

							String[] arr4 = pArr[3].split("=");
							if (arr4.length >= 2 && !arr4[1].equals("")
									&& !arr4[1].equals("null")) {
								serverSelectIp = arr4[1];
							}

							String[] arr5 = pArr[4].split("=");
							if (arr5.length >= 2 && !arr5[1].equals("")
									&& !arr5[1].equals("null")) {
								serverSelectProt = arr5[1];
							}

							String[] arr6 = pArr[5].split("=");
							if (arr6.length >= 2 && !arr6[1].equals("")
									&& !arr6[1].equals("null")) {
								serverSelectName = URLDecoder.decode(arr6[1], "UTF-8");
							}

							if (!serverSelectID.equals("")
									&& !serverSelectIp.equals("")
									&& !serverSelectProt.equals("")
									&& !serverSelectName.equals("")) {
								String result = serverSelectID + "#"
										+ serverSelectIp + "#"
										+ serverSelectProt + "#"
										+ serverSelectName;
								dvdUrlCache.store(result, "a_server.txt");
							}

						}
					} else {
						// Only URLs for which Utils yields a file name can be cached; the host
						// checks that follow send console, pay and direct-IP requests to the
						// network.
						String resFileName = Utils.getResourcesFileName(url);
						if (TextUtils.isEmpty(resFileName)) {
							return reponse;
						}

						if (url.indexOf("console.studio.example") != -1) {
							Log.e(TAG,
									"===========no cache console.studio.example=========="
											+ url);
							return reponse;
						}

						if (url.indexOf("203.0.113.10") != -1) {
							Log.e(TAG,
									"===========no cache 203.0.113.10=========="
											+ url);
							return reponse;
						}

						if (url.indexOf("pay.studio.example") != -1) {
							Log.e(TAG,
									"===========no cache pay.studio.example=========="
											+ url);
							return reponse;
						}

						// The MIME type comes from the file name suffix; a suffix with no match
						// leaves type empty, and the request is not cached.
						if (resFileName.endsWith("png")) {
							type = "image/png";
						}

						if (resFileName.endsWith("js")) {
							type = "text/javascript";
						}

						if (resFileName.endsWith("css")) {
							type = "text/css";
						}

						if (resFileName.endsWith("ico")) {
							type = "image/ico";
						}

						if (resFileName.endsWith("jpg")) {
							type = "image/jpg";
						}

						if (resFileName.endsWith("json")) {
							type = "application/json";
						}

						if (resFileName.endsWith("mp3")) {
							type = "audio/mpeg";
						}

						if (resFileName.endsWith("zips")) {
							type = "application/x-zip-compressed";
						}

						if (resFileName.endsWith("exml")) {
							type = "text/html";
						}

						if (type.equals("")) {
							Log.e(TAG, "===========no cache url=========="
									+ url);
							return reponse;
						}

						// register must come before load so the cache knows the file name, type,
						// encoding and lifetime for this URL.
						dvdUrlCache.register(url, resFileName, type, "UTF-8",
								DVDUrlCache.TWO_MONTH);

						// Both branches load from the cache in the same way; only the offline case
						// writes a log line.
						if (Utils.isNetworkConnected(MainActivity.this)) {
							reponse = dvdUrlCache.load(url);
						} else {
							Log.e(TAG, "=======no network=======" + url);
							reponse = dvdUrlCache.load(url);
						}
					}

				} catch (Exception e) {
					// Any exception while parsing or caching is logged, and null is returned, so
					// the request falls back to the network.
					Log.i(TAG, "=======load resource error=======" + url);
				}

				return reponse;
			}

		});

		viewloadUrl();
	}

	@android.annotation.TargetApi(Build.VERSION_CODES.KITKAT)
	public void writeData(Map<String, String> maps) {
		// API 19+ uses evaluateJavascript; older versions run the same statement as a javascript:
		// URL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				String writeJavaScript = "window.localStorage.setItem('" + key + "'," + JSONObject.quote(value) + ");";
				mX5WebView.evaluateJavascript(writeJavaScript, null);
			}
		} else {
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				mX5WebView.loadUrl("javascript:localStorage.setItem('" + key + "'," + JSONObject.quote(value) + ");");
			}
		}
	}

	private String makeHomeUrl;

	private void viewloadUrl() {
		Log.e("========makeHomeUrl=========", makeHomeUrl);
		mX5WebView.loadUrl(makeHomeUrl);
	}

	/**
	 * Builds the app query string added after uid and session in the login callback. If the
	 * package lookup fails, the version falls back to "1.0.0". The rds value is fresh on every
	 * call.
	 */
	private String getAPPurlStr() {
		String versionname = "1.0.0";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					0);
			versionname = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "ptmode=android&appmode=" + appmode + "&appid="
				+ gameAppID + "&version=" + versionname
				+ "&urlChannel=xiaomi&PTadid=" + appadid + "&PTadkey="
				+ appadkey + "&rds=" + System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed here, so it never reaches the default handler that would
		// close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mX5WebView != null && mX5WebView.canGoBack()) {
				int currentIndex = mX5WebView.copyBackForwardList().getCurrentIndex();
				// Jumps back to history index 1 rather than one step back; for example, at index 3
				// it calls goBackOrForward(-2). At index 0 or 1, it asks before calling goBack.
				if (currentIndex > 1) {
					mX5WebView.goBackOrForward(1 - currentIndex);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// 设置对话框标题
					builder.setTitle("提示");
					// 设置对话框消息
					builder.setMessage("是否返回游戏列表页面？");
					// 添加选择按钮并注册监听
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mX5WebView.goBack();
								}

							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					// 显示对话框
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}

				return true;
			} else {
				// With no history, it asks whether to quit; confirming finishes the activity and
				// also ends the process with System.exit.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// 设置对话框标题
				builder.setTitle("提示");
				// 设置对话框消息
				builder.setMessage("是否退出游戏");
				// 添加选择按钮并注册监听
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								System.exit(0);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				// 显示对话框
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity's window still
		// exists.
		if (mX5WebView != null)
			mX5WebView.destroy();
		super.onDestroy();
	}

	/**
	 * Starts the MiCommplatform login. Only code 0 reads accountInfo and leads to a page load; the
	 * other codes are only logged or ignored.
	 */
	private void doLogin() {
		Log.e(TAG, "======doLogin========1");
		MiCommplatform.getInstance().miLogin(this,
				new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code,
							MiAccountInfo accountInfo) {
						switch (code) {
						case 0:
							long uid = accountInfo.getUid();
							String session = accountInfo.getSessionId();
							// For example, uid 5 gives gameUrl + "?uid=5&session=" + session + "&"
							// + the string from getAPPurlStr.
							String url = gameUrl + "?uid=" + uid + "&session="
									+ session + "&" + getAPPurlStr();
							loginStr(url);
							break;
						case -18006:
							Log.e(TAG, "======doLogin========error2");
							break;
						case -102:
							Log.e(TAG, "======doLogin========error");
							break;
						default:
							break;
						}
					}
				});
	}

	private void loginStr(final String str) {
		// post queues the load on the view's message queue, so it runs on the UI thread whichever
		// thread delivers the login callback.
		mX5WebView.post(new Runnable() {
			@Override
			public void run() {
				mX5WebView.loadUrl(str);
			}
		});
	}

	/**
	 * Parses "k=v&k=v" into a map, where a later duplicate key wins and a pair without '=' maps to
	 * "". For example, "amount=6&cpUserInfo=a%20b" gives amount 6 and cpUserInfo "a b".
	 */
	private void doPay(String payStr) {
		String[] valueString = payStr.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < valueString.length; i++) {
			String[] tempValue = valueString[i].split("=");
			map.put(tempValue[0], tempValue.length > 1 ? tempValue[1] : "");
		}
		
		String cpUserInfo = URLDecoder.decode(map.get("cpUserInfo"));
		// If amount is absent or not an integer, this throws and no payment is started.
		int amount = Integer.parseInt(map.get("amount"));

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		// Each call generates a new random order id, so repeating the same command creates
		// separate orders.
		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
		miBuyInfo.setCpUserInfo(cpUserInfo);
		miBuyInfo.setAmount(amount);

		MiCommplatform.getInstance().miUniPay(this, miBuyInfo,
				new OnPayProcessListener() {

					@Override
					public void finishPayProcess(int code) {
						// The payment result code is received but no case acts on it.
						switch (code) {
						default:
							break;
						}
					}
				});
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is being constructed, so
	 * messages are handled on that thread's looper.
	 */
	private MyHandler myHandler = new MyHandler();
	private String[] permissions_1 = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows a toast asking the user to grant the permission in settings and reopen the
			// app; no other message code is acted on.
			case GETPERMISSION_FAILER:
				Toast.makeText(MainActivity.this,
						"应用没有获取权限，请到设置页面添加权限以后再从新打开", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	}

}
