package com.fenvario.health.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.fenvario.health.R;

/**
 * Chart marker that shows the CKD stage for a selected entry, drawn centred above the point. The
 * value 3.5 stands for stage 3B and 3 for 3A, values 1, 2, 4 and 5 get their stage label, and any
 * other value is shown as its raw number.
 */
public class CkdStageMarker extends MarkerView {
    private TextView contentView;

    public CkdStageMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView)findViewById(R.id.tvContent);
    }

    /**
     * Values are compared exactly, so 3.4 matches no stage and shows as 3.4.
     */
    @Override
    public void refreshContent(Entry entry, int dataSetIndex) {

        if(entry.getVal()==5)
            contentView.setText("Stage 5 CKD");
        else if(entry.getVal()==4)
            contentView.setText("Stage 4 CKD");
        else if(entry.getVal()==3)
            contentView.setText("Stage 3A CKD");
        else if(entry.getVal()==3.5)
            contentView.setText("Stage 3B CKD");
        else if(entry.getVal()==2)
            contentView.setText("Stage 2 CKD");
        else if(entry.getVal()==1)
            contentView.setText("Stage 1 CKD");
        else
            contentView.setText(""+entry.getVal());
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
