/* Part of the working replacement for the FloatingText library: a curve that swings right, then up. */
package com.ufreedom.uikit.effect;

import android.graphics.Path;

public class CurveFloatingPathEffect implements FloatingPathEffect {
	@Override
	public Path getFloatingPath(float startX, float startY) {
		Path path = new Path();
		path.moveTo(startX, startY);
		path.quadTo(startX + 150, startY - 60, startX + 60, startY - 200);
		return path;
	}
}
