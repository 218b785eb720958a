/*
 * Holds a value count, an array of floats and a decimals count; the constructor starts the array
 * empty, never null.
 */
package org.valtebex.sas.util.hellocharts.util;

public class AxisAutoValues {
    public int valuesNumber;

    public float[] values;

    public int decimals;

    public AxisAutoValues() {
        this.values = new float[0];
    }
}
