/*
 * Stand-in for Baidu's location SDK (com.baidu.location): the location client. The device here is
 * Android's LocationManager (Robolectric's ShadowLocationManager lets a test set it): each start()
 * posts one report on the main thread with the last known position of the GPS provider (when the
 * option opens GPS) or else of the network provider. When neither knows a position the listeners
 * get null, which is all the app's listener treats as "no fix". stop() drops a pending report.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable report = new ReportRunnable(this);
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    final void deliver() {
        if (!started) {
            return;
        }
        Location fix = null;
        if (option == null || option.openGps) {
            fix = lastKnown(LocationManager.GPS_PROVIDER);
        }
        if (fix == null) {
            fix = lastKnown(LocationManager.NETWORK_PROVIDER);
        }
        BDLocation location = fix == null ? null : new BDLocation(fix.getLatitude(), fix.getLongitude(), null);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private Location lastKnown(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    static class ReportRunnable implements Runnable {
        final LocationClient client;

        ReportRunnable(LocationClient client) {
            this.client = client;
        }

        @Override
        public void run() {
            client.deliver();
        }
    }
}
