package com.huawei.analytics.android;

/**
 * Media player state.
 * 
 */
public enum MediaStateType
{
    /**
     *  close.
     */
    Close,
    
    /**
     *  open.
     */
    Open,
    
    /**
     *  play.
     */
    Play,

    /**
     *  buffer.
     */
    Buffer,
    
    /**
     *  pause.
     */
    Pause, 
    
    /**
     *  resume.
     */
    Resume,
    
    /**
     *  seek.
     */
    Seek,
    
    /**
     *  stop.
     */
    Stop,
    
    /**
     *  error.
     */
    Error;
}
