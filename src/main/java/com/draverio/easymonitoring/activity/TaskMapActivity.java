/*
 * Shows a map that centres on a one-shot device fix and marks nearby places fetched from the cloud
 * repository, with a badge showing the count of cached monitoring records. Turning on the map's
 * location layer makes the map call activate, which starts the location client. A successful fix
 * is passed to the map, zooms in, and loads places around it with the camera fitted to the
 * results. Each later camera stop reloads places around the new centre without moving the camera.
 * Tapping a place marker opens its info window, and tapping that window opens the place's task
 * screen; the badge is refreshed on start and on two broadcasts.
 */
package com.draverio.easymonitoring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.CloudRepository;
import com.draverio.easymonitoring.repository.MonitoringCacheManager;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.StatusBarUtils;

import java.util.List;

public class TaskMapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {

    private final static int fillColor = Color.argb(180, 3, 145, 255);// 填充颜色
    private final static int strokeColor = Color.argb(10, 0, 0, 180);// 边框颜色

    @Bind(R.id.map)
    MapView mapView;

    @Bind(R.id.iv_title_text)
    TextView uploading;

    private TextView errorInfoText;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Set until the first camera stop has been seen; that stop only clears the flag and does not
     * start a places query.
     */
    private boolean initPending = true;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private CloudRepository nearPlaceQuery;
    private List<AVOPlace> places;

    /** Counts the nearby queries started, so only the newest one's answer is drawn. */
    private int placeQueries;
    /**
     * Collects the positions of the current query's markers; it is replaced at the start of each
     * query, so fitting the camera only covers the latest area.
     */
    private LatLngBounds.Builder boundsBuilder;
    private com.badge.widget.BadgeView badgeView;

