package com.huawei.analytics.android;

/**
 * Metric definitions.
 * 
 */
public enum Metric
{
	/**
	 * Placeholder metric with no target value type. It is declared first, so it has ordinal 0. The
	 * constants below are grouped as basic per-stream values, per-instance log values, per-visit
	 * aggregates and IPTV sampling results. Inserting, removing or moving a constant changes
	 * ordinal() and the order values() returns for every constant after it.
	 */
	unknown,
	
	//-------------------------------------------------------------------
	//Basic Media values for a given stream instance. 
	
	/**
	 * Media stream player state.
	 */
	playerState, 

	/**
	 * User id, target value type is String.
	 */
	viewerId, 
	
	/**
	 * STB id, target value type is String.
	 */
	stbId,
	
	/**
	 * MAC address, target value type is String.
	 */
	macAddress,
	
	/**
	 * Visit id, target value type is String.
	 */
	visitId, 
	
	/**
	 * Application session id, target value type is String.
	 */
	sessionId, 
	
	/**
	 * Message sequence id.
	 */
	sequenceId, 
	
	/**
	 * Page host, target value type is String.
	 */
	pageHost, 
	
	/**
	 * Stream url, target value type is String.
	 */
	streamUrl, 
	
	/**
	 * Device type , target value type is String.
	 */
	device, 
	
	/**
	 * media stream title , target value type is String.
	 */
	title, 
	
	/**
	 * media stream category , target value type is String.
	 */
	category, 
	
	/**
	 * Player name, target value type is String.
	 */
	playerName, 
	
	/**
	 * Stream format, target value type is String.
	 */
	format, 
	
	/**
	 * Operation system info, target value type is String.
	 */
	os,
	
	/**
	 * Browser info, target value type is String.
	 */
	browser, 
	
	/**
	 * Current play position of stream.
	 */
	currentStreamTime, 
	
	/**
	 * Stream play length.
	 */
	streamLength,
	
	/**
	 * Media video size.
	 */
	videoSize, 
	
	/**
	 * Player version info, target value type is String.
	 */
	playerEnvVersion, 
	
	/**
	 * Application player version info, target value type is String.
	 */
	playerVersion, 
	
	/**
	 * Player type (Android), target value type is String.
	 */
	playerType, 
	
	/**
	 * Page URL, target value type is String.
	 */
	pageUrl, 
	
	/**
	 * Size of browser, target value type is String.
	 */
	browserSize, 
	
	/**
	 * Error code, target value type is String.
	 */
	errorCode, 
	
	/**
	 * End reason code, target value type is String.
	 */
	endReasonCode, 
	
	/**
	 * Interval width of window for calculating media metrics.
	 */
	interval, 
	
	//-------------------------------------------------------------------
	// Log values for a given instance.
	/**
     * Event info, target value type is String.
     */
    eventLog, 

	/**
	 * Time between opening and playing of a stream instance.
	 */
	startupTime,
	
	/**
	 * Total playing time excluding the time that the media was paused.
	 */
	playDuration,
	
	/**
	 * The counting number of rebuffers. 
	 */
	rebufferCount,
	
	/**
	 * The accumulated time of rebuffers. 
	 */
	rebufferDuration,
	
	/**
	 * The counting number of 'pause' event. 
	 */
	pauseCount,
	
	/**
	 * The accumulated time of 'pause' event. 
	 */
	pauseDuration,
	
	/**
	 * The counting number of 'seek' event. 
	 */
	seekCount,
	
	/**
	 * The accumulated time of 'seek' event. 
	 */
	seekDuration,
	
	/**
	 * Maximum bandwidth received during play, target value type is Double, unit is bit per second.
	 */
	maxBandwidth, 
	
	/**
	 * Average bandwidth during play, target value type is Double, unit is bit per second.
	 */
	avgBandwidth, 
	
	/**
	 * Maximum bitrate received during play, target value type is Double.
	 */
	maxBitrate, 
	
	/**
	 * Average bitrate during play, target value type is Double. 
	 */
	avgBitrate, 
	
