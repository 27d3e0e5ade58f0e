/*
 * Base for NodeMatcher filters; getEvent returns null, so subclasses implement only matches.
 */
package com.huawei.analytics.android;

/**
 * 匹配节点匹配过滤基类。
 */
abstract class BaseEventFilter implements MediaEventQueue.NodeMatcher {
    @Override
    public MediaStateEvent getEvent() {
        return null;
    }
}
