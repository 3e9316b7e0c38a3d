/*
 * Lets the user edit their profile: avatar, nickname, gender, birthday, weight and height. Stored
 * values are loaded into the form, changes are made in pop-up pickers, and Save sends everything
 * through UserController.changeUserInfo. Only after the server accepts does it write the values
 * back to SharedPreferencesUtils and push them to the connected watch, either as a CRPUserInfo or
 * as a broadcast command string. The avatar goes through pick or capture, then crop, then a Qiniu
 * upload; each step returns through onActivityResult keyed by its request code (2000, 2001, 2002).
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.uploadPic.CommonUtils;
import com.garsavan.library.system.widget.uploadPic.FileUtil;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.StatusBarCompat;
import com.king.world.health.utils.Utils;
import com.king.world.health.view.ChooseBirthdayPopupWindow;
import com.king.world.health.view.ChoosePhotoPopupWindow;
import com.king.world.health.view.ChooseProfilePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself through onClick, so each clickable view registered in findViews must
 * have a case there.
 */
public class AboutYouActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout llyt_title, rlyt_age, rlyt_weight, rlyt_height, rlyt_gender;
    private ImageView iv_back, iv_camera;
    private TextView tv_title, tv_age, tv_gender, tv_weight, tv_height;
    private Button btn_save;
    private ChoosePhotoPopupWindow choosePhotoPopupWindow;
    private ChooseBirthdayPopupWindow chooseBirthdayPopupWindow;
    private ChooseProfilePopupWindow popupWindow;
    private EditText ed_name;
    /**
     * Key prefix for uploaded avatars; the full key is this prefix, then the user id, then the
     * current millisecond time, then ".jpg".
     */
    private static final String FILEHEAD = "avatar/";
    /**
     * Filled at the moment Save is pressed and read again in the async success callback, so the
     * preferences get exactly the values that were sent to the server.
     */
    private String name, gender, age, weight, height;
    private MaterialDialog mMaterialDialog;
    /**
     * Stays 0 when the activity is started without extras. With extras but no "type" key it
     * becomes 1. A value of 1 makes back ask to log out, and after a save it opens MainActivity.
     */
    private int type;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_data);
    }

    @Override
    protected void findViews() {
        llyt_title = (RelativeLayout) findViewById(R.id.include_title_bar);
        rlyt_age = (RelativeLayout) findViewById(R.id.rlyt_age);
        rlyt_weight = (RelativeLayout) findViewById(R.id.rlyt_weight);
        rlyt_height = (RelativeLayout) findViewById(R.id.rlyt_height);
        rlyt_gender = (RelativeLayout) findViewById(R.id.rlyt_gender);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_title.setText(getString(R.string.personal_data));
        iv_back.setImageResource(R.mipmap.all_back);
        btn_save = (Button) findViewById(R.id.btn_right);
        ed_name = (EditText) findViewById(R.id.ed_name);
        iv_back.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        rlyt_age.setOnClickListener(this);
        rlyt_weight.setOnClickListener(this);
        rlyt_height.setOnClickListener(this);
        rlyt_gender.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // Runs after every view is looked up, because initData writes straight into those views.
        init();
    }

    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.bg_white), true);
        // initData runs only when there are extras, so with no extras the form stays at its layout
        // defaults and type stays 0.
        if (getIntent().getExtras() != null) {
            type = getIntent().getIntExtra("type", 1);
            initData(type);
        }
    }

    /**
     * 用于编辑资料界面，获取用户资料并显示
     */
    private void initData(int type) {
        // The avatar is loaded only when a path is stored, so an empty path leaves the layout's
        // default image.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getAvatar())) {
            ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getAvatar(), iv_camera);
        }
        ed_name.setText(SharedPreferencesUtils.getNickname());
        tv_gender.setText(SharedPreferencesUtils.getGender());
        // A stored age of 0 leaves the birthday field blank; any other value is shown as a Date
        // built from that number.
        if (SharedPreferencesUtils.getAge() != 0)
            tv_age.setText(DateTool.DateToStr
                    (new Date(SharedPreferencesUtils.getAge()), "yyyy/MM/dd"));
        // The unit flag decides the display. True shows the stored weight followed by "kg". False
        // converts the stored kilogram value with Utils.kgToBl and adds "lb", so the stored value
        // must parse as an int.
        if (SharedPreferencesUtils.getUnit()) {
            tv_weight.setText(SharedPreferencesUtils.getWeight() + "kg");
        } else {
            tv_weight.setText(Utils.kgToBl(Integer.parseInt
                    (SharedPreferencesUtils.getWeight()))+"lb");
        }
        tv_height.setText(SharedPreferencesUtils.getHeight() + "cm");
        // The filter checks each chunk of inserted text (typed or pasted) against the pattern.
        InputFilter[] filters = {new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);

                // Returning "" drops the whole inserted chunk when any match is found, even if
                // only part of it matches. Returning null keeps the input unchanged.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }

        }};
        // Replaces any filters already set on the field, including a length limit defined in the
        // layout.
        ed_name.setFilters(filters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Shows the logout dialog when type is 1, the same as onBackPressed; otherwise it
                // just closes.
                if (type == 1) {
                    showDialog();
                } else {
                    finish();
                }
                break;
            case R.id.iv_camera:
                choosePhotoPopupWindow = new ChoosePhotoPopupWindow(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.llyt_choose:
                                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*"); // 照片的原始资源地址
                                // The gallery result returns as request 2000 and is sent to the
                                // crop step in onActivityResult.
                                startActivityForResult(intentFromGallery, 2000);
                                choosePhotoPopupWindow.dismiss();
                                break;
                            case R.id.llyt_photograph:
                                if (CommonUtils.isExistCamera(AboutYouActivity.this)) {
                                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (Build.VERSION.SDK_INT < 24) {
                                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(FileUtil.getHeadPhotoFileRaw()));
                                    } else {
                                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                                AboutYouActivity.this, "com.king.world.health.fileprovider",
                                                FileUtil.getHeadPhotoFileRaw()));
                                    }
                                    intentFromCapture.putExtra("orientation", 0);
                                    startActivityForResult(intentFromCapture, 2001);
                                    choosePhotoPopupWindow.dismiss();
                                } else {
                                    Toast.makeText(AboutYouActivity.this, "no camera", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                });
                // Every picker is anchored at the top-left of the scroll view.
                choosePhotoPopupWindow.showAtLocation((View) findViewById(R.id.scrollView), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_age:
                chooseBirthdayPopupWindow = new ChooseBirthdayPopupWindow(this,
                        new ChooseBirthdayPopupWindow.OnSaveClickListener() {

                            @Override
                            public void onSave(final Date birthday) {
                                LogUtil.i("wl", "切换日期" + birthday.toString());
                                // Only the label changes here. The date is parsed back from this
                                // "yyyy/MM/dd" text when Save is pressed, so the format must match
                                // the one used there.
                                tv_age.setText(DateTool.DateToStr(birthday, "yyyy/MM/dd"));
                                chooseBirthdayPopupWindow.dismiss();
                            }
                        });
                chooseBirthdayPopupWindow.showAtLocation((View) findViewById(R.id.scrollView), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_weight:
                if (SharedPreferencesUtils.getUnit()) {
                    // Picker mode 1 is weight. The current label is passed without its unit
                    // suffix, so "65kg" arrives as "65". The chosen value is shown with the same
                    // unit the user is viewing in.
                    popupWindow = new ChooseProfilePopupWindow(this, 1,
                            tv_weight.getText().toString().replace("kg", ""),
                            new ChooseProfilePopupWindow.onSaveClickListener() {
                                @Override
                                public void onSave(String content) {
                                    tv_weight.setText(content + "kg");
                                    popupWindow.dismiss();
                                }
                            });
                    popupWindow.showAtLocation((View) findViewById(R.id.scrollView), Gravity.TOP | Gravity.LEFT, 0, 0);
                } else {
                    // Same picker in pound mode; "143lb" is passed as "143". The value stays in
                    // pounds until Save converts it.
                    popupWindow = new ChooseProfilePopupWindow(this, 1,
                            tv_weight.getText().toString().replace("lb", ""),
                            new ChooseProfilePopupWindow.onSaveClickListener() {
                                @Override
                                public void onSave(String content) {
                                    tv_weight.setText(content + "lb");
                                    popupWindow.dismiss();
                                }
                            });
                    popupWindow.showAtLocation((View) findViewById(R.id.scrollView), Gravity.TOP | Gravity.LEFT, 0, 0);
                }
                break;
            case R.id.rlyt_height:
                // Picker mode 2 is height, always in centimetres; "170cm" is passed as "170".
                popupWindow = new ChooseProfilePopupWindow(this, 2,
                        tv_height.getText().toString().replace("cm", ""),
                        new ChooseProfilePopupWindow.onSaveClickListener() {
                            @Override
                            public void onSave(String content) {
                                tv_height.setText(content + "cm");
                                popupWindow.dismiss();
                            }
                        });
                popupWindow.showAtLocation((View) findViewById(R.id.scrollView), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
            case R.id.rlyt_gender:
                // Picker mode 3 is gender; the current label text is passed as it is.
                popupWindow = new ChooseProfilePopupWindow(this, 3,
                        tv_gender.getText().toString(),
                        new ChooseProfilePopupWindow.onSaveClickListener() {
                            @Override
                            public void onSave(String content) {
                                tv_gender.setText(content);
                                popupWindow.dismiss();
                            }
                        });
                popupWindow.showAtLocation((View) findViewById(R.id.scrollView), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
            case R.id.btn_right:
                name = ed_name.getText().toString();
                // The server gets gender "0" when the label equals the localized male string, and
                // "1" for any other text, including an empty label.
                if (tv_gender.getText().toString().equals(getString(R.string.male))) {
                    gender = "0";
                } else gender = "1";
                // The birthday label is parsed as "yyyy/MM/dd" and turned into whole seconds. For
                // example, a Date of 946684800000 ms gives "946684800". This line depends on the
                // label holding a date in that format.
                age = String.valueOf(DateTool.StrToDate(tv_age.getText().toString(), "yyyy/MM/dd").getTime()/1000);
                // Weight always reaches the server in kilograms. In pound mode the label number is
                // converted with Utils.lbToKg; in kilogram mode the suffix is simply removed.
                if (SharedPreferencesUtils.getUnit()) {
                    weight = tv_weight.getText().toString().replace("kg", "");
                } else {
                    weight = String.valueOf(Utils.lbToKg(Integer.parseInt(tv_weight.getText().toString()
                            .replace("lb", ""))));
                }
                height = tv_height.getText().toString().replace("cm", "");
                // The two null arguments leave those fields unchanged as far as this call is
                // concerned. Nothing is saved locally until onSuccess runs.
                new UserController().changeUserInfo(null, name, height, weight, null
                        , gender, age, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // Preferences are written before the watch sync below, because the
                                // command branches read height, weight and gender back from
                                // preferences.
                                SharedPreferencesUtils.setNickname(name);
                                SharedPreferencesUtils.setGender(gender);
                                SharedPreferencesUtils.setAge(Long.parseLong(age));
                                SharedPreferencesUtils.setWeight(weight);
                                SharedPreferencesUtils.setHeight(height);
                                Toast.makeText(getApplicationContext(), getString(R.string.save_successfully),
                                        Toast.LENGTH_SHORT).show();
                                // Watch type "14" is synced with a CRPUserInfo built from the
                                // integer weight and height, a 0/1 gender and an age computed from
                                // the seconds value times 1000.
                                if (SharedPreferencesUtils.getWatchType().equals("14")) {
                                    //同步用户的信息到腕表
                                    CRPUserInfo crpUserInfo = new CRPUserInfo(Integer.parseInt(weight),
                                            Integer.parseInt(height), tv_gender.getText().toString().equals
                                            (getString(R.string.male)) ? 0 : 1,
                                            DateTool.getAge(new Date(Long.parseLong(age) * 1000L)));
                                    // Sending is skipped when there is no connection object or the
                                    // connected flag is false. Either way the save still counts as
                                    // done.
                                    if (MyApplication.mCRPBleConnection != null && MainActivity.kw19IsConnected) {
                                        MyApplication.mCRPBleConnection.sendUserInfo(crpUserInfo);
                                    }
                                } else {
                                    String cmd = null;
                                    // Protocol types "0", "1" and "2" each build a parameter
                                    // string for a broadcast command. Any other value sends
                                    // nothing.
                                    if (SharedPreferencesUtils.getBtProtocolType().equals("0")){
                                        String para = "PS,SET,"+SharedPreferencesUtils.getStepGoal()+"|"
                                                +SharedPreferencesUtils.getHeight()+"|"+SharedPreferencesUtils.getWeight();
                                        // The number before the parameters is its character count.
                                        // For example, step goal 8000, height 170 and weight 65
                                        // give "PS,SET,8000|170|65" (18 characters), so the
                                        // command is "KCT_PEDOMETER kct_pedometer 0 0 18
                                        // PS,SET,8000|170|65".
                                        cmd = "KCT_PEDOMETER kct_pedometer 0 0 "+para.length()+" "+para;
                                        setProfile(cmd);
                                        LogUtil.i("wl", "设置目标指令："+cmd);
                                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("1")){
                                        // Here sex is "1" when the stored gender equals the male
                                        // label, otherwise "0". This numbering is the reverse of
                                        // the gender value sent to the server above.
                                        String sex = "0";
                                        if (SharedPreferencesUtils.getGender().equals((getString(R.string.male))))
                                            sex = "1";
                                        String para = "SET,10,"+SharedPreferencesUtils.getStepGoal()+"|"+sex+"|" +
                                                SharedPreferencesUtils.getHeight()+"|"+SharedPreferencesUtils.getWeight();
                                        cmd = "KCT_PEDOMETER kct_pedometer 0 0 "+para.length()+" "+para;
                                        setProfile(cmd);
                                        LogUtil.i("wl", "设置目标指令："+cmd);
                                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")){
                                        String sex = "0";
                                        if (SharedPreferencesUtils.getGender().equals((getString(R.string.male))))
                                            sex = "1";
                                        // Protocol 2 adds the distance, calorie and time goals,
                                        // and the stored age formatted as "yyyy-MM-dd", to the
                                        // protocol 1 fields. The length prefix is counted the same
                                        // way.
                                        String para = "SET,10," + SharedPreferencesUtils.getStepGoal() + "|" + sex + "|" +
                                                SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight() +
                                                "|" +
                                                SharedPreferencesUtils.getDistanceGoal() + "|" +
                                                SharedPreferencesUtils.getCalorieGoal() + "|" +
                                                SharedPreferencesUtils.getTimeGoal() + "|" +
                                                DateTool.DateToStr(new Date(SharedPreferencesUtils.getAge()),"yyyy-MM-dd")
                                                 ;
                                        cmd = "KCT_PEDOMETER kct_pedometer 0 0 "+para.length()+" "+para;
                                        setProfile(cmd);
                                        LogUtil.i("wl", "设置目标指令："+cmd);
                                    }
                                }
                                // On the type 1 path the activity opens MainActivity before
                                // closing itself; otherwise it just finishes.
                                if (type == 1) {
                                    Intent intent = new Intent(AboutYouActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(AboutYouActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }


    /**
     * Sends the command as bytes under EXTRA_DATA in an app-wide broadcast. Only a receiver
     * registered for this action sees it, and no reply comes back to this activity.
     */
    private void setProfile(String para) {
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        // getBytes() uses the platform default charset. For the ASCII commands built above, the
        // byte count equals the length prefix inside the command.
        intent.putExtra("EXTRA_DATA",para.getBytes());
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch ignores a cancelled result (anything other than RESULT_OK). In that case no
        // message is shown and the picker stays as it was.
        switch (requestCode) {
            case 2000://调用系统相册
                if (resultCode == RESULT_OK) {
                    // Some gallery apps return OK without a URI. Without this check the crop
                    // helper would get null.
                    if (data.getData() == null) {
                        Toast.makeText(getApplicationContext(),"图片无效，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both the gallery and camera paths hand the image to CommonUtils.cutPhoto.
                    // The cropped result is handled under request 2002, which is not started
                    // anywhere else in this class.
                    CommonUtils.cutPhoto(this, data.getData(), true, this);
                }
                break;
            case 2002://调用系统裁剪
                if (resultCode != RESULT_OK) {
                    break;
                }
                // A fresh upload token is fetched for each crop. The upload starts only once the
                // token arrives, so a token failure shows its message and uploads nothing.
                new UserController().getUploadPicToken(new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String token = (String) object;
                        // The user id and current time make the key unique for each upload; user
                        // "42" at millisecond 123 would give "avatar/42123.jpg".
                        String serverName = FILEHEAD + SharedPreferencesUtils.getUserId() + System.currentTimeMillis()
                                + ".jpg";
                        // Uploads the fixed temp file the crop step writes to, not the raw or
                        // picked image.
                        final String filePath = FileUtil.getHeadPhotoDir() + "user_photo_temp.jpg";
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(filePath, serverName, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                //response包含hash、key等信息，具体字段取决于上传策略的设置
                                if (info.isOK()){
                                    try {
                                        // A transport-level success still needs "status" of "200"
                                        // in the JSON body. The new avatar path is read from
                                        // data.avatarPath, and a missing key ends up in the
                                        // JSONException branch.
                                        String status = response.getString("status");
                                        if ("200".equals(status)) {
                                            SharedPreferencesUtils.setAvatar(response.getJSONObject("data")
                                                    .getString("avatarPath"));
                                            // The preview is decoded from the local temp file
                                            // before deleteTempAndRaw removes it, so this order
                                            // must stay.
                                            Bitmap bmp = BitmapFactory.decodeFile(filePath);
                                            //设置bitmap
                                            iv_camera.setImageBitmap(bmp);
                                            //删除临时照片
                                            FileUtil.deleteTempAndRaw();
                                            if (choosePhotoPopupWindow != null) {
                                                choosePhotoPopupWindow.dismiss();
                                            }
                                            Log.i("qiniu", "Upload Success");
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString
                                                    (R.string.upload_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), getString
                                                (R.string.upload_fail), Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Log.i("qiniu", "Upload Fail");
                                    // The failure toast goes through mHandler instead of being
                                    // shown directly here.
                                    mHandler.sendEmptyMessage(1);
                                }
                                // Logged on every outcome; on failure the response may be null and
                                // is only printed.
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                            }
                        }, null);
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case 2001://调用系统相机
                if (resultCode == RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 decodes half the width and height (a quarter of the
                    // pixels) to limit memory. The EXIF angle of the raw file is then applied
                    // before the result is cached.
                    options.inSampleSize = 2;
                    //旋转并缓存原始照片
                    FileUtil.saveCutBitmapForCache(AboutYouActivity.this, FileUtil.rotaingImageView(
                            FileUtil.readPictureDegree(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg"),
                            BitmapFactory.decodeFile(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg", options)));
                    // On API 24+ the raw file is passed to the crop step as a content URI, and
                    // below that as a file URI, matching the capture branch.
                    if (Build.VERSION.SDK_INT >= 24) {
                        CommonUtils.cutPhoto(this, CommonUtils.getImageContentUri(this,
                                FileUtil.getHeadPhotoFileRaw()), true, this);
                    } else {
                        CommonUtils.cutPhoto(this, Uri.fromFile(FileUtil.getHeadPhotoFileRaw()),
                                true, this);
                    }
                }
                break;
        }
    }

    /**
     * Built with no Looper argument, so it is tied to the thread that creates the activity;
     * messages posted from the upload callback run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 (upload failure) is handled; other codes are ignored.
            if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.upload_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showDialog() {
        mMaterialDialog = new MaterialDialog(AboutYouActivity.this)
                .setTitle(getString(R.string.quit))
                .setMessage(getString(R.string.quit_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming logs the user out locally: the login flag is cleared and the
                        // user id is set to null before finishing.
                        SharedPreferencesUtils.setIsLogin(false);
                        SharedPreferencesUtils.setUserId(null);
                        Intent intent = new Intent();
                        // Result code 1 tells the launching screen that the user logged out
                        // instead of saving.
                        setResult(1, intent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });

        mMaterialDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the title-bar back icon, so users reaching this screen
        // with type 1 cannot leave without either saving or confirming logout.
        if (type == 1) {
            showDialog();
        } else {
            finish();

        }
    }

}
