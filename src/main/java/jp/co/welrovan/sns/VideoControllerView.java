/*
 * Builds a horizontal bar holding a play/pause button, the current time, a stretching seek bar and
 * the total time, and lays it over the bottom of an anchor. Every action goes through the
 * MediaPlayerControl given to setMediaPlayer; with none set, the button shows the play icon and
 * clicks and drags do nothing. show runs mRefresh, which updates the bar and times and posts
 * itself again each second only while shown and playing; hide cancels it. Positions map between
 * milliseconds and a 0 to 1000 bar scale.
 */
package jp.co.welrovan.sns;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The video preview's controller bar: play/pause, a seek bar and the current and total times,
 * driven through MediaPlayerControl. setAnchorView lays it over the bottom of the anchor, hidden
 * until show(); while shown and playing, the times follow the video.
 */
public class VideoControllerView extends FrameLayout {
	private static final String TAG = "VideoControllerView";
	/**
	 * Seek bar scale: for a 120000 ms video, progress 250 is 120000 * 250 / 1000 = 30000 ms.
	 */
	private static final int SEEK_MAX = 1000;
	private static final long REFRESH_MILLIS = 1000;

	public interface MediaPlayerControl {
		void start();
		void pause();
		int getDuration();
		int getCurrentPosition();
		void seekTo(int pos);
		boolean isPlaying();
		int getBufferPercentage();
		boolean canPause();
		boolean canSeekBackward();
		boolean canSeekForward();
		boolean isFullScreen();
		void toggleFullScreen();
	}

	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	private boolean mShowing = false;
	private final ImageButton mPauseButton;
	private final SeekBar mProgress;
	private final TextView mCurrentTime;
	private final TextView mEndTime;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The loop ends by itself once the video pauses or the bar hides; show starts it again.
	 */
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (mShowing && mPlayer != null && mPlayer.isPlaying()) {
				mHandler.postDelayed(this, REFRESH_MILLIS);
			}
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.argb(0xB0, 0x00, 0x00, 0x00));

		mPauseButton = new ImageButton(context);
		mPauseButton.setBackgroundColor(Color.TRANSPARENT);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				// show after the toggle refreshes the icon and restarts the refresh loop, which
				// stopped when the video was paused.
				show();
			}
		});
		bar.addView(mPauseButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mCurrentTime = newTimeView(context);
		bar.addView(mCurrentTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mProgress = new SeekBar(context);
		mProgress.setMax(SEEK_MAX);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek; the setProgress calls in updateProgress also reach
				// here, with fromUser false, and must not move the video.
				if (!fromUser || mPlayer == null) {
					return;
				}
				// Long arithmetic: a 3000000 ms video times progress 1000 is 3e9, past the int
				// range, before the division brings it back to 3000000.
				int position = (int) ((long) mPlayer.getDuration() * progress / SEEK_MAX);
				mPlayer.seekTo(position);
				mCurrentTime.setText(stringForTime(position));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				show();
			}
		});
		// Zero width with weight 1 makes the seek bar fill whatever the button and the two time
		// views leave.
		bar.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mEndTime = newTimeView(context);
		bar.addView(mEndTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/**
	 * Lays the bar over the bottom of the anchor (hidden until show); null takes it off.
	 */
	public void setAnchorView(ViewGroup view) {
		// hide comes first so no refresh stays posted; the bar is then removed from the old
		// anchor, since a view can only have one parent before it is added to another.
		hide();
		if (mAnchor != null) {
			mAnchor.removeView(this);
		}
		mAnchor = view;
		if (mAnchor != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			mAnchor.addView(this, lp);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		Log.i(TAG, "show()");
		mShowing = true;
		setVisibility(View.VISIBLE);
		updatePausePlay();
		// Any queued refresh is removed before running one now, so repeated show calls keep a
		// single loop.
		mHandler.removeCallbacks(mRefresh);
		mRefresh.run();
	}

	public void hide() {
		mShowing = false;
		mHandler.removeCallbacks(mRefresh);
		setVisibility(View.GONE);
	}

	private void updatePausePlay() {
		if (mPlayer == null) {
			mPauseButton.setImageResource(android.R.drawable.ic_media_play);
			return;
		}
		mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		mPauseButton.setEnabled(mPlayer.canPause());
		// Seeking stays enabled if the player can seek in either direction.
		mProgress.setEnabled(mPlayer.canSeekBackward() || mPlayer.canSeekForward());
	}

	private void updateProgress() {
		if (mPlayer == null) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A duration of zero or less, as before the video is ready, would divide by zero, so the
		// bar keeps its old position.
		if (duration > 0) {
			mProgress.setProgress((int) ((long) position * SEEK_MAX / duration));
		}
		// Buffer percent 0 to 100 is scaled to the bar, so 50 gives 500.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
		updatePausePlay();
	}

	private static TextView newTimeView(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(8, 0, 8, 0);
		tv.setText(stringForTime(0));
		return tv;
	}

	/**
	 * For example 3725000 ms is 3725 s, so 1 hour, 2 minutes and 5 seconds, giving 1:02:05; 65000
	 * ms has no hours and gives 01:05. Locale.US keeps the digits ASCII.
	 */
	private static String stringForTime(int millis) {
		int totalSeconds = millis / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
