/*
 * Turns DmpPlayer callbacks for one PlayerSurfaceView into page callbacks through
 * window.nativeCallback, spinner visibility changes, and session reports through the owner's
 * sqmOperate. onPrepared starts playback and a one-second progress ticker. Buffering updates show
 * or hide the spinner and mark buffering periods with isBuffer. Completion either ends trick play
 * or ends the session, and errors are mapped to numeric codes for the page, with all UI work going
 * through owner.postRunOnUiThread.
 */
package com.huawei.real7.feature;

import android.view.View;

import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.DmpPlayer.OnBufferingUpdateListener;
import com.huawei.playerinterface.DmpPlayer.OnCompletionListener;
import com.huawei.playerinterface.DmpPlayer.OnErrorListener;
import com.huawei.playerinterface.DmpPlayer.OnPreparedListener;
import com.huawei.playerinterface.DmpPlayer.OnSeekListener;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class PlayerListener implements OnPreparedListener, OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,OnSeekListener{

	final PlayerSurfaceView surface;
	/**
	 * True between bufferStart and bufferEnd, so each is reported once per buffering period even
	 * though updates repeat.
	 */
	boolean isBuffer;
	PlayerListener(PlayerSurfaceView surface)
	{
		this.surface=surface;
		isBuffer=false;
	}
	
	@Override
	public void onPrepared(DmpPlayer mp) {
		DmpLog.i("NATIVE","native ===mHAPlayer start");
		if(OTTPlayerForReal7.mHAPlayer != null){
		     OTTPlayerForReal7.mHAPlayer.start();  
		}
		
		// Only one ticker runs; a later prepare reuses it until stopTimer clears the field.
		if(surface.owner.timer==null)
		{
			surface.owner.timer = Executors.newSingleThreadScheduledExecutor();	
			// No initial delay, then every second. Each tick posts a 'playing' callback carrying
			// getProgress seconds, and ticks are skipped while there is no player.
			surface.owner.timer.scheduleAtFixedRate(new Runnable(){
		
				@Override
				public void run() {
					if(OTTPlayerForReal7.mHAPlayer != null){
						// Call javascript at ui thread
						surface.owner.postRunOnUiThread(new Runnable(){
							@Override
							public void run() {
								surface.owner.webView.loadUrl("javascript:if(window.nativeCallback) { window.nativeCallback('playing', "+surface.owner.getProgress()+") }");
							}
						});
					}
				}}, 0, 1, TimeUnit.SECONDS);
		}
		
		
		surface.owner.sqmOperate.playStart();
	}

	@Override
	public void onBufferingUpdate(DmpPlayer mp, final int percent) {
		surface.owner.postRunOnUiThread(new Runnable(){
			@Override
			public void run() {
				// 100% is buffer complete
				if(OTTPlayerForReal7.busyIndicator!=null)
				if(percent<100)
					OTTPlayerForReal7.busyIndicator.setVisibility(View.VISIBLE);
				else
					OTTPlayerForReal7.busyIndicator.setVisibility(View.INVISIBLE);
				}
			});
		
		// Send sqm information
		int temPercent=percent;
		// Values above 100 are clamped only for reporting; the spinner and the bufferStart test
		// use the raw percent.
		if(temPercent>100)
			temPercent=100;
		surface.owner.sqmOperate.setPercent(temPercent);
		// If buffer not complete, bufferstart
		if(percent<100&&!isBuffer)
		{
			isBuffer=true;
			surface.owner.sqmOperate.bufferStart();
		}
		else if(temPercent==100&&isBuffer)
		{
			isBuffer=false;
			surface.owner.sqmOperate.bufferEnd();
		}
	}

	@Override
	public void onCompletion(DmpPlayer mp) {
		surface.owner.postRunOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A negative speed reaching the end means rewind hit the start: normal rate is
				// restored and the position is reported as 'play'. Otherwise the page gets
				// 'playComplete' with myClass, and the surface is cleared.
				if(surface.owner.speed < 0){
					surface.owner.setPlayRate(1.0f);
					// update ui with current position
					surface.owner.webView.loadUrl("javascript:if(window.nativeCallback) { window.nativeCallback('play', "+surface.owner.getProgress()+") }");

				}else{
					// notify the play is completed
					surface.owner.webView.loadUrl("javascript:if(window.nativeCallback) { window.nativeCallback('playComplete', '"+surface.owner.myClass+"') }");
					if(OTTPlayerForReal7.busyIndicator!=null)
						OTTPlayerForReal7.busyIndicator.setVisibility(View.INVISIBLE);
					surface.owner.clearSurfaceView();
				}
			}
		});		
		
		// Sent in both branches, on the callback thread, without waiting for the posted runnable.
		surface.owner.sqmOperate.playEnd("complete");
	}

	@Override
	public boolean onError(DmpPlayer mp, final int what, int extra, Object arg3) {
		DmpLoggerFeature.e("NATIVE", "what=" +what+ " extra="+extra );
		// SQM
		surface.owner.sqmOperate.error(String.valueOf(what));
		
		// Convert to Real7 standard
		int c = -1;
		// For what values 105 and 107, extra picks the code. Unmapped values leave c at -1, so no
		// playFailed is sent, although the error is still reported and the spinner hidden.
		switch (what) {
		case 1:
			c = 107009;
			break;
		case 100:
			c = 107003;
			break;
		case 101:
			c = 107004;
			break;
		case 102:
			c = 107005;
			break;
		case 103:
			c = 107002;
			break;
		case 104:
			c = 107001;
			break;
		case 105:
			switch (extra) {
			case 400:
				c = 107400;
				break;
			case 403:
				c = 107403;
				break;
			case 404:
				c = 107404;
				break;
			case 500:
				c = 107500;
				break;
			default:
				c = 107000;
				break;
			}
			break;
		case 106:
			c = 107006;
			break;
		case 107:
			switch (extra) {
			case 1:
				c = 105405;
				break;
			case 27:
			case 35:
				c = 105403;
				break;
			case 33:
				c = 105402;
				break;
			case 12289:
				c = 105404;
				break;
			default:
				c = 105401;
				break;
			}
			break;
		case 108:
			c = 107007;
			break;
		case 109:
			c = 107008;
			break;
		case 110:
			c = 107010;
			break;
		case 111:
			c = 107011;
			break;
		case 112:
			c = 107012;
			break;
		case 113:
			c = 107013;
			break;
		case 114:
			c = 107014;
			break;
		case 115:
			c = 107015;
			break;
		default:
			break;
		}
		if(c>0)
		{
			final int cc=c;
			surface.owner.postRunOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					surface.owner.webView.loadUrl("javascript:if(window.nativeCallback) { window.nativeCallback('playFailed', "+cc+") }");
				}
			});
		}
		
		surface.owner.postRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(OTTPlayerForReal7.busyIndicator!=null)
					OTTPlayerForReal7.busyIndicator.setVisibility(View.INVISIBLE);
			}
		});
		return false;
	}

	@Override
	public void onSeekComplete(DmpPlayer arg0) {
		// Pairs with the seekStart in setProgress, reporting the position reached.
		surface.owner.sqmOperate.seekEnd(OTTPlayerForReal7.mHAPlayer.getCurrentPosition());
	}

	@Override
	public void onSeekStart(DmpPlayer arg0) {
		
	}

	@Override
	public void onStartPlaying(DmpPlayer arg0) {
		
	}
}
