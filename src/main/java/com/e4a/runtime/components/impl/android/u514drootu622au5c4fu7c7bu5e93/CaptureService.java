/*
 * The service that 初始化截图 starts once consent is kept. It runs in the foreground, takes the
 * MediaProjection from the kept code and intent, and mirrors the screen into an ImageReader through
 * a VirtualDisplay of the screen's size. Each "android.intent.startCap" broadcast saves the latest
 * frame as a PNG at its "savepath" extra. Stopping the service or the projection releases it all.
 */
package com.e4a.runtime.components.impl.android.u514drootu622au5c4fu7c7bu5e93;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Starting it needs the static mMpMngr, mResultCode and mResultIntent of u514drootu622au5c4fImpl
 * to hold the kept consent first, since onStartCommand reads them straight away.
 */
public class CaptureService extends Service {

	private static final String TAG = "CaptureService";
	private static final String CHANNEL_ID = "capture";

	private MediaProjection mProjection;
	private ImageReader mImageReader;
	private VirtualDisplay mVirtualDisplay;
	private int mWidth;
	private int mHeight;

	/**
	 * The receiver is registered only after the reader exists, so capture never runs on a null
	 * mImageReader.
	 */
	private final BroadcastReceiver mCaptureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			capture(intent.getStringExtra("savepath"));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any start command after the first is ignored while a projection is held, so no second
		// virtual display or second receiver registration happens.
		if (mProjection != null) return START_NOT_STICKY;
		// Foreground comes before getMediaProjection because recent Android versions refuse a
		// projection to a service not yet in the foreground with the media-projection type.
		startInForeground();
		mProjection = u514drootu622au5c4fImpl.mMpMngr.getMediaProjection(u514drootu622au5c4fImpl.mResultCode, u514drootu622au5c4fImpl.mResultIntent);
		// With no projection the service stops; onDestroy then skips the cleanup because
		// mProjection is still null.
		if (mProjection == null) {
			Log.w(TAG, "no projection from the kept consent");
			stopSelf();
			return START_NOT_STICKY;
		}
		// When the projection ends from outside, stopping the service leads to onDestroy releasing
		// the display, reader and receiver.
		mProjection.registerCallback(new MediaProjection.Callback() {
			@Override
			public void onStop() {
				stopSelf();
			}
		}, new Handler(Looper.getMainLooper()));

		// The capture is the screen's full pixel size, for example 1080x2340.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;
		// Two buffers let acquireLatestImage hand back the newest frame while dropping an older
		// one.
		mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
		mVirtualDisplay = mProjection.createVirtualDisplay("screen-capture", mWidth, mHeight, metrics.densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
		Log.i(TAG, "virtual display " + mWidth + "x" + mHeight);

		IntentFilter filter = new IntentFilter("android.intent.startCap");
		// From API 33 a runtime receiver must declare export; not exported, it takes only
		// broadcasts from this app or the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mCaptureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCaptureReceiver, filter);
		}
		return START_NOT_STICKY;
	}

	private void startInForeground() {
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "截图", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		}
		Notification notification = builder.setSmallIcon(android.R.drawable.ic_menu_camera)
				.setContentTitle("截图服务运行中").build();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Q the foreground type must name media projection for this service.
			startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
		} else {
			startForeground(1, notification);
		}
	}

	private void capture(String savepath) {
		Log.i(TAG, "capture to " + savepath);
		// acquireLatestImage gives null when the display has produced no frame since the last one
		// was taken.
		Image image = mImageReader.acquireLatestImage();
		if (image == null) {
			Log.w(TAG, "no frame yet, nothing written to " + savepath);
			return;
		}
		try {
			Image.Plane plane = image.getPlanes()[0];
			ByteBuffer buffer = plane.getBuffer();
			int pixelStride = plane.getPixelStride();
			// Each row may be padded past width * pixelStride bytes.
			int rowPadding = plane.getRowStride() - pixelStride * mWidth;
			// For example width 1080, pixelStride 4, rowStride 4352: rowPadding is 32 bytes, the
			// padded bitmap is 1088 wide, and the next line cuts it back to 1080.
			Bitmap padded = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
			padded.copyPixelsFromBuffer(buffer);
			Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, mWidth, mHeight);
			File file = new File(savepath);
			File parent = file.getParentFile();
			// mkdirs' result is not checked; a folder that could not be made shows up as an
			// IOException from the stream, caught and logged below.
			if (parent != null && !parent.exists()) parent.mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Log.i(TAG, "saved " + savepath);
		} catch (IOException e) {
			Log.w(TAG, "capture failed: " + e.getMessage());
		} finally {
			// Closing in finally returns the buffer to the reader even when saving fails, so its
			// two slots never run out.
			image.close();
		}
	}

	@Override
	public void onDestroy() {
		// Cleanup runs only when a projection was taken, which is also the only case in which the
		// receiver was registered.
		if (mProjection != null) {
			unregisterReceiver(mCaptureReceiver);
			mVirtualDisplay.release();
			mImageReader.close();
			MediaProjection projection = mProjection;
			// The field is cleared before stop() so that, when stop() fires onStop and a second
			// stopSelf, the later pass through onDestroy does nothing more.
			mProjection = null;
			projection.stop();
		}
		super.onDestroy();
	}
}
