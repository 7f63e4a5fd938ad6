/*
 * The start: plays the E4A runtime's part under Robolectric. It starts mainActivity, creates each
 * component through its Impl constructor with the app as the container, calls their functions as
 * an app's script would, and prints what comes back (events print through EventDispatcher).
 * Run it with: mvn -q test -Dtest=Example
 */
package com.e4a.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e4a.devices.MediaProjectionToken;
import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.components.impl.android.u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57u7c7bu5e93.u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl;
import com.e4a.runtime.components.impl.android.u514drootu622au5c4fu7c7bu5e93.CaptureService;
import com.e4a.runtime.components.impl.android.u514drootu622au5c4fu7c7bu5e93.u514drootu622au5c4fImpl;
import com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684Zxingu626bu7801.u6210u8981u8fbeu7684Zxingu626bu7801Impl;
import com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabu7c7bu5e93.u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeptCamera.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Setup drives the activity through create, start and resume before the app object is
		// fetched and used by every component below.
		Robolectric.buildActivity(mainActivity.class).setup();
		mainActivity app = mainActivity.getContext();
		TextView label = new TextView(app);
		label.setText("E4A");
		// The label becomes the content view so the floating texts and the ViewComponent below
		// have a real view to anchor to; idling the main looper then runs whatever the window
		// queued.
		app.setContentView(label);
		ShadowLooper.idleMainLooper();
		// Every file this run writes (shots, codes, photos) goes under the app's external files
		// directory.
		File files = app.getExternalFilesDir(null);

		System.out.println("== 浮动文字");
		// Frames come only as the clock is advanced, so the floats can be watched mid-way.
		ShadowChoreographer.setPaused(true);
		u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl floating = new u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl(app);
		// The float calls take this wrapper around the label, not the TextView itself.
		ViewComponent view = new ViewComponent(app, label);
		floating.浮动1(view, "+1", "#FF0000", 18);
		floating.浮动2(view, "+2", "green", 18);
		floating.浮动3(view, "+3", "#0000FF", 18, 30, -20);
		// The three snapshots are taken at 0 ms, 400 ms and 2400 ms; with the choreographer
		// paused, only advance() moves the animations between them.
		printFloats(app, "just started");
		// 400 ms is 25 steps of 16 ms, so the floats are caught partway through.
		advance(400);
		printFloats(app, "after 400 ms");
		// 2000 ms is another 125 steps, 2400 ms in all, by which point the second snapshot may
		// find no floats left.
		advance(2000);
		printFloats(app, "after 2.4 s");
		// Unpausing lets frames run normally for the rest of the run.
		ShadowChoreographer.setPaused(false);

		System.out.println("== 免root截屏");
		u514drootu622au5c4fImpl capture = new u514drootu622au5c4fImpl(app);
		// Calling 初始化截图 before any consent shows what it does with no kept result; the next line
		// prints any service it started.
		capture.初始化截图();
		System.out.println("初始化截图 before consent starts: " + shadowOf(app).getNextStartedService());
		capture.初始化权限();
		// The recorded request is taken off the queue; its intent is needed so receiveResult can
		// match the reply to this request.
		Intent consent = shadowOf(app).getNextStartedActivityForResult().intent;
		System.out.println("consent screen asked: " + consent.getComponent());
		// Replies RESULT_OK with the granted token data, as if the user had agreed on the consent
		// screen.
		shadowOf(app).receiveResult(consent, Activity.RESULT_OK, MediaProjectionToken.grantedResult());
		// mResultCode is the same static field CaptureService reads when it asks for the
		// projection.
		System.out.println("consent kept: code " + u514drootu622au5c4fImpl.mResultCode);
		capture.初始化截图();
		Intent started = shadowOf(app).getNextStartedService();
		System.out.println("service started: " + started.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is built from
		// the captured intent and sent one start command (flags 0, startId 1), which sets up the
		// projection, the virtual display and the receiver.
		Robolectric.buildService(CaptureService.class, started).create().startCommand(0, 1);
		// Listing the displays shows whether the service's virtual display joined the default one.
		for (Display display : app.getSystemService(DisplayManager.class).getDisplays()) {
			System.out.println("display " + display.getDisplayId() + ": " + display.getName() + " " + display.getWidth() + "x" + display.getHeight());
		}
		capture.开始截图(new File(files, "shots/screen.png").getPath());
		// Idling lets any queued broadcast reach the service's receiver before its log is read.
		ShadowLooper.idleMainLooper();
		// The service logs under the tag "CaptureService", so this shows whether a frame was saved
		// or none was there yet.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CaptureService")) {
			System.out.println("CaptureService: " + item.msg);
		}

		System.out.println("== Zxing扫码");
		u6210u8981u8fbeu7684Zxingu626bu7801Impl scanner = new u6210u8981u8fbeu7684Zxingu626bu7801Impl(app);
		String qrPath = new File(files, "codes/qr.png").getPath();
		String barPath = new File(files, "codes/bar.png").getPath();
		System.out.println("生成二维码: " + scanner.生成二维码("https://e4a.example/scan", 160, 160, qrPath) + " " + qrPath);
		System.out.println("生成条形码: " + scanner.生成条形码("E4A-128", 300, 80, barPath) + " " + barPath);
		// The freshly written QR image is read back; any result prints as an event.
		scanner.识别二维码(qrPath);
		// The back camera must exist before 开始扫描 so the first back-camera search finds id 0; with
		// the display at rotation 0 its 90 degrees make the frame turn 90 clockwise, so the
		// 640x480 sensor frame stands upright as 480x640.
		KeptCamera.addBackCamera(0, 90);
		scanner.设置自动保存照片(new File(files, "photos").getPath());
		scanner.开始扫描();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 有闪光灯 is true here because KeptCamera's camera lists the torch flash mode.
		System.out.println("scan dialog showing: " + dialog.isShowing() + ", 有闪光灯: " + scanner.是否有闪光灯());
		scanner.打开手电筒();
		System.out.println("手电筒是否开启: " + scanner.手电筒是否开启());
		// The 640x480 frame matches the preview size the view picks (640x480 beats 320x240), and
		// the 160x160 QR drawn at (240, 160) covers sensor columns 240 to 399 and rows 160 to 319,
		// inside the frame; feed runs the preview callback, which decodes it.
		KeptCamera.feed(KeptCamera.draw(KeptCamera.blankFrame(640, 480), 640, BitmapFactory.decodeFile(qrPath), 240, 160));
		System.out.println("scan dialog showing after the result: " + dialog.isShowing());
		System.out.println("获取最后照片路径: " + scanner.获取最后照片路径());

		System.out.println("== 系统分享");
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registers a package in the PackageManager shadow so a lookup for that package name
		// succeeds.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		File pdf = new File(Environment.getExternalStorageDirectory(), "Documents/report.pdf");
		// The file and its folders are written for real so the share receives a path to an
		// existing file.
		pdf.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			out.write("%PDF-1.4".getBytes("UTF-8"));
		}
		u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl share = new u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl(app);
		share.分享文件到微信(pdf.getPath());
		// The intent the share started is read back; its action, type, target package and
		// EXTRA_STREAM Uri are printed.
		Intent sent = shadowOf(app).getNextStartedActivity();
		System.out.println("started: " + sent.getAction() + " " + sent.getType() + " " + sent.getPackage() + " "
				+ sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
		// No package was installed for this target, and what this call starts is not read back.
		share.分享文件到QQ(pdf.getPath());
	}

	/** Advances the clock frame by frame, as a display would. */
	public static void advance(long millis) {
		// The loop steps in 16 ms frames and rounds up: advance(50) runs 4 steps, 64 ms in all.
		for (long elapsed = 0; elapsed < millis; elapsed += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
	}

	private static void printFloats(Activity app, String when) {
		// Only direct children of the decor view are looked at; the label sits deeper, inside the
		// content frame, so it is never counted.
		ViewGroup decor = (ViewGroup) app.getWindow().getDecorView();
		int count = 0;
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			if (!(child instanceof TextView)) continue;
			TextView text = (TextView) child;
			count++;
			// The colour prints as eight hex digits, alpha first, and positions and scale are the
			// views' current transforms.
			System.out.printf("%s: \"%s\" colour #%08X size %.0fpx at (%.0f, %.0f) scale %.2f alpha %.2f%n", when, text.getText(),
					text.getCurrentTextColor(), text.getTextSize(), text.getTranslationX(), text.getTranslationY(), text.getScaleX(), text.getAlpha());
		}
		// A separate line marks a snapshot in which every float is gone.
		if (count == 0) System.out.println(when + ": no floating text left in the window");
	}
}
