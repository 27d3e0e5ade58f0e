package com.huawei.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration type of media info<br>
 * <br>
 */
public enum EnumInitData {
    /** Unknown */
    Unknown,
    /** register server address */
    RegisterAddress,
    /** media play software name, eg.VLC */
    PlayerName,
    /** media play software version, eg. V1.0 */
    PlayerVersion,
    /** user device, eg. Android */
    DeviceType,
    /** viewer id */
    ViewerID,
    /** STB id*/
    STBID,
    /** STB mac address */
    MACAddress, 
    /**probe listen ip*/
    ProbeListenIP, 
    /**probe listen port*/
    ProbeListenPort, 
    /**listen port for platform communicate with component*/
    PCFListenPort;

    /** all types information */
    private static Map<String, EnumInitData> values;

    static {
        // Keys are the constant names. convert is therefore case-sensitive: "MACAddress" matches,
        // "macaddress" does not.
        values = new HashMap<String, EnumInitData>(EnumInitData.values().length);

        for (EnumInitData key : EnumInitData.values()) {
            values.put(key.toString(), key);
        }
    }

    /** convert string to EnumInitData if it exists, otherwise return the default */
    public static EnumInitData convert(String name, EnumInitData defaultTag) {
        // An unmatched name, including null, yields defaultTag.
        return values.containsKey(name) ? values.get(name) : defaultTag;
    }

    /** true unless this is Unknown */
    public boolean valid() {
        // Unknown is the only constant reported as invalid.
        return !this.equals(EnumInitData.Unknown);
    }

}
