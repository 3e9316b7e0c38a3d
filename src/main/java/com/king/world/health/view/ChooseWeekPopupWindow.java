/*
 * Inflates popup_choose_week, ticks seven check boxes from the alarm's week mask and, on save,
 * rebuilds the mask from the boxes and passes it to the listener. Check box i stands for bit 6 -
 * i, so the DAY_IDS order and the bit order must change together. Cancel and a tap above
 * pop_layout dismiss the window.
 */
package com.king.world.health.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.bean.Clock;

/**
 * Weekday picker for an alarm's repeat. Save hands the chosen days to the listener as the week
 * mask ClockSettingActivity reads (8 binary digits, digit 1 Sunday, digits 2-7 Monday to
 * Saturday: Sunday 64, Monday 32 ... Saturday 1; 0 means no repeat). It does not dismiss.
 */
public class ChooseWeekPopupWindow extends PopupWindow {

    /**
     * Check boxes in mask order: Sunday, Monday ... Saturday.
     */
    private static final int[] DAY_IDS = {R.id.cb_sun, R.id.cb_mon, R.id.cb_tues, R.id.cb_wed,
            R.id.cb_thur, R.id.cb_fri, R.id.cb_sat};

    private View mMenuView;
    /**
     * Filled in the constructor in DAY_IDS order; the save handler reads the boxes back in that
     * same order.
     */
    private CheckBox[] days = new CheckBox[7];

    public interface onSaveClickListener {
        void onSave(int pressDays);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public ChooseWeekPopupWindow(Activity context, Clock clock, final onSaveClickListener onSaveClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_choose_week, null);
        Button btn_cancel = mMenuView.findViewById(R.id.btn_left);
        Button btn_save = mMenuView.findViewById(R.id.btn_right);
        TextView tv_title = mMenuView.findViewById(R.id.tv_title);
        tv_title.setText(context.getString(R.string.week));
        btn_save.setText(context.getString(R.string.ok));

        // Circulation 1 with a non-zero week means every day; otherwise the mask names the days.
        int week = clock.getWeek();
        // A repeating alarm with any day set is shown with all seven boxes ticked, since 0x7F has
        // all seven bits set. Example: circulation 1 with week 32 (Monday only) shows every day
        // checked, while circulation 0 with week 32 shows only Monday.
        if (clock.getCirculation() == 1 && week != 0) {
            week = 0x7F;
        }
        for (int i = 0; i < 7; i++) {
            days[i] = mMenuView.findViewById(DAY_IDS[i]);
            // Box i is checked when bit 6 - i is set: i 0 (Sunday) tests 64 and i 6 (Saturday)
            // tests 1. Example: week 65 checks Sunday and Saturday.
            days[i].setChecked((week & (1 << (6 - i))) != 0);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the save button does nothing at all, not even dismiss.
                if (onSaveClickListener != null) {
                    int pressDays = 0;
                    for (int i = 0; i < 7; i++) {
                        if (days[i].isChecked()) {
                            // Uses the same bit mapping as the display loop, so saving without
                            // changes returns the mask shown. With no box ticked the result is 0.
                            pressDays |= 1 << (6 - i);
                        }
                    }
                    onSaveClickListener.onSave(pressDays);
                }
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of pop_layout dismisses the window; returning true
                // consumes every backdrop touch.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
