/*
 * Stand-in for Baidu's location SDK (com.baidu.location): the base class of a "near a place"
 * reminder listener. The app subclasses it but never registers one, so nothing calls onNotify.
 */
package com.baidu.location;

public abstract class BDNotifyListener {

    public void onNotify(BDLocation location, float distance) {
    }
}
