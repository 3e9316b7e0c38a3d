/*
 * Runs as a foreground service that combines continuous AMap location fixes, requested every 10
 * seconds, with counts from an acceleration-based step sensor, and stores filtered fixes in the
 * location database. onCreate builds the client, its option and the step sensor. onStartCommand
 * applies the option, starts locating and posts the foreground notification. Each fix then reaches
 * onLocationChanged, which filters it and saves it through LocationDao, tagged moving or still by
 * the isMove flag that Step keeps updating. onDestroy stops the client, unregisters the sensor and
 * cancels the notification.
 */
package com.king.world.health.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.Location;
import com.king.world.health.bean.SwitchTrackRecord;
import com.king.world.health.database.LocationDao;
import com.king.world.health.database.SwitchTrackDao;
import com.king.world.health.sensor.StepSensorAcceleration;
import com.king.world.health.sensor.StepSensorBase;
import com.king.world.health.utils.LocationUtil;

import java.util.Date;

public class LocationService extends Service implements AMapLocationListener, StepSensorBase.StepCallBack {

    private static final String TAG = "LocationService";
    /**
     * Broadcast sent with "lat", "lng" and "type" extras for each usable fix while isFirst is
     * true.
     */
    public static final String FIRST_POSITION_ACTION = "com.king.wolrd.FIRST_POSITION_ACTION";
    //声明定位回调监听器
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    private float speed;
    private double mLng;
    private double mLat;
    private double mAlt;
    /**
     * oldLat, oldLng and oldTime describe the last saved point, not the last fix received; a zero
     * coordinate means no point has been saved yet.
     */
    private double oldLat;//上一个保存的点
    private double oldLng;//上一个保存的点
    /**
     * Nothing in this class sets it to false, so while it stays true every usable fix triggers the
     * broadcast.
     */
    public static boolean isFirst = true;
    int type;
    /**
     * Two-stage indoor flags: from both false, one fix of type 2 or 4 sets isInRoom and a second
     * sets isInRoom2. Another type first clears isInRoom, so from both true saving stays blocked
     * for one more fix, and the next clears isInRoom2 and saving resumes.
     */
    private boolean isInRoom2;
    private boolean isInRoom;
    private long oldTime;//上一次的时间
    private StepSensorBase mStepSensor;
    /**
     * Last count from Step, compared with the next count to set isMove; starts at 0.
     */
    private int oldStep;

    private final int GPS_LOCATION_SIZE = 6;
    private boolean isMove = false;


    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The client and option are built only once per service instance.
            if (null == mlocationClient) {

                mlocationClient = new AMapLocationClient(this.getApplicationContext());
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置为连续定位
                mLocationOption.setOnceLocation(false);
                mLocationOption.setInterval(10000);
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            }
            // This service is the step callback. If registration fails it is only logged, and
            // isMove keeps its last value, initially false.
            mStepSensor = new StepSensorAcceleration(LocationService.this, this);

