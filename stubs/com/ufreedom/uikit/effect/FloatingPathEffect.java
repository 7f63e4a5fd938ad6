/* Part of the working replacement for the FloatingText library: the path a floating text follows from its start point. */
package com.ufreedom.uikit.effect;

import android.graphics.Path;

public interface FloatingPathEffect {
	Path getFloatingPath(float startX, float startY);
}
