/* Part of the working replacement for the FloatingText library: moves the text along its path while it fades. */
package com.ufreedom.uikit.effect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.view.View;

public class CurvePathFloatingAnimator implements FloatingAnimator {
	@Override
	public Animator createAnimator(View textView, Path path) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, View.TRANSLATION_Y, path),
				ObjectAnimator.ofFloat(textView, View.ALPHA, 1f, 0f));
		set.setDuration(1200);
		return set;
	}
}
