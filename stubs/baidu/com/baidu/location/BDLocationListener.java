/*
 * Stand-in for Baidu's location SDK (com.baidu.location): the listener a LocationClient reports
 * to. The stand-in only ever calls onReceiveLocation (it has no POI search).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
