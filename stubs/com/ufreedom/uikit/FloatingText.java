/*
 * Working replacement for the FloatingText library (com.ufreedom.uikit), which no registry here
 * serves; written from this project's callers. A text view that attach2Window puts into the
 * activity's window and startFloating animates from an anchor view; it leaves the window when its
 * animation ends. Without an animator effect the text rises straight up and fades.
 */
package com.ufreedom.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ufreedom.uikit.effect.FloatingAnimator;
import com.ufreedom.uikit.effect.FloatingPathEffect;

public class FloatingText {

	private static final FloatingAnimator RISE_AND_FADE = (view, path) -> {
		float rise = 80 * view.getResources().getDisplayMetrics().density;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() - rise),
				ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
		set.setDuration(1000);
		return set;
	};

	private final Activity activity;
	private final TextView textView;
	private final int offsetX;
	private final int offsetY;
	private final FloatingAnimator animator;
	private final FloatingPathEffect pathEffect;

	private FloatingText(FloatingTextBuilder builder) {
		activity = (Activity) builder.context;
		textView = new TextView(builder.context);
		textView.setTextColor(builder.textColor);
		textView.setTextSize(builder.textSize);
		textView.setText(builder.textContent);
		offsetX = builder.offsetX;
		offsetY = builder.offsetY;
		animator = builder.animator != null ? builder.animator : RISE_AND_FADE;
		pathEffect = builder.pathEffect;
	}

	public void attach2Window() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(textView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void startFloating(View anchor) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		float x = location[0] + offsetX;
		float y = location[1] + offsetY;
		textView.setTranslationX(x);
		textView.setTranslationY(y);
		Path path = pathEffect != null ? pathEffect.getFloatingPath(x, y) : null;
		Animator animation = animator.createAnimator(textView, path);
		animation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator finished) {
				ViewGroup parent = (ViewGroup) textView.getParent();
				if (parent != null) parent.removeView(textView);
			}
		});
		animation.start();
	}

	public static class FloatingTextBuilder {
		private final Context context;
		private int textColor;
		private int textSize = 14;
		private String textContent = "";
		private int offsetX;
		private int offsetY;
		private FloatingAnimator animator;
		private FloatingPathEffect pathEffect;

		public FloatingTextBuilder(Context context) {
			this.context = context;
		}

		public FloatingTextBuilder textColor(int color) {
			textColor = color;
			return this;
		}

		public FloatingTextBuilder textSize(int size) {
			textSize = size;
			return this;
		}

		public FloatingTextBuilder textContent(String text) {
			textContent = text;
			return this;
		}

		public FloatingTextBuilder offsetX(int x) {
			offsetX = x;
			return this;
		}

		public FloatingTextBuilder offsetY(int y) {
			offsetY = y;
			return this;
		}

		public FloatingTextBuilder floatingAnimatorEffect(FloatingAnimator effect) {
			animator = effect;
			return this;
		}

		public FloatingTextBuilder floatingPathEffect(FloatingPathEffect effect) {
			pathEffect = effect;
			return this;
		}

		public FloatingText build() {
			return new FloatingText(this);
		}
	}
}
