/*
 * Stand-in for the player SDK's PEHttpDownInfo (vendor library, not served): the info event about
 * one HTTP download (URL, bytes, ms) that the engine sends with onInfo.
 */
package com.huawei.PEPlayerInterface;

public class PEHttpDownInfo {
    public String url; public long bytes; public int costMs;
}
