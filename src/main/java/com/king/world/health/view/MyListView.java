/*
 * Feeds every touch event to a GestureDetector before normal list dispatch. A fling is reported as
 * left or right when it is mainly horizontal and at least FLING_MIN_DISTANCE long. The detector's
 * result is ignored, so list scrolling and item clicks behave as usual.
 */
package com.king.world.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that reports horizontal flings: finger moving left is a left fling, moving right a
 * right fling. Vertical scrolling is unchanged.
 */
public class MyListView extends ListView {

    private static final int FLING_MIN_DISTANCE = 80;

    public interface OnFlingListener {
        void onLeftFling();

        void onRightFling();
    }

    private OnFlingListener onFlingListener;
    private final GestureDetector gestureDetector;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event; without a listener there
                // is nothing to report.
                if (onFlingListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Rejects short moves and moves that are more vertical than horizontal. Example:
                // dx -120 with dy 40 is a left fling, while dx -120 with dy 150 is ignored.
                if (Math.abs(dx) < FLING_MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    onFlingListener.onLeftFling();
                } else {
                    onFlingListener.onRightFling();
                }
                return true;
            }
        });
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the list sees the event, so flings are detected even when a child consumes
        // the touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
