/*
 * A CommonWebFragment whose layout puts a title and a NiceVideoPlayer above the page. onCreateView
 * inflates fragment_train_video, nests the WebView built by super inside fl_train_web, and plays
 * the videoPath argument. changeVideo lets the page switch videos later by posting to the UI
 * thread. Each play first releases whatever player the manager holds, and onDestroyView releases
 * it again so playback stops with the view.
 */
package com.weldalia.maxlinkparents.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldalia.maxlinkparents.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * A training video page: the title and a player for videoPath above the page url.
 */
public class TrainVideoFragment extends CommonWebFragment {
    private TextView mTVTitle;
    private NiceVideoPlayer mNiceVideoPlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the arguments carry no type: an address without "://" is a local page
        if (url != null && !url.contains("://")) {
            url = pageUrl(url, "local");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_video, container, false);
        mTVTitle = view.findViewById(R.id.tv_train_title);
        mNiceVideoPlayer = view.findViewById(R.id.nvp_train_video);
        FrameLayout webContainer = view.findViewById(R.id.fl_train_web);
        // super's view is the loaded WebView, so the slide-close listener, when enabled, is
        // attached to it too.
        webContainer.addView(super.onCreateView(inflater, webContainer, savedInstanceState));
        Bundle args = getArguments();
        // Plays straight away from the arguments, which must be present because args is used
        // without a null check.
        playVideo(args.getString("videoPath"), args.getString("title"));
        return view;
    }

    /**
     * Plays url and shows title (called from the JavaScript thread).
     */
    public void changeVideo(final String url, final String title) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playVideo(url, title);
            }
        });
    }

    private void playVideo(String videoUrl, String title) {
        // Releasing first stops any video the manager still holds, so only one plays at a time.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        mNiceVideoPlayer.setPlayerType(111);
        mNiceVideoPlayer.setUp(videoUrl, null);
        // Each video gets a new controller carrying its own title.
        TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
        controller.setTitle(title);
        mNiceVideoPlayer.setController(controller);
        mNiceVideoPlayer.start();
        mTVTitle.setText(title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
