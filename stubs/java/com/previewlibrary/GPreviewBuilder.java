// Stand-in for the picture preview library's builder: starts the preview activity with the picture
// addresses ("imagePaths"), the first index ("position") and the indicator type ("type").
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    public enum IndicatorType {
        Dot, Number
    }

    private final Activity activity;
    private final Intent intent = new Intent();
    private IndicatorType type = IndicatorType.Dot;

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
        this.type = type;
        return this;
    }

    public void start() {
        intent.putExtra("type", type.name());
        activity.startActivity(intent);
    }
}
