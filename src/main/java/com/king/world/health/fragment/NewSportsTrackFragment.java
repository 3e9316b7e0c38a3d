/*
 * Shows a day's watch sports tracks on either a Google map or an AMap, chosen by the type field (0
 * draws on Google, anything else on AMap), plus a list of that day's sessions. refreshUI starts
 * doLocationTask on a pool thread; it asks LocationController for the watch data of mDate, draws
 * each session with addPolylinesWithColors, and posts what codes 102 or 103 to trackHandler, which
 * copies the result into datas and fills the list or shows the empty view. A one-shot AMap
 * location fix and a first-position broadcast both set latitude, longitude and the map to show. A
 * separate pool task uploads stored locations from LocationDao every five minutes until onDestroy
 * clears timeRunnable.
 */
package com.king.world.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garsavan.library.interfaces.ThreadPoolFactory;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.SportTrackBigActivity;
import com.king.world.health.activity.TrackCalendarActivity;
import com.king.world.health.activity.TrackDetailsActivity;
import com.king.world.health.adapter.TrackListAdapter;
import com.king.world.health.bean.GpsPoint;
import com.king.world.health.bean.LocationJsonData;
import com.king.world.health.bean.SportPoint;
import com.king.world.health.bean.SportTrackJsonData;
import com.king.world.health.bean.SportTracksJsonData;
import com.king.world.health.bean.TrackJsonData;
import com.king.world.health.controller.LocationController;
import com.king.world.health.database.LocationDao;
import com.king.world.health.service.LocationService;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.GPSUtil;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts two map views in one layout, an AMap MapView (map) and a Google MapView (map2), and
 * forwards every lifecycle call to both; marker clicks come back through onMarkerClick and the
 * Google map arrives through onMapReady.
 */
