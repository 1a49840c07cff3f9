/*
 * Checks whether camera and external-storage write permission are granted and asks the system for
 * permissions; the answer arrives in the activity's onRequestPermissionsResult with the request
 * code that was passed in.
 */
package com.weldalia.maxlinkparents.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManage {

    /**
     * A shared code callers can give requestPermission so they recognise its answer.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;

    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkSDCardPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
