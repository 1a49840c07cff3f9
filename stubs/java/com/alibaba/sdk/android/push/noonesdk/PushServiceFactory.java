// Stand-in for the push SDK's factory: keeps the device id and the aliases in the "push_stub" preferences.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushServiceFactory {
    private static Context context;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context ctx, CommonCallback callback) {
            String deviceId = prefs().getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString("deviceId", deviceId).commit();
            }
            // The id is made on this device and the callback runs at once on the caller's thread,
            // unlike the SDK, which registers with the push servers and answers later.
            callback.onSuccess(deviceId);
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            changeAliases(alias, true);
            // Alias changes always succeed here and onFailed is never called, whereas the SDK can
            // report a failure.
            callback.onSuccess(alias);
        }

        @Override
        public void removeAlias(String alias, CommonCallback callback) {
            changeAliases(alias, false);
            callback.onSuccess(alias);
        }
    };

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static void changeAliases(String alias, boolean add) {
        Set<String> aliases = new HashSet<>(prefs().getStringSet("aliases", new HashSet<String>()));
        if (add) {
            aliases.add(alias);
        } else {
            aliases.remove(alias);
        }
        prefs().edit().putStringSet("aliases", aliases).commit();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("push_stub", Context.MODE_PRIVATE);
    }
}
