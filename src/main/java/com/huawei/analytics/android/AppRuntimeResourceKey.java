package com.huawei.analytics.android;

/**
 * Application runtime resource key.
 * 
 */
public enum AppRuntimeResourceKey
{
	/**
	 * DCS register server address.
	 */
    RegisterAddress, 
    
    /**
     * Regular expressions for getting DCS register server address.
     */
    RegisterAddressPattern, 
    
    /**
     * Player name.
     */
    PlayerName, 

    /**
     * Player version.
     */
    PlayerVersion, 
    
    /**
     * Device type.
     */
    DeviceType, 
    
    /**
     * Integration type.
     */
    IntegrationType, 
    
    /**
     * Viewer id.
     */
    ViewerID, 
    
    /**
     * STB id.
     */
    STBID, 
    
    /**
     * MAC address.
     */
    MACAddress, 
    
    /**
     * Master DCS address.
     */
    MasterDCSAddress, 
    
    /**
     * Standby DCS address.
     */
    StandbyDCSAddress, 
    
    /**
     * Master PCF address.
     */
    MasterPCFAddress, 
    
    /**
     * Standby PCF address.
     */
    StandbyPCFAddress, 
    
    /**
     * Port listened by PCF.
     */
    PCFListenPort, 
    
    /**
     * Log event address.
     */
    LogEventAddress, 
    
    /**
     * Local bind port.
     */
    LocalBindPort, 
    
    /**
     * Monitor level.
     */
    MonitorLevel, 
    
    /**
     * Check id.
     */
    CheckID, 
    
    /**
     * Probe listened IP.
     */
    ProbeListenIP, 
    
    /**
     * Probe listened port.
     */
    ProbeListenPort, 
    
    /**
     * Message service.
     */
    MessageService, 
    
    /**
     * Metric model.
     */
    MetricModel, 
    
    /**
     * Metric calculator.
     */
    MetricCalculator, 
    
    /**
     * Event metric calculator.
     */
    EventMetricCalculator, 
    
    /**
     * Log service.
     */
    LogService, 

    /**
     * Stream url.
     */
    MediaUrl, 
    
    /**
     * Stream category.
     */
    MediaCategory, 
    
    /**
     * Stream title.
     */
    MediaTitle,
    
    /**
     * Visit id.
     */
    VisitID, 
    
    /**
     * Session id.
     */
    SesssionID;   
}
