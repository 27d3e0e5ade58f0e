/*
 * MQMC modify-level response with no fields of its own; its command id 0x7021 pairs with the
 * request's 0x0021.
 */
package com.huawei.netom.message.mqmc;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class ModifyLevelResp extends com.huawei.netom.message.ModifyLevelResp {
    public ModifyLevelResp() {
        this.setCommandId((short)0x7021);
    }

    @Override
    public String toString() {
        return "MqmcModifyLevelResp()";
    }
}
