// Stand-in for the AChartEngine library (org.achartengine), which is not served by any Maven
// repository: the view that shows a chart and pans it by dragging.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.LineChart;

public class GraphicalView extends View {
    private final LineChart chart;
    private final Paint paint = new Paint();
    private float lastX;

    public GraphicalView(Context context, LineChart chart) {
        super(context);
        this.chart = chart;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            chart.panBy(event.getX() - lastX);
            invalidate();
        }
        lastX = event.getX();
        return true;
    }
}
