/*
 * Abstract base that turns media events into metric values for each message type. A subclass fills
 * calculators in initialize, keyed by metric and message type, and then calls buildMetricSet so
 * that metrics holds every metric with at least one mapper. report checks metrics first and then
 * runs the mapper for the exact metric and message-type pair. Separately, onEventStart and
 * onEventEnd feed timestamped series of throughput, target bitrate and bitrate shifts into
 * protected fields, and flush empties them. report, flush and the two event hooks are synchronized
 * on the instance, so they never interleave.
 */
package com.huawei.analytics.android;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.util.IntervalMap;
import com.huawei.util.SampleStatistics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business logical component to calculate and report metrics, per media/log event.
 * 
 */
abstract class EventMetricCalculator implements MediaEventReporter
{
	protected static final Logger LOG = LoggerFactory.getLogger("EventMetricCalculator");

	public static final long SAMPLE_INTERVAL_MS = 1000L;
	
	/**
	 * Keyed by metric plus message type, so one metric can have a different mapper for each
	 * message type, or none.
	 */
	protected Map<EventMetricKey, MediaEventMapper<?>> calculators;
	
	/**
	 * Filled from calculators by buildMetricSet; until that runs it is empty and report skips
	 * every metric.
	 */
	protected Set<Metric> metrics;
	
	protected MediaEventQueue mediaEventQueue;
	
	//-------------------------------------------------------------------
	// Group of samples used by this calculator. 
    /**
     * Sequence of download throughput statistics.
     */
	protected IntervalMap<Double> throughputSamples;
	
    /**
     * Sequence of request target bitrate.
     */
	protected IntervalMap<Double> targetBitrateSamples;

	/**
     * Sequence of bitrate downshift statistics.
     */
	protected IntervalMap<Double> bitrateDownshifts;

	/**
     * Sequence of bitrate upshift statistics.
     */
	protected IntervalMap<Double> bitrateUpshifts;

    //-------------------------------------------------------------------
	// temporal value used to track streaming states, used by this calculator or its subclasses. 
   /**
    * Last request active bitrate.
    */
   protected double lastBitrate;
	
   /**
    * size of downloaded bytes for last data stat period.
    */
   protected long lastBytesDownloaded;
	
	/**
	 * Initialization method, create instances of sample stats and calculator lists.
	 * 
	 * @param mediaEventQueue queue of streaming events
	 */
	protected EventMetricCalculator(MediaEventQueue mediaEventQueue)
	{
		this.mediaEventQueue = mediaEventQueue;
		this.calculators = new HashMap<EventMetricKey, MediaEventMapper<?>>();
		this.metrics = new HashSet<Metric>();
		
		// The series start empty, and lastBitrate keeps its field default of 0, so the first
		// bitrate switch is classed as an upshift.
		this.throughputSamples = new SampleStatistics();
		this.targetBitrateSamples = new SampleStatistics();
		this.lastBytesDownloaded = 0;
		
		this.bitrateUpshifts = new SampleStatistics();
		this.bitrateDownshifts = new SampleStatistics();
	}
	
	/**
	 * Initialize subclass-related variables, e.g. calculators.
	 */
	protected abstract void initialize();
	
	/**
	 * Build metric name set.
	 */
	protected final void buildMetricSet()
	{
		// Only metric names are collected, so a metric mapped for one message type counts as
		// tracked for all; report still filters by the exact pair afterwards.
		for (EventMetricKey key : calculators.keySet())
		{
			metrics.add(key.getMetric());
		}
	}
	
