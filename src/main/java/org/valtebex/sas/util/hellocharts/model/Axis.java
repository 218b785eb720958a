/*
 * Builds a library axis from this package's AxisValue objects, and lets setHasLines be chained
 * while keeping this subtype.
 */
package org.valtebex.sas.util.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis built from this package's AxisValue list.
 */
public class Axis extends lecho.lib.hellocharts.model.Axis {

    public Axis(List<AxisValue> values) {
        // The list is copied because a List of the subtype is not a List of the library's
        // AxisValue type.
        super(new ArrayList<lecho.lib.hellocharts.model.AxisValue>(values));
    }

    @Override
    public Axis setHasLines(boolean hasLines) {
        super.setHasLines(hasLines);
        return this;
    }
}
