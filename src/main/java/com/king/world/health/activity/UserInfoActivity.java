/*
 * Shows the stored profile values and lets the user change height, weight, gender and region
 * through wheel-picker dialogs, and the nickname through ChangeNameActivity. findViews fills each
 * label from SharedPreferencesUtils and routes every row click to onClick. Each picker inflates
 * the same dialog layout, an initWheel* method fills that dialog's wheel and stores it in a field,
 * and the ok button sends the chosen value through UserController.changeUserInfo. Only a
 * successful call writes the value to preferences and the label. Logout clears the login flag and
 * user id and returns result code 1, while coming back from the nickname screen reloads the
 * nickname from preferences.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.health.R;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_title, tv_name, tv_weight, tv_region, tv_height, tv_gender;
    private Button btn_logout, btn_save;
    private RelativeLayout rlyt_nickname, rlyt_height, rlyt_weight, rlyt_region, rlyt_gender;
    private ImageView iv_back;
    /**
     * Each wheel field is replaced with a new wheel every time its dialog opens, and the ok
     * handlers and their callbacks read the field rather than a local copy.
     */
    private WheelView heightWheelView, weightWheelView, genderWheelView, regionWheelView;
    /**
     * Country names are loaded once in findViews, and createRegion copies them into the region
     * wheel, so findViews must run before any region dialog opens.
     */
    private String[] countrys;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_userinfo);
    }

    /**
     * Labels come straight from preferences, and height and weight get a unit suffix, so a stored
     * height of "175" shows as "175cm".
     */
    @Override
    protected void findViews() {

        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.userinfo));
        btn_save = (Button) findViewById(R.id.btn_right);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        rlyt_nickname = (RelativeLayout) findViewById(R.id.rlyt_nickname);
        tv_name = (TextView) findViewById(R.id.tv_nickname);
        tv_name.setText(SharedPreferencesUtils.getNickname());
        rlyt_height = (RelativeLayout) findViewById(R.id.rlyt_height);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_height.setText(SharedPreferencesUtils.getHeight() + "cm");
        rlyt_weight = (RelativeLayout) findViewById(R.id.rlyt_weight);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_weight.setText(SharedPreferencesUtils.getWeight() + "kg");
        rlyt_gender = (RelativeLayout) findViewById(R.id.rlyt_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_gender.setText(SharedPreferencesUtils.getGender());
        rlyt_region = (RelativeLayout) findViewById(R.id.rlyt_region);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_region.setText(SharedPreferencesUtils.getRegion());

        iv_back.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        rlyt_nickname.setOnClickListener(this);
        rlyt_height.setOnClickListener(this);
        rlyt_weight.setOnClickListener(this);
        rlyt_gender.setOnClickListener(this);
        rlyt_region.setOnClickListener(this);

        // Every edit is sent from its own dialog's ok button, so the title bar's right-hand button
        // is not used on this screen.
        btn_save.setVisibility(View.GONE);
        countrys = getResources().getStringArray(R.array.country);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_logout:
                // Logout only clears the stored login state and user id, then reports result code
                // 1 with an empty Intent to the screen that started this one for a result.
                SharedPreferencesUtils.setIsLogin(false);
                SharedPreferencesUtils.setUserId(null);
                setResult(1, new Intent());
                finish();
                break;
            case R.id.rlyt_gender:
                // All four pickers reuse the dialog_height layout, and each initWheel* method
                // finds the wheel inside it by R.id.wheelview.
                View v3 = getLayoutInflater().inflate(R.layout.dialog_height, null);
                final MaterialDialog genderDialog = new MaterialDialog(this).setContentView(v3);
                initWheelGender(v3);

                genderDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderDialog.dismiss();
                        UserController controller = new UserController();
                        // The wheel text is compared with the male string, so the male label maps
                        // to "0" and any other selection maps to "1"; for example, picking the
                        // female label sends "1".
                        final String gender = genderWheelView.getSelectionItem().toString().equals(getString(R.string.male)) ? "0" : "1";
                        // Gender is passed as the sixth argument to changeUserInfo, and every
                        // other argument is null.
                        controller.changeUserInfo(null, null, null, null, null, gender, null, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                // The numeric code is what gets stored, while the label shows the
                                // wheel text, so the label only matches the stored value after a
                                // successful change.
                                SharedPreferencesUtils.setGender(gender);
                                tv_gender.setText(genderWheelView.getSelectionItem().toString());
                            }

                            @Override
                            public void onFail(String error) {
                                Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                genderDialog.show();
                break;

            case R.id.rlyt_height:
                View v = getLayoutInflater().inflate(R.layout.dialog_height, null);
                final MaterialDialog builder = new MaterialDialog(this).setContentView(v);
                initWheel(v);

                builder.setPositiveButton(getString(R.string.ok), new View.OnClickListener()

                        {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                                UserController controller = new UserController();
                                // Height is passed as the third argument, and every other argument
                                // is null.
                                controller.changeUserInfo(null, null, heightWheelView.getSelectionItem().toString(), null, null, null, null, new UserController.UserCallbackListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // Preferences and the label change only inside onSuccess,
                                        // so a failed call leaves both at their old value and
                                        // shows the error text in a toast.
                                        SharedPreferencesUtils.setHeight(heightWheelView.getSelectionItem().toString());
                                        tv_height.setText(heightWheelView.getSelectionItem().toString() + "cm");
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                builder.show();
                break;
            case R.id.rlyt_weight:
                View v2 = getLayoutInflater().inflate(R.layout.dialog_height, null);
                final MaterialDialog weightDialog = new MaterialDialog(this).setContentView(v2);
                initWheelWeight(v2);

                weightDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener()

                        {
                            @Override
                            public void onClick(View v) {
                                weightDialog.dismiss();
                                UserController controller = new UserController();
                                // Weight is passed as the fourth argument, and every other
                                // argument is null.
                                controller.changeUserInfo(null, null, null, weightWheelView.getSelectionItem().toString(), null, null, null, new UserController.UserCallbackListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // The stored weight is the bare number, and the "kg"
                                        // suffix is added only to the label.
                                        SharedPreferencesUtils.setWeight(weightWheelView.getSelectionItem().toString());
                                        tv_weight.setText(weightWheelView.getSelectionItem().toString() + "kg");
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weightDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                weightDialog.show();
                break;
            case R.id.rlyt_nickname:
                // The current label text is passed as the "name" extra, and request code 101 is
                // matched in onActivityResult.
                Intent intent = new Intent(UserInfoActivity.this, ChangeNameActivity.class);
                intent.putExtra("name", tv_name.getText().toString());
                startActivityForResult(intent, 101);
                break;
            case R.id.rlyt_region:
                View v4 = getLayoutInflater().inflate(R.layout.dialog_height, null);
                final MaterialDialog regionDialog = new MaterialDialog(this).setContentView(v4);
                initWheelRegion(v4);

                regionDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        regionDialog.dismiss();
                        UserController controller = new UserController();
                        // Region is passed as the first argument, and every other argument is
                        // null.
                        controller.changeUserInfo(regionWheelView.getSelectionItem().toString(), null, null, null, null, null, null, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                                // The country name itself is stored and shown, with no mapping to
                                // a code as the gender picker does.
                                SharedPreferencesUtils.setRegion(regionWheelView.getSelectionItem().toString());
                                tv_region.setText(regionWheelView.getSelectionItem().toString());
                            }

                            @Override
                            public void onFail(String error) {
                                Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        regionDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                regionDialog.show();
                break;

        }
    }

    /**
     * The wheel is filled with the heights 100 to 220 and then preselected from the stored height.
     */
    private void initWheel(View root) {
        heightWheelView = (WheelView) root.findViewById(R.id.wheelview);
        heightWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        //设置皮肤
        heightWheelView.setSkin(WheelView.Skin.Holo);
        //设置数据集合
        heightWheelView.setWheelData(createHeights());
        //设置样式
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        heightWheelView.setStyle(style);
        heightWheelView.setExtraText("cm", Color.parseColor("#0288ce"), 40, 100);
        // The list starts at 100, so the index is height minus 100; a stored "175" selects index
        // 75, which holds "175".
        heightWheelView.setSelection(Integer.parseInt(SharedPreferencesUtils.getHeight()) - 100);

    }


    /**
     * The wheel is filled with the weights 20 to 280 and then preselected from the stored weight.
     */
    private void initWheelWeight(View root) {
        weightWheelView = (WheelView) root.findViewById(R.id.wheelview);
        weightWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        //设置皮肤
        weightWheelView.setSkin(WheelView.Skin.Holo);
        //设置数据集合
        weightWheelView.setWheelData(createWeight());
        //设置样式
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        weightWheelView.setStyle(style);

        weightWheelView.setExtraText("kg", Color.parseColor("#0288ce"), 40, 100);
        // The list starts at 20, so the index is weight minus 20; a stored "65" selects index 45.
        weightWheelView.setSelection(Integer.parseInt(SharedPreferencesUtils.getWeight()) - 20);
    }

    /**
     * Unlike height and weight, no selection is set from the stored gender.
     */
    private void initWheelGender(View root) {
        genderWheelView = (WheelView) root.findViewById(R.id.wheelview);
        genderWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        //设置皮肤
        genderWheelView.setSkin(WheelView.Skin.Holo);
        //设置数据集合
        genderWheelView.setWheelData(createGender());
        //设置样式
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        genderWheelView.setStyle(style);

        genderWheelView.setExtraText("", Color.parseColor("#0288ce"), 40, 100);

    }

    private void initWheelRegion(View root) {
        regionWheelView = (WheelView) root.findViewById(R.id.wheelview);
        regionWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        //设置皮肤
        regionWheelView.setSkin(WheelView.Skin.Holo);
        //设置数据集合
        regionWheelView.setWheelData(createRegion());
        //设置样式
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        regionWheelView.setStyle(style);

        regionWheelView.setExtraText("", Color.parseColor("#0288ce"), 40, 100);

    }


    /**
     * There are 121 entries, and index i holds 100 + i, which the setSelection offset in initWheel
     * relies on.
     */
    private ArrayList<String> createHeights() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 100; i <= 220; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * There are 261 entries, and index i holds 20 + i, which the offset in initWheelWeight relies
     * on.
     */
    private ArrayList<String> createWeight() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 20; i <= 280; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Male comes first and female second, and onClick tells them apart only by comparing with the
     * male string.
     */
    private ArrayList<String> createGender() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.male));
        list.add(getString(R.string.female));
        return list;
    }

    /**
     * Names are copied in the resource array's order, so the wheel lists countries exactly as the
     * array does.
     */
    private ArrayList<String> createRegion() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < countrys.length; i++) {
            list.add(countrys[i]);
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                tv_name.setText(SharedPreferencesUtils.getNickname());
                break;
        }
    }
}
