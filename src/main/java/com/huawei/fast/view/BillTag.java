package com.huawei.fast.view;

/**
 * 节目标签.
 */
class BillTag {
    
    /**
     * channel ID .
     */
    Integer channelId = null;
    
    /**
     * program ID .
     */
    Integer playbillId = null;
    
    /**
     * program name.
     */
    String name = null;
    
    /**
     * whether the program is tvod .
     */
    boolean isTvod = false;
    
    /**
     * whether the program is live .
     */
    boolean isLive = false;
    
    /**
     * whether for reminders .
     */
    boolean isReminder = false;
    
    /**
     * whether the record of .
     */
    boolean isRecorded = false;
    
    /**
     * start time .
     */
    String beginTime = null;
    
    /**
     * end time.
     */
    String endTime = null;
    
    /**
     * channel.
     */
    int channelIndex = -1;
    
    /**
     * tag the parameters for the program .
     * @param bill program
     */
    public BillTag(SimplePlayBill bill) {
        this.channelId = bill.channelId;
        this.playbillId = bill.playbillId;
        this.name = bill.name;
        this.isTvod = bill.isTvod();
        this.isLive = bill.isLive();
        this.isReminder = bill.isReminder();
        this.isRecorded = bill.isRecorded();
        this.beginTime = bill.beginTime;
        this.endTime = bill.endTime;
        this.channelIndex = bill.channelIndex;
    }
    
}
