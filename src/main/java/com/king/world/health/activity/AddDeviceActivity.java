/*
 * Lets the user choose a watch to set up. On setup it marks the row for the watch type last saved
 * in SharedPreferencesUtils, and each row tap saves a new type string, checks the WearableManager
 * working mode and opens a capture or scan screen. Two rows first need location services on
 * Android M and above, and show a dialog leading to location settings when they are off. Each
 * resume checks the camera permission and opens PermissionsActivity if it is missing; a result
 * code of 1 from it closes this screen.
 */
package com.king.world.health.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.PermissionsChecker;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.Utils;
import com.mediatek.wearable.WearableManager;

/**
 * Serves as the click listener for every row and button it registers, and onClick picks the action
 * by view id.
 */
public class AddDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Ten selection markers, of which showLastConnectDevice leaves at most one visible: positions
     * 0 to 5 show iv_status1 to iv_status6, positions 7 to 10 show iv_status7 to iv_status10, and
     * position 6 shows none.
     */
    private ImageView iv_back,iv_status1,iv_status2,iv_status3,iv_status4,iv_status5,iv_status6,iv_status7,iv_status8,iv_status9,iv_status10;
    private TextView tv_title;
    private Button btn_right,btn_cancel;
    /**
     * Tappable rows: rlyt_watch1 to 5 and rlyt_watch7 share one handler in onClick, while rows 6,
     * 8, 9 and 10 each have their own branch.
     */
    private RelativeLayout rlyt_watch1,rlyt_watch2,rlyt_watch3,rlyt_watch4,rlyt_watch5,rlyt_watch6,rlyt_watch7
            ,rlyt_watch8,rlyt_watch9,rlyt_watch10;


    /**
     * Passed to PermissionsActivity and matched again in onActivityResult, so both uses must see
     * the same value.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Only the camera permission is listed, and onResume requires every entry here, so adding one
     * makes it mandatory for this screen too.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA};


    /**
     * Created in setContentView, so it exists before onResume calls lacksPermissions on it.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    protected void setContentView() {
        // findViews looks up its ids in this layout, so the layout has to be set before those
        // lookups run.
        setContentView(R.layout.activity_add_health_device);

        mPermissionsChecker = new PermissionsChecker(this);

    }

    @Override
    protected void findViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The back icon is hidden on this screen, so closing it normally goes through btn_cancel.
        iv_back.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.add_device));
        iv_status1 = (ImageView) findViewById(R.id.iv_status1);
        iv_status2 = (ImageView) findViewById(R.id.iv_status2);
        iv_status3 = (ImageView) findViewById(R.id.iv_status3);
        iv_status4 = (ImageView) findViewById(R.id.iv_status4);
        iv_status5 = (ImageView) findViewById(R.id.iv_status5);
        iv_status6 = (ImageView) findViewById(R.id.iv_status6);
        iv_status7 = (ImageView) findViewById(R.id.iv_status7);
        iv_status8=(ImageView)findViewById(R.id.iv_status8);
        iv_status9=(ImageView)findViewById(R.id.iv_status9);
        iv_status9=(ImageView)findViewById(R.id.iv_status9);
        iv_status10=(ImageView)findViewById(R.id.iv_status10);
        // The saved type string picks the marker position. For example "11" gives position 5 and
        // shows iv_status6, and "14" gives position 10 and shows iv_status10. An empty string,
        // which the first-row handler in onClick saves, or any unlisted value falls through to
        // position 6, which hides every marker. getWatchType is called on each branch and equals
        // is invoked on its result, so a null return would throw here.
        if(SharedPreferencesUtils.getWatchType().equals("1")){//标记上次连接的手表
            showLastConnectDevice(0);
        }else if(SharedPreferencesUtils.getWatchType().equals("7")){
            showLastConnectDevice(1);
        }else if(SharedPreferencesUtils.getWatchType().equals("2")){
            showLastConnectDevice(2);
        }else if(SharedPreferencesUtils.getWatchType().equals("6")){
            showLastConnectDevice(3);
        }else if(SharedPreferencesUtils.getWatchType().equals("3")){
            showLastConnectDevice(4);
        }else if(SharedPreferencesUtils.getWatchType().equals("11")){
            showLastConnectDevice(5);
        }else if(SharedPreferencesUtils.getWatchType().equals("12")){
            showLastConnectDevice(7);
        }else if(SharedPreferencesUtils.getWatchType().equals("13")){
            showLastConnectDevice(8);
        }else if(SharedPreferencesUtils.getWatchType().equals("20")){
            showLastConnectDevice(9);
        }else if(SharedPreferencesUtils.getWatchType().equals("14")){
            showLastConnectDevice(10);
        } else {
            showLastConnectDevice(6);
        }
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.skip));
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        // An int extra "type" of 1 shows the skip button. Any other value, or a missing extra
        // (default 0), hides it and also changes what btn_cancel does in onClick.
        if (getIntent().getIntExtra("type", 0) == 1) {
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.GONE);
        }

        rlyt_watch1=(RelativeLayout)findViewById(R.id.rlyt_watch1);
        rlyt_watch2=(RelativeLayout)findViewById(R.id.rlyt_watch2);
        rlyt_watch3=(RelativeLayout)findViewById(R.id.rlyt_watch3);
        rlyt_watch4=(RelativeLayout)findViewById(R.id.rlyt_watch4);
        rlyt_watch5=(RelativeLayout)findViewById(R.id.rlyt_watch5);
        rlyt_watch6=(RelativeLayout)findViewById(R.id.rlyt_watch6);
        rlyt_watch7=(RelativeLayout)findViewById(R.id.rlyt_watch7);
        rlyt_watch8=(RelativeLayout)findViewById(R.id.rlyt_watch8);
        rlyt_watch9=(RelativeLayout)findViewById(R.id.rlyt_watch9);
        rlyt_watch10=(RelativeLayout)findViewById(R.id.rlyt_watch10);

        // Each row and both buttons are routed to onClick. A view not registered here never
        // reaches its case there.
        iv_back.setOnClickListener(this);
        rlyt_watch1.setOnClickListener(this);
        rlyt_watch2.setOnClickListener(this);
        rlyt_watch3.setOnClickListener(this);
        rlyt_watch4.setOnClickListener(this);
        rlyt_watch5.setOnClickListener(this);
        rlyt_watch6.setOnClickListener(this);
        rlyt_watch7.setOnClickListener(this);
        rlyt_watch8.setOnClickListener(this);
        rlyt_watch9.setOnClickListener(this);
        rlyt_watch10.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Sets all ten markers on every call, so no marker from an earlier state stays visible. A
     * position outside 0 to 10 matches no case and leaves visibility unchanged.
     */
    private void showLastConnectDevice(int position) {
        switch (position){
            case 0:
                iv_status1.setVisibility(View.VISIBLE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 1:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.VISIBLE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 2:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.VISIBLE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 3:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.VISIBLE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 4:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.VISIBLE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 5:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.VISIBLE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            // Position 6 is the fallback used by findViews for unknown or empty types, and it
            // shows no marker at all.
            case 6:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 7:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.VISIBLE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 8:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.VISIBLE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 9:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.VISIBLE);
                iv_status10.setVisibility(View.GONE);
                break;
            case 10:
                iv_status1.setVisibility(View.GONE);
                iv_status2.setVisibility(View.GONE);
                iv_status3.setVisibility(View.GONE);
                iv_status4.setVisibility(View.GONE);
                iv_status5.setVisibility(View.GONE);
                iv_status6.setVisibility(View.GONE);
                iv_status7.setVisibility(View.GONE);
                iv_status8.setVisibility(View.GONE);
                iv_status9.setVisibility(View.GONE);
                iv_status10.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the camera check repeats after returning from
        // PermissionsActivity, from location settings or from any scan screen.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // With type 1, MainActivity is started before this screen finishes. With any other
                // type, cancel just finishes and returns to whatever started this screen.
                if (getIntent().getIntExtra("type", 0) == 1) {
                    startActivity(new Intent(AddDeviceActivity.this,MainActivity.class));
                }
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_right:
                // Unlike cancel, skip does not call finish, so this screen stays on the back stack
                // beneath MainActivity.
                startActivity(new Intent(AddDeviceActivity.this, MainActivity.class));
                break;
            case R.id.rlyt_watch1:
            case R.id.rlyt_watch2:
            case R.id.rlyt_watch3:
            case R.id.rlyt_watch4:
            case R.id.rlyt_watch5:
            case R.id.rlyt_watch7:
                // These rows call switchMode only when the manager reports working mode 1, and
                // leave a mode of 0 as it is. Rows 6, 8, 9 and 10 instead call it only when the
                // mode is 0.
                if(WearableManager.getInstance().getWorkingMode()==1){
                    WearableManager.getInstance().switchMode();
                }
                // Saving an empty type means that the next time findViews runs, it falls to
                // position 6 and no row is marked.
                SharedPreferencesUtils.setWatchType("");
                // These rows go to MyCaptrueActivity, while rows 6, 8, 9 and 10 go to a device
                // scan screen.
                startActivity(new Intent(AddDeviceActivity.this,MyCaptrueActivity.class));
                break;
            case R.id.rlyt_watch10:
                // Row 10 skips the location check that rows 6 and 9 make, and goes straight to the
                // scan screen with type "14".
                if(WearableManager.getInstance().getWorkingMode()==0){
                    WearableManager.getInstance().switchMode();
                }
                SharedPreferencesUtils.setWatchType("14");
                startActivity(new Intent(this, DeviceScanActivity.class));
                break;
            case R.id.rlyt_watch6:
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Below API level 23 (M) the scan starts without the check. From M upward,
                // Utils.isGpsEnabled must report true, otherwise only the dialog is shown and
                // neither the mode nor the saved type changes.
                if (Utils.isGpsEnabled(locationManager)
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//是否开启位置权限的开关
                    if(WearableManager.getInstance().getWorkingMode()==0){
                        WearableManager.getInstance().switchMode();
                    }
                    SharedPreferencesUtils.setWatchType("11");
                    startActivity(new Intent(this, DeviceScanActivity.class));
                } else {
                    // Neither dialog button stores anything, so after turning location on the user
                    // must tap the row again to save "11" and start the scan.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.not_disturb_reminder);
                    builder.setMessage(R.string.ble_gps_open);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    // The positive button opens the system location source settings. Returning
                    // from there triggers onResume but does not retry this row.
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(gpsIntent);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.rlyt_watch8:
                if(WearableManager.getInstance().getWorkingMode()==0){
                    WearableManager.getInstance().switchMode();
                }
                SharedPreferencesUtils.setWatchType("13");
                // MyApplication.instance.initKCT is called before starting the scan screen from
                // the kct package, which is a different class from the DeviceScanActivity used by
                // rows 6, 9 and 10.
                MyApplication.instance.initKCT();
                startActivity(new Intent(this, com.king.world.health.kct.DeviceScanActivity.class));
                break;
            case R.id.rlyt_watch9:
                // Same flow as row 6, with the same location rule and dialog, but it saves type
                // "20", which findViews maps to position 9 and iv_status9.
                LocationManager locationManager1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (Utils.isGpsEnabled(locationManager1)
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//是否开启位置权限的开关
                    if(WearableManager.getInstance().getWorkingMode()==0){
                        WearableManager.getInstance().switchMode();
                    }
                    SharedPreferencesUtils.setWatchType("20");
                    startActivity(new Intent(this, DeviceScanActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.not_disturb_reminder);
                    builder.setMessage(R.string.ble_gps_open);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(gpsIntent);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry REQUEST_CODE are checked here. Any other resultCode leaves the
        // screen open, and the next onResume asks again if the camera permission is still missing.
        super.onActivityResult(requestCode, resultCode, data);
        // 权限被拒绝时关闭页面
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }
}
