/*
 * Stand-in for the player SDK's PEOttCaConfig (vendor library, not served): the CA registration
 * settings OTTCA.vmxRegister takes.
 */
package com.huawei.PEPlayerInterface;

public class PEOttCaConfig {
    public String server;
    public String companyName;
    public String deviceId;
    public String storePath;

    @Override
    public String toString() {
        return server + "|" + companyName + "|" + deviceId + "|" + storePath;
    }
}
