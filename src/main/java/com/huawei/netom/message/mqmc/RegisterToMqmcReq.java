/*
 * Mutable registration message with command id 0x0610. It holds device identity strings (ids, MAC,
 * IP, versions, device type) and one local port number. Callers fill it through setters, and
 * nothing is validated, so unset strings stay null and the port stays 0. Lombok equality covers
 * these eight fields plus the base message's state.
 */
package com.huawei.netom.message.mqmc;

import com.huawei.netom.message.AbstractMessage;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class RegisterToMqmcReq extends AbstractMessage {
    private String stbId;
    private String userId;
    private String macAddress;
    private String stbIpAddress;
    private String stbVersion;
    private String stbProbeVersion;
    private String deviceType;
    /**
     * Kept as an int with no range check, so values below 0 or above 65535 are stored exactly as
     * given.
     */
    private int localPort;

    public RegisterToMqmcReq() {
        this.setCommandId((short)0x0610);
    }

    public String getStbId() {
        return stbId;
    }

    public void setStbId(String stbId) {
        this.stbId = stbId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getStbIpAddress() {
        return stbIpAddress;
    }

    public void setStbIpAddress(String stbIpAddress) {
        this.stbIpAddress = stbIpAddress;
    }

    public String getStbVersion() {
        return stbVersion;
    }

    public void setStbVersion(String stbVersion) {
        this.stbVersion = stbVersion;
    }

    public String getStbProbeVersion() {
        return stbProbeVersion;
    }

    public void setStbProbeVersion(String stbProbeVersion) {
        this.stbProbeVersion = stbProbeVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    @Override
    public String toString() {
        // Labels such as stbID and stbIPAddress differ in case from the getter names, so log
        // searches must use these spellings. Null fields print as "null", and inherited state is
        // left out.
        return "RegisterToMqmcReq(stbID=" + getStbId() + ", userID=" + getUserId() + ", macAddress=" + getMacAddress()
                + ", stbIPAddress=" + getStbIpAddress() + ", stbVersion=" + getStbVersion() + ", stbProbeVersion="
                + getStbProbeVersion() + ", deviceType=" + getDeviceType() + ", localPort=" + getLocalPort() + ")";
    }
}
