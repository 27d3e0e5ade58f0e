/*
 * A SurfaceView that holds the arguments of one playerOpen call and builds the shared player when
 * its surface first appears. initPlayer creates the player for the URL, configures it from the
 * owner's mode fields and its own fields, attaches a PlayerListener and calls prepare; the rest of
 * start-up happens in PlayerListener.onPrepared. Surface changes reattach the display, and surface
 * destruction suspends the player. The player and surface used are the statically imported
 * mHAPlayer and videoSurface, not fields of owner.
 */
package com.huawei.real7.feature;

import static com.huawei.real7.feature.OTTPlayerForReal7.mHAPlayer;
import static com.huawei.real7.feature.OTTPlayerForReal7.videoSurface;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.MediaFactory;
import com.huawei.playerinterface.entity.DRMInfo;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.real7.feature.OTTPlayerForReal7.Type;
import com.huawei.real7.sqm.PlayerAnalyticsCallback;

import java.io.IOException;
import java.util.Date;
import java.util.Map.Entry;
import java.util.TimeZone;

class PlayerSurfaceView extends SurfaceView 
         implements  OnClickListener,SurfaceHolder.Callback{

	final OTTPlayerForReal7 owner;
	final String playUrl;
	final Type type;
	final DRMInfo drm;
	final int maxBitrate;
	/**
	 * Start point in seconds; initPlayer converts it to milliseconds.
	 */
	final double seekTo;
	final int isBlackout;
	public PlayerSurfaceView(OTTPlayerForReal7 owner, Context context,String playUrl,Type type,DRMInfo drm,int maxBitrate,double seekTo,int isBlackout) {
		    super(context);
		    this.owner=owner;
		    this.playUrl=playUrl;
		    this.type=type;
		    this.drm=drm;
		    this.maxBitrate=maxBitrate;
		    this.seekTo=seekTo;
		    this.isBlackout=isBlackout;
	        this.setOnClickListener(this);
	        this.getHolder().addCallback(this);
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	    // Rebinds the player to this surface on every size or format change.
	    if(mHAPlayer!=null)
	        mHAPlayer.setDisplay(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	    // Only the first surface creation builds a player. A failure is logged and reported to
	    // the page as the engine's unknown error (1), and the half-built player is released, so
	    // the next surface tries again.
	    if (mHAPlayer==null){
	    try {  
	    	initPlayer();
		} catch (Exception ex) {
			DmpLoggerFeature.e("NATIVE", "Fail to init player", ex);
			new PlayerListener(this).onError(mHAPlayer, 1, 0, null);
			if (mHAPlayer!=null) {
			    mHAPlayer.release();
			    mHAPlayer=null;
			}
		}
	    }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only suspends; resuming is left to owner.onResume.
		if(mHAPlayer!=null)
		    mHAPlayer.suspend();
	}
	
	public void initPlayer() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
		String temPlayUrl=playUrl;
		// For VOD, everything from the first '|' on is cut, e.g. "a.m3u8|x" becomes "a.m3u8".
		// indexOf > 0 keeps a URL that starts with '|' whole. The session report still gets the
		// full playUrl.
		if (owner.maxTimeshift==0&&playUrl.indexOf('|')>0) {
			temPlayUrl=playUrl.substring(0, playUrl.indexOf('|'));
		}
        mHAPlayer=MediaFactory.create(videoSurface.getContext(), 1,temPlayUrl);
        if(mHAPlayer!=null){
        DmpLog.i("NATIVE", type.toString());
		// Turns the proxy off for both HTTP stream types.
		if(type == Type.HTTP_STREAM || type==Type.HTTP_STREAM_CLIP) {
			mHAPlayer.setProperties(HASetParam.PROXY_ON, 0);
		}
        mHAPlayer.setDataSource(temPlayUrl);
        mHAPlayer.setDisplay(videoSurface);		
		if(drm!=null)
		    mHAPlayer.setProperties(HASetParam.DRM,drm);
		
		// Set pre-param
        for(Entry<HASetParam,String> e:owner.preProperty.entrySet())
        {
        	mHAPlayer.setProperties(e.getKey(), e.getValue());

        }
        owner.preProperty.clear();
		
        int playType=0;
		if(owner.maxTimeshift<0){
			// Live TV Mode
			playType=0; // 1,VOD, 0,LIVE 2,LIVETVTSTV
		}else if(owner.maxTimeshift==0){
			// VOD Mode
			if(playUrl.indexOf('|')>0){
				playType=1;
			}else{
				playType=1;
			}
		}
		else if(owner.maxTimeshift>0){
			// LIVE+TSTV Mode
			playType=2;
		}
		
		// SQM
		owner.sqmOperate.setVideoType(playType);
		// The session is opened with the full URL, including any '|' part.
		owner.sqmOperate.open(new PlayerAnalyticsCallback(mHAPlayer,videoSurface,owner.sqmOperate,owner.webView), type.toString(), type.toString(), playUrl);
        mHAPlayer.setProperties(HASetParam.VIDEO_TYPE,playType);
        
		// The length is passed in milliseconds, e.g. 7200 s becomes 7200000.
		if (owner.maxTimeshift>0) {
			// set tstv len
			mHAPlayer.setProperties(HASetParam.TSTV_LENGTH,(int)owner.maxTimeshift);
		}
		// -1 means no cap, so nothing is set.
		if(maxBitrate!=-1)
			mHAPlayer.setProperties(HASetParam.MAX_BITRATE,maxBitrate);
		// set offset between utc and device time
		if (playType==2) {
        	// When queryNtpTime returns 0, the device clock stands in for NTP time, e.g. +1 h gives
        	// -3600. Otherwise it is NTP time minus local wall time.
        	long utcTime = NtpTimeService.queryNtpTime();
        	Date utcDate = new Date(utcTime == 0 ? System.currentTimeMillis() : utcTime);
        	// Get offset timezone
        	long deviceTime=0; 
        	// deviceTime is local wall-clock time in milliseconds: the current time plus the raw
        	// offset, plus the DST saving when utcDate falls in daylight time. The division below
        	// truncates to whole seconds.
        	if(TimeZone.getDefault().inDaylightTime(utcDate)){        	
        		deviceTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()
        						+ TimeZone.getDefault().getDSTSavings(); 
        	}else{
        		deviceTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        	}
        	if(utcTime == 0){
                mHAPlayer.setProperties(HASetParam.TIME_DIFF_UTC,(System.currentTimeMillis() - deviceTime)/1000);
        	}else{
                mHAPlayer.setProperties(HASetParam.TIME_DIFF_UTC,(utcTime - deviceTime)/1000);
        	}
		}
		// set history play point, value must be in ms unit
		if((playType==0 || playType==1) && seekTo>0){
			mHAPlayer.setProperties(HASetParam.HISTORY_PLAY_POINT,(int)(seekTo*1000));
		} 
		else if(playType==2 && seekTo>0){
			int p=(int)(owner.maxTimeshift-seekTo*1000);
			mHAPlayer.setProperties(HASetParam.HISTORY_PLAY_POINT,p);
		}
		// set black out
		if (isBlackout==1) {
			mHAPlayer.setProperties(HASetParam.SET_BLACK_SWITCH,1);
		}
		
		// set default bitrate by property
		if(mHAPlayer!=null&&owner.preferBitrate!=null&&owner.preferBitrate!=0)
		{
			mHAPlayer.setProperties(HASetParam.DEFAULT_BITRATE,owner.preferBitrate);
			owner.preferBitrate=null;
		}

		// One listener serves all five callbacks, so its isBuffer state is shared across them.
		PlayerListener l=new PlayerListener(this);
		mHAPlayer.setOnBufferingUpdateListener(l);
		mHAPlayer.setOnCompletionListener(l);
		mHAPlayer.setOnErrorListener(l);
		mHAPlayer.setOnPreparedListener(l);
		mHAPlayer.setOnSeekListener(l);
        // Called last, once every property and listener is in place, so onPrepared sees a fully
        // configured player.
        mHAPlayer.prepare();		       	
        }
	}
}
