/*
 * Installs a renderer on the library line chart that first draws gray vertical lines at each X
 * axis value with showForecastLine set. It then clips thin vertical strips out of the canvas and
 * lets the library draw the lines inside that clip, so each line is broken just before every index
 * in getValuesToBeMoved. The clip is saved and restored around the library draw, so it lasts only
 * for that frame.
 */
package org.valtebex.sas.util.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.renderer.LineChartRenderer;

import org.valtebex.sas.util.hellocharts.model.AxisValue;
import org.valtebex.sas.util.hellocharts.model.Line;

/**
 * Line chart that draws a vertical line at the X axis value marked as forecast start and breaks
 * each line with a small gap halfway before every point to be moved (the first after a date gap).
 */
public class LineChartView extends lecho.lib.hellocharts.view.LineChartView {

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChartRenderer(new LineChartRenderer(context, this, this) {
            final Paint forecastPaint = new Paint();

            {
                forecastPaint.setColor(Color.GRAY);
                // The stroke width follows the renderer's density field, so it scales with the
                // screen.
                forecastPaint.setStrokeWidth(density);
            }

            @Override
            public void draw(Canvas canvas) {
                Rect content = computator.getContentRectMinusAllMargins();
                if (getLineChartData().getAxisXBottom() != null) {
                    for (Object value : getLineChartData().getAxisXBottom().getValues()) {
                        if (value instanceof AxisValue && ((AxisValue) value).isShowForecastLine()) {
                            // Forecast lines are drawn before any clip is set, so the gaps never
                            // cut them.
                            float x = computator.computeRawX(((AxisValue) value).getValue());
                            canvas.drawLine(x, content.top, x, content.bottom, forecastPaint);
                        }
                    }
                }
                // The clip must be saved here and restored after super.draw, or the strips would
                // stay cut out of everything drawn later on this canvas.
                int saveCount = canvas.save();
                for (Object line : getLineChartData().getLines()) {
                    if (line instanceof Line) {
                        List<PointValue> values = ((Line) line).getValues();
                        for (int index : ((Line) line).getValuesToBeMoved()) {
                            // This is the pixel midpoint between the previous point and the listed
                            // one. For example, raw x 100 and 140 put the gap at 120. Each listed
                            // index must be at least 1.
                            float x = (computator.computeRawX(values.get(index - 1).getX()) + computator.computeRawX(values.get(index).getX())) / 2;
                            // DIFFERENCE removes a strip 6 density units wide, over the full
                            // content height, from the drawable area.
                            canvas.clipRect(x - 3 * density, content.top, x + 3 * density, content.bottom, Region.Op.DIFFERENCE);
                        }
                    }
                }
                super.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        });
    }
}
