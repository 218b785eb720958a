package org.valtebex.sas.util;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

/**
 * Superscript drawn smaller and raised so its top meets the top of the surrounding text.
 */
public class TopAlignSuperscriptSpan extends SuperscriptSpan
{
    protected float fontScale = 1.5f;
    protected float shiftPercentage = 0f;

    TopAlignSuperscriptSpan() {}

    /**
     * Superscript span that shifts the text up so its top lines up with the top of the
     * surrounding text; scales the text down to 2/3 of the height.
     *
     * @param shiftMultiplier Shift the text from ascent (0.0) towards baseline (1.0). Values
     * outside the range (0, 1) are ignored and leave the shift at 0.
     */
    public TopAlignSuperscriptSpan(float shiftMultiplier)
    {
        if (shiftMultiplier > 0 &&
                shiftMultiplier < 1)
        {
            this.shiftPercentage = shiftMultiplier;
        }
    }

    @Override
    public void updateDrawState(TextPaint paint)
    {
        float originalAscent = paint.ascent();

        // For example, 24 px becomes 16 px.
        paint.setTextSize(paint.getTextSize() / fontScale);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontAscent = fm.ascent;

        // Ascents are negative, so this raises the text by the ascent difference scaled by (1 -
        // shiftPercentage). At 0 the tops align exactly.
        paint.baselineShift += (originalAscent - shiftPercentage * originalAscent) -
                (fontAscent - shiftPercentage * fontAscent);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        // Measuring with the same changes keeps the layout matched to what is drawn.
        updateDrawState(paint);
    }
}
