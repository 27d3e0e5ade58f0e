/*
 * Media event arguments: the inherited typed property map plus a millisecond occurTime, taken from
 * the wall clock when the object is built and replaceable through the generated setter.
 */
package com.huawei.analytics.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Arguments of media event.
 * 
 */
@EqualsAndHashCode(callSuper = true)
public @Data class MediaEventArgs extends Properties<MediaEventArgType, Object> 
{
    /**
     * Occur time, unit is millisecond. 
     */
    private long occurTime = System.currentTimeMillis();
    
    /*
     * toString methods.
     */
    @Override
    public String toString() 
    {
        // Locale.US fixes the digit forms; the default time zone applies.
        SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return "MediaEventArgs(super=" + super.toString() + ", "
                + "occurTime=" + dateFormat.format(new Date(getOccurTime())) + ")";
    }
}
