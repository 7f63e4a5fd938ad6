/*
 * Robolectric tests for the screen-capture component, covering the consent flow and the service it
 * starts. answerConsent calls 初始化权限 and takes the activity started for a result. It answers that
 * activity through receiveResult, which reaches the listeners the stub mainActivity keeps. A
 * refused answer leaves 初始化截图 without effect. A granted one, carrying a MediaProjectionToken, lets
 * it start CaptureService, which the test builds and runs itself. The test then checks the virtual
 * display, the capture request and cleanup on destroy.
 */
package com.e4a.runtime.components.impl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.e4a.devices.MediaProjectionToken;
import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.impl.android.u514drootu622au5c4fu7c7bu5e93.CaptureService;
import com.e4a.runtime.components.impl.android.u514drootu622au5c4fu7c7bu5e93.u514drootu622au5c4fImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

	private mainActivity app;
	private u514drootu622au5c4fImpl capture;

	@Before
	public void setUp() {
		// These fields are static and outlive a test. Resetting them stops a consent granted in
		// one test from letting 初始化截图 start the service in the next.
		u514drootu622au5c4fImpl.mResultCode = 0;
		u514drootu622au5c4fImpl.mResultIntent = null;
		app = Robolectric.buildActivity(mainActivity.class).setup().get();
		capture = new u514drootu622au5c4fImpl(app);
	}

	private void answerConsent(int resultCode, Intent data) {
		capture.初始化权限();
		// The answer has to go to the exact intent the component started, so the request code it
		// chose comes back with the result.
		Intent consent = shadowOf(app).getNextStartedActivityForResult().intent;
		shadowOf(app).receiveResult(consent, resultCode, data);
	}

	@Test
	public void startCaptureDoesNothingBeforeOrAfterARefusedConsent() {
		capture.初始化截图();
		assertNull(shadowOf(app).getNextStartedService());
		answerConsent(Activity.RESULT_CANCELED, null);
		assertNull(u514drootu622au5c4fImpl.mResultIntent);
		capture.初始化截图();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void grantedConsentStartsTheServiceThatMirrorsTheScreenAndHearsCaptures() {
		answerConsent(Activity.RESULT_OK, MediaProjectionToken.grantedResult());
		capture.初始化截图();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CaptureService.class.getName(), started.getComponent().getClassName());

		// Robolectric does not run started services, so the test builds one from the started
		// intent. startCommand(0, 1) calls onStartCommand with no flags and start id 1.
		ServiceController<CaptureService> service = Robolectric.buildService(CaptureService.class, started).create().startCommand(0, 1);
		DisplayManager displays = app.getSystemService(DisplayManager.class);
		// Index 0 is the default display, so the display the service created is at index 1; its
		// size must match the screen's pixels.
		Display mirror = displays.getDisplays()[1];
		DisplayMetrics screen = app.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels, mirror.getWidth());
		assertEquals(screen.heightPixels, mirror.getHeight());

		String path = new File(app.getFilesDir(), "shots/a.png").getPath();
		capture.开始截图(path);
		// Work posted to the main looper runs before the service's log is searched for the capture
		// line.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("CaptureService").stream().anyMatch(item -> item.msg.equals("capture to " + path)));

		service.destroy();
		// Destroying the service removes its virtual display, leaving only the default one.
		assertEquals(1, displays.getDisplays().length);
	}
}
