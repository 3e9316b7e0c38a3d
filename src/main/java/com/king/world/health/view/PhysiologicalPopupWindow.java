/*
 * Inflates popup_profile and fills one wheel with the whole numbers from MIN[type] to MAX[type].
 * It preselects the current value, and on save hands the selected text to the listener. Any type
 * other than CYCLE and MENSTRUATION_DAYS is treated as MENARCHE_AGE, so the arrays are always
 * indexed within range. Cancel and a tap above pop_layout dismiss the window.
 */
package com.king.world.health.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.world.health.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

/**
 * Single-wheel picker for the period settings, chosen by type: cycle length in days, period length
 * in days, or age at menarche. Save passes the selected number as text and does not dismiss.
 */
public class PhysiologicalPopupWindow extends PopupWindow {

    public static final int CYCLE = 0, MENSTRUATION_DAYS = 1, MENARCHE_AGE = 2;

    /**
     * First and last wheel entry for each type, indexed by type.
     */
    private static final int[] MIN = {15, 2, 8};
    /**
     * Both bounds are inclusive: cycle 15-60 gives 46 entries, period 2-15 gives 14 and age 8-18
     * gives 11.
     */
    private static final int[] MAX = {60, 15, 18};

    private View mMenuView;
    private WheelView wheelView;

    public interface onSaveClickListener {
        void onSave(String num);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public PhysiologicalPopupWindow(Activity context, int type, String value, final onSaveClickListener onSaveClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_profile, null);
        Button btn_cancel = mMenuView.findViewById(R.id.btn_left);
        Button btn_save = mMenuView.findViewById(R.id.btn_right);
        TextView tv_title = mMenuView.findViewById(R.id.tv_title);
        if (type == CYCLE) {
            tv_title.setText(context.getString(R.string.physiological_cycle));
        } else if (type == MENSTRUATION_DAYS) {
            tv_title.setText(context.getString(R.string.menstruation_days));
        } else {
            // The fallback is set before MIN and MAX are indexed; a type of 7 would otherwise
            // overrun both arrays.
            type = MENARCHE_AGE;
            tv_title.setText(context.getString(R.string.menarche_age));
        }
        btn_save.setText(context.getString(R.string.ok));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ArrayList<String> list = new ArrayList<String>();
        // Entries are the numbers as plain decimal text, so the saved value is the same text that
        // indexOf matches against below.
        for (int i = MIN[type]; i <= MAX[type]; i++) {
            list.add(String.valueOf(i));
        }
        wheelView = mMenuView.findViewById(R.id.profile_wheelview);
        wheelView.setWheelAdapter(new ArrayWheelAdapter(context));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelData(list);
        // Five rows are visible at once.
        wheelView.setWheelSize(5);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.parseColor("#00D8D8D8");
        style.selectedTextColor = 0xff1b1b1b;
        style.textColor = Color.parseColor("#999999");
        style.selectedTextZoom = 1.2f;
        style.holoBorderColor = 0xfff2f2f2;
        wheelView.setStyle(style);
        // The current value is preselected; text that is not a number in range selects the first
        // entry.
        int index = list.indexOf(value == null ? "" : value.trim());
        // Example: CYCLE with value "28" finds index 13 and selects it, and " 28 " matches too
        // after trimming. "abc" or null gives -1 and falls back to index 0, the entry "15".
        wheelView.setSelection(Math.max(index, 0));

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSaveClickListener != null) {
                    // The selected item is one of the list strings, so the listener always gets a
                    // number within the type's range as text. The popup stays open.
                    onSaveClickListener.onSave(wheelView.getSelectionItem().toString());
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
