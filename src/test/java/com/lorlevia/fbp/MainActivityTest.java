/*
 * Robolectric tests that drive MainActivity's WebAuth plugin the way the page does. Each test
 * posts a JSON call into the WebView's androidBridge interface and waits for the bridge to handle
 * it. It then drains the main looper and reads the last script Capacitor evaluated, which serves
 * as the answer. Deep links arrive through controller.newIntent, and a pause-to-resume cycle
 * stands in for the user coming back from the Custom Tab without a callback.
 */
package com.lorlevia.fbp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.getcapacitor.MessageHandler;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Valid start options; the callbackScheme here matches the package, which is the scheme the
	 * callback deep links below use.
	 */
	private static final String LOGIN = "{\"url\":\"https://login.test/a\",\"callbackScheme\":\"com.lorlevia.fbp\"}";

	private Intent launch;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView webView;

	@Before
	public void launch()
	{
		// The device's WebView, which Capacitor's version check reads.
		PackageInfo webViewPackage = new PackageInfo();
		webViewPackage.packageName = "com.android.webview";
		webViewPackage.versionName = "120.0";
		ShadowWebView.setCurrentWebViewPackage(webViewPackage);
		// The launch intent is resolved from the manifest, so the first test checks that the
		// launcher entry points at MainActivity.
		launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lorlevia.fbp");
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		webView = activity.getBridge().getWebView();
	}

	/** Sends a call as the page does; returns the last script that Capacitor ran in the WebView. */
	private String call(String id, String method, String options) throws InterruptedException
	{
		((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage("{\"callbackId\":\""
			+ id + "\",\"pluginId\":\"WebAuth\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
		CountDownLatch done = new CountDownLatch(1);
		// Queuing a countDown on the bridge after posting the message lets the wait end only once
		// the bridge has reached it, before the main looper is drained.
		activity.getBridge().execute(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Passing null only idles the looper, so results posted to the main thread reach the
		// WebView before the script is read.
		return answer(null);
	}

	private String answer(String deepLink)
	{
		// newIntent hands the link to the running activity, as its singleTask launch mode does on
		// a device.
		if (deepLink != null) controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
		shadowOf(getMainLooper()).idle();
		// Only the last script is kept, so an unchanged value means the step produced no new
		// answer.
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	private static void assertAnswer(String script, String id, String text)
	{
		assertTrue(script, script.contains("\"callbackId\":\"" + id + "\"") && script.contains(text));
	}

	@Test
	public void launcherStartsMainActivityWithWebAuth()
	{
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertNotNull(activity.getBridge().getPlugin("WebAuth"));
		assertEquals(WebView.OVER_SCROLL_NEVER, webView.getOverScrollMode());
	}

	@Test
	public void pingAnswersThePackageAsScheme() throws Exception
	{
		assertAnswer(call("p", "ping", "{}"), "p", "\"data\":{\"ok\":true,\"scheme\":\"com.lorlevia.fbp\"}");
	}

	@Test
	public void startOpensCustomTab() throws Exception
	{
		call("s", "start", LOGIN);
		Intent tab = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		assertEquals("https://login.test/a", tab.getDataString());
		assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
	}

	@Test
	public void startRejections() throws Exception
	{
		assertAnswer(call("m", "start", "{\"url\":\"https://login.test/a\"}"), "m", "Thiếu url");
		call("s1", "start", LOGIN);
		// A second start while one is pending answers the first call, s1, with USER_CANCELLED.
		assertAnswer(call("s2", "start", LOGIN), "s1", "USER_CANCELLED");
		// From here on, startActivity fails when no activity resolves the intent, as on a device
		// with no browser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String noBrowser = call("s3", "start", LOGIN);
		assertAnswer(noBrowser, "s3", "Không mở được");
		// The failed start leaves nothing pending, so the callback link evaluates no new script.
		assertEquals(noBrowser, answer("com.lorlevia.fbp://done"));
	}

	@Test
	public void callbackDeepLinkResolvesStart() throws Exception
	{
		ActivityInfo target = activity.getPackageManager()
			.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("com.lorlevia.fbp://done")), 0).activityInfo;
		assertEquals(MainActivity.class.getName(), target.name);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
		String pending = call("s", "start", LOGIN);
		// A link with another scheme is ignored, and the call stays pending.
		assertEquals(pending, answer("other://done"));
		// The expected callbackUrl has its slashes escaped as in the JSON answer.
		assertAnswer(answer("com.lorlevia.fbp://done?code=1"), "s", "\"callbackUrl\":\"com.lorlevia.fbp:\\/\\/done?code=1\"");
	}

	@Test
	public void returningWithoutCallbackCancelsAfterDelay() throws Exception
	{
		call("s", "start", LOGIN);
		controller.pause().stop().restart().start().resume();
		// The cancel fires 1500 ms after resume: nothing at 1499 ms, USER_CANCELLED after one more
		// millisecond.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
		assertFalse(answer(null).contains("USER_CANCELLED"));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertAnswer(answer(null), "s", "USER_CANCELLED");
		// A call that the callback settles first is left alone.
		call("t", "start", LOGIN);
		controller.pause().stop().restart().start().resume();
		String resolved = answer("com.lorlevia.fbp://done");
		// The delay passes in full after the callback has already settled the call, and no second
		// answer appears.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(resolved, answer(null));
	}
}
