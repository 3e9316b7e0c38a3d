/*
 * Shows a help screen telling the user how to keep the app running in the background, tailored to
 * the phone's brand. findViews binds the views and adjusts button text size for some languages. It
 * then checks battery optimization and fills the title, description and example images for one of
 * six brand cases based on the brand string from Utils. onActivityResult repaints the same views
 * when a returned result carries a brand code, and onResume repeats the battery check. onClick
 * opens the system battery optimization list or hands off to IntentWrapper.whiteListMatters.
 */
package com.king.world.health.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.utils.IntentWrapper;
import com.king.world.health.utils.Utils;

import java.util.regex.Pattern;

public class HoutaiActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Brand code chosen in findViews, "0" to "5", using the same numbering as the codes
     * onActivityResult accepts; it starts as an empty string.
     */
    private String languageType = "";
    /**
     * Last brand code read from the backLanguageType extra; stays empty until a result for request
     * 666 arrives.
     */
    private String curbackLanguage = "";
    private EditText ed_email;
    private EditText ed_content;
    private Button btn_send;
    private RelativeLayout rl_choose_phone;
    private TextView tv_phonename, tv_phone_setting, tv_setting_content, tv_suoding_desc;
    private Switch switch_dianci;
    private MaterialDialog mMaterialDialog;
    private LinearLayout ll_dianciyouhua, ll_houtaiyunxing, ll_minoxianzhi, ll_dcoppo;
    /**
     * Language code from Utils.getLanguage, read once at the start of findViews and used only to
     * pick the button text size.
     */
    private String languageLx;
    private ImageView iv_suo1, iv_suo2, iv_dianci1, iv_dianci2, iv_dianci3;
    private Button button_dianci, button_houtai, button_noxianzhi;
    private RelativeLayout rl_dianci1;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_houtai);
    }

    /**
     * Every findViewById here needs the activity_houtai layout that setContentView installs, so
     * the lookups depend on that layout already being in place.
     */
    @Override
    protected void findViews() {
        languageLx = Utils.getLanguage();
        rl_choose_phone = (RelativeLayout) this
                .findViewById(R.id.rl_choose_phone);
        tv_phonename = (TextView) this.findViewById(R.id.tv_phonename);
        tv_phone_setting = (TextView) this
                .findViewById(R.id.tv_phone_setting);
        tv_setting_content = (TextView) this
                .findViewById(R.id.tv_setting_content);
        tv_suoding_desc = (TextView) this.findViewById(R.id.tv_suoding_desc);
        ll_dianciyouhua = (LinearLayout) this
                .findViewById(R.id.ll_dianciyouhua);
        button_dianci = (Button) this.findViewById(R.id.button_dianci);
        button_houtai = (Button) this.findViewById(R.id.button_houtai);
        rl_dianci1 = (RelativeLayout) this.findViewById(R.id.rl_dianci1);
        ll_houtaiyunxing = (LinearLayout) this
                .findViewById(R.id.ll_houtaiyunxing);
        ll_minoxianzhi = (LinearLayout) this
                .findViewById(R.id.ll_minoxianzhi);
        button_noxianzhi = (Button) this.findViewById(R.id.button_noxianzhi);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.background_activity_permissions));
        iv_back.setImageResource(R.mipmap.all_back);
        iv_back.setVisibility(View.VISIBLE);
        btn_send = (Button) this.findViewById(R.id.btn_send);
        iv_suo1 = (ImageView) this.findViewById(R.id.iv_suo1);
        iv_suo2 = (ImageView) this.findViewById(R.id.iv_suo2);
        iv_dianci1 = (ImageView) this.findViewById(R.id.iv_dianci1);
        iv_dianci2 = (ImageView) this.findViewById(R.id.iv_dianci2);
        iv_dianci3 = (ImageView) this.findViewById(R.id.iv_dianci3);
        ll_dcoppo = (LinearLayout) this.findViewById(R.id.ll_dcoppo);
        //实例化控件

        if (languageLx.equals("en")||languageLx.equals("it")||languageLx.equals("de")){
            // For the language codes en, it and de, the three action button labels drop to size 11
            // (scaled pixels, the unit setTextSize uses by default); any other code keeps the size
            // from the layout.
            button_dianci.setTextSize(11);
            button_houtai.setTextSize(11);
            button_noxianzhi.setTextSize(11);
        }

        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        rl_choose_phone.setOnClickListener(this);
        button_dianci.setOnClickListener(this);
        button_houtai.setOnClickListener(this);
        button_noxianzhi.setOnClickListener(this);
        //添加监听器

        //Android6.0 电池优化设置的一键跳转
        try {
            // isIgnoringBatteryOptimizations exists only from API 23 (M), so older devices hide
            // the whole battery section instead. On newer devices, a non-exempt app gets the
            // rl_dianci1 row shown and the button relabelled; when the app is already exempt
            // nothing is changed, so the layout's defaults stay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                String packageName = getPackageName();
                boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                if (!isIgnoring) {
                    rl_dianci1.setVisibility(View.VISIBLE);
                    button_dianci.setText(R.string.setting);
                }
            } else {
                ll_dianciyouhua.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any exception is only printed, so the brand setup below still runs.
            e.printStackTrace();
        }
        //获取手机信息显示对应解决方案
        Utils.getPhoneInfo();
        // The brand text is Utils.mtyb, read right after calling Utils.getPhoneInfo(). Each branch
        // below tests it by substring against a few spellings, and the first matching branch wins.
        // For example, "Redmi Note" takes the Xiaomi branch "0", and a brand matching none of the
        // tests falls through to "5".
        String s = Utils.mtyb;
        Log.e("liuxiaophone", "当前手机品牌为----" + s);
        if (s.contains("Xiaomi") || s.contains("xiaomi")
                || s.contains("Redmi") || s.contains("redmi")) {
            // Xiaomi and Redmi show ll_minoxianzhi and hide ll_houtaiyunxing; Huawei does the
            // reverse, and every other branch hides both.
            tv_phonename.setText(R.string.phone_mi);
            tv_phone_setting.setText(R.string.mi_title);
            tv_setting_content.setText(R.string.mi_comment);
            // The code stored here matches the value onActivityResult uses for the same brand
            // layout.
            languageType = "0";
            ll_minoxianzhi.setVisibility(View.VISIBLE);
            ll_houtaiyunxing.setVisibility(View.GONE);
            iv_suo1.setImageResource(R.mipmap.mi_suo1);
            iv_suo2.setImageResource(R.mipmap.mi_suo2);
            iv_dianci1.setImageResource(R.mipmap.dc_mi1);
            iv_dianci2.setImageResource(R.mipmap.dc_mi2);
            ll_dcoppo.setVisibility(View.GONE);
        } else if (s.contains("HONOR") || s.contains("Honor")
                || s.contains("HUAWEI") || s.contains("Hawei")) {
            tv_phonename.setText(R.string.phone_huawei);
            tv_phone_setting.setText(R.string.huawei_title);
            tv_setting_content.setText(R.string.huawei_comment);
            languageType = "1";
            ll_minoxianzhi.setVisibility(View.GONE);
            ll_houtaiyunxing.setVisibility(View.VISIBLE);
            iv_suo1.setImageResource(R.mipmap.huawei_houtai1);
            iv_suo2.setImageResource(R.mipmap.huawei_houtai2);
            iv_dianci1.setImageResource(R.mipmap.dc_hw1);
            iv_dianci2.setImageResource(R.mipmap.dc_hw2);
            // Only the Huawei case hides iv_dianci2, and no other branch in this method sets it
            // visible again.
            iv_dianci2.setVisibility(View.GONE);
            ll_dcoppo.setVisibility(View.GONE);
        } else if (s.contains("Samsung") || s.contains("samsung")) {
            tv_phonename.setText(R.string.phone_samsung);
            tv_phone_setting.setText(R.string.samsung_title);
            tv_setting_content.setText(R.string.samsung_comment);
            languageType = "2";
            ll_minoxianzhi.setVisibility(View.GONE);
            ll_houtaiyunxing.setVisibility(View.GONE);
            iv_suo1.setImageResource(R.mipmap.sx_suo1);
            iv_suo2.setImageResource(R.mipmap.sx_suo2);
            iv_dianci1.setImageResource(R.mipmap.dc_sx1);
            iv_dianci2.setImageResource(R.mipmap.dc_sx2);
            ll_dcoppo.setVisibility(View.GONE);
        } else if (s.contains("Oppo") || s.contains("oppo") || s.contains("OPPO")) {
            tv_phonename.setText(R.string.phone_oppo);
            tv_phone_setting.setText(R.string.oppo_title);
            tv_setting_content.setText(R.string.oppo_comment);
            languageType = "3";
            ll_minoxianzhi.setVisibility(View.GONE);
            ll_houtaiyunxing.setVisibility(View.GONE);
            iv_suo1.setImageResource(R.mipmap.oppo_suo1);
            iv_suo2.setImageResource(R.mipmap.oppo_suo2);
            // The three-image strip ll_dcoppo is shown only for Oppo and Vivo, which also set the
            // third image iv_dianci3; the other branches hide the strip.
            ll_dcoppo.setVisibility(View.VISIBLE);
            iv_dianci1.setImageResource(R.mipmap.dc_op1);
            iv_dianci2.setImageResource(R.mipmap.dc_op2);
            iv_dianci3.setImageResource(R.mipmap.dc_op3);
        } else if (s.contains("VIVO") || s.contains("vivo") || s.contains("Vivo")) {
            tv_phonename.setText(R.string.phone_vivo);
            tv_phone_setting.setText(R.string.vivo_title);
            tv_setting_content.setText(R.string.vivo_comment);
            languageType = "4";
            ll_minoxianzhi.setVisibility(View.GONE);
            ll_houtaiyunxing.setVisibility(View.GONE);
            // Vivo reuses the Oppo lock and battery images, so only the three texts differ from
            // the Oppo case.
            iv_suo1.setImageResource(R.mipmap.oppo_suo1);
            iv_suo2.setImageResource(R.mipmap.oppo_suo2);
            ll_dcoppo.setVisibility(View.VISIBLE);
            iv_dianci1.setImageResource(R.mipmap.dc_op1);
            iv_dianci2.setImageResource(R.mipmap.dc_op2);
            iv_dianci3.setImageResource(R.mipmap.dc_op3);

        } else {
            tv_phonename.setText(R.string.phone_other_models);
            tv_phone_setting.setText(R.string.others_Brand_title);
            tv_setting_content.setText(R.string.others_Brand_comment);
            languageType = "5";
            ll_minoxianzhi.setVisibility(View.GONE);
            ll_houtaiyunxing.setVisibility(View.GONE);
            // Unrecognised brands reuse the Huawei images, but unlike the Huawei case they leave
            // iv_dianci2 visible.
            iv_suo1.setImageResource(R.mipmap.huawei_houtai1);
            iv_suo2.setImageResource(R.mipmap.huawei_houtai2);
            iv_dianci1.setImageResource(R.mipmap.dc_hw1);
            iv_dianci2.setImageResource(R.mipmap.dc_hw2);
            ll_dcoppo.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the battery check from findViews each time the screen comes back to the foreground,
     * for example after returning from the system settings list. It only ever sets rl_dianci1
     * visible here and never sets it back to gone.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Android6.0 电池优化设置的一键跳转
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                if (!isIgnoring) {
                    rl_dianci1.setVisibility(View.VISIBLE);
                    button_dianci.setText(R.string.setting);
                }
            } else {
                ll_dianciyouhua.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK; a successful result for request 668 just restores
        // the setting label on the battery button.
        if (requestCode == 668 && resultCode == -1) {
            button_dianci.setText(R.string.setting);
        }
        // A successful result for request 666 carries a brand code in the backLanguageType extra.
        // The codes "0" to "5" repaint the same views as the matching branch in findViews, and any
        // other value leaves the screen unchanged. languageType is not updated here.
        if (requestCode == 666 && resultCode == -1) {//选择手机品牌界面返回的type值
            curbackLanguage = data.getStringExtra("backLanguageType");
            if (curbackLanguage.equalsIgnoreCase("0")) {
                tv_phonename.setText(R.string.phone_mi);
                tv_phone_setting.setText(R.string.mi_title);
                tv_setting_content.setText(R.string.mi_comment);
                ll_minoxianzhi.setVisibility(View.VISIBLE);
                ll_houtaiyunxing.setVisibility(View.GONE);
                iv_suo1.setImageResource(R.mipmap.mi_suo1);
                iv_suo2.setImageResource(R.mipmap.mi_suo2);
                iv_dianci1.setImageResource(R.mipmap.dc_mi1);
                iv_dianci2.setImageResource(R.mipmap.dc_mi2);
                ll_dcoppo.setVisibility(View.GONE);
            } else if (curbackLanguage.equalsIgnoreCase("1")) {
                tv_phonename.setText(R.string.phone_huawei);
                tv_phone_setting.setText(R.string.huawei_title);
                tv_setting_content.setText(R.string.huawei_comment);
                ll_minoxianzhi.setVisibility(View.GONE);
                ll_houtaiyunxing.setVisibility(View.VISIBLE);
                iv_suo1.setImageResource(R.mipmap.huawei_houtai1);
                iv_suo2.setImageResource(R.mipmap.huawei_houtai2);
                iv_dianci1.setImageResource(R.mipmap.dc_hw1);
                iv_dianci2.setImageResource(R.mipmap.dc_hw2);
                iv_dianci2.setVisibility(View.GONE);
                ll_dcoppo.setVisibility(View.GONE);
            } else if (curbackLanguage.equalsIgnoreCase("2")) {
                tv_phonename.setText(R.string.phone_samsung);
                tv_phone_setting.setText(R.string.samsung_title);
                tv_setting_content.setText(R.string.samsung_comment);
                ll_minoxianzhi.setVisibility(View.GONE);
                ll_houtaiyunxing.setVisibility(View.GONE);
                iv_suo1.setImageResource(R.mipmap.sx_suo1);
                iv_suo2.setImageResource(R.mipmap.sx_suo2);
                iv_dianci1.setImageResource(R.mipmap.dc_sx1);
                iv_dianci2.setImageResource(R.mipmap.dc_sx2);
                ll_dcoppo.setVisibility(View.GONE);
            } else if (curbackLanguage.equalsIgnoreCase("3")) {
                tv_phonename.setText(R.string.phone_oppo);
                tv_phone_setting.setText(R.string.oppo_title);
                tv_setting_content.setText(R.string.oppo_comment);
                ll_minoxianzhi.setVisibility(View.GONE);
                ll_houtaiyunxing.setVisibility(View.GONE);
                iv_suo1.setImageResource(R.mipmap.oppo_suo1);
                iv_suo2.setImageResource(R.mipmap.oppo_suo2);
                ll_dcoppo.setVisibility(View.VISIBLE);
                iv_dianci1.setImageResource(R.mipmap.dc_op1);
                iv_dianci2.setImageResource(R.mipmap.dc_op2);
                iv_dianci3.setImageResource(R.mipmap.dc_op3);
            } else if (curbackLanguage.equalsIgnoreCase("4")) {
                tv_phonename.setText(R.string.phone_vivo);
                tv_phone_setting.setText(R.string.vivo_title);
                tv_setting_content.setText(R.string.vivo_comment);
                ll_minoxianzhi.setVisibility(View.GONE);
                ll_houtaiyunxing.setVisibility(View.GONE);
                iv_suo1.setImageResource(R.mipmap.oppo_suo1);
                iv_suo2.setImageResource(R.mipmap.oppo_suo2);
                ll_dcoppo.setVisibility(View.VISIBLE);
                iv_dianci1.setImageResource(R.mipmap.dc_op1);
                iv_dianci2.setImageResource(R.mipmap.dc_op2);
                iv_dianci3.setImageResource(R.mipmap.dc_op3);

            } else if (curbackLanguage.equalsIgnoreCase("5")) {
                tv_phonename.setText(R.string.phone_other_models);
                tv_phone_setting.setText(R.string.others_Brand_title);
                tv_setting_content.setText(R.string.others_Brand_comment);
                ll_minoxianzhi.setVisibility(View.GONE);
                ll_houtaiyunxing.setVisibility(View.GONE);
                iv_suo1.setImageResource(R.mipmap.huawei_houtai1);
                iv_suo2.setImageResource(R.mipmap.huawei_houtai2);
                iv_dianci1.setImageResource(R.mipmap.dc_hw1);
                iv_dianci2.setImageResource(R.mipmap.dc_hw2);
                ll_dcoppo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the system list of battery optimization settings; on devices below API 23 the
            // click does nothing, and findViews has already hidden the battery section there.
            case R.id.button_dianci:
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the settings screen throws, for example because no activity
                    // handles the action, the error is logged under tag wl and the screen keeps
                    // running.
                    LogUtil.i("wl", "设置界面异常"+e.toString());

                }
                break;
            case R.id.button_houtai:
            // Both buttons fall through to one handler, which passes this activity and the
            // app_keepAlive string to IntentWrapper.whiteListMatters and prints any exception it
            // throws.
            case R.id.button_noxianzhi:
                try {
                    IntentWrapper.whiteListMatters(this, getString(R.string.app_keepAlive));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 跳转到APP设置界面
     */
    private void startAppSettings() {
        // Opens the system app details screen for this app, identified by a package: URI built
        // from getPackageName. For example, a package name of com.king.world.health gives
        // package:com.king.world.health.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private boolean emailFormat(String email) {
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return pattern.matcher(email).matches();
    }
}
