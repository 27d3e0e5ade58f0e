/*
 * MQMC variant of the shared modify-level request: its constructor stamps command id 0x0021, and
 * it adds one MAC address string on top of the inherited fields.
 */
package com.huawei.netom.message.mqmc;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class ModifyLevelReq extends com.huawei.netom.message.ModifyLevelReq {
    private String macAddress;

    public ModifyLevelReq() {
        this.setCommandId((short)0x0021);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "MqmcModifyLevelReq(macAddress=" + getMacAddress() + ")";
    }
}
