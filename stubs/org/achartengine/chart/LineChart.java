// Stand-in for the AChartEngine library (org.achartengine), which is not served by any Maven
// repository: draws each series of the dataset as a line over a grid, with labels, points and
// values as the renderers say.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws the fixed text labels the renderer holds, an optional grid and axes, then each series as a
 * path clipped to the plot area with optional fill, circle points and values; unlike
 * AChartEngine's LineChart it draws no legend, no titles and no computed numeric axis labels.
 */
public class LineChart {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private double xMin, xMax, yMin, yMax;
    private int left, top, right, bottom;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /** The data's x or y extent over all series: {min, max}. */
    private double[] extent(boolean x) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double v = x ? series.getX(i) : series.getY(i);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        return min > max ? new double[] { 0, 1 } : new double[] { min, max };
    }

    private float sx(double x) {
        return (float) (left + (x - xMin) * (right - left) / (xMax - xMin));
    }

    private float sy(double y) {
        return (float) (bottom - (y - yMin) * (bottom - top) / (yMax - yMin));
    }

    private String value(double y) {
        double v = renderer.changeDisplay && renderer.adaptParam != 0 ? y / renderer.adaptParam : y;
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        double[] xs = extent(true), ys = extent(false);
        xMin = Double.isNaN(renderer.xAxisMin) ? xs[0] : renderer.xAxisMin;
        xMax = Double.isNaN(renderer.xAxisMax) ? xs[1] : renderer.xAxisMax;
        // With no y minimum set, the axis is stretched down to 0 whenever all data lies above it,
        // where the library starts it at the data's own minimum.
        yMin = Double.isNaN(renderer.yAxisMin) ? Math.min(0, ys[0]) : renderer.yAxisMin;
        yMax = Double.isNaN(renderer.yAxisMax) ? ys[1] : renderer.yAxisMax;
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
        int[] m = renderer.margins;
        left = x + m[1];
        top = y + m[0];
        right = x + width - m[3];
        bottom = y + height - m[2];

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.marginsColor);
        canvas.drawRect(x, y, x + width, y + height, paint);
        if (renderer.applyBackgroundColor) {
            paint.setColor(renderer.backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setTextSize(renderer.labelsTextSize);
        paint.setColor(0xFFAAAAAA);
        paint.setStrokeWidth(1);
        for (Map.Entry<Double, String> label : renderer.yTextLabels.entrySet()) {
            float ly = sy(label.getKey());
            if (renderer.showGrid) {
                canvas.drawLine(left, ly, right, ly, paint);
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label.getValue(), left - 4, ly + renderer.labelsTextSize / 3, paint);
        }
        paint.setTextAlign(renderer.xLabelsAlign);
        for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
            if (label.getKey() >= xMin && label.getKey() <= xMax) {
                canvas.drawText(label.getValue(), sx(label.getKey()), bottom + renderer.labelsTextSize, paint);
            }
        }
        if (renderer.showAxes) {
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }

        canvas.save();
        canvas.clipRect(left - renderer.pointSize, y, right + renderer.pointSize, bottom);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.seriesRenderers.size(); s++) {
            drawSeries(canvas, paint, dataset.getSeriesAt(s), renderer.seriesRenderers.get(s));
        }
        canvas.restore();
    }

    private void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer r) {
        int n = series.getItemCount();
        if (n == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                line.moveTo(sx(series.getX(i)), sy(series.getY(i)));
            } else {
                line.lineTo(sx(series.getX(i)), sy(series.getY(i)));
            }
        }
        if (r.fillBelowLine) {
            Path fill = new Path(line);
            fill.lineTo(sx(series.getX(n - 1)), bottom);
            fill.lineTo(sx(series.getX(0)), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.fillBelowLineColor);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(r.color);
        paint.setStrokeWidth(r.lineWidth);
        canvas.drawPath(line, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r.chartValuesTextSize);
        for (int i = 0; i < n; i++) {
            float px = sx(series.getX(i)), py = sy(series.getY(i));
            if (r.pointStyle == PointStyle.CIRCLE) {
                boolean special = false;
                for (int sp : renderer.specialData) {
                    special |= sp == series.getX(i);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(special ? renderer.specialFillColor : renderer.pointsFillColor);
                if (r.fillPoints) {
                    canvas.drawCircle(px, py, renderer.pointSize / 2, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(special ? renderer.specialStrokeColor : renderer.pointsStrokeColor);
                canvas.drawCircle(px, py, renderer.pointSize / 2, paint);
            }
            if (r.displayChartValues && renderer.showChartValue) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(r.color);
                canvas.drawText(value(series.getY(i)), px, py - renderer.pointSize / 2 - r.chartValuesSpacing, paint);
            }
        }
    }

    /** Moves the visible x range by dx pixels, within the renderer's pan limits. */
    public void panBy(float dx) {
        if (!renderer.panXEnabled || right <= left) {
            return;
        }
        double span = xMax - xMin;
        double shift = -dx * span / (right - left);
        double min = xMin + shift;
        if (renderer.panLimits != null) {
            min = Math.max(renderer.panLimits[0], Math.min(renderer.panLimits[1] - span, min));
        }
        renderer.setXAxisMin(min);
        renderer.setXAxisMax(min + span);
    }
}
