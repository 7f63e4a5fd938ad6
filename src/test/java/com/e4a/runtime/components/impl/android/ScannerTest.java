/*
 * Robolectric tests for the scanner component, run against the KeptCamera shadow with one back
 * camera turned 90 degrees. Tests make QR and bar codes with the component's own generator and
 * paint them into 640x480 preview frames. They feed those frames through KeptCamera and check the
 * event lines that EventLog records. feed idles the looper by 400 ms before each frame, so time
 * moves forward in known steps for the interval tests. Dialog widgets are found by walking the
 * latest dialog's view tree for a class and, for buttons, a label.
 */
package com.e4a.runtime.components.impl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.e4a.EventLog;
import com.e4a.example.KeptCamera;
import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684Zxingu626bu7801.OverlayView;
import com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684Zxingu626bu7801.u6210u8981u8fbeu7684Zxingu626bu7801Impl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** The camera is a back camera turned 90 degrees with 640x480 frames; a frame's sensor x is the screen's y. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeptCamera.class)
public class ScannerTest {

	@Rule
	public final EventLog events = new EventLog();
	private mainActivity app;
	private u6210u8981u8fbeu7684Zxingu626bu7801Impl scanner;

	@Before
	public void setUp() {
		app = Robolectric.buildActivity(mainActivity.class).setup().get();
		scanner = new u6210u8981u8fbeu7684Zxingu626bu7801Impl(app);
		// Robolectric's camera list is cleared so each test starts with exactly the back camera
		// added next. Tests that need none, or two, change the list afterwards.
		ShadowCamera.clearCameraInfo();
		KeptCamera.addBackCamera(0, 90);
	}

	private String file(String name) {
		return new File(app.getFilesDir(), name).getPath();
	}

	private Bitmap qr(String content, int size) {
		// The file is named after the content, so each content gets its own PNG. A false return
		// from the generator fails the test here, before the picture is decoded.
		assertTrue(scanner.生成二维码(content, size, size, file(content + ".png")));
		return BitmapFactory.decodeFile(file(content + ".png"));
	}

	/** A frame with the picture at the sensor's (left, top); centred on the screen by default. */
	private static byte[] frame(Bitmap picture, int left, int top) {
		// With the 90-degree turn, sensor x runs along the screen's height. A 120 px code at (260,
		// 180) covers x 260–380 and y 180–300, so its centre (320, 240) is the frame's centre.
		return KeptCamera.draw(KeptCamera.blankFrame(640, 480), 640, picture, left, top);
	}

	private void start() {
		scanner.开始扫描();
		ShadowLooper.idleMainLooper();
	}

	/** Feeds a frame once the scan interval has passed. */
	private void feed(byte[] frame) {
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		KeptCamera.feed(frame);
	}

	private int count(String event) {
		// split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces. For
		// example, "a X b X" split on X gives three pieces, counted as 2. The event name is used
		// as a regex; the names used here contain no special characters.
		return events.text().split(event, -1).length - 1;
	}

	private static View find(View view, Class<?> type, String text) {
		// The cast to Button happens only when text is given, so a label may be passed only when
		// type is Button. A null text matches the first instance of type, found depth-first.
		if (type.isInstance(view) && (text == null || text.contentEquals(((Button) view).getText()))) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private View inDialog(Class<?> type, String text) {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, text);
	}

	private ShadowCamera camera() {
		return Shadow.extract(KeptCamera.opened);
	}

	@Test
	public void singleShotScanReportsTheCodeAndClosesTheDialog() {
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		feed(frame(qr("E4A-1", 120), 260, 180));
		// From the camera with no auto-save folder, the third argument is empty. For a picture
		// read from a file it is fromImage, and with auto-save it is the photo's path.
		assertTrue(events.text(), events.text().contains("event 扫描完成2 [E4A-1, QR_CODE, ]"));
		assertFalse(dialog.isShowing());
		assertTrue(camera().isReleased());
	}

	@Test
	public void noCameraRaisesScanFailed() {
		// This removes the back camera that setUp added, so 开始扫描 finds none.
		ShadowCamera.clearCameraInfo();
		start();
		assertTrue(events.text().contains("event 扫描失败 [未找到后置摄像头]"));
	}

