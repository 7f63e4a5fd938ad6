/* Stand-in for the E4A runtime, the host that loads these components: what holds components (the app's activity). */
package com.e4a.runtime.components;

public interface ComponentContainer {
}
