/*
 * Registers mappers that turn the shared media event queue and the inherited bitrate and
 * throughput sample collections into playback metrics, one mapper per (metric, message type) key
 * in the inherited calculators map. Complete mappers work out one playback's value and usually add
 * it into metrics2. Visit mappers then report totals, maxima or averages taken from metrics2, so
 * they only reflect playbacks whose Complete mappers have already run. Stat5Min mappers run the
 * same kind of computation but limit it to a time window carried on the incoming event. Every
 * mapper reads the queue at the moment map is called, not when it is registered.
 */
package com.huawei.analytics.android;

import com.huawei.util.NumberUtils;
import com.huawei.util.TimeSpan;

/**
 * Final, so no subclass can add to or change the mapper set built in initialize. The anonymous
 * mappers reach mediaEventQueue, calculators and the sample collections of the base class through
 * the enclosing instance.
 */
public final class EventMetricCalculator2 extends EventMetricCalculator {

  /**
   * 跨多次播放累计的指标，供Visit消息使用
   */
  class CachedMetrics {

    /**
     * Largest single-playback startup time seen by the Complete startupTime mapper, reported as is
     * by visitMaxStartupTime.
     */
    private long maxStartupTime;
    /**
     * Running sums of per-playback seek duration and seek count, added to by the Complete seek
     * mappers.
     */
    private long seekDuration;
    private long seekCount;
    /**
     * Running sums of per-playback pause duration and pause count, added to by the Complete pause
     * mappers.
     */
    private long pauseDuration;
    private long pauseCount;
    /**
     * Running rebuffer totals: the Complete rebuffer mappers add to them and the Visit rebuffer
     * mappers return them unchanged.
     */
    private long rebufferDuration;
    private long rebufferCount;
    /**
     * Sum of per-playback play durations. It only grows when the Complete playDuration mapper
     * finds both of the play nodes it looks for.
     */
    private long playDuration;
    /**
     * Kept in the raw throughput unit, not divided by 1000. The conversion happens only when the
     * Visit maxBandwidth mapper returns it.
     */
    private long maxBandwidth;
    /**
     * Running sum and count of throughput samples, folded in each time the Visit avgBandwidth
     * mapper runs and reset to zero together when the combined count is zero.
     */
    private long bandwidthSampleTotal;
    private long bandwidthSampleCount;
    /**
     * Running maximum of targetBitrateSamples, updated only by the Visit maxBitrate mapper.
     */
    private long maxBitrate;
    /**
     * Running sum and count of bitrate samples, kept the same way as the bandwidth pair by the
     * Visit avgBitrate mapper.
     */
    private long bitrateSampleTotal;
    private long bitrateSampleCount;
    /**
     * Number of times the Complete startupTime mapper ran. It is the divisor for
     * visitAvgStartupTime, paired with startupTimeTotal.
     */
    private int openingCount;
    private long startupTimeTotal;
    /**
     * Error total, increased by the number of Error states each time visitErrors runs.
     */
    private long errors;
    /**
     * Incremented by visitPlays when the queue holds at least one Play state.
     */
    private long plays;
    /**
     * Sum of the values measured by IntervalCalculator on Complete, read back by the Visit
     * interval mapper.
     */
    private long interval;
    /**
     * Sum of the 0-or-1 results from the Complete rebufferAbandons mapper.
     */
    private int rebufferAbandons;

    /**
     * reset sets every field to zero, which matches Java's default field values, so a new instance
     * starts with all counters empty.
     */
    public CachedMetrics() {
      reset();
    }


    /**
     * Zeroes all twenty fields, so any later accumulation starts from nothing. Because the mappers
     * write the fields in place, reset clears the totals that every Visit mapper reports.
     */
    public void reset() {
      this.plays = 0;
      this.errors = 0;
      this.maxStartupTime = 0;

      this.seekDuration = 0;
      this.seekCount = 0;
      this.pauseDuration = 0;
      this.pauseCount = 0;
      this.rebufferDuration = 0;
      this.rebufferCount = 0;
      this.openingCount = 0;
      this.startupTimeTotal = 0;
      this.playDuration = 0;
      this.maxBandwidth = 0;
      this.bandwidthSampleTotal = 0;
      this.bandwidthSampleCount = 0;
      this.maxBitrate = 0;
      this.bitrateSampleTotal = 0;
      this.bitrateSampleCount = 0;
      this.interval = 0L;
      this.rebufferAbandons = 0;
    }

    /**
     * These accessors are used by equals, hashCode and toString. The enclosing calculator's
     * mappers do not go through them.
     */
    public int getOpeningCount() {
      return this.openingCount;
    }

    public void setOpeningCount(int openingCount) {
      this.openingCount = openingCount;
    }

    public long getStartupTimeTotal() {
      return this.startupTimeTotal;
    }

    public void setStartupTimeTotal(long startupTimeTotal) {
      this.startupTimeTotal = startupTimeTotal;
    }

    public long getBitrateSampleTotal() {
      return this.bitrateSampleTotal;
    }

    public void setBitrateSampleTotal(long bitrateSampleTotal) {
      this.bitrateSampleTotal = bitrateSampleTotal;
    }

