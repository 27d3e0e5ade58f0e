/*
 * Plays video on a SurfaceView through a MediaPlayer that is created lazily and reused. Two paths
 * control playback: renderView() reads the "state" attribute and starts a worker thread, and the
 * surface callbacks start the player when the surface appears and release it when the surface is
 * destroyed. Both paths lock on this instance. startPlayer() resets the player, loads the "url"
 * source from assets or the network, and prepares it asynchronously. The prepared callback starts
 * playback, and the completion callback restores the saved poster background and fires an event.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FastPlayer extends BaseView implements SurfaceHolder.Callback {
	private SurfaceView view = null;
	private MediaPlayer player = null;
	/**
	 * The last "state" attribute seen by renderView(); the worker thread and the prepared callback
	 * read this field when they run, not when they were created.
	 */
	private String state;
	/**
	 * The view's own background, captured on the first render and shown again when playback stops
	 * or completes.
	 */
	private Drawable background;
	private EventTrigger eventTrigger;

	public FastPlayer(Context context) {
		this.context = context;
		this.event = new BaseEvent();
		this.eventTrigger = new EventTrigger();
		tagName = "player";
	}

	@Override
	public BaseStyle getStyle() {
		return this.style;
	}

	@Override
	public void setStyle(BaseStyle style) {
		this.style = style;
	}

	@Override
	public View getView() {
		return this.view;
	}

	@Override
	public void build() {
		// Creating the SurfaceView only once also registers the surface callback only once.
		if (view == null) {
			view = new SurfaceView(this.context);
			SurfaceHolder holder = view.getHolder();
			holder.addCallback(this);
		}
	}

	@Override
	public void renderView() {
		if (isAbsoluteLayout()) {
			this.setAbsoluteStyle(view);
		} else {
			this.setLinearStyle(view);
		}
		super.renderView();

		// The background is captured only the first time, because the prepared callback later
		// clears it and a second capture would store null.
		if (background == null) {
			background = view.getBackground();
		}

		state = style.getAttribute("state");
		if (state != null && !state.equals("")) {
			// The worker thread runs under the same lock as the surface callbacks. "0" stops, "1"
			// stops and then restarts from the url, "2" pauses, "3" resumes, and any other value
			// does nothing.
			final Thread thread = new Thread() {
				@Override
				public void run() {
					synchronized (FastPlayer.this) {

						if (state.equals("0")) {
							stopPlayer();
						}
						if (state.equals("1")) {
							stopPlayer();
							startPlayer();
						}
						if (state.equals("2")) {
							pausePlayer();
						}
						if (state.equals("3")) {
							resumePlayer();
						}
					}
				}
			};
			thread.start();

			// For "0", the poster background is restored right away on the calling thread, in
			// parallel with the worker's stop.
			if (state != null) {
				if (state.equals("0")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackground(background);
					} else {
						view.setBackgroundDrawable(background);
					}
				}
			}
		}
		// Each click sends an empty parameter map to the event trigger with this view as the
		// source.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> param = new HashMap<String, String>();
				eventTrigger.onTriggerEvent(context, FastPlayer.this,
						0, param);
			}
		});
	}

	@Override
	public BaseView clone() {
		return super.clone();
	}

	@Override
	public void setModel(String model) {
		final String playerModel = model;
		((FastActivity)this.context).getAppView().getEngine().getView().post(new Runnable() {
			
			@Override
			public void run() {
				FastPlayer.super.setModel(playerModel);
			}
		});
		
	}

	@Override
	public BaseEvent getEvent() {
		return this.event;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback starts whenever a surface is created, whatever the state attribute says, so a
		// recreated surface restarts the video from the url.
		Logcat.d("PLAYER", "Enter surfaceCreated");
		synchronized (this) {
			startPlayer();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			if (player != null) {
				// The player is nulled after release, so the next startPlayer() builds a new
				// MediaPlayer instead of reusing a released one.
				player.release();
				player = null;
			}
		}
	}

	private void startPlayer() {
		Logcat.d("PLAYER", "Enter startPlayer");
		if (player == null) {
			player = new MediaPlayer();
		}
		// reset() returns a reused player to the idle state, which setDataSource requires after an
		// earlier playback.
		player.reset();
		SurfaceHolder holder = view.getHolder();
		player.setDisplay(holder);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				Logcat.d("FASTPLAYER", "Player complete");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(background);
				} else {
					view.setBackgroundDrawable(background);
				}
				Map<String, String> param = new HashMap<String, String>();
				param.put("state", "0");
				eventTrigger.onTriggerEvent(context, FastPlayer.this,
						29, param);
			}
		});
		boolean sourceSet = false;
		try {
			String strUrl = style.getAttribute("url");
			if (StringUtil.isNull(strUrl)) {
			} else {
				if (strUrl.subSequence(0, 4).equals("file")) {
					String src = strUrl.replace("file:///", "");
					Logcat.d("src:", src);
					AssetManager assetManager = context.getAssets();
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd(src);
					try {
						player.setDataSource(fileDescriptor.getFileDescriptor(),
								fileDescriptor.getStartOffset(),
								fileDescriptor.getLength());
						sourceSet = true;
					} finally {
						// MediaPlayer allows the caller to close the descriptor once setDataSource
						// returns, so the asset descriptor is closed here either way.
						fileDescriptor.close();
					}
				} else if (strUrl.subSequence(0, 4).equals("http")) {
					player.setDataSource(strUrl);
					sourceSet = true;
				}
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (sourceSet) {
			player.prepareAsync();
			player.setVideoScalingMode(2);
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// After start(), the background is cleared so the video shows, unless state is
				// "0", in which case the poster is kept.
				player.start();
				Drawable drawable = null;
				if (state != null) {
					if (state.equals("0")) {
						drawable = background;
					}
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(drawable);
				} else {
					view.setBackgroundDrawable(drawable);
				}
			}
		});

	}

	/**
	 * The stop, pause and resume helpers do nothing when no player exists yet or it was released
	 * with the surface.
	 */
	private void stopPlayer() {
		Logcat.d("PLAYER", "Enter stopPlayer");
		if (player != null) {
			player.stop();
		}
	}

	private void pausePlayer() {
		Logcat.d("PLAYER", "Enter pausePlayer");
		if (player != null) {
			player.pause();
		}
	}

	private void resumePlayer() {
		Logcat.d("PLAYER", "Enter resumePlayer");
		if (player != null) {
			player.start();
		}
	}
}
