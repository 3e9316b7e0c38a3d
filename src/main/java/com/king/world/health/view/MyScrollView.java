package com.king.world.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that turns a horizontal swipe into a page change: finger moving right shows the
 * previous page, moving left the next one. Vertical scrolling is unchanged.
 */
public class MyScrollView extends ScrollView {

    private static final int FLING_MIN_DISTANCE = 80;

    public interface OnPageChange {
        void prePage();

        void nextPage();
    }

    private OnPageChange onPageChange;
    private final GestureDetector gestureDetector;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (onPageChange == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < FLING_MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx > 0) {
                    onPageChange.prePage();
                } else {
                    onPageChange.nextPage();
                }
                return true;
            }
        });
    }

    public void setOnPageChange(OnPageChange onPageChange) {
        this.onPageChange = onPageChange;
    }

    /**
     * Every event also goes to the gesture detector, including those a child consumes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
