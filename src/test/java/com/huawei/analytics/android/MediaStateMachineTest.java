/*
 * Feeds a MediaStateMachine a scripted run of media events and checks the last state it put on its
 * MediaEventQueue, for a seek that starts during buffering after an earlier seek that started from
 * pause.
 */
package com.huawei.analytics.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaStateMachineTest {

    @Test
    public void aSeekStartedWhileBufferingReturnsToPlayAfterAnEarlierSeekFromPause() {
        MediaEventQueue queue = new MediaEventQueue();
        MediaStateMachine machine = new MediaStateMachine(queue);
        long time = 1000;
        for (MediaEventType type : new MediaEventType[] {MediaEventType.Open, MediaEventType.Play,
                MediaEventType.Pause, MediaEventType.SeekStart, MediaEventType.SeekComplete, MediaEventType.Resume,
                MediaEventType.BufferStart, MediaEventType.SeekStart, MediaEventType.SeekComplete}) {
            MediaEventArgs args = new MediaEventArgs();
            // The time is incremented before use, so the nine events get the times 2000, 3000 …
            // 10000 ms, each strictly later than the one before it.
            args.setOccurTime(time += 1000);
            args.setProperty(MediaEventArgType.EventType, type);
            machine.onMediaEvent(args);
        }
        assertEquals(MediaStateType.Play, queue.last().getState());
    }
}
