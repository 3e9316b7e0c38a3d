/*
 * Lets the user set gender, birthday, weight and height, first filling each row from
 * SharedPreferencesUtils and then opening a picker popup per row that writes its choice back into
 * that row's TextView. The TextViews hold the only edited state. The next button reads them back,
 * strips the unit suffix, converts pounds to kilograms when the imperial setting is on, and sends
 * the values through UserController. Only on success are the values saved locally, a device
 * command is broadcast for the stored Bluetooth protocol type, and MainActivity is started, while
 * back by key or icon opens a quit dialog that logs out.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.StatusBarCompat;
import com.king.world.health.utils.Utils;
import com.king.world.health.view.ChooseBirthdayPopupWindow;
import com.king.world.health.view.ChooseProfilePopupWindow;

import java.util.Date;

public class AddProfileActivity extends BaseFragmentActivity implements View.OnClickListener {


    // UI references.
    private RelativeLayout rlyt_title;
    private RelativeLayout rlyt_bot;
    private ImageView iv_back;
    private RelativeLayout rlyt_birthday;
    private RelativeLayout rlyt_weight;
    private RelativeLayout rlyt_height;
    private RelativeLayout rlyt_gender;
    private TextView tv_gender;
    private TextView tv_birthday;
    private TextView tv_weight;
    private TextView tv_height;
    private TextView tv_title;

    /**
     * Get View layout
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_profile);
    }

    /**
     * Get the component instance
     */
    @Override
    protected void findViews() {
        rlyt_title = (RelativeLayout) findViewById(R.id.include_title_bar);
        rlyt_bot = (RelativeLayout) findViewById(R.id.include_bot_bar);
        tv_title = (TextView) rlyt_title.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.title_forget));

        //下半选项卡
        View layout_bot = rlyt_bot.findViewById(R.id.iv_back);
        layout_bot.setOnClickListener(this);
        // The bottom bar has its own tv_title, which is hidden so that only the back icon and the
        // next button show there.
        View layout_title = rlyt_bot.findViewById(R.id.tv_title);
        layout_title.setVisibility(View.GONE);
        Button btn_right = (Button) rlyt_bot.findViewById(R.id.btn_right);
        iv_back = (ImageView) rlyt_bot.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        btn_right.setText(getString(R.string.next));
        btn_right.setOnClickListener(this);
        btn_right.setVisibility(View.VISIBLE);

        rlyt_birthday = (RelativeLayout) findViewById(R.id.rlyt_birthday);
        rlyt_weight = (RelativeLayout) findViewById(R.id.rlyt_weight);
        rlyt_height = (RelativeLayout) findViewById(R.id.rlyt_height);
        rlyt_gender = (RelativeLayout) findViewById(R.id.rlyt_gender);
        // findViewById searches the whole content view and returns the first view with this id, so
        // tv_title may now point to a different view than the one found inside the title bar; the
        // add_profile text below goes to whichever view it is.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_height = (TextView) findViewById(R.id.tv_height);

        tv_title.setText(getString(R.string.add_profile));
        iv_back.setOnClickListener(this);
        rlyt_birthday.setOnClickListener(this);
        rlyt_weight.setOnClickListener(this);
        rlyt_height.setOnClickListener(this);
        rlyt_gender.setOnClickListener(this);


        btn_right.setOnClickListener(this);

        // init runs at the end of findViews so that the TextViews it fills are already bound;
        // calling it earlier would hit null fields.
        init();
    }


    /**
     * Initialize the data
     */
    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.bg_white), true);
        initData();
    }

    private void initData() {
        tv_gender.setText(SharedPreferencesUtils.getGender());
        // A stored age of 0 means nothing is saved, so the birthday row keeps its layout text; any
        // other value is read as epoch milliseconds through Date.
        if (SharedPreferencesUtils.getAge() != 0) {
            tv_birthday.setText(DateTool.DateToStr(new Date(SharedPreferencesUtils.getAge()), "yyyy/MM/dd"));
        }
        // getUnit true selects metric. Weight is kept in kilograms, so the imperial branch
        // converts it for display, and the stored string must parse as an int or parseInt throws
        // NumberFormatException.
        if (SharedPreferencesUtils.getUnit()) {
            //公制
            tv_weight.setText(SharedPreferencesUtils.getWeight() + "kg");
        } else {
            tv_weight.setText(Utils.kgToBl(Integer.parseInt(SharedPreferencesUtils.getWeight())) + "lb");
        }
        // Height has no imperial form here and is shown in centimetres under either unit setting.
        tv_height.setText(SharedPreferencesUtils.getHeight() + "cm");
    }


    /**
     * The weight, height and gender rows share this field. Each click builds a new popup into it,
     * and the save listener dismisses through the field, so it closes the popup most recently
     * shown.
     */
    private ChooseProfilePopupWindow popupWindow;
    private ChooseBirthdayPopupWindow chooseBirthdayPopupWindow;
    /**
     * These are set only by the next button and read later by the asynchronous success callback,
     * which saves exactly what was sent.
     */
    private String weight;
    private String height;
    private String gender;
    private String age;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showDialog();
                break;

            case R.id.rlyt_weight:
                // The popup gets the current text without its unit suffix as its starting value
                // and adds the suffix back on save, so the TextView always carries one suffix for
                // the next button to strip.
                if (SharedPreferencesUtils.getUnit()) {
                    //公制
                    popupWindow = new ChooseProfilePopupWindow(AddProfileActivity.this, 1, tv_weight.getText().toString().replace("kg", ""), new ChooseProfilePopupWindow.onSaveClickListener() {
                        @Override
                        public void onSave(String name) {
                            tv_weight.setText(name + "kg");
                            popupWindow.dismiss();
                        }
                    });

                } else {
                    //市制
                    popupWindow = new ChooseProfilePopupWindow(AddProfileActivity.this, 1, tv_weight.getText().toString().replace("lb", ""), new ChooseProfilePopupWindow.onSaveClickListener() {
                        @Override
                        public void onSave(String name) {
                            tv_weight.setText(name + "lb");
                            popupWindow.dismiss();
                        }
                    });
                }
                // Every popup on this screen is anchored to the root content view at the top-left
                // with zero offset.
                popupWindow.showAtLocation((View) findViewById(R.id.rlyt_content), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;

            case R.id.rlyt_height:
                popupWindow = new ChooseProfilePopupWindow(AddProfileActivity.this, 2, tv_height.getText().toString().replace("cm", ""), new ChooseProfilePopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String name) {
                        tv_height.setText(name + "cm");
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation((View) findViewById(R.id.rlyt_content), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;

            case R.id.rlyt_gender:
                popupWindow = new ChooseProfilePopupWindow(AddProfileActivity.this, 3, tv_gender.getText().toString(), new ChooseProfilePopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String name) {
                        tv_gender.setText(name);
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation((View) findViewById(R.id.rlyt_content), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;

            case R.id.rlyt_birthday:
                chooseBirthdayPopupWindow = new ChooseBirthdayPopupWindow(AddProfileActivity.this, new ChooseBirthdayPopupWindow.OnSaveClickListener() {
                    @Override
                    public void onSave(Date date) {
                        LogUtil.i("wl", "切换日期" + date.toString());
                        tv_birthday.setText(DateTool.DateToStr(date, "yyyy/MM/dd"));
                        chooseBirthdayPopupWindow.dismiss();
                    }
                });
                chooseBirthdayPopupWindow.showAtLocation((View) findViewById(R.id.rlyt_content), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;

            case R.id.btn_right:
                // Gender is sent as "0" only when the text equals the localized male label; the
                // female label, an empty row or any other text becomes "1".
                gender = tv_gender.getText().toString().equals(getString(R.string.male)) ? "0" : "1";
                // A slash marks a date in yyyy/MM/dd form, either chosen in the popup or loaded
                // from storage. The Date's milliseconds are divided by 1000, so age is sent as
                // epoch seconds; for example, 631152000000 ms gives "631152000".
                if (tv_birthday.getText().toString().contains("/")) {
                    Date date = DateTool.StrToDate(tv_birthday.getText().toString(), "yyyy/MM/dd");
                    age = String.valueOf(date.getTime() / 1000);
                } else {
                    // With no birthday chosen, the birthday is 18 years of 365 days before now.
                    age = String.valueOf((System.currentTimeMillis() - 18L * 365 * 24 * 3600 * 1000) / 1000);
                }
                // Weight always goes out in kilograms. In imperial mode the pound text is parsed
                // as an int and converted with Utils.lbToKg, so a non-integer entry throws
                // NumberFormatException.
                if (SharedPreferencesUtils.getUnit()) {
                    //公制
                    weight = tv_weight.getText().toString().replace("kg", "");
                } else {
                    //市制
                    weight = String.valueOf(Utils.lbToKg(Integer.parseInt(tv_weight.getText().toString().replace("lb", ""))));
                }
                height = tv_height.getText().toString().replace("cm", "");
                // Nulls are passed for the arguments this screen does not edit. The weight,
                // height, gender and age fields must be assigned before this call because the
                // callbacks read them later.
                new UserController().changeUserInfo(null, null, height, weight, null, gender, age,
                        new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                // Local storage changes only after the server accepts the update,
                                // so a failure leaves the preferences as they were.
                                SharedPreferencesUtils.setGender(gender);
                                SharedPreferencesUtils.setAge(Long.parseLong(age));
                                SharedPreferencesUtils.setWeight(weight);
                                SharedPreferencesUtils.setHeight(height);
                                Toast.makeText(getApplicationContext(), getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                                //修改设置目标的逻辑
                                if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                                    // The command is built from the preferences just saved, so it
                                    // carries the new height and weight. For example, with step
                                    // goal 8000, height 170 and weight 65, the payload
                                    // "PS,SET,8000|170|65" is 18 characters, giving "KCT_PEDOMETER
                                    // kct_pedometer 0 0 18 PS,SET,8000|170|65".
                                    String cmd = "PS,SET," + SharedPreferencesUtils.getStepGoal() + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                                    cmd = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
                                    setProfile(cmd);
                                    LogUtil.i("wl", "设置目标指令：" + cmd);
                                } else if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                                    // Protocols 1 and 2 take male as "1" and female as "0"
                                    // (getGender gives the label). This local shadows the field.
                                    String gender = SharedPreferencesUtils.getGender().equals(getString(R.string.male)) ? "1" : "0";
                                    String cmd = "SET,10," + SharedPreferencesUtils.getStepGoal() + "|" + gender + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                                    cmd = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
                                    setProfile(cmd);
                                    LogUtil.i("wl", "设置目标指令：" + cmd);
                                } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                                    String gender = SharedPreferencesUtils.getGender().equals(getString(R.string.male)) ? "1" : "0";
                                    // Protocol 2 extends the protocol 1 payload with the distance,
                                    // calorie and time goals and the stored age formatted as
                                    // yyyy-MM-dd. The header again carries the payload's character
                                    // count.
                                    String cmd = "SET,10," + SharedPreferencesUtils.getStepGoal() + "|" + gender + "|" +
                                            SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight() + "|" +
                                            SharedPreferencesUtils.getDistanceGoal() + "|" + SharedPreferencesUtils.getCalorieGoal()
                                            + "|" + SharedPreferencesUtils.getTimeGoal() + "|" + DateTool.DateToStr(new Date(SharedPreferencesUtils.getAge()), "yyyy-MM-dd");

                                    cmd = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
                                    setProfile(cmd);

                                    LogUtil.i("wl", "设置目标指令：" + cmd);
                                }
                                // MainActivity opens only on success, and this activity is not
                                // finished, so it stays beneath it on the back stack.
                                Intent intent = new Intent(AddProfileActivity.this, MainActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onFail(String msg) {
                                // The server's message is shown and the fields keep their values,
                                // so the user can tap next again.
                                Toast.makeText(AddProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }

    /**
     * Hands the command to any receiver registered for this action, as bytes in the platform
     * default charset under the EXTRA_DATA extra; nothing here waits for a reply.
     */
    private void setProfile(String cmd) {
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmd.getBytes());
        sendBroadcast(intent);
    }

    private MaterialDialog mMaterialDialog;

    /**
     * 弹出对话框
     */
    private void showDialog() {
        // A new dialog is built on each call and kept in mMaterialDialog so that the cancel
        // listener can dismiss it.
        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(getString(R.string.quit))
                .setMessage(getString(R.string.quit_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming logs the user out by clearing the login flag and user id,
                        // then returns result code 1 to the caller and closes the screen.
                        SharedPreferencesUtils.setIsLogin(false);
                        SharedPreferencesUtils.setUserId(null);
                        Intent data = new Intent();
                        setResult(0x00000001, data);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        }).show();
    }

    /**
     * Back goes through the same quit dialog as the back icon instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        //去除基类返回按钮方法，重写弹出对话框
        showDialog();
    }
}
