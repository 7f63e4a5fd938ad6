/*
 * Draws a scan-window overlay: a translucent mask over the whole view except a centred framing
 * rectangle, a stroked border around that rectangle, and optional multi-line debug text on a dark
 * band near the top. The rectangle's size depends on the scan mode and the view size. It is
 * recomputed by setScanMode, by onLayout when the bounds change, and by onDraw if it is still
 * unset. getFramingRect exposes the current rectangle, which is null until the view has a non-zero
 * size.
 */
package com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684Zxingu626bu7801;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class OverlayView extends View {
    
    // 叠加显示的调试文本，按换行分行绘制
    private String mDebugText = "";
    /**
     * Null until updateFramingRect runs with a non-zero width and height; each recompute replaces
     * it with a new Rect.
     */
    private Rect mFramingRect;  // 框架矩形（相对于自身 View 的坐标）

    
    /**
     * Mode 1 selects a square frame; every other value selects the wide, short frame.
     */
    private int mScanMode = 0;

    public OverlayView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mMaskPaint = new Paint();
        mMaskPaint.setColor(Color.parseColor("#60000000"));  // 半透明黑色
        mMaskPaint.setStyle(Paint.Style.FILL);
        
        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.parseColor("#00FF00"));  // 绿色边框
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(4f);
        
        mDebugTextPaint = new Paint();
        mDebugTextPaint.setColor(Color.GREEN);
        mDebugTextPaint.setTextSize(28f);
        mDebugTextPaint.setAntiAlias(true);
        

        mDebugBgPaint = new Paint();
        mDebugBgPaint.setColor(Color.parseColor("#AA000000"));
        mDebugBgPaint.setStyle(Paint.Style.FILL);
        
        // Clears the will-not-draw flag so the framework calls onDraw on this plain View.
        setWillNotDraw(false);
    }

    public void setScanMode(int mode) {
        mScanMode = mode;
        // Recomputes at once so the next draw uses the new shape; before layout the size is zero,
        // so this does nothing and onLayout or onDraw builds the rectangle later.
        updateFramingRect();
        invalidate();
    }

    public int getScanMode() {
        return mScanMode;
    }
    
    public void setDebugText(String text) {
        mDebugText = text != null ? text : "";
        invalidate();
    }
    
    private void updateFramingRect() {
        int width = getWidth();
        int height = getHeight();
        // With no size yet, the previous rectangle (or null) is kept unchanged.
        if (width <= 0 || height <= 0) return;

        int boxWidth;
        int boxHeight;
        if (mScanMode == 1) {
            // 正方形，边长为宽度的 70%
            boxWidth = (int) (width * 0.7);
            // Example: width 1080 gives a 756 by 756 box whose left edge is at 162.
            boxHeight = boxWidth;
        } else {
            // 宽度 90%，高度 25%，限制最小100，最大不超过高度的一半
            boxWidth = (int) (width * 0.9);
            boxHeight = (int) (height * 0.25);
            // Example: 1080 by 1920 gives 972 by 480, since 480 lies between 100 and 960. Height
            // 300 gives 75, which is raised to 100. When the height is under 200, the 100 minimum
            // wins over the half-height cap.
            boxHeight = Math.max(100, Math.min(boxHeight, height / 2));
        }
        // Integer division centres the box; an odd leftover pixel goes to the right or bottom
        // margin.
        int left = (width - boxWidth) / 2;
        int top = (height - boxHeight) / 2;
        int right = left + boxWidth;
        int bottom = top + boxHeight;
        
        mFramingRect = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only changed bounds need a new rectangle; the same bounds keep the old one.
        if (changed) {
            updateFramingRect();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Builds the rectangle if drawing comes before a sized layout; if the size is still zero,
        // nothing is drawn.
        if (mFramingRect == null) {
            updateFramingRect();
            if (mFramingRect == null) return;
        }
        
        // The side strips span only the frame's top-to-bottom range, so the four mask pieces meet
        // without overlap and leave the frame's interior unmasked.
        int width = getWidth();
        int height = getHeight();
        
        // 绘制半透明遮罩（四个区域）
        // 上方
        canvas.drawRect(0, 0, width, mFramingRect.top, mMaskPaint);
        // 下方
        canvas.drawRect(0, mFramingRect.bottom, width, height, mMaskPaint);
        // 左侧
        canvas.drawRect(0, mFramingRect.top, mFramingRect.left, mFramingRect.bottom, mMaskPaint);
        // 右侧
        canvas.drawRect(mFramingRect.right, mFramingRect.top, width, mFramingRect.bottom, mMaskPaint);
        
        // 绘制边框
        canvas.drawRect(mFramingRect, mBorderPaint);

        
        // 绘制调试信息
        if (mDebugText != null && !mDebugText.isEmpty()) {
            // split drops trailing empty strings, so a final newline adds no blank line.
            String[] lines = mDebugText.split("\n");
            int x = 12;
            int startY = 80;            // 从 80 像素开始
            int lineHeight = 34;
            int boxPadding = 20;

            // 为调试文本绘制半透明背景
            int boxBottom = startY + lines.length * lineHeight + boxPadding;
            // The band grows with the line count: three lines put its bottom at 80 + 3*34 + 20 =
            // 202.
            canvas.drawRect(0, startY, width, boxBottom, mDebugBgPaint);

            // 逐行绘制
            int y = startY + 36;        // 第一行的基线
            // Baselines fall at 116, 150, 184 and so on, so the first line sits 36 pixels below
            // the band's top.
            for (String line : lines) {
                canvas.drawText(line, x, y, mDebugTextPaint);
                y += lineHeight;
            }
        }

    }

    /**
     * Returns the field itself, which is null before the first sized layout.
     */
    public Rect getFramingRect() {
        return mFramingRect;
    }
    /**
     * Created once in init and reused on every draw.
     */
    private Paint mMaskPaint;
    private Paint mBorderPaint;
    private Paint mDebugTextPaint;
    private Paint mDebugBgPaint;

}
