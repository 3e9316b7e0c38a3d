/*
 * Shows one finished workout. The record arrives as the intent extra "data" and the sport kind as
 * the int extra "type". It becomes summary figures, a route on a map and line charts of heart rate
 * and altitude. onCreate binds the views, starts a Google MapView and an AMap MapView, drops zero
 * heart readings and, unless a type 5 record already carries heart info, computes max, min and
 * average heart rate. Every onResume runs refreshUI, which redraws the route through loadMap and
 * rebuilds both charts from one shared value buffer. The Google map arrives later in onMapReady,
 * and the handler retries drawing until then. The share button opens a popup whose gallery, camera
 * and map-snapshot choices lead to a share screen carrying the shown figures.
 */
package com.king.world.health.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.uploadPic.CommonUtils;
import com.garsavan.library.system.widget.uploadPic.FileUtil;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.bean.HeartRateSortComparator;
import com.king.world.health.bean.R08SHeartInfo;
import com.king.world.health.bean.SportsAlt;
import com.king.world.health.bean.SportsDetailsData;
import com.king.world.health.bean.SportsHeartRate;
import com.king.world.health.bean.SportsPoint;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.FastBlurUtility;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChoosePhotoSharePopupWindow;
import com.king.world.health.view.MapContainer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * @Description:运动完成页面  采用心率图和地图捆绑在一起的方式，所以能上下滚动
 */
public class SportsDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, OnMapReadyCallback {
    private ImageView iv_back;
    /**
     * AMap controller, fetched once in initMap and configured in setUpMap; used by the AMap
     * drawing branches and the trace listener.
     */
    private AMap aMap;
    /**
     * 定位精度圆形边框颜色。
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * 定位精度圆形填充颜色。
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private LBSTraceClient mLBSTraceClient;
    /**
     * Summary text views; the texts of tv_distance, tv_time and tv_calorie are read back later and
     * sent to the share screens exactly as displayed.
     */
    private TextView tv_distance, tv_time, tv_calorie, tv_average_pace, tv_average_stride, tv_altvaria, textView72, tv_title;
    private TextView tv_high, tv_low, tv_average, tv_alt, tv_end_distance;
    /**
     * Heart-rate chart and altitude chart, each with the LineChartData it last received.
     */
    private LineChartView chart, chart_alt;
    private LineChartData data, data_alt;
    private ImageView iv_share;
    private ScrollView scrollView;
    private MapContainer mapContainer;
    /**
     * Workout record read from the "data" extra; it is used throughout without a null check, so
     * the launching intent must carry it.
     */
    private SportsDetailsData mSportsDetailsData;
    /**
     * 运动时候的心率值
     */
    List<SportsHeartRate> heartRates;
    /**
     * 海拔值
     */
    List<SportsAlt> alts;

    /**
     * Share popup, rebuilt on each tap of the share button so it gets the current hasMap value.
     */
    private ChoosePhotoSharePopupWindow choosePhotoSharePopupWindow;
    /**
     * Path of the saved Google map snapshot, passed as "image" to ScreenshotShareActivity.
     */
    private String shareImagePath;
    /**
     * Progress dialog shown while the map snapshot is taken and saved.
     */
    private MaterialDialog mMaterialDialog;

    private LinearLayout llyt_alt;
    private RelativeLayout rlyt_average_stride, rlyt_altvaria;
    private TextView tv_sports_type, tv_start_time, tv_end_time;
    /**
     * Google polyline built in addPolylinesWithColors when the Google map mode is active.
     */
    com.google.android.gms.maps.model.PolylineOptions googleOptions;
    //绘制的线条
    PolylineOptions options;

    /**
     * Lowest and highest altitude in whole metres, set by refreshUI only when there are at least
     * two readings; generateDataAlt labels the points equal to them.
     */
    private int lowAlt = 0, hightAlt = 0;

    /**
     * Each flag is set when the first matching extreme point is labelled, so later points with the
     * same value get no label or dot.
     */
    private boolean isMaxAlt = false, isMinAlt = false;
    private boolean isMaxHeart = false, isMinHeart = false;

    /**
     * True when loadMap found track points; the share popup is built with it.
     */
    private boolean hasMap = false;
    private Handler mHandler = new Handler();
    //-------google map---------------------------------
    private GoogleMap googlemap;
    private List<SportsPoint> sportPoints;
    private MarkerOptions markerOption;
    /**
     * Address of the last marker placed, shown as that marker's snippet.
     */
    private String addressStart;
    private boolean pointsHaveDifferentColor;
    private MapView mGoogleMapView;
    private com.amap.api.maps.MapView mapView;
    /**
     * Zoom level used whenever a camera is centred on a single point.
     */
    private float zoom = 17;
    /**
     * Camera centre; replaced by the last track point after a route is drawn and reused when
     * switching between the two map views.
     */
    private double latitude = 22.676212;
    private double longitude = 114.066817;
    private int mapModel = -1;//0-googleMap 1-AMap

    /**
     * Drives the map switch and the retry loop used while the Google map is not yet available.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by addPolylinesWithColors when googlemap is still null.
                // changeToGoogleMapView throws and is caught while it is null, and the loadMap
                // redraw then posts 101 again, so this repeats every 500 ms until onMapReady has
                // run.
                case 101:
                    changeToGoogleMapView();
                    loadMap();
                    break;
                // Posted by changeToGoogleMapView after the Google camera has moved: the AMap view
                // is hidden and destroyed, leaving only the Google map.
                case 0:
                    mapView.setVisibility(View.GONE);
                    if (null != mapView) {
                        mapView.onDestroy();
                    }
                    break;

            }
        }
    };

    /**
     * 用于显示轨迹纠偏过程中的纠偏点
     */
    private TraceListener mTraceListener = new TraceListener() {

        @Override
        public void onRequestFailed(int lineID, String errorInfo) {
        }

        @Override
        public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        }

