/* Stand-in for the E4A runtime, the host that loads these components: hands a component's event to the app, here one printed line. */
package com.e4a.runtime.events;

import com.e4a.runtime.components.Component;

import java.util.Arrays;

public final class EventDispatcher {

	private EventDispatcher() {
	}

	public static void dispatchEvent(Component component, String eventName, Object... args) {
		System.out.println("event " + eventName + " " + Arrays.toString(args));
	}
}
