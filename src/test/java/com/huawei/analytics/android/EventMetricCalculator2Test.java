package com.huawei.analytics.android;

import static org.junit.Assert.assertEquals;

import com.huawei.util.TimeSpan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventMetricCalculator2Test {

    @Test
    public void stat5MinTakesTheHighestAndTheAverageBitrateOfItsWindow() {
        EventMetricCalculator2 calculator = new EventMetricCalculator2(new MediaEventQueue());
        for (long second = 1; second <= 3; second++) {
            MediaEventArgs tick = new MediaEventArgs();
            tick.setProperty(MediaEventArgType.CurrentTime1MS, second * 1000);
            tick.setProperty(MediaEventArgType.TargetBitrate, second * 1000000.0);
            calculator.onEventStart(tick);
        }
        TimeSpan window = new TimeSpan();
        window.setLeftBound(1000);
        window.setRightBound(2000);
        MediaEventArgs stat = new MediaEventArgs();
        stat.setProperty(MediaEventArgType.StatTimeSpan, window);
        Map<Metric, Object> results = new HashMap<Metric, Object>();
        calculator.report(stat, MessageType.Stat5Min, Arrays.asList(Metric.maxBitrate, Metric.avgBitrate), results);
        assertEquals(2000000L, results.get(Metric.maxBitrate));
        assertEquals(1500000L, results.get(Metric.avgBitrate));
    }

    @Test
    public void aTickRepeatedAtItsTimeReplacesItsBitrateInTheCompleteAverageAndHighest() {
        EventMetricCalculator2 calculator = new EventMetricCalculator2(new MediaEventQueue());
        for (long[] tick : new long[][] {{1000, 3000000}, {1000, 1000000}, {2000, 2000000}}) {
            MediaEventArgs args = new MediaEventArgs();
            args.setProperty(MediaEventArgType.CurrentTime1MS, tick[0]);
            args.setProperty(MediaEventArgType.TargetBitrate, (double) tick[1]);
            calculator.onEventStart(args);
        }
        Map<Metric, Object> results = new HashMap<Metric, Object>();
        calculator.report(new MediaEventArgs(), MessageType.Complete, Arrays.asList(Metric.maxBitrate, Metric.avgBitrate), results);
        assertEquals(2000000L, results.get(Metric.maxBitrate));
        assertEquals(1500000L, results.get(Metric.avgBitrate));
    }
}