        // Draws the corrected AMap route: a 20 px line in the sport colour, start and end markers,
        // a camera fitted to the whole route, then the switch to the AMap view.
        @Override
        public void onFinished(int lineID, List<LatLng> linepoints, int distance, int watingtime) {
            // Width and colours match addPolylinesWithColors; types without a case here (5, 6 or
            // any other) keep the library's default line colour.
            options = new PolylineOptions();
            options.width(20);
            switch (getIntent().getIntExtra("type", 1)) {
                case 1:
                    options.color(0xFF60C49D);//running
                    break;
                case 2:
                    options.color(0xFFF98763);//cycling
                    break;
                case 3:
                    options.color(0xFF9E867D);//climb
                    break;
                case 4:
                    options.color(0xFF5AD0E2);//walk
                    break;

            }
            // Each corrected point goes into both the line and the bounds, so the camera fit below
            // covers the whole route with 80 px padding.
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < linepoints.size(); i++) {
                options.add(linepoints.get(i));
                b.include(linepoints.get(i));
            }
            aMap.addPolyline(options);
            // The end marker uses the last point and the start marker the first.
            addMarkersToMap(linepoints.get(linepoints.size() - 1), R.mipmap.tracer_end, getString(R.string.title_end_address));
            addMarkersToMap(linepoints.get(0), R.mipmap.tracer_start, getString(R.string.title_start_address));
            LatLngBounds bounds = b.build();
            //使地图视角正好全览路径
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
            // The end point becomes the centre that changeToAmapView moves the camera to.
            latitude = linepoints.get(linepoints.size() - 1).latitude;
            longitude = linepoints.get(linepoints.size() - 1).longitude;
            changeToAmapView();
        }
    };
    /**
     * Display switches shared by generateData and generateDataAlt, so both lines look alike apart
     * from colour.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = true;
    private boolean hasLabels = true;
    private boolean isCubic = false;

    private boolean hasLabelForSelected = false;
    private boolean hasGradientToTransparent = true;

    /**
     * One line per chart; numberOfPoints is overwritten with the list size before each chart is
     * built, so its starting value of 7 is replaced.
     */
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    private int numberOfPoints = 7;

    /**
     * Value buffer shared by both charts: generateValues fills it with heart rates and
     * generateValuesAlt refills it with altitudes, each reallocating it to one row of list-size
     * length.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_details);
        mapView = (com.amap.api.maps.MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        mGoogleMapView = findViewById(R.id.map2);
        // The Google MapView also needs the lifecycle forwarded; getMapAsync delivers the map to
        // onMapReady later, so googlemap stays null for a while after onCreate.
        mGoogleMapView.onCreate(savedInstanceState);
        mGoogleMapView.getMapAsync(this);
        mGoogleMapView.setVisibility(View.VISIBLE);

        this.iv_share = (ImageView) findViewById(R.id.iv_share);
        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.sport_target));
        iv_share.setVisibility(View.VISIBLE);
        this.tv_sports_type = (TextView) findViewById(R.id.tv_sports_type);

        llyt_alt = (LinearLayout) findViewById(R.id.llyt_alt);//only cycling and climbing show llyt_alt
        // Selects the Google map mode; loadMap, addPolylinesWithColors and addMarkersToMap check
        // this value to pick which map they draw on.
        mapModel = 0;
        //--to judge cycling or climbing
        int sportsType = getIntent().getIntExtra("type", 1);
        // Types 1 and 5 show running details, 2 cycling, 3 climbing, 4 walking and 6 swimming;
        // only 2 and 3 show the altitude block. Any other value leaves the title and altitude
        // block as the layout set them.
        switch (sportsType) {
            case 1:
            case 5:
                tv_sports_type.setText(getString(R.string.run_details));
                llyt_alt.setVisibility(View.GONE);
                break;
            case 2:
                tv_sports_type.setText(getString(R.string.cycling_details));
                llyt_alt.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_sports_type.setText(getString(R.string.climb_details));
                llyt_alt.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_sports_type.setText(getString(R.string.walk_details));
                llyt_alt.setVisibility(View.GONE);
                break;
            case 6:
                tv_sports_type.setText(getString(R.string.swimming));
                llyt_alt.setVisibility(View.GONE);
                break;
        }
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        this.iv_back.setVisibility(View.VISIBLE);
        this.iv_back.setOnClickListener(this);
        this.iv_share.setOnClickListener(this);
        //-----walking and running show stride, other sports show altitude variation
        rlyt_average_stride = (RelativeLayout) findViewById(R.id.rlyt_average_stride);
        rlyt_altvaria = (RelativeLayout) findViewById(R.id.rlyt_altvaria);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.mapContainer = (MapContainer) findViewById(R.id.map_container);
        mapContainer.setScrollView(scrollView);

        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_calorie = (TextView) findViewById(R.id.tv_calorie);
        tv_average_pace = (TextView) findViewById(R.id.tv_average_pace);

        tv_average_stride = (TextView) findViewById(R.id.tv_average_stride);
        tv_altvaria = (TextView) findViewById(R.id.tv_altvaria);
        textView72 = (TextView) findViewById(R.id.textView72);

        tv_high = (TextView) findViewById(R.id.tv_high);
        tv_low = (TextView) findViewById(R.id.tv_low);
        tv_average = (TextView) findViewById(R.id.tv_average);
        //--altitude----
        tv_alt = (TextView) findViewById(R.id.tv_alt);
        tv_end_distance = (TextView) findViewById(R.id.tv_end_distance);
        chart = (LineChartView) findViewById(R.id.chart);
        // Point taps go to ValueTouchListener, whose callbacks do nothing.
        chart.setOnValueTouchListener(new ValueTouchListener());
        // Automatic viewport fitting is off because resetViewport and resetViewportAlt set fixed
        // ranges themselves; zoom is off so those ranges stay as set.
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);

        chart_alt = (LineChartView) findViewById(R.id.chart_alt);
        chart_alt.setOnValueTouchListener(new ValueTouchListener());
        chart_alt.setViewportCalculationEnabled(false);
        chart_alt.setZoomEnabled(false);

        // AMap is set up before the data is read, so aMap already exists when the first onResume
        // draws.
        initMap();
        //--data deal with------------
        mSportsDetailsData = (SportsDetailsData) getIntent().getSerializableExtra("data");
        //------for wechat steps details data xin lv needn't count heart info; the old should count heart		
        if (getIntent().getIntExtra("type", 1) == 5 && mSportsDetailsData.getHeartInfo() != null) {
            // A type 5 record with a ready summary supplies both the readings and the summary, and
            // the summary is kept as given.
            heartRates = mSportsDetailsData.getHeartInfo().getHeartArray();
            alts = mSportsDetailsData.getAltArray();
            formatHeartData();
        } else {
            // Otherwise the readings come from the record itself and the summary is computed below
            // from the filtered list.
            heartRates = mSportsDetailsData.getHeartArray();
            alts = mSportsDetailsData.getAltArray();
            // Zero readings are left out before the summary, so they count in neither the min nor
            // the average.
            formatHeartData();
            if (heartRates != null && heartRates.size() > 0) {
                // A sorted copy gives the extremes while heartRates keeps its time order for the
                // chart.
                List<SportsHeartRate> orignalList = new ArrayList<SportsHeartRate>();
                orignalList.addAll(heartRates);
                Collections.sort(orignalList, new HeartRateSortComparator());//to find the max and min heart rate
                int sum = 0;
                for (SportsHeartRate data : heartRates) {
                    sum += data.getHeart();
                }
                // Integer division truncates: readings 90, 120 and 85 sum to 295 and give an
                // average of 98.
                int avgHeart = sum / heartRates.size();
                R08SHeartInfo heartInfo = new R08SHeartInfo();
                heartInfo.setAvgHeart(avgHeart);
                // The last element of the sorted copy is taken as the maximum and the first as the
                // minimum; for 90, 120, 85 that is 120 and 85.
                heartInfo.setMaxHeart(orignalList.get(orignalList.size() - 1).getHeart());
                heartInfo.setMinHeart(orignalList.get(0).getHeart());
                // The computed summary is written into the record, so resetViewport and
                // generateData read it the same way as a provided one.
                mSportsDetailsData.setHeartInfo(heartInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; share builds and shows the choose-photo popup, whose listener
        // handles the gallery, screenshot and camera choices.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                choosePhotoSharePopupWindow = new ChoosePhotoSharePopupWindow(SportsDetailsActivity.this, hasMap, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.llyt_choose://选择选择图片
                                //--Intent.ACTION_PICK：挑选指定数据返回.
                                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, null);
                                // Any image from external storage may be picked; request code 2000
                                // routes the result to the gallery branch of onActivityResult.
                                choosePictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(choosePictureIntent, 2000);
                                choosePhotoSharePopupWindow.dismiss();
                                break;
                            case R.id.llyt_screenshot://选择截屏
                                // The progress dialog cannot be closed by touching outside it and
                                // is dismissed only once the snapshot has been saved.
                                mMaterialDialog = new MaterialDialog(SportsDetailsActivity.this);
                                //new一个View对象
                                View view = LayoutInflater.from(SportsDetailsActivity.this).inflate(R.layout.progressbar_item, null);
                                mMaterialDialog.setCanceledOnTouchOutside(false);
                                mMaterialDialog.setView(view).show();

                                try {
                                    // The snapshot is taken from the Google map; an exception from
                                    // starting it is printed and the popup is still dismissed
                                    // below.
                                    googlemap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                        @Override
                                        public void onSnapshotReady(Bitmap bitmap) {
                                            LogUtil.i("wl", "----onSnapshotReady------");
                                            // A null bitmap ends the callback without saving or
                                            // opening the share screen.
                                            if (null == bitmap)
                                                return;
                                            shareImagePath = FastBlurUtility.saveShareBitmap(SportsDetailsActivity.this, bitmap);
                                            LogUtil.i("wl", "-----谷歌地图截屏-----");
                                            if (mMaterialDialog != null)
                                                mMaterialDialog.dismiss();
                                            // The share screen gets the saved image path, the
                                            // distance, calorie and time texts exactly as shown,
                                            // and the sport type.
                                            final Intent intent = new Intent(SportsDetailsActivity.this, ScreenshotShareActivity.class);
                                            intent.putExtra("image", shareImagePath);
                                            intent.putExtra("distance", tv_distance.getText().toString());
                                            intent.putExtra("calorie", tv_calorie.getText().toString());
                                            intent.putExtra("time", tv_time.getText().toString());
                                            intent.putExtra("sportsType", getIntent().getIntExtra("type", 1));
                                            startActivity(intent);

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                choosePhotoSharePopupWindow.dismiss();
                                break;
                            case R.id.llyt_photograph://选择拍照

                                // Without a camera only a toast is shown and the popup stays open.
                                if (CommonUtils.isExistCamera(SportsDetailsActivity.this)) {
                                    Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 24之前使用原来获取方法，或则使用新的
                                    Uri takePhotoUri = null;
                                    // Before API 24 a file URI is passed; from 24 on a
                                    // FileProvider content URI is used, since handing a file URI
                                    // to another app there throws FileUriExposedException.
                                    if (Build.VERSION.SDK_INT < 24) {
                                        takePhotoUri = Uri.fromFile(FileUtil.getHeadPhotoFileRaw());
                                    } else {
                                        takePhotoUri = FileProvider.getUriForFile(SportsDetailsActivity.this,
                                                "com.king.world.health.fileprovider", FileUtil.getHeadPhotoFileRaw());
                                    }
                                    // The camera writes the full-size photo into this raw file,
                                    // which the 2001 branch of onActivityResult reads back.
                                    takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            takePhotoUri);
                                    takePictureFromCameraIntent.putExtra("orientation", 0);
                                    startActivityForResult(takePictureFromCameraIntent, 2001);

                                    choosePhotoSharePopupWindow.dismiss();
                                } else {
                                    Toast.makeText(SportsDetailsActivity.this, "no camera", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                    }
                });
                // The popup is anchored to the scroll view's window at its top-left corner.
                choosePhotoSharePopupWindow.showAtLocation((View) findViewById(R.id.scrollView),
                        Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
        }
    }

    //----------------map-----------------------------

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Only the first call fetches the map and applies settings; later calls do nothing.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Any exception while configuring is swallowed, leaving the map with whatever settings
        // were applied before it.
        try {
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);//放大缩小控件
            aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
            setupLocationStyle();
            // Trace client bound to this activity; mTraceListener receives corrected routes on
            // this map.
            mLBSTraceClient = new LBSTraceClient(this);
        } catch (Exception e) {
        }
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 只显示定位蓝点
        myLocationStyle.myLocationType(0);
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.gps_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // Both map views get the resume call, then refreshUI redraws everything, so the route and
        // charts are rebuilt on every resume, including the return from a share or crop screen.
        super.onResume();
        if (null != mapView)
            mapView.onResume();
        if (null != mGoogleMapView) {
            try {
                // Errors from the Google view are ignored; changeToAmapView may already have
                // destroyed it.
                mGoogleMapView.onResume();
            } catch (Exception e) {

            }
        }
        refreshUI();
    }


    /**
     * Clears the active map, then draws the track if there is one and records the outcome in
     * hasMap.
     */
    private void loadMap() {
        if (mapModel == 1) {//高德地图

            //清除上一次的轨迹，避免重叠绘画,防止有start和end的标记在地图上移动，所以加了这个。
            if (aMap != null) {
                aMap.clear();
            }

        } else {
            // The Google map is cleared for the same reason, since each resume draws the route
            // again.
            if (googlemap != null) {
                googlemap.clear();
            }
        }

        // A missing or empty track hides the whole map container and tells the share popup there
        // is no map to capture.
        if (mSportsDetailsData.getTrackArray() != null && mSportsDetailsData.getTrackArray().size() > 0) {
            addPolylinesWithColors(mSportsDetailsData);
            mapContainer.setVisibility(View.VISIBLE);
            hasMap = true;
        } else {
            mapContainer.setVisibility(View.GONE);
            hasMap = false;
        }

    }

    /**
     * Removes readings of 0 in place through the iterator, which avoids
     * ConcurrentModificationException; for example 0, 95, 0, 102 becomes 95, 102. A null or empty
     * list is left alone.
     */
    private void formatHeartData() {
        if (heartRates != null && heartRates.size() > 0) {
            Iterator<SportsHeartRate> it = heartRates.iterator();
            while (it.hasNext()) {
                SportsHeartRate x = it.next();
                if (x.getHeart() == 0) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Fills the summary texts, picks the stride or altitude block, then builds both charts.
     */
    public void refreshUI() {
        loadMap();
        // rTime is in seconds, so it is multiplied by 1000 to milliseconds before the start is
        // formatted as the title.
        tv_title.setText(DateTool.DateToStr(new Date(mSportsDetailsData.getrTime() * 1000L), "yyyy/MM/dd, HH:mm"));
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df1 = new DecimalFormat("0.0");
        int temp;
        // Minutes round up only when more than 30 seconds remain: 1830 s shows 30 min, 1831 s
        // shows 31 min.
        if (mSportsDetailsData.getDuration() % 60 > 30) {
            temp = 1;
        } else {
            temp = 0;
        }
        // Dividing by 100000 treats distance as centimetres: 523400 shows as 5.23 km.
        tv_distance.setText(df.format(mSportsDetailsData.getDistance() / 100000.0F) + " km");
        tv_time.setText(String.valueOf(mSportsDetailsData.getDuration() / 60 + temp) + " min");
        // Calories are divided by 1000: 245600 shows as 245.6 kcal.
        tv_calorie.setText(df1.format(mSportsDetailsData.getCal() / 1000.0F) + " kcal");
        // Multiplying by 3.6 turns metres per second into km/h: 2.5 shows as 9.00 km/h.
        tv_average_pace.setText(df.format((float) mSportsDetailsData.getAvgSpeed() * 3.6) + " km/h");
        // Walking, running and type 5 show a step figure; every other type shows altitude change.
        if (getIntent().getIntExtra("type", 1) == 4 || getIntent().getIntExtra("type", 1) == 1 || getIntent().getIntExtra("type", 1) == 5) {
            // Watch types "8" and "10" show avgStep per minute under the cadence label; the rest
            // show a stride in centimetres.
            if (SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
                textView72.setText(getString(R.string.avgcadence));
                tv_average_stride.setText(mSportsDetailsData.getAvgStep() + "/min");
            } else {
                textView72.setText(getString(R.string.average_stride));
                int avgStride = 0;
                if (getIntent().getIntExtra("type", 1) == 5) {
                    if (mSportsDetailsData.getStep() != 0) {
                        // A stored height that is not a whole number makes parseInt throw
                        // NumberFormatException.
                        int height = Integer.parseInt(SharedPreferencesUtils.getHeight());
                        // Averages the measured step length, distance over steps, with 0.45 times
                        // the height; the cast applies to the sum before the integer halving.
                        // Distance 80000 over 1000 steps is 80, height 170 adds 76.5, 156.5
                        // truncates to 156, and 156 / 2 gives 78 cm.
                        avgStride = (int) ((mSportsDetailsData.getDistance() / mSportsDetailsData.getStep()) + height * 0.45) / 2;
                        tv_average_stride.setText(avgStride + " cm");
                    } else {
                        // With no steps recorded the stored avgStep is shown instead, which also
                        // avoids dividing by zero.
                        tv_average_stride.setText(mSportsDetailsData.getAvgStep() + " cm");
                    }
                } else {
                    tv_average_stride.setText(mSportsDetailsData.getAvgStep() + " cm");
                }

            }
            rlyt_average_stride.setVisibility(View.VISIBLE);
            rlyt_altvaria.setVisibility(View.GONE);
        } else {
            // With no altitudes the change stays 0 and the text keeps its previous value.
            int altvaria = 0;
            List<SportsAlt> altArray = mSportsDetailsData.getAltArray();
            if (altArray != null && altArray.size() > 0) {
                // A copy is sorted ascending by altitude so the first and last elements are the low
                // and high points, and alts keeps its time order for the chart.
                altArray = new ArrayList<SportsAlt>(altArray);
                Collections.sort(altArray);
                if (altArray != null && altArray.size() > 0) {
                    // With two or more readings the change is highest minus lowest: 120 and 145
                    // give 25 m.
                    if (altArray.size() > 1) {
                        lowAlt = (int) altArray.get(0).getAlt();
                        hightAlt = (int) altArray.get(altArray.size() - 1).getAlt();
                        altvaria = (int) (altArray.get(altArray.size() - 1).getAlt() - altArray.get(0).getAlt());
                    } else {
                        // A single reading is shown as the change itself, and lowAlt and hightAlt
                        // keep their earlier values.
                        altvaria = (int) altArray.get(0).getAlt();
                    }
                }
                tv_altvaria.setText(altvaria + " m");
            }
            rlyt_average_stride.setVisibility(View.GONE);
            rlyt_altvaria.setVisibility(View.VISIBLE);
        }

        // Order matters: generateValues must come right before generateData, and generateValuesAlt
        // right before generateDataAlt, because both pairs share randomNumbersTab and
        // numberOfPoints.
        generateValues();
        generateData();
        resetViewport();
        generateValuesAlt();
        generateDataAlt();
        resetViewportAlt();
    }


    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        // Pause is forwarded to both map views; a failure in the Google view is ignored.
        super.onPause();
        if (null != mapView)
            mapView.onPause();
        if (null != mGoogleMapView) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both map views save their state into the same bundle.
        super.onSaveInstanceState(outState);
        if (null != mapView)
            mapView.onSaveInstanceState(outState);
        if (null != mGoogleMapView) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // Both map views are destroyed with the activity; the Google one may already have been
        // destroyed by changeToAmapView, so its errors are only printed.
        super.onDestroy();
        LogUtil.i("wl", "------onDestroy--map---");
        if (null != mapView)
            mapView.onDestroy();
        if (null != mGoogleMapView) {
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    //markers ------
    private void addMarkersToMap(LatLng latLng, int xx, String str) {
        // Reverse-geocodes the point on the calling thread; the result becomes the marker's
        // snippet and is kept in addressStart.
        addressStart = getAddress(latLng.latitude, latLng.longitude);
        LogUtil.i("wl", "-----addressStart---------" + addressStart);
        // Mode 0 adds a Google marker and any other value an AMap marker; the 0.5 anchors centre
        // the icon on the point.
        if (mapModel == 0) {
            googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(xx)).anchor(0.5f, 0.5f)
                    .title(str).snippet(addressStart)
                    .position(new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude)));
        } else {
            markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(xx))
                    .title(str).anchor(0.5f, 0.5f)
                    .snippet(addressStart).position(latLng).draggable(true);
            aMap.addMarker(markerOption);
        }
    }


    /**
     * @param lat
     * @param lon
     * @return 根据经纬度获得地址
     */
    public String getAddress(double lat, double lon) {
        // Stays empty when the geocoder finds nothing or throws IOException, so the caller always
        // gets a non-null string.
        String add = "";
        Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
        try {
            // Only one result is requested, and only its first address line is used.
            List<Address> addresses = geoCoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                add = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return add;

    }


    /**
     * Turns the record's track into TraceLocations, then draws them on the map chosen by mapModel
     * with start and end markers and a camera move.
     */
    private void addPolylinesWithColors(SportsDetailsData object) {
        this.sportPoints = object.getTrackArray();
        List<TraceLocation> trackLocationList = new ArrayList<>();
        if (sportPoints != null && sportPoints.size() > 0) {
            for (int i = 0; i < sportPoints.size(); i++) {
                SportsPoint sportsPoint = sportPoints.get(i);
                LatLng oldData = new LatLng(sportsPoint.getLat(), sportsPoint.getLng());
                // A converter is prepared for every point, but its result is used only when
                // mapModel is not 0.
                CoordinateConverter converter = new CoordinateConverter(this);
// CoordType.GPS 待转换坐标类型
                converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点 LatLng类型
                converter.coord(oldData);
                if (mapModel == 0) {//----谷歌地图使用原始坐标
                    TraceLocation location = new TraceLocation();
                    location.setLatitude(oldData.latitude);
                    location.setLongitude(oldData.longitude);
                    trackLocationList.add(location);
                } else {
// 执行转换操作
                    LatLng desLatLng = converter.convert();
                    TraceLocation location = new TraceLocation();
                    location.setLatitude(desLatLng.latitude);
                    location.setLongitude(desLatLng.longitude);
                    trackLocationList.add(location);
                }


            }


            // Google branch: a 20 px geodesic line in the sport colour; types 5, 6 and others have
            // no case and keep the default colour.
            if (mapModel == 0) {
                googleOptions = new com.google.android.gms.maps.model.PolylineOptions();
                googleOptions.geodesic(true);//最短路径，弧形
                googleOptions.width(20);
                switch (getIntent().getIntExtra("type", 1)) {
                    case 1:
                        googleOptions.color(0xFF60C49D);//running
                        break;
                    case 2:
                        googleOptions.color(0xFFF98763);//cycling
                        break;
                    case 3:
                        googleOptions.color(0xFF9E867D);//climb
                        break;
                    case 4:
                        googleOptions.color(0xFF5AD0E2);//walk
                        break;
                }
                for (int i = 0; i < trackLocationList.size(); i++) {
                    googleOptions.add(new com.google.android.gms.maps.model.LatLng(trackLocationList.get(i).getLatitude(), trackLocationList.get(i).getLongitude()));
                }
                // If onMapReady has not run yet, drawing stops here and a redraw is posted 500 ms
                // later; the line built above is discarded and rebuilt then.
                if (googlemap == null) {
                    handler.sendEmptyMessageDelayed(101, 500);
                    return;
                }
                googlemap.addPolyline(googleOptions);
                com.google.android.gms.maps.model.LatLng latLng1 = new com.google.android.gms.maps.model.LatLng(trackLocationList.get(0).getLatitude(), trackLocationList.get(0).getLongitude());
                com.google.android.gms.maps.model.LatLng latLng2 = new com.google.android.gms.maps.model.LatLng(trackLocationList.get(trackLocationList.size() - 1).getLatitude(), trackLocationList.get(trackLocationList.size() - 1).getLongitude());
                LatLng latLng3 = new LatLng(trackLocationList.get(0).getLatitude(), trackLocationList.get(0).getLongitude());
                LatLng latLng4 = new LatLng(trackLocationList.get(trackLocationList.size() - 1).getLatitude(), trackLocationList.get(trackLocationList.size() - 1).getLongitude());

                addMarkersToMap(latLng4, R.mipmap.tracer_end, getString(R.string.title_end_address));
                addMarkersToMap(latLng3, R.mipmap.tracer_start, getString(R.string.title_start_address));
                // The camera is centred on the last point at zoom 17 rather than fitted to the
                // whole route.
                googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng2, zoom));
                // The end point is kept as the centre for later view switches.
                latitude = latLng2.latitude;
                longitude = latLng2.longitude;
            } else {
                // AMap branch: same width and colours, every point also goes into a bounds box
                // that the camera fits with 80 px padding, then the view switches to AMap.
                options = new PolylineOptions();
                options.width(20);
                switch (getIntent().getIntExtra("type", 1)) {
                    case 1:
                        options.color(0xFF60C49D);//running
                        break;
                    case 2:
                        options.color(0xFFF98763);//cycling
                        break;
                    case 3:
                        options.color(0xFF9E867D);//climb
                        break;
                    case 4:
                        options.color(0xFF5AD0E2);//walk
                        break;
                }

                LatLngBounds.Builder b = LatLngBounds.builder();
                for (int i = 0; i < trackLocationList.size(); i++) {
                    LatLng l = new LatLng(trackLocationList.get(i).getLatitude(), trackLocationList.get(i).getLongitude());
                    options.add(l);
                    b.include(l);
                }
                aMap.addPolyline(options);
                LatLng latLng1 = new LatLng(trackLocationList.get(0).getLatitude(), trackLocationList.get(0).getLongitude());
                LatLng latLng2 = new LatLng(trackLocationList.get(trackLocationList.size() - 1).getLatitude(), trackLocationList.get(trackLocationList.size() - 1).getLongitude());
                addMarkersToMap(latLng2, R.mipmap.tracer_end, getString(R.string.title_end_address));
                addMarkersToMap(latLng1, R.mipmap.tracer_start, getString(R.string.title_start_address));
                //使地图视角正好全览路径
                LatLngBounds bounds = b.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
                latitude = latLng2.latitude;
                longitude = latLng2.longitude;
                changeToAmapView();
            }
        }
    }

    /**
     * Shows the AMap view centred on the saved point, then retires the Google view.
     */
    private void changeToAmapView() {
        // -----------------------map------------------------
        mapView.setVisibility(View.VISIBLE);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        // The Google view fades out over 500 ms and is then hidden and destroyed, so afterwards
        // only the AMap view is live.
        mGoogleMapView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    mGoogleMapView.setVisibility(View.GONE);
                    if (null != mGoogleMapView) {
                        mGoogleMapView.onDestroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Shows the Google view centred on the saved point and schedules removal of the AMap view.
     */
    private void changeToGoogleMapView() {
        try {
            mGoogleMapView.setVisibility(View.VISIBLE);
            // Asking for the map again lets onMapReady fill googlemap if it has not done so yet.
            mGoogleMapView.getMapAsync(this);
            // Throws while googlemap is null; the catch then skips posting message 0, and the
            // redraw in loadMap schedules the next retry.
            googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
            // Half a second later message 0 hides and destroys the AMap view.
            handler.sendEmptyMessageDelayed(0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // From here on addPolylinesWithColors, addMarkersToMap and the snapshot can use the Google
        // map.
        this.googlemap = map;
    }


    //------heart--------------------------------------------

    private void resetViewport() {
        // Nothing changes when no readings are left after zero filtering.
        if (heartRates != null && heartRates.size() > 0) {
            final Viewport v = new Viewport(chart.getMaximumViewport());
            // The y range is fixed at 40 to 200 bpm, and the x axis spans at least 20 slots, so 12
            // readings fill the left 12/20 of the chart while 50 readings span it exactly.
            v.bottom = 40;
            v.top = 200;
            v.left = 0;
            int pointLength = heartRates.size() < 20 ? 20 : heartRates.size();
            v.right = pointLength;
            chart.setMaximumViewport(v);
            chart.setCurrentViewport(v);
            // Start and end clock times appear under the chart only with two or more readings; the
            // end is the start plus the duration, both converted to milliseconds.
            if (heartRates != null && heartRates.size() >= 2) {
                tv_start_time.setText(DateTool.DateToStr(new Date(mSportsDetailsData.getrTime() * 1000L), "HH:mm"));
                tv_end_time.setText(DateTool.DateToStr(new Date((mSportsDetailsData.getrTime() * 1000L) + (mSportsDetailsData.getDuration() * 1000)), "HH:mm"));
                tv_start_time.setVisibility(View.VISIBLE);
                tv_end_time.setVisibility(View.VISIBLE);
            } else {
                tv_start_time.setVisibility(View.GONE);
                tv_end_time.setVisibility(View.GONE);
            }

            // The spans shrink the "bpm" unit; without a summary the texts keep their layout
            // values before being formatted.
            if (mSportsDetailsData.getHeartInfo() != null) {
                tv_high.setText(mSportsDetailsData.getHeartInfo().getMaxHeart() + "bpm");
                tv_low.setText(mSportsDetailsData.getHeartInfo().getMinHeart() + "bpm");
                tv_average.setText(mSportsDetailsData.getHeartInfo().getAvgHeart() + "bpm");
                showFormatHeartRate(tv_high);
                showFormatHeartRate(tv_low);
                showFormatHeartRate(tv_average);
            } else {
                showFormatHeartRate(tv_high);
                showFormatHeartRate(tv_low);
                showFormatHeartRate(tv_average);
            }
        }

    }

    /**
     * Sets the altitude chart's ranges and texts; it runs after refreshUI has filled tv_altvaria
     * and tv_distance, whose texts it copies.
     */
    private void resetViewportAlt() {
        // Needs at least two altitudes. The lowest and highest are used as the y range.
        if (alts != null && alts.size() > 1) {
            final Viewport v = new Viewport(chart_alt.getMaximumViewport());
            v.bottom = Collections.min(alts).getAlt();
            v.top = Collections.max(alts).getAlt();
            v.left = 0;
            // One x slot per reading, with no minimum width, unlike the heart chart.
            v.right = alts.size();
            chart_alt.setMaximumViewport(v);
            chart_alt.setCurrentViewport(v);

            // Copies the altitude change and distance already shown in the summary.
            tv_alt.setText(tv_altvaria.getText().toString());
            tv_end_distance.setText(tv_distance.getText().toString());
            showFormatAlt(tv_alt);
        }

    }

    /**
     * Shrinks the three characters from the first "b" to 70%, so the text is expected to end in
     * "bpm", as in "98bpm".
     */
    private void showFormatHeartRate(TextView textView) {
        String text = textView.getText().toString();
        SpannableString ss = new SpannableString(text);
        RelativeSizeSpan widthSize = new RelativeSizeSpan(0.7f);
        ss.setSpan(widthSize, text.indexOf("b"), text.indexOf("b") + 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    /**
     * Shrinks the first "m" to 70%; in "25 m" that is the unit.
     */
    private void showFormatAlt(TextView textView) {
        String text = textView.getText().toString();
        SpannableString ss = new SpannableString(text);
        RelativeSizeSpan widthSize = new RelativeSizeSpan(0.7f);
        ss.setSpan(widthSize, text.indexOf("m"), text.indexOf("m") + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    /**
     * Copies heart rates in time order into the shared buffer and sets numberOfPoints to their
     * count; an empty list leaves both as they were.
     */
    private void generateValues() {
        if (heartRates != null && heartRates.size() > 0) {
            numberOfPoints = heartRates.size();
            randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    if (j < heartRates.size()) {
                        randomNumbersTab[i][j] = heartRates.get(j).getHeart();
                    } else {
                        randomNumbersTab[i][j] = 0;
                    }

                }
            }
        }


    }

    /**
     * Copies altitudes in time order into the shared buffer, replacing the heart values, and sets
     * numberOfPoints to their count.
     */
    private void generateValuesAlt() {
        if (alts != null && alts.size() > 0) {
            numberOfPoints = alts.size();
            randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    if (j < alts.size()) {
                        randomNumbersTab[i][j] = alts.get(j).getAlt();
                    } else {
                        randomNumbersTab[i][j] = 0;
                    }

                }
            }
        }


    }

    /**
     * Builds the heart rate line chart data; only the first maximum and minimum
     * points get a label.
     */
    private void generateData() {
        if (heartRates != null && heartRates.size() > 0) {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < numberOfPoints; ++j) {
                    PointValue value = new PointValue(j, randomNumbersTab[i][j]);
                    if (mSportsDetailsData.getHeartInfo() != null) {
                        // Values are compared exactly with the summary's max and min. With 90,
                        // 120, 85, 120, max 120 and min 85, index 1 gets the max label, index 2
                        // the min label and index 3 none. When max equals min, only the max branch
                        // fires.
                        if (randomNumbersTab[i][j] == mSportsDetailsData.getHeartInfo().getMaxHeart() && !isMaxHeart) {
                            value.setHasLabel(true);
                            value.setHasPoint(true);
                            isMaxHeart = true;
                        } else if (randomNumbersTab[i][j] == mSportsDetailsData.getHeartInfo().getMinHeart() && !isMinHeart) {
                            value.setHasLabel(true);
                            value.setHasPoint(true);
                            isMinHeart = true;
                        } else {
                            value.setHasLabel(false);
                            value.setHasPoint(false);
                        }
                    } else {
                        value.setHasLabel(false);
                        value.setHasPoint(false);
                    }

                    values.add(value);
                }

                // Style comes from the shared switches: a filled line with a gradient to
                // transparent, one label per marked point.
                Line line = new Line(values);
                line.setColor(ChartUtils.COLORS[4]);
                line.setStrokeWidth(1);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setHasGradientToTransparent(hasGradientToTransparent);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }

            data = new LineChartData(lines);

            if (hasAxes) {
                List<AxisValue> axisValues = new ArrayList<AxisValue>();
                List<AxisValue> axisValues_ = new ArrayList<AxisValue>();
                for (int axisNum = 0; axisNum < 5; axisNum++) {
                    axisValues_.add(new AxisValue(axisNum).setLabel(String.valueOf(40 * (axisNum + 1))));
                }

                Axis axisX = new Axis(axisValues);//----生成x轴
                // Only the y axis is shown, with grid lines and labels up to three characters,
                // enough for values like 200.
                Axis axisY = new Axis().setHasLines(true);//---生成y轴
                axisY.setTextColor(Color.parseColor("#BDBDBD"));
                axisY.setLineColor(Color.parseColor("#EBEBEB"));
                axisX.setMaxLabelChars(5);
                axisY.setMaxLabelChars(3);
                if (hasAxesNames) {
                    axisX.setName("Axis X");
                    axisY.setName("Axis Y");
                }
                data.setAxisXBottom(null);//--取消x轴的显示
                data.setAxisYLeft(axisY);
            } else {
                data.setAxisXBottom(null);
                data.setAxisYLeft(null);
            }

            // A base value of negative infinity makes the fill reach the bottom edge of the
            // viewport.
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        }

    }

    /**
     * Builds the altitude line from the shared buffer like generateData, labelling the first
     * points equal to hightAlt and lowAlt; generateValuesAlt must have just run.
     */
    private void generateDataAlt() {
        if (alts != null && alts.size() > 0) {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < numberOfPoints; ++j) {
                    PointValue value = new PointValue(j, randomNumbersTab[i][j]);
                    // Labels are considered only with two or more readings, the case in which
                    // refreshUI set lowAlt and hightAlt.
                    if (mSportsDetailsData.getAltArray() != null && mSportsDetailsData.getAltArray().size() > 1) {
                        if (randomNumbersTab[i][j] == hightAlt && !isMaxAlt) {
                            value.setHasLabel(true);
                            value.setHasPoint(true);
                            isMaxAlt = true;
                        } else if (randomNumbersTab[i][j] == lowAlt && !isMinAlt) {
                            value.setHasLabel(true);
                            value.setHasPoint(true);
                            isMinAlt = true;
                        } else {
                            value.setHasLabel(false);
                            value.setHasPoint(false);
                        }
                    } else {
                        value.setHasLabel(false);
                        value.setHasPoint(false);
                    }

                    values.add(value);
                }

                Line line = new Line(values);
                // COLORS[0] sets this line apart from the heart line's COLORS[4].
                line.setColor(ChartUtils.COLORS[0]);
                line.setStrokeWidth(1);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setHasGradientToTransparent(hasGradientToTransparent);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }

            data_alt = new LineChartData(lines);

            if (hasAxes) {
                List<AxisValue> axisValues = new ArrayList<AxisValue>();
                List<AxisValue> axisValues_ = new ArrayList<AxisValue>();
                for (int axisNum = 0; axisNum < alts.size(); axisNum++) {
                    axisValues_.add(new AxisValue(axisNum).setLabel(String.valueOf(alts.get(axisNum).getAlt())));//----x轴label
                }

                Axis axisX = new Axis(axisValues);
                Axis axisY = new Axis().setHasLines(true);
                axisY.setTextColor(Color.parseColor("#BDBDBD"));
                axisY.setLineColor(Color.parseColor("#EBEBEB"));
                axisX.setMaxLabelChars(5);
                axisY.setMaxLabelChars(3);
                if (hasAxesNames) {
                    axisX.setName("Axis X");
                    axisY.setName("Axis Y");
                }
                data_alt.setAxisXBottom(null);
                data_alt.setAxisYLeft(axisY);
            } else {
                data_alt.setAxisXBottom(null);
                data_alt.setAxisYLeft(null);
            }

            data_alt.setBaseValue(Float.NEGATIVE_INFINITY);
            chart_alt.setLineChartData(data_alt);
        }

    }


    /**
     * Left empty; the layout is set in onCreate.
     */
    @Override
    protected void setContentView() {

    }

    /**
     * Left empty; views are looked up in onCreate.
     */
    @Override
    protected void findViews() {

    }

    /**
     * Continues the share flow: a gallery pick or camera shot goes to cropping, and a finished
     * crop opens ShareActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000://相册返回
                if (resultCode == RESULT_OK) {
                    // A gallery result without a URI only shows a toast.
                    if (data.getData() == null) {
                        Toast.makeText(getApplicationContext(), "图片无效，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        //调用剪切功能进行剪切，然后将剪切好的图片放入缓存
                        CommonUtils.cutPhoto(SportsDetailsActivity.this, data.getData(), true, this);
                    }
                }
                break;
            case 2001://拍照返回
                if (resultCode == RESULT_OK) {
                    // inSampleSize 2 decodes the raw camera file at half width and height, a
                    // quarter of the pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg", options);
                    // The photo is turned by the rotation read from the file, so it is upright
                    // before it is cached.
                    int degree = FileUtil.readPictureDegree(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg");
                    bitmap = FileUtil.rotaingImageView(degree, bitmap);
                    FileUtil.saveCutBitmapForCache(SportsDetailsActivity.this, bitmap);
                    //调用剪切功能进行剪切，然后将剪切好的图片放入缓存
                    // 24之前使用原来获取方法，或则使用新的
                    Uri takePhotoUri = null;
                    // Cropping then starts from a file URI before API 24 and from a content URI
                    // from 24 on.
                    if (Build.VERSION.SDK_INT < 24) {
                        takePhotoUri = Uri.fromFile(FileUtil.getHeadPhotoFileRaw());
                    } else {
                        takePhotoUri = CommonUtils.getImageContentUri(this,
                                FileUtil.getHeadPhotoFileRaw());
                    }
                    CommonUtils.cutPhoto(SportsDetailsActivity.this, takePhotoUri, true, this);
                }
                break;
            // Only a finished crop opens the share screen with the cropped temp file.
            case 2002://裁剪返回
                if (resultCode == RESULT_OK && data != null) {
                    String path = FileUtil.getHeadPhotoDir() + "user_photo_temp.jpg";
                    Intent intent = new Intent(SportsDetailsActivity.this, ShareActivity.class);
                    intent.putExtra("image", path);
                    intent.putExtra("distance", tv_distance.getText().toString());
                    intent.putExtra("calorie", tv_calorie.getText().toString());
                    intent.putExtra("time", tv_time.getText().toString());
                    intent.putExtra("sportsType", getIntent().getIntExtra("type", 1));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The chart point onClick event listener.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        /**
         * Point selection is ignored; the listener only fills the chart's touch hook.
         */
        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {

        }
    }

}
