/*
 * Draws a filled rounded bar whose width is the ad's template width once that is set, and whose
 * height is a fifth of that width.
 */
package com.lannevel.union.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 模板 d 信息流中的抽奖条：随广告的模板宽度铺满一行，高为宽的五分之一
 */
public class LotteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int expressViewWidthPx;

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE0463C);
    }

    /** The ad's template width, in dp. */
    public void setExpressViewWidth(int widthDp) {
        // Rounds to the nearest pixel, so 360 dp at density 3 gives 1080 px, and then the layout
        // is redone with the new width.
        expressViewWidthPx = (int) (widthDp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a width above zero is set, the parent's offered width is used; the spec mode is
        // ignored either way.
        int width = expressViewWidthPx > 0 ? expressViewWidthPx : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}
