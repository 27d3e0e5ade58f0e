package com.huawei.analytics.android;

/**
 * Matcher for a media state that rejects hidden events.
 * 
 */
final class MediaStateMatcher extends StateEventCounter
{
    MediaStateMatcher(MediaStateType stateType)
    {
        super(stateType);
    }
    
    @Override
    public boolean accepts(MediaStateEvent event)
    {
        // Hidden events never match, even when the base counter would accept them.
        return super.accepts(event) && !event.isHidden();
    }
}
