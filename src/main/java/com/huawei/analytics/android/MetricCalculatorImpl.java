/*
 * Computes metric values for one outgoing message from a table that maps each supported Metric to
 * a mapper. The constructor fills the table once; calculate walks the requested metrics, runs each
 * mapper on the event arguments and writes its value into the caller's results map. Some mappers
 * read the event arguments with a registry value as the default, some read only the
 * AppRuntimeRegistry singleton, some read Android build info or JVM properties, and the rest
 * return constants. The only state changed after construction is the sequence counter, which each
 * sequenceId calculation advances and reset sets back to 0.
 */
package com.huawei.analytics.android;

import android.os.Build;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Sampling component to calculate metrics to be reported, per media/log event.
 * 
 */
@EqualsAndHashCode
@ToString
public class MetricCalculatorImpl implements MetricCalculator
{
    /**
     * Logger.
     */
	private static final Logger LOG = LoggerFactory.getLogger(MetricCalculatorImpl.class);
	
	/**
	 * Event queue.
	 */
	@Getter(AccessLevel.PACKAGE)
	private MediaEventQueue mediaEventQueue;
	
	/**
	 * Map from Metric to MediaEventMapper.
	 */
	private Map<Metric, MediaEventMapper<?>> calculators;
	
	 /**
     * Application runtime info registry.
     */
    private AppRuntimeRegistry appRuntime;
    
    /**
     * The sequence ID in a given played stream instance.
     */
    private int eventSequenceId;
	
	/**
	 * Constructor.
	 * 
	 * @param mediaEventQueue queue of streaming events
	 */
	public MetricCalculatorImpl(MediaEventQueue mediaEventQueue)
	{
		// Not read by calculate or any mapper; it is exposed only through the package-level
		// getter.
		this.mediaEventQueue = mediaEventQueue;
		this.calculators = new HashMap<Metric, MediaEventMapper<?>>();
		
		// The mappers read appRuntime only when map runs, not at registration, so registering
		// before the field is assigned works as long as no mapper runs inside the constructor.
		registerCalculators();
		
		this.appRuntime = AppRuntimeRegistry.getInstance();
		
        // Sequence numbers start at 0 for each new instance and again after reset.
        this.eventSequenceId = 0;
	}

