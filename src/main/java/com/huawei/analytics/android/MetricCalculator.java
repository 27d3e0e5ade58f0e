package com.huawei.analytics.android;

import java.util.List;
import java.util.Map;

/**
 * Metric calculator.
 * 
 */
public interface MetricCalculator 
{
    /**
     * Calculate metric values by media state event arguments.
     * 
     * @param eventArgs media state event arguments
     * @param includes list of metrics included in the report message
     * @param results map of metric results, the calculated value of each supported metric is put into it
     */
	void calculate(MediaEventArgs eventArgs, List<Metric> includes, Map<Metric, Object> results);
    
    /**
     * Whether the metric can be calculated.
     * 
     * @param metric metric to check
     * @return true if supported
     */
    public boolean isSupported(Metric metric);

    /**
     * Reset calculator state.
     */
    public void reset();
}
