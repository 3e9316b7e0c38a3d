/*
 * Shows an update prompt as a full-width popup whose height wraps its content. The caller's
 * listener handles the update button, while the close icon and any tap released above the content
 * block only dismiss the window. The window is focusable, so it takes input while shown.
 */
package com.king.world.health.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.world.health.R;

/**
 * 版本更新
 */
public class CheckUpdatePopupWindow extends PopupWindow {
    /**
     * Root inflated from popup_check_update; the touch listener measures taps against a child of
     * it.
     */
    private View mMenuView;
    private TextView tv_update_tip;
    private Button btn_update;
    private ImageView iv_cancel;

    public CheckUpdatePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_check_update, null);

        tv_update_tip = (TextView) mMenuView.findViewById(R.id.tv_update_tip);
        btn_update = (Button) mMenuView.findViewById(R.id.btn_update);
        iv_cancel = (ImageView) mMenuView.findViewById(R.id.iv_cancel);


        //设置按钮监听
        btn_update.setOnClickListener(itemsOnClick);
        // The close icon never reaches the caller's listener; it only dismisses.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // A release whose y, in root coordinates, lies above the top edge of
                    // rlyt_content counts as a tap outside the box: with the content top at 400
                    // px, a release at y 150 dismisses and one at 500 does not.
                    int height = mMenuView.findViewById(R.id.rlyt_content).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    // Returning true consumes every touch on the root, so presses and moves are
                    // swallowed and only ACTION_UP is acted on.
                    return true;
                }
            });

    }
}
