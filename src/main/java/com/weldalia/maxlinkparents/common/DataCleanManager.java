/*
 * Measures and empties three cache locations: the app's internal cache dir, its external cache dir
 * when there is one, and CACHE_PATH. Sizes are summed recursively over all files and turned into
 * short text by getFormatSize; clearing deletes recursively, each folder's contents before the
 * folder itself.
 */
package com.weldalia.maxlinkparents.common;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache folders: its cache dir, its external cache dir and CACHE_PATH.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when shared storage is not available, and that location
        // is then skipped.
        if (context.getExternalCacheDir() != null) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        cacheSize += getFolderSize(new File(GlobalConstant.CACHE_PATH));
        return getFormatSize(cacheSize);
    }

    // Empties the folders; the folders themselves stay.
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
        deleteContents(new File(GlobalConstant.CACHE_PATH));
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a missing path or one that is not a directory, which counts as
        // empty.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied first because File.delete fails on a directory that still has
            // entries.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    // Below 1K reads "0K"; otherwise K, MB, GB or TB with two decimals, e.g. "1.25MB".
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // For example 1536 bytes gives 1.5 kilobytes and reads "1.50K".
            return scale(kiloByte) + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // Going through Double.toString keeps the printed decimal, so HALF_UP turns 1.245 into
        // 1.25 instead of rounding the binary value just below it.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
