/*
 * Realtime QoS report message with command id 0x0621. It pairs a stream description (transmission
 * type, program address, ports, URL) with a timestamp and one nested QosPacket1S object. Values
 * enter only through setters, and the class computes nothing and checks nothing.
 */
package com.huawei.netom.message.stat;

import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.QosPacket1S;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class RealtimeQosReportReq extends AbstractMessage {
    /**
     * A long that defaults to 0. Its unit is not fixed here, so whoever fills and reads it must
     * agree on one.
     */
    private long timestamp;
    private String stbId;
    /**
     * An int code whose meaning is defined outside this class; it reads 0 when never assigned.
     */
    private int transmissionType;
    private String programIpAddress;
    private int programPort;
    private int localPort;
    private String programUrl;
    private QosPacket1S qosPacket1S;

    public RealtimeQosReportReq() {
        this.setCommandId((short)0x0621);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getStbId() {
        return this.stbId;
    }

    public void setStbId(String stbId) {
        this.stbId = stbId;
    }

    public int getTransmissionType() {
        return this.transmissionType;
    }

    public void setTransmissionType(int transmissionType) {
        this.transmissionType = transmissionType;
    }

    public String getProgramIpAddress() {
        return this.programIpAddress;
    }

    public void setProgramIpAddress(String programIpAddress) {
        this.programIpAddress = programIpAddress;
    }

    public int getProgramPort() {
        return this.programPort;
    }

    public void setProgramPort(int programPort) {
        this.programPort = programPort;
    }

    public int getLocalPort() {
        return this.localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getProgramUrl() {
        return this.programUrl;
    }

    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }

    public QosPacket1S getQosPacket1S() {
        return this.qosPacket1S;
    }

    /**
     * Stores the caller's reference, so later changes to that packet show up in this message.
     * Equality of this field depends on QosPacket1S's own equals.
     */
    public void setQosPacket1S(QosPacket1S qosPacket1S) {
        this.qosPacket1S = qosPacket1S;
    }

    @Override
    public String toString() {
        // The nested packet prints through its own toString, or as "null" if none was set.
        return "RealtimeQosReportReq(timestamp=" + getTimestamp() + ", stbID=" + getStbId() + ", transmissionType="
                + getTransmissionType() + ", programIPAddress=" + getProgramIpAddress() + ", programPort="
                + getProgramPort() + ", localPort=" + getLocalPort() + ", programUrl=" + getProgramUrl()
                + ", qosPacket1S=" + getQosPacket1S() + ")";
    }
}
