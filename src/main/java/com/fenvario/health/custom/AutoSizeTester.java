/*
 * Measures how much room the text of an AutoResizeTextView takes at a given text size and reports
 * whether that fits a given rectangle, so a caller can search for a size. It writes into the
 * view's own paint and textRect, so each call leaves the paint set to the last size tested.
 */
package com.fenvario.health.custom;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

class AutoSizeTester implements SizeTester {

    final AutoResizeTextView textView;

    AutoSizeTester(AutoResizeTextView autoResizeTextView) {
        textView = autoResizeTextView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int testSize(final int suggestedSize,
                        final RectF availableSpace) {
        textView.paint.setTextSize(suggestedSize);
        String text = textView.getText().toString();
        final boolean singleline = textView.getMaxLines() == 1;
        if (singleline) {
            textView.textRect.bottom = textView.paint.getFontSpacing();
            textView.textRect.right = textView.paint.measureText(text);
        } else {
            // Multi-line text wraps at widthLimit, and a layout with more lines than getMaxLines
            // (unless that is -1) counts as too big before any measuring.
            @SuppressWarnings("deprecation")
            StaticLayout layout = new StaticLayout(text, textView.paint,
                    textView.widthLimit, Layout.Alignment.ALIGN_NORMAL, textView.spacingMult,
                    textView.spacingAdd, true);

            // Return early if we have more lines
            if (textView.getMaxLines() != -1
                    && layout.getLineCount() > textView.getMaxLines())
                return 1;

            textView.textRect.bottom = layout.getHeight();
            int maxWidth = -1;
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineWidth(i)) {
                    maxWidth = (int) layout.getLineWidth(i);
                }
            }
            textView.textRect.right = maxWidth;
        }

        // Moving the box to the origin makes contains compare sizes: text 150 wide with spacing 23
        // at size 20 fits 0,0,200,40 and gives -1. No path returns 0.
        textView.textRect.offsetTo(0, 0);
        if (availableSpace.contains(textView.textRect)) {
            // Fits in the available space
            return -1;
        }
        // else, too big
        return 1;
    }

}
