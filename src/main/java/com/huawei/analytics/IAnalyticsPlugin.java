package com.huawei.analytics;

/**
 * Interface of MediaPlayerPlugin<br>
 * */
public interface IAnalyticsPlugin {
    
    /** 
     * initialize the analytics component
     */
    void initialize(PluginInitParam initParam);

    /**
     * open a media, make the component begin to collect media data.
     * */
    void open(AnalyticsCallback callback, String mediaCategory, String mediaTitle, String mediaUrl);

    /**
     * buffering start, call this method when the player is buffering
     * */
    void bufferStart();

    /**
     * buffer end, call this method when the buffering is complete
     * */
    void bufferEnd();

    /**
     * play start, call this method when the player begin to decode and display the video frames. This could be a
     * resume after previous pause.
     * */
    void playStart();

    /**
     * pause, call this method when the player is paused
     * */
    void pause();

    /**
     * resume. call this method when the player is resumed from a paused state.
     * */
    void resume();

    /**
     * play end, call this method when the playing completes, e.g. the user stops the playback or playing reaches the
     * end of the contents.
     * */
    void playEnd(String reason);

    /**
     * seek start, call this method when a seeking operation starts
     * */
    void seekStart(double destTime);

    /**
     * seek end, call this method when a seeking operation completes
     * */
    void seekEnd(double destTime);

    /**
     * error occurs, call this method when an error occurs and the player stops the playing process. e.g. http 404 error
     * when downloading the media content, client could not recover after receiving this error.
     * 
     * @param error error reason
     */
    void error(String error);

    /**
     * user presses home key and player enters background.
     * */
    void enterBackground();

    /**
     * resume the currently active foreground activity after being in background.
     * */
    void exitBackground();

    /**
     * close the player when player is destroyed.
     * */
    void close();

    /**
     * switch start, when bit rate switch begins.
     * */
    void switchStart(double targetBitrate);

    /**
     * switch end, when bit rate switch complete.
     * */
    void switchEnd(double targetBitrate);

}
