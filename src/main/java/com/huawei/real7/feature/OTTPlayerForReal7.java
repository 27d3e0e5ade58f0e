/*
 * Plays one stream at a time for a WebView page: the page drives playback through these getters
 * and setters, and the video sits in a SurfaceView behind the WebView in its FrameLayout parent,
 * with a busy spinner on top. playerOpen first tears down any earlier session and records the mode
 * from maxTimeshift and type. It then builds, on the UI thread, a PlayerSurfaceView whose surface
 * creation puts the player into the static mHAPlayer. Many setters post their work through
 * postRunOnUiThread, so it happens after the call returns, and the ones that touch the player do
 * nothing while mHAPlayer is null. The page works in seconds and the player in milliseconds; in
 * timeshift mode, progress counts back from maxTimeshift.
 */
package com.huawei.real7.feature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.fast.main.FastActivity;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.entity.DRMInfo;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.real7.Common;
import com.huawei.real7.CordovaViewActivity;
import com.huawei.real7.sqm.SqmOperate;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OTTPlayerForReal7 implements CordovaViewActivity.ActivityEventHandler {
	static public long ntpServiceTime = 0;

	public enum Type {
		HLS_AUTO, HSS_AUTO, HTTP_STREAM, HTTP_STREAM_CLIP
	}

	/**
	 * Held in milliseconds: playerOpen multiplies its seconds argument by 1000, and HTTP_STREAM
	 * forces -1 so that type always plays as live.
	 */
	double maxTimeshift;// timeshift if >0, VOD if 0, live if <0
	Type type;
	/**
	 * A bitrate asked for before any player exists; initPlayer applies it as DEFAULT_BITRATE when
	 * it is non-zero, then clears it.
	 */
	Integer preferBitrate;

	WebView webView;
	String myClass;

	/**
	 * Static, so one player is shared by every instance; PlayerSurfaceView assigns it when its
	 * surface is created, and destroy releases it and sets it back to null.
	 */
	public static DmpPlayer mHAPlayer;
	static SurfaceView videoSurface;
	static ProgressBar busyIndicator = null;

	private String currentAudioTrack = null;
	private String currentSubtitle = null;

	/**
	 * The last rate given to setPlayRate. Any value other than 1 means trick play, which setPlay,
	 * onPause, onResume and the completion callback all check.
	 */
	float speed = 1;
	/**
	 * Created by PlayerListener.onPrepared to push progress to the page every second; stopTimer
	 * shuts it down and clears it so a later prepare can create a new one.
	 */
	ScheduledExecutorService timer;
	SqmOperate sqmOperate = null;

	/**
	 * Properties queued for the next player: initPlayer applies every entry and then empties the
	 * map.
	 */
	HashMap<HASetParam, String> preProperty = new HashMap<HASetParam, String>();

	/**
	 * Comma string of x,y,w,h and an optional orientation; applyPosition reads only the first four
	 * fields.
	 */
	private String position;

	public OTTPlayerForReal7(WebView v, String position, String myClass) {
		this.webView = v;
		this.position = position;
		this.myClass = myClass;
		sqmOperate = SqmOperate.getInstance(v.getContext());
	}

	/**
	 * _maxTimeshift and seekTo are in seconds. A maxBitrate of -1 leaves the player uncapped, and
	 * an isBlackout of 1 turns blackout on at start.
	 */
	public void playerOpen(final String playUrl, double _maxTimeshift,
			final double seekTo, final DRMInfo drm, final Type type,
			final int maxBitrate, final int isBlackout)
			throws InterruptedException, MalformedURLException {
		// Runs first so the old player and views go away; its UI runnable is queued before the one
		// below, so the old views are removed before the new ones are added.
		destroy();
		// convert unit to ms
		this.maxTimeshift = _maxTimeshift * 1000;
		this.type = type;
		if (type == Type.HTTP_STREAM) {
			this.maxTimeshift = -1;
			preferBitrate = null;
		}

		this.postRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the view is built here; the player itself is created later, in
				// surfaceCreated, once the surface exists.
				videoSurface=new PlayerSurfaceView(OTTPlayerForReal7.this,webView.getContext(),playUrl,type,drm,maxBitrate,seekTo,isBlackout);
		        applyPosition();
		        videoSurface.setBackgroundColor(0x00ffffe0);
		        videoSurface.setVisibility(View.VISIBLE);
		        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
		                FrameLayout.LayoutParams.WRAP_CONTENT,
		                FrameLayout.LayoutParams.WRAP_CONTENT);
		        lp1.gravity = Gravity.CENTER;
		        busyIndicator = new ProgressBar(webView.getContext());
		        busyIndicator.setLayoutParams(lp1);
		        busyIndicator.setMinimumHeight(64);
		        busyIndicator.setMinimumWidth(64);
		        busyIndicator.setVisibility(View.INVISIBLE);
		        
		        FrameLayout parent = (FrameLayout) webView.getParent();
		        // Index 0 puts the surface beneath the WebView so the page draws over the video;
		        // the spinner is added last and sits above both, hidden until buffering starts.
		        parent.addView(videoSurface, 0);
		        parent.addView(busyIndicator);
		        parent.invalidate();

			}
		});
		// Registers for activity pause, resume and result events; destroy unregisters only when a
		// surface exists.
		CordovaViewActivity.addHandler(this);
	}

	/**
	 * Called when playback completes. It stops the progress ticker, releases the player and paints
	 * the surface black. If the canvas cannot be locked, the exception is swallowed and the frame
	 * is left as it is.
	 */
	final void clearSurfaceView() {
		if (mHAPlayer != null && videoSurface != null) {
			stopTimer();
			mHAPlayer.release();
			Canvas canvas = null;
			SurfaceHolder t_holder = videoSurface.getHolder();
			try {
				canvas = t_holder.lockCanvas(null);
				canvas.drawColor(Color.BLACK);
			} catch (Exception e) {
				return;
			} finally {
				if (canvas != null) {
					t_holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.shutdown();
			try {
				// Waits up to 10 s for a running tick to finish before dropping the reference.
				timer.awaitTermination(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			timer = null;
		}
	}

	public int getVolume() {
		AudioManager am = (AudioManager) webView.getContext().getSystemService(
				Context.AUDIO_SERVICE);
		final int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Scales the music stream to 0-100 with integer division, e.g. volume 7 of a maximum of 15
		// gives 700/15 = 46.
		return (currentVolume * 100 / maxVolume);
	}

	public float getDuration() {
		if (mHAPlayer == null)
			return 0;
		// The player reports milliseconds; the page gets seconds, e.g. 5400000 becomes 5400.0.
		return (float) mHAPlayer.getDuration() / 1000;
	}

	/**
	 * In timeshift mode the result is the distance back from maxTimeshift, e.g. 3600000 - 3000000
	 * gives 600 s. Live (negative maxTimeshift) and VOD both return the plain position.
	 */
	public float getProgress() {
		if (mHAPlayer == null)
			return 0;
		else if (maxTimeshift > 0)
			// tstv
			return (float) (maxTimeshift - mHAPlayer.getCurrentPosition()) / 1000;
		else
			// vod
			return (float) mHAPlayer.getCurrentPosition() / 1000;
	}

	public int getPlay() {
		if (mHAPlayer != null && mHAPlayer.isPlaying())
			return 1;
		else
			return 0;
	}

	/**
	 * Joins whatever list the player returns with commas, and returns "" when there is no player.
	 */
	public String getBitrateName() {
		return mHAPlayer == null ? ""
				: Common.join(mHAPlayer
						.getProperties(HAGetParam.MEDIA_BITRATES), ",");
	}

	public String getAudioTracks() {
		return mHAPlayer == null ? ""
				: Common.join(mHAPlayer
						.getProperties(HAGetParam.AUDIO_TRACK_INFO), ",");
	}

	public String getSubtitles() {
		return mHAPlayer == null ? ""
				: Common.join(mHAPlayer
						.getProperties(HAGetParam.SUBTITLES_TRACK_INFO), ",");
	}

	public void setPosition(final String pos) {
		position = pos;
		this.postRunOnUiThread(new Runnable() {
			public void run() {
				final String[] comp = pos.split(",");
				// A "px" fourth field goes through Common.calcLayoutParam. Otherwise, if the
				// orientation field (fifth, or fourth when absent) is "1", the longer screen side
				// becomes the width, else the shorter one.
				if (comp[3].endsWith("px"))
				{
					applyPosition();
				} else {
					int width = Common.screenWidth;
					int height = Common.screenHeight;
					if ((comp.length > 4 ? comp[4] : comp[3]).equals("1")) {
						if (width < height) {
							int temp = width;
							width = height;
							height = temp;
						}
					} else {
						if (width > height) {
							int temp = width;
							width = height;
							height = temp;
						}
					}

					int vx = Common.calcUnit(comp[0], width);
					int vy = Common.calcUnit(comp[1], height);
					int vw = Common.calcUnit(comp[2], width);
					int vh = Common.calcUnit(comp[3], height);
					FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(
							vw, vh);
					// The right and bottom margins fill the rest of the screen, e.g. width 1920
					// with vx 100 and vw 800 gives a right margin of 1020.
					result.setMargins(vx, vy, width - (vx + vw), height
							- (vy + vh));
					// Checked because the surface may be destroyed between posting this runnable
					// and running it.
					if (videoSurface != null)
						videoSurface.setLayoutParams(result);
				}
			}
		});
	}
	
    /**
     * Lays the surface out relative to the WebView through Common.calcLayoutParam, using only x,
     * y, w and h.
     */
    private void applyPosition() {
        if (videoSurface != null && position != null) { 
            final String[] comp = position.split(",");
            videoSurface.setLayoutParams(Common.calcLayoutParam(webView,
                    comp[0], comp[1], comp[2], comp[3]));
        }
    }

	/**
	 * With no player, the value is kept in preferBitrate for the next initPlayer. With a player,
	 * and when the type is not HTTP_STREAM, the switch runs on the UI thread between switchStart
	 * (old PLAY_BITRATE, or 0 when unknown) and switchEnd.
	 */
	public void setCurrentBitrate(final int currentBitrate) {
		if (mHAPlayer == null)
			preferBitrate = currentBitrate;
		if (mHAPlayer != null && type != Type.HTTP_STREAM) {
			// Only the field is reset; no PLAY_RATE property is sent from here.
			speed = 1;// reset play rate
			this.postRunOnUiThread(new Runnable() {
				public void run() {
					if (mHAPlayer != null) {
						Object bitrate = mHAPlayer.getProperties(HAGetParam.PLAY_BITRATE);
						int previousBitrate = bitrate != null ? (Integer) bitrate : 0;
						sqmOperate.switchStart(previousBitrate);
						mHAPlayer.setProperties(
								HASetParam.DESIGNATED_BITRATE, currentBitrate);
						sqmOperate.switchEnd(currentBitrate);
					} else {
						// The player was released between posting and running, so the value is
						// kept for the next open.
						preferBitrate = currentBitrate;
					}
				}
			});
		}
	}

	public void setAudioTrack(String language) {
		if (mHAPlayer != null && type != Type.HTTP_STREAM) {
			// Remembered because getAudioTrack reports this stored choice rather than asking the
			// player.
			currentAudioTrack = language;
			mHAPlayer.setProperties(HASetParam.SWITCH_AUDIO_TRACK, language);
		}
	}

	public String getAudioTrack() {
		if (mHAPlayer == null || type == Type.HTTP_STREAM)
			return null;
		String[] value = (String[]) mHAPlayer
				.getProperties(HAGetParam.AUDIO_TRACK_INFO);
		if (value != null && value.length > 0) {
			// Until a track is chosen, the first track the player lists is reported.
			return currentAudioTrack == null ? value[0] : currentAudioTrack;
		} else
			return null;
	}

	public void setSubtitle(String language) {
		if (mHAPlayer != null && type != Type.HTTP_STREAM) {
			currentSubtitle = language;
			mHAPlayer.setProperties(HASetParam.SWITCH_SUBTITLES_TRACK,
					language);
		}
	}

	public String getSubtitle() {
		if (mHAPlayer == null || type == Type.HTTP_STREAM)
			return null;
		String[] value = (String[]) mHAPlayer
				.getProperties(HAGetParam.SUBTITLES_TRACK_INFO);
		if (value != null && value.length > 0) {
			return currentSubtitle == null ? value[0] : currentSubtitle;
		} else
			return null;
	}

	/**
	 * t is in seconds. In timeshift mode it is turned back into a position, e.g. maxTimeshift
	 * 3600000 with t = 600 seeks to 3000000 ms, which undoes getProgress. The matching seekEnd
	 * comes from PlayerListener.onSeekComplete.
	 */
	public void setProgress(final float t) {
		if (mHAPlayer != null) {
			this.postRunOnUiThread(new Runnable() {
				public void run() {
					sqmOperate.seekStart(mHAPlayer.getCurrentPosition());
					if (maxTimeshift > 0) {
						float p = (float) maxTimeshift - t * 1000;
						mHAPlayer.seekTo((int) p, -1);
					} else {
						mHAPlayer.seekTo((int) (t * 1000), -1);
					}
				}
			});
		}
	}

	public void setPlay(final int state) {
		if (mHAPlayer != null) {
			// setPlayRate runs at once, on this thread, and may start a paused player before the
			// posted start or pause below runs.
			if (speed != 1.0)
				this.setPlayRate(1.0f);
			this.postRunOnUiThread(new Runnable() {
				public void run() {
					if (state == 1) {
						mHAPlayer.start();
						sqmOperate.resume();
					} else {
						mHAPlayer.pause();
						sqmOperate.pause();
					}
				}
			});
		}
	}

	public void setBlackout(int isBlackout) {
		if (mHAPlayer != null) {
			mHAPlayer.setProperties(HASetParam.SET_BLACK_SWITCH, isBlackout);
		}
	}

	public void setVolume(int level) {
		AudioManager am = (AudioManager) webView.getContext().getSystemService(
				Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The inverse of getVolume, e.g. level 50 with a maximum of 15 sets 750/100 = 7.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, level * maxVolume / 100,
				0);
	}

	public void setScaleMode(final int mode) {
		this.postRunOnUiThread(new Runnable() {
			public void run() {
				if (mHAPlayer == null)
					return;
				// Modes other than 0 and 1 are ignored.
				if (mode == 0)
					mHAPlayer.setProperties(HASetParam.SCALE_MODE, 0);
				else if (mode == 1)
					mHAPlayer.setProperties(HASetParam.SCALE_MODE, 1);
			}
		});
	}

	public void setHide(final boolean bHide) {
		this.postRunOnUiThread(new Runnable() {
			public void run() {
				// Hides or shows the spinner and the surface together; the player itself keeps
				// running.
				int visibility = bHide ? View.INVISIBLE : View.VISIBLE;
				if (busyIndicator != null)
					busyIndicator.setVisibility(visibility);
				if (videoSurface != null)
					videoSurface.setVisibility(visibility);
			}
		});
	}

	@Override
	public void onResume() {
		if (mHAPlayer != null) {
			this.postRunOnUiThread(new Runnable() {
				public void run() {
					mHAPlayer.resume(-1);
					// play
					if (speed != 1.0) {
						speed = 1;
						mHAPlayer.start();
					}
				}
			});
			webView.loadUrl("javascript:if(window.nativeCallback) { window.nativeCallback('becomeActive', 0) }");
			sqmOperate.exitBackground();
		}
	}

	@Override
	public void onPause() {
		if (mHAPlayer != null) {
			this.postRunOnUiThread(new Runnable() {
				public void run() {
					// Trick play is halted with rate 0 and a pause before suspending. speed is
					// left unchanged so onResume knows to restart with start().
					if (speed != 1.0) {
						mHAPlayer
								.setProperties(HASetParam.PLAY_RATE, (float) 0);
						mHAPlayer.pause();
					}
					mHAPlayer.suspend();
				}
			});
			sqmOperate.enterBackground();
		}
	}

	/**
	 * The track choices and the timer are cleared at once; releasing the player and removing the
	 * views happen on the UI thread. removeHandler and playEnd run only when a surface exists.
	 */
	public void destroy() {
		currentSubtitle = null;
		currentAudioTrack = null;
		stopTimer();
		this.postRunOnUiThread(new Runnable() {
			public void run() {
				if (mHAPlayer != null) {
					mHAPlayer.release();
					mHAPlayer = null;
				}

				if (videoSurface != null) {
					CordovaViewActivity.removeHandler(OTTPlayerForReal7.this);

					FrameLayout parent = (FrameLayout) webView.getParent();
					parent.removeView(videoSurface);
					parent.removeView(busyIndicator);

					videoSurface = null;
					busyIndicator = null;

					sqmOperate.playEnd("back play");
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// not used
	}

	public void setPlayWithDict(final String dict) throws JSONException {
		JSONObject obj = new JSONObject(dict);
		// w, h, x and y are required, since getString throws JSONException when one is missing.
		// orientation defaults to "1", which setPosition treats as the longer side being the
		// width.
		final String w = obj.getString("w");
		final String h = obj.getString("h");
		final String x = obj.getString("x");
		final String y = obj.getString("y");
		final String orientation = obj.optString("orientation", "1");

		final String position = x + "," + y + "," + w + "," + h + ","
				+ orientation;
		setPosition(position);
	}

	public void setPlayReadyReqLicenseCC(String data) {
	}

	/**
	 * Both halves are always equal: "1|1" when the player reports a positive I_FRAME_NUM,
	 * otherwise "0|0".
	 */
	public String getPlayFwdOrRev() {
		if (mHAPlayer == null) {
			return "0|0";
		} else {
			Object frames = mHAPlayer.getProperties(HAGetParam.I_FRAME_NUM);
			int a = frames != null ? (Integer) frames : 0;

			int b = a > 0 ? 1 : 0;
			return b + "|" + b;
		}
	}

	/**
	 * Starts a paused player first. A rate of 1 is sent as PLAY_RATE 0, the same value onPause
	 * uses; any other rate is passed through as given.
	 */
	public void setPlayRate(float rate) {
		if (mHAPlayer != null) {
			speed = rate;
			if (this.getPlay() == 0)
				mHAPlayer.start();
			if (rate != 1.0) {
				// use fast playback speed
				mHAPlayer.setProperties(HASetParam.PLAY_RATE, rate);
			} else {
				mHAPlayer.setProperties(HASetParam.PLAY_RATE, (float) 0);
			}
		}
	}

	/**
	 * The WebView's context must be a FastActivity, or the cast throws. runOnUiThread runs the
	 * action at once when already on the UI thread, and posts it otherwise.
	 */
	final void postRunOnUiThread(Runnable action) {
		FastActivity activity = ((FastActivity) webView.getContext());
		activity.runOnUiThread(action);
	}
}
