/* Part of the working replacement for the FloatingText library: the text grows to twice its size, then fades. */
package com.ufreedom.uikit.effect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.view.View;

public class ScaleFloatingAnimator implements FloatingAnimator {
	@Override
	public Animator createAnimator(View textView, Path path) {
		AnimatorSet grow = new AnimatorSet();
		grow.playTogether(
				ObjectAnimator.ofFloat(textView, View.SCALE_X, 1f, 2f),
				ObjectAnimator.ofFloat(textView, View.SCALE_Y, 1f, 2f));
		grow.setDuration(400);
		ObjectAnimator fade = ObjectAnimator.ofFloat(textView, View.ALPHA, 1f, 0f);
		fade.setDuration(600);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(grow, fade);
		return set;
	}
}
