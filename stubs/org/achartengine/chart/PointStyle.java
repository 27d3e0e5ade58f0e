// Stand-in for the AChartEngine library (org.achartengine), which is not served by any Maven
// repository: the shape drawn at each data point.
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE
}