    @Override
	public synchronized void report(MediaEventArgs eventArgs, 
	        MessageType msgType, List<Metric> includes, Map<Metric, Object> results)
	{
		assert (eventArgs != null);
		assert (includes!= null);
		assert (results!= null);
		assert (msgType != null);
		
		if (includes.isEmpty())
		{
			return;
		}
		
		for (Metric metric : includes)
		{
			// Metrics absent from metrics are skipped even if calculators holds them, which
			// happens when calculators changed after buildMetricSet last ran.
			if (!isMetricTracked(metric))
			{
				continue;
			}
						
			EventMetricKey key = new EventMetricKey(metric, msgType);
			// A null mapper means this metric has none for this message type, so nothing is put in
			// results.
			MediaEventMapper<?> calculator = calculators.get(key);
			if (calculator != null)
			{
				try
				{
                    Object value = calculator.map(eventArgs);
				    // put overwrites, so a metric listed twice in includes is computed twice and
				    // the second value stays.
				    results.put(metric, value);
				    LOG.debug("succeed to calculate metric=({}), messageType=({}), value=({})", 
				            metric, msgType, value);
				}
				catch (Exception e)
				{
					// A failing mapper is logged and its metric left out of results, while later
					// metrics in includes are still calculated.
					LOG.error("fail to calculate metric=" + metric + ", messageType=" + msgType, e);
				}
			}
		}
	}
	
    @Override
	public boolean isMetricTrackedFor(Metric metric, MessageType msgType)
	{
		EventMetricKey key = new EventMetricKey(metric, msgType);
		// Checks calculators directly, unlike isMetricTracked, so it does not depend on
		// buildMetricSet having run.
		return calculators.containsKey(key);
	}
	
    @Override
	public boolean isMetricTracked(Metric metric)
	{
		return metrics.contains(metric);
	}

	@Override
	public synchronized void flush()
	{		
		throughputSamples.clear();
		targetBitrateSamples.clear();
		lastBytesDownloaded = 0;
		lastBitrate = 0;
		
		bitrateDownshifts.clear();
		bitrateUpshifts.clear();
	}
	
    @Override
    public synchronized void onEventStart(MediaEventArgs eventArgs)
    {
        // Samples are stamped with the CurrentTime1MS argument, read as 0 when absent, not with
        // occurTime.
        long currentTime = eventArgs.getLongProperty(MediaEventArgType.CurrentTime1MS);
        long bytesDownloaded = eventArgs.getLongProperty(MediaEventArgType.BytesDownloaded);
        // A negative byte count resets the baseline to 0 and records no throughput sample; the
        // target bitrate is still recorded.
        if (bytesDownloaded >= 0)
        {
            if (bytesDownloaded > lastBytesDownloaded)
            {
                // Shifting by 3 multiplies the byte delta by 8 to give bits: going from 1000 to
                // 1500 bytes records 4000.
                long throughput = (bytesDownloaded - lastBytesDownloaded) << 3;
                throughputSamples.putNumber(currentTime, throughput);
                lastBytesDownloaded = bytesDownloaded;
            } 
            else
            {
                // no new bytes downloaded, record zero throughput
                throughputSamples.put(currentTime, 0.0);
                // When the count drops, the baseline follows it down, so the next increase is
                // measured from the lower value.
                lastBytesDownloaded = bytesDownloaded;
            }
        }
        else
        {
            lastBytesDownloaded = 0;
        }
        
        double bitrate = eventArgs.getDoubleProperty(MediaEventArgType.TargetBitrate);
        targetBitrateSamples.put(currentTime, bitrate);
        
        // NOTE: lastBitrate is not modified in this method
    }

    @Override
    public synchronized void onEventEnd(MediaEventArgs eventArgs)
    {
        MediaEventType eventType = (MediaEventType) eventArgs.getProperty(MediaEventArgType.EventType);
        // Shift samples use occurTime, the creation time of the argument object, unlike
        // onEventStart.
        long currentTime = eventArgs.getOccurTime();
        if (MediaEventType.BitrateSwitchEnd.equals(eventType))
        {
            double bitrate = eventArgs.getDoubleProperty(MediaEventArgType.TargetBitrate);
            // Equal bitrates count as upshifts: with lastBitrate 2000, a switch to 1500 is a
            // downshift and a switch to 2000 an upshift.
            if (lastBitrate > bitrate)
            {
                bitrateDownshifts.put(currentTime, bitrate);
            }
            else
            {
                bitrateUpshifts.put(currentTime, bitrate);
            }
            // Updated on every switch end, so the next switch compares against this one.
            lastBitrate = bitrate;
        }
    }
}
