package com.huawei.analytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Argumentes type of media event.
 * 
 */
public enum MediaEventArgType
{
    /**
     * Unknown argument type.
     */
	Unknown, 
    
    /**
     * Arg type EndReason.
     */
	EndReason, 
	
    /**
     * Arg type ErrorCode.
     */
	ErrorCode, 
	
    /**
     * Stream url argument.
     */
    MediaUrl, 
    
    /**
     * Stream category argument.
     */
    MediaCategory, 
    
    /**
     * Stream title argument.
     */
    MediaTitle,
    
    /**
     * Stream is live or Video On Demand, target value type is Boolean.
     */
	IsLive, 
	
    /**
     * Play state, target value type is Boolean.
     */
	IsPlaying,
	
    /**
     * Event type argument.
     */
	EventType,
	
    /**
     * Bitrate of media stream, target value type is Double.
     */
	TargetBitrate,
	
    /**
     * Current play state.
     */
	CurrentState,
	
    /**
     * Stream play length.
     */
	StreamLength,
	
    /**
     * Stream current play time.
     */
	CurrentStreamTime,
	
    /**
     * Data bytes downloaded, target value type is Long.
     */
	BytesDownloaded,
	
    /**
     * Current video size.
     */
    VideoSize,
    
    /**
     * The start time to do statistics, unit is millisecond.
     */
    StatStartTime,
    
    /**
     * The end time to do statistics, unit is millisecond.
     */
    StatEndTime,
    
    /**
     * The time span to do statistics, unit is millisecond.
     */
    StatTimeSpan,
    
    /**
     * Current time of the event, unit is millisecond.
     */
    CurrentTime1MS;

	
	/**
	 * Filled once in the static block below and never written again afterwards.
	 */
	@SuppressWarnings("serial")
	private static Map<String, MediaEventArgType> types = new HashMap<String, MediaEventArgType>();
	
    /*
     * Build the map from name to type.
     */
	static
	{
	    // Enum constants are built before this static block runs, so values() already holds every
	    // constant here.
	    MediaEventArgType[] values = values();
	    for (MediaEventArgType value : values)
	    {
	        // Keys are the exact constant names as toString() returns them, so lookups are
	        // case-sensitive.
	        types.put(value.toString(), value);
	    }
	}
	
	/**
	 * Convert attribute name string to type.
	 * @param name attribute name
	 * @return type
	 */
	public static MediaEventArgType convert(String name)
	{
	    // A null, misspelled or unlisted name gives Unknown instead of throwing as valueOf would.
	    return (types.containsKey(name)) ? types.get(name) : Unknown;
	}
}
