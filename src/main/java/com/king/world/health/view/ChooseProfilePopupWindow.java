/*
 * Shows a full-screen dimmed popup with one wheel for picking age, weight, height or gender, and
 * reports the chosen text to a listener. The constructor sets the title from type, fills and
 * preselects the wheel through initWheel and createProfile, then wires dismissal and save. The
 * index field tracks the wheel position; for weight and height, it starts from a stored preference
 * and is written back on save. The weight list and its preselection both depend on
 * SharedPreferencesUtils.getUnit(), with true giving kilograms and false giving pounds.
 */
package com.king.world.health.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.king.world.health.utils.SharedPreferencesUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class ChooseProfilePopupWindow extends PopupWindow{

    /**
     * Values for the constructor's type argument. Any other value gets the gender title and the
     * gender preselection, but an empty wheel, since createProfile has no case for it.
     */
    public static final int AGE=0,WEIGHT=1,HEIGHT=2,GENDER=3;

    private Context mContext;
    private View mMenuView;
    private WheelView profile_WheelView;
    private Button btn_cancel,btn_save;
    private TextView tv_title;
    /**
     * Holds the wheel position last reported by the selection listener. For weight and height,
     * initWheel first loads it from preferences, and it keeps that stored value until the wheel
     * reports a selection.
     */
    private int index=0;

    public interface onSaveClickListener
    {
        void onSave(String value);
    }
    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    public ChooseProfilePopupWindow(Activity context, final int type, String value, final onSaveClickListener onSaveClickListener)
    {
        super(context);
        mContext=context;
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView=inflater.inflate(R.layout.popup_profile, null);
        btn_cancel=mMenuView.findViewById(R.id.btn_left);
        btn_save=mMenuView.findViewById(R.id.btn_right);
        tv_title=mMenuView.findViewById(R.id.tv_title);

        if(type==AGE){
            tv_title.setText(context.getString(R.string.age));
        }else if(WEIGHT ==type){
            tv_title.setText(context.getString(R.string.weight));
        }else if(HEIGHT ==type){
            tv_title.setText(context.getString(R.string.height));
        }else{
            tv_title.setText(context.getString(R.string.gender));
        }

        btn_save.setText(context.getString(R.string.ok));
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 初始化WheelView数据
        initWheel(mMenuView,type,value,context);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw=new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int height=mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        });
        profile_WheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener()
        {
            @Override
            public void onItemSelected(int position, Object o)
            {
                index=position;
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (onSaveClickListener != null)
                {
                    // The listener gets the wheel's text, e.g. "70" or the female string. Only
                    // weight and height persist the position, and the popup stays open.
                    onSaveClickListener.onSave(profile_WheelView.getSelectionItem().toString());
                    if(WEIGHT==type){
                        SharedPreferencesUtils.setWeightIndex(index);
                    }else if(HEIGHT==type){
                        SharedPreferencesUtils.setHeightIndex(index);
                    }
                }
            }
        });
    }
    private boolean isLeapYear = false;// 是否为闰年
    private boolean isInitDate = false;// 是否加载日期
    /**
     * 初始化数据
     */
    private void initWheel(View rootView,int type,String value,Context context) {
        isInitDate = true;

        profile_WheelView=rootView.findViewById(R.id.profile_wheelview);
        profile_WheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        profile_WheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        profile_WheelView.setWheelData(createProfile(type,context)); // 数据集合
        profile_WheelView.setWheelSize(5);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.parseColor("#00D8D8D8");
        style.selectedTextColor = 0xff1b1b1b;
        style.textColor = Color.parseColor("#999999");
        style.selectedTextZoom = 1.2f;
        style.holoBorderColor = 0xfff2f2f2;
        profile_WheelView.setStyle(style);


        if(type==AGE){
            // Ages run from 16 to 60, so position 9 preselects "25" whatever value was passed.
            profile_WheelView.setSelection(9);
        }else if(WEIGHT ==type){
            index=SharedPreferencesUtils.getWeightIndex();
            // getUnit must give the same answer here as in createProfile, so that the label, the
            // list and the subtracted offset all refer to the same unit.
            if(SharedPreferencesUtils.getUnit()){
                profile_WheelView.setExtraText("kg", Color.parseColor("#1B1B1B"), 40, 100);
            }else{
                profile_WheelView.setExtraText("lb", Color.parseColor("#1B1B1B"), 40, 100);
            }
            // The offset is the first entry of the list shown (30 kg or 60 lb), so value "70"
            // selects position 40 in kg. A non-numeric value throws NumberFormatException.
            profile_WheelView.setSelection(Integer.parseInt(value)-(SharedPreferencesUtils.getUnit()?30:60));
        }else if(HEIGHT ==type){
            index=SharedPreferencesUtils.getHeightIndex();
            profile_WheelView.setExtraText("cm", Color.parseColor("#1B1B1B"), 40, 100);
            // Heights start at 120 cm, so "170" selects position 50; a value outside 120 to 250
            // gives a position outside the list.
            profile_WheelView.setSelection(Integer.parseInt(value)-120);
        }else{
            // Any value other than the male string, including the female one, selects position 1.
            int gender=value.equals(mContext.getString(R.string.male))?0:1;
            profile_WheelView.setSelection(gender);
        }
    }

    /**
     * Returns labels as strings in ascending order. Ages run 16 to 60 (45 items), weights 30 to
     * 180 kg (151 items) or 60 to 500 lb (441 items), heights 120 to 250 cm (131 items), or gender
     * gives the male and female strings. An unmatched type yields an empty list.
     */
    private ArrayList<String> createProfile(int type,Context context)
    {
        ArrayList<String> list=new ArrayList<String>();
        switch (type){
            case AGE:{
                for (int i=16; i <=60; i++)
                {
                    list.add(String.valueOf(i));
                }
            }break;
            case WEIGHT:{
                if(SharedPreferencesUtils.getUnit()){
                    for (int i=30; i <=180; i++)
                    {
                        list.add(String.valueOf(i));
                    }
                }else{
                    for (int i=60; i <=500; i++)
                    {
                        list.add(String.valueOf(i));
                    }
                }
            }break;
            case HEIGHT:{
                for (int i=120; i <=250; i++)
                {
                    list.add(String.valueOf(i));
                }
            }break;
            case GENDER:{
                list.add(context.getString(R.string.male));
                list.add(context.getString(R.string.female));
            }break;
        }
        return list;
    }

}
