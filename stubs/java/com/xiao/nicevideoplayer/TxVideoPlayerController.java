// Stand-in for NiceVideoPlayer's controller: a cover picture (hidden once playing) and a title.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Only a cover and a title are shown; the library's controller also has play, pause and progress
 * controls.
 */
public class TxVideoPlayerController extends FrameLayout {
    private final ImageView cover;
    private final TextView title;

    public TxVideoPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public ImageView imageView() {
        return cover;
    }

    // NiceVideoPlayer calls this when the video starts.
    void onPlaying() {
        cover.setVisibility(View.GONE);
    }
}
