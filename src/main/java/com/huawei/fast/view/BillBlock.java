package com.huawei.fast.view;

import java.util.LinkedList;

/**
 * 节目段token.
 */
class BillBlock {
    
    /**
     * Program block .
     */
    LinkedList<SimplePlayBill> billList = new LinkedList<SimplePlayBill>();
    
    /**
     * begin time .
     */
    String beginTime = null;
    
    /**
     * end time .
     */
    String endTime = null;

    /**
     * channel ID .
     */
    int channelId;
    
    /**
     * whether the time is up to the view .
     */
    boolean isInView = false;
    
    public BillBlock() {
        
    }
    
    /**
     * 是否包含这一段时间的节目.
     * @param beginTime begin
     * @param endTime end
     */
    public boolean has(String beginTime, String endTime) {
        if (beginTime == null || endTime == null) {
            return false;
        }
        
        if (this.beginTime == null || this.endTime == null) {
            return false;
        }
        
        if (this.beginTime.compareTo(beginTime) <= 0
                && this.endTime.compareTo(endTime) >= 0) {
            return true;
        }
        
        return false;
    }
    
}
