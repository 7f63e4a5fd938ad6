/*
 * Stand-in for the E4A runtime, the host that loads these components: the app's Activity. It keeps
 * the running instance for getContext() and hands every activity result to the registered listeners.
 */
package com.e4a.runtime.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.e4a.runtime.components.ComponentContainer;

import java.util.ArrayList;
import java.util.List;

public class mainActivity extends Activity implements ComponentContainer {

	public interface OnActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private static mainActivity context;
	private final List<OnActivityResultListener> resultListeners = new ArrayList<OnActivityResultListener>();

	public static mainActivity getContext() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public void addOnActivityResultListener(OnActivityResultListener listener) {
		resultListeners.add(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (OnActivityResultListener listener : resultListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
