/*
 * Stand-in for the player SDK's PESegDownInfo (vendor library, not served): the info event about
 * one segment download (URL, bytes, ms) that the engine sends with onInfo.
 */
package com.huawei.PEPlayerInterface;

public class PESegDownInfo {
    public String url; public long bytes; public int costMs;
}
