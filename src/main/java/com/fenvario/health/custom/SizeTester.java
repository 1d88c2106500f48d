package com.fenvario.health.custom;

import android.graphics.RectF;

/**
 * Probe for a size search: negative means the text fits, positive means it is too big.
 */
interface SizeTester {
    /**
     *
     * @param suggestedSize  Size of text to be tested
     * @param availableSpace available space in which text must fit
     * @return an integer < 0 if after applying {@code suggestedSize} to
     * text, it takes less space than {@code availableSpace}, > 0
     * otherwise
     */
    public int testSize(int suggestedSize, RectF availableSpace);
}
