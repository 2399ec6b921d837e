/*
 * Lets a layout inflate the X5 web view, passing context and attributes straight to it.
 */
package com.valbetor.zjtypro.nearme.mi;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
