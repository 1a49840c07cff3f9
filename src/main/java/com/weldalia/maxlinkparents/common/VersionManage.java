package com.weldalia.maxlinkparents.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.vector.update_app.HttpManager;
import com.weldalia.maxlinkparents.common.http.CallBackUtil;
import com.weldalia.maxlinkparents.common.http.OkGoUpdateHttpUtil;
import com.weldalia.maxlinkparents.common.http.OkhttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 版本检查与更新：asks the school server for the newest version and compares its versionCode
 * with the installed one. Failures of the request are ignored.
 */
public class VersionManage {

    private static final String SERVER = "http://www.school-app.example/";

    private Context mContext;

    public VersionManage(Context context) {
        mContext = context;
    }

    /**
     * Offers the update in a dialog when the server has a newer version; otherwise, when
     * showToast is true (asked by hand), says the app is up to date.
     */
    public void checkVersion(final boolean showToast) {
        queryNewest(new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = readNewest(response);
                    if (data == null) {
                        return;
                    }
                    if (isNewer(data)) {
                        showUpdateDialog(data);
                    } else if (showToast) {
                        ToastUtils.showMessage(mContext, "已是最新版本");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends message 1 to the handler when the server has a newer version, and nothing else.
     */
    public void checkVersion(final Handler handler) {
        queryNewest(new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = readNewest(response);
                    if (data != null && isNewer(data)) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void queryNewest(CallBackUtil callBack) {
        Map<String, String> param = new HashMap<>(2);
        param.put("appType", "parents");
        OkhttpUtil.okHttpGet(SERVER + "app/version/queryNewest.action", param, callBack);
    }

    // The answer's data {versionCode, versionName, notes, apkPath}, or null when resCode is not "1".
    private JSONObject readNewest(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (!"1".equals(jsonObject.getString("resCode"))) {
            return null;
        }
        return jsonObject.getJSONObject("data");
    }

    // versionCode may come as a number or as text; both compare as numbers.
    private boolean isNewer(JSONObject data) throws JSONException {
        long newest = Long.parseLong(data.getString("versionCode").trim());
        return newest > UpdateAppUtil.getVersionCode(mContext);
    }

    private void showUpdateDialog(JSONObject data) throws JSONException {
        // apkPath uses backslashes and is relative to the server.
        final String apkUrl = SERVER + data.getString("apkPath").replaceAll("\\\\", "/");
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + data.getString("versionName"))
                .setMessage(data.optString("notes"))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(apkUrl);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // Downloads the APK into DOWNLOAD_PATH, then hands it to the package installer.
    private void downloadApk(String apkUrl) {
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        new OkGoUpdateHttpUtil().download(apkUrl, GlobalConstant.DOWNLOAD_PATH, fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onResponse(File file) {
                installApk(file);
            }
        });
    }

    private void installApk(File file) {
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
