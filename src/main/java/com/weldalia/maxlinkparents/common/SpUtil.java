package com.weldalia.maxlinkparents.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    public static SharedPreferences getSharePerference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // An unset key reads as "".
    public static String getString(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    // commit() saves at once, so the value is there for the next read from any thread.
    public static void setStringSharedPerference(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static void clearSP(Context context, String name) {
        getSharePerference(context, name).edit().clear().commit();
    }
}
