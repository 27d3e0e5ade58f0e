package com.huawei.analytics.android;

/**
 * Reason code that stream play has ended.
 * 
 */
public enum EndReasonCode
{
    /**
     * Natural play end.
     */
	Play_End_Detected,
    
    /**
     * Stop play because connection closed.
     */
	Connection_Closed,
	
    /**
     * Stop because application close.
     */
	Application_Close,
	
    /**
     * Stop play because application is move to background.
     */
	Application_Background;
}
