/*
 * Handles a brand chosen from the insulin brand list for one of four slots. First it counts how
 * many slots hold pre-mixed or intermediate-acting types and how many fields show Levemir. It then
 * passes the counts and list position to the slot's rule check in the activity, or to a confirm
 * dialog when a loaded record had a different brand in that slot.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Handles a brand pick. insulinTypeTag picks one of the four slots. The position indexes
 * activity.insulinBrands, which InsulinBrandLoadTask fills in response order.
 */
class InsulinTypeItemListener implements AdapterView.OnItemClickListener {
    final InsulinometerActivity activity;
    final Dialog dialog;

    InsulinTypeItemListener(InsulinometerActivity insulinometeractivity, Dialog dialog) {
        super();
        activity = insulinometeractivity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // The counts read the slots before this pick is applied, so the slot being changed still
        // counts with its old type.
        int levemirCount = 0;
        dialog.dismiss();
        // count how many of the selected insulin types are pre-mixed and intermediate-acting
        int premixedCount;
        // Null slots count as neither type, and names compare ignoring case. Example: slots one
        // and three pre-mixed and slot two intermediate-acting give premixedCount 2 and
        // intermediateCount 1.
        if(activity.insulinType1 != null && activity.insulinType1.equalsIgnoreCase("Pre-mixed insulin"))
            premixedCount = 1;
        else
            premixedCount = 0;
        if(activity.insulinType2 != null && activity.insulinType2.equalsIgnoreCase("Pre-mixed insulin"))
            premixedCount++;
        if(activity.insulinType3 != null && activity.insulinType3.equalsIgnoreCase("Pre-mixed insulin"))
            premixedCount++;
        if(activity.insulinType4 != null && activity.insulinType4.equalsIgnoreCase("Pre-mixed insulin"))
            premixedCount++;
        int intermediateCount;
        if(activity.insulinType1 != null && activity.insulinType1.equalsIgnoreCase("Intermediate-acting insulin"))
            intermediateCount = 1;
        else
            intermediateCount = 0;
        if(activity.insulinType2 != null && activity.insulinType2.equalsIgnoreCase("Intermediate-acting insulin"))
            intermediateCount++;
        if(activity.insulinType3 != null && activity.insulinType3.equalsIgnoreCase("Intermediate-acting insulin"))
            intermediateCount++;
        if(activity.insulinType4 != null && activity.insulinType4.equalsIgnoreCase("Intermediate-acting insulin"))
            intermediateCount++;
        // Levemir is counted from the brand text shown in the input fields, not from the type
        // fields used above.
        if(activity.insulinType1Input.getText().toString().equalsIgnoreCase("Levemir"))
            levemirCount = 1;
        if(activity.insulinType2Input.getText().toString().equalsIgnoreCase("Levemir"))
            levemirCount++;
        if(activity.insulinType3Input.getText().toString().equalsIgnoreCase("Levemir"))
            levemirCount++;
        if(activity.insulinType4Input.getText().toString().equalsIgnoreCase("Levemir"))
            levemirCount++;
        // Only a count of exactly two sets longActingUsed; nothing in this method clears it.
        if(levemirCount == 2) {
            activity.longActingUsed = true;
        }
        // insulinTypeTag is set by the slot's click listener before the brand download; a tag that
        // matches no slot applies nothing.
        if(activity.insulinTypeTag.equalsIgnoreCase("Typeofinsulin1")) {
            // position must be a valid index into insulinBrands. insulinTypeId is stored before
            // any confirm dialog, and InsulinBrandSelectListener does not restore it.
            activity.insulinTypeId = (String)((HashMap)activity.insulinBrands.get(position)).get("insulintype_id");
            if(activity.isLoaded) {
                // Brand names compare ignoring case, so a brand equal to the saved suffix skips
                // the dialog and goes straight to the rule check.
                if(!((String)((HashMap)activity.insulinBrands.get(position)).get("insulinbrand_name")).equalsIgnoreCase(activity.insulinTypeSuffix1))
                    activity.showConfirmDialog("First Insulin Type", (new StringBuilder("You were using ")).append(activity.insulinTypeSuffix1).append(" as per the last record, do you want to change it?").toString(), intermediateCount, premixedCount, position);
                else
                    activity.checkInsulinRules(intermediateCount, premixedCount, position);
            } else {
                activity.checkInsulinRules(intermediateCount, premixedCount, position);
            }
        } else
        if(activity.insulinTypeTag.equalsIgnoreCase("Typeofinsulin2")) {
            // Slots two to four repeat the first slot's steps with their own suffix, title and
            // rule-check method.
            activity.insulinTypeId = (String)((HashMap)activity.insulinBrands.get(position)).get("insulintype_id");
            if(activity.isLoaded) {
                if(!((String)((HashMap)activity.insulinBrands.get(position)).get("insulinbrand_name")).equalsIgnoreCase(activity.insulinTypeSuffix2))
                    activity.showConfirmDialog("Second Insulin Type", (new StringBuilder("You were using ")).append(activity.insulinTypeSuffix2).append(" as per the last record, do you want to change it?").toString(), intermediateCount, premixedCount, position);
                else
                    activity.checkSecondInsulinRules(intermediateCount, premixedCount, position);
            } else {
                activity.checkSecondInsulinRules(intermediateCount, premixedCount, position);
            }
        } else
        if(activity.insulinTypeTag.equalsIgnoreCase("Typeofinsulin3")) {
            activity.insulinTypeId = (String)((HashMap)activity.insulinBrands.get(position)).get("insulintype_id");
            if(activity.isLoaded) {
                if(!((String)((HashMap)activity.insulinBrands.get(position)).get("insulinbrand_name")).equalsIgnoreCase(activity.insulinTypeSuffix3))
                    activity.showConfirmDialog("Third Insulin Type", (new StringBuilder("You were using ")).append(activity.insulinTypeSuffix3).append(" as per the last record, do you want to change it?").toString(), intermediateCount, premixedCount, position);
                else
                    activity.checkThirdInsulinRules(intermediateCount, premixedCount, position);
            } else {
                activity.checkThirdInsulinRules(intermediateCount, premixedCount, position);
            }
        } else
        if(activity.insulinTypeTag.equalsIgnoreCase("Typeofinsulin4")) {
            activity.insulinTypeId = (String)((HashMap)activity.insulinBrands.get(position)).get("insulintype_id");
            if(activity.isLoaded) {
                if(!((String)((HashMap)activity.insulinBrands.get(position)).get("insulinbrand_name")).equalsIgnoreCase(activity.insulinTypeSuffix4))
                    activity.showConfirmDialog("Fourth Insulin Type", (new StringBuilder("You were using ")).append(activity.insulinTypeSuffix4).append(" as per the last record, do you want to change it?").toString(), intermediateCount, premixedCount, position);
                else
                    activity.checkFourthInsulinRules(intermediateCount, premixedCount, position);
            } else {
                activity.checkFourthInsulinRules(intermediateCount, premixedCount, position);
            }
        }
    }
}
