/*
 * Lets the user turn track recording on or off at most once per hour, and logs each accepted
 * change together with a one-shot location fix. init restores the switch from the stored
 * SwitchTrackRecord and builds the location client. The switch listener checks the hour rule,
 * starts or stops LocationService and asks for one fix. onLocationChanged then saves a new record
 * holding the status field and that fix. The fixPending flag ties onDestroy to onLocationChanged,
 * so the client is released only after a requested fix has been stored.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.bean.SwitchTrackRecord;
import com.king.world.health.database.SwitchTrackDao;
import com.king.world.health.service.LocationService;
import com.king.world.health.utils.StatusBarCompat;

import java.util.Date;

public class ProfileTrackingActivity extends BaseFragmentActivity implements View.OnClickListener, AMapLocationListener {
    private ImageView iv_back;
    private TextView tv_title;
    private Switch track_switch;
    private SwitchTrackDao dao;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set by the switch listener before the fix arrives and read by onLocationChanged, so the
     * saved record carries the state the user chose; with no stored record it stays 0 and the
     * switch shows as on.
     */
    int status = 0;//0:打开，1:关闭
    //程序回退开关状态时忽略回调
    private boolean reverting = false;
    // True from startLocation until the fix arrives, so leaving the screen does not drop the record.
    private boolean fixPending = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_profile_tracing);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.profile_track));
        track_switch = (Switch) findViewById(R.id.track_switch);

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        dao = new SwitchTrackDao(this);
        init();
        track_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setChecked calls below fire this listener again; the flag makes that nested
                // call return at once instead of being judged as a user toggle.
                if (reverting) {
                    return;
                }
                SwitchTrackRecord postResult = dao.getSwitchTrackRecord();
                if (postResult != null) {
                    // Elapsed time since the stored record's update time, which onLocationChanged
                    // sets to the moment the last accepted change was saved.
                    long millisecond = System.currentTimeMillis() - postResult.getUpdateTime().getTime();
                    if (millisecond >= 60 * 60 * 1000) {//1小时
                        // If init failed before the client was created, the service is still
                        // toggled but no fix is requested, so no record is written and the hour is
                        // not restarted.
                        if (mlocationClient != null) {
                            mlocationClient.setLocationOption(mLocationOption);
                            //启动定位
                            mlocationClient.startLocation();
                            fixPending = true;
                        }

                        if (!isChecked) {//关闭-停止服务
                            status = 1;
                            Intent intent = new Intent(getApplicationContext(),
                                    LocationService.class);
                            stopService(intent);
                        } else {//打开-启动服务
                            status = 0;
                            Intent intent = new Intent(getApplicationContext(),
                                    LocationService.class);
                            startService(intent);
                        }
                    } else {//不足一小时不允许打开或者关闭
                        // Minutes left in the hour, from truncated elapsed minutes: 20 min 30 s
                        // elapsed gives 1,230,000 / 60000 = 20, so 40 is shown; at 59 min 59 s it
                        // shows 1.
                        int minute = 60 - (int) (millisecond / 60000);
                        if (!isChecked) {
                            // Puts the switch back to its stored position; the flag is raised only
                            // around the call, so later user toggles are handled normally.
                            reverting = true;
                            track_switch.setChecked(true);
                            reverting = false;
                            Toast.makeText(ProfileTrackingActivity.this, minute + "分钟后，才可以关闭轨迹追踪功能", Toast.LENGTH_LONG).show();
                        } else {
                            reverting = true;
                            track_switch.setChecked(false);
                            reverting = false;
                            Toast.makeText(ProfileTrackingActivity.this, minute + "分钟后，才可以打开轨迹追踪功能", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // With no stored record the first change is always accepted, without the hour
                    // check.
                    if (mlocationClient != null) {
                        mlocationClient.setLocationOption(mLocationOption);
                        //启动定位
                        mlocationClient.startLocation();
                        fixPending = true;
                    }

                    if (!isChecked) {//关闭-停止服务
                        status = 1;
                        Intent intent = new Intent(getApplicationContext(),
                                LocationService.class);
                        stopService(intent);
                    } else {//打开-启动服务
                        status = 0;
                        Intent intent = new Intent(getApplicationContext(),
                                LocationService.class);
                        startService(intent);
                    }
                }

            }
        });
    }

    @Override
    public void init() {

        try {
            StatusBarCompat.compat(this, getResources().getColor(R.color.bg_white), true);
            // The listener is attached only after init returns, so restoring the switch here
            // neither applies the hour rule nor touches the service.
            SwitchTrackRecord postResult = dao.getSwitchTrackRecord();
            if (postResult != null) {
                status = postResult.getStatus();
            }
            if (status == 0) {
                track_switch.setChecked(true);
            } else {
                track_switch.setChecked(false);
            }
            // Built once; setOnceLocation(true) makes each startLocation call yield a single fix,
            // which is why the listener restarts it for every accepted change.
            if (null == mlocationClient) {
                mlocationClient = new AMapLocationClient(getApplicationContext());
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(this);
                //设置定位参数
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(true);
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式(默认)，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setOnceLocationLatest(true);
            }
        } catch (Exception ex) {
            Log.e("wl", "init failed", ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending fix still stores the accepted change; onLocationChanged then releases the client.
        if (mlocationClient != null && !fixPending) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtil.i("wl", "追踪开关设置时位置信息：" + amapLocation.getLatitude() + "----" + amapLocation.getLongitude());
        // Create and update times are both now; the update time is what the next toggle measures
        // its hour from.
        SwitchTrackRecord switchRecord = new SwitchTrackRecord();
        switchRecord.setStatus(status);
        switchRecord.setLat(amapLocation.getLatitude());
        switchRecord.setLng(amapLocation.getLongitude());
        switchRecord.setCreateTime(new Date());
        switchRecord.setUpdateTime(new Date());
        dao.addSwitchTrackRecord(switchRecord);
        // Clearing the flag before the destroyed check lets this callback release the client when
        // the screen closed while waiting.
        fixPending = false;
        if (isDestroyed() && mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }
}
