/*
 * Shows the back camera's preview and decodes its NV21 frames with ZXing. The preview surface is a
 * child SurfaceView that either fits inside this view or fills it, cropped. The camera starts its
 * preview without waiting for the surface, which joins once it exists, so frames arrive either way.
 * Each frame is turned upright, cut to the overlay's framing rect (the whole frame while that is
 * null) and decoded at most once per scan interval. One code goes to onScanResult, several different
 * codes to onMultiCodeResult as a JSON array; single-shot mode then reports nothing more until
 * continueScanning or a new startScan, and the duplicate filter drops a repeat within its seconds.
 */
package com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684Zxingu626bu7801;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CapturePreviewView extends ViewGroup implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * onScanError carries reportError's messages, onScanResult passes a frame only when auto-save
	 * is on, and onMultiCodeResult gets a JSON array of objects with "content" and "format".
	 */
	public interface OnScanResultListener {
		void onScanResult(String text, String format, Bitmap frame);

		void onScanError(String message);

		void onMultiCodeResult(String json);
	}

	private final SurfaceView mSurfaceView;
	/**
	 * One reader serves every decode; decode resets it after each attempt.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	/**
	 * -1 until a camera opens, so the first search starts at id 0.
	 */
	private int mCameraId = -1;
	// Degrees the sensor's frame turns clockwise to stand upright on the screen.
	private int mRotation;
	private int mPreviewWidth;
	private int mPreviewHeight;

	private OnScanResultListener mListener;
	private OverlayView mOverlayView;
	/**
	 * Runs once, on the first frame after it is set, then is dropped.
	 */
	private Runnable mOnPreviewReady;
	/**
	 * Null means no format restriction, so ZXing tries every format.
	 */
	private Map<DecodeHintType, Object> mHints;
	private boolean mScanning;
	private boolean mPaused;
	private boolean mContinuousMode;
	private boolean mEnableDuplicateFilter;
	private int mDuplicateFilterSeconds;
	private int mScanIntervalMillis;
	private boolean mAutoSavePhoto;
	private boolean mFitCenterMode;
	private boolean mFixedFocusMode;
	/**
	 * Uptime in ms before which frames are not decoded; startScan sets it to 0 so the next frame
	 * decodes at once.
	 */
	private long mNextDecodeTime;
	/**
	 * The last accepted report and its time, which the duplicate filter compares against.
	 */
	private String mLastReported;
	private long mLastReportedTime;

	/**
	 * Counters and last messages here feed only getDebugText.
	 */
	private int mFrames;
	private int mDecodes;
	private String mLastResult = "";
	private String mLastError = "";
	private final List<String> mImplDebug = new ArrayList<String>();

	public CapturePreviewView(Context context) {
		super(context);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView);
	}

	public void setScanResultListener(OnScanResultListener listener) {
		mListener = listener;
	}

	public void setOverlayView(OverlayView overlayView) {
		mOverlayView = overlayView;
	}

	public void setOnPreviewReadyCallback(Runnable callback) {
		mOnPreviewReady = callback;
	}

	public void setContinuousMode(boolean continuous) {
		mContinuousMode = continuous;
	}

	public void setEnableDuplicateFilter(boolean enable) {
		mEnableDuplicateFilter = enable;
	}

	public void setDuplicateFilterSeconds(int seconds) {
		mDuplicateFilterSeconds = seconds;
	}

	public void setScanIntervalMillis(int millis) {
		mScanIntervalMillis = millis;
	}

	public void setAutoSavePhoto(boolean autoSave) {
		mAutoSavePhoto = autoSave;
	}

	/** Takes the names and separators that the component's format setting takes; none known means every format. */
	public void setAllowedFormats(String formats) {
		Collection<BarcodeFormat> allowed = u6210u8981u8fbeu7684Zxingu626bu7801Impl.parseFormatNames(formats);
		// Hints are cleared first so a string with no known names goes back to every format.
		mHints = null;
		if (!allowed.isEmpty()) {
			mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			mHints.put(DecodeHintType.POSSIBLE_FORMATS, allowed);
		}
	}

	public void setFitCenterMode(boolean fit) {
		mFitCenterMode = fit;
		// Re-measuring lets onMeasure resize the surface for the new mode.
		requestLayout();
	}

	public boolean isFitCenterMode() {
		return mFitCenterMode;
	}

	public void setFixedFocusMode(boolean fixed) {
		mFixedFocusMode = fixed;
		// With a camera open the new mode applies at once; otherwise openCamera applies it when
		// the camera opens.
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			applyFocusMode(parameters);
			mCamera.setParameters(parameters);
		}
	}

	public boolean isFixedFocusMode() {
		return mFixedFocusMode;
	}

	public void startScan() {
		mScanning = true;
		mPaused = false;
		mNextDecodeTime = 0;
		// A camera is opened only when none is held; an open camera is kept as it is.
		if (mCamera == null) openCamera(nextBackCamera(-1));
	}

	/**
	 * Only the single-shot pause is lifted; the decode interval keeps its timing.
	 */
	public void continueScanning() {
		mPaused = false;
	}

	public void stopScan() {
		mScanning = false;
		if (mCamera != null) {
			// The callback is removed before the preview stops so no frame is delivered once
			// scanning is off.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	public static int getBackCameraCount() {
		int count = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) count++;
		}
		return count;
	}

	/** The first back camera after the given id, wrapping around; -1 when there is none. */
	private static int nextBackCamera(int after) {
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The search starts one past the given id and wraps: with 3 cameras and after = 2 it tries
		// 0, 1, 2, and after = -1 also starts at 0; with no cameras the loop never runs and -1
		// comes back.
		for (int i = 1; i <= count; i++) {
			int id = (after + i) % count;
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return id;
		}
		return -1;
	}

	public void switchToNextBackCamera() {
		int next = nextBackCamera(mCameraId);
		// Getting the same id back means it is the only back camera, so nothing is reopened.
		if (next < 0 || next == mCameraId) return;
		releaseCamera();
		openCamera(next);
	}

	private void openCamera(int id) {
		if (id < 0) {
			reportError("未找到后置摄像头");
			return;
		}
		try {
			// Camera.open throws a RuntimeException when the camera is in use or cannot be
			// reached, which is reported through onScanError.
			mCamera = Camera.open(id);
		} catch (RuntimeException e) {
			reportError("相机打开失败：" + e.getMessage());
			return;
		}
		mCameraId = id;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		int displayDegrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation() * 90;
		// getRotation gives 0 to 3, so times 90 is degrees: sensor 90 with display rotation 0
		// gives 90, and with display rotation 1 (90 degrees) gives 0; adding 360 keeps the result
		// non-negative before the modulo.
		mRotation = (info.orientation - displayDegrees + 360) % 360;
		mCamera.setDisplayOrientation(mRotation);

		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size chosen = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			boolean fits = size.width * size.height <= 1920 * 1080;
			// The first listed size is the starting pick, and any later size within 1920x1080
			// pixels that is larger replaces it: of 320x240 and 640x480, 640x480 wins.
			if (chosen == null || fits && size.width * size.height > chosen.width * chosen.height) chosen = size;
		}
		mPreviewWidth = chosen.width;
		mPreviewHeight = chosen.height;
		parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
		applyFocusMode(parameters);
		mCamera.setParameters(parameters);
		// The callback is set before the preview starts so the first frame is seen.
		mCamera.setPreviewCallback(this);
		SurfaceHolder holder = mSurfaceView.getHolder();
		// A surface that already exists is attached now; otherwise surfaceCreated attaches it when
		// it appears, and the preview runs either way.
		if (holder.getSurface() != null && holder.getSurface().isValid()) surfaceCreated(holder);
		mCamera.startPreview();
		// The preview size is known only now, so layout is redone for the upright size.
		requestLayout();
	}

	private void applyFocusMode(Camera.Parameters parameters) {
		List<String> supported = parameters.getSupportedFocusModes();
		// The first supported mode of the two is set; if neither is supported, the camera keeps
		// its own focus mode.
		String[] wanted = mFixedFocusMode
				? new String[] {Camera.Parameters.FOCUS_MODE_FIXED, Camera.Parameters.FOCUS_MODE_AUTO}
				: new String[] {Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO};
		for (String mode : wanted) {
			if (supported != null && supported.contains(mode)) {
				parameters.setFocusMode(mode);
				return;
			}
		}
	}

	public boolean hasFlashlight() {
		if (mCamera == null) return false;
		List<String> modes = mCamera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public boolean isFlashlightOn() {
		return mCamera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(mCamera.getParameters().getFlashMode());
	}

	public void setFlashlight(boolean on) {
		// Returns quietly with no camera or no torch mode, so callers need no check of their own.
		if (!hasFlashlight()) return;
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
	}

	public void reportImplDebug(String line) {
		mImplDebug.add(line);
		// Only the newest five lines are kept.
		if (mImplDebug.size() > 5) mImplDebug.remove(0);
	}

	public String getDebugText() {
		StringBuilder text = new StringBuilder();
		text.append("camera: ").append(mCamera != null ? "#" + mCameraId : "closed")
				.append("\npreview: ").append(mPreviewWidth).append('x').append(mPreviewHeight)
				.append(" rotation ").append(mRotation)
				.append("\nframes: ").append(mFrames).append(" decodes: ").append(mDecodes)
				.append("\nlast result: ").append(mLastResult)
				.append("\nlast error: ").append(mLastError);
		for (String line : mImplDebug) text.append('\n').append(line);
		return text.toString();
	}

	private void reportError(String message) {
		mLastError = message;
		if (mListener != null) mListener.onScanError(message);
	}

	// ===== Surface =====
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A surface that comes before the camera is ignored here; openCamera attaches it later.
		if (mCamera == null) return;
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			reportError("预览显示失败：" + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private int uprightWidth() {
		// A quarter turn swaps the sides: preview 640x480 at rotation 90 stands upright as
		// 480x640.
		return mRotation % 180 == 0 ? mPreviewWidth : mPreviewHeight;
	}

	private int uprightHeight() {
		return mRotation % 180 == 0 ? mPreviewHeight : mPreviewWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int surfaceWidth = width;
		int surfaceHeight = height;
		// Until a preview size is known the surface takes the view's full size.
		if (uprightWidth() > 0 && width > 0 && height > 0) {
			float scaleX = (float) width / uprightWidth();
			float scaleY = (float) height / uprightHeight();
			// For a 1080x1920 view and a 480x640 upright frame, scaleX is 2.25 and scaleY 3.0:
			// fill uses 3.0 for a 1440x1920 surface, wider than the view, while fit uses 2.25 for
			// 1080x1440.
			float scale = mFitCenterMode ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
			surfaceWidth = Math.round(uprightWidth() * scale);
			surfaceHeight = Math.round(uprightHeight() * scale);
		}
		mSurfaceView.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Centring gives a negative offset when the surface is larger, so the view crops it on
		// both sides: the 1440-wide surface sits at left -180; the 1440-tall fit surface sits at
		// top 240.
		int surfaceLeft = (right - left - mSurfaceView.getMeasuredWidth()) / 2;
		int surfaceTop = (bottom - top - mSurfaceView.getMeasuredHeight()) / 2;
		mSurfaceView.layout(surfaceLeft, surfaceTop,
				surfaceLeft + mSurfaceView.getMeasuredWidth(), surfaceTop + mSurfaceView.getMeasuredHeight());
	}

	// ===== Frames =====
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		mFrames++;
		if (mOnPreviewReady != null) {
			Runnable ready = mOnPreviewReady;
			// The callback is cleared before it runs, so one that sets a new ready callback keeps
			// it for the next frame.
			mOnPreviewReady = null;
			ready.run();
		}
		// Frames are still counted, and the ready callback still runs, while scanning is off or
		// paused.
		if (!mScanning || mPaused || mListener == null) return;
		long now = SystemClock.uptimeMillis();
		if (now < mNextDecodeTime) return;
		// With an interval of 500 ms, a frame decoded at 1000 makes every frame before 1500 be
		// skipped; an interval of 0 decodes every frame.
		mNextDecodeTime = now + mScanIntervalMillis;
		decode(data, now);
	}

	private void decode(byte[] data, long now) {
		mDecodes++;
		int width = uprightWidth();
		int height = uprightHeight();
		// NV21 begins with the full luminance plane, so only those bytes are copied, turned
		// upright through sensorIndex.
		byte[] luminance = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				luminance[y * width + x] = data[sensorIndex(x, y)];
			}
		}
		Rect crop = frameCrop(width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
				luminance, width, height, crop.left, crop.top, crop.width(), crop.height(), false)));
		Map<String, Result> found = new LinkedHashMap<String, Result>();
		try {
			for (Result result : new GenericMultipleBarcodeReader(mReader).decodeMultiple(bitmap, mHints)) {
				// Keying by text merges the same code found twice and keeps the order in which
				// codes were found.
				found.put(result.getText(), result);
			}
		} catch (NotFoundException e) {
			// Nothing found reports nothing and leaves pause and duplicate state untouched.
			return;
		} finally {
			// Resetting in finally clears the reader's state after both success and failure.
			mReader.reset();
		}

		// Several codes go out as one JSON string, which the duplicate filter compares as a whole;
		// no frame is sent with them.
		if (found.size() > 1) {
			JSONArray codes = new JSONArray();
			for (Result result : found.values()) {
				Map<String, String> code = new LinkedHashMap<String, String>();
				code.put("content", result.getText());
				code.put("format", result.getBarcodeFormat().toString());
				codes.put(new JSONObject(code));
			}
			String json = codes.toString();
			if (!accept(json, now)) return;
			mListener.onMultiCodeResult(json);
			return;
		}
		// decodeMultiple throws NotFoundException rather than return nothing, so exactly one entry
		// remains here.
		Result result = found.values().iterator().next();
		if (!accept(result.getText(), now)) return;
		// The colour frame is built only when auto-save is on, as it costs a full YUV conversion
		// per report.
		Bitmap frame = mAutoSavePhoto ? uprightFrame(data) : null;
		mListener.onScanResult(result.getText(), result.getBarcodeFormat().toString(), frame);
	}

	/** Drops a repeat within the filter's seconds; otherwise records the report and, in single-shot mode, pauses. */
	private boolean accept(String content, long now) {
		// With a 3 s filter and the same text at 10000 ms, a repeat at 12500 is dropped and one at
		// 13000 passes; a dropped repeat does not refresh the time, and 1000L keeps the product in
		// long.
		if (mEnableDuplicateFilter && content.equals(mLastReported)
				&& now - mLastReportedTime < mDuplicateFilterSeconds * 1000L) {
			return false;
		}
		mLastReported = content;
		mLastReportedTime = now;
		mLastResult = content;
		// Single-shot mode pauses only on a report that was accepted.
		if (!mContinuousMode) mPaused = true;
		return true;
	}

	/** The overlay's framing rect in upright frame coordinates, as the surface shows the frame. */
	private Rect frameCrop(int width, int height) {
		Rect whole = new Rect(0, 0, width, height);
		Rect rect = mOverlayView != null ? mOverlayView.getFramingRect() : null;
		// Without an overlay, a framing rect or a laid-out surface, the whole frame is decoded.
		if (rect == null || mSurfaceView.getWidth() == 0 || mSurfaceView.getHeight() == 0) return whole;
		float scaleX = (float) width / mSurfaceView.getWidth();
		float scaleY = (float) height / mSurfaceView.getHeight();
		// The rect is taken in this view's coordinates, shifted by the surface's offset and scaled
		// to frame pixels: surface 1440x1920 at left -180 with a 480x640 frame scales by a third,
		// so (340, 760, 740, 1160) becomes (173, 253, 306, 386).
		Rect crop = new Rect(
				(int) ((rect.left - mSurfaceView.getLeft()) * scaleX),
				(int) ((rect.top - mSurfaceView.getTop()) * scaleY),
				(int) ((rect.right - mSurfaceView.getLeft()) * scaleX),
				(int) ((rect.bottom - mSurfaceView.getTop()) * scaleY));
		// intersect clips the crop to the frame; a rect wholly outside it falls back to the whole
		// frame.
		return crop.intersect(whole) ? crop : whole;
	}

	/** Index in the sensor's frame of the upright frame's pixel (x, y). */
	private int sensorIndex(int x, int y) {
		int w = mPreviewWidth;
		int h = mPreviewHeight;
		switch (mRotation) {
			case 90:
				// At 90 degrees the upright pixel (x, y) comes from sensor row h-1-x, column y:
				// with 640x480, (0, 0) reads index 479 * 640 = 306560, the sensor's bottom-left.
				return (h - 1 - x) * w + y;
			case 180:
				return (h - 1 - y) * w + (w - 1 - x);
			case 270:
				return x * w + (w - 1 - y);
			default:
				return y * w + x;
		}
	}

	/** The whole NV21 frame as an upright ARGB bitmap. */
	private Bitmap uprightFrame(byte[] nv21) {
		int width = uprightWidth();
		int height = uprightHeight();
		int frameSize = mPreviewWidth * mPreviewHeight;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = sensorIndex(x, y);
				int row = index / mPreviewWidth;
				int column = index % mPreviewWidth;
				// NV21 keeps V then U interleaved after the luminance plane, one pair per 2x2
				// block and width bytes per chroma row: sensor row 5, column 7 reads frameSize + 2
				// * 640 + 6.
				int chroma = frameSize + (row >> 1) * mPreviewWidth + (column & ~1);
				int lum = nv21[index] & 0xff;
				int v = (nv21[chroma] & 0xff) - 128;
				int u = (nv21[chroma + 1] & 0xff) - 128;
				// The usual full-range YUV to RGB coefficients, with each channel rounded and held
				// within 0 to 255.
				int r = clamp(lum + 1.402f * v);
				int g = clamp(lum - 0.344f * u - 0.714f * v);
				int b = clamp(lum + 1.772f * u);
				pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
