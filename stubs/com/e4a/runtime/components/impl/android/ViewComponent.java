/* Stand-in for the E4A runtime, the host that loads these components: a component that wraps an Android View. */
package com.e4a.runtime.components.impl.android;

import android.view.View;

import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.ComponentImpl;

public class ViewComponent extends ComponentImpl {

	private final View view;

	public ViewComponent(ComponentContainer container, View view) {
		super(container);
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
