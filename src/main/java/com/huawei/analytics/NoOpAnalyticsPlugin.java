/*
 * Accepts every plugin call and does nothing: each of its sixteen methods has an empty body, keeps
 * no state and checks no arguments, so it can take a real plugin's place without reporting
 * anything.
 */
package com.huawei.analytics;

/**
 * Fail safe plugin.
 * 
 */
/*package*/class NoOpAnalyticsPlugin implements IAnalyticsPlugin
{

    /**
     * Even initialize does nothing, so every later call behaves the same whether or not it ran.
     */
    @Override
    public void initialize(PluginInitParam initParam) {

    }

    @Override
    public void open(AnalyticsCallback callback, String streamUrl, String viewerId, String playId) {

    }

    @Override
    public void bufferStart() {

    }

    @Override
    public void bufferEnd() {

    }

    @Override
    public void playStart() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void playEnd(String endReason) {

    }

    @Override
    public void seekStart(double targetSecond) {

    }

    @Override
    public void seekEnd(double targetSecond) {

    }

    @Override
    public void error(String errorCode) {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void exitBackground() {

    }

    @Override
    public void close() {

    }

    @Override
    public void switchStart(double targetTimePosition) {

    }

    @Override
    public void switchEnd(double targetTimePosition) {

    }

}
