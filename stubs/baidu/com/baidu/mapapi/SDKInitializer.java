/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi): SDK start-up. There is no map engine or key
 * check here; initialize only records the application context it was given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    static Context context;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        SDKInitializer.context = context;
    }
}
