/*
 * Stand-in for com.wx.wheelview.widget.WheelView of the wx WheelView library (not served): a
 * vertical picker showing wheelSize rows of its adapter around the selected item, which sits in
 * the middle row between two border lines (Holo skin). Dragging moves the selection by one item
 * per row height, a tap on a row selects it; every change of the selection (also setSelection and
 * new data) is reported to OnWheelItemSelectedListener, posted to the main thread, so a listener
 * set right after setSelection still hears of the initial selection.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that rebuilds one child row per visible item on each change, with no fling or
 * smooth scroll, unlike the library's WheelView, which is a ListView that scrolls its items and
 * settles the middle one.
 */
public class WheelView extends LinearLayout {

    /**
     * Only two skins here, while the library's enum also has Common.
     */
    public enum Skin {Holo, None}

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    /**
     * Colors and sizes of the wheel (text sizes in sp). The selected row uses selectedTextSize when
     * set (above 0), else textSize times selectedTextZoom.
     */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int holoBorderColor = Color.LTGRAY;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
        public int selectedTextSize = 0;
        public float selectedTextZoom = 1f;
    }

    private ArrayWheelAdapter adapter;
    private List<?> data = new ArrayList<Object>();
    private int wheelSize = 3;
    private int selection;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener listener;
    private String extraText;
    private int extraTextColor;
    private int extraTextSize;
    private int extraMargin;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean notifyPosted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downY;
    private int downSelection;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes only ArrayWheelAdapter, where the library accepts any of its wheel adapters.
     */
    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        adapter.setData(data);
        refresh();
    }

    public void setWheelData(List<?> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setData(data);
        }
        select(Math.min(selection, Math.max(data.size() - 1, 0)));
    }

    /** Number of visible rows; odd, so the selected one is in the middle. */
    public void setWheelSize(int wheelSize) {
        // An even size is raised by one here, for example 4 becomes 5, while the library rejects
        // an even size with an exception.
        this.wheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize;
        refresh();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refresh();
    }

    /** A fixed text drawn beside the selected row (e.g. a unit); textSize in sp, margin in dp. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        this.extraText = text;
        this.extraTextColor = textColor;
        this.extraTextSize = textSize;
        this.extraMargin = margin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelection(int selection) {
        select(selection);
    }

    public int getSelection() {
        return selection;
    }

    public int getCurrentPosition() {
        return selection;
    }

    public Object getSelectionItem() {
        return selection < data.size() ? data.get(selection) : null;
    }

    private void select(int position) {
        if (position < 0 || position >= data.size()) {
            refresh();
            return;
        }
        selection = position;
        refresh();
        if (notifyPosted) {
            return;
        }
        notifyPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyPosted = false;
                if (listener != null && selection < data.size()) {
                    listener.onItemSelected(selection, data.get(selection));
                }
            }
        });
    }

    /** Rebuilds the rows: wheelSize item views centered on the selection (blank beyond the ends). */
    private void refresh() {
        removeAllViews();
        setBackgroundColor(style.backgroundColor);
        if (adapter == null) {
            return;
        }
        int half = wheelSize / 2;
        for (int i = -half; i <= half; i++) {
            int position = selection + i;
            View row;
            if (position >= 0 && position < adapter.getCount()) {
                row = adapter.getView(position, null, this);
                if (row instanceof TextView) {
                    applyStyle((TextView) row, i == 0);
                }
            } else {
                row = new TextView(getContext());
                applyStyle((TextView) row, false);
            }
            row.setPadding(0, dp(8), 0, dp(8));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void applyStyle(TextView text, boolean selected) {
        float size = style.textSize;
        if (selected) {
            size = style.selectedTextSize > 0 ? style.selectedTextSize : size * style.selectedTextZoom;
        }
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        text.setTextColor(selected ? style.selectedTextColor : style.textColor);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private int rowHeight() {
        return getChildCount() == 0 ? 1 : Math.max(getChildAt(0).getHeight(), 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View middle = getChildAt(wheelSize / 2);
        if (middle == null) {
            return;
        }
        if (skin == Skin.Holo) {
            paint.setColor(style.holoBorderColor);
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), paint);
            canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), paint);
        }
        if (extraText != null && extraText.length() > 0) {
            paint.setColor(extraTextColor);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, extraTextSize, getResources().getDisplayMetrics()));
            float y = (middle.getTop() + middle.getBottom()) / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(extraText, getWidth() / 2f + dp(extraMargin), y, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downSelection = selection;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int target = downSelection - Math.round(dy / rowHeight());
                    target = Math.max(0, Math.min(data.size() - 1, target));
                    if (target != selection) {
                        select(target);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                for (int i = 0; !dragging && i < getChildCount(); i++) {
                    View row = getChildAt(i);
                    if (ev.getY() >= row.getTop() && ev.getY() < row.getBottom()) {
                        select(selection + i - wheelSize / 2);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
