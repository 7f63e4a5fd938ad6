/*
 * Stand-in for the system's screen-capture consent: the IMediaProjection binder that the consent
 * screen puts into its result intent. No system runs here, so the example hands this token back as
 * the granted answer; it keeps the projection's callbacks and tells them when the projection stops.
 */
package com.e4a.devices;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class MediaProjectionToken extends IMediaProjection.Stub {

	private final List<IMediaProjectionCallback> callbacks = new ArrayList<IMediaProjectionCallback>();

	/** The result intent of a granted consent, carrying a new token. */
	public static Intent grantedResult() {
		Bundle extras = new Bundle();
		extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new MediaProjectionToken());
		return new Intent().putExtras(extras);
	}

	@Override public void start(IMediaProjectionCallback callback) { callbacks.add(callback); }
	@Override public void stop() throws RemoteException {
		for (IMediaProjectionCallback callback : new ArrayList<IMediaProjectionCallback>(callbacks)) callback.onStop();
	}
	@Override public boolean canProjectAudio() { return false; }
	@Override public boolean canProjectVideo() { return true; }
	@Override public boolean canProjectSecureVideo() { return false; }
	@Override public int applyVirtualDisplayFlags(int flags) { return flags; }
	@Override public void registerCallback(IMediaProjectionCallback callback) { callbacks.add(callback); }
	@Override public void unregisterCallback(IMediaProjectionCallback callback) { callbacks.remove(callback); }
	@Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
	@Override public int getTaskId() { return -1; }
	@Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
	@Override public void setTaskId(int taskId) { }
	@Override public boolean isValid() { return true; }
	@Override public void notifyVirtualDisplayCreated(int displayId) { }
}
