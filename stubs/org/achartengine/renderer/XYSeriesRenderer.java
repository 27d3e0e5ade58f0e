// Stand-in for the AChartEngine library (org.achartengine), which is not served by any Maven
// repository: how one series is drawn (line colour and width, fill below, points, values).
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Keeps each series setting in a public field that its setter only overwrites, with nothing
 * checked or drawn, unlike AChartEngine, which reads these through getters.
 */
public class XYSeriesRenderer {
    public int color = Color.BLUE;
    public float lineWidth = 1;
    public boolean displayChartValues;
    public int chartValuesDistance = 100;
    public float chartValuesSpacing = 5;
    public float chartValuesTextSize = 10;
    public boolean fillBelowLine;
    public int fillBelowLineColor = Color.TRANSPARENT;
    public PointStyle pointStyle = PointStyle.POINT;
    public boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public void setDisplayChartValuesDistance(int distance) {
        this.chartValuesDistance = distance;
    }

    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public void setFillBelowLineColor(int color) {
        this.fillBelowLineColor = color;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }
}
