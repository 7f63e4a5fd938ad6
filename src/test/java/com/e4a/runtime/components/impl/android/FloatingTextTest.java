/*
 * Robolectric tests for the floating-text component, run on a real mainActivity. setUp shows a
 * TextView as the anchor, idles the looper so it is laid out, and records its window position.
 * Each test calls one 浮动 method and finds the added TextView among the decor view's direct
 * children by its text. It checks that view's colour, size and translation against the anchor,
 * then what the animation has changed after Example.advance.
 */
package com.e4a.runtime.components.impl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e4a.example.Example;
import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.impl.android.u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57u7c7bu5e93.u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FloatingTextTest {

	private mainActivity app;
	private ViewComponent anchor;
	private int[] anchorAt = new int[2];
	private u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl floating;

	@Before
	public void setUp() {
		app = Robolectric.buildActivity(mainActivity.class).setup().get();
		TextView label = new TextView(app);
		label.setText("anchor");
		app.setContentView(label);
		// Runs the pending layout pass; without it getLocationInWindow would read the position of
		// a view that has not yet been placed.
		ShadowLooper.idleMainLooper();
		label.getLocationInWindow(anchorAt);
		anchor = new ViewComponent(app, label);
		floating = new u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57Impl(app);
		// With the choreographer paused, animation frames do not run on their own, so right after
		// a 浮动 call each test sees the start values.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Only the decor view's direct children are searched. contentEquals is used because getText
	 * returns a CharSequence. Null means the text has left the window.
	 */
	private TextView floatingText(String text) {
		ViewGroup decor = (ViewGroup) app.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
		}
		return null;
	}

	private void assertShown(TextView text, int color, float dx, float dy) {
		assertEquals(color, text.getCurrentTextColor());
		// TextView.setTextSize(int) takes sp, so the size argument 20 becomes 20 × scaledDensity
		// pixels; at a scaledDensity of 2 that is 40 px.
		assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
		// The start position is the anchor's window position plus the offset. For 浮动3 with 30 and
		// -20, an anchor at (x, y) puts the text at (x + 30, y - 20).
		assertEquals(anchorAt[0] + dx, text.getTranslationX(), 0.01f);
		assertEquals(anchorAt[1] + dy, text.getTranslationY(), 0.01f);
	}

	@Test
	public void float1RisesStraightUpFadesAndLeavesTheWindow() {
		floating.浮动1(anchor, "+1", "#FF0000", 20);
		TextView text = floatingText("+1");
		assertShown(text, Color.RED, 0, 0);
		Example.advance(400);
		assertEquals(anchorAt[0], text.getTranslationX(), 0.01f);
		assertTrue(text.getTranslationY() < anchorAt[1]);
		assertTrue(text.getAlpha() < 1f);
		Example.advance(1000);
		// After 1400 ms in all, the animation has ended and its end listener has taken the view
		// out of the decor view.
		assertNull(floatingText("+1"));
	}

	@Test
	public void float2MovesAlongACurve() {
		floating.浮动2(anchor, "+2", "green", 20);
		TextView text = floatingText("+2");
		assertShown(text, Color.GREEN, 0, 0);
		Example.advance(400);
		assertTrue(text.getTranslationX() > anchorAt[0]);
		assertTrue(text.getTranslationY() < anchorAt[1]);
	}

	@Test
	public void float3StartsShiftedAndGrows() {
		floating.浮动3(anchor, "+3", "#0000FF", 20, 30, -20);
		TextView text = floatingText("+3");
		assertShown(text, Color.BLUE, 30, -20);
		Example.advance(200);
		assertTrue(text.getScaleX() > 1f);
		assertEquals(text.getScaleX(), text.getScaleY(), 0.001f);
	}

	@Test
	public void rejectedColourThrowsBeforeAnythingShows() {
		int children = ((ViewGroup) app.getWindow().getDecorView()).getChildCount();
		assertThrows(IllegalArgumentException.class, () -> floating.浮动1(anchor, "x", "not-a-colour", 20));
		// An unchanged child count shows the colour string was rejected before any view was
		// attached.
		assertEquals(children, ((ViewGroup) app.getWindow().getDecorView()).getChildCount());
	}
}
