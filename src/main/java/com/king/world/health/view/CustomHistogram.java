package com.king.world.health.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.king.world.health.bean.DailySleeepData;

import java.util.List;

/**
 * One night's sleep as adjoining bars from left to right: each segment is as wide as its share of
 * the night and as tall as its depth (deep highest, then light, awake lowest).
 */
public class CustomHistogram extends View {

    private static final int AWAKE = 0, LIGHT = 1, DEEP = 2;
    private static final int[] COLORS = {Color.parseColor("#F8CA72"), Color.parseColor("#C8C7FF"),
            Color.parseColor("#726FFF")};
    /**
     * Bar height as a share of the view height, indexed by type.
     */
    private static final float[] HEIGHTS = {0.35f, 0.65f, 1f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxTimes;
    private List<DailySleeepData.SleepQuality> sleepDatas;

    public CustomHistogram(Context context) {
        this(context, null);
    }

    public CustomHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Minutes that the full width stands for.
     */
    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
        invalidate();
    }

    public void setSleepDatas(List<DailySleeepData.SleepQuality> sleepDatas) {
        this.sleepDatas = sleepDatas;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sleepDatas == null || maxTimes <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        float x = getPaddingLeft();
        for (DailySleeepData.SleepQuality quality : sleepDatas) {
            int type = quality.type < AWAKE || quality.type > DEEP ? DEEP : quality.type;
            float w = width * quality.duration / maxTimes;
            paint.setColor(COLORS[type]);
            canvas.drawRect(x, bottom - height * HEIGHTS[type], Math.min(x + w, getPaddingLeft() + width), bottom, paint);
            x += w;
        }
    }
}