    /**
     * Both actions are handled the same way, by reading the cached count again.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MONITORING_COUNT_REFRESH".equals(intent.getAction())) {
                refreshBadgeCount();
            } else if ("MONITORING_UPLOADING_FINISH".equals(intent.getAction())) {
                refreshBadgeCount();
            }
        }
    };

    /**
     * Wraps a cloud geo point as an AMapLocation that carries only latitude and longitude, with
     * the point's text as provider name, so the queried point can be marked like a fix.
     */
    private AMapLocation convertToLocation(AVGeoPoint point) {
        AMapLocation location = new AMapLocation(point.toString());
        location.setLatitude(point.getLatitude());
        location.setLongitude(point.getLongitude());
        return location;
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound title view; the badge is attached
     * to that view, and the locate button passes a null listener to activate so the listener
     * stored from the map is kept.
     */
    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        errorInfoText = (TextView) findViewById(R.id.location_errInfo_text);
        uploading.setText("上传数据");
        badgeView = new com.badge.widget.BadgeView(this);
        badgeView.setTargetView(uploading);
        findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activate(null);
            }
        });
    }

    /**
     * The marker is created with the default azure icon and then given the location drawable; its
     * position also goes into the current bounds.
     */
    private void addLocationMarker(AMapLocation location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .draggable(true));
        boundsBuilder.include(latLng);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(),
                R.drawable.location_ico)));
    }

    /**
     * Clears all markers and starts a fresh bounds builder before querying, and drops the answer
     * of any earlier query, so markers from a previous area never remain.
     */
    private void loadNearbyPlaces(final AVGeoPoint point, final boolean zoomToFit) {
        final int query = ++placeQueries;
        boundsBuilder = new LatLngBounds.Builder();
        aMap.clear();
        showLoading();
        nearPlaceQuery.findNearbyPlaces(point, new ResultCallback() {

            @Override
            public void onResult(int result, Object data) {
                super.onResult(result, data);
                // Example: queries 3 and 4 overlap; when query 3 answers, placeQueries is already
                // 4, so its answer is dropped and only query 4 draws markers.
                if (query != placeQueries) {
                    return;
                }
                // The queried point is marked first and added to the bounds, so the builder holds
                // at least one position before zoomToFitMarkers builds it. This happens whatever
                // the result code; only result 1 adds places.
                addLocationMarker(convertToLocation(point));
                hideLoading();
                if (result == 1) {
                    // On result 1 the data is taken as the list of places; any other code leaves
                    // places holding the previous list.
                    places = (List<AVOPlace>) data;
                    addPlaceMarkers(zoomToFit);
                }
            }
        });
    }

    /**
     * Adds one titled marker for each place that has a geo point, skips places without one, and
     * attaches the place object so info-window code can read it back. Does nothing when the list
     * is null or empty, and the camera is then not fitted.
     */
    private void addPlaceMarkers(boolean zoomToFit) {
        if (places != null && !places.isEmpty()) {
            for (int i = 0; i < places.size(); i++) {
                AVGeoPoint point = places.get(i).getAVGeoPoint();
                if (point != null) {
                    LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .title(places.get(i).getPlaceName())
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                            .draggable(true));
                    boundsBuilder.include(latLng);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(),
                            R.drawable.task_location_icon)));
                    marker.setObject(places.get(i));
                }
            }
            if (zoomToFit) {
                zoomToFitMarkers();
            }
        }
    }

    /**
     * Reads the count from the shared cache manager; called on start and from the broadcast
     * receiver.
     */
    private void refreshBadgeCount() {
        int count = MonitoringCacheManager.getInstance().getCachedCount();
        badgeView.setBadgeCount(count);
    }

    /**
     * init map config
     * <p/>
     */
    private void initMap() {
        setupMapListeners();

    }

    /**
     * Must run after mapView.onCreate, since it takes the map from the view. Enabling the location
     * layer with this activity as location source is what leads the map to call activate; the
     * built-in locate button is hidden, and the layout's own button is used instead.
     */
    private void setupMapListeners() {
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
    }

    private void zoomToFitMarkers() {
        // Fits the camera to every position collected since the last query began, with 150 pixels
        // of padding.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 150));
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // A null listener, as passed by the locate button, keeps the one the map handed over
        // earlier.
        if (listener != null) {
            locationListener = listener;
        }
        Log.i("TAG", "activate--");
        // The loading indicator is hidden either on a failed fix or when the places query answers.
        showLoading();
        // The client is built lazily, and again after deactivate has released it, so each start
        // after a pause gets a new client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 只是定位一次,
            locationOption.setOnceLocation(true);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
        }
        locationClient.startLocation();
    }

    @Override
    public void baseButtonClick(View v) {
        // Only the title button with id rl_title_text is handled here; it replaces this screen
        // with the cache centre.
        super.baseButtonClick(v);
        if (v.getId() == R.id.rl_title_text) {
            startActivity(new Intent(this, CacheCenterActivity.class));
            finish();
        }
    }

    /**
     * deactive location
     */
    @Override
    public void deactivate() {
        // Called from onPause, so location stops whenever the screen is paused. The listener is
        // kept, so the locate button can start a fix once the screen is back.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Only the contents are customised; getInfoWindow returns null, so the map keeps its
        // default frame around this view. The marker's attached object is read as the place whose
        // name is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_info, null);
        final AVOPlace place = (AVOPlace) marker.getObject();
        TextView name = (TextView) view.findViewById(R.id.task_name);
        name.setText(place.getPlaceName());
        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        Logger.logInfo("onCameraChange");

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        Logger.logInfo("isInitFinish:" + initPending);
        // Example: the first stop after creation only clears the flag; a pan afterwards ends at a
        // new target and reloads places there.
        if (initPending) {
            initPending = false;
        } else {
            Logger.logInfo("START NEAR PLACE:" + initPending);
            // Passing false keeps this reload from moving the camera, which would end in another
            // camera stop and another query.
            loadNearbyPlaces(
                    new AVGeoPoint(position.target.latitude, position.target.longitude),
                    false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_map);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // Binding must come before mapView.onCreate and initMap, which use the bound map view.
        ButterKnife.bind(this);
        setTitle("任务地图");
        // 此方法必须重写
        mapView.onCreate(savedInstanceState);
        nearPlaceQuery = new CloudRepository();
        initMap();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MONITORING_COUNT_REFRESH");
        filter.addAction("MONITORING_UPLOADING_FINISH");
        // Registered here and unregistered in onDestroy, so broadcasts update the badge for the
        // activity's whole life, not only while it is visible.
        registerReceiver(countReceiver, filter);
    }

    /**
     * 销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        unregisterReceiver(countReceiver);
        // The client may already be null, because deactivate releases it on pause.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker's place object supplies the id that is passed as PLACE_ID to the place task
        // screen.
        Intent intent = new Intent(this, PlaceTaskActivity.class);
        intent.putExtra("PLACE_ID", ((AVOPlace) marker.getObject()).getObjectId());
        startActivity(intent);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes that arrive before the map has handed over its listener are ignored.
        if (locationListener != null && location != null) {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                errorInfoText.setVisibility(View.GONE);
                locationListener.onLocationChanged(location);
                // Zooms to level 18 around the new position, then loads places there with
                // zoomToFit true, which moves the camera again to fit the markers.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                Logger.logInfo("定位成功...-->" + location.toString());
                loadNearbyPlaces(
                        new AVGeoPoint(location.getLatitude(), location.getLongitude()),
                        true);
            } else {
                hideLoading();
                // The error code and the client's message go into the error text view, which stays
                // visible until a later fix succeeds.
                String errText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                Log.e("AmapErr", errText);
                errorInfoText.setVisibility(View.VISIBLE);
                errorInfoText.setText(errText);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shows the info window and consumes the tap: the map's default handling would also move
        // the camera, and that camera stop reloads the places, clearing the marker and its window.
        marker.showInfoWindow();
        return true;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the badge is correct when the screen is first shown and each
        // time the user returns to it.
        refreshBadgeCount();
    }

}
