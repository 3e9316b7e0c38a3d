/*
 * Keeps a state and a percentage, renders them as the button text and a translucent fill, and
 * forwards clicks together with the state at click time. setState and setDownLoadProgress both go
 * through showState. showState sets the text, enables the button in every state except
 * downloading, and requests a redraw.
 */
package com.king.world.health.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.king.world.health.R;

/**
 * Download button of a dial: state 0 not downloaded, 1 downloading (the progress fills the
 * button from the left and the text shows the percentage), 2 downloaded. A click reports the
 * state it was made in.
 */
public class DownLoadButton extends Button {

    public static final int STATE_NORMAL = 0, STATE_DOWNLOADING = 1, STATE_FINISH = 2;

    public interface OnDownLoadButtonClickListener {
        void onClick(View v, int status);
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NORMAL;
    private int progress;
    private OnDownLoadButtonClickListener listener;

    public DownLoadButton(Context context) {
        this(context, null);
    }

    public DownLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.parseColor("#4D2CBCFF"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, state);
                }
            }
        });
        // Sets the initial text for STATE_NORMAL, so a newly created button shows the download
        // label.
        showState();
    }

    public void setOnDownLoadButtonClickListener(OnDownLoadButtonClickListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        this.state = state;
        if (state != STATE_DOWNLOADING) {
            // Leaving the downloading state clears progress, so a later download starts its fill
            // from 0.
            progress = 0;
        }
        showState();
    }

    /**
     * Switches to the downloading state and shows percent (0-100).
     */
    public void setDownLoadProgress(int percent) {
        state = STATE_DOWNLOADING;
        // Clamped to 0-100: 130 shows 100% and -5 shows 0%.
        progress = Math.max(0, Math.min(100, percent));
        showState();
    }

    private void showState() {
        switch (state) {
            case STATE_DOWNLOADING:
                setText(progress + "%");
                break;
            case STATE_FINISH:
                setText(getContext().getString(R.string.downloaded));
                break;
            default:
                setText(getContext().getString(R.string.download));
                break;
        }
        // The button is disabled while downloading, so clicks made then do not reach the listener.
        setEnabled(state != STATE_DOWNLOADING);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_DOWNLOADING) {
            // The fill width is width * progress / 100 in float; a 200 px button at 45% fills 90
            // px. It is drawn before super.onDraw, so the text is painted over it.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
