/*
 * Stand-in for the player SDK's LicenseType (vendor library, not served): licence keys DmpBase
 * answers for.
 */
package com.huawei.playerinterface.parameter;

public enum LicenseType {
    ROOT_CHECK(1);

    private final int value;

    LicenseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
