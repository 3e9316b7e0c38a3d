/*
 * Draws one recorded sport track on a map, with start and end markers, using either a Google
 * MapView or an AMap MapView that share the same layout. The activity intent supplies the track
 * and a timestamp, and on every resume refreshUI clears the active map and redraws the track from
 * those fields. findViews fixes type to 0, so drawing goes to the Google map, whose GoogleMap
 * object arrives later through onMapReady; until it arrives, drawing is retried every 500 ms
 * through the handler. The fragment forwards its lifecycle calls to both map views and drops
 * pending handler messages when it is destroyed.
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
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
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
import com.king.world.health.utils.GPSUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrackDetailsFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Ring colour of the location indicator, with alpha 180 of 255 so it is mostly opaque;
     * FILL_COLOR uses alpha 10, so it is nearly transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * Set once by init from mapView; the AMap drawing branches call it without a null check.
     */
    private AMap aMap;
    private View view;
    private SportTrackJsonData data;
    private TrackJsonData trackJsonData;
    private boolean isGetting = false;
    private List<GpsPoint> gpsPoints;
    private List<SportPoint> sportPoints;
    private MarkerOptions markerOption;
    private Date date;
    private String addressStart, addressEnd;
    private com.amap.api.maps.MapView mapView;
    private LBSTraceClient mLBSTraceClient;
    private TraceListener mTraceListener = new TraceListener() {
        @Override
        public void onRequestFailed(int lineID, String errorInfo) {
        }

        @Override
        public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        }

        @Override
        public void onFinished(int lineID, List<LatLng> linepoints, int distance,
                               int waittime) {
        }
    };
    private GoogleMap googlemap;
    /**
     * Zoom level shared by every camera move in this class.
     */
    private float zoom = 17f;
    private MapView mGoogleMapView;
    /**
     * Camera centre used when switching between map views; each full track draw replaces the
     * default with the last track point.
     */
    private double latitude = 22.6762120d, longitude = 114.0668170d;
    // 1:amap  0:google
    private int type = -1;
    /**
     * Message 0 hides and destroys the AMap view. Message 101 retries the Google path by calling
     * changeToGoogleMapView and then loadMap. This class posts both with a 500 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mapView.setVisibility(View.GONE);
                    if (mapView != null) {
                        mapView.onDestroy();
                    }
                    break;
                case 101:
                    changeToGoogleMapView();
                    loadMap();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Last polyline options built for each map; they are rebuilt on every draw.
     */
    PolylineOptions googleOptions;
    com.amap.api.maps.model.PolylineOptions options;

    public static TrackDetailsFragment newInstance() {
        TrackDetailsFragment trackDetailsFragment = new TrackDetailsFragment();
        return trackDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("wl", "------onCreateView--map---");
        // A missing extra yields 0.
        type = getActivity().getIntent().getIntExtra("type", 0);
        view = inflater.inflate(R.layout.fragment_track_details, container, false);
        mapView = (com.amap.api.maps.MapView) view.findViewById(R.id.map);
        // Both map views get onCreate here because the fragment forwards the rest of their
        // lifecycle to both of them below.
        mapView.onCreate(savedInstanceState);
        mGoogleMapView = (MapView) view.findViewById(R.id.map2);
        mGoogleMapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    protected void findViews(View viewGroup) {
        // always show the Google map
        type = 0;
        // The GoogleMap is delivered asynchronously to onMapReady. Until then googlemap is null,
        // and the drawing code reschedules itself.
        mGoogleMapView.getMapAsync(this);
        mGoogleMapView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        if (getActivity().getIntent().getExtras() != null) {
            // addPolylinesWithColors dereferences this without a null check, so it must be set
            // before refreshUI runs.
            data = (SportTrackJsonData) getActivity().getIntent().getExtras().getSerializable("data");
            // If the date extra is missing, the current time is used instead.
            date = new Date(getActivity().getIntent().getLongExtra("date", System.currentTimeMillis()));
        }
    }

    private void init() {
        // The null check makes init run its setup only once; later calls reuse the same AMap
        // instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        // Any exception during configuration is swallowed and the map keeps its defaults; if the
        // failure comes before the last line, mLBSTraceClient stays null.
        try {
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(false);

            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            setupLocationStyle();
            mLBSTraceClient = new LBSTraceClient(getActivity());
        } catch (Exception e) {
        }
    }

    /**
     * 设置自定义定位 蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5f);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Google view call is wrapped so that an exception there cannot skip the refreshUI
        // redraw at the end of onResume.
        if (null != mapView) {
            mapView.onResume();
        }
        if (null != mGoogleMapView) {
            try {
                mGoogleMapView.onResume();
            } catch (Exception e) {

            }
        }
        refreshUI();
    }

    private void loadMap() {
        // Only the active map is cleared. Both branches then redraw the same data, and
        // addPolylinesWithColors picks the target map from type again.
        if (type == 1) {
            if (null != aMap) {
                aMap.clear();
            }
            addPolylinesWithColors(data);
        } else {
            if (null != googlemap) {
                googlemap.clear();
            }
            addPolylinesWithColors(data);
        }
    }

    /**
     * Public redraw entry point, called from onResume; it simply forwards to loadMap.
     */
    public void refreshUI() {
        loadMap();
    }

    /**
     * Draws a TrackJsonData route as a plain line. For type 0, each point goes through
     * GPSUtil.gcj02_To_Gps84 (element 0 is latitude, element 1 is longitude) and the points are
     * joined into a blue geodesic Google polyline 48 px wide. Otherwise the raw points form an
     * AMap polyline. Nothing is drawn for a null or empty point list, and no markers or camera
     * moves are made.
     */
    @SuppressWarnings("deprecation")
    private void addPolylinesByAllTrack(TrackJsonData data) {
        gpsPoints = data.getGpsData();
        GpsPoint gpsPoint;
        List<TraceLocation> lineList = new ArrayList<TraceLocation>();
        if (null != gpsPoints && gpsPoints.size() > 0) {
            for (int j = 0; j < gpsPoints.size(); j++) {
                gpsPoint = gpsPoints.get(j);
                TraceLocation mTraceLocation = new TraceLocation();
                if (type == 0) {
                    //wgs
                    double[] geoItem = GPSUtil.gcj02_To_Gps84(gpsPoint.getLat(), gpsPoint.getLng());
                    mTraceLocation.setLatitude(geoItem[0]);
                    mTraceLocation.setLongitude(geoItem[1]);
                    lineList.add(mTraceLocation);

                } else {
                    mTraceLocation.setLatitude(gpsPoint.getLat());
                    mTraceLocation.setLongitude(gpsPoint.getLng());
                    lineList.add(mTraceLocation);
                }
            }
            if (type == 0) {
                googleOptions = new PolylineOptions();
                googleOptions.geodesic(true);
                googleOptions.width(48);
                googleOptions.color(0xff4ca0ff);
                for (int i = 0; i < lineList.size(); i++) {
                    googleOptions.add(new com.google.android.gms.maps.model.LatLng(lineList.get(i).getLatitude(), lineList.get(i).getLongitude()));
                }
                googlemap.addPolyline(googleOptions);
            } else {
                options = new com.amap.api.maps.model.PolylineOptions();
                options.width(48);
                List<Integer> colorList = new ArrayList<>();
                List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
                List<Integer> colorList1 = new ArrayList<>();
                for (int i = 0; i < lineList.size(); i++) {
                    LatLng latLng = new LatLng(lineList.get(i).getLatitude(), lineList.get(i).getLongitude());
                    options.add(latLng);
                    // One texture and one index 0 are added per point, so both lists match the
                    // point count and every segment uses the first texture.
                    bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.texture_default));
                    colorList1.add(0);

                }
                options.setUseTexture(true);
                options.setCustomTextureList(bitmapDescriptors);
                options.setCustomTextureIndex(colorList1);
                aMap.addPolyline(options);
            }
        }
    }

    @Override
    public void onPause() {
        // Google view calls sit in try blocks so that a failure there does not interrupt the
        // fragment's own pause handling.
        super.onPause();
        if (null != mapView) {
            mapView.onPause();
        }
        if (null != mGoogleMapView) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            mapView.onSaveInstanceState(outState);
        }
        if (null != mGoogleMapView) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages 0 and 101 so no map switch or redraw runs on a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
        LogUtil.i("wl", "------onDestroy--map---");
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (null != mGoogleMapView) {
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void addMarkersToMap(LatLng mlatlng, int iamgeId, String title) {
        // The geocoded text becomes the marker snippet. addressStart is overwritten on every call,
        // whether the marker is a start or an end, and getAddress runs on the calling thread.
        addressStart = getAddress(mlatlng.latitude, mlatlng.longitude);
        LogUtil.i("wl", "-----addressStart---------" + addressStart);
        if (type == 0) {
            // The Google marker is built in a local variable, anchored at its centre. Only the
            // AMap branch stores its options in the markerOption field and makes the marker
            // draggable.
            com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(iamgeId)).anchor((float) 0.5, (float) 0.5).title(title).snippet(addressStart).position(new com.google.android.gms.maps.model.LatLng(mlatlng.latitude, mlatlng.longitude));
            googlemap.addMarker(markerOption);
        } else {
            markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(iamgeId)).title(title).anchor((float) 0.5, (float) 0.5).snippet(addressStart).position(mlatlng).draggable(true);
            aMap.addMarker(markerOption);
        }
    }

    /**
     * 根据经纬度地址获取地址描述
     *
     * @param lat
     * @param lng
     * @return
     */
    public String getAddress(double lat, double lng) {
        // Returns an empty string when the geocoder finds nothing or throws IOException, so
        // callers never receive null as a snippet.
        String add = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // Asks for at most one result and uses its first address line.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                add = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return add;

    }

    /**
     * Builds the track as a point list in the coordinate form of the active map, then draws it.
     * The source form comes from getSportInfo().getType(). When it is 0, points pass through
     * GPSUtil.gcj02_To_Gps84 for Google and stay raw for AMap. For any other value, points stay
     * raw for Google and are converted by AMap's CoordinateConverter from GPS for AMap. Each sport
     * point adds exactly one entry, so after the non-empty check both lineList.get(0) and the last
     * index are valid.
     */
    private void addPolylinesWithColors(SportTrackJsonData data) {
        sportPoints = data.getSportData();
        int status = data.getSportInfo().getType();
        LatLng currentLatLng;
        SportPoint sportPoint;
        List<TraceLocation> lineList = new ArrayList<TraceLocation>();
        if (null != sportPoints && sportPoints.size() > 0) {
            for (int j = 0; j < sportPoints.size(); j++) {
                sportPoint = sportPoints.get(j);
                if (status == 0) {
                    TraceLocation mTraceLocation = new TraceLocation();
                    if (type == 0) {
                        double[] geoItem = GPSUtil.gcj02_To_Gps84(sportPoint.getLat(), sportPoint.getLng());
                        mTraceLocation.setLatitude(geoItem[0]);
                        mTraceLocation.setLongitude(geoItem[1]);
                        lineList.add(mTraceLocation);
                    } else {
                        mTraceLocation.setLatitude(sportPoint.getLat());
                        mTraceLocation.setLongitude(sportPoint.getLng());
                        lineList.add(mTraceLocation);
                    }

                } else {
                    currentLatLng = new LatLng(sportPoint.getLat(), sportPoint.getLng());
                    CoordinateConverter converter = new CoordinateConverter(getActivity());
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(currentLatLng);
                    LatLng desLatLng = converter.convert();
                    if (type == 0) {
                        TraceLocation mTraceLocation = new TraceLocation();
                        mTraceLocation.setLatitude(currentLatLng.latitude);
                        mTraceLocation.setLongitude(currentLatLng.longitude);
                        lineList.add(mTraceLocation);
                    } else {
                        TraceLocation mTraceLocation = new TraceLocation();
                        mTraceLocation.setLatitude(desLatLng.latitude);
                        mTraceLocation.setLongitude(desLatLng.longitude);
                        lineList.add(mTraceLocation);
                    }
                }
            }
            if (type == 0) {
                // Sport status 11 draws no line: it adds only a start marker at the first point
                // and moves the camera there.
                if (data.getSportStatus() == 11) {
                    if (null == googlemap) {
                        // The Google map is not ready yet, so this retries after 500 ms through
                        // message 101, which calls changeToGoogleMapView and loadMap again. The
                        // retry repeats until onMapReady has set googlemap.
                        handler.sendEmptyMessageDelayed(101, 500);
                        return;
                    }
                    com.google.android.gms.maps.model.LatLng latLng1 = new com.google.android.gms.maps.model.LatLng(lineList.get(0).getLatitude(), lineList.get(0).getLongitude());
                    addMarkersToMap(new LatLng(lineList.get(0).getLatitude(), lineList.get(0).getLongitude()), R.mipmap.tracer_start, getString(R.string.title_start_address));
                    googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, zoom));

                } else {
                    googleOptions = new PolylineOptions();
                    googleOptions.geodesic(true);
                    googleOptions.width(48);
                    googleOptions.color(0xff4ca0ff);
                    for (int i = 0; i < lineList.size(); i++) {
                        googleOptions.add(new com.google.android.gms.maps.model.LatLng(lineList.get(i).getLatitude(), lineList.get(i).getLongitude()));
                    }
                    if (null != googlemap) {
                        googlemap.addPolyline(googleOptions);

                        com.google.android.gms.maps.model.LatLng latLngStart = new com.google.android.gms.maps.model.LatLng(lineList.get(0).getLatitude(), lineList.get(0).getLongitude());
                        // The camera goes to the last point at the shared zoom. That point is also
                        // saved in latitude and longitude for later view switches. The end marker
                        // is added before the start marker, and each call geocodes its own point.
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(lineList.get(lineList.size() - 1).getLatitude(), lineList.get(lineList.size() - 1).getLongitude());
                        LatLng latLngEnd = new LatLng(lineList.get(lineList.size() - 1).getLatitude(), lineList.get(lineList.size() - 1).getLongitude());

                        LatLng latLngStart2 = new LatLng(lineList.get(0).getLatitude(), lineList.get(0).getLongitude());
                        addMarkersToMap(latLngEnd, R.mipmap.tracer_end, getString(R.string.title_end_address));
                        addMarkersToMap(latLngStart2, R.mipmap.tracer_start, getString(R.string.title_start_address));

                        googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                    } else {
                        handler.sendEmptyMessageDelayed(101, 500);
                    }

                }

            } else {
                // This branch needs aMap to have been set by init; it has no readiness check or
                // retry.
                if (data.getSportStatus() == 11) {
                    LatLng latLng = new LatLng(lineList.get(0).getLatitude(), lineList.get(0).getLongitude());
                    addMarkersToMap(latLng, R.mipmap.tracer_start, getString(R.string.title_start_address));
                    // CameraPosition takes the target, the zoom, a tilt of 30 and a bearing of 30.
                    aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, 30, 30)));
                } else {
                    options = new com.amap.api.maps.model.PolylineOptions();
                    options.width(48);
                    List<Integer> colorList = new ArrayList<>();
                    List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
                    List<Integer> colorList1 = new ArrayList<>();
                    for (int i = 0; i < lineList.size(); i++) {
                        LatLng latLng = new LatLng(lineList.get(i).getLatitude(), lineList.get(i).getLongitude());
                        options.add(latLng);
                        // The texture is picked per point by sport status: 8 walking, 9 running,
                        // 10 cars, 12 riding, 13 climbing, each with index 0. Any other status
                        // adds no texture and no index, so those lists stay empty while the points
                        // are still added.
                        switch (data.getSportStatus()) {
                            case 8:
                                bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.texture_walking));
                                colorList1.add(0);
                                break;
                            case 9:
                                bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.texture_running));
                                colorList1.add(0);
                                break;
                            case 10:
                                bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.texture_cars));
                                colorList1.add(0);
                                break;
                            case 12:
                                bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.texture_riding));
                                colorList1.add(0);
                                break;
                            case 13:
                                bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.texture_climbing));
                                colorList1.add(0);
                                break;
                        }
                    }
                    options.setUseTexture(true);
                    options.setCustomTextureList(bitmapDescriptors);
                    options.setCustomTextureIndex(colorList1);
                    aMap.addPolyline(options);
                    LatLng latLngStart = new LatLng(lineList.get(0).getLatitude(), lineList.get(0).getLongitude());
                    LatLng latLng = new LatLng(lineList.get(lineList.size() - 1).getLatitude(), lineList.get(lineList.size() - 1).getLongitude());
                    addMarkersToMap(latLng, R.mipmap.tracer_end, getString(R.string.title_end_address));
                    addMarkersToMap(latLngStart, R.mipmap.tracer_start, getString(R.string.title_start_address));
                    aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, 30, 30)));
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    // After drawing, the AMap view is shown and the Google view is faded out.
                    changeToAmapView();
                }

            }
        }
    }

    /**
     * Shows the AMap view centred on the saved latitude and longitude, then fades the Google view
     * to transparent over 500 ms. When the fade ends, the Google view is hidden and destroyed.
     * Exceptions in either stage are printed and otherwise ignored.
     */
    private void changeToAmapView() {
        try {
            mapView.setVisibility(View.VISIBLE);
            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
            mGoogleMapView.animate().alpha(0.f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Google view, requests its map again, centres the current googlemap on the saved
     * point and schedules message 0 to hide and destroy the AMap view 500 ms later. If googlemap
     * is still null, moveCamera throws and the catch prints the exception, so message 0 is never
     * sent.
     */
    private void changeToGoogleMapView() {
        try {
            mGoogleMapView.setVisibility(View.VISIBLE);
            mGoogleMapView.getMapAsync(this);
            googlemap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
            handler.sendEmptyMessageDelayed(0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the asynchronously delivered map; the drawing code checks this field and retries
        // through the handler until it is set.
        googlemap = googleMap;
    }

    /**
     * 判断是否在国内
     *
     * @param latitude
     * @param longitude
     * @return
     */
    private boolean isInArea(double latitude, double longitude) {
        // True only when the point lies strictly inside the box from latitude 3.837031 to
        // 53.563624 and longitude 73.502355 to 135.09567. For the default 22.676212, 114.066817
        // all four tests pass and it returns true, while a latitude of exactly 3.837031 returns
        // false.
        if (latitude > 3.837031d && latitude < 53.563624d && longitude < 135.09567d && longitude > 73.502355d) {
            return true;
        }
        return false;
    }
}
