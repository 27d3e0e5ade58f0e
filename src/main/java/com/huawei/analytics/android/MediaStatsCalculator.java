/*
 * Computes window statistics from a shared MediaEventQueue by registering one MediaEventMapper per
 * Metric and MessageType key in the inherited calculators map. Stat5Min mappers read their window
 * from StatTimeSpan or from StatStartTime and StatEndTime, then query the queue with accumulators,
 * counters and the two range filters at the end of the class. The two Stat1S mappers compute a
 * per-second MDI value and also store it in mdiMrSeries or mdiVmosSeries, which the Stat5Min min,
 * max and average mappers read back over the window, so those aggregates only see seconds whose
 * Stat1S mapper has already run. flush passes a cutoff 30 minutes before now to both series.
 */
package com.huawei.analytics.android;

import com.huawei.util.NumberUtils;
import com.huawei.util.SampleStatistics;
import com.huawei.util.IntervalMap;
import com.huawei.util.TimeSpan;
import java.util.ArrayList;
import java.util.List;

public final class MediaStatsCalculator extends EventMetricCalculator {

    /**
     * Per-second MR values keyed by CurrentTime1MS; written by the mdiMR mapper, read by the
     * Stat5Min MR aggregates.
     */
    private IntervalMap<Double> mdiMrSeries;
    /**
     * Per-second VMOS values keyed by CurrentTime1MS; written by the mdiVMOS mapper, read by the
     * Stat5Min VMOS aggregates.
     */
    private IntervalMap<Double> mdiVmosSeries;

    public MediaStatsCalculator(MediaEventQueue mediaEventQueue) {
        super(mediaEventQueue);
        // Mappers are registered before the series exist; this works because the anonymous mappers
        // read the series fields when map runs, not when they are created, so map must not run
        // before the constructor finishes.
        initialize();
        buildMetricSet();
        mdiMrSeries = new SampleStatistics();
        mdiVmosSeries = new SampleStatistics();
    }

