/* Part of the working replacement for the FloatingText library: makes the animation of a floating text view, along a path where a path effect gives one. */
package com.ufreedom.uikit.effect;

import android.animation.Animator;
import android.graphics.Path;
import android.view.View;

public interface FloatingAnimator {
	Animator createAnimator(View textView, Path path);
}
