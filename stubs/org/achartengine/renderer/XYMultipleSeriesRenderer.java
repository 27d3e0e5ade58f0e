// Stand-in for the AChartEngine library (org.achartengine), which is not served by any Maven
// repository: the chart-wide drawing settings, with the non-standard setters this project's copy
// had (adapt parameter, special points, point colours, chart-value switch).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds chart-wide settings as public fields that each setter only overwrites, with no range
 * checks and nothing drawn, unlike AChartEngine, which keeps these settings in private fields read
 * through getters.
 */
public class XYMultipleSeriesRenderer {
    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    public final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
    public double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    public double[] panLimits;
    public int[] margins = { 20, 30, 10, 20 };
    public int marginsColor = Color.TRANSPARENT;
    public int backgroundColor = Color.BLACK;
    public boolean applyBackgroundColor;
    public float labelsTextSize = 10;
    public float pointSize = 3;
    public int xLabels = 5, yLabels = 5;
    public Paint.Align xLabelsAlign = Paint.Align.CENTER;
    public boolean showAxes = true, showGrid, showLegend = true, showChartValue = true;
    public boolean zoomEnabled = true, zoomButtonsVisible, panXEnabled = true, panYEnabled = true;
    public float zoomRate = 1.5f;
    /** Values are drawn divided by adaptParam when changeDisplay is on (the data were scaled). */
    public float adaptParam = 1;
    public boolean changeDisplay;
    public int[] specialData = {};
    public int specialStrokeColor = Color.RED, specialFillColor = Color.RED;
    public int pointsStrokeColor = Color.WHITE, pointsFillColor = Color.WHITE;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public void clearXTextLabels() {
        xTextLabels.clear();
    }

    public void clearYTextLabels() {
        yTextLabels.clear();
    }

    public void setXAxisMin(double v) {
        xAxisMin = v;
    }

    public void setXAxisMax(double v) {
        xAxisMax = v;
    }

    public void setYAxisMin(double v) {
        yAxisMin = v;
    }

    public void setYAxisMax(double v) {
        yAxisMax = v;
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setIsShowChartValue(boolean show) {
        showChartValue = show;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /**
     * Zooming on either axis sets one shared flag here, unlike AChartEngine, which keeps separate
     * zoom flags for X and Y.
     */
    public void setZoomEnabled(boolean x, boolean y) {
        zoomEnabled = x || y;
    }

    public void setZoomRate(float rate) {
        zoomRate = rate;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panXEnabled = x;
        panYEnabled = y;
    }

    public void setAdaptParam(float adaptParam) {
        this.adaptParam = adaptParam;
    }

    public void setChangeDisplay(boolean change) {
        changeDisplay = change;
    }

    public void setSpecialData(int[] xs) {
        specialData = xs;
    }

    public void setSpecialStrokeColor(int color) {
        specialStrokeColor = color;
    }

    public void setSpecialFillColor(int color) {
        specialFillColor = color;
    }

    public void setPointsStrokeColor(int color) {
        pointsStrokeColor = color;
    }

    public void setPointsFillColor(int color) {
        pointsFillColor = color;
    }
}