	@Test
	public void stopCloseButtonAndBackKeyEachCloseAndReleaseTheCamera() {
		// The bars are set to white first, so the test can see the dialog turn the status bar
		// black and see 停止扫描 restore both colours.
		app.getWindow().setStatusBarColor(Color.WHITE);
		app.getWindow().setNavigationBarColor(Color.WHITE);
		start();
		assertEquals(Color.BLACK, app.getWindow().getStatusBarColor());
		scanner.停止扫描();
		assertEquals(Color.WHITE, app.getWindow().getStatusBarColor());
		assertEquals(Color.WHITE, app.getWindow().getNavigationBarColor());
		assertTrue(camera().isReleased());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The same scanner reopens after each of the three ways of closing. The last start checks
		// that the camera opened afterwards is not left released.
		start();
		inDialog(Button.class, "×").performClick();
		assertTrue(camera().isReleased());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		start();
		ShadowDialog.getLatestDialog().onBackPressed();
		// Idling lets any work the back press posted run before the release is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(camera().isReleased());
		start();
		assertFalse(camera().isReleased());
	}

	@Test
	public void torchTurnsOnAndOffFromFunctionsAndButton() {
		// Before 开始扫描 no camera is open, so no flash is reported.
		assertFalse(scanner.是否有闪光灯());
		start();
		assertTrue(scanner.是否有闪光灯());
		scanner.打开手电筒();
		assertTrue(scanner.手电筒是否开启());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, KeptCamera.opened.getParameters().getFlashMode());
		scanner.关闭手电筒();
		assertFalse(scanner.手电筒是否开启());
		Button light = (Button) inDialog(Button.class, "灯");
		light.performClick();
		assertTrue(scanner.手电筒是否开启());
		// The button's label flips between 灯 and 灭 to match the torch state.
		assertEquals("灭", light.getText().toString());
	}

	@Test
	public void debugOverlayShowsThePreviewState() {
		start();
		scanner.显示调试(true);
		OverlayView overlay = (OverlayView) inDialog(OverlayView.class, null);
		// mDebugText is private, so it is read by reflection.
		String text = ReflectionHelpers.getField(overlay, "mDebugText");
		assertTrue(text, text.contains("camera: #0") && text.contains("preview: 640x480"));
	}

	@Test
	public void writesQrAndBarcodePicturesThatReadBack() {
		// The content has a space and non-ASCII characters, and it also becomes the file name.
		qr("你好 E4A", 200);
		scanner.识别二维码(file("你好 E4A.png"));
		assertTrue(events.text().contains("event 扫描完成2 [你好 E4A, QR_CODE, fromImage]"));
		// The test never makes the bars folder, so a true return means the generator wrote the
		// file into it.
		assertTrue(scanner.生成条形码("E4A-128", 300, 80, file("bars/bar.png")));
		scanner.识别二维码(file("bars/bar.png"));
		assertTrue(events.text().contains("event 扫描完成2 [E4A-128, CODE_128, fromImage]"));
	}

	@Test
	public void readingAPictureReportsEachFailure() throws IOException {
		scanner.识别二维码("");
		assertTrue(events.text().contains("event 扫描失败 [图片路径为空]"));
		scanner.识别二维码(file("missing.png"));
		assertTrue(events.text().contains("event 扫描失败 [图片文件不存在]"));
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xffffffff);
		try (FileOutputStream out = new FileOutputStream(file("blank.png"))) {
			blank.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		scanner.识别二维码(file("blank.png"));
		// Only the prefix up to the colon is checked, for the white picture that holds no code.
		assertTrue(events.text().contains("event 扫描失败 [识别失败："));
	}

	@Test
	public void decodingKeepsToTheWideOrSquareFrame() {
		// On screen this code lies above the wide frame's middle but inside the square frame.
		byte[] high = frame(qr("E4A-F", 150), 170, 165);
		start();
		feed(high);
		assertEquals(0, count("扫描完成2"));
		// Switching to style 1 takes effect on the open scan; the next frame with the same code
		// decodes.
		scanner.置扫描框样式(1);
		feed(high);
		assertEquals(1, count("扫描完成2"));
	}

	@Test
	public void continuousScanDropsARepeatWithinTheFilterInterval() {
		scanner.置连续扫描(true);
		scanner.置连续重复过滤(true);
		// Timeline: the first decode is at 400 ms and the second frame at 800 ms, 400 ms later and
		// dropped. The idle plus the next feed's 400 ms put the third frame at 2500 ms, 2100 ms
		// after the first decode, past the 2000 ms filter.
		scanner.设置重复过滤间隔(2000);
		start();
		byte[] code = frame(qr("E4A-D", 120), 260, 180);
		feed(code);
		Dialog dialog = ShadowDialog.getLatestDialog();
		start();
		// In continuous mode the dialog stays open after a decode, and 开始扫描 while it shows keeps
		// the same dialog.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		feed(code);
		assertEquals(1, count("扫描完成2"));
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		feed(code);
		assertEquals(2, count("扫描完成2"));
	}

	@Test
	public void scanIntervalAllowsOneDecodePerInterval() {
		scanner.置连续扫描(true);
		scanner.设置扫码间隔(1000);
		start();
		byte[] code = frame(qr("E4A-I", 120), 260, 180);
		// Frames arrive at 400, 800, 1200 and 1600 ms. Only the first and the fourth are at least
		// 1000 ms after the last decode, so the count goes 1 and then 2.
		feed(code);
		feed(code);
		feed(code);
		assertEquals(1, count("扫描完成2"));
		feed(code);
		assertEquals(2, count("扫描完成2"));
	}

	@Test
	public void formatListKeepsCameraAndPictureDecodingToIt() {
		scanner.设置条码格式("CODE_128");
		qr("E4A-Q", 120);
		scanner.识别二维码(file("E4A-Q.png"));
		// With only CODE_128 allowed, a QR picture fails to read.
		assertTrue(events.text().contains("event 扫描失败 [识别失败："));
		start();
		byte[] code = frame(qr("E4A-Q", 120), 260, 180);
		feed(code);
		assertEquals(0, count("扫描完成2"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Lowercase names and a full-width semicolon separator are accepted. The new list applies
		// to the running scan without restarting it.
		scanner.设置条码格式("qr_code；CODE_128");
		feed(code);
		assertTrue(events.text().contains("event 扫描完成2 [E4A-Q, QR_CODE, ]"));
		// The single-shot decode above closed the dialog, so start opens it again. The name 二维码 is
		// accepted for QR as well.
		scanner.设置条码格式("二维码");
		start();
		feed(code);
		assertEquals(2, count("扫描完成2"));
	}

	@Test
	public void autoSaveWritesTheUprightFrameAsJpeg() {
		String dir = file("photos");
		scanner.设置自动保存照片(dir);
		start();
		feed(frame(qr("E4A-P", 120), 260, 180));
		// The photo is named from the format and the content inside the chosen folder, and its
		// path becomes the event's third argument.
		String path = new File(dir, "QR_E4A-P.jpg").getPath();
		assertTrue(events.text().contains("event 扫描完成2 [E4A-P, QR_CODE, " + path + "]"));
		assertEquals(path, scanner.获取最后照片路径());
		Bitmap photo = BitmapFactory.decodeFile(path);
		// The 640x480 sensor frame is saved turned upright, so it is 480 wide and 640 high.
		assertEquals(480, photo.getWidth());
		assertEquals(640, photo.getHeight());
		scanner.识别二维码(path);
		assertTrue(events.text().contains("event 扫描完成2 [E4A-P, QR_CODE, fromImage]"));
	}

	@Test
	public void severalCodesInOneFrameRaiseTheMultiCodeEvent() {
		start();
		// Two 100 px codes go into one frame, at sensor x 260–360 and sensor y 300–400 and
		// 120–220, so they sit side by side on screen. One multi-code event lists both, and no
		// single-code event is raised.
		feed(KeptCamera.draw(frame(qr("E4A-A", 100), 260, 300), 640, qr("E4A-B", 100), 260, 120));
		assertTrue(events.text().contains("{\"content\":\"E4A-A\",\"format\":\"QR_CODE\"}"));
		assertTrue(events.text().contains("{\"content\":\"E4A-B\",\"format\":\"QR_CODE\"}"));
		assertEquals(1, count("多码识别结果"));
		assertEquals(0, count("扫描完成2"));
	}

	@Test
	public void fitFocusAndSwitchButtons() {
		// A second back camera, with id 1, gives 切换 another camera to open.
		KeptCamera.addBackCamera(1, 90);
		start();
		SurfaceView surface = (SurfaceView) inDialog(SurfaceView.class, null);
		int fillWidth = surface.getWidth();
		Button fit = (Button) inDialog(Button.class, "▇");
		fit.performClick();
		ShadowLooper.idleMainLooper();
		// Pressing ▇ leaves fill mode, which narrows the preview surface, and the label changes to
		// ▅.
		assertTrue(surface.getWidth() < fillWidth);
		assertEquals("▅", fit.getText().toString());
		Button focus = (Button) inDialog(Button.class, "定焦");
		focus.performClick();
		// Pressing 定焦 sets fixed focus on the open camera and relabels the button 变焦.
		assertEquals(Camera.Parameters.FOCUS_MODE_FIXED, KeptCamera.opened.getParameters().getFocusMode());
		assertEquals("变焦", focus.getText().toString());
		inDialog(Button.class, "切换").performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}
}
