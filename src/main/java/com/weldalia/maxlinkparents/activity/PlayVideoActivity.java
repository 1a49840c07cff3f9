/*
 * Plays a video from a path given in the intent, with a thumbnail loaded into the controller's
 * image view. onCreate normalises both paths and passes them to init, which sets up the player,
 * attaches the controller and starts playback. NiceVideoPlayerManager releases the player in
 * onStop and gets the first chance to handle Back.
 */
package com.weldalia.maxlinkparents.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.common.LogUtil;
import com.weldalia.maxlinkparents.common.StatusBarUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class PlayVideoActivity extends AppCompatActivity {

    private static final String TAG = LogUtil.makeAppLogTag(PlayVideoActivity.class);
    private Context mContext;
    private NiceVideoPlayer mNiceVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        mContext = this;
        new StatusBarUtil(mContext).setStatusBarFullTransparent();
        Intent intent = getIntent();
        // Both extras must be present, since replaceAll is called on them directly. Backslashes
        // become forward slashes, and unlike the PDF screen no server prefix is added.
        String videoPath = intent.getStringExtra("videoPath").replaceAll("\\\\", "/");
        String thumbnailPath = intent.getStringExtra("thumbnailPath").replaceAll("\\\\", "/");
        init(videoPath, thumbnailPath);
    }

    private void init(String url, String thumbnailPath) {
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        mNiceVideoPlayer.setPlayerType(111);
        mNiceVideoPlayer.setUp(url, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle("");
        Glide.with(this)
                .load(thumbnailPath)
                .crossFade()
                .into(controller.imageView());
        // The controller is attached only after its thumbnail load has been started, and start is
        // called last, once url and controller are both set.
        mNiceVideoPlayer.setController(controller);
        mNiceVideoPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released on every stop, and init runs only from onCreate, so nothing here
        // sets the player up again when the activity restarts.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // If the manager returns true it has handled the Back press; only otherwise does the
        // activity handle Back normally.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

}