    @Override
    protected void initialize() {
        // Both calculators split the window at Open states: channelPlayDuration takes the play
        // time of the segment with the most buffering, channelAlarmDuration the largest buffering
        // of any segment.
        calculators.put(new EventMetricKey(Metric.channelPlayDuration, MessageType.Stat5Min), new StallDurationCalculator());
        calculators.put(new EventMetricKey(Metric.channelAlarmDuration, MessageType.Stat5Min), new BufferTimeCalculator());
        calculators.put(new EventMetricKey(Metric.sumPlayDuration, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateSumPlayDuration(args);
            }

            // Adds buffered time and played time inside the span, so stalls count toward the
            // total; e.g. 4000 ms of Play plus 1000 ms of Buffer gives 5000. Play uses
            // StateTimeAccumulator while Buffer uses StateDurationAccumulator.
            public Long calculateSumPlayDuration(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                long duration = 0L;
                duration += bufferDurationIn(timeSpan);
                duration += playDurationIn(timeSpan);
                return duration;
            }

            protected long playDurationIn(TimeSpan timeSpan) {
                long duration = 0L;
                StateTimeAccumulator accumulator = new StateTimeAccumulator(MediaStateType.Play);
                duration += mediaEventQueue.findByTime(accumulator, timeSpan.getLeftBound(), timeSpan.getRightBound());
                return duration;
            }

            private long bufferDurationIn(TimeSpan timeSpan) {
                long duration = 0;
                StateDurationAccumulator accumulator = new StateDurationAccumulator(MediaStateType.Buffer);
                duration += mediaEventQueue.findByTime(accumulator, timeSpan.getLeftBound(), timeSpan.getRightBound());
                return duration;
            }
        });
        calculators.put(new EventMetricKey(Metric.sumAlarmDuration, MessageType.Stat5Min), new MediaEventMapper() {

            @Override
            public Object map(MediaEventArgs args) {
                return calculateSumAlarmDuration(args);
            }

            // Computed exactly as stopDuration below: total Buffer-state duration over the span.
            public Long calculateSumAlarmDuration(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                StateDurationAccumulator accumulator = new StateDurationAccumulator(MediaStateType.Buffer);
                return mediaEventQueue.findByTime(accumulator, timeSpan.getLeftBound(), timeSpan.getRightBound()).longValue();

            }
        });
        calculators.put(new EventMetricKey(Metric.switchNum, MessageType.Stat5Min), new MediaEventMapper() {

            @Override
            public Object map(MediaEventArgs args) {
                return calculateSwitchNum(args);
            }

            public Long calculateSwitchNum(MediaEventArgs args) {
                final TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                StateEventCounter operation = new StateEventCounter(MediaStateType.Open) {
                    @Override
                    public boolean accepts(MediaStateEvent event) {
                        // Only Open states that start within the span count here.
                        return super.accepts(event) && event.getStartTime() >= timeSpan.getLeftBound()
                                && event.getStartTime() < timeSpan.getRightBound();
                    }
                };

                // find receives no time bounds, so the window limit for this count comes only from
                // the accepts override.
                return mediaEventQueue.find(operation).longValue();
            }
        });
        calculators.put(new EventMetricKey(Metric.switchSuccessNum, MessageType.Stat5Min), new MediaEventMapper() {

            @Override
            public Object map(MediaEventArgs args) {
                return calculateSwitchSuccessNum(args);
            }

            // Counts channel switches that reached playback: each matching Open in the window
            // starts one switch, and it succeeds if a matching Play lies between that Open and the
            // next one.
            public Integer calculateSwitchSuccessNum(MediaEventArgs args) {
                long leftBound = args.getLongProperty(MediaEventArgType.StatStartTime);
                long rightBound = args.getLongProperty(MediaEventArgType.StatEndTime);

                // Both filters take (end, start), so rightBound is passed first.
                OpenStateInRangeFilter openFilter = new OpenStateInRangeFilter(rightBound, leftBound); // open
                PlayEventInRangeFilter playFilter = new PlayEventInRangeFilter(rightBound, leftBound); // play

                MediaEventQueue.Node openNode = mediaEventQueue.findNode(openFilter);
                MediaEventQueue.Node playNode = mediaEventQueue.findNode(playFilter);

                // With no matching Open or no matching Play in the window no switch can succeed,
                // so 0 is returned without further scans.
                if (openNode.getEvent() == null || playNode.getEvent() == null) {
                    return 0;
                } else {
                    List<MediaEventQueue.Node> openList = new ArrayList<MediaEventQueue.Node>();
                    // Collects every matching Open in queue order by resuming the search one index
                    // past the previous hit, so each node is visited once.
                    while (openNode.getEvent() != null) {
                        openList.add(openNode);
                        openNode = mediaEventQueue.findNodeFrom(openNode.getIndex() + 1, openFilter);
                    }
                    // A sentinel with index size() closes the interval after the last Open; only
                    // its index is read, never its event.
                    MediaEventQueue.Node tail = new MediaEventQueue.Node();
                    tail.setIndex(mediaEventQueue.size());
                    openList.add(tail);
                    int count = 0;
                    int valueIndex = openList.size() - 1;
                    // E.g. Opens at indexes 2 and 7, sentinel at 10, one Play at 4: the pair 2–7
                    // finds the Play and counts, the pair 7–10 finds none, so the result is 1.
                    for (int i = 0; i < valueIndex; ++i) {
                        MediaEventQueue.Node leftNode = openList.get(i);
                        MediaEventQueue.Node rightNode = openList.get(i + 1);
                        MediaEventQueue.Node node = mediaEventQueue.findNodeIn(leftNode.getIndex(), rightNode.getIndex(), playFilter);
                        if (node.getEvent() != null) {
                            count++;
                        }
                    }
                    return count;
                }
            }
        });
        calculators.put(new EventMetricKey(Metric.switchAvgDelay, MessageType.Stat5Min), new MediaEventMapper() {

            @Override
            public Object map(MediaEventArgs args) {
                return calculateSwitchAvgDelay(args);
            }

            // Uses the same Open pairing as switchSuccessNum, but for each successful switch also
            // adds the gap from the Open's start time to the start time of the Play node
            // findNodeIn returns, then divides the sum by the number of successes.
            public Long calculateSwitchAvgDelay(MediaEventArgs args) {
                long leftBound = args.getLongProperty(MediaEventArgType.StatStartTime);
                long rightBound = args.getLongProperty(MediaEventArgType.StatEndTime);

                OpenStateInRangeFilter openFilter = new OpenStateInRangeFilter(rightBound, leftBound); // open
                PlayEventInRangeFilter playFilter = new PlayEventInRangeFilter(rightBound, leftBound); // play

                MediaEventQueue.Node openNode = mediaEventQueue.findNode(openFilter);
                MediaEventQueue.Node playNode = mediaEventQueue.findNode(playFilter);

                if (openNode.getEvent() == null || playNode.getEvent() == null) {
                    return 0L;
                } else {
                    List<MediaEventQueue.Node> openList = new ArrayList<MediaEventQueue.Node>();
                    while (openNode.getEvent() != null) {
                        openList.add(openNode);
                        openNode = mediaEventQueue.findNodeFrom(openNode.getIndex() + 1, openFilter);
                    }
                    MediaEventQueue.Node tail = new MediaEventQueue.Node();
                    tail.setIndex(mediaEventQueue.size());
                    openList.add(tail);
                    int count = 0;
                    int duration = 0;
                    int valueIndex = openList.size() - 1;
                    for (int i = 0; i < valueIndex; ++i) {
                        MediaEventQueue.Node leftNode = openList.get(i);
                        MediaEventQueue.Node rightNode = openList.get(i + 1);
                        MediaEventQueue.Node node = mediaEventQueue.findNodeIn(leftNode.getIndex(), rightNode.getIndex(), playFilter);
                        if (node.getEvent() != null) {
                            count++;
                            // E.g. Open at 1000 with Play at 1300 and Open at 5000 with Play at
                            // 5500: duration 800, count 2, so 400 is returned.
                            duration += node.getEvent().getStartTime() - leftNode.getEvent().getStartTime();
                        }
                    }
                    return (long) NumberUtils.roundedRatio(duration, count);
                }
            }
        });

