/*
 * Shows a day's sport tracks on one of two map views stacked in the same layout: a Google map when
 * type is 0, an AMap otherwise, with the other view hidden or faded out. onResume calls refreshUI,
 * which draws start markers and split runs from the intent's "data" list through showMapTracks. It
 * then asks LocationController for two remote track lists for the intent's "date" and draws each
 * result with addPolylinesWithColors. The Google map arrives asynchronously in onMapReady, so a
 * load that finds its map missing is retried once through mHandler after 500 ms. A position
 * broadcast can switch the visible map at any time.
 */
package com.king.world.health.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.RelativeLayout;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.bean.GpsPoint;
import com.king.world.health.bean.SportPoint;
import com.king.world.health.bean.SportTrackJsonData;
import com.king.world.health.bean.TrackJsonData;
import com.king.world.health.controller.LocationController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.GPSUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As an AMap marker click listener it bounces the tapped marker; as OnMapReadyCallback it receives
 * the Google map.
 */
public class SportsTrackBigFragment extends BaseFragment implements AMap.OnMarkerClickListener,OnMapReadyCallback {

    /**
     * Outline and fill colours of the accuracy circle drawn around the AMap my-location dot in
     * setupLocationStyle.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * Set once in init from the AMap view; every AMap drawing call dereferences it, so AMap
     * drawing needs init to have run.
     */
    private AMap aMap;
    /**
     * Null until onMapReady; showTotalTracks and showMapTracks test it before Google drawing, and
     * addPolylinesWithColors(TrackJsonData) needs it set when type is 0.
     */
    private GoogleMap googlemap;
    private Marker mMarker;
    private MarkerOptions markerOption;

    private LBSTraceClient mLBSTraceClient;

    private TraceListener mTraceListener = new TraceListener() {
        @Override
        public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
        }

        @Override
        public void onRequestFailed(int lineID, String errorInfo) {
        }

