/*
 * Stand-in for the player SDK's NetMedia (vendor library, not served): the stream protocols.
 */
package com.huawei.playerinterface;

public enum NetMedia {
    HLS, HSS, HTTP
}
