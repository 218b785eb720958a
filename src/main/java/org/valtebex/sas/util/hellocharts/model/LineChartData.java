package org.valtebex.sas.util.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data built from this package's Line list.
 */
public class LineChartData extends lecho.lib.hellocharts.model.LineChartData {

    public LineChartData(List<Line> lines) {
        super(new ArrayList<lecho.lib.hellocharts.model.Line>(lines));
    }
}
