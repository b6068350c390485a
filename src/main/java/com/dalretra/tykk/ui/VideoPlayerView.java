/*
 * Abstract base for video player views. It sets up only the RelativeLayout, ignoring the path,
 * name, item and y constructor arguments, and leaves playback control, buffer state and listener
 * wiring to subclasses. seekTo, setScreenSize and release have do-nothing defaults, with seekTo
 * returning false, so a subclass overrides them only when it supports those actions.
 */
package com.dalretra.tykk.ui;

import android.app.Activity;
import android.widget.RelativeLayout;

import unnamed.ImageResult;

public abstract class VideoPlayerView extends RelativeLayout {

	public VideoPlayerView(Activity activity, String path, String name, ImageResult object) {
		super(activity);
	}
	public VideoPlayerView(Activity activity, String path, String name, ImageResult object, int y) {
		super(activity);
	}
	
	public abstract boolean getSurfaceCreated();
	public abstract void startVideo();
	public abstract boolean isBufferComplete();
	public abstract boolean	isPlaying();
	public abstract boolean playPause(boolean toPlay);
	/**
	 * The default ignores usec and action and returns false.
	 */
	public boolean	seekTo(int usec, int action) {
		return false;
	}
	public	void	setScreenSize(int x, int y)	{
	};
	public abstract int getDuration();

	public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener OnVideoSizeChangedListener);
	/**
	 * The wait-UI listener type declares no methods, so this setter can only store or pass on the
	 * object.
	 */
	public abstract void setOnShowWaitUIListener(OnShowWaitUIListener OnShowWaitUIListener);
	public abstract void setOnBufferingBeginListener(OnBufferingBeginListener OnBufferingBeginListener);
	public abstract void setOnBufferingCompleteListener(OnBufferingCompleteListener OnBufferingCompleteListener);
	public abstract void setOnCompletionListener(OnCompletionListener onCompletionListener);
	public abstract void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);
	public abstract void setOnShowPlayBtListener(OnShowPlayBtListener onShowPlayBtlistener);
	public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);
	public abstract void setOnSeekListener(OnSeekListener listener);
	/**
	 * The spelling setOnClickListnerListener is as declared; overriding subclasses must match it
	 * exactly.
	 */
	public abstract void	setOnClickListnerListener(android.view.View.OnClickListener listener);
	public abstract void	setOnErrorListener(OnErrorListener listener);
	public abstract void	setOnPreparedListener(OnPreparedListener listener);
	public	void	release()	{};

}