	/**
	 * The number of bitrate switches, target value type is Integer.
	 */
	bitrateShiftCount,
	
    /**
     * The number of bitrate upshift, target value type is Integer.
     */
    bitrateUpshiftCount,
    
    /**
     * The number of bitrate downshift, target value type is Integer.
     */
    bitrateDownshiftCount,
    
	//-------------------------------------------------------------------
	// Aggregated values for all instances for a given visit. 
	/**
	 * The success number of play for all instances for a given visit. 
	 */
	visitPlays, 
	
	/**
	 * The error number of play , target value type is Integer.
	 */
	visitErrors,
	
	/**
	 * The max startup time for all instances for a given visit, target value type is Double. 
	 */
	visitMaxStartupTime, 
	
	/**
	 * The average startup time for all instances for a given visit, target value type is Double. 
	 */
	visitAvgStartupTime, 
	
	/**
	 * The number rebuffer abandons for all instances for a given visit. 
	 */
	rebufferAbandons, 
	
	/**
     * system current timestamp when message create.
     */
    currentTimeMillis,
    
	/**
	 * IPTV transmission type, target value type is String.
	 */
	transmissionType, 
	
	/**
	 * IPTV program IP address, target value type is String.
	 */
	programIPAddress, 
	
	/**
	 * IPTV program port, target value type is Long.
	 */
	programPort, 
	
	/**
	 * IPTV program address, target value type is String.
	 */
	programUrl, 
	
	/**
	 * Local Binding port for IPTV program, target value type is Long.
	 */
	stbLocalPort, 
	
	/**
	 * Indicates the time delay between sending successive data packets (from the source to the receiver). 
	 */
	mdiMR, 
	
	/**
	 * Indicates statistical results for average MDI MR. 
	 */
	avgMdiMR,
	
	/**
	 * Indicates statistical results for maximum MDI MR. 
	 */
	maxMdiMR, 
	
	/**
	 * Indicates statistical results for minimum MDI MR. 
	 */
	minMdiMR,
	
    /**
     * Video Multi-Modal Objective Score of 1 second.
     */
    mdiVMOS, 
    
    /**
     * Statistical results for average Video Multi-Modal Objective Score during sampling point.
     */
    avgMdiVMOS, 
    
    /**
     * Statistical results for maximum Video Multi-Modal Objective Score during sampling point.
     */
    maxMdiVMOS,
    
    /**
     * Statistical results for minimum Video Multi-Modal Objective Score during sampling point.
     */
    minMdiVMOS, 
    
    /**
     * Statistical results for average buffer size of IPTV during sampling point.
     */
    avgBufferSize, 
    
    /**
     * Statistical results for maximum buffer size of IPTV during sampling point.
     */
    maxBufferSize,
    
    /**
     * Statistical results for minimum buffer size of IPTV during sampling point.
     */
    minBufferSize,
    
	/**
	 * IPTV playback status, target value type is String.
	 */
	playbackStatus, 
	
	/**
	 * Statistical results for playback duration for single channel during sampling point. 
	 */
	channelPlayDuration, 
	
	/**
	 * Statistical results for alarm duration for single channel during sampling point. 
	 */
	channelAlarmDuration, 
	
	/**
	 * Statistical results for total playback duration during sampling point. 
	 */
	sumPlayDuration, 
	
    /**
     * Statistical results for total alarm duration during sampling point. 
     */
	sumAlarmDuration, 
	
	/**
	 * Statistical results for channel switch times during sampling point. 
	 */
	switchNum, 
	
	/**
	 * Statistical results for the number of successful switch by IPTV. 
	 */
	switchSuccessNum, 
	
	/**
	 * Statistical results for average switch delay. 
	 */
	switchAvgDelay, 
	
	/**
	 * Statistical results for the number of stops by IPTV during sampling point. 
	 */
	stopNum, 
	
	/**
	 * Statistical results for the total duration for IPTV stopping playback during sampling point. 
	 */
	stopDuration, 
	
	/**
	 * Statistical results for the number of changes by IPTV during sampling point. 
	 */
	changeNum	
}
