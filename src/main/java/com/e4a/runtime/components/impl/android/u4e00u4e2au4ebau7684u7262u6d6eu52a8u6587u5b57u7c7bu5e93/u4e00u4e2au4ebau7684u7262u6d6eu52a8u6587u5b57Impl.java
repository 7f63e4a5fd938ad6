/*
 * Implements those calls with the FloatingText library. Each call builds a fresh FloatingText from
 * the main activity's context, adds it to the window and starts it from the given view. No state
 * is kept between calls, so repeated calls run independent animations side by side.
 */
package com.e4a.runtime.components.impl.android.u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57u7c7bu5e93;

import android.graphics.Color;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.ComponentImpl;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.ufreedom.uikit.FloatingText;
import com.ufreedom.uikit.effect.CurveFloatingPathEffect;
import com.ufreedom.uikit.effect.CurvePathFloatingAnimator;
import com.ufreedom.uikit.effect.ScaleFloatingAnimator;

public class u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl extends ComponentImpl implements u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57 {

	public u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl(ComponentContainer $container) {
		super($container);
	}

	@Override
	public void 浮动1(ViewComponent view, String text, String color, int size) {
		// Color.parseColor accepts forms such as "#FF0000" or "red" and throws
		// IllegalArgumentException for any other string, before anything is shown.
		FloatingText floatingText = new FloatingText.FloatingTextBuilder(mainActivity.getContext())
				.textColor(Color.parseColor(color))
				.textSize(size)
				.textContent(text)
				.build();
		floatingText.attach2Window(); // 将FloatingText添加到Window中
		// The floating starts from the underlying Android view of the given component.
		floatingText.startFloating(view.getView());
	}

	@Override
	public void 浮动2(ViewComponent view, String text, String color, int size) {
		// Differs from 浮动1 only in the curve path effect and curve animator, which move the text
		// along a curve instead of the default motion.
		FloatingText floatingText = new FloatingText.FloatingTextBuilder(mainActivity.getContext())
				.textColor(Color.parseColor(color))
				.textSize(size)
				.textContent(text)
				.floatingAnimatorEffect(new CurvePathFloatingAnimator())
				.floatingPathEffect(new CurveFloatingPathEffect())
				.build();
		floatingText.attach2Window(); // 将FloatingText添加到Window中
		floatingText.startFloating(view.getView());
	}

	@Override
	public void 浮动3(ViewComponent view, String text, String color, int size, int x, int y) {
		// Offsets x and y move the start point away from the anchor view, and the scale animator
		// replaces the default motion.
		FloatingText floatingText = new FloatingText.FloatingTextBuilder(mainActivity.getContext())
				.textColor(Color.parseColor(color))
				.textSize(size)
				.textContent(text)
				.offsetX(x)
				.offsetY(y)
				.floatingAnimatorEffect(new ScaleFloatingAnimator()) // 缩放动画效果
				.build();
		floatingText.attach2Window(); // 将FloatingText添加到Window中
		floatingText.startFloating(view.getView());
	}

}
