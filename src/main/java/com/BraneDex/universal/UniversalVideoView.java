/*
 * Wraps one MediaPlayer at a time. setVideoPath releases the old player, builds a new one and
 * prepares it asynchronously; onPrepared then replays any seek or start asked for in the meantime.
 * The surface callbacks attach or detach the display separately from that cycle. Each state change
 * is passed to the joined UniversalMediaController and to the optional VideoViewCallback.
 */
package com.BraneDex.universal;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a video through android.media.MediaPlayer. A seek or a start asked for before the player
 * is prepared is kept and applied once it is; the drawing surface is attached whenever it exists.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "UniversalVideoView";

    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only between onPrepared and the next release. It guards every call that needs a
     * prepared player.
     */
    private boolean mPrepared;
    /**
     * Set by start and cleared by pause while the player is unprepared. onPrepared starts playback
     * only if it is still set.
     */
    private boolean mStartWhenPrepared;
    /**
     * A pending seek in milliseconds. 0 means none, which is also where playback begins.
     */
    private int mSeekWhenPrepared;
    private boolean mFullscreen;
    private UniversalMediaController mMediaController;
    private VideoViewCallback mVideoViewCallback;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onStart(MediaPlayer mediaPlayer);

        void onPause(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        // Releasing first keeps a single native player and resets mPrepared to false until the new
        // source is ready.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnInfoListener(this);
        // If the surface already exists it is attached now; otherwise surfaceCreated attaches it
        // later.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Unable to open " + path, e);
        }
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mVideoViewCallback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void start() {
        // For example, a start before preparation sets the flag and plays nothing. onPrepared
        // later calls start again, which finds mPrepared true, clears the flag and plays.
        mStartWhenPrepared = !mPrepared;
        if (mPrepared) {
            mMediaPlayer.start();
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onStart(mMediaPlayer);
            }
        }
        updateController();
    }

    public void pause() {
        // Clearing the pending start lets a pause before preparation cancel an earlier start.
        // Nothing is paused unless the player is actually playing.
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mMediaPlayer.pause();
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onPause(mMediaPlayer);
            }
        }
        updateController();
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        // Checking mPrepared first avoids calling into a player that is absent or not ready.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onScaleChange(fullscreen);
        }
        updateController();
    }

    private void updateController() {
        if (mMediaController != null) {
            mMediaController.updateButtons();
        }
    }

    /**
     * The field is set to null so that the surface callbacks and a later setVideoPath don't touch
     * the freed player.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // The seek is applied before a pending start so that playback begins at the asked
        // position. For example, seekTo(3000) before preparation is replayed here as 3000 ms.
        if (mSeekWhenPrepared > 0) {
            mp.seekTo(mSeekWhenPrepared);
            mSeekWhenPrepared = 0;
        }
        if (mStartWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback has stopped, so the buttons are refreshed before the outside listener runs.
        updateController();
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mVideoViewCallback != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mVideoViewCallback.onBufferingStart(mp);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mVideoViewCallback.onBufferingEnd(mp);
            }
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player must drop a destroyed surface. The holder is forgotten so that setVideoPath
        // does not attach it again.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