    public long getBitrateSampleCount() {
      return this.bitrateSampleCount;
    }

    public void setBitrateSampleCount(long bitrateSampleCount) {
      this.bitrateSampleCount = bitrateSampleCount;
    }

    public long getMaxBitrate() {
      return this.maxBitrate;
    }

    public void setMaxBitrate(long maxBitrate) {
      this.maxBitrate = maxBitrate;
    }

    public long getBandwidthSampleTotal() {
      return this.bandwidthSampleTotal;
    }

    public void setBandwidthSampleTotal(long bandwidthSampleTotal) {
      this.bandwidthSampleTotal = bandwidthSampleTotal;
    }

    public long getBandwidthSampleCount() {
      return this.bandwidthSampleCount;
    }

    public void setBandwidthSampleCount(long bandwidthSampleCount) {
      this.bandwidthSampleCount = bandwidthSampleCount;
    }

    public long getMaxBandwidth() {
      return this.maxBandwidth;
    }

    public void setMaxBandwidth(long maxBandwidth) {
      this.maxBandwidth = maxBandwidth;
    }

    public long getPlayDuration() {
      return this.playDuration;
    }

    public void setPlayDuration(long playDuration) {
      this.playDuration = playDuration;
    }

    public long getRebufferCount() {
      return this.rebufferCount;
    }

    public void setRebufferCount(long rebufferCount) {
      this.rebufferCount = rebufferCount;
    }

    public long getRebufferDuration() {
      return this.rebufferDuration;
    }

    public void setRebufferDuration(long rebufferDuration) {
      this.rebufferDuration = rebufferDuration;
    }

    public long getPauseCount() {
      return this.pauseCount;
    }

    public void setPauseCount(long pauseCount) {
      this.pauseCount = pauseCount;
    }

    public long getPauseDuration() {
      return this.pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
      this.pauseDuration = pauseDuration;
    }

    public long getSeekCount() {
      return this.seekCount;
    }

    public void setSeekCount(long seekCount) {
      this.seekCount = seekCount;
    }

    public long getSeekDuration() {
      return this.seekDuration;
    }

    public void setSeekDuration(long seekDuration) {
      this.seekDuration = seekDuration;
    }

    public long getPlays() {
      return this.plays;
    }

    public void setPlays(long plays) {
      this.plays = plays;
    }

    public long getErrors() {
      return this.errors;
    }

    public void setErrors(long errors) {
      this.errors = errors;
    }

    public long getMaxStartupTime() {
      return this.maxStartupTime;
    }

    public void setMaxStartupTime(long maxStartupTime) {
      this.maxStartupTime = maxStartupTime;
    }

    public long getInterval() {
      return this.interval;
    }

    public void setInterval(long interval) {
      this.interval = interval;
    }

    public int getRebufferAbandons() {
      return this.rebufferAbandons;
    }

    public void setRebufferAbandons(int rebufferAbandons) {
      this.rebufferAbandons = rebufferAbandons;
    }

    /**
     * Compares field by field and returns false at the first mismatch. The other.canEqual(this)
     * check lets a subclass that overrides canEqual refuse equality with a plain CachedMetrics,
     * which keeps equals symmetric.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      } else if (!(o instanceof CachedMetrics)) {
        return false;
      } else {
        CachedMetrics other = (CachedMetrics) o;
        if (!other.canEqual(this)) {
          return false;
        } else if (this.getOpeningCount() != other.getOpeningCount()) {
          return false;
        } else if (this.getStartupTimeTotal() != other.getStartupTimeTotal()) {
          return false;
        } else if (this.getBitrateSampleCount() != other.getBitrateSampleCount()) {
          return false;
        } else if (this.getBitrateSampleTotal() != other.getBitrateSampleTotal()) {
          return false;
        } else if (this.getMaxBitrate() != other.getMaxBitrate()) {
          return false;
        } else if (this.getBandwidthSampleCount() != other.getBandwidthSampleCount()) {
          return false;
        } else if (this.getBandwidthSampleTotal() != other.getBandwidthSampleTotal()) {
          return false;
        } else if (this.getMaxBandwidth() != other.getMaxBandwidth()) {
          return false;
        } else if (this.getPlayDuration() != other.getPlayDuration()) {
          return false;
        } else if (this.getRebufferCount() != other.getRebufferCount()) {
          return false;
        } else if (this.getRebufferDuration() != other.getRebufferDuration()) {
          return false;
        } else if (this.getPauseCount() != other.getPauseCount()) {
          return false;
        } else if (this.getPauseDuration() != other.getPauseDuration()) {
          return false;
        } else if (this.getSeekCount() != other.getSeekCount()) {
          return false;
        } else if (this.getSeekDuration() != other.getSeekDuration()) {
          return false;
        } else if (this.getPlays() != other.getPlays()) {
          return false;
        } else if (this.getErrors() != other.getErrors()) {
          return false;
        } else if (this.getMaxStartupTime() != other.getMaxStartupTime()) {
          return false;
        } else if (this.getInterval() != other.getInterval()) {
          return false;
        } else {
          if (this.getRebufferAbandons() != other.getRebufferAbandons()) {
            return false;
          }
          return true;
        }
      }
    }

    /**
     * Part of the equals contract above: a subclass that adds state can override this so that
     * instances of the base type are not treated as equal to it.
     */
    public boolean canEqual(Object obj) {
      return obj instanceof CachedMetrics;
    }

