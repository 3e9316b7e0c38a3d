/*
 * Draws one recorded sports track, passed in the activity intent as a SportsDetailsData extra, on
 * either an AMap view or a Google map view. The mapModel extra is read once in onCreateView and
 * chooses the map: 0 uses Google Maps, and any other value, including a missing extra, uses AMap.
 * Each onResume calls loadMap, which clears the chosen map, converts each track point from GPS
 * coordinates, draws a polyline, adds end and start markers titled with a reverse-geocoded
 * address, and moves the camera to the end point. Both map views have their lifecycle calls
 * forwarded from the fragment's own. A Handler retries drawing every 500 ms while the Google map
 * has not yet arrived through onMapReady.
 */
package com.king.world.health.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.bean.SportsDetailsData;
import com.king.world.health.bean.SportsPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WatchTrackDetailsFragment extends BaseFragment implements OnMapReadyCallback {


    /**
     * Obtained once from mapView in init, and null until init runs.
     */
    private AMap aMap;
    private com.amap.api.maps.MapView mapView;
    private Date date;
    private String addressStart;
    private String addressEnd;
    private LBSTraceClient mLBSTraceClient;
    PolylineOptions googleOptions;
    private MapView mGoogleMapView;
    /**
     * Set only by onMapReady. While it is null, the Google branch of addPolylinesWithColors defers
     * drawing through the handler.
     */
    private GoogleMap googlemap;
    private List<SportsPoint> sportPoints;
    com.amap.api.maps.model.PolylineOptions options;
    private MarkerOptions markerOption;
    private View view;
    /**
     * Colors for the accuracy circle of the custom location style: a mostly opaque blue border and
     * a nearly transparent fill.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * The zoom level shared by every camera move in this class.
     */
    private float zoom = 17;
    /**
     * The camera target used by changeToAmapView and changeToGoogleMapView. It starts at fixed
     * defaults and is overwritten with the track's end point each time a track is drawn.
     */
    private double latitude = 22.676212;
    private double longitude = 114.066817;
    /**
     * Holds -1 until onCreateView reads the extra. A value of 0 selects Google Maps, and every
     * other value selects AMap.
     */
    private int mapModel = -1;

    public static WatchTrackDetailsFragment newInstance() {
        return new WatchTrackDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("wl", "------onCreateView--map---");
        // mapModel must be known before any drawing, because loadMap, addMarkersToMap and
        // addPolylinesWithColors all branch on it.
        mapModel = getActivity().getIntent().getIntExtra("mapModel", -1);

        view = inflater.inflate(R.layout.fragment_track_details, container, false);
        mapView = view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用

        mGoogleMapView = view.findViewById(R.id.map2);
        mGoogleMapView.onCreate(savedInstanceState);// 此方法必须调用
        // Both map views are created here whichever map is chosen. The Google map arrives later,
        // asynchronously, in onMapReady.
        mGoogleMapView.getMapAsync(this);
        mGoogleMapView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void findViews(View view) {
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check keeps the map from being fetched and configured a second time.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Any exception during setup is swallowed, and the map keeps whatever settings were
        // applied before it.
        try {
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);// 是否显示缩放按钮
            aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
            //设置定位类型
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            setupLocationStyle();
            mLBSTraceClient = new LBSTraceClient(getActivity());
        } catch (Exception e) {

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
        myLocationStyle.myLocationType(0);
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
     * addPolylinesWithColors posts message 101 when the Google map is not ready. It shows the
     * Google view, requests the map again and redraws through loadMap, which posts 101 again if
     * the map is still missing. changeToGoogleMapView posts message 0 once its camera move
     * succeeds, and message 0 hides and destroys the AMap view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 切换为谷歌地图前先释放高德地图
                    mapView.setVisibility(View.GONE);
                    if (mapView != null) {
                        mapView.onDestroy();
                    }

                    break;
                case 101:
                    changeToGoogleMapView();
                    loadMap();
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onResume();
        }
        // 管理地图生命周期
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onResume();
            } catch (Exception e) {

            }
        }


        // Redraws the track on every resume. loadMap clears the map first, so repeated resumes do
        // not stack copies of the line and markers.
        refreshUI();
    }

    /**
     * 加载地图
     */
    private void loadMap() {
        // Clears AMap unless mapModel is 0; a value of 0 clears the Google map if it is
        // ready.
        if (mapModel != 0) {
            if (aMap != null) {
                aMap.clear();
            }
        } else {
            if (googlemap != null) {
                googlemap.clear();
            }
        }

        // The track is read from the activity's intent on each load rather than kept in fragment
        // state.
        SportsDetailsData sportsData = (SportsDetailsData) getActivity().
                getIntent().getSerializableExtra("data");
        addPolylinesWithColors(sportsData);

    }

    public void refreshUI() {
        loadMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onPause();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 管理地图生命周期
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
        LogUtil.i("wl", "------onDestroy--map---");
        // Drops any pending 0 or 101 messages, so none of them run against map views that are
        // being destroyed.
        handler.removeCallbacksAndMessages(null);
        // 管理地图生命周期
        if (mapView != null) {
            mapView.onDestroy();
        }

        // 管理地图生命周期
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {

    }

    /**
     * Used for both end points. The address is stored in addressStart whichever point it belongs
     * to. The centre-anchored marker goes to the Google map when mapModel is 0, otherwise to AMap.
     */
    private void addMarkersToMap(LatLng po, int resourceId, String name) {
        // Reverse geocoding runs here, on the calling thread, before the marker is built.
        addressStart = getAddress(po.latitude, po.longitude);
        LogUtil.i("wl", "-----addressStart---------" + addressStart);
        if (mapModel == 0) {
            googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.
                            fromResource(resourceId)).anchor(0.5f, 0.5f)
                    .title(name)
                    .snippet(addressStart)
                    .position(new com.google.android.gms.maps.model.LatLng(po.latitude, po.longitude)));
        } else {
            markerOption = new com.amap.api.maps.model.
                    MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.
                    fromResource(resourceId)).title(name)
                    .anchor(0.5f, 0.5f)
                    .snippet(addressStart).position(po).
                            draggable(true);
            aMap.addMarker(markerOption);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for addPolylinesWithColors and changeToGoogleMapView. Until this runs,
        // googlemap stays null.
        googlemap = googleMap;
    }

    /**
     * 对经纬度信息进行逆编码
     */
    public String getAddress(double latitude, double longitude) {
        // Returns the first address line of the first match. It returns an empty string when the
        // lookup finds nothing or throws IOException.
        String addr = "";
        Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = gcd.getFromLocation(latitude, longitude,
                    1);
            if (addresses != null && addresses.size() > 0) {
                addr = addresses.get(0).getAddressLine(0);
            }
            return addr;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将轨迹线路添加到地图上
     */
    private void addPolylinesWithColors(SportsDetailsData sportsData) {
        sportPoints = sportsData.getTrackArray();

        List<TraceLocation> locationlist = new ArrayList<>();
        // A null or empty track draws nothing: no line and no markers are added, and the camera is
        // not moved.
        if (sportPoints != null && sportPoints.size() > 0) {
            for (int i = 0; i < sportPoints.size(); i++) {
                SportsPoint sportsPoint = sportPoints.get(i);
                LatLng point = new LatLng(sportsPoint.getLat(), sportsPoint.getLng());
                // 转换经纬度
                CoordinateConverter converter = new CoordinateConverter(getActivity());
                converter.from(CoordinateConverter.CoordType.GPS);
                // 待转换坐标
                converter.coord(point);
                LatLng desLatLng = converter.convert();
                TraceLocation location = new TraceLocation();
                location.setLatitude(desLatLng.latitude);
                location.setLongitude(desLatLng.longitude);
                locationlist.add(location);

            }
            if (mapModel == 0) {
                googleOptions = new PolylineOptions();
                // Google segments are drawn as geodesic, great-circle lines at width 20.
                googleOptions.geodesic(true);
                googleOptions.width(20);
                // The line color comes from the same mapModel extra, with 1 as the default. Values
                // 1 to 4 each pick one fixed color, and any other value leaves the library's
                // default line color.
                int mapIndex = getActivity().getIntent().getIntExtra("mapModel", 1);
                switch (mapIndex) {
                    case 1:
                        googleOptions.color(0xff60c49d);
                        break;
                    case 2:
                        googleOptions.color(0xffffda78);
                        break;
                    case 3:
                        googleOptions.color(0xffffae52);
                        break;
                    case 4:
                        googleOptions.color(0xff5ad0e2);
                        break;


                }
                for (int i = 0; i < locationlist.size(); i++) {

                    googleOptions.add(new com.google.android.gms.maps.model.LatLng(locationlist.get(i).getLatitude(), locationlist.get(i).getLongitude()));

                }
                // Without the Google map the points stay in googleOptions but are not drawn, and
                // message 101 tries again in 500 ms.
                if (googlemap == null) {
                    handler.sendEmptyMessageDelayed(101, 500L);
                    return;
                }
                googlemap.addPolyline(googleOptions);

                com.google.android.gms.maps.model.LatLng startLatLng = new com.google.android.gms.maps.model.LatLng(locationlist.get(0).getLatitude(), locationlist.get(0).getLongitude());
                com.google.android.gms.maps.model.LatLng endLatLng = new com.google.android.gms.maps.model.LatLng(locationlist.get(locationlist.size() - 1).getLatitude(), locationlist.get(locationlist.size() - 1).getLongitude());

                // The end marker is added before the start marker, and the camera then centres on
                // the end point at the shared zoom.
                addMarkersToMap(new LatLng(locationlist.get(locationlist.size() - 1).getLatitude(), locationlist.get(locationlist.size() - 1).getLongitude()), R.mipmap.tracer_end, getString(R.string.title_end_address));
                addMarkersToMap(new LatLng(locationlist.get(0).getLatitude(), locationlist.get(0).getLongitude()), R.mipmap.tracer_start, getString(R.string.title_start_address));
                googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, zoom));
                // The end point becomes the stored camera target used when switching between map
                // views.
                latitude = endLatLng.latitude;
                longitude = endLatLng.longitude;
            } else {
                options = new com.amap.api.maps.model.PolylineOptions();
                options.width(20);
                int mapIndex = getActivity().getIntent().getIntExtra("mapModel", 1);
                switch (mapIndex) {
                    case 1:
                        options.color(0xff60c49d);
                        break;
                    case 2:
                        options.color(0xffffda78);
                        break;
                    case 3:
                        options.color(0xffffae52);
                        break;
                    case 4:
                        options.color(0xff5ad0e2);
                        break;


                }
                for (int i = 0; i < locationlist.size(); i++) {
                    LatLng point = new LatLng(locationlist.get(i).getLatitude(), locationlist.get(i).getLongitude());
                    options.add(point);

                }
                aMap.addPolyline(options);

                LatLng startLatLng = new LatLng(locationlist.get(0).getLatitude(), locationlist.get(0).getLongitude());
                LatLng endLatLng = new LatLng(locationlist.get(locationlist.size() - 1).getLatitude(), locationlist.get(locationlist.size() - 1).getLongitude());

                addMarkersToMap(endLatLng, R.mipmap.tracer_end, getString(R.string.title_end_address));
                addMarkersToMap(startLatLng, R.mipmap.tracer_start, getString(R.string.title_start_address));

                // The AMap camera is placed on the end point with a 30 degree tilt and a 30 degree
                // bearing.
                aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(endLatLng, zoom, 30f, 30f)));
                latitude = endLatLng.latitude;
                longitude = endLatLng.longitude;
                // After an AMap track is drawn, the Google view is faded out and destroyed.
                changeToAmapView();
            }


        }
    }

    /**
     * Shows the AMap view centred on the stored target. It then fades the Google view to
     * transparent over 500 ms and, when the fade ends, hides and destroys it. Exceptions raised
     * there are only printed.
     */
    private void changeToAmapView() {
        mapView.setVisibility(View.VISIBLE);
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        mGoogleMapView.animate().alpha(0f).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // 管理地图生命周期
                        try {
                            mGoogleMapView.setVisibility(View.GONE);
                            if (mGoogleMapView != null) {
                                mGoogleMapView.onDestroy();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * Shows the Google view and asks for its map again. If googlemap is still null, the camera
     * move throws, the exception is printed and message 0 is never sent, so the AMap view stays
     * until a later attempt succeeds.
     */
    private void changeToGoogleMapView() {
        try {
            mGoogleMapView.setVisibility(View.VISIBLE);
            mGoogleMapView.getMapAsync(this);
            googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
            handler.sendEmptyMessageDelayed(0, 500L);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
