package com.weldalia.maxlinkparents.common;

import android.os.Environment;

public class GlobalConstant {

    // The app's own folder on external storage; MyApplication creates the folders below.
    private static final String APP_PATH = Environment.getExternalStorageDirectory() + "/maxlink_parents/";

    // Downloaded files: update APKs and PDFs.
    public static final String DOWNLOAD_PATH = APP_PATH + "download/";

    // Cached pictures for the web pages; DataCleanManager empties it.
    public static final String CACHE_PATH = APP_PATH + "cache/";

    // Temporary files such as video thumbnails.
    public static final String TEMP_PATH = APP_PATH + "temp/";
}
