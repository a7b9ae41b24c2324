package com.lorlevia.fbp;

import android.os.Bundle;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

/**
 * Activity chính. Đăng ký {@link WebAuthPlugin} để mở trình duyệt đăng nhập.
 */
public class MainActivity extends BridgeActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Plugins must be registered before super.onCreate builds the bridge, or WebAuth is
		// missing.
		registerPlugin(WebAuthPlugin.class);
		super.onCreate(savedInstanceState);

		// Tắt overscroll của WebView
		bridge.getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
	}
}
