/*
 * Implements the update library's HttpManager download. It posts onBefore to the main thread, then
 * enqueues a GET on OkhttpUtil.CLIENT. On OkHttp's thread the response status is checked, and
 * writeFile streams the body to path + fileName, posting progress after each buffer. The finished
 * file or an error string is then posted back through OkhttpUtil.runOnMain. Network failures,
 * non-2xx statuses and write errors all end in postError, so the callback finishes with either
 * onResponse or onError.
 */
package com.weldalia.maxlinkparents.common.http;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to path + fileName over OkhttpUtil's client; every callback runs on the main thread.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        // onBefore is posted rather than called, so it runs on the main thread whatever thread
        // download is called from; it is queued before the request is enqueued.
        OkhttpUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        Request request = new Request.Builder().url(url).build();
        OkhttpUtil.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(e.toString(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException so it takes the same onError path as
                    // a write failure, and no error page is saved as the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP error code " + response.code());
                    }
                    final File file = writeFile(response, path, fileName, callback);
                    OkhttpUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (IOException e) {
                    postError(e.toString(), callback);
                } finally {
                    // Closing in finally releases the connection whether the write succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }

    // Writes the body to path + fileName (creating the folder), reporting the fraction written.
    private File writeFile(Response response, String path, String fileName, final FileCallback callback) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            // If the folder can't be made, the FileOutputStream below throws and the caller
            // reports it through onError.
            dir.mkdirs();
        }
        // path and fileName are joined by plain concatenation, so path must end with its own
        // separator.
        File file = new File(path + fileName);
        // OkHttp gives -1 when the size is unknown, and the check below then reports no progress
        // at all.
        final long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                if (total > 0) {
                    // written * 1f makes the division floating point, e.g. 4096 of 16384 bytes
                    // gives 0.25. A final copy is taken because the Runnable reads it later on the
                    // main thread.
                    final float progress = written * 1f / total;
                    OkhttpUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress, total);
                        }
                    });
                }
            }
            out.flush();
        } catch (IOException e) {
            // A partly written file would pass for a finished download later.
            out.close();
            file.delete();
            throw e;
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    /**
     * Errors reach the callback as the exception's toString text, posted to the main thread.
     */
    private void postError(final String error, final FileCallback callback) {
        OkhttpUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
