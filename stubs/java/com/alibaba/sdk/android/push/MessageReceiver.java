// Stand-in for the push SDK's receiver: turns the push broadcasts into the callbacks below
// (empty by default; MyMessageReceiver overrides them).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        if ("com.alibaba.sdk.android.push.RECEIVE_MESSAGE".equals(action)) {
            onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title, intent.getStringExtra("content")));
        } else if ("com.alibaba.sdk.android.push.RECEIVE_NOTIFICATION".equals(action)) {
            onNotification(context, title, summary, toMap(extraMap));
        } else if ("com.alibaba.sdk.android.push.NOTIFICATION_IN_APP".equals(action)) {
            onNotificationReceivedInApp(context, title, summary, toMap(extraMap), intent.getIntExtra("openType", 0),
                    intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
        } else if ("com.alibaba.push2.action.NOTIFICATION_OPENED".equals(action)) {
            onNotificationOpened(context, title, summary, extraMap);
        } else if ("com.alibaba.push2.action.NOTIFICATION_CLICKED_WITH_NO_ACTION".equals(action)) {
            onNotificationClickedWithNoAction(context, title, summary, extraMap);
        } else if ("com.alibaba.push2.action.NOTIFICATION_REMOVED".equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    // The JSON object text as a map of strings; empty when there is none or it is not JSON.
    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }
}
