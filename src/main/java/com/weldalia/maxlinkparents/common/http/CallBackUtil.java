package com.weldalia.maxlinkparents.common.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The callback of an OkhttpUtil request. OkhttpUtil calls both methods on the main thread.
 */
public abstract class CallBackUtil {

    public abstract void onFailure(Call call, Exception e);

    /**
     * Reads the answer on OkHttp's thread and returns the step that hands it on, which
     * OkhttpUtil then runs on the main thread.
     */
    abstract Runnable readResponse(Response response) throws IOException;

    /**
     * Hands on the answer's body as text.
     */
    public abstract static class CallBackString extends CallBackUtil {

        public abstract void onResponse(String response);

        @Override
        Runnable readResponse(Response response) throws IOException {
            final String body = response.body().string();
            return new Runnable() {
                @Override
                public void run() {
                    onResponse(body);
                }
            };
        }
    }
}