    /**
     * Folds each field into a 31-based hash starting from 1, in the same order equals compares
     * them. Int overflow wraps, which is harmless for hashing.
     */
    @Override
    public int hashCode() {
      final int PRIME = 31;
      int result = 1;
      result = result * PRIME + this.getOpeningCount();
      long min1 = this.getStartupTimeTotal();
      // Each long is reduced to an int by XOR-ing its high 32 bits into its low 32 bits, as
      // Long.hashCode does. For example, 0x100000001 gives 0x100000000 after the XOR, and its low
      // 32 bits are 0.
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getBitrateSampleCount();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getBitrateSampleTotal();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getMaxBitrate();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getBandwidthSampleCount();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getBandwidthSampleTotal();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getMaxBandwidth();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getPlayDuration();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getRebufferCount();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getRebufferDuration();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getPauseCount();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getPauseDuration();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getSeekCount();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getSeekDuration();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getPlays();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getErrors();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getMaxStartupTime();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      min1 = this.getInterval();
      result = result * PRIME + (int) (min1 ^ min1 >>> 32);
      result = result * PRIME + this.getRebufferAbandons();
      return result;
    }


    @Override
    public String toString() {
      // Lists the fields in the same order as equals and hashCode, under the label written in the
      // string.
      return "EventMetricCalculatorImpl.CachedMetrics(" + "openingCount=" + this.getOpeningCount()
          + ", startupTimeTotal=" + this.getStartupTimeTotal() + ", bitrateSampleCount="
          + this.getBitrateSampleCount() + ", bitrateSampleTotal=" + this.getBitrateSampleTotal() + ", maxBitrate="
          + this.getMaxBitrate() + ", bandwidthSampleCount=" + this.getBandwidthSampleCount()
          + ", bandwidthSampleTotal=" + this.getBandwidthSampleTotal() + ", maxBandwidth=" + this.getMaxBandwidth()
          + ", playDuration=" + this.getPlayDuration() + ", rebufferCount=" + this.getRebufferCount()
          + ", rebufferDuration=" + this.getRebufferDuration() + ", pauseCount=" + this.getPauseCount()
          + ", pauseDuration=" + this.getPauseDuration() + ", seekCount=" + this.getSeekCount() + ", seekDuration="
          + this.getSeekDuration() + ", plays=" + this.getPlays() + ", errors=" + this.getErrors() + ", maxStartupTime="
          + this.getMaxStartupTime() + ", interval=" + this.getInterval() + ", rebufferAbandons="
          + this.getRebufferAbandons() + ")";
    }
  }

  /**
   * One accumulator per calculator instance. It ties the Complete mappers, which add to it, to the
   * Visit mappers, which report from it.
   */
  private CachedMetrics metrics2;

  /**
   * @param mediaEventQueue 事件队列
   */
  public EventMetricCalculator2(MediaEventQueue mediaEventQueue) {
    super(mediaEventQueue);
    // Mapper registration runs here, before buildMetricSet and before metrics2 exists.
    this.initialize();
    buildMetricSet();
    // Assigning metrics2 after registration works because each mapper looks up metrics2 only
    // inside map. If a mapper were invoked before this line completes, it would find metrics2
    // still null.
    metrics2 = new CachedMetrics();
  }


  /**
   * 初始化
   */
  @Override
  protected void initialize() {
    this.registerStartupMetrics();
    this.registerBandwidthMetrics();
    this.registerBitrateMetrics();
    this.registerEndReasonMetrics();
    this.registerEventLogMetrics();
    this.registerPlayMetrics();
    this.registerRebufferCountMetrics();
    this.registerRebufferMetrics();
    this.registerPauseCountMetrics();
    this.registerPauseMetrics();
    this.registerSeekCountMetrics();
    this.registerSeekMetrics();
    this.registerRebufferAbandonMetrics();
    this.registerBitrateShiftMetrics();
    this.registerVisitMetrics();
    this.registerIntervalMetrics();
  }


