// Stand-in for the picture preview library's item: a picture address.
package com.previewlibrary.enitity;

import android.graphics.Rect;

public class ThumbViewInfo {
    private final String url;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        // the preview opens without a zoom from the thumbnail: the bounds are not used
    }
}
