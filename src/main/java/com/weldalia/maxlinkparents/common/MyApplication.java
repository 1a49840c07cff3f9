/*
 * Sets up process-wide services when the application starts. It keeps the application context in a
 * static field for getContext and registers the device with the push service. It also creates the
 * "default" notification channel on Android 8.0 and later, plugs Glide into the Phoenix picker as
 * its image loader, and ensures the cache, download and temp directories from GlobalConstant
 * exist. All of it runs once in onCreate, before any activity or receiver of the app is created.
 */
package com.weldalia.maxlinkparents.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.io.File;

/**
 * 获取应用上下文
 */
public class MyApplication extends Application {

    /**
     * No underscore separates the prefix from the class name, so the tag is
     * "maxlink_parentsMyApplication", unlike LogUtil.makeAppLogTag; its 28 characters exceed the
     * 23-character limit that lint checks, hence the LongLogTag suppressions.
     */
    private final static String TAG = "maxlink_parents" + MyApplication.class.getSimpleName();

    /**
     * Set in onCreate; getContext returns null if called before that.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The registration result arrives later through the callback, which only logs it, so
        // startup goes on whether or not registration succeeds.
        initCloudChannel(this);

        initPhoenix();

        // mkdirs also creates missing parent directories; its result is not checked.
        File cacheFile = new File(GlobalConstant.CACHE_PATH);
        if(!cacheFile.exists()){
        	cacheFile.mkdirs();
        }
        File downloadFile = new File(GlobalConstant.DOWNLOAD_PATH);
        if(!downloadFile.exists()){
        	downloadFile.mkdirs();
        }
        File tempFile = new File(GlobalConstant.TEMP_PATH);
        if(!tempFile.exists()){
        	tempFile.mkdirs();
        }
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        // NotificationChannel exists only from API 26, so older devices skip this block; the id
        // "default" equals MyMessageReceiver.PRIMARY_CHANNEL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "default";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "notification channel";
            // 用户可以看到的通知渠道的描述
            String description = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // 最后在notificationmanager中创建该通知渠道
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    private void initPhoenix(){
        Phoenix.config().imageLoader(new ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String url, int maxWidth) {
                // Glide loads the url into the view as given; maxWidth is not passed on.
                Glide.with(context).load(url).into(imageView);
            }
        });
    }

    public static Context getContext() {
        return context;
    }

}