  /**
   * 注册Visit汇总指标
   */
  private void registerVisitMetrics() {
    // Unlike the other visit counters, this one is advanced on the Visit message itself.
    this.calculators.put(new EventMetricKey(Metric.visitPlays, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        MediaStateMatcher sm = new MediaStateMatcher(MediaStateType.Play);
        // A positive result means the queue saw at least one Play state. Each evaluation then adds
        // exactly one, however many Play states there are, so evaluating Visit twice over the same
        // queue counts it twice.
        if (mediaEventQueue.find(sm) > 0L) {
          metrics2.plays++;
        }

        return Long.valueOf(metrics2.plays);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.visitErrors, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        StateEventCounter counter = new StateEventCounter(MediaStateType.Error);
        // The Error-state count over the whole current queue is added on every evaluation, and the
        // running total is returned rather than this queue's share.
        long errors = EventMetricCalculator2.this.mediaEventQueue.find(counter);
        metrics2.errors = metrics2.errors + errors;
        return Long.valueOf(metrics2.errors);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.visitMaxStartupTime, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Only reads the maximum; it is updated solely by the Complete startupTime mapper.
        return Long.valueOf(metrics2.maxStartupTime);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.visitAvgStartupTime, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Divides the total startup time by the number of Complete startup evaluations. For
        // example, 800 and 1200 give a total of 2000 over 2 openings, so 1000. What comes back
        // with zero openings is decided by NumberUtils.roundedRatio.
        long averageStartupTime = (long) NumberUtils.roundedRatio(
            metrics2.startupTimeTotal, metrics2.openingCount);
        return Long.valueOf(averageStartupTime);
      }
    });
  }


  /**
   * 注册时间间隔时间
   */
  private void registerIntervalMetrics() {
    // The Complete interval is measured by IntervalCalculator, which also adds it to
    // metrics2.interval for the Visit mapper below.
    this.calculators.put(new EventMetricKey(Metric.interval, MessageType.Complete), new EventMetricCalculator2.IntervalCalculator());
    this.calculators.put(new EventMetricKey(Metric.interval, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        return Long.valueOf(metrics2.interval);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.interval, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // A fixed 300000 for every Stat5Min message, whatever the event contains. Counted in
        // milliseconds, that is five minutes.
        return 300000L;
      }
    });
  }


  /**
   * 注册码率变化事件
   */
  private void registerBitrateShiftMetrics() {
    this.calculators.put(new EventMetricKey(Metric.bitrateShiftCount, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        // On Complete, shifts are counted from the full upshift and downshift collections. For
        // example, 3 upshifts and 2 downshifts give 5.
        return Integer.valueOf(EventMetricCalculator2.this.bitrateUpshifts.size() + EventMetricCalculator2.this
            .bitrateDownshifts.size());
      }
    });
    this.calculators.put(new EventMetricKey(Metric.bitrateShiftCount, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        // Stat5Min windows for shifts, bitrate and bandwidth come from the StatTimeSpan property.
        // The queue-based mappers instead read StatStartTime and StatEndTime.
        TimeSpan span = (TimeSpan) event.getProperty(MediaEventArgType.StatTimeSpan);
        // Only shifts that countOverlaps matches against the window are summed, so a 5-minute
        // report shows a subset of the Complete total.
        int totalUpshifts = EventMetricCalculator2.this.bitrateUpshifts.countOverlaps(span);
        int totalDownshifts = EventMetricCalculator2.this.bitrateDownshifts.countOverlaps(span);
        return Integer.valueOf(totalUpshifts + totalDownshifts);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.bitrateUpshiftCount, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        return Integer.valueOf(EventMetricCalculator2.this.bitrateUpshifts.size());
      }
    });
    this.calculators.put(new EventMetricKey(Metric.bitrateUpshiftCount, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        TimeSpan span = (TimeSpan) event.getProperty(MediaEventArgType.StatTimeSpan);
        return Integer.valueOf(EventMetricCalculator2.this.bitrateUpshifts.countOverlaps(span));
      }
    });
    this.calculators.put(new EventMetricKey(Metric.bitrateDownshiftCount, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        return Integer.valueOf(EventMetricCalculator2.this.bitrateDownshifts.size());
      }
    });
    this.calculators.put(new EventMetricKey(Metric.bitrateDownshiftCount, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        TimeSpan span = (TimeSpan) event.getProperty(MediaEventArgType.StatTimeSpan);
        return Integer.valueOf(EventMetricCalculator2.this.bitrateDownshifts.countOverlaps(span));
      }
    });
  }


  /**
   * 注册Buffer取消事件
   */
  private void registerRebufferAbandonMetrics() {
    this.calculators.put(new EventMetricKey(Metric.rebufferAbandons, MessageType.Complete), new MediaEventMapper() {
      // The three matchers are created once per mapper and reused on every call.
      private MediaEventQueue.NodeMatcher playFilter = new PlayEventFilter();
      private MediaEventQueue.NodeMatcher bufferFilter = new BufferStateFilter();
      private MediaEventQueue.NodeMatcher stopFilter = new StopEventFilter();

      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        int abandon = 0;
        // Looks for the last Buffer node in the queue. A node with a null event means no Buffer
        // state was found, and that case returns 0 without touching metrics2.
        MediaEventQueue.Node bufferNode = EventMetricCalculator2.this.mediaEventQueue.findLastNode(this.bufferFilter);
        if (bufferNode.getEvent() == null) {
          return Integer.valueOf(abandon);
        } else if (bufferNode.getIndex() == EventMetricCalculator2.this.mediaEventQueue.size() - 1) {
          abandon = 1;
          EventMetricCalculator2.this.metrics2.rebufferAbandons = EventMetricCalculator2.this.metrics2.rebufferAbandons + abandon;
          return Integer.valueOf(abandon);
        } else {
          // 缓冲之后、下一次播放之前出现停止，视为放弃
          MediaEventQueue.Node playNode = EventMetricCalculator2.this.mediaEventQueue.findNodeFrom(
              bufferNode.getIndex(), playFilter);
          // If no Play follows the buffer, the stop search is cut to a short window just after the
          // Buffer node instead of the rest of the queue. For example, a Buffer at index 2
          // followed by a Stop at index 3, with no later Play, gives endIndex 4, the Stop is
          // found, and the result is 1.
          int endIndex = playNode.getEvent() == null ? bufferNode.getIndex() + 2 : playNode.getIndex();
          MediaEventQueue.Node stopNode = EventMetricCalculator2.this.mediaEventQueue.findNodeIn(
              bufferNode.getIndex(), endIndex, stopFilter);
          if (stopNode.getEvent() != null) {
            abandon = 1;
          }

          // The 0 or 1 for this playback is added to the visit total before it is returned, so
          // each Complete evaluation counts at most one abandon.
          EventMetricCalculator2.this.metrics2.rebufferAbandons = EventMetricCalculator2.this.metrics2.rebufferAbandons + abandon;
          return Integer.valueOf(abandon);
        }
      }
    });
    this.calculators.put(new EventMetricKey(Metric.rebufferAbandons, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Integer compute(MediaEventArgs event) {
        // Reports the sum gathered by the Complete mapper and does not inspect the queue.
        return Integer.valueOf(EventMetricCalculator2.this.metrics2.rebufferAbandons);
      }
    });
  }


  /**
   * 注册结束原因
   */
  private void registerEndReasonMetrics() {
    this.calculators.put(new EventMetricKey(Metric.endReasonCode, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public String compute(MediaEventArgs event) {
        // Returns an empty string when the event carries no EndReason, so the metric is never
        // missing from the message.
        return event.containsKey(MediaEventArgType.EndReason)
            ? event.getStringProperty(MediaEventArgType.EndReason) : "";
      }
    });
  }


  /**
   * 注册seek事件
   */
  private void registerSeekMetrics() {
    this.calculators.put(new EventMetricKey(Metric.seekDuration, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        StateDurationAccumulator m =
            new StateDurationAccumulator(MediaStateType.Seek);
        // Seek time over the whole current queue is added to metrics2.seekDuration on every
        // Complete evaluation.
        long duration = EventMetricCalculator2.this.mediaEventQueue.find(m);
        EventMetricCalculator2.this.metrics2.seekDuration = EventMetricCalculator2.this.metrics2.seekDuration
            + duration;
        return Long.valueOf(duration);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.seekDuration, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        Long duration = 0L;

        // Without both window bounds on the event, the 5-minute value is 0 rather than a
        // whole-queue value.
        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          StateDurationAccumulator m =
              new StateDurationAccumulator(MediaStateType.Seek);
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          duration = mediaEventQueue.findByTime(m, from, to);
        }

        return duration;
      }
    });
  }


  /**
   * 注册seek事件
   */
  private void registerSeekCountMetrics() {
    this.calculators.put(new EventMetricKey(Metric.seekCount, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        SeekCountTracker st = new SeekCountTracker();
        // SeekCountTracker gives this playback's seek count, which is also added to
        // metrics2.seekCount.
        long seekCount = EventMetricCalculator2.this.mediaEventQueue.find(st);
        EventMetricCalculator2.this.metrics2.seekCount = EventMetricCalculator2.this.metrics2.seekCount + seekCount;
        return Long.valueOf(seekCount);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.seekCount, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        Long count = 0L;

        // Same window rule as the other Stat5Min queue mappers: both StatStartTime and StatEndTime
        // must be present, otherwise the count is 0.
        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          SeekCountTracker st = new SeekCountTracker();
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          count = mediaEventQueue.findByTime(st, from, to);
        }

        return count;
      }
    });
  }


  /**
   * 注册pause事件
   */
  private void registerPauseMetrics() {
    this.calculators.put(new EventMetricKey(Metric.pauseDuration, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Complete pause time uses StateTimeAccumulator, while the Stat5Min pause mapper below
        // uses StateDurationAccumulator.
        StateTimeAccumulator m =
            new StateTimeAccumulator(MediaStateType.Pause);
        long duration = EventMetricCalculator2.this.mediaEventQueue.find(m);
        EventMetricCalculator2.this.metrics2.pauseDuration = EventMetricCalculator2.this.metrics2.pauseDuration
            + duration;
        return Long.valueOf(duration);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.pauseDuration, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        Long duration = 0L;

        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          StateDurationAccumulator m =
              new StateDurationAccumulator(MediaStateType.Pause);
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          duration = mediaEventQueue.findByTime(m, from, to);
        }

        return duration;
      }
    });
  }


  /**
   * 注册pause事件
   */
  private void registerPauseCountMetrics() {
    this.calculators.put(new EventMetricKey(Metric.pauseCount, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }


      public Long compute(MediaEventArgs event) {
        MediaStateMatcher sm = new MediaStateMatcher(MediaStateType.Pause);
        // The Pause-state count from find is both returned and added to metrics2.pauseCount.
        long pauseCount = EventMetricCalculator2.this.mediaEventQueue.find(sm);
        EventMetricCalculator2.this.metrics2.pauseCount = EventMetricCalculator2.this.metrics2.pauseCount + pauseCount;
        return Long.valueOf(pauseCount);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.pauseCount, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        Long count = 0L;

        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          MediaStateMatcher sm = new MediaStateMatcher(MediaStateType.Pause);
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          // findByTime limits the Pause-state count to events between the two window times.
          count = mediaEventQueue.findByTime(sm, from, to);
        }

        return count;
      }
    });
  }


  /**
   * 注册rebuffer事件
   */
  private void registerRebufferMetrics() {
    this.calculators.put(new EventMetricKey(Metric.rebufferDuration, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        StateDurationAccumulator m =
            new StateDurationAccumulator(MediaStateType.Buffer);
        // Time spent in Buffer states over the whole queue, added to metrics2.rebufferDuration for
        // the Visit mapper below.
        long duration = EventMetricCalculator2.this.mediaEventQueue.find(m);
        EventMetricCalculator2.this.metrics2.rebufferDuration = EventMetricCalculator2.this.metrics2.rebufferDuration
            + duration;
        return Long.valueOf(duration);
      }
    });

    this.calculators.put(new EventMetricKey(Metric.rebufferDuration, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        Long duration = 0L;

        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          StateDurationAccumulator m =
              new StateDurationAccumulator(MediaStateType.Buffer);
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          // Buffer time within the window between StatStartTime and StatEndTime.
          duration = mediaEventQueue.findByTime(m, from, to);
        }

        return duration;
      }
    });
    this.calculators.put(new EventMetricKey(Metric.rebufferDuration, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Returns the running sum built by the Complete rebufferDuration mapper.
        return Long.valueOf(metrics2.rebufferDuration);
      }
    });
  }


  /**
   * 注册rebuffer事件
   */
  private void registerRebufferCountMetrics() {
    this.calculators.put(new EventMetricKey(Metric.rebufferCount, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        BufferCounter bf = new BufferCounter();
        // BufferCounter gives this playback's rebuffer count, which is also added to
        // metrics2.rebufferCount.
        long rebufferCount = EventMetricCalculator2.this.mediaEventQueue.find(bf);
        EventMetricCalculator2.this.metrics2.rebufferCount = EventMetricCalculator2.this.metrics2.rebufferCount
            + rebufferCount;
        return Long.valueOf(rebufferCount);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.rebufferCount, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        Long count = 0L;

        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          BufferCounter bf = new BufferCounter();
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          // The rebuffer count is limited to the window. It stays 0 when either bound is missing.
          count = mediaEventQueue.findByTime(bf, from, to);
        }

        return count;
      }
    });
    this.calculators.put(new EventMetricKey(Metric.rebufferCount, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        return Long.valueOf(metrics2.rebufferCount);
      }
    });
  }


  /**
   * 注册play事件
   */
  private void registerPlayMetrics() {
    this.calculators.put(new EventMetricKey(Metric.playDuration, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        long duration = 0L;
        // First finds the first node matching PlayEventFilter, then a PlayStateFilter node
        // searched from it. If either is missing, the duration is 0 and metrics2 is left
        // unchanged.
        MediaEventQueue.Node playStart = EventMetricCalculator2.this.mediaEventQueue.findNode(new PlayEventFilter());
        if (playStart.getEvent() == null) {
          return Long.valueOf(0L);
        } else {
          MediaEventQueue.Node playEnd = EventMetricCalculator2.this.mediaEventQueue.findNodeFrom(
              playStart.getIndex(), new PlayStateFilter());
          if (playEnd.getEvent() == null) {
            return Long.valueOf(0L);
          } else {
            StateTimeAccumulator m =
                new StateTimeAccumulator(MediaStateType.Play);
            // Play time is accumulated starting at the PlayStateFilter node's index, not from the
            // start of the queue.
            duration = EventMetricCalculator2.this.mediaEventQueue.findFrom(m, playEnd.getIndex());
            EventMetricCalculator2.this.metrics2.playDuration = EventMetricCalculator2.this.metrics2.playDuration
                + duration;
            return Long.valueOf(duration);
          }
        }
      }
    });
    this.calculators.put(new EventMetricKey(Metric.playDuration, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        Long duration = 0L;

        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          StateTimeAccumulator m =
              new StateTimeAccumulator(MediaStateType.Play);
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          // The windowed play time uses StateTimeAccumulator, the same accumulator as the Complete
          // mapper.
          duration = mediaEventQueue.findByTime(m, from, to);
        }

        return duration;
      }
    });
    this.calculators.put(new EventMetricKey(Metric.playDuration, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Returns the sum of Complete play durations.
        return Long.valueOf(metrics2.playDuration);
      }
    });
  }


  /**
   * 注册EventLog事件
   */
  private void registerEventLogMetrics() {
    this.calculators.put(new EventMetricKey(Metric.eventLog, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public String compute(MediaEventArgs event) {
        // The builder is sized by the current queue length, and find over the whole queue yields
        // the log string.
        EventLogBuilder builder = new EventLogBuilder(EventMetricCalculator2.this.mediaEventQueue.size());
        return mediaEventQueue.find(builder);
      }
    });

    this.calculators.put(new EventMetricKey(Metric.eventLog, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public String compute(MediaEventArgs event) {
        // Stays an empty string when the event lacks either window bound.
        String eventLog = "";

        if (event.containsKey(MediaEventArgType.StatStartTime)
            && event.containsKey(MediaEventArgType.StatEndTime)) {
          EventLogBuilder builder = new EventLogBuilder(
              EventMetricCalculator2.this.mediaEventQueue.size());
          long from = event.getLongProperty(MediaEventArgType.StatStartTime);
          long to = event.getLongProperty(MediaEventArgType.StatEndTime);
          eventLog = mediaEventQueue.findByTime(builder, from, to);
        }

        return eventLog;
      }
    });
  }


  /**
   * 注册比特率
   */
  private void registerBitrateMetrics() {
    this.calculators.put(new EventMetricKey(Metric.avgBitrate, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Average of all target bitrate samples for this playback. If getAverage yields a
        // floating-point Number, longValue drops the fraction.
        return Long.valueOf(EventMetricCalculator2.this.targetBitrateSamples.getAverage().longValue());
      }
    });
    this.calculators.put(new EventMetricKey(Metric.avgBitrate, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        TimeSpan span = (TimeSpan) event.getProperty(MediaEventArgType.StatTimeSpan);
        // Average limited to the StatTimeSpan window by averageInRange.
        return Long.valueOf(EventMetricCalculator2.this.targetBitrateSamples.averageInRange(span).longValue());
      }
    });
    this.calculators.put(new EventMetricKey(Metric.avgBitrate, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Adds the current samples' count and sum to the stored pair on every evaluation. For
        // example, a stored 4 samples totalling 8000 plus 2 current samples summing 5000 gives
        // 13000 over 6, about 2166.7 before roundedRatio rounds it. Evaluating twice over the same
        // samples counts them twice.
        long bitrateSampleCount = metrics2.bitrateSampleCount +
            targetBitrateSamples.size();
        long bitrateSampleTotal = metrics2.bitrateSampleTotal +
            targetBitrateSamples.getSum().longValue();
        long averageBitrate = 0L;

        // With no samples at all, both stored values are set to 0 and 0 is returned, so
        // roundedRatio is never called with a zero divisor.
        if (bitrateSampleCount == 0) {
          metrics2.bitrateSampleCount = 0L;
          metrics2.bitrateSampleTotal = 0L;
        } else {
          metrics2.bitrateSampleCount = bitrateSampleCount;
          metrics2.bitrateSampleTotal = bitrateSampleTotal;
          averageBitrate = (long) NumberUtils.roundedRatio(bitrateSampleTotal, bitrateSampleCount);
        }

        return Long.valueOf(averageBitrate);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.maxBitrate, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Highest target bitrate sample of this playback.
        return Long.valueOf(EventMetricCalculator2.this.targetBitrateSamples.getMax().longValue());
      }
    });
    this.calculators.put(new EventMetricKey(Metric.maxBitrate, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        TimeSpan span = (TimeSpan) event.getProperty(MediaEventArgType.StatTimeSpan);
        return Long.valueOf(EventMetricCalculator2.this.targetBitrateSamples.maxInRange(span).longValue());
      }
    });
    this.calculators.put(new EventMetricKey(Metric.maxBitrate, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Running maximum across evaluations, compared against the current samples' maximum each
        // time.
        metrics2.maxBitrate = Math.max(metrics2.maxBitrate, targetBitrateSamples.getMax().longValue());
        return Long.valueOf(metrics2.maxBitrate);
      }
    });
  }


  /**
   * 注册带宽
   */
  private void registerBandwidthMetrics() {
    this.calculators.put(new EventMetricKey(Metric.avgBandwidth, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        long bps = EventMetricCalculator2.this.throughputSamples.getAverage().longValue();
        // Converts the average from the raw sample unit to thousands. For example, 2,500,000
        // becomes 2500.
        long kbps = (long) NumberUtils.roundedRatio(bps, 1000L);
        return Long.valueOf(kbps);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.avgBandwidth, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        TimeSpan span = (TimeSpan) event.getProperty(MediaEventArgType.StatTimeSpan);
        // Same conversion as the Complete mapper, applied to the average inside the StatTimeSpan
        // window.
        long bps = EventMetricCalculator2.this.throughputSamples.averageInRange(span).longValue();
        long kbps = (long) NumberUtils.roundedRatio(bps, 1000L);
        return Long.valueOf(kbps);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.avgBandwidth, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // The current throughput samples are folded into the stored sum and count on each
        // evaluation, as the Visit avgBitrate mapper does.
        long bandwidthSampleCount = metrics2.bandwidthSampleCount +
            throughputSamples.size();
        long bandwidthSampleTotal = metrics2.bandwidthSampleTotal +
            throughputSamples.getSum().longValue();
        long averageThroughput = 0L;

        if (bandwidthSampleCount == 0L) {
          metrics2.bandwidthSampleCount = 0L;
          metrics2.bandwidthSampleTotal = 0L;
        } else {
          metrics2.bandwidthSampleCount = bandwidthSampleCount;
          metrics2.bandwidthSampleTotal = bandwidthSampleTotal;
          // Multiplying the count by 1000 averages and converts in one division. For example, a
          // total of 6,000,000 over 3 samples gives 6,000,000 / 3000 = 2000.
          averageThroughput = (long) NumberUtils.roundedRatio(bandwidthSampleTotal,
              bandwidthSampleCount * 1000L);
        }

        return averageThroughput;
      }
    });
    this.calculators.put(new EventMetricKey(Metric.maxBandwidth, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Largest throughput sample, reported in thousands like the average.
        long bps = EventMetricCalculator2.this.throughputSamples.getMax().longValue();
        long kbps = (long) NumberUtils.roundedRatio(bps, 1000L);
        return Long.valueOf(kbps);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.maxBandwidth, MessageType.Stat5Min), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        TimeSpan span = (TimeSpan) event.getProperty(MediaEventArgType.StatTimeSpan);
        // Window maximum from maxInRange, converted by dividing by 1000.
        long bps = EventMetricCalculator2.this.throughputSamples.maxInRange(span).longValue();
        long kbps = (long) NumberUtils.roundedRatio(bps, 1000L);
        return Long.valueOf(kbps);
      }
    });
    this.calculators.put(new EventMetricKey(Metric.maxBandwidth, MessageType.Visit), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // The maximum is kept unconverted in metrics2 and divided by 1000 only on return, so
        // repeated rounding never builds up in the stored value.
        metrics2.maxBandwidth = Math.max(metrics2.maxBandwidth, throughputSamples.getMax().longValue());
        return (long) NumberUtils.roundedRatio(metrics2.maxBandwidth, 1000L);
      }
    });
  }


  /**
   * 注册启动相关计算器
   */
  private void registerStartupMetrics() {
    this.calculators.put(new EventMetricKey(Metric.startupTime, MessageType.PlayStart), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // On PlayStart the startup time is only reported; metrics2 stays unchanged, so only
        // Complete feeds the visit startup figures.
        return EventMetricCalculator2.this.measureStartupTime();
      }
    });
    this.calculators.put(new EventMetricKey(Metric.startupTime, MessageType.Complete), new MediaEventMapper() {
      @Override
      public Object map(MediaEventArgs event) {
        return compute(event);
      }

      public Long compute(MediaEventArgs event) {
        // Updates the opening count, total and maximum together, so visitAvgStartupTime and
        // visitMaxStartupTime stay consistent. For example, startups of 800 and 1200 leave
        // openingCount 2, total 2000 and maximum 1200.
        long startupTime = EventMetricCalculator2.this.measureStartupTime();
        metrics2.openingCount++;
        metrics2.startupTimeTotal = metrics2.startupTimeTotal + startupTime;
        metrics2.maxStartupTime = Math.max(metrics2.maxStartupTime, startupTime);
        return Long.valueOf(startupTime);
      }
    });
  }


  /**
   * 从打开到首次播放的时间，缺少任一事件时为0
   */
  private Long measureStartupTime() {
    // Subtracts the first Open state's start time from the first PlayEventFilter node's start
    // time. For example, Open at 1000 and Play at 1750 give 750.
    MediaStateEvent openEvent = EventMetricCalculator2.this.mediaEventQueue
        .firstOfState(MediaStateType.Open);
    if (openEvent == null) {
      return Long.valueOf(0L);
    } else {
      MediaEventQueue.Node playNode = EventMetricCalculator2.this.mediaEventQueue.findNode(
          new PlayEventFilter());
      return playNode.getEvent() == null ? Long.valueOf(0L) : Long.valueOf(playNode.getEvent()
          .getStartTime() - openEvent.getStartTime());
    }
  }

  /**
   * Measures from the first PlayEventFilter node to the first TerminalStateFilter node for the
   * Complete interval metric, and adds each result to metrics2.interval. Both matchers are created
   * once and reused.
   */
  final class IntervalCalculator implements MediaEventMapper {
    private MediaEventQueue.NodeMatcher startMatcher = new PlayEventFilter();
    private MediaEventQueue.NodeMatcher endMatcher = new TerminalStateFilter();

    IntervalCalculator() {
    }

    @Override
    public Object map(MediaEventArgs event) {
      return this.measureInterval(event);
    }

    public Long measureInterval(MediaEventArgs event) {
      MediaEventQueue.Node startNode = EventMetricCalculator2.this.mediaEventQueue.findNode(this.startMatcher);
      // With no play node, the result is 0 and metrics2.interval is left unchanged.
      if (startNode.getEvent() == null) {
        return Long.valueOf(0L);
      } else {
        MediaEventQueue.Node endNode = EventMetricCalculator2.this.mediaEventQueue.findNode(this.endMatcher);
        long intervalValue;
        // When the terminal node comes after the play node, its start time marks the end of the
        // interval. For example, play at 5000 and terminal at 65000 give 60000. Otherwise the
        // terminal event's end time is used.
        if (startNode.getIndex() < endNode.getIndex()) {
          intervalValue = endNode.getEvent().getStartTime() - startNode.getEvent().getStartTime();
        } else {
          intervalValue = endNode.getEvent().getEndTime() - startNode.getEvent().getStartTime();
        }

        // Adds this playback's interval to the running total returned by the Visit interval
        // mapper.
        EventMetricCalculator2
            .this.metrics2.interval = EventMetricCalculator2
            .this.metrics2.interval + intervalValue;
        return Long.valueOf(intervalValue);
      }
    }
  }
}
