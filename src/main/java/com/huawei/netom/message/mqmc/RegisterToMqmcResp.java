/*
 * Reply to the MQMC registration, with command id 0x7610 pairing with the request's 0x0610. It
 * carries an int result, an int level, and master and slave PCF IP addresses as strings. All
 * fields are plain mutable values with no checks.
 */
package com.huawei.netom.message.mqmc;

import com.huawei.netom.message.AbstractMessage;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class RegisterToMqmcResp extends AbstractMessage {
    /**
     * Both ints default to 0, so a freshly built response reads result 0 and level 0 before any
     * value is assigned.
     */
    private int result;
    private int level;
    private String masterPcfIpAddress;
    private String slavePcfIpAddress;

    public RegisterToMqmcResp() {
        this.setCommandId((short)0x7610);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMasterPcfIpAddress() {
        return masterPcfIpAddress;
    }

    public void setMasterPcfIpAddress(String masterPcfIpAddress) {
        this.masterPcfIpAddress = masterPcfIpAddress;
    }

    public String getSlavePcfIpAddress() {
        return slavePcfIpAddress;
    }

    public void setSlavePcfIpAddress(String slavePcfIpAddress) {
        this.slavePcfIpAddress = slavePcfIpAddress;
    }

    @Override
    public String toString() {
        return "RegisterToMqmcResp(result=" + getResult() + ", level=" + getLevel() + ", masterPCFIPAddress="
                + getMasterPcfIpAddress() + ", slavePCFIPAddress=" + getSlavePcfIpAddress() + ")";
    }
}
