package com.huawei.clientplayer;

import com.huawei.playerinterface.DmpPlayer;

/**
 * The player events ClientBinder hands to the client side of one player, and that player.
 */
public interface DmpListener extends DmpPlayer.OnBufferingUpdateListener, DmpPlayer.OnCompletionListener,
        DmpPlayer.OnErrorListener, DmpPlayer.OnInfoListener, DmpPlayer.OnPreparedListener,
        DmpPlayer.OnSeekListener, DmpPlayer.OnVideoSizeChangedListener {
    DmpPlayer getDmpPlayer();
}
