package com.lorlevia.fbp;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsIntent;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Mở URL trong Chrome Custom Tab và bắt deep-link callback (custom URL
 * scheme) khi trình duyệt chuyển hướng về app sau khi đăng nhập.
 */
@CapacitorPlugin(name = "WebAuth")
public class WebAuthPlugin extends Plugin
{
	private PluginCall pending;
	private String pendingScheme;

	@PluginMethod
	public void ping(final PluginCall call)
	{
		JSObject result = new JSObject();
		result.put("ok", true);
		result.put("scheme", getContext().getPackageName());
		call.resolve(result);
	}

	@PluginMethod
	public void start(final PluginCall call)
	{
		String url = call.getString("url");
		String callbackScheme = call.getString("callbackScheme");

		if (url == null || callbackScheme == null) {
			call.reject("Thiếu url/callbackScheme");
			return;
		}

		// Only one login is tracked; a newer start rejects the older call so its promise still
		// settles.
		if (pending != null) {
			pending.reject("Đã mở lượt đăng nhập mới", "USER_CANCELLED");
		}
		pending = call;
		pendingScheme = callbackScheme;

		CustomTabsIntent intent = new CustomTabsIntent.Builder()
			.setShowTitle(true)
			.build();

		try {
			intent.launchUrl(getActivity(), Uri.parse(url));
		} catch (Exception e) {
			// Clear pending so a resume or later deep link cannot settle this rejected call.
			pending = null;
			call.reject("Không mở được trình duyệt để đăng nhập");
		}
	}

	@Override
	protected void handleOnNewIntent(Intent intent)
	{
		super.handleOnNewIntent(intent);

		Uri data = intent == null ? null : intent.getData();

		if (pending == null || data == null) return;
		// Links with another scheme are ignored and leave the call pending.
		if (pendingScheme == null || !pendingScheme.equals(data.getScheme())) return;

		JSObject result = new JSObject();
		result.put("callbackUrl", data.toString());

		PluginCall call = pending;
		// Cleared before resolving so the delayed resume check finds nothing left to reject.
		pending = null;
		call.resolve(result);
	}

	/**
	 * Nếu người dùng đóng Custom Tab mà không hoàn tất đăng nhập,
	 * reject lượt đăng nhập sau 1.5s để plugin không bị "treo" mãi.
	 */
	@Override
	protected void handleOnResume()
	{
		super.handleOnResume();

		if (pending == null) return;

		final PluginCall stale = pending;

		new Handler(Looper.getMainLooper()).postDelayed(() ->
		{
			// Reject only if this same call is still pending; a resolved or replaced call is left
			// alone.
			if (pending == stale)
			{
				pending = null;
				stale.reject("Người dùng đã huỷ đăng nhập", "USER_CANCELLED");
			}
		}, 1500);
	}
}
