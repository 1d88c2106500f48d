package com.fenvario.health.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.d.h;
import com.fenvario.health.R;

/**
 * Chart marker that labels the selected point by CKD stage.
 */
public class CkdStageMarker extends i {
    private TextView contentView;

    public CkdStageMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView)findViewById(R.id.tvContent);
    }

    @Override
    public void a(h entry, int dataSetIndex) {

        // A value of 3 maps to stage 3A and 3.5 to 3B. The comparisons are exact, so any other
        // value, such as 3.4, is shown as its number.
        if(entry.e()==5)
            contentView.setText("Stage 5 CKD");
        else if(entry.e()==4)
            contentView.setText("Stage 4 CKD");
        else if(entry.e()==3)
            contentView.setText("Stage 3A CKD");
        else if(entry.e()==3.5)
            contentView.setText("Stage 3B CKD");
        else if(entry.e()==2)
            contentView.setText("Stage 2 CKD");
        else if(entry.e()==1)
            contentView.setText("Stage 1 CKD");
        else
            contentView.setText(""+entry.e());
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
