/* Stand-in for the E4A runtime, the host that loads these components: the base of every component's implementation. */
package com.e4a.runtime.components.impl;

import com.e4a.runtime.components.Component;
import com.e4a.runtime.components.ComponentContainer;

public abstract class ComponentImpl implements Component {

	public ComponentImpl(ComponentContainer container) {
	}
}
