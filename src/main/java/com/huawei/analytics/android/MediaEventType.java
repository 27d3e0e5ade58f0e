package com.huawei.analytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Media event type.
 * 
 */
public enum MediaEventType
{
    /**
     * Unknown event.
     */
	Unknown, 
    
    /**
     * Open event.
     */
	Open,
	
    /**
     * Buffer start event.
     */
	BufferStart,
	
    /**
     * Buffer end event.
     */
	BufferEnd,
	
    /**
     * Play event.
     */
	Play,
	
    /**
     * Pause event.
     */
	Pause,
	
    /**
     * Resume event.
     */
	Resume,
	
    /**
     * Seek start event.
     */
	SeekStart,
	
    /**
     * Seek end event.
     */
	SeekComplete,
	
    /**
     * Play end event.
     */
	PlayEnd,
	
    /**
     * Error event.
     */
	Error,
	
    /**
     * Close event.
     */
	Close,
	
    /**
     * Application enter background.
     */
	EnterBackground,
	
    /**
     * Application exit background.
     */
	ExitBackground,
	
    /**
     * Bitrate switch start event.
     */
	BitrateSwitchStart, 
	
    /**
     * Bitrate switch end event.
     */
	BitrateSwitchEnd, 
    
    /**
     * One second current statistical result.
     */
    Stat1S,
    
    /**
     * 5 minutes current statistical result.
     */
    Stat5M;
	
	
	/**
	 * Filled once in the static block below and never written again afterwards.
	 */
	@SuppressWarnings("serial")
	private static Map<String, MediaEventType> types = new HashMap<String, MediaEventType>();
	
    /*
     * Build the map from name string to type.
     */
	static
	{
	    // Enum constants exist before this static block runs, so every type gets mapped.
	    MediaEventType[] values = values();
	    for (MediaEventType value : values)
	    {
	        // Keys are exact constant names, so "play" does not match Play.
	        types.put(value.toString(), value);
	    }
	}
	
	/**
	 * Convert attribute name string to type.
	 * @param name attribute name
	 * @return type
	 */
	public static MediaEventType convert(String name)
	{
	    // A null or unrecognised name yields Unknown rather than an IllegalArgumentException.
	    return (types.containsKey(name)) ? types.get(name) : Unknown;
	}
}
