/*
 * Builds GET, form POST and multipart POST requests from string maps and sends them all through
 * send on the one shared client. send enqueues the call. On OkHttp's thread a non-2xx status
 * becomes an IOException; otherwise the CallBackUtil reads the body there, and the Runnable it
 * returns is posted to the main thread. Both kinds of failure are posted to onFailure through
 * postFailure. CLIENT and runOnMain are package-visible, so OkGoUpdateHttpUtil downloads over the
 * same client and the same thread hop.
 */
package com.weldalia.maxlinkparents.common.http;

import android.os.Handler;
import android.os.Looper;

import com.weldalia.maxlinkparents.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests over one shared OkHttpClient. Every callback runs on the main thread; a failed
 * call or an HTTP error status goes to onFailure.
 */
public class OkhttpUtil {

    /**
     * One client serves every request here and in OkGoUpdateHttpUtil, so they share its connection
     * pool and dispatcher threads.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();

    // A new Handler each time, so it always holds the current main looper.
    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * GET, the params in the query.
     */
    public static void okHttpGet(String url, Map<String, String> params, CallBackUtil callBack) {
        // addQueryParameter percent-encodes each key and value, so the map holds plain text; e.g.
        // {"q":"a&b"} gives ?q=a%26b.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(urlBuilder.build()).build(), callBack);
    }

    /**
     * POST, the params as a form.
     */
    public static void okHttpPost(String url, Map<String, String> params, CallBackUtil callBack) {
        // A null params map still sends a POST, with an empty form body.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(url).post(formBuilder.build()).build(), callBack);
    }

    /**
     * Multipart POST: each param a field, each file a part named fileKey.
     */
    public static void okHttpUploadListFile(String url, Map<String, String> params, List<File> files,
                                            String fileKey, String fileType, CallBackUtil callBack) {
        // params may be null, but files is iterated directly and so must not be.
        MultipartBody.Builder builder = multipart(params);
        for (File file : files) {
            addFile(builder, fileKey, file, fileType);
        }
        send(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    /**
     * Multipart POST: each param a field, each file a part under its key.
     */
    public static void okHttpUploadMapFile(String url, Map<String, File> files, String fileType,
                                           Map<String, String> params, CallBackUtil callBack) {
        MultipartBody.Builder builder = multipart(params);
        // As with the list version, files must not be null; each map key becomes that file's part
        // name.
        for (Map.Entry<String, File> entry : files.entrySet()) {
            addFile(builder, entry.getKey(), entry.getValue(), fileType);
        }
        send(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    private static MultipartBody.Builder multipart(Map<String, String> params) {
        // FORM sets the multipart/form-data content type used for field and file uploads.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    // The part is typed fileType + "/*" (e.g. "image/*"), or application/octet-stream without a type.
    private static void addFile(MultipartBody.Builder builder, String key, File file, String fileType) {
        MediaType mediaType = StringUtils.isEmpty(fileType)
                ? MediaType.parse("application/octet-stream")
                : MediaType.parse(fileType + "/*");
        // The part's file name is the file's own name, and the body reads the file when the
        // request is written, not now.
        builder.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
    }

    private static void send(Request request, final CallBackUtil callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(call, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP error code " + response.code());
                    }
                    // readResponse runs here on OkHttp's thread so the body is read before finally
                    // closes the response; only the step it returns goes to the main thread.
                    runOnMain(callBack.readResponse(response));
                } catch (IOException e) {
                    postFailure(call, e, callBack);
                } finally {
                    // The response is closed only after readResponse has consumed the body;
                    // closing it earlier would leave nothing to read.
                    response.close();
                }
            }
        });
    }

    /**
     * Network failures and error statuses both arrive here and are handed to onFailure on the main
     * thread, together with the Call.
     */
    private static void postFailure(final Call call, final Exception e, final CallBackUtil callBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(call, e);
            }
        });
    }
}
