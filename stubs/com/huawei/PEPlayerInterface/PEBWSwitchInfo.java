/*
 * Stand-in for the player SDK's PEBWSwitchInfo (vendor library, not served): the info event about
 * a bitrate switch (from, to in bit/s) that the engine sends with onInfo.
 */
package com.huawei.PEPlayerInterface;

public class PEBWSwitchInfo {
    public int from; public int to;
}