        calculators.put(new EventMetricKey(Metric.stopNum, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateStopNum(args);
            }

            // Counts Buffer states in the span through findByTime with a BufferCounter.
            public Long calculateStopNum(MediaEventArgs args) {
                final TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                BufferCounter bufferCounter = new BufferCounter() {
                    @Override
                    public boolean accepts(MediaStateEvent event) {
                        // The strict > drops a Buffer state starting at or before the left bound,
                        // so a stall already under way when the window opens is not counted here.
                        return super.accepts(event) && event.getStartTime() > timeSpan.getLeftBound();
                    }
                };
                return mediaEventQueue.findByTime(bufferCounter, timeSpan.getLeftBound(), timeSpan.getRightBound()).longValue();
            }
        });
        calculators.put(new EventMetricKey(Metric.stopDuration, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateStopDuration(args);
            }

            // Total Buffer-state duration over the span.
            public Long calculateStopDuration(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                StateDurationAccumulator operation = new StateDurationAccumulator(MediaStateType.Buffer);
                return mediaEventQueue.findByTime(operation, timeSpan.getLeftBound(), timeSpan.getRightBound()).longValue();
            }
        });

        calculators.put(new EventMetricKey(Metric.changeNum, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateChangeNum(args);
            }

            // Counts bitrate changes in either direction as the span's overlaps with the inherited
            // bitrateUpshifts and bitrateDownshifts, added together; e.g. 2 up and 3 down give 5.
            public Integer calculateChangeNum(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                return bitrateUpshifts.countOverlaps(timeSpan) + bitrateDownshifts.countOverlaps(timeSpan);

            }
        });

        calculators.put(new EventMetricKey(Metric.minBufferSize, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMinBufferSize(args);
            }

            public Integer calculateMinBufferSize(MediaEventArgs args) {
                return 0;
            }
        });
        calculators.put(new EventMetricKey(Metric.maxBufferSize, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMaxBufferSize(args);
            }

            public Integer calculateMaxBufferSize(MediaEventArgs args) {
                return 0;
            }
        });
        calculators.put(new EventMetricKey(Metric.avgBufferSize, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateAvgBufferSize(args);
            }

            public Integer calculateAvgBufferSize(MediaEventArgs args) {
                return 0;
            }
        });
        calculators.put(new EventMetricKey(Metric.minMdiVMOS, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMinMdiVmos(args);
            }

            // This and the max and average VMOS mappers read only values the mdiVMOS Stat1S mapper
            // has already stored for seconds inside the span.
            public Integer calculateMinMdiVmos(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                return mdiVmosSeries.minInRange(timeSpan).intValue();
            }
        });
        calculators.put(new EventMetricKey(Metric.minMdiMR, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMinMdiMr(args);
            }

            // This and the max and average MR mappers read only values the mdiMR Stat1S mapper has
            // already stored for seconds inside the span.
            public Integer calculateMinMdiMr(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                return mdiMrSeries.minInRange(timeSpan).intValue();
            }
        });

        calculators.put(new EventMetricKey(Metric.maxMdiVMOS, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMaxMdiVmos(args);
            }

            public Integer calculateMaxMdiVmos(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                return mdiVmosSeries.maxInRange(timeSpan).intValue();
            }
        });
        calculators.put(new EventMetricKey(Metric.maxMdiMR, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMaxMdiMr(args);
            }

            public Integer calculateMaxMdiMr(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                return mdiMrSeries.maxInRange(timeSpan).intValue();
            }
        });

        calculators.put(new EventMetricKey(Metric.avgMdiVMOS, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateAvgMdiVmos(args);
            }

            public Integer calculateAvgMdiVmos(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                return mdiVmosSeries.averageInRange(timeSpan).intValue();
            }
        });
        calculators.put(new EventMetricKey(Metric.avgMdiMR, MessageType.Stat5Min), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateAvgMdiMr(args);
            }

            public Integer calculateAvgMdiMr(MediaEventArgs args) {
                TimeSpan timeSpan = (TimeSpan) args.getProperty(MediaEventArgType.StatTimeSpan);
                return mdiMrSeries.averageInRange(timeSpan).intValue();
            }
        });

        calculators.put(new EventMetricKey(Metric.mdiVMOS, MessageType.Stat1S), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMdiVmos(args);
            }

            // Scores the last second: buffering time in the 1000 ms before CurrentTime1MS is
            // scaled by 30/1000 with rounding and subtracted from 40, so 0 ms gives 40, 500 ms
            // gives 25 and a full 1000 ms gives 10.
            public Integer calculateMdiVmos(MediaEventArgs args) {
                long now = args.getLongProperty(MediaEventArgType.CurrentTime1MS);
                StateDurationAccumulator accumulator = new StateDurationAccumulator(MediaStateType.Buffer);
                long valueTimeCurrentTime1MS = args.getLongProperty(MediaEventArgType.CurrentTime1MS);
                long bufferTime = mediaEventQueue.findByTime(accumulator, valueTimeCurrentTime1MS - 1000, valueTimeCurrentTime1MS);

                int val = 40 - (int) NumberUtils.roundedRatio(bufferTime * 30L, 1000L);
                // Storing the value under now is what feeds the Stat5Min VMOS aggregates; without
                // it they have nothing for this second.
                mdiVmosSeries.putNumber(now, Integer.valueOf(val));
                return val;
            }
        });
        calculators.put(new EventMetricKey(Metric.mdiMR, MessageType.Stat1S), new MediaEventMapper() {
            @Override
            public Object map(MediaEventArgs args) {
                return calculateMdiMr(args);
            }

            // Takes the throughput sample for this CurrentTime1MS value from the inherited
            // throughputSamples, 0.0 if there is none, and divides by 1000 with rounding; e.g.
            // 2,500,000 gives 2500. The result is also stored in mdiMrSeries for the Stat5Min MR
            // aggregates.
            public Integer calculateMdiMr(MediaEventArgs args) {
                long now = args.getLongProperty(MediaEventArgType.CurrentTime1MS);
                int mdiMr = (int) NumberUtils.roundedRatio(
                        ((Number) throughputSamples.getOrDefault(now,
                                Double.valueOf(0.0))).doubleValue(), 1000L);
                mdiMrSeries.putNumber(now, Integer.valueOf(mdiMr));
                return mdiMr;
            }
        });
    }

    /**
     * 清理30分钟之前的过期数据。
     */
    @Override
    public synchronized void flush() {
        // 30 * 60 * 1000 = 1,800,000 ms; with the clock at 2,000,000 ms the cutoff passed to
        // remove is 200,000. The method is synchronized on this calculator.
        final long THRESHOLD = 30 * 60 * 1000;
        long end = System.currentTimeMillis() - THRESHOLD;
        mdiMrSeries.remove(end);
        mdiVmosSeries.remove(end);
    }

    /**
     * Returns the play time of the window segment that holds the most buffering, with segments
     * bounded by the window edges and by each matching Open state.
     */
    final class StallDurationCalculator implements MediaEventMapper {

        @Override
        public Object map(MediaEventArgs args) {
            return calculateStallDuration(args);
        }

        public Long calculateStallDuration(MediaEventArgs args) {
            long leftBound = args.getLongProperty(MediaEventArgType.StatStartTime);
            long rightBound = args.getLongProperty(MediaEventArgType.StatEndTime);
            OpenStateInRangeFilter operation = new OpenStateInRangeFilter(rightBound, leftBound);
            List<MediaEventQueue.Node> values = new ArrayList<MediaEventQueue.Node>();
            // A synthetic node at the left bound opens the first segment, so time before the first
            // Open in the window is still measured.
            MediaEventQueue.Node leftEvent = new MediaEventQueue.Node();
            leftEvent.setIndex(0);
            MediaStateEvent first = new MediaStateEvent();
            first.setStartTime(leftBound);
            leftEvent.setEvent(first);
            values.add(leftEvent);
            MediaEventQueue.Node node = mediaEventQueue.findNode(operation);
            if (node.getEvent() != null) {
                while (node.getEvent() != null) {
                    values.add(node);
                    node = mediaEventQueue.findNodeFrom(node.getIndex() + 1, operation);
                }
            }

            // A synthetic node at the right bound closes the last segment; both synthetic nodes
            // carry only a start time, which is all the loop reads from them.
            MediaEventQueue.Node rightEvent = new MediaEventQueue.Node();
            rightEvent.setIndex(mediaEventQueue.size());
            MediaStateEvent last = new MediaStateEvent();
            last.setStartTime(rightBound);
            rightEvent.setEvent(last);
            values.add(rightEvent);

            long result = 0L;
            long score = 0L;
            int valueIndex = values.size() - 1;
            for (int i = 0; i < valueIndex; ++i) {
                MediaEventQueue.Node leftNode = values.get(i);
                MediaEventQueue.Node rightNode = values.get(i + 1);

                StateTimeAccumulator stateTimeAccumulator = new StateTimeAccumulator(MediaStateType.Play);
                long playTime = mediaEventQueue.findByTime(stateTimeAccumulator, leftNode.getEvent().getStartTime(), rightNode.getEvent().getStartTime());

                StateDurationAccumulator bufferTimeAccumulator = new StateDurationAccumulator(MediaStateType.Buffer);
                long bufferTime = mediaEventQueue.findByTime(bufferTimeAccumulator, leftNode.getEvent().getStartTime(), rightNode.getEvent().getStartTime());

                // On equal buffering the larger play time wins. E.g. segments (buffer 200, play
                // 3000), (500, 1000), (500, 2000): score becomes 200 with result 3000, then 500
                // with 1000, then the tie raises result to 2000.
                if (score == bufferTime) {
                    result = Math.max(result, playTime);
                } else if (score < bufferTime) {
                    result = playTime;
                    score = bufferTime;
                }
            }

            // A window with no buffering in any segment yields 0 even when play time was found.
            return score == 0 ? 0 : result;
        }
    }

    final class BufferTimeCalculator implements MediaEventMapper {

        @Override
        public Object map(MediaEventArgs args) {
            return calculateMaxBufferTime(args);
        }

        /**
         * Splits the window at Open states exactly as StallDurationCalculator does and returns the
         * largest Buffer duration of any segment; e.g. segments with 200, 500 and 300 ms give 500,
         * and a window with no buffering gives 0.
         */
        public Long calculateMaxBufferTime(MediaEventArgs args) {
            long leftBound = args.getLongProperty(MediaEventArgType.StatStartTime);
            long rightBound = args.getLongProperty(MediaEventArgType.StatEndTime);
            OpenStateInRangeFilter operation = new OpenStateInRangeFilter(rightBound, leftBound);
            List<MediaEventQueue.Node> values = new ArrayList<MediaEventQueue.Node>();
            MediaEventQueue.Node left = new MediaEventQueue.Node();
            left.setIndex(0);
            MediaStateEvent leftEvent = new MediaStateEvent();
            leftEvent.setStartTime(leftBound);
            left.setEvent(leftEvent);
            values.add(left);
            MediaEventQueue.Node node = mediaEventQueue.findNode(operation);
            if (node.getEvent() != null) {
                while (node.getEvent() != null) {
                    values.add(node);
                    node = mediaEventQueue.findNodeFrom(node.getIndex() + 1, operation);
                }
            }
            MediaEventQueue.Node right = new MediaEventQueue.Node();
            right.setIndex(mediaEventQueue.size());
            MediaStateEvent rightEvent = new MediaStateEvent();
            rightEvent.setStartTime(rightBound);
            right.setEvent(rightEvent);
            values.add(right);
            long total = 0L;
            int valueIndex = values.size() - 1;
            for (int i = 0; i < valueIndex; ++i) {
                MediaEventQueue.Node leftNode = values.get(i);
                MediaEventQueue.Node rightNode = values.get(i + 1);
                StateDurationAccumulator accumulator = new StateDurationAccumulator(MediaStateType.Buffer);
                long bufferTime = mediaEventQueue.findByTime(accumulator, leftNode.getEvent().getStartTime(), rightNode.getEvent().getStartTime());
                total = Math.max(bufferTime, total);
            }
            return total;
        }
    }

    /**
     * Matches Open states that start at or after startTime and end before endTime, so an Open
     * ending at or after endTime is excluded; it does not test isIgnore, unlike PlayEventFilter.
     */
    final class OpenStateInRangeFilter extends BaseEventFilter {
        private final long endTime;
        private final long startTime;

        /**
         * Arguments are (end, start); callers pass rightBound first.
         */
        OpenStateInRangeFilter(long endTime, long startTime) {
            this.endTime = endTime;
            this.startTime = startTime;
        }

        @Override
        public boolean matches(MediaStateEvent node) {
            return node.getState().equals(MediaStateType.Open)
                    && node.getStartTime() >= startTime
                    && node.getEndTime() < endTime;
        }
    }

    /**
     * Tests the Play event type rather than the Play state, and bounds only the start time:
     * startTime inclusive, endTime exclusive.
     */
    final class PlayEventInRangeFilter extends BaseEventFilter {
        private final long endTime;
        private final long startTime;

        PlayEventInRangeFilter(long endTime, long startTime) {
            this.endTime = endTime;
            this.startTime = startTime;
        }

        @Override
        public boolean matches(MediaStateEvent node) {
            return node.getEventType().equals(MediaEventType.Play)
                    && node.getStartTime() >= startTime
                    && node.getStartTime() < endTime;
        }
    }

}
