// Stand-in for the Phoenix picker's entry point: options and the picked files
// (a content: address is copied into the app's cache dir; a file: address or a plain path is used as it is).
package com.guoxiaoxing.phoenix.picker;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Phoenix {
    private static final Phoenix CONFIG = new Phoenix();
    private Context context;

    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    public static Phoenix config() {
        return CONFIG;
    }

    public Phoenix imageLoader(ImageLoader imageLoader) {
        // the system picker shows its own thumbnails: the loader is not used
        return this;
    }

    // the context result() copies into, set by PhoenixOption.start
    public Phoenix context(Context context) {
        this.context = context;
        return this;
    }

    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if ("content".equals(uri.getScheme())) {
                try {
                    list.add(MediaEntity.fromPath(copyToCache(uri, i)));
                } catch (IOException e) {
                    // a file that cannot be read is left out
                }
            } else {
                // a file: address or a plain path
                list.add(MediaEntity.fromPath(uri.getPath()));
            }
        }
        return list;
    }

    private static String copyToCache(Uri uri, int index) throws IOException {
        Context context = CONFIG.context;
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + (ext == null ? "" : "." + ext));
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
