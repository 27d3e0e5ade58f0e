package com.huawei.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed samples with running max, min and sum, plus queries over key ranges.
 */
public class SampleStatistics implements IntervalMap<Double> {

    private long lastKey;
    private double max;
    private double min;
    private double sum;

    /**
     * Insertion order is kept. Putting an existing key replaces its value and does not add an
     * entry.
     */
    private Map<Long, Double> samples;

    public SampleStatistics() {
        samples = new LinkedHashMap<>();
    }

    /**
     * The given map is used as is. max, min and sum start at 0 and do not reflect entries already
     * in it until a value is replaced or removed.
     */
    public SampleStatistics(Map<Long, Double> samples) {
        this.samples = samples;
    }

    /**
     * the max value present in give timespan.
     * @param time the timespan which the samples included.
     * @return
     */
    @Override
    public Double maxInRange(TimeSpan time) {
        // Returns 0 when no sample falls in the span, which cannot be told apart from a real
        // maximum of 0.
        Double max = 0D;
        if (!samples.isEmpty()) {
            List<Double> valueArray = new ArrayList<>();
            for (Map.Entry<Long, Double> entry : samples.entrySet()) {
               long key = entry.getKey();
                // Both bounds are inclusive.
                if (key >= time.getLeftBound() && key <= time.getRightBound()) {
                    valueArray.add(entry.getValue());
                }
            }
            max = valueArray.isEmpty() ? max : Collections.max(valueArray);
        }
        return max;
    }

    @Override
    public Double minInRange(TimeSpan time) {
        Double min = 0D;
        if (!samples.isEmpty()) {
            List<Double> valueArray = new ArrayList<Double>();
            for (Map.Entry<Long, Double> entry : samples.entrySet()) {
                long key = entry.getKey();
                if (key >= time.getLeftBound() && key <= time.getRightBound()) {
                    valueArray.add(entry.getValue());
                }
            }
            min = valueArray.isEmpty() ? min : Collections.min(valueArray);
        }
        return min;
    }

    @Override
    public Double averageInRange(TimeSpan time) {
        Double average = 0D;
        if (!samples.isEmpty()) {
            Double sum = 0D;
            int samplesInRangeCount = 0;
            for (Map.Entry<Long, Double> entry : samples.entrySet()) {
                long key = entry.getKey();
                if (key >= time.getLeftBound() && key <= time.getRightBound()) {
                    sum += entry.getValue();
                    samplesInRangeCount += 1;
                }
            }
            // roundedRatio adds 0.5: in-range values 2 and 3 give 2.5 + 0.5 = 3.0. No in-range
            // samples gives 0.
            average = NumberUtils.roundedRatio(sum, samplesInRangeCount);
        }
        return average;
    }

    @Override
    public Double sumInRange(TimeSpan time) {
        Double sum = 0D;
        // No empty check is needed because an empty map leaves sum at 0.
        for (Map.Entry<Long, Double> entry : samples.entrySet()) {
            long key = entry.getKey();
            if (key >= time.getLeftBound() && key <= time.getRightBound()) {
                sum += entry.getValue();
            }
        }
        return sum;
    }

    /**
     * The number of samples overlapped with a time span.
     *
     * @param time for example, one hour, one day to calculate how may samples included in.
     * @return
     */
    @Override
    public int countOverlaps(TimeSpan time) {
        int samplesInRangeCount = 0;

        for (Map.Entry<Long, Double> entry : samples.entrySet()) {
            long key = entry.getKey();
            if (key >= time.getLeftBound() && key <= time.getRightBound()) {
                samplesInRangeCount += 1;
            }
        }

        return samplesInRangeCount;
    }

    @Override
    public Double put(long key, Double value) {
        Double previous = samples.get(key);
        putNumber(key, value);
        return previous;
    }

    @Override
    public void putNumber(long key, Number value) {
        double thisValue = value.doubleValue();

        // Moves lastKey to this key, so a later add() continues at key + 1.
        lastKey = key;
        if (samples.put(lastKey, thisValue) == null) {
            updateStats(thisValue);
        } else {
            recomputeStats();
        }
    }

    /**
     * Rebuilds max, min and sum from the stored samples, for when a value is replaced or dropped.
     */
    private void recomputeStats() {
        max = min = sum = 0;
        boolean first = true;
        for (double value : samples.values()) {
            sum += value;
            max = first ? value : Math.max(max, value);
            min = first ? value : Math.min(min, value);
            first = false;
        }
    }

    private void updateStats(double thisValue) {

        sum += thisValue;

        // the value has already been stored, so a single entry means it is the first sample
        if (samples.size() == 1) {
            min = max = thisValue;
        } else {
            max = Math.max(max, thisValue);
            min = Math.min(min, thisValue);
        }
    }

    @Override
    public Double getAverage() {
        Double ret = 0D;
        if (!samples.isEmpty()) {
            // Uses the running sum over the current entry count, plus 0.5.
            ret = NumberUtils.roundedRatio(getSum(), size());
        }
        return ret;
    }

    @Override
    public Double getMax() {
        return max;
    }

    @Override
    public Double getMin() {
        return min;
    }

    @Override
    public Double getSum() {
        return sum;
    }

    @Override
    public int size() {
        return samples.size();
    }

    @Override
    public void clear() {
        samples.clear();
        lastKey = 0;
        // lastKey returns to 0, so the next add() uses key 1.
        max = min = sum = 0;
    }

    @Override
    public void remove(long key) {
        // Drops every key strictly below the given key. Equal and larger keys stay.
        for (Iterator<Map.Entry<Long, Double>> itr = samples.entrySet().iterator(); itr.hasNext(); ) {
            if (itr.next().getKey() < key) {
                itr.remove();
            }
        }
        recomputeStats();
    }

    @Override
    public void add(Number value) {
        double thisValue = value.doubleValue();
        // add() assigns the next key after lastKey. After putNumber(10, x), add() stores at key
        // 11.
        lastKey += 1;
        if (samples.put(lastKey, thisValue) == null) {
            updateStats(thisValue);
        } else {
            recomputeStats();
        }
    }

    @Override
    public boolean isEmpty() {
        return samples.isEmpty();
    }

    @Override
    public Double getOrDefault(long key, Double defaultValue) {
        return samples.containsKey(key) ? samples.get(key) : defaultValue;
    }
}
