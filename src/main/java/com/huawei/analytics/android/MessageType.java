package com.huawei.analytics.android;

/**
 * message type
 * 
 */
public enum MessageType
{
    /**
     * Stream is opening.
     */
    Opening,
    
    /**
     * Stream has started to play.
     */
    PlayStart,
    
    /**
     * User visit.
     */
    Visit,
    
    /**
     * Stream has completed to play.
     */
	Complete,
	
    /**
     * One second current statistical result.
     */
    Stat1S,
    
    /**
     * 5 minutes current statistical result.
     */
    Stat5Min,
    
    /**
     * Inform message.
     */
    Inform;
}
