/*
 * Plays videos through NiceVideoPlayer under Robolectric's ShadowMediaPlayer. playVideo from the
 * page in fragment 2 starts PlayVideoActivity with the URL and a thumbnail extra.
 * openTrainVideoActivity pushes a TrainVideoFragment over the tabs with its own page, title and
 * player, and changeTrainVideo from that page swaps both title and video. Each URL must be
 * registered with playable before the player prepares it, or the shadow player has no media info
 * for that source.
 */
package com.weldalia.maxlinkparents;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.activity.PlayVideoActivity;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;
import com.weldalia.maxlinkparents.fragment.TrainVideoFragment;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playing a video in its own screen and a training video over the tabs. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * The slash form every player is expected to end up with.
     */
    private static final String VIDEO = "http://www.school-app.example/upload/video/intro.mp4";

    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;

    // the JS bridge of the Mine tab's page
    private JSInterface mine() {
        // Role "1" login so MainActivity builds its tabs for a parent.
        ServerRule.login(RuntimeEnvironment.getApplication(), "1");
        main = ServerRule.startMain();
        // The Mine tab is fragment 2; its page's bridge is what the tests call.
        return ServerRule.js(((BaseFragment) main.getFragment(2)).getWebView());
    }

    // the cover hides once the media player has prepared and started the url
    private static void assertPlaying(NiceVideoPlayer player, String url) {
        // Preparing and starting are posted to the main looper, so it is idled before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(url, player.getUrl());
        // The controller is the player's last child, and its imageView is the cover that hides
        // once playing.
        assertEquals(View.GONE, ((TxVideoPlayerController) player.getChildAt(player.getChildCount() - 1)).imageView().getVisibility());
    }

    private static void playable(String url) {
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so the player
        // prepares on the first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void playVideoOpensPlayerPlayingTheUrl() {
        // Backslashes in the page's URL must reach the player as slashes, as VIDEO.
        mine().playVideo("http://www.school-app.example/upload\\video\\intro.mp4",
                "http://www.school-app.example/upload/pics/icon.png");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.school-app.example/upload/pics/icon.png", intent.getStringExtra("thumbnailPath"));
        // Registered before the activity is built, since setup already starts playback.
        playable(VIDEO);
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        assertPlaying((NiceVideoPlayer) activity.findViewById(R.id.nice_video_player), VIDEO);
    }

    @Test
    public void trainVideoOpensOverTabsAndChangesVideo() {
        // Registered before the fragment opens, because opening it starts playing.
        playable(VIDEO);
        mine().openTrainVideoActivity("page/train.html", "Lesson 1", VIDEO);
        TrainVideoFragment train = (TrainVideoFragment) main.getLastCommonFragment();
        // A relative page path loads from the app's asset web folder.
        assertEquals("file:///android_asset/web/page/train.html", ServerRule.lastUrl(train.getWebView()));
        TextView title = train.getView().findViewById(R.id.tv_train_title);
        assertEquals("Lesson 1", title.getText().toString());
        assertPlaying((NiceVideoPlayer) train.getView().findViewById(R.id.nvp_train_video), VIDEO);

        // A different query makes a different data source, so it needs its own media info.
        playable(VIDEO + "?part=2");
        ServerRule.js(train.getWebView()).changeTrainVideo(VIDEO + "?part=2", "Lesson 2");
        // The title changes at once, with no looper idle needed.
        assertEquals("Lesson 2", title.getText().toString());
        assertPlaying((NiceVideoPlayer) train.getView().findViewById(R.id.nvp_train_video), VIDEO + "?part=2");
    }
}
