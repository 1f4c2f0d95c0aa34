/*
 * Stand-in for Baidu's push SDK (com.baidu.android.pushservice): the receiver base class.
 * There is no push service here; "pushes" are ordinary broadcasts to the app's own package:
 *
 *   action  ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE"
 *   extra   "method"  (String) which callback to run, one of
 *             onBind                 errorCode, appid, userId, channelId, requestId
 *             onUnbind               errorCode, requestId
 *             onSetTags / onDelTags  errorCode, sucessTags, failTags (ArrayList<String>), requestId
 *             onListTags             errorCode, tags (ArrayList<String>), requestId
 *             onMessage              message, customContentString
 *             onNotificationArrived  title, description, customContentString
 *             onNotificationClicked  title, description, customContentString
 *   errorCode is an int extra, every other extra a String. PushManager sends the bind/unbind/tag
 *   callbacks; PushManager.notificationIntent builds a notification broadcast for a test.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public abstract void onBind(Context context, int errorCode, String appid,
                                String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode,
                                   List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode,
                                   List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title,
                                               String description, String customContentString);

    public abstract void onNotificationClicked(Context context, String title,
                                               String description, String customContentString);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra("method");
        int errorCode = intent.getIntExtra("errorCode", 0);
        String requestId = intent.getStringExtra("requestId");
        if ("onBind".equals(method)) {
            onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
                    intent.getStringExtra("channelId"), requestId);
        } else if ("onUnbind".equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if ("onSetTags".equals(method)) {
            onSetTags(context, errorCode, list(intent, "sucessTags"), list(intent, "failTags"), requestId);
        } else if ("onDelTags".equals(method)) {
            onDelTags(context, errorCode, list(intent, "sucessTags"), list(intent, "failTags"), requestId);
        } else if ("onListTags".equals(method)) {
            onListTags(context, errorCode, list(intent, "tags"), requestId);
        } else if ("onMessage".equals(method)) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContentString"));
        } else if ("onNotificationArrived".equals(method)) {
            onNotificationArrived(context, intent.getStringExtra("title"),
                    intent.getStringExtra("description"), intent.getStringExtra("customContentString"));
        } else if ("onNotificationClicked".equals(method)) {
            onNotificationClicked(context, intent.getStringExtra("title"),
                    intent.getStringExtra("description"), intent.getStringExtra("customContentString"));
        }
    }

    private static List<String> list(Intent intent, String name) {
        ArrayList<String> values = intent.getStringArrayListExtra(name);
        return values != null ? values : new ArrayList<String>();
    }
}
