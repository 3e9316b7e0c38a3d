/*
 * Edits the menstrual-cycle reminder settings and pushes them to the connected bracelet. On each
 * resume, init reloads the text fields from SharedPreferencesUtils. Each row opens a popup whose
 * save callback writes the new value into its TextView and then calls save. save reads all the
 * TextViews back, stores them and sends a PhysiologicalCycleInfo to the bracelet service, but only
 * while the service exists and MainActivity.kw10IsConnected is true. Otherwise nothing is stored
 * and a no-connection toast appears, while the edited text stays on screen until the next onResume
 * reloads it.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChooseBirthdayPopupWindow;
import com.king.world.health.view.ChooseProfilePopupWindow;
import com.king.world.health.view.LastMenstruationPopupWindow;
import com.king.world.health.view.PhysiologicalPopupWindow;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;

import java.util.Date;

public class PhysiologicalReminderActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView iv_save;
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_more;

    private RelativeLayout rlyt_last_menstruation_date;
    private RelativeLayout rlyt_physiological_cycle;
    private RelativeLayout rlyt_menstruation_days;
    private RelativeLayout rlyt_menarche_age;
    private RelativeLayout rlyt_birthday;
    private RelativeLayout rlyt_height;

    private TextView tv_date;
    private TextView tv_days;
    private TextView tv_days2;

    private TextView tv_menarche_age_num;
    private TextView tv_birthday_date;
    private TextView tv_height_num;
    /**
     * Set from the stored flag in findViews rather than in init, so a resume does not refresh it.
     * Toggling it calls save at once, which stores the flag only when the bracelet is connected.
     */
    private Switch physiological_reminder_switch;

    //最后一次经期弹框
    private LastMenstruationPopupWindow mLastMenstruationPopupWindow;
    /**
     * One popup class serves three rows; the field is overwritten on each tap so the save callback
     * dismisses the popup that was just opened.
     */
    private PhysiologicalPopupWindow mPhysiologicalPopupWindow;

    private ChooseBirthdayPopupWindow chooseBirthdayPopupWindow;
    private ChooseProfilePopupWindow popupWindow;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_period_setting);
    }

    @Override
    protected void findViews() {
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_days = (TextView) findViewById(R.id.tv_days);
        tv_days2 = (TextView) findViewById(R.id.tv_days2);

        tv_menarche_age_num = (TextView) findViewById(R.id.tv_menarche_age_num);
        tv_birthday_date = (TextView) findViewById(R.id.tv_birthday_date);
        tv_height_num = (TextView) findViewById(R.id.tv_height_num);
        physiological_reminder_switch = (Switch) findViewById(R.id.physiological_reminder_switch);
        physiological_reminder_switch.setChecked(SharedPreferencesUtils.getPhysiologicalReminder());
        physiological_reminder_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save();
            }
        });

        btn_more = (Button) findViewById(R.id.btn_more);
        rlyt_last_menstruation_date = (RelativeLayout) findViewById(R.id.rlyt_last_menstruation_date);
        rlyt_physiological_cycle = (RelativeLayout) findViewById(R.id.rlyt_physiological_cycle);
        rlyt_menstruation_days = (RelativeLayout) findViewById(R.id.rlyt_menstruation_days);
        rlyt_menarche_age = (RelativeLayout) findViewById(R.id.rlyt_menarche_age);
        rlyt_birthday = (RelativeLayout) findViewById(R.id.rlyt_birthday);
        rlyt_height = (RelativeLayout) findViewById(R.id.rlyt_height);


        iv_back.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        rlyt_last_menstruation_date.setOnClickListener(this);
        rlyt_physiological_cycle.setOnClickListener(this);
        rlyt_menstruation_days.setOnClickListener(this);
        rlyt_menarche_age.setOnClickListener(this);
        rlyt_birthday.setOnClickListener(this);
        rlyt_height.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, so values changed on another screen, or left unsaved after a
        // failed save, are reloaded from storage.
        init();
    }

    @Override
    public void init() {
        // A stored age of 0 means no birthday was set, so the birthday text keeps whatever the
        // layout gave it.
        if (SharedPreferencesUtils.getAge()!=0L) {
            tv_birthday_date.setText(DateTool.DateToStr(new Date(SharedPreferencesUtils.getAge()), "yyyy-MM-dd"));
        }
        tv_height_num.setText(SharedPreferencesUtils.getHeight());
        tv_date.setText(SharedPreferencesUtils.getLastMenstruation());
        tv_days.setText(SharedPreferencesUtils.getPhysiologicalCycle());
        tv_days2.setText(SharedPreferencesUtils.getPhysiologicalCycleDays());
        tv_menarche_age_num.setText(SharedPreferencesUtils.getMenarcheAge());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more://进入经期记录

                    // The current values are saved, or the no-connection toast is shown, before
                    // the record screen opens; the record screen opens in both cases.
                    save();
                    startActivity(new Intent(this, PhysiologicalRecordActivity.class));


                break;
            case R.id.iv_back:
                 finish();
                break;
            case R.id.iv_save:
                    save();
                break;
            case R.id.rlyt_last_menstruation_date://最后一次经期日期
                mLastMenstruationPopupWindow = new LastMenstruationPopupWindow(this,new LastMenstruationPopupWindow.OnSaveClickListener() {
                    @Override
                    public void onSave(Date date) {
                        // Future dates are refused and the popup stays open, because return comes
                        // before dismiss; picking tomorrow's date shows the future_date toast and
                        // changes nothing.
                        if (date.getTime()>System.currentTimeMillis()){
                            Toast.makeText(getApplicationContext(),getString(R.string.future_date),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mLastMenstruationPopupWindow.dismiss();

                        tv_date.setText(DateTool.DateToStr(date,"yyyy-MM-dd"));
                        save();
                    }
                });
                mLastMenstruationPopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.TOP|Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_physiological_cycle://生理周期
                // The second argument tells the shared popup which value it edits (0 here, 1 and 2
                // for the next two rows), and the current text is passed in as the starting value.
                mPhysiologicalPopupWindow = new PhysiologicalPopupWindow(this,0,tv_days.getText().toString(),new PhysiologicalPopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String num) {

                        tv_days.setText(num);
                        mPhysiologicalPopupWindow.dismiss();
                        save();
                    }
                });
                mPhysiologicalPopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.TOP|Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_menstruation_days://经期天数
                mPhysiologicalPopupWindow = new PhysiologicalPopupWindow(this,1,tv_days2.getText().toString(),new PhysiologicalPopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String num) {

                        tv_days2.setText(num);
                        mPhysiologicalPopupWindow.dismiss();

                        save();
                    }
                });
                mPhysiologicalPopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.TOP|Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_menarche_age://初潮年龄
                mPhysiologicalPopupWindow = new PhysiologicalPopupWindow(this,2,tv_menarche_age_num.getText().toString(),new PhysiologicalPopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String num) {

                        tv_menarche_age_num.setText(num);
                        mPhysiologicalPopupWindow.dismiss();
                        save();
                    }
                });
                mPhysiologicalPopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.TOP|Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_birthday://生日
                chooseBirthdayPopupWindow = new ChooseBirthdayPopupWindow(this,new ChooseBirthdayPopupWindow.OnSaveClickListener() {
                    @Override
                    public void onSave(Date date) {

                        tv_birthday_date.setText(DateTool.DateToStr(date,"yyyy-MM-dd"));
                        chooseBirthdayPopupWindow.dismiss();
                        save();
                    }
                });
                chooseBirthdayPopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.TOP|Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_height:
                // Any "cm" suffix is removed before the text reaches the picker, so "170cm" starts
                // the picker at "170".
                popupWindow=new ChooseProfilePopupWindow(this, 2,
                        tv_height_num.getText().toString().replace("cm",""), new ChooseProfilePopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String data) {
                        tv_height_num.setText(data);
                        popupWindow.dismiss();
                        save();
                    }
                });
                popupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.TOP|Gravity.LEFT, 0, 0);
                break;
        }
    }

    private void save(){
        // Storing and the bracelet update are gated together on a live bracelet connection, so the
        // stored prefs change only when the device is sent the same values.
        if (MyApplication.getZhBraceletService()!=null&& MainActivity.kw10IsConnected) {
            SharedPreferencesUtils.setPhysiologicalReminder(physiological_reminder_switch.isChecked());
            SharedPreferencesUtils.setLastMenstruation(tv_date.getText().toString());
            SharedPreferencesUtils.setPhysiologicalCycle(tv_days.getText().toString());
            SharedPreferencesUtils.setPhysiologicalCycleDyas(tv_days2.getText().toString());
            //把年龄转成时间戳存到本地
            SharedPreferencesUtils.setAge(DateTool.StrToDate(tv_birthday_date.getText().toString(), "yyyy-MM-dd").getTime() / 1000L);
            SharedPreferencesUtils.setMenarcheAge(tv_menarche_age_num.getText().toString());
            // The same "cm" removal as for the picker, so the stored height is the bare number.
            SharedPreferencesUtils.setHeight(tv_height_num.getText().toString().replace("cm",""));
            // Values are read back from storage right after being written, so the bracelet
            // receives exactly what was saved. The tv_days2 value precedes the tv_days value in
            // the constructor, and both must be plain integer strings, or parseInt throws
            // NumberFormatException.
            MyApplication.getZhBraceletService().setPhysiologicalCycleInfo(new PhysiologicalCycleInfo(
                    SharedPreferencesUtils.getPhysiologicalReminder(), SharedPreferencesUtils.getLastMenstruation(),
                    Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()),Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycle())));
            Toast.makeText(getApplicationContext(), getString(R.string.set_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

}
