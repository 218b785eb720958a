package org.valtebex.sas.util.hellocharts.model;

/**
 * Axis value that can mark where the forecast starts; LineChartView draws a vertical line there.
 */
public class AxisValue extends lecho.lib.hellocharts.model.AxisValue {
    boolean showForecastLine;

    public AxisValue(float value) {
        super(value);
    }

    public AxisValue(float value, char[] label) {
        super(value, label);
    }

    public boolean isShowForecastLine() {
        return showForecastLine;
    }

    public void setShowForecastLine(boolean showForecastLine) {
        this.showForecastLine = showForecastLine;
    }
}
