/* Stand-in for the E4A runtime, the host that loads these components: what every component is. */
package com.e4a.runtime.components;

public interface Component {
}
