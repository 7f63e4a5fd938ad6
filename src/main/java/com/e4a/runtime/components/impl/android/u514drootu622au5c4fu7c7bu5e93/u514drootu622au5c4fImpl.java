/*
 * Implements screen capture through MediaProjection. 初始化权限 shows the system consent screen, and
 * onActivityResult keeps the granted code and intent in static fields shared by all instances.
 * 初始化截图 starts CaptureService only after they are set, and 开始截图 broadcasts the save path.
 */
package com.e4a.runtime.components.impl.android.u514drootu622au5c4fu7c7bu5e93;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.ComponentImpl;

public class u514drootu622au5c4fImpl extends ComponentImpl implements u514drootu622au5c4f , mainActivity.OnActivityResultListener {

	public static final int REQUEST_MEDIA_PROJECTION = 1;
	public static MediaProjectionManager mMpMngr;
	public static Intent mResultIntent = null;
	public static int mResultCode = 0;
	private CaptureService service;

	public u514drootu622au5c4fImpl(ComponentContainer $container) {
		super($container);
		// Without this registration onActivityResult never runs, and the static fields stay unset.
		mainActivity.getContext().addOnActivityResultListener(this);
	}

	@Override
	public void 初始化权限() {
		mMpMngr = (MediaProjectionManager) mainActivity.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		mainActivity.getContext().startActivityForResult(mMpMngr.createScreenCaptureIntent(),REQUEST_MEDIA_PROJECTION);
	}

	@Override
	public void 初始化截图() {
		// RESULT_OK is -1 and the code starts at 0, so a non-zero code means consent was recorded;
		// before that, this call does nothing.
		if (mResultIntent != null && mResultCode != 0){
			Intent i = new Intent(mainActivity.getContext() , CaptureService.class);
			mainActivity.getContext().startService(i);
		}
	}

	@Override
	public void 开始截图(String savepath) {
		// Only the action string and the "savepath" extra tie this call to the receiver that does
		// the capture.
		Intent intent = new Intent("android.intent.startCap");
		intent.putExtra("savepath",savepath);
		mainActivity.getContext().sendBroadcast(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_MEDIA_PROJECTION) {   //不是自己的请求就不理
			if (resultCode == Activity.RESULT_OK) {  //如果调取权限成功
				mResultCode = resultCode;
				mResultIntent = data;
			}
		}
	}
}