            if (!mStepSensor.registerStep()) {
                LLog.e("wl", "计步功能不可用！");
            }


        } catch (Exception e) {
            Log.e(TAG, "LocationService onCreate failed", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //在service中启动定位
        Log.i(TAG, "StartCommand LocationService!");
        // The option must be applied before startLocation, or the 10 second interval and accuracy
        // mode are not used.
        if (null != mlocationClient) {
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
        //让定位服务在前台运行,设置为foreground Service与发出前台服务通知
        if (Build.VERSION.SDK_INT >= 18) {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());      //获取Builder对象
            Intent nfIntent = new Intent(this, MainActivity.class);         //点击后转入MainActivity
            // From API 26 a foreground notification needs a channel, and from API 31 the
            // PendingIntent a mutability flag (the manifest targets API 34).
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.get_location), NotificationManager.IMPORTANCE_LOW));
                builder.setChannelId(TAG);
            }
            // From API 23 the PendingIntent is created immutable; below that no flag is passed.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0))      //设置PendingIntent
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))      //设置大Icon图标
                    .setContentTitle(getString(R.string.app_name)) //设置主标题
                    .setSmallIcon(R.mipmap.ic_launcher) //设置小Icon图标
                    .setContentText(getString(R.string.get_location)) //设置内容
                    .setWhen(System.currentTimeMillis()); //设置发送时间
            Notification notification = builder.build();  //获取Notiffication对象
            notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
            // The same notification id 110 is cancelled in onDestroy.
            startForeground(110, notification);// 开始前台服务
        } else {
            // Below API 18 an empty Notification is used for the foreground call.
            startForeground(110, new Notification());
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again.
        return START_STICKY;//sticky START_STICKY
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when started.
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {

        // Only fixes with error code 0 are used; others are ignored.
        if (null != loc && null != loc && null != loc && loc.getErrorCode() == 0) {
            // A track switch record with status 1 discards the fix before any field is updated.
            SwitchTrackRecord switchTrackRecord = new SwitchTrackDao(LocationService.this).getSwitchTrackRecord();
            if (switchTrackRecord != null) {
                int status = switchTrackRecord.getStatus();
                if (status == 1) {
                    return;
                }
            }

            // These fields are set before the filters below, so they hold the newest fix even when
            // it is not saved.
            this.mLat = loc.getLatitude();
            this.mLng = loc.getLongitude();
            this.mAlt = loc.getAltitude();
            this.speed = loc.getSpeed();
            if (isFirst) {
                type = 0;
                Intent intent = new Intent(FIRST_POSITION_ACTION);
                intent.putExtra("lat", mLat);
                intent.putExtra("lng", mLng);
                intent.putExtra("type", type);
                sendBroadcast(intent);
            }


            LogUtil.i("wl", "定位来源：" + loc.getLocationType() + "----卫星强度：" + loc.getGpsAccuracyStatus() + "------室内定位的楼层：" + loc.getFloor() + "---高度：" + mAlt);
            LLog.i("wl", "定位来源：" + loc.getLocationType() + "----卫星强度：" + loc.getGpsAccuracyStatus() + "------室内定位的楼层：" + loc.getFloor() + "---高度：" + mAlt);

            // Location types 2 and 4 move the indoor flags toward blocking; any other type moves
            // them back.
            if (loc.getLocationType() == 2 || loc.getLocationType() == 4) {
                if (isInRoom) {

                    isInRoom2 = true;

                } else {
                    isInRoom = true;
                }
            } else {
                if (!isInRoom) {

                    isInRoom2 = false;

                } else {
                    isInRoom = false;
                }
            }

            if (!isInRoom && !isInRoom2) {
                double distance = LocationUtil.distance(oldLng, oldLat, mLng, mLat);
                double v = 0;
                // Speed since the last saved point. For example, a distance of 500 over 10 seconds
                // gives 50, which the check below drops. While oldTime is 0 the divisor is the
                // whole epoch time in seconds, so v is near zero.
                v = distance / ((System.currentTimeMillis() - oldTime) / 1000.0);

                if (v >= 40)//防止延迟
                {
                    return;
                }
                // Fixes with altitude above 10000 are dropped.
                if (mAlt > 10000) {
                    return;
                }
                //和上一个位置对比，距离小于五米不记录
                if (oldLng != 0 && oldLat != 0) {
                    if (LocationUtil.distance(oldLng, oldLat, mLng, mLat) < 5) {
                        return;
                    }
                }


                LLog.i("wl", "---onLocationChanged----lng---" + mLng + "-----lat----" + mLat + "--mAlt--" + mAlt + "----distance-----" + LocationUtil.distance(oldLng, oldLat, mLng, mLat) + "---time---" + (System.currentTimeMillis() - oldTime) + "--速度--" + loc.getSpeed());

                LogUtil.i("wl", "---onLocationChanged----lng---" + mLng + "-----lat----" + mLat + "--mAlt--" + mAlt + "----distance-----" + LocationUtil.distance(oldLng, oldLat, mLng, mLat) + "---time---" + (System.currentTimeMillis() - oldTime) + "--速度--" + loc.getSpeed());

                double distance2 = LocationUtil.distance(oldLng, oldLat, mLng, mLat);
                // A jump of more than 300 within 20 seconds of the last save is dropped as a
                // delayed or out-of-sync fix.
                if (oldLng != 0 && oldLat != 0 && distance2 > 300) {
                    //小于此时间不算   防止延迟   定位数据不同步造成的回跳
                    if (oldTime > 0 && System.currentTimeMillis() - oldTime < 20000) {
                        return;
                    }
                }


                // Updated only when a fix passes every filter, so rejected fixes are always
                // measured against the last saved point.
                oldLat = mLat;
                oldLng = mLng;
                oldTime = System.currentTimeMillis();
                LocationDao locationDao = new LocationDao(MyApplication.getContext());
                Location location = new Location();//构造保存对象
                location.setLng(mLng);
                location.setLat(mLat);
                location.setSpeed(speed);
                location.setAlt(mAlt);
                location.setCreateTime(new Date());
                location.setUpdateTime(new Date());
                // The third argument is 1 when the step count changed since the previous Step call
                // and 0 otherwise, and the fourth mirrors the screen state.
                if (isMove) {
                    locationDao.addLocation(location, 0, 1, MyApplication.isScreenOn ? 1 : 0);
                    LLog.i("wl", "----手机移动-----");
                } else {
                    locationDao.addLocation(location, 0, 0, MyApplication.isScreenOn ? 1 : 0);
                    LLog.i("wl", "----手机静止-----");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mlocationClient) {
            // Stops location updates; the sensor listener is removed next.
            mlocationClient.onDestroy();
        }
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mStepSensor);

        if (Build.VERSION.SDK_INT >= 18) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(110);
        }
        Log.i(TAG, "LocationService---->onDestroy，前台service被杀死");

    }

    @Override
    public void Step(int step) {
        LogUtil.i("wl", "-----Step------" + step);
        LLog.d("wl", "------计步器--------" + step);

        if (oldStep == step) {
            isMove = false;
        } else {
            isMove = true;
        }
        oldStep = step;
    }

    /**
     * True only when both coordinates lie strictly inside the given latitude and longitude ranges.
     */
    private boolean isInArea(double lat, double lng) {
        return (lat > 3.837031 && lat < 53.563624) && (lng < 135.09567 && lng > 73.502355);
    }

}