        @Override
        public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        }
    };

    /**
     * Both map views are created in onCreateView and receive the fragment's lifecycle through
     * onResume, onPause, onSaveInstanceState and onDestroy.
     */
    private com.amap.api.maps.MapView mapView;

    private MapView mGoogleMapView;

    private View view;

    /**
     * The intent's "data" list, reloaded on every showMapTracks call.
     */
    private List<SportTrackJsonData> datas;
    /**
     * The run being built while showMapTracks splits points; later reused as the loop variable
     * when the runs are drawn.
     */
    private TrackJsonData trackJsonData;

    private List<TrackJsonData> trackJsonDataList;

    /**
     * Set by addPolylinesWithColors(TrackJsonData) to the points it draws; showMapTracks collects
     * into its own local list of the same name.
     */
    private List<GpsPoint> gpsPoints;

    /**
     * Set by refreshUI after starting a load and cleared by any fetch callback; while it is true
     * refreshUI does nothing.
     */
    private boolean isGetting = false;

    /**
     * addressStart holds the reverse-geocoded address of the latest titled marker and becomes that
     * marker's snippet.
     */
    private String addressStart,addressEnd;
    /**
     * Tip overlay, hidden once any fetch finishes, whether it succeeds, fails or returns an empty
     * list.
     */
    private RelativeLayout rlyt_tip;

    /**
     * Retry path for showTotalTracks: message 101 redraws the intent tracks and requests both
     * remote lists again. Unlike showTotalTracks it doesn't clear the map first and posts no
     * further retry; showMapTracks still returns early if the map is missing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==101){
                showMapTracks();
                LocationController controller = new LocationController();
                // The intent's date extra is formatted as yyyy-MM-dd, and both requests ask for
                // the same day.
                controller.getWatchSportDataByDay(DateTool.DateToStr((Date)getActivity().getIntent().getSerializableExtra("date"),"yyyy-MM-dd"), new LocationController.LocationCallbackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        isGetting=false;
                        // The result is cast unchecked to a list of SportTrackJsonData, and each
                        // entry is drawn as its own polyline; the tip is hidden whether or not the
                        // list has entries.
                        List<SportTrackJsonData> list= (List<SportTrackJsonData>) object;
                        if(list!=null&&list.size()>0){
                            for(int i=0;i<list.size();i++){
                                addPolylinesWithColors(list.get(i));
                            }
                            rlyt_tip.setVisibility(View.GONE);
                        }else{
                            rlyt_tip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        isGetting=false;
                        rlyt_tip.setVisibility(View.GONE);
                    }
                });

                // Second source for the same day; its tracks are drawn onto the same map as the
                // first, in whatever order the callbacks arrive.
                controller.getKR02WatchSportDataByDay(DateTool.DateToStr((Date)getActivity().getIntent().getSerializableExtra("date"),"yyyy-MM-dd"), new LocationController.LocationCallbackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        isGetting=false;
                        List<SportTrackJsonData> list= (List<SportTrackJsonData>) object;
                        if(list!=null&&list.size()>0){
                            for(int i=0;i<list.size();i++){
                                addPolylinesWithColors(list.get(i));
                            }
                            rlyt_tip.setVisibility(View.GONE);
                        }else{
                            rlyt_tip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        isGetting=false;
                        rlyt_tip.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    public static SportsTrackBigFragment newInstance() {
        return new SportsTrackBigFragment();
    }

    public SportsTrackBigFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("wl","------onCreateView--map---");
        // Chooses the map before any drawing: the default 0 means Google. Until this runs the
        // field holds -1.
        type=getActivity().getIntent().getIntExtra("type",0);
        view = inflater.inflate(R.layout.fragment_sport_track_big, container, false);
        mapView = (com.amap.api.maps.MapView) view.findViewById(R.id.map);
        // Each map view gets onCreate with the saved state before any other use.
        mapView.onCreate(savedInstanceState);
        mGoogleMapView = (MapView) view.findViewById(R.id.map2);
        mGoogleMapView.onCreate(savedInstanceState);
        // Asks for the Google map asynchronously; onMapReady stores it, so googlemap stays null
        // for some time after this returns.
        mGoogleMapView.getMapAsync(this);
        return view;
    }

    @Override
    protected void findViews(View view) {
        // The intent position replaces the field defaults only when the extras are present; it
        // becomes the camera target on every view switch.
        latitude=getActivity().getIntent().getDoubleExtra("lat",latitude);
        longitude=getActivity().getIntent().getDoubleExtra("lng",longitude);
        rlyt_tip=(RelativeLayout) view.findViewById(R.id.rlyt_tip);
        // init reads mapView, which onCreateView sets.
        init();
    }

    /**
     * Calendar.MONTH runs from 0 for January to 11 for December and indexes the month string array
     * directly, e.g. March gives index 2, so the array needs at least 12 entries.
     */
    private String getMonthStr(){
        String month="";
        Calendar calendar = Calendar.getInstance();
        int m = calendar.get(Calendar.MONTH);
        String months[] =getResources().getStringArray(R.array.month);
        month=months[m];
        return month;
    }

    /**
     * Only the first call builds the AMap. The receiver is registered on every call and
     * unregistered in onDestroy.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        IntentFilter intentFilter = new IntentFilter("com.king.wolrd.FIRST_POSITION_ACTION");
        // From API 33, a receiver registered at runtime has to state whether it is exported; this
        // one passes RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Hides the location button and zoom controls, turns the my-location layer on with the
        // custom dot style, and routes marker clicks to onMarkerClick. Any exception is swallowed,
        // and the remaining steps, including creating mLBSTraceClient, are then skipped.
        try{
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true); // 设置为true 表示显示定位层并可触发定位，false 表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        setupLocationStyle();
        aMap.setOnMarkerClickListener(this);

        mLBSTraceClient = new LBSTraceClient(getActivity());
        }catch (Exception e){

        }
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.gps_point));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);

        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    //marker的跳跃式动画
    public void jumpPoint(final Marker marker) {
        // Bounces a marker down onto its own position. The start is the point 100 pixels above it
        // on screen, turned back into a LatLng through the current projection, and a
        // BounceInterpolator drives the move over 1500 ms.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final BounceInterpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time gives the input, e.g. 750 ms gives 0.5. A t of 0 means the raised
                // start and 1 the marker's real position; lat and lng are blended linearly between
                // the two.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Re-posts itself about every 16 ms, roughly one frame, until t reaches 1, which
                // ends the loop.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // Forwards resume to both views, then reloads tracks through refreshUI. Exceptions from
        // the Google view are ignored, e.g. after changeToAmapView has destroyed it.
        super.onResume();
        if(mapView!=null){
            mapView.onResume();
        }
        if(mGoogleMapView!=null){
            try{
            mGoogleMapView.onResume();
            }catch (Exception e){

            }
        }
        LogUtil.i("wl","------onResume--map---");
        refreshUI();
    }

    /**
     * Picks the map by type: 0 is Google, any other value AMap. If that map exists, it is cleared,
     * the intent tracks are redrawn and both remote lists are requested; if not, mHandler retries
     * once after 500 ms.
     */
    private void showTotalTracks(){
        if(type==0){
            if(googlemap!=null){
                // Clearing first keeps repeated resumes from stacking duplicate polylines and
                // markers.
                googlemap.clear();
                showMapTracks();
                LocationController controller = new LocationController();
                controller.getWatchSportDataByDay(DateTool.DateToStr((Date)getActivity().getIntent().getSerializableExtra("date"),"yyyy-MM-dd"), new LocationController.LocationCallbackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        isGetting=false;
                        List<SportTrackJsonData> list= (List<SportTrackJsonData>) object;
                        if(list!=null&&list.size()>0){
                            for(int i=0;i<list.size();i++){
                                addPolylinesWithColors(list.get(i));
                            }
                            rlyt_tip.setVisibility(View.GONE);
                        }else{
                            rlyt_tip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        isGetting=false;
                        rlyt_tip.setVisibility(View.GONE);
                    }
                });

                controller.getKR02WatchSportDataByDay(DateTool.DateToStr((Date)getActivity().getIntent().getSerializableExtra("date"),"yyyy-MM-dd"), new LocationController.LocationCallbackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        isGetting=false;
                        List<SportTrackJsonData> list= (List<SportTrackJsonData>) object;
                        if(list!=null&&list.size()>0){
                            for(int i=0;i<list.size();i++){
                                addPolylinesWithColors(list.get(i));
                            }
                            rlyt_tip.setVisibility(View.GONE);
                        }else{
                            rlyt_tip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        isGetting=false;
                        rlyt_tip.setVisibility(View.GONE);
                    }
                });
            }else{
                mHandler.sendEmptyMessageDelayed(101,500);
            }
        }else{
            if(aMap!=null){
                aMap.clear();
                showMapTracks();
                LocationController controller = new LocationController();
                controller.getWatchSportDataByDay(DateTool.DateToStr((Date)getActivity().getIntent().getSerializableExtra("date"),"yyyy-MM-dd"), new LocationController.LocationCallbackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        isGetting=false;
                        List<SportTrackJsonData> list= (List<SportTrackJsonData>) object;
                        if(list!=null&&list.size()>0){
                            for(int i=0;i<list.size();i++){
                                addPolylinesWithColors(list.get(i));
                            }
                            rlyt_tip.setVisibility(View.GONE);
                        }else{
                            rlyt_tip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        isGetting=false;
                        rlyt_tip.setVisibility(View.GONE);
                    }
                });

                controller.getKR02WatchSportDataByDay(DateTool.DateToStr((Date)getActivity().getIntent().getSerializableExtra("date"),"yyyy-MM-dd"), new LocationController.LocationCallbackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        isGetting=false;
                        List<SportTrackJsonData> list= (List<SportTrackJsonData>) object;
                        if(list!=null&&list.size()>0){
                            for(int i=0;i<list.size();i++){
                                addPolylinesWithColors(list.get(i));
                            }
                            rlyt_tip.setVisibility(View.GONE);
                        }else{
                            rlyt_tip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        isGetting=false;
                        rlyt_tip.setVisibility(View.GONE);
                    }
                });
            }else{
                mHandler.sendEmptyMessageDelayed(101,500);
            }
        }
    }

    /**
     * Turns the intent's "data" list into map content. Entries with sport status 11, 0 or 1 only
     * get a titled start marker at their first point, which also becomes the camera target, so
     * they need at least one point. Other entries whose sport type isn't 1 are split into runs,
     * and each run is drawn. Returns early when the current type's map is missing; otherwise it
     * ends by switching to that map's view.
     */
    private void showMapTracks(){
        if(type==0&&googlemap==null){
            return;
        }
        if(type==1&&aMap==null){
            return;
        }
        datas=(List<SportTrackJsonData>)getActivity().getIntent().getSerializableExtra("data");

        if(datas!=null&&datas.size()>0){
            trackJsonData=new TrackJsonData();
            trackJsonDataList=new ArrayList<>();
            // This local list, not the field of the same name, collects the open run. It and
            // trackJsonData persist across entries, so a run still open at the end of one entry
            // continues into the next.
            List<GpsPoint> gpsPoints=new ArrayList<>();
            for(int i=0;i<datas.size();i++){
                SportTrackJsonData data=datas.get(i);
                if(data.getSportStatus()==11||data.getSportStatus()==0||data.getSportStatus()==1){
                    if(type==0){
                        // Google gets the raw coordinates, and the marker helper copies the AMap
                        // LatLng into a Google one.
                        com.google.android.gms.maps.model.LatLng gpsLatLng=new com.google.android.gms.maps.model.LatLng(data.getSportData().get(0).getLat(), data.getSportData().get(0).getLng());
                        addMarkersToMap(
                                new LatLng(data.getSportData().get(0).getLat(), data.getSportData().get(0).getLng()),
                                R.mipmap.tracer_start,getString(R.string.title_start_address));
                        googlemap.moveCamera(CameraUpdateFactory
                                .newLatLngZoom(gpsLatLng, zoom));
                    }else{
                        LatLng gpsLatLng=new LatLng(data.getSportData().get(0).getLat(), data.getSportData().get(0).getLng());
                        addMarkersToMap(
                                gpsLatLng,
                                R.mipmap.tracer_start,getString(R.string.title_start_address));
                        // CameraPosition takes target, zoom, tilt and bearing, so the AMap view is
                        // tilted 30 degrees and rotated 30 degrees.
                        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(gpsLatLng, zoom, 30, 30)));
                    }
                }else{
                    if(data.getSportInfo().getType()!=1){//非GPS轨迹
                        GpsPoint point=null;
                        for(int j=0;j<data.getSportData().size();j++){
                            SportPoint p=data.getSportData().get(j);
                            // A point joins the open run if it is the first one seen, or if it
                            // lies within 500 m (calculateLineDistance returns metres) and at most
                            // 1200 uploadTime units after the previously seen point. Example: A,
                            // then B 300 m away and 60 later, gives the run [A,B].
                            if(point==null||(AMapUtils.calculateLineDistance(new LatLng(p.getLat(),p.getLng()),new LatLng(point.getLat(),point.getLng()))<=500f
                                &&p.getUploadTime()-point.getUploadTime()<=1200)){//间隔小于500m默认认为同一条
                                point=new GpsPoint();
                                point.setLat(p.getLat());
                                point.setLng(p.getLng());

                                point.setUploadTime(p.getUploadTime());
                                gpsPoints.add(point);

                                // Joining on the entry's last point closes the run and starts an
                                // empty one.
                                if(j==data.getSportData().size()-1){
                                    trackJsonData.setGpsData(gpsPoints);
                                    trackJsonDataList.add(trackJsonData);
                                    trackJsonData=new TrackJsonData();
                                    gpsPoints=new ArrayList<>();
                                }
                            }else{
                                // A break point always becomes the reference for the next distance
                                // and time check, even when it is dropped.
                                point=new GpsPoint();
                                point.setLat(p.getLat());
                                point.setLng(p.getLng());
                                point.setUploadTime(p.getUploadTime());
                                // A break closes the open run only if it holds more than 2 points,
                                // and the break point then starts the next run. Otherwise the
                                // break point is discarded and the short run stays open: with
                                // [A,B] open and C 2 km away, C is dropped, the run stays [A,B],
                                // and the next point is measured against C.
                                if(gpsPoints.size()>2){
                                    trackJsonData.setGpsData(gpsPoints);
                                    trackJsonDataList.add(trackJsonData);
                                    trackJsonData=new TrackJsonData();
                                    gpsPoints=new ArrayList<>();
                                    gpsPoints.add(point);
                                }
                            }
                        }
                    }
                }
            }

            // Every run is drawn, but only the last one sets the camera.
            for(int i=0;i<trackJsonDataList.size();i++){
                trackJsonData=trackJsonDataList.get(i);
                if(trackJsonData!=null){
                    if(type==0){
                        addPolylinesWithColors(trackJsonData);
                        if(i==trackJsonDataList.size()-1){
                            // The Google camera ends on the last point of the last run, at the
                            // shared zoom.
                            googlemap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(new com.google.android.gms.maps.model.LatLng(trackJsonData.getGpsData().get(trackJsonData.getGpsData().size()-1).getLat(), trackJsonData.getGpsData().get(trackJsonData.getGpsData().size()-1).getLng()), zoom));
                        }
                    }else{
                        addPolylinesWithColors(trackJsonData);
                        if(i==trackJsonDataList.size()-1){
                            // With more than 2 points the AMap camera animates to fit the run with
                            // 80 pixels of padding; otherwise it jumps to the run's last point,
                            // tilted like the start view.
                            if(trackJsonData.getGpsData()!=null&&trackJsonData.getGpsData().size()>2){
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                for (int k = 0; k < trackJsonData.getGpsData().size(); k++) {
                                    builder.include(new LatLng(trackJsonData.getGpsData().get(k).getLat(), trackJsonData.getGpsData().get(k).getLng()));
                                }
                                aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
                            }else {
                                aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(trackJsonData.getGpsData().get(trackJsonData.getGpsData().size()-1).getLat(), trackJsonData.getGpsData().get(trackJsonData.getGpsData().size()-1).getLng()), zoom, 30, 30)));
                            }
                        }
                    }
                }
            }
        }
        // Both switch methods then move the camera to the stored latitude and longitude.
        if(type==0){
            changeToGoogleMapView();
        }else{
            changeToAmapView();
        }
    }

    /**
     * Public entry for reloading; it is skipped while a load is marked as running.
     */
    public void refreshUI() {
        if(isGetting){
            return;
        }
        showTotalTracks();
        // The flag is set after the call, so it is also set when showTotalTracks only scheduled a
        // retry.
        isGetting=true;
    }

    /**
     * Hold the most recently built polyline options for each map type; each draw replaces them.
     */
    PolylineOptions googleOptions;
    com.amap.api.maps.model.PolylineOptions options;
    /**
     * Draws one remote track, reading its points as GPS coordinates: Google gets them unchanged,
     * while AMap gets them converted by CoordinateConverter into its own coordinate system.
     * Returns early on a null or empty point list.
     */
    private void addPolylinesWithColors(SportTrackJsonData data) {
        List<TraceLocation> mGpsTraceList=new ArrayList<>();
        List<SportPoint> sportGpsPoints=data.getSportData();
        if (sportGpsPoints == null || sportGpsPoints.size() == 0) {
            return;
        }
        for (int i = 0; i < sportGpsPoints.size(); i++) {
            SportPoint gpsPoint=sportGpsPoints.get(i);
            LatLng gpsLatLng=new LatLng(gpsPoint.getLat(),gpsPoint.getLng());
            CoordinateConverter converter = new CoordinateConverter(getActivity());
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(gpsLatLng);
            LatLng desLatLng = converter.convert();
            if(type== 0){
                TraceLocation traceLocation = new TraceLocation();
                traceLocation.setLatitude(gpsLatLng.latitude);
                traceLocation.setLongitude(gpsLatLng.longitude);
                mGpsTraceList.add(traceLocation);
            }else {
                TraceLocation traceLocation = new TraceLocation();
                traceLocation.setLatitude(desLatLng.latitude);
                traceLocation.setLongitude(desLatLng.longitude);
                mGpsTraceList.add(traceLocation);
            }
        }
        if(type== 0){
            googleOptions = new PolylineOptions();
            googleOptions.geodesic(true);
            googleOptions.width(20);
            // This colour and the white end markers set remote tracks apart from intent runs,
            // which use another colour and green markers.
            googleOptions.color(-1488800);
            for (int i = 0; i < mGpsTraceList.size(); i++) {
                googleOptions.add(new com.google.android.gms.maps.model.LatLng(mGpsTraceList.get(i).getLatitude(),mGpsTraceList.get(i).getLongitude()));
            }
            if(googlemap==null){
                // If the Google map is not ready, the line is built but not drawn. This message
                // goes to handler, not mHandler, and handler hides and pauses the AMap view
                // whatever the message is.
                handler.sendEmptyMessageDelayed(101,500);
                return;
            }
            googlemap.addPolyline(googleOptions);

            // The Google camera recentres on the track's first point; with several tracks, the
            // last one drawn decides.
            com.google.android.gms.maps.model.LatLng gpsLatLng=new com.google.android.gms.maps.model.LatLng(mGpsTraceList.get(0).getLatitude(), mGpsTraceList.get(0).getLongitude());

            googlemap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(gpsLatLng, zoom));
        }else{
            options = new com.amap.api.maps.model.PolylineOptions();
            options.width(20);
            options.color(-1488800);
            for (int i = 0; i < mGpsTraceList.size(); i++) {
                LatLng latLng = new LatLng(mGpsTraceList.get(i).getLatitude(), mGpsTraceList.get(i).getLongitude());
                options.add(latLng);
            }
            aMap.addPolyline(options);

            // Start and end are the first and last converted points; a one-point track gets both
            // markers on the same spot.
            LatLng startPoint=new LatLng(mGpsTraceList.get(0).getLatitude(), mGpsTraceList.get(0).getLongitude());
            LatLng endPoint=new LatLng(mGpsTraceList.get(mGpsTraceList.size()-1).getLatitude(), mGpsTraceList.get(mGpsTraceList.size()-1).getLongitude());
            addMarkersToMap(endPoint, R.mipmap.map_mark_white);
            addMarkersToMap(startPoint, R.mipmap.map_mark_white);

            // The AMap camera moves to the start point with tilt 30 and bearing 30.
            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(startPoint, zoom, 30, 30)));
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        // Pauses both views; exceptions from the Google view are ignored.
        super.onPause();
        if(mapView!=null){
            mapView.onPause();
        }
        if(mGoogleMapView!=null){
            try{
            mGoogleMapView.onPause();
            }catch (Exception e){

            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both views save into the same bundle that onCreateView later passes back to their
        // onCreate.
        super.onSaveInstanceState(outState);
        if(mapView!=null){
            mapView.onSaveInstanceState(outState);
        }
        if(mGoogleMapView!=null){
            try{
            mGoogleMapView.onSaveInstanceState(outState);
            }catch (Exception e){

            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // Queued retries are removed before the views are destroyed, so a late message 101 doesn't
        // start drawing after teardown.
        mHandler.removeMessages(101);
        super.onDestroy();
        if(mapView!=null){
            mapView.onDestroy();
        }
        if(mGoogleMapView!=null){
            try {
                mGoogleMapView.onDestroy();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Unregistering is wrapped because Android throws for a receiver that was never
        // registered, e.g. when init did not run.
        try {
            getActivity().unregisterReceiver(myBroadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示结束起点
     */
    private void addMarkersToMap(LatLng point, int imageId) {
        // Plain marker for AMap only, with the icon centred on the point and draggable; used for
        // track end points.
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(imageId)).position(point)
                .anchor(0.5f, 0.5f)
                .draggable(true);
        aMap.addMarker(markerOption);
    }


    /**
     * Draws one run built by showMapTracks. For Google each pair goes through
     * GPSUtil.gcj02_To_Gps84, whose result holds latitude at index 0 and longitude at index 1;
     * AMap gets the points unchanged. The camera is left alone here because showMapTracks
     * positions it.
     */
    private void addPolylinesWithColors(TrackJsonData data) {
        List<TraceLocation> mGpsTraceList=new ArrayList<>();
        // Overwrites the gpsPoints field with this run's list.
        gpsPoints=data.getGpsData();
        if (gpsPoints == null || gpsPoints.size() == 0) {
            return;
        }
        for (int i = 0; i < gpsPoints.size(); i++) {
            GpsPoint gpsPoint=gpsPoints.get(i);
            TraceLocation traceLocation=new TraceLocation();
            if(type== 0){
                double latlng[] = GPSUtil.gcj02_To_Gps84(gpsPoint.getLat(),gpsPoint.getLng());
                traceLocation.setLatitude(latlng[0]);
                traceLocation.setLongitude(latlng[1]);
                mGpsTraceList.add(traceLocation);
            }else {
                traceLocation.setLatitude(gpsPoint.getLat());
                traceLocation.setLongitude(gpsPoint.getLng());
                mGpsTraceList.add(traceLocation);
            }
        }
        if(type==0){
            googleOptions = new PolylineOptions();
            googleOptions.geodesic(true);
            googleOptions.width(20);
            googleOptions.color(-10435427);
            for (int i = 0; i < mGpsTraceList.size(); i++) {
                googleOptions.add(new com.google.android.gms.maps.model.LatLng(mGpsTraceList.get(i).getLatitude(),mGpsTraceList.get(i).getLongitude()));
            }
            googlemap.addPolyline(googleOptions);
        }else{
            options = new com.amap.api.maps.model.PolylineOptions();
            options.width(20);
            options.color(-10435427);
            for (int i = 0; i < mGpsTraceList.size(); i++) {
                LatLng latLng = new LatLng(mGpsTraceList.get(i).getLatitude(), mGpsTraceList.get(i).getLongitude());
                options.add(latLng);
            }
            aMap.addPolyline(options);

            LatLng startPoint=new LatLng(mGpsTraceList.get(0).getLatitude(), mGpsTraceList.get(0).getLongitude());
            LatLng endPoint=new LatLng(mGpsTraceList.get(mGpsTraceList.size()-1).getLatitude(), mGpsTraceList.get(mGpsTraceList.size()-1).getLongitude());
            // Green markers go on both ends: end first, then start.
            addMarkersToMap(endPoint, R.mipmap.map_mark_green_l);
            addMarkersToMap(startPoint, R.mipmap.map_mark_green_l);
        }
    }


    /**
     * 显示结束起点
     */
    private void addMarkersToMap(LatLng point, int imageId,String title) {
        // Adds a titled marker on the map that type selects. Its snippet is the reverse-geocoded
        // address, fetched synchronously by getAddress before the marker is added and kept in
        // addressStart.
        addressStart=getAddress(point.latitude,point.longitude);
        LogUtil.i("wl","-----addressStart---------"+addressStart);
        // The Google branch copies latitude and longitude field by field, with no coordinate
        // conversion.
        if(type==0){
            googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(imageId))
                            .anchor(0.5f,0.5f)
                            .title(title)
                            .snippet(addressStart)
                            .position(new com.google.android.gms.maps.model.LatLng(point.latitude,point.longitude))
            );
        }else{
            markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(imageId))
                    .title(title)
                    .anchor(0.5f, 0.5f)
                    .snippet(addressStart).position(point)
                    .draggable(true);

            aMap.addMarker(markerOption);
        }
    }

    /**
     * 根据经纬度获取地址
     */
    public String getAddress(double latitude,double longitude) {
        // Returns the first address line of the first Geocoder result, or an empty string when
        // there is no result or the lookup throws IOException. getFromLocation blocks the calling
        // thread, which is the main thread when reached from showMapTracks.
        String address="";
        Geocoder geoCoder = new Geocoder(
                getActivity(), Locale.getDefault());
        List<Address> addresses=null;
        try {
            // At most one result is requested.
            addresses = geoCoder.getFromLocation(
                    latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                address=addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Returning true marks the click as handled, so the info window is shown explicitly here; the
     * bounce runs only when the AMap exists.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            jumpPoint(marker);
        }
        marker.showInfoWindow();
        return true;
    }

    /**
     * Shared zoom for every camera move in this class.
     */
    private float zoom = 17;
    private double latitude=22.676212;
    private double longitude=114.066817;
    /**
     * 0 selects Google, any other value AMap. It holds -1 until onCreateView reads the intent, and
     * the broadcast can change it later.
     */
    private int type=-1;
    /**
     * Cancels any pending hide of the AMap view, shows and resumes that view, and recentres it on
     * the stored position. If a Google map was delivered, the Google view then fades out over 500
     * ms and is destroyed. Exceptions are only printed.
     */
    private void changeToAmapView(){
        try {
            // Has to come first: a hide message queued by changeToGoogleMapView or
            // addPolylinesWithColors would otherwise hide the AMap view 500 ms later.
            handler.removeCallbacksAndMessages(null);
            mapView.setVisibility(View.VISIBLE);
            mapView.onResume();
            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory
                    .newLatLngZoom(new LatLng(latitude, longitude), zoom));
            if (googlemap != null) {
                if(mGoogleMapView!=null){
                    mGoogleMapView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The destroyed Google view isn't recreated here;
                            // changeToGoogleMapView only makes it visible again.
                            mGoogleMapView.setVisibility(View.GONE);
                            if(mGoogleMapView!=null){
                                mGoogleMapView.onDestroy();
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 切换到谷歌地图
     */
    private void changeToGoogleMapView() {
        // If onMapReady has not run yet, googlemap is null, moveCamera throws, and the catch falls
        // back to AMap. On success, handler hides and pauses the AMap view after 500 ms.
        try {
            mGoogleMapView.setVisibility(View.VISIBLE);
            // Requests the map again; onMapReady then replaces googlemap with the delivered
            // instance.
            mGoogleMapView.getMapAsync(this);
            googlemap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
            handler.sendEmptyMessageDelayed(0,500);
        }catch (Exception e){
            changeToAmapView();
        }
    }

    /**
     * Only stores the map; nothing is drawn until the next showTotalTracks call or the 101 retry.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googlemap=googleMap;
    }

    /**
     * msg.what is ignored: every message hides and pauses the AMap view; changeToAmapView resumes it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mapView.setVisibility(View.GONE);
            if(mapView!=null){
                mapView.onPause();
            }
        }
    };

    /**
     * True only for points strictly inside the latitude range 3.837031 to 53.563624 and the
     * longitude range 73.502355 to 135.095670; e.g. the default position (22.676212, 114.066817)
     * is inside, and (51.5, -0.1) is outside.
     */
    private boolean isInArea(double latitude,double longitude){
        if(latitude>3.837031&&latitude<53.563624){
            if(longitude<135.095670&&longitude>73.502355){
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the first-position broadcast registered in init by storing the new position and type
     * and switching the visible map; tracks are not redrawn.
     */
    private BroadcastReceiver myBroadcastReceiver =  new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.king.wolrd.FIRST_POSITION_ACTION".equals(intent.getAction())){
                // Missing extras fall back to 0, so a broadcast without extras selects the Google
                // map at latitude 0, longitude 0.
                latitude=intent.getDoubleExtra("lat",0);
                longitude=intent.getDoubleExtra("lng",0);
                type=intent.getIntExtra("type",0);
                if(intent.getIntExtra("type",0)==0){
                    changeToGoogleMapView();
                }else{
                    changeToAmapView();
                }
            }
        }
    };
}