    private void registerCalculators()
    {
        calculators.put(Metric.viewerId, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs)
            {
                // Registry values are read on every call, so a change in the registry shows up in
                // the next message.
                String userId = appRuntime.getString(AppRuntimeResourceKey.ViewerID);
                return userId;
            }
        });
        
        calculators.put(Metric.visitId, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs)
            {
                String visitId = appRuntime.getString(AppRuntimeResourceKey.VisitID);
                return visitId;
            }
        });
        
        calculators.put(Metric.sessionId, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs)
            {
                String sessionId = appRuntime.getString(AppRuntimeResourceKey.SesssionID);
                return sessionId;
            }
        });
        
        calculators.put(Metric.sequenceId, new MediaEventMapper<Integer>()
        {
            @Override
            public Integer map(MediaEventArgs eventArgs) 
            {
                // Post-increment returns the current value and then advances it: successive calls
                // give 0, 1, 2, and so on.
                return eventSequenceId++;
            }
        });
        
        calculators.put(Metric.pageHost, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // pageHost, browser, playerEnvVersion, pageUrl and browserSize always report an
                // empty string.
                return  "";
            }
        });
        
        calculators.put(Metric.programUrl, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // The event's MediaUrl wins; the registry value is used only when the event has no
                // MediaUrl key at all.
                return eventArgs.getStringProperty(
                        MediaEventArgType.MediaUrl, appRuntime.getString(AppRuntimeResourceKey.MediaUrl));
            }
        });
        
        calculators.put(Metric.streamUrl, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // Same source as programUrl, so both metrics carry the same value.
                return eventArgs.getStringProperty(
                        MediaEventArgType.MediaUrl, appRuntime.getString(AppRuntimeResourceKey.MediaUrl));
            }
        });
        
        calculators.put(Metric.device, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // Device model from the Android build, independent of the event.
                return android.os.Build.MODEL;
            }
        });
        
        calculators.put(Metric.title, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return eventArgs.getStringProperty(
                        MediaEventArgType.MediaTitle, appRuntime.getString(AppRuntimeResourceKey.MediaTitle));
            }
        });
        
        calculators.put(Metric.category, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return eventArgs.getStringProperty(
                        MediaEventArgType.MediaCategory, appRuntime.getString(AppRuntimeResourceKey.MediaCategory));
            }
        });
        
        calculators.put(Metric.playerName, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return appRuntime.getString(AppRuntimeResourceKey.PlayerName);
            }
        });
        
        calculators.put(Metric.format, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // Always HLS, whatever the stream URL.
                return  "HLS";
            }
        });
        
        calculators.put(Metric.os, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // If os.name is unset, string concatenation turns the null into the text null.
                return  System.getProperty("os.name") + "-Android-" + Build.VERSION.RELEASE;
            }
        });
        
        calculators.put(Metric.browser, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return  "";
            }
        });
        
        calculators.put(Metric.currentStreamTime, new MediaEventMapper<Long>()
        {
            @Override
            public Long map(MediaEventArgs eventArgs) 
            {
                // 0 when the event lacks the argument or holds a string that does not parse as a
                // long.
                return eventArgs.getLongProperty(MediaEventArgType.CurrentStreamTime, 0L);
            }
        });
        
        calculators.put(Metric.streamLength, new MediaEventMapper<Long>()
        {
            @Override
            public Long map(MediaEventArgs eventArgs) 
            {
                return eventArgs.getLongProperty(MediaEventArgType.StreamLength, 0L);
            }
        });
        
        calculators.put(Metric.videoSize, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // The one-argument overload returns an empty string when the argument is absent.
                return eventArgs.getStringProperty(MediaEventArgType.VideoSize);
            }
        });
        
        calculators.put(Metric.playerEnvVersion, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return  "";
            }
        });
        
        calculators.put(Metric.playerVersion, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return appRuntime.getString(AppRuntimeResourceKey.PlayerVersion);
            }
        });
        
        calculators.put(Metric.playerType, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return "Android";
            }
        });
        
        calculators.put(Metric.pageUrl, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return  "";
            }
        });
        
        calculators.put(Metric.browserSize, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return  "";
            }
        });
        
        calculators.put(Metric.errorCode, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // Empty string when the event carries no ErrorCode.
                return  eventArgs.getStringProperty(MediaEventArgType.ErrorCode, "");
            }
        });
        
        calculators.put(Metric.macAddress, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                return appRuntime.getString(AppRuntimeResourceKey.MACAddress);
            }
        });
        
        calculators.put(Metric.stbId, new MediaEventMapper<String>()
        {
            @Override
            public String map(MediaEventArgs eventArgs) 
            {
                // Unlike the other registry reads, this one passes an explicit empty default.
                return appRuntime.getStringOrDefault(AppRuntimeResourceKey.STBID, "");
            }
        });
    }
	
    @SuppressWarnings("unchecked")
    @Override
    public void calculate(MediaEventArgs eventArgs, List<Metric> includes, Map<Metric, Object> results)
    {
	    assert (eventArgs != null);
	    assert (includes != null);
	    assert (results != null);	    

	    if (includes.isEmpty())
	    {
	        return;
	    }
	    
        for (Metric metric : includes)
        {
            // Metrics without a mapper are skipped without logging and leave no entry in results.
            if (!isSupported(metric))
            {
                continue;
            }

            @SuppressWarnings("rawtypes")
            MediaEventMapper calculator = calculators.get(metric);
            // Holds because isSupported checks the same map, which is never changed after
            // construction.
            assert (calculator != null); 
            try
            {
                // A metric listed twice runs twice; for sequenceId that uses two numbers, for
                // example 3 and 4, and results keeps 4.
                Object value = calculator.map(eventArgs);
                results.put(metric, value);
                LOG.debug("succeed to calculate metric=({}), value=({})", metric, value);
            }
            catch (Exception e)
            {
                // A throwing mapper is logged and its metric left out; the remaining metrics are
                // still calculated.
                LOG.error("fail to calculate metric=" + metric, e);
            }
        }
    }
    
	@Override
    public boolean isSupported(Metric metric)
	{
		return calculators.containsKey(metric);
	}
	
    @Override
    public void reset()
    {
        // Only the sequence counter resets, since it is the only state the mappers change.
        this.eventSequenceId = 0;
    }
}
