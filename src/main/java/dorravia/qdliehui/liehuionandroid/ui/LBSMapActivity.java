/*
 * Shows a Baidu map that either locates the device or centres on a point passed in the intent, and
 * tracks the map centre as the chosen position. onCreate initialises the SDK, sets the map to zoom
 * 10 with a status-change listener, then either builds a LocationClient (no latitude extra) or
 * animates to the given coordinates. Each map move copies the centre into latitude, longitude and
 * AppState and starts locateTask on a new thread. reverseGeocode turns those coordinates into
 * address. Lifecycle calls are forwarded to the static mapView, and the LocationClient is started
 * in onResume and stopped in onPause and onDestroy.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

public class LBSMapActivity extends Activity {
    static MapView mapView = null;
    static BDLocation lastLocation = null;
    /**
     * Set to the newest instance in onCreate; onDestroy clears it only if it still points at that
     * same instance, so a newer screen keeps its reference.
     */
    public static LBSMapActivity instance = null;
    LocationClient locationClient;
    private double latitude, longitude;
    private String geocodeStatus;
    String address;
    BaiduMap baiduMap;
    private MyLocationConfiguration.LocationMode locationMode;
    FrameLayout mapContainer = null;
    TextView bubbleText;
    public LocationReceiver locationReceiver;
    ProgressDialog progressDialog;
    public LocationNotifyListener locationNotifyListener;
    Handler handler;
    Button sendButton;
    EditText searchInput;
    int locateCount;
    Runnable locateTask;
    private NetworkErrorReceiver receiver;

    public LBSMapActivity() {
        this.locationReceiver = new LocationReceiver(this);
        this.locationNotifyListener = null;
        this.handler = new Handler();
        this.sendButton = null;
        this.searchInput = null;
        this.locateCount = 0;
        this.locateTask = new MapLocateTask(this);
    }

    /**
     * Creates the LocationClient but does not start it; onResume, which follows onCreate, starts
     * it. "bd09ll" asks for Baidu's own lat/lng coordinates so fixes line up with the map, and
     * setAddrType("all") requests address details with each fix.
     */
    private void initLocation() {
        this.progressDialog = new ProgressDialog(this);
        // Outside touches can't dismiss the spinner, but the back key still cancels it and
        // triggers LocationCancelListener.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("正在确认您的位置");
        this.progressDialog.setOnCancelListener(new LocationCancelListener(this));
        this.progressDialog.show();
        this.locationClient = new LocationClient(this);
        this.locationClient.registerLocationListener(this.locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        this.locationClient.setLocOption(option);
    }

    /**
     * Each status change starts its own thread running locateTask, so quick successive moves can
     * have several running at once.
     */
    final void onMapStatusChanged(MapStatus status) {
        LatLng target = status.target;
        this.latitude = target.latitude;
        AppState.lastLatitude = this.latitude;
        this.longitude = target.longitude;
        AppState.lastLongitude = this.longitude;
        new Thread(this.locateTask).start();
    }

	private void enableLongClick() {
        mapView.setLongClickable(true);
    }

    private void setMapStatusListener() {
        this.baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
    }

    // Resolves the current coordinates to a formatted address
    final void reverseGeocode() {
        // pois=0 asks the geocoder for no nearby points of interest; the coordinates are read from
        // the fields at call time.
        String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=" + this.latitude + "," + this.longitude + "&output=json&pois=0";
        try {
            JSONObject jo = new JSONObject(HttpUtil.get(url));
            this.geocodeStatus = jo.getString("status");
            System.out.println(jo.toString());
            // Status "0" is the geocoder's success code; on any other status or an exception,
            // address keeps its previous value.
            if ("0".equals(this.geocodeStatus)) {
                JSONObject addr = jo.getJSONObject("result");
                System.out.println(addr.length());
                this.address = addr.getString("formatted_address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The map SDK is initialised with the application context before setContentView inflates
        // the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_lbsmap);
        mapView = (MapView) findViewById(R.id.mBaiduMap);
        this.sendButton = (Button) findViewById(R.id.btn_location_send);
        this.bubbleText = (TextView) findViewById(R.id.map_bubbleText);
        Intent intent = getIntent();
        // 0.0 is the default when the extra is absent, and it selects the device-location branch
        // below.
        double lat = intent.getDoubleExtra("latitude", 0.0d);
        this.locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        this.baiduMap = mapView.getMap();
        this.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10.0f));
        enableLongClick();
        setMapStatusListener();
        // Seeds the last position with the stored coordinates so the locate task started next has
        // a position before any map move.
        AppState.lastLatitude = AppState.latitude;
        AppState.lastLongitude = AppState.longitude;
        new Thread(this.locateTask).start();
        if (lat == 0.0d) {
            this.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(this.locationMode, true, null));
            initLocation();
        } else {
            double longi = intent.getDoubleExtra("longitude", 0.0d);
            moveToLocation(lat, longi, intent.getStringExtra("address"));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("permission check error");
        filter.addAction("network error");
        this.receiver = new NetworkErrorReceiver(this);
        registerReceiver(this.receiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (this.locationClient != null) {
            this.locationClient.stop();
        }
        mapView.onDestroy();
        unregisterReceiver(this.receiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        if (this.locationClient != null) {
            this.locationClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        if (this.locationClient != null) {
            this.locationClient.start();
        }
        super.onResume();
    }

    private void moveToLocation(double lat, double longi, String addr) {
        // The send button is hidden when a given point is shown; the map animates from the initial
        // zoom of 10 to 17 centred on that point.
        this.sendButton.setVisibility(View.GONE);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, longi), 17.0f);
        this.baiduMap.animateMapStatus(u);
    }
}
