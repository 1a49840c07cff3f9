/*
 * Has the camera app write a face photo into a fixed file under TEMP_PATH, then uploads that file
 * with the person's id through OkhttpUtil. The activity finishes with RESULT_OK only when the
 * server answers resCode "1". A cancelled camera, a failed request, a refused answer or one that
 * is not valid JSON all end with RESULT_CANCELED, and the last three show a toast first.
 */
package com.weldalia.maxlinkparents.activity.takeFacePhoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.ToastUtils;
import com.weldalia.maxlinkparents.common.http.CallBackUtil;
import com.weldalia.maxlinkparents.common.http.OkhttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Takes a face photo of the person "personId" with the camera app and uploads it.
 */
public class TakeFacePhotoActivity extends AppCompatActivity {
    /**
     * Identifies the camera request in onActivityResult; results for any other request code are
     * ignored there.
     */
    private static final int REQUEST_CAPTURE = 1;
    private String personId;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personId = getIntent().getStringExtra("personId");
        // Rebuilt on every create, a restored one included, so it names the same file that was
        // handed to the camera; a null personId gives "face_null.jpg".
        photo = new File(GlobalConstant.TEMP_PATH + "face_" + personId + ".jpg");
        if (savedInstanceState != null) {
            // the camera was already started
            return;
        }
        // The temp folder may not exist yet; mkdirs reports failure by returning false, not by
        // throwing.
        photo.getParentFile().mkdirs();
        // The camera app gets a content URI from the FileProvider, not a file path; the authority
        // must match the provider's declared one.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write the photo through the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // The user backing out of the camera also lands here, and nothing is uploaded then.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        upload();
    }

    private void upload() {
        Map<String, File> files = new HashMap<>(2);
        files.put("file", photo);
        Map<String, String> params = new HashMap<>(2);
        params.put("personId", personId);
        // The file map, the "image" argument and the personId parameter are passed on to
        // OkhttpUtil as they are.
        OkhttpUtil.okHttpUploadMapFile("http://www.school-app.example/app/parents/face/upload.action", files, "image", params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showMessage(TakeFacePhotoActivity.this, "上传失败");
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // A missing resCode throws JSONException and ends in the catch below.
                            if ("1".equals(result.getString("resCode"))) {
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                            // optString gives "" when resMsg is missing, so this toast can be
                            // empty.
                            ToastUtils.showMessage(TakeFacePhotoActivity.this, result.optString("resMsg"));
                        } catch (JSONException e) {
                            ToastUtils.showMessage(TakeFacePhotoActivity.this, "上传失败");
                        }
                        // Reached after both a refused answer and an unparseable one.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }
}
