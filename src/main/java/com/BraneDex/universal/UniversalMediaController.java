/*
 * Shows two buttons side by side and turns their clicks into calls on the joined
 * UniversalVideoView. That view calls updateButtons after every start, pause, fullscreen switch
 * and completion, so the labels follow the player's state.
 */
package com.BraneDex.universal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The controls laid over the video: a play/pause button and a fullscreen button that drive the
 * UniversalVideoView joined to it by setMediaController.
 */
public class UniversalMediaController extends LinearLayout implements View.OnClickListener {
    private final Button mPlayPauseButton;
    private final Button mFullscreenButton;
    /**
     * Null until setMediaPlayer runs. updateButtons and onClick use it without a check, so
     * setMediaPlayer must come before any click.
     */
    private UniversalVideoView mPlayer;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayPauseButton = new Button(context);
        mFullscreenButton = new Button(context);
        mPlayPauseButton.setOnClickListener(this);
        mFullscreenButton.setOnClickListener(this);
        addView(mPlayPauseButton);
        addView(mFullscreenButton);
    }

    /**
     * Reached through UniversalVideoView.setMediaController, which links both sides. The labels
     * are set at once from the player's current state.
     */
    void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        updateButtons();
    }

    void updateButtons() {
        mPlayPauseButton.setText(mPlayer.isPlaying() ? "Pause" : "Play");
        mFullscreenButton.setText(mPlayer.isFullscreen() ? "Exit fullscreen" : "Fullscreen");
    }

    @Override
    public void onClick(View v) {
        // Any other view is taken as the fullscreen button, because only these two buttons carry
        // this listener.
        if (v == mPlayPauseButton) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
        } else {
            mPlayer.setFullscreen(!mPlayer.isFullscreen());
        }
    }
}
