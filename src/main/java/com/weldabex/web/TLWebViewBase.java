/*
 * Subclasses com.tencent.smtt.sdk.WebView with its code and XML-inflation constructors, adding no
 * behavior of its own.
 */
package com.weldabex.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class TLWebViewBase extends WebView {

	private static final String TAG = "TLWebViewBase";

	public TLWebViewBase(Context context) {
		super(context);
	}

	public TLWebViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



}
