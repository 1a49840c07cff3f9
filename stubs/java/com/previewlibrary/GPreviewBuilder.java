// Stand-in for the picture preview library's builder: starts the preview activity with the picture
// addresses ("imagePaths") and the first index ("position").
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    public enum IndicatorType {
        Number
    }

    private final Activity activity;
    private final Intent intent = new Intent();

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(Class<?> className) {
        intent.setClass(activity, className);
        return this;
    }

    public GPreviewBuilder setData(List<ThumbViewInfo> data) {
        ArrayList<String> paths = new ArrayList<>();
        for (ThumbViewInfo info : data) {
            paths.add(info.getUrl());
        }
        intent.putStringArrayListExtra("imagePaths", paths);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra("position", index);
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        // no pull-down-to-close in this stand-in
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        // the number indicator is the only one here
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