public class NewSportsTrackFragment extends BaseFragment implements AMap.OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Border of the AMap accuracy circle around the location dot, alpha 180 out of 255, so mostly
     * opaque.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Fill of the accuracy circle; alpha 10 out of 255 leaves it almost transparent.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Taken from mapView once in init(); stays null until then, and the type 1 drawing paths read
     * it without checks.
     */
    private AMap aMap;//高德地图
    private com.amap.api.maps.MapView mapView;
    /**
     * Null until onMapReady runs after getMapAsync, so any type 0 path that runs before the map is
     * ready either fails or takes the googlemap == null branch.
     */
    private GoogleMap googlemap;//谷歌地图
    private MapView mGoogleMapView;
    private AMapLocationClient mlocationClient;//声明AMapLocationClient类对象
    private AMapLocationClientOption mLocationOption;//声明定位参数
    private Marker mMarker;
    private LocationDao dao;
    private Date mDate;
    private TrackJsonData trackJsonData;
    private List<TrackJsonData> trackJsonDataList;
    private List<SportTrackJsonData> datas;
    private SportTracksJsonData data;
    private List<SportTrackJsonData> watchDatas;
    private TrackListAdapter mAdapter;
    private ImageView iv_big;
    private LinearLayout llyt_no_data;
    private Button btn_date;
    private ListView mListView;
    /**
     * Plain factory; no arguments are passed through a Bundle.
     */
    public static NewSportsTrackFragment newInstance() {
        NewSportsTrackFragment fragment = new NewSportsTrackFragment();
        return fragment;
    }

    /**
     * Inflates the layout and creates both map views here because MapView.onCreate must see
     * savedInstanceState before findViews and init() call mapView.getMap().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("wl", "------onCreateView--map---");
        view = inflater.inflate(R.layout.fragment_sport_track, container, false);
        mapView = (com.amap.api.maps.MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mGoogleMapView = (MapView) view.findViewById(R.id.map2);
        mGoogleMapView.onCreate(savedInstanceState);
        // onMapReady fills googlemap later; until then only the AMap can be drawn on.
        mGoogleMapView.getMapAsync(this);
        return view;
    }

    /**
     * Wires the date button, the enlarge icon and the list, then sets up the AMap and the
     * broadcast receiver through init().
     */
    @Override
    protected void findViews(View view) {
        // Starts on the Google map; the first-position broadcast or the location callback can
        // switch it to AMap later.
        type = 0;
        dao = new LocationDao(getContext());
        // Hides the host activity's shared title bar while this fragment is built.
        getActivity().findViewById(R.id.include_title_bar).setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.listView);
        btn_date = (Button) view.findViewById(R.id.btn_date);
        iv_big = (ImageView) view.findViewById(R.id.iv_big);
        llyt_no_data = (LinearLayout) view.findViewById(R.id.llyt_no_data);
        // Opens the calendar with the current day; the chosen day comes back in onActivityResult
        // under request code 101.
        btn_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrackCalendarActivity.class);
                intent.putExtra("date", mDate);
                startActivityForResult(intent, 101);
            }
        });
        // Passes the whole session list, the day, the last known position and the map type so the
        // larger view can redraw the same state.
        iv_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SportTrackBigActivity.class);
                // datas is null until the first 102 or 103 message has been handled, in which case
                // the extra carries null.
                intent.putExtra("data", (Serializable) datas);
                intent.putExtra("date", mDate);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // Opens the detail screen only when the tapped session has at least one point; an empty
        // session only shows a toast.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datas.get(position).getSportData() != null && datas.get(position).getSportData().size() > 0) {
                    Intent intent = new Intent(getActivity(), TrackDetailsActivity.class);
                    intent.putExtra("data", (Serializable) datas.get(position));
                    // Sent as epoch milliseconds here, while the calendar and the big-map screens
                    // receive the Date object itself.
                    intent.putExtra("date", mDate.getTime());
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_gps_data), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // init() runs before mDate is set, which is fine because init() only touches the map and
        // the receiver, not the date.
        init();
        mDate = new Date();
    }

    /**
     * Starts the background upload loop on the shared pool once the views exist.
     */
    @Override
    protected void initViews() {
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop keeps running only while this runnable is still the one stored in
                // timeRunnable; onDestroy sets the field to null, which is volatile, so the pool
                // thread sees the change on its next pass.
                while (timeRunnable == this) {
                    try {
                        // 300 * 1000 ms = 5 minutes between uploads. An interrupt only ends the
                        // current sleep; the loop ends once this task is no longer timeRunnable.
                        Thread.sleep(300 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep so a loop stopped during the five-minute wait
                    // does not run one more upload.
                    if (timeRunnable != this) {
                        break;
                    }
                    // Reads the stored location rows; nothing is sent when the store is empty or
                    // returns null.
                    List<LocationJsonData> locations = dao.getLocations();
                    if (locations != null && locations.size() > 0) {
                        // The callback receives a list of row IDs that the server accepted; only
                        // those rows are marked with status 1 in the DAO, so rows that fail stay
                        // unmarked.
                        new LocationController().batchUploadLocations(locations, new LocationController.LocationCallbackListener() {
                            @Override
                            public void onSuccess(Object var) {
                                List listID = (List) var;
                                if (listID != null && listID.size() > 0) {
                                    dao.updateLocations(listID, 1);
                                }
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }
                }
            }
        };
        // Submitted once per initViews call; the loop has no other exit than timeRunnable
        // changing.
        ThreadPoolFactory.getCommonThreadPool().execute(timeRunnable);
    }

    /**
     * Returns the localised month name for the current month; Calendar.MONTH is zero based, so
     * January reads index 0 of the month array, which must hold twelve entries.
     */
    private String getMonthStr() {
        String[] mouth_value = getResources().getStringArray(R.array.month);
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        String month_value = mouth_value[month];
        return month_value;
    }


    /**
     * Sets up the AMap only on the first call and always registers the first-position receiver;
     * onDestroy unregisters it.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // Action string must match exactly what the sender uses and what onReceive checks.
        IntentFilter filter = new IntentFilter("com.king.wolrd.FIRST_POSITION_ACTION");
        // From API 33 a runtime receiver must declare whether it is exported; RECEIVER_EXPORTED
        // lets broadcasts from outside the app reach it, older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(myBroadcastReceiver, filter);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Any failure while configuring the map is swallowed, which can leave mLBSTraceClient
        // null.
        try {
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // Turns on the AMap location layer; the dot style set in setupLocationStyle decides
            // how it looks.
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(1);// 定位一次，且将视角移动到地图中心点。
            setupLocationStyle();
            aMap.setOnMarkerClickListener(this);
            // Created here with the activity context; only this setup assigns it.
            mLBSTraceClient = new LBSTraceClient(getActivity());
        } catch (Exception e) {

        }
    }

    /**
     * 定制系统定位蓝点
     **/
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationType(0);
        // The custom dot icon replaces the default blue dot; the stroke and fill colours above
        // style the accuracy circle drawn around it.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));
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
     * 为Marker设置点动画
     */
    public void jumpPoint(final Marker marker) {
        // Animates a marker dropping from 100 screen pixels above its position back onto it with a
        // bounce, over 1500 ms.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        // The projection converts between map coordinates and screen pixels at the current camera,
        // so the 100 px lift is the same on screen at any zoom.
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // Negative y moves the point up on screen; converting it back gives the map position the
        // marker starts from.
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time is scaled to 0..1 of the 1500 ms duration and passed through the
                // bounce curve; at 750 ms the input is 0.5.
                float t = interpolator.getInterpolation(elapsed / (float) duration);
                // Linear blend between the raised start (t = 0) and the true position (t = 1);
                // bounce values below 1 move the marker back above the target.
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Reposts itself every 16 ms, roughly once per frame, until the curve reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }


    /**
     * Resumes both map views, then, only when the main activity shows index 0, clears the visible
     * map, refreshes the position and reloads the day's tracks.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onResume();
            } catch (Exception e) {

            }
        }
        LogUtil.i("wl", "------onResume--map---");
        if (MainActivity.showIndex == 0) {
            // Clears only the map that matches the current type; the other map keeps whatever was
            // drawn on it.
            if (type == 0) {
                if (googlemap != null) {
                    googlemap.clear();
                }
            } else if (aMap != null) {
                aMap.clear();
            }
            // If the button still reads today but mDate is from an earlier day, for example after
            // the screen stayed open past midnight, mDate moves to the current day so today's data
            // is loaded.
            if (btn_date.getText().toString().equals(getString(R.string.today)) && !DateTool.DateToStr(mDate, "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(), "yyyy-MM-dd"))) {
                mDate = new Date();
            }
            // Requests a fresh location fix; the result arrives later in the listener and only
            // moves the camera.
            getLocation();
            refreshUI();
        }
    }

    /**
     * Reloads the tracks whenever the fragment becomes visible again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUI();
        }
    }

    /**
     * Builds the location client on first use and then starts a single high-accuracy fix on every
     * call, so repeated calls each produce one callback.
     */
    private void getLocation() {
        try {
            if (mlocationClient == null) {
                // The client is built with the application context returned by the Facebook SDK
                // rather than the activity.
                mlocationClient = new AMapLocationClient(FacebookSdk.getApplicationContext());
                mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // A null result or any non-zero error code is ignored, leaving latitude
                        // and longitude at their last values.
                        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
                            return;
                        }
                        latitude = amapLocation.getLatitude();
                        longitude = amapLocation.getLongitude();
                        // The position is stored even when the needed map is not ready yet; only
                        // the camera move is skipped.
                        if ((type == 0 && googlemap == null) || (type == 1 && aMap == null)) {
                            return;
                        }
                        // The view for the current type is shown; changeToGoogleMapView falls
                        // back to AMap when that fails.
                        if (type == 0) {
                            changeToGoogleMapView();
                        } else {
                            changeToAmapView();
                        }
                    }
                });
                //设置为单次定位
                mLocationOption.setOnceLocation(true);
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // With the cache disabled each request asks for a new fix instead of a stored one.
                mLocationOption.setLocationCacheEnable(false);
            }
            // Options are applied again before every start, so later changes to mLocationOption
            // take effect on the next call.
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {

        }
    }

    /**
     * 刷新地图轨迹
     */
    public void refreshUI() {
        // Shows a loading dialog for the fetch; any message handled by trackHandler dismisses it.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        mMaterialDialog = new MaterialDialog(getActivity());

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate)
                .show();
        // Message 1 has no case in trackHandler, but handleMessage dismisses the dialog for any
        // message, so the spinner closes after 8000 ms even if no result arrives.
        trackHandler.sendEmptyMessageDelayed(1, 8000);
        // Only one fetch runs at a time: while isGetting is true a second refresh just closes its
        // dialog and returns.
        if (isGetting) {
            mMaterialDialog.dismiss();
            return;
        }
        // Both flags are set before the task starts; the callbacks reset isGetting and the loop
        // resets isDrawSportsTracks.
        isGetting = true;
        isDrawSportsTracks = true;
        doLocationTask();
    }

    /**
     * Runs the fetch on the shared pool so the network call stays off the calling thread; results
     * go back through trackHandler.
     */
    private void doLocationTask() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // onPause cleared the pass before it ran: nothing is fetched, so nothing is pending.
                if (!isDrawSportsTracks) {
                    isGetting = false;
                }
                // The flag is cleared as the first step of each pass, so a pass runs once unless
                // something sets it true again before the check.
                while (isDrawSportsTracks) {
                    try {
                        isDrawSportsTracks = false;
                        LocationController locationController = new LocationController();
                        // The two watch-type checks are exact opposites, so each pass calls
                        // exactly one of the two day queries, both keyed by mDate in yyyy-MM-dd
                        // form.
                        if (!SharedPreferencesUtils.getWatchType().equals("8") && !SharedPreferencesUtils.getWatchType().equals("10")) {
                            locationController.getWatchSportDataByDay(DateTool.DateToStr(mDate, "yyyy-MM-dd"), new LocationController.LocationCallbackListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    isGetting = false;
                                    watchDatas = (List<SportTrackJsonData>) obj;
                                    if (watchDatas != null && watchDatas.size() > 0) {
                                        for (int i = 0; i < watchDatas.size(); i++) {
                                            // Each returned session is tagged with info type 1
                                            // before drawing; showMapTracks skips the
                                            // point-splitting for sessions tagged 1.
                                            watchDatas.get(i).getSportInfo().setType(1);
                                            addPolylinesWithColors(watchDatas.get(i));
                                        }
                                        // 102 makes trackHandler copy watchDatas into datas and
                                        // show the list.
                                        trackHandler.sendEmptyMessage(102);
                                    } else {
                                        isGetting = false;
                                        // An empty or null result is handled like a failure: 103
                                        // clears datas and shows the no-data view.
                                        trackHandler.sendEmptyMessage(103);
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    isGetting = false;
                                    trackHandler.sendEmptyMessage(103);
                                    isDrawSportsTracks = false;
                                }
                            });
                        }
                        // Watch types "8" and "10" use the other day query; its results are
                        // handled the same way.
                        if (SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
                            locationController.getKR02WatchSportDataByDay(DateTool.DateToStr(mDate, "yyyy-MM-dd"), new LocationController.LocationCallbackListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    isGetting = false;
                                    watchDatas = (List<SportTrackJsonData>) obj;
                                    if (watchDatas != null && watchDatas.size() > 0) {
                                        for (int i = 0; i < watchDatas.size(); i++) {
                                            watchDatas.get(i).getSportInfo().setType(1);
                                            addPolylinesWithColors(watchDatas.get(i));
                                        }
                                        trackHandler.sendEmptyMessage(102);
                                    } else {
                                        isGetting = false;
                                        trackHandler.sendEmptyMessage(103);
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    isGetting = false;
                                    trackHandler.sendEmptyMessage(103);
                                    isDrawSportsTracks = false;
                                }
                            });
                        }
                    } catch (Exception e) {
                        // An exception in the pass clears both flags so the next refreshUI can
                        // start a new fetch.
                        e.printStackTrace();
                        isDrawSportsTracks = false;
                        isGetting = false;
                    }
                }
            }
        };
        // runnable keeps the last submitted task so onDestroy can remove it from the pool.
        ThreadPoolFactory.getCommonThreadPool().execute(runnable);
    }

    /**
     * Copies the latitude and longitude of each location into a single track and then asks
     * trackHandler (101) to draw it, which reaches showMapTracks after a 500 ms delay.
     */
    private void createTotalTracks(List<LocationJsonData> data) {
        trackJsonData = new TrackJsonData();
        List<GpsPoint> gpsPoints = new ArrayList<>();
        for (LocationJsonData location : data) {
            GpsPoint gpsPoint = new GpsPoint();
            gpsPoint.setLat(location.getLat());
            gpsPoint.setLng(location.getLng());
            gpsPoints.add(gpsPoint);
        }
        trackJsonData.setGpsData(gpsPoints);
        trackHandler.sendEmptyMessage(101);
    }

    /**
     * Delays drawing by 500 ms through message 104, so showMapTracks runs on trackHandler's
     * thread.
     */
    private void showTotalTracks() {
        trackHandler.sendEmptyMessageDelayed(104, 500);
    }

    /**
     * Splits every qualifying session in datas into track pieces, draws each piece and then moves
     * the camera to the last one; sessions with status 11, 0 or 1 only get a start marker.
     */
    private void showMapTracks() {
        trackJsonData = new TrackJsonData();
        trackJsonDataList = new ArrayList<>();
        List<GpsPoint> gpsPoints = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            SportTrackJsonData trackJsonData = datas.get(i);
            // Only sessions whose status is not 11, 0 or 1 are split into pieces; the other three
            // statuses take the start-marker branches below.
            if (trackJsonData.getSportStatus() != 11 && trackJsonData.getSportStatus() != 0 && trackJsonData.getSportStatus() != 1) {
                //android端，如果异常点与异常点相隔太大，那么需要重新定位起始点和终点
                if (trackJsonData.getSportInfo().getType() != 1) {
                    // lastPoint is the previous accepted point; a jump resets it to the far point,
                    // so distances afterwards are measured from there.
                    GpsPoint lastPoint = null;
                    for (int j = 0; j < trackJsonData.getSportData().size(); j++) {
                        SportPoint point = trackJsonData.getSportData().get(j);
                        // A point starts a new piece when it lies more than 500 m from the
                        // previous one or its uploadTime is more than 1200 (20 * 60) units later;
                        // for example, points 100 m apart stay together, and a point 800 m away
                        // counts as a break.
                        if (lastPoint != null && (!(AMapUtils.calculateLineDistance(new LatLng(point.getLat(), point.getLng()), new LatLng(lastPoint.getLat(), lastPoint.getLng())) <= 500) || (point.getUploadTime() - lastPoint.getUploadTime()) > 20 * 60)) {
                            lastPoint = new GpsPoint();
                            lastPoint.setLat(point.getLat());
                            lastPoint.setLng(point.getLng());
                            lastPoint.setUploadTime(point.getUploadTime());
                            // The current piece is closed only if it already holds more than two
                            // points; otherwise the far point just becomes lastPoint and is not
                            // added, so the piece keeps growing.
                            if (gpsPoints.size() > 2) {
                                this.trackJsonData.setGpsData(gpsPoints);
                                trackJsonDataList.add(this.trackJsonData);
                                this.trackJsonData = new TrackJsonData();
                                gpsPoints = new ArrayList<>();
                                gpsPoints.add(lastPoint);
                            }
                        } else {
                            GpsPoint gpsPoint = new GpsPoint();
                            gpsPoint.setLat(point.getLat());
                            gpsPoint.setLng(point.getLng());
                            gpsPoint.setUploadTime(point.getUploadTime());
                            gpsPoints.add(gpsPoint);
                            lastPoint = gpsPoint;
                            // The last point of a session closes its piece, so pieces never mix
                            // points from two sessions through this branch.
                            if (j == trackJsonData.getSportData().size() - 1) {
                                this.trackJsonData.setGpsData(gpsPoints);
                                trackJsonDataList.add(this.trackJsonData);
                                gpsPoints = new ArrayList<>();
                                this.trackJsonData = new TrackJsonData();
                            }
                        }
                    }
                }
            } else if (type == 0) {
                // Sessions with status 11, 0 or 1 only get a geocoded start marker at their first
                // point and a camera move there, on whichever map the type selects.
                com.google.android.gms.maps.model.LatLng googleStartPoint = new com.google.android.gms.maps.model.LatLng(trackJsonData.getSportData().get(0).getLat(), trackJsonData.getSportData().get(0).getLng());
                addMarkersToMap(new LatLng(trackJsonData.getSportData().get(0).getLat(), trackJsonData.getSportData().get(0).getLng()), R.mipmap.tracer_start, getString(R.string.title_start_address));
                googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        googleStartPoint, zoom));
            } else {
                //开始点
                LatLng currentPoint = new LatLng(trackJsonData.getSportData().get(0).getLat(), trackJsonData.getSportData().get(0).getLng());
                //添加起始点
                addMarkersToMap(currentPoint, R.mipmap.tracer_start, getString(R.string.title_start_address));
                aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        currentPoint, zoom, 30, 30)));
            }
        }
        // Draws every collected piece; only the last piece decides where the camera ends up.
        for (int i = 0; i < trackJsonDataList.size(); i++) {
            trackJsonData = trackJsonDataList.get(i);
            if (trackJsonData != null) {
                if (type == 0) {
                    addPolylinesWithColors(trackJsonData);
                    // On Google the camera centres on the last point of the final piece at the
                    // current zoom.
                    if (i == trackJsonDataList.size() - 1) {
                        googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLat(), trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLng()), zoom));
                    }
                } else {
                    addPolylinesWithColors(trackJsonData);
                    if (i == trackJsonDataList.size() - 1) {
                        // On AMap a final piece with more than two points is fitted to the screen
                        // with 80 px padding; shorter pieces just centre on their last point.
                        if (trackJsonData.getGpsData() != null && trackJsonData.getGpsData().size() > 2) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (int j = 0; j < trackJsonData.getGpsData().size(); j++) {
                                builder.include(new LatLng(trackJsonData.getGpsData().get(j).getLat(), trackJsonData.getGpsData().get(j).getLng()));
                            }
                            aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
                        } else {
                            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLat(), trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLng()), zoom, 30, 30)));
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches the day's watch sessions just as doLocationTask does but on the calling thread and
     * without the loop; the data argument is not used.
     */
    private void createBranchTracks(List<LocationJsonData> data) {
        datas = new ArrayList<>();
        LocationController locationController = new LocationController();

        if (!SharedPreferencesUtils.getWatchType().equals("8") && !SharedPreferencesUtils.getWatchType().equals("10")) {
            locationController.getWatchSportDataByDay(DateTool.DateToStr(mDate, "yyyy-MM-dd"), new LocationController.LocationCallbackListener() {
                @Override
                public void onSuccess(Object obj) {
                    isGetting = false;
                    watchDatas = (List<SportTrackJsonData>) obj;
                    if (watchDatas != null && watchDatas.size() > 0) {
                        for (int i = 0; i < watchDatas.size(); i++) {
                            watchDatas.get(i).getSportInfo().setType(1);
                            addPolylinesWithColors(watchDatas.get(i));
                        }
                        trackHandler.sendEmptyMessage(102);
                    } else {
                        isGetting = false;
                        trackHandler.sendEmptyMessage(103);
                    }
                }

                @Override
                public void onFail(String msg) {
                    isGetting = false;
                    trackHandler.sendEmptyMessage(103);
                }
            });
        }
        if (SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
            locationController.getKR02WatchSportDataByDay(DateTool.DateToStr(mDate, "yyyy-MM-dd"), new LocationController.LocationCallbackListener() {
                @Override
                public void onSuccess(Object obj) {
                    isGetting = false;
                    watchDatas = (List<SportTrackJsonData>) obj;
                    if (watchDatas != null && watchDatas.size() > 0) {
                        for (int i = 0; i < watchDatas.size(); i++) {
                            watchDatas.get(i).getSportInfo().setType(1);
                            addPolylinesWithColors(watchDatas.get(i));
                        }
                        trackHandler.sendEmptyMessage(102);
                    } else {
                        isGetting = false;
                        trackHandler.sendEmptyMessage(103);
                    }
                }

                @Override
                public void onFail(String msg) {
                    isGetting = false;
                    trackHandler.sendEmptyMessage(103);
                }
            });
        }
    }

    /**
     * Fills the list from datas when it holds sessions and otherwise shows the no-data layout; the
     * adapter is rebuilt on every call.
     */
    private void showBranchTracks() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        if (datas != null && datas.size() > 0) {
            mAdapter = new TrackListAdapter(datas, getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
            llyt_no_data.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            llyt_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while a fetch is in flight; refreshUI uses it to refuse a second fetch.
     */
    private boolean isGetting = false;
    /**
     * Keeps the doLocationTask loop alive; onPause sets it false so a queued or running pass does
     * no more work.
     */
    private boolean isDrawSportsTracks = true;
    /**
     * Every result from the fetch path comes back here; each message first closes the loading
     * dialog, whatever its code.
     */
    private Handler trackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMaterialDialog != null) {
                mMaterialDialog.dismiss();
            }
            switch (msg.what) {
                //获取总跑步轨迹
                case 101:
                    showTotalTracks();
                    break;
                // Copies into a new list so datas does not share the list object handed to the
                // callback.
                case 102:
                    isGetting = false;
                    datas = new ArrayList<>();
                    datas.addAll(watchDatas);
                    showBranchTracks();
                    break;
                // Clears the existing list in place; the adapter built from it then shows nothing
                // and the no-data view appears.
                case 103:
                    if (datas != null) {
                        datas.clear();
                    }
                    showBranchTracks();
                    break;
                // Reached 500 ms after 101 via showTotalTracks.
                case 104:
                    showMapTracks();
                    break;
            }
        }
    };
    /**
     * Any message, whatever its what, hides and pauses the AMap view; changeToAmapView resumes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mapView.setVisibility(View.GONE);
            if (mapView != null) {
                mapView.onPause();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception e) {

            }
        }
        // Stops any fetch loop still running so it does not start another pass while paused.
        isDrawSportsTracks = false;
        // Takes the upload loop out of the pool; the loop itself only ends when timeRunnable
        // changes, which onDestroy does.
        ThreadPoolFactory.getCommonThreadPool().remove(timeRunnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Ends the upload loop: after its current sleep the running task sees it is no longer
        // timeRunnable and stops.
        timeRunnable = null;
        // Unregistering throws if the receiver is not registered; the catch keeps onDestroy going
        // in that case.
        try {
            getActivity().unregisterReceiver(myBroadcastReceiver);
            ThreadPoolFactory.getCommonThreadPool().remove(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a plain draggable AMap marker centred on the point, with no title or address; only the
     * AMap paths use it.
     */
    private void addMarkersToMap(LatLng point, int res) {
        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(res));
        markerOption.position(point).anchor(0.5f, 0.5f).draggable(true);
        aMap.addMarker(markerOption);
    }

    /**
     * Draws one session: converts each point from GPS to the AMap system, uses the raw point on
     * Google (type 0) and the converted one on AMap, and adds start and end markers plus a camera
     * fit on AMap.
     */
    private void addPolylinesWithColors(SportTrackJsonData sportTrackJsonData) {
        //生成轨迹线
        List<SportPoint> points = sportTrackJsonData.getSportData();

        List<TraceLocation> locations = new ArrayList<>();

        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                SportPoint point = points.get(i);
                LatLng latLng = new LatLng(point.getLat(), point.getLng());
                // A new converter is built for every point; the converted value is only used when
                // the type is not 0.
                CoordinateConverter converter = new CoordinateConverter(getActivity());
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(latLng);

                LatLng desLatLng = converter.convert();
                // Google gets the unconverted GPS coordinates, so the same session can sit in
                // slightly different spots on the two maps.
                if (type == 0) {
                    TraceLocation traceLocation = new TraceLocation();
                    traceLocation.setLatitude(latLng.latitude);
                    traceLocation.setLongitude(latLng.longitude);
                    locations.add(traceLocation);
                } else {
                    TraceLocation traceLocation = new TraceLocation();
                    traceLocation.setLatitude(desLatLng.latitude);
                    traceLocation.setLongitude(desLatLng.longitude);
                    locations.add(traceLocation);
                }
            }
            // Each call sets googleOptions or options again, so those fields hold only the most
            // recently drawn line.
            if (type == 0) {
                googleOptions = new PolylineOptions();
                // Geodesic lines follow the earth's curvature between points rather than a
                // straight screen line.
                googleOptions.geodesic(true);
                googleOptions.width(20);
                googleOptions.color(0xffe94860);
                for (int i = 0; i < locations.size(); i++) {
                    googleOptions.add(new com.google.android.gms.maps.model.LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude()));
                }

                // Without a Google map this polyline is not added; the delayed message on handler
                // hides and pauses the AMap view and does not retry the draw.
                if (googlemap == null) {
                    handler.sendEmptyMessageDelayed(101, 500);
                } else {
                    googlemap.addPolyline(googleOptions);
                }
            } else {
                //轨迹线
                options = new com.amap.api.maps.model.PolylineOptions();
                options.width(20);
                options.color(0xffe94860);
                for (int i = 0; i < locations.size(); i++) {
                    LatLng latLng = new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
                    options.add(latLng);
                }
                aMap.addPolyline(options);
                //开始点
                LatLng currentPoint = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());
                //添加结束点
                addMarkersToMap(new LatLng(locations.get(locations.size() - 1).getLatitude(), locations.get(locations.size() - 1).getLongitude()), R.mipmap.map_mark_white);
                //添加起始点
                addMarkersToMap(currentPoint, R.mipmap.map_mark_white);
                // More than two points get a camera fit with 80 px padding; one or two points just
                // centre on the first point at the current zoom.
                if (locations.size() > 2) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int i = 0; i < locations.size(); i++) {
                        builder.include(new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude()));
                    }
                    aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
                } else {
                    aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude()), zoom, 30, 30)));
                }
            }
        }
    }

    /**
     * Draws a stored piece in the second line colour; its points are kept in the AMap system, so
     * they are converted to GPS for Google and used as they are on AMap.
     */
    private void addPolylinesWithColors(TrackJsonData sportTrackJsonData) {
        gpsPoints = sportTrackJsonData.getGpsData();
        List<TraceLocation> locations = new ArrayList<>();
        if (gpsPoints != null && gpsPoints.size() > 0) {
            for (int i = 0; i < gpsPoints.size(); i++) {
                GpsPoint point = gpsPoints.get(i);
                TraceLocation traceLocation = new TraceLocation();
                if (type == 0) {
                    // Element 0 of the returned array is the latitude and element 1 the longitude.
                    double[] location = GPSUtil.gcj02_To_Gps84(point.getLat(), point.getLng());
                    traceLocation.setLatitude(location[0]);
                    traceLocation.setLongitude(location[1]);
                    locations.add(traceLocation);
                } else {
                    traceLocation.setLatitude(point.getLat());
                    traceLocation.setLongitude(point.getLng());
                    locations.add(traceLocation);
                }
            }
            if (type == 0) {
                //生成轨迹线
                googleOptions = new PolylineOptions();
                googleOptions.geodesic(true);
                googleOptions.width(20);
                googleOptions.color(0xff60c49d);
                for (int i = 0; i < locations.size(); i++) {
                    googleOptions.add(new com.google.android.gms.maps.model.LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude()));
                }
                googlemap.addPolyline(googleOptions);
            } else {
                //轨迹线
                options = new com.amap.api.maps.model.PolylineOptions();
                options.width(20);
                options.color(0xff60c49d);
                for (int i = 0; i < locations.size(); i++) {
                    LatLng latLng = new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
                    options.add(latLng);
                }
                aMap.addPolyline(options);
                //开始点
                LatLng currentPoint = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());
                //添加结束点
                addMarkersToMap(new LatLng(locations.get(locations.size() - 1).getLatitude(), locations.get(locations.size() - 1).getLongitude()), R.mipmap.map_mark_green_l);
                //添加起始点
                addMarkersToMap(currentPoint, R.mipmap.map_mark_green_l);
            }
        }
    }

    /**
     * Adds a titled marker whose info window snippet is the geocoded address of the point, on the
     * map chosen by type.
     */
    private void addMarkersToMap(LatLng point, int res, String title) {
        // Reverse geocoding runs on the calling thread; an empty string is used when no address is
        // found.
        addressStart = getAddress(point.latitude, point.longitude);
        LogUtil.i("wl", "-----addressStart---------" + addressStart);
        if (type == 0) {
            googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(res))
                    .anchor(0.5f, 0.5f).title(title).snippet(addressStart).position(new com.google.android.gms.maps.model.LatLng(point.latitude, point.longitude)));
        } else {
            markerOption = new MarkerOptions();
            markerOption.icon(BitmapDescriptorFactory
                    .fromResource(res));
            markerOption.title(title).anchor(0.5f, 0.5f).snippet(addressStart).position(point).draggable(true);
            aMap.addMarker(markerOption);
        }
    }


    /**
     * Returns the first address line of the nearest match, or an empty string when there is no
     * match or the geocoder throws an IOException.
     */
    public String getAddress(double lat, double lon) {
        String addressStr = "";
        Geocoder gc = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one result.
            addresses = gc.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                addressStr = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return addressStr;
    }


    private String addressStart, addressEnd;

    /**
     * 方法必须重写
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The bounce only runs on AMap, since jumpPoint uses the AMap projection.
        if (aMap != null) {
            jumpPoint(marker);
        }
        marker.showInfoWindow();
        // Returning true tells AMap the click is handled, so only the info window shown above
        // appears.
        return true;
    }

    /**
     * 用于切换到高德地图
     */
    private void changeToAmapView() {
        // Shows the AMap at the last known position and hides the Google view; any exception is
        // logged and the views stay as they were.
        try {
            // Drops any pending hide message queued by changeToGoogleMapView, so the AMap is not
            // hidden again 500 ms after switching back.
            handler.removeCallbacksAndMessages(null);
            mapView.setVisibility(View.VISIBLE);
            mapView.onResume();
            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
            mGoogleMapView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于切换到谷歌地图
     */
    private void changeToGoogleMapView() {
        try {
            mGoogleMapView.setVisibility(View.VISIBLE);
            mGoogleMapView.getMapAsync(this);
            // If googlemap is still null this throws, and the catch below switches to the AMap
            // instead.
            googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
            // AMap is hidden and paused 500 ms after the Google view is shown.
            handler.sendEmptyMessageDelayed(0, 500);
        } catch (Exception e) {
            changeToAmapView();
        }
    }

    /**
     * On the first-position broadcast stores the position and the map type sent with it and
     * switches to that map; missing extras default to 0, which selects Google at latitude and
     * longitude 0.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.king.wolrd.FIRST_POSITION_ACTION".equals(action)) {
                // Clears the service's first-fix flag once this fragment has received the first
                // position.
                LocationService.isFirst = false;
                latitude = intent.getDoubleExtra("lat", 0);
                longitude = intent.getDoubleExtra("lng", 0);
                type = intent.getIntExtra("type", 0);
                if (intent.getIntExtra("type", 0) == 0) {
                    changeToGoogleMapView();
                } else {
                    changeToAmapView();
                }
            }
        }
    };
    /**
     * Zoom level shared by every camera move on both maps.
     */
    private float zoom = 17;
    /**
     * Starting position used for the camera until a location fix or broadcast replaces it.
     */
    private double latitude = 22.676212, longitude = 114.066817;
    /**
     * 0 draws on the Google map; any other value draws on the AMap. Changed by findViews and the
     * broadcast receiver.
     */
    private int type = 0;
    //低跑步 - 时速
    private static final float LOW_RUN_WALK = 2.5f;
    //高跑步 - 时速
    private static final float HEIGHT_RUN_WALK = 3.5f;
    //低走路 - 时速
    private static final float LOW_FOOT_WALK = 1f;
    //高走路 - 时速
    private static final float HEIGHT_FOOT_WALK = 2f;
    //低骑行 - 时速
    private static final float LOW_CYCLE = 4f;
    //高骑行 - 时速
    private static final float HEIGHT_CYCLE = 6f;

    private View view;
    /****************************************高德地图属性*******************************************/
    private LBSTraceClient mLBSTraceClient;
    /**
     * Last AMap polyline options built; each draw call replaces it.
     */
    com.amap.api.maps.model.PolylineOptions options;
    private MarkerOptions markerOption;
    /****************************************谷歌地图属性*******************************************/
    PolylineOptions googleOptions;
    /**
     * volatile so that the pool threads see the null written by onDestroy and the new tasks
     * written on the main path.
     */
    private volatile Runnable timeRunnable, runnable;
    /**
     * Points of the last piece drawn by the TrackJsonData overload; each call overwrites it.
     */
    private List<GpsPoint> gpsPoints;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the Google map is ready; until then every type 0 drawing path finds
        // googlemap null.
        googlemap = googleMap;
    }

    private MaterialDialog mMaterialDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, the calendar, is handled; without result data the date stays
        // unchanged.
        switch (requestCode) {
            case 101:
                if (data != null) {
                    String date = data.getStringExtra("date");
                    mDate = DateTool.StrToDate(date, "yyyy-MM-dd");
                    // The button reads today when the chosen day is the current one and otherwise
                    // shows the day as MM/dd; onResume depends on this text to move mDate forward.
                    if (DateTool.DateToStr(mDate, "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(), "yyyy-MM-dd"))) {
                        btn_date.setText(getString(R.string.today));
                    } else {
                        btn_date.setText(DateTool.DateToStr(mDate, "MM/dd"));
                    }
                }
                break;
        }
    }

    /**
     * True only when the point lies strictly inside the given latitude and longitude box; points
     * on its edges count as outside.
     */
    private boolean isInArea(double lat, double lng) {
        return lat > 3.837031 && lat < 53.563624 && lng < 135.095670 && lng > 73.502355;
    }

    /**
     * Listener for AMap trace correction; all three callbacks are empty, so any results sent to it
     * are discarded.
     */
    private TraceListener mTraceListener = new TraceListener() {
        /** 配置回传监听 */
        @Override
        public void onTraceProcessing(int i, int i1, List<LatLng> list) {

        }

        /** 请求失败时回调接口*/
        @Override
        public void onRequestFailed(int i, String s) {

        }

        /** 纠偏完成回调接口*/
        @Override
        public void onFinished(int i, List<LatLng> list, int i1, int i2) {

        }
    };

}
