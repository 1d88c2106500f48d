package com.fenvario.health.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.fenvario.health.R;

/**
 * Marker view whose layout must contain a TextView with id tvContent.
 */
public class ChartMarkerView extends com.github.mikephil.charting.components.MarkerView {

    private TextView contentText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * Only entry.getVal() is shown; dsetIndex is not used.
     */
    @Override
    public void refreshContent(Entry entry, int dsetIndex) {
        contentText.setText("" + entry.getVal());
    }

    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
