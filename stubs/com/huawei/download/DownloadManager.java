/*
 * Stand-in for the player SDK's DownloadManager (vendor library, not served): the client side of
 * the offline-download engine; each call goes to the player service through ClientBinder.
 */
package com.huawei.download;

import com.huawei.clientplayer.ClientBinder;

public class DownloadManager {
    /** Action 115 of the service's downloadExecute: the EOP SQM info. */
    public static String getEopSqmInfo() {
        return ClientBinder.getInstance(null).execDownload(115, 0, "", "");
    }
}
