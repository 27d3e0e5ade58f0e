/*
 * Stand-in for the player SDK's DRMInfo (vendor library, not served): the DRM settings handed to
 * a player (DRM type, boot server, company, device id, store path).
 */
package com.huawei.playerinterface.entity;

public class DRMInfo {
    private final String drmType;
    private final String server;
    private final String companyName;
    private final String deviceId;
    private final String storePath;

    public DRMInfo(String server, String companyName, String deviceId, String storePath) {
        this("Verimatrix", server, companyName, deviceId, storePath);
    }

    public DRMInfo(String drmType, String server, String companyName, String deviceId, String storePath) {
        this.drmType = drmType;
        this.server = server;
        this.companyName = companyName;
        this.deviceId = deviceId;
        this.storePath = storePath;
    }

    public String getDrmType() {
        return drmType;
    }

    public String getServer() {
        return server;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStorePath() {
        return storePath;
    }

    @Override
    public String toString() {
        return drmType + "|" + server + "|" + companyName + "|" + deviceId + "|" + storePath;
    }
}
