package org.valtebex.sas.util.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

/**
 * Line that lists the indexes of points following a date gap; LineChartView leaves a small gap in
 * the line before each of them.
 */
public class Line extends lecho.lib.hellocharts.model.Line {
    ArrayList<Integer> valuesToBeMoved = new ArrayList<>();

    public Line(List<PointValue> values) {
        super(values);
    }

    public ArrayList<Integer> getValuesToBeMoved() {
        return valuesToBeMoved;
    }

    public void setValuesToBeMoved(ArrayList<Integer> valuesToBeMoved) {
        this.valuesToBeMoved = valuesToBeMoved;
    }
}
