/*
 * Handles the push service's callbacks. Most of them only log. onMessage treats a payload whose
 * JSON type is "app_release" as a cue to run a version check from the current activity.
 * onNotificationOpened turns a tapped notification's type into a local page path carrying the
 * stored user id, kindergarten id and role. It opens that page at once in a CommonWebFragment when
 * MainActivity is current, and otherwise hands the path to SpUtil under "url" in
 * "maxlink_parents_openinfo".
 */
package com.weldalia.maxlinkparents.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.fragment.CommonWebFragment;

import java.util.Map;

/**
 * 自定义接收消息,实现push推送和通知点击的实现
 */
public class MyMessageReceiver extends MessageReceiver {

    public static final String REC_TAG = "receiver";

    /**
     * Same id as the channel MyApplication creates.
     */
    public static final String PRIMARY_CHANNEL = "default";

    private final int pushId = 1;

    // 通知接收回调
    @Override
    public void onNotification(Context context, String title, String content, Map<String, String> extraMap) {
        Log.e("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + content + ", extraMap: " + extraMap);
    }

    // 消息接收回调，收到版本发布消息时检查更新
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        String content = cPushMessage.getContent();
        // Empty payloads are dropped before any JSON parsing.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        // Content that is not a JSON object gives an empty map, so type is null and nothing more
        // happens; map values are Strings from getString, so the cast holds.
        Map<String, Object> contentMap = JsonUtil.jsonToHashMap(content);
        String type = (String) contentMap.get("type");
        if ("app_release".equals(type)) {
            // checkVersion(false) runs against whichever activity ActivityStack reports as
            // current.
            Activity activity = ActivityStack.getInstance().currentActivity();
            VersionManage versionManage = new VersionManage(activity);
            versionManage.checkVersion(false);
        }
    }

    // 从通知栏打开通知的扩展处理
    @Override
    public void onNotificationOpened(Context context, String title, String content, String extraMap) {
        // extraMap arrives as JSON text here, not as a map; empty or unparsable text gives no
        // type, and the method returns at the url check.
        Map<String, Object> contentMap = JsonUtil.jsonToHashMap(extraMap);
        String type = (String) contentMap.get("type");

        // All three values come from the "maxlink_parents_userinfo" preferences and are joined
        // into the query string as stored.
        String userId = SpUtil.getString(SpUtil.getSharePerference(context, "maxlink_parents_userinfo"), "userid");
        String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(context, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
        String role = SpUtil.getString(SpUtil.getSharePerference(context, "maxlink_parents_userinfo"), "USERINFO_ROLE");
        String url = null;
        Activity activity = ActivityStack.getInstance().currentActivity();
        if ("notice".equals(type)) {
            // A notice payload must carry noticeId, which is read without a null check. For
            // example, userId 7, kindergartenId 3, role parent and noticeId 12 give
            // page/home/notice/mljy_notice_detail.html?userId=7&kindergartenId=3&role=parent&id=12.
            url = "page/home/notice/mljy_notice_detail.html?" + "userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role + "&id=" + contentMap.get("noticeId").toString();
        } else if ("bill".equals(type)) {
            // 账单消息
            url = "page/home/bill/mljy_bill_list.html?" + "userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role;
        } else if ("parenting".equals(type)) {
            // 育儿课程
            url = "page/home/parenting/chapter_task.html?" + "userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role;
        }

        // An unknown or missing type builds no url, and the tap gets no further handling.
        if (url == null) {
            return;
        }
        // The page is shown right away only when MainActivity is the current activity, as a
        // fragment added through addCommonFragment.
        if (activity != null && activity instanceof MainActivity) {
            CommonWebFragment commonWebFragment = new CommonWebFragment();
            Bundle bundle = new Bundle();

            bundle.putString("url", url);
            // The fragment receives the relative path and the marker "local" as its arguments.
            bundle.putString("type", "local");
            commonWebFragment.setArguments(bundle);
            ((MainActivity) activity).addCommonFragment(commonWebFragment);
        } else {
            // Any other current activity, or none, leads to the path being stored instead of
            // opened.
            SharedPreferences sp = SpUtil.getSharePerference(context, "maxlink_parents_openinfo");
            SpUtil.setStringSharedPerference(sp, "url", url);
        }
    }

    // 无动作通知点击回调。当在后台或阿里云控制台指定的通知动作为无逻辑跳转时,通知点击回调为onNotificationClickedWithNoAction而不是onNotificationOpened
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String content, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + content + ", extraMap:" + extraMap);
    }

    // 通知删除回调
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e("MyMessageReceiver", "onNotificationRemoved");
    }

    // 应用处于前台时通知到达回调
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String content, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Only logs; a notification that arrives while the app is in front gets no other handling
        // here.
        Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + content + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }
}
