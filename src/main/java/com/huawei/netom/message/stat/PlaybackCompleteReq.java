/*
 * Carries one end-of-playback statistics record under command id 0x0622. Sixteen string fields
 * describe the viewer, device, stream, player and outcome, and eighteen int fields hold counts,
 * durations, bandwidth and bitrate figures. The object is filled field by field through setters,
 * with no validation, derived values or cross-field checks. Unlike the other messages beside it,
 * its constructor also sets a retry count of 3 on the base message. Lombok equality compares all
 * thirty-four fields plus the inherited state, and toString prints them in declaration order.
 */
package com.huawei.netom.message.stat;

import com.huawei.netom.message.AbstractMessage;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class PlaybackCompleteReq extends AbstractMessage {
    /**
     * viewerId, stbId and macAddress are the identifying fields, but the constructor requires none
     * of them, so a record can be built and compared with all three null.
     */
    private String viewerId;
    private String stbId;
    private String macAddress;
    private String pageHost;
    private String streamUrl;
    private String device;
    private String title;
    private String category;
    private String playerName;
    private String os;
    /**
     * streamLength is an int while videoSize is a String, so the size is kept as text in whatever
     * form the caller supplies.
     */
    private int streamLength;
    private String videoSize;
    private String playerVersion;
    private String playerType;
    /**
     * Both codes are Strings, so equals compares them as text: "01" and "1" count as different
     * values.
     */
    private String errorCode;
    private String endReasonCode;
    /**
     * The int counters and durations from here on default to 0, so an unset metric cannot be told
     * apart from a measured zero.
     */
    private int interval;
    private int startupTime;
    private int playDuration;
    /**
     * Counts and durations come in pairs (rebuffer, pause, seek) with nothing linking them, so a
     * count of 0 beside a nonzero duration is stored as given.
     */
    private int rebufferCount;
    private int rebufferDuration;
    private int pauseCount;
    private int pauseDuration;
    private int seekCount;
    private int seekDuration;
    /**
     * Maximum and average bandwidth and bitrate are independent ints, and nothing enforces max >=
     * avg or non-negative values.
     */
    private int maxBandwidth;
    private int avgBandwidth;
    private int maxBitrate;
    private int avgBitrate;
    /**
     * The total shift count is stored apart from the up and down counts and is never recomputed
     * from them. For example, setting up to 2 and down to 1 leaves the total at whatever value was
     * set, such as 0.
     */
    private int bitrateShiftCount;
    private int bitrateUpshiftCount;
    private int bitrateDownshiftCount;
    private int rebufferAbandons;
    /**
     * Free-form text with no length limit here. It is the last field printed by toString, so a
     * long log makes the whole string long.
     */
    private String eventLog;

    public PlaybackCompleteReq() {
        this.setCommandId((short)0x0622);
        // Stores a retry count of 3 on the inherited message state for this message type only.
        this.setRetryTimes(3);
    }

    public String getViewerId() {
        return viewerId;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public String getStbId() {
        return stbId;
    }

    public void setStbId(String stbId) {
        this.stbId = stbId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getPageHost() {
        return pageHost;
    }

    public void setPageHost(String pageHost) {
        this.pageHost = pageHost;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getStreamLength() {
        return streamLength;
    }

    public void setStreamLength(int streamLength) {
        this.streamLength = streamLength;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getEndReasonCode() {
        return endReasonCode;
    }

    public void setEndReasonCode(String endReasonCode) {
        this.endReasonCode = endReasonCode;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStartupTime() {
        return startupTime;
    }

    public void setStartupTime(int startupTime) {
        this.startupTime = startupTime;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    /**
     * The parameter is named duration but writes playDuration. The rebuffer, pause and seek
     * duration setters follow the same pattern.
     */
    public void setPlayDuration(int duration) {
        this.playDuration = duration;
    }

    public int getRebufferCount() {
        return rebufferCount;
    }

    public void setRebufferCount(int rebufferCount) {
        this.rebufferCount = rebufferCount;
    }

    public int getRebufferDuration() {
        return rebufferDuration;
    }

    public void setRebufferDuration(int duration) {
        this.rebufferDuration = duration;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public int getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(int duration) {
        this.pauseDuration = duration;
    }

    public int getSeekCount() {
        return seekCount;
    }

    public void setSeekCount(int seekCount) {
        this.seekCount = seekCount;
    }

    public int getSeekDuration() {
        return seekDuration;
    }

    public void setSeekDuration(int duration) {
        this.seekDuration = duration;
    }

    public int getMaxBandwidth() {
        return maxBandwidth;
    }

    public void setMaxBandwidth(int maxBandwidth) {
        this.maxBandwidth = maxBandwidth;
    }

    public int getAvgBandwidth() {
        return avgBandwidth;
    }

    public void setAvgBandwidth(int avgBandwidth) {
        this.avgBandwidth = avgBandwidth;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getAvgBitrate() {
        return avgBitrate;
    }

    public void setAvgBitrate(int avgBitrate) {
        this.avgBitrate = avgBitrate;
    }

    public int getBitrateShiftCount() {
        return bitrateShiftCount;
    }

    public void setBitrateShiftCount(int bitrateShiftCount) {
        this.bitrateShiftCount = bitrateShiftCount;
    }

    public int getBitrateUpshiftCount() {
        return bitrateUpshiftCount;
    }

    public void setBitrateUpshiftCount(int bitrateUpshiftCount) {
        this.bitrateUpshiftCount = bitrateUpshiftCount;
    }

    public int getBitrateDownshiftCount() {
        return bitrateDownshiftCount;
    }

    public void setBitrateDownshiftCount(int bitrateDownshiftCount) {
        this.bitrateDownshiftCount = bitrateDownshiftCount;
    }

    public int getRebufferAbandons() {
        return rebufferAbandons;
    }

    public void setRebufferAbandons(int rebufferAbandons) {
        this.rebufferAbandons = rebufferAbandons;
    }

    public String getEventLog() {
        return eventLog;
    }

    public void setEventLog(String eventLog) {
        this.eventLog = eventLog;
    }

    @Override
    public String toString() {
        // Lists all thirty-four fields in declaration order, without the inherited state. A new
        // field is picked up by Lombok's equals and hashCode automatically, but it must be added
        // here by hand to appear in this output.
        return "PlaybackCompleteReq(viewerId=" + getViewerId() + ", stbID=" + getStbId() + ", macAddress="
                + getMacAddress() + ", pageHost=" + getPageHost() + ", streamUrl=" + getStreamUrl() + ", device="
                + getDevice() + ", title=" + getTitle() + ", category=" + getCategory() + ", playerName="
                + getPlayerName() + ", os=" + getOs() + ", streamLength=" + getStreamLength() + ", videoSize="
                + getVideoSize() + ", playerVersion=" + getPlayerVersion() + ", playerType=" + getPlayerType()
                + ", errorCode=" + getErrorCode() + ", endReasonCode=" + getEndReasonCode() + ", interval="
                + getInterval() + ", startupTime=" + getStartupTime() + ", playDuration=" + getPlayDuration()
                + ", rebufferCount=" + getRebufferCount() + ", rebufferDuration=" + getRebufferDuration()
                + ", pauseCount=" + getPauseCount() + ", pauseDuration=" + getPauseDuration() + ", seekCount="
                + getSeekCount() + ", seekDuration=" + getSeekDuration() + ", maxBandwidth=" + getMaxBandwidth()
                + ", avgBandwidth=" + getAvgBandwidth() + ", maxBitrate=" + getMaxBitrate() + ", avgBitrate="
                + getAvgBitrate() + ", bitrateShiftCount=" + getBitrateShiftCount() + ", bitrateUpshiftCount="
                + getBitrateUpshiftCount() + ", bitrateDownshiftCount=" + getBitrateDownshiftCount()
                + ", rebufferAbandons=" + getRebufferAbandons() + ", eventLog=" + getEventLog() + ")";
    }
}
