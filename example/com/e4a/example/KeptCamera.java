/*
 * Device stand-in for the example and the tests: Robolectric's ShadowCamera plays the camera, and
 * this shadow keeps the camera that was opened last, so that frames can be fed to its preview
 * callback. The camera it opens has the two preview sizes below, a torch and focus modes.
 */
package com.e4a.example;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(Camera.class)
public class KeptCamera extends ShadowCamera {

	public static Camera opened;

	@Implementation
	protected static Camera open(int cameraId) {
		opened = ShadowCamera.open(cameraId);
		ShadowCamera.ShadowParameters parameters = Shadow.extract(opened.getParameters());
		parameters.initSupportedPreviewSizes();
		parameters.addSupportedPreviewSize(320, 240);
		parameters.addSupportedPreviewSize(640, 480);
		parameters.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		parameters.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_FIXED);
		return opened;
	}

	/** Adds a back camera whose sensor is turned by the given degrees, as a phone's is. */
	public static void addBackCamera(int id, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** A white NV21 frame of the given size. */
	public static byte[] blankFrame(int width, int height) {
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		return frame;
	}

	/** Draws the picture's grey levels into the frame's luminance at (left, top), in sensor coordinates. */
	public static byte[] draw(byte[] frame, int width, Bitmap picture, int left, int top) {
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				int pixel = picture.getPixel(x, y);
				int grey = (((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff)) / 3;
				frame[(top + y) * width + left + x] = (byte) grey;
			}
		}
		return frame;
	}

	/** Hands a frame to the opened camera's preview callback. */
	public static void feed(byte[] frame) {
		((ShadowCamera) Shadow.extract(opened)).invokePreviewCallback(frame);
	}
}
