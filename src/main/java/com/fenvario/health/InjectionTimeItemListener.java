/*
 * Applies a pick from a list dialog to one of four injection time fields or one of three glucose
 * test fields, chosen by from_key. Each pick is first compared, ignoring case, with the other
 * fields of its group; a clash shows an Already selected alert and changes nothing. For injection
 * slots, when isLoaded is set and that slot has a non-empty saved time that differs from the pick,
 * a choice dialog opens instead of writing the field. Some glucose picks also fill later glucose
 * fields.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.log.LogDispatcher;

class InjectionTimeItemListener implements AdapterView.OnItemClickListener {
    final InsulinometerActivity activity;
    final Dialog dialog;
    /**
     * Key naming the target field, such as Timeforinjection1 or Testglucose2, matched ignoring
     * case; a key outside the seven handled here only closes the dialog.
     */
    final String from_key;

    InjectionTimeItemListener(InsulinometerActivity insulinometeractivity, Dialog dialog, String fieldKey) {
        super();
        activity = insulinometeractivity;
        this.dialog = dialog;
        from_key = fieldKey;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // The dialog closes before any branch runs, so after a rejected pick the user must reopen
        // the list.
        dialog.dismiss();
        if(from_key.equalsIgnoreCase("Timeforinjection1")) {
            // List items are cast to String, so the adapter must hold strings. The clash check
            // ignores case: a pick that differs from the second field's text only in letter case
            // is still rejected.
            if(!activity.injectionTime2Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime3Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime4Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position))) {
                // isLoaded is set by InjectionAdjustmentListener and InjectionRestoreListener and
                // cleared by InjectionTimeConfirmListener, EditModeCancelListener and
                // InsulinTypeConfirmListener; when it is false the pick is written at once.
                if(activity.isLoaded) {
                    // While loaded with a null or empty saved time, the pick is applied at once.
                    if(activity.savedInjectionTime1 != null && !activity.savedInjectionTime1.equals("")) {
                        // This comparison is case-sensitive, unlike the clash check, so a pick
                        // that differs from the saved time only in case still opens the choice
                        // dialog.
                        if(String.valueOf(adapterview.getItemAtPosition(position)).equals(activity.savedInjectionTime1)) {
                            activity.setFirstInjectionTime(String.valueOf(adapterview.getItemAtPosition(position)));
                        } else {
                        	 // The field is not written here. showChoiceDialog gets the title, the
                        	 // prompt and the picked value, and InjectionTimeConfirmListener and
                        	 // InjectionRestoreListener match this same title to write the new
                        	 // time or restore the saved one.
                        	 activity.showChoiceDialog("First time injection", (new StringBuilder("Last time you took the ")).append(activity.insulinTypeSuffix1).append(" at ").append(activity.savedInjectionTime1).append(" do you want to change to a ").append(adapterview.getItemAtPosition(position)).append("?").toString(), String.valueOf(adapterview.getItemAtPosition(position)));
                        }
                    } else {
                        activity.setFirstInjectionTime(String.valueOf(adapterview.getItemAtPosition(position)));
                    }
                } else {
                    // Without a loaded record there is nothing to compare against, so the pick
                    // goes straight through the first-slot setter.
                    activity.setFirstInjectionTime(String.valueOf(adapterview.getItemAtPosition(position)));
                }
            } else {              
               // A rejected pick leaves every field as it was.
               LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Already selected "+adapterview.getItemAtPosition(position));
            }
        } else if(from_key.equalsIgnoreCase("Timeforinjection2"))
            if(!activity.injectionTime1Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime3Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime4Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position))) {
                // Loaded with a null or empty saved time, the pick is applied at once, as in
                // slots 1, 3 and 4.
                if(activity.isLoaded) {
                    // Follows the same flow as the first slot, using savedInjectionTime2,
                    // insulinTypeSuffix2 in the prompt and setSecondInjectionTime as the writer.
                    if(activity.savedInjectionTime2 != null && !activity.savedInjectionTime2.equals("")) {
                        if(String.valueOf(adapterview.getItemAtPosition(position)).equals(activity.savedInjectionTime2)) {
                            activity.setSecondInjectionTime(String.valueOf(adapterview.getItemAtPosition(position)));
                        } else {
                            activity.showChoiceDialog("Second time injection", (new StringBuilder("Last time you took the ")).append(activity.insulinTypeSuffix2).append(" at ").append(activity.savedInjectionTime2).append(" do you want to change to a ").append(adapterview.getItemAtPosition(position)).append("?").toString(), String.valueOf(adapterview.getItemAtPosition(position)));
                        } 
                    } else {
                        activity.setSecondInjectionTime(String.valueOf(adapterview.getItemAtPosition(position)));
                    }
                }
                else {
                    activity.setSecondInjectionTime(String.valueOf(adapterview.getItemAtPosition(position)));
                }
            } else {
               LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Already selected "+adapterview.getItemAtPosition(position));
            }
        else if(from_key.equalsIgnoreCase("Timeforinjection3"))
            if(!activity.injectionTime1Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime2Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime4Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position))) {
                // Slot three follows the same decision steps but writes injectionTime3Input
                // directly, with no activity setter as slots one and two use.
                if(activity.isLoaded) {
                    if(activity.savedInjectionTime3 != null && !activity.savedInjectionTime3.equals("")) {
                        if(String.valueOf(adapterview.getItemAtPosition(position)).equals(activity.savedInjectionTime3)) {
                            activity.injectionTime3Input.setText(String.valueOf(adapterview.getItemAtPosition(position)));
                        } else {
                        	// The prompt joins the slot's insulin suffix, the saved time and the
                        	// pick; the same title string is what the confirm and restore
                        	// listeners look for.
                        	activity.showChoiceDialog("Third time injection", (new StringBuilder("Last time you took the ")).append(activity.insulinTypeSuffix3).append(" at ").append(activity.savedInjectionTime3).append(" do you want to change to a ").append(adapterview.getItemAtPosition(position)).append("?").toString(), String.valueOf(adapterview.getItemAtPosition(position)));
                        }
                    } else {
                        activity.injectionTime3Input.setText(String.valueOf(adapterview.getItemAtPosition(position)));
                    }
                } else {
                    activity.injectionTime3Input.setText(String.valueOf(adapterview.getItemAtPosition(position)));
                }
            } else {
               LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Already selected "+adapterview.getItemAtPosition(position));
            }
        else if(from_key.equalsIgnoreCase("Timeforinjection4"))
            if(!activity.injectionTime1Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime2Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.injectionTime3Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position))) {
                // Slot four repeats slot three's steps with savedInjectionTime4,
                // insulinTypeSuffix4 and injectionTime4Input.
                if(activity.isLoaded) {
                    if(activity.savedInjectionTime4 != null && !activity.savedInjectionTime4.equals("")) {
                        if(String.valueOf(adapterview.getItemAtPosition(position)).equals(activity.savedInjectionTime4)) {
                            activity.injectionTime4Input.setText(String.valueOf(adapterview.getItemAtPosition(position)));
                        } else {
                        	// As in the other slots, the pick is held in the dialog and not
                        	// written until a listener for the Fourth time injection title acts.
                        	activity.showChoiceDialog("Fourth time injection", (new StringBuilder("Last time you took the ")).append(activity.insulinTypeSuffix4).append(" at ").append(activity.savedInjectionTime4).append(" do you want to change to a ").append(adapterview.getItemAtPosition(position)).append("?").toString(), String.valueOf(adapterview.getItemAtPosition(position)));
                        }
                    } else {
                        activity.injectionTime4Input.setText(String.valueOf(adapterview.getItemAtPosition(position)));
                    }
                } else {
                    activity.injectionTime4Input.setText(String.valueOf(adapterview.getItemAtPosition(position)));
                }
            } else {
               LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Already selected "+adapterview.getItemAtPosition(position));
            }
        else if(from_key.equalsIgnoreCase("Testglucose"))
            if(!activity.glucoseTime2Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.glucoseTime3Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position))) {
                // Glucose slots have no saved-record step: a pick that clashes with neither other
                // glucose field is written at once.
                activity.glucoseTime1Input.setText((String)adapterview.getItemAtPosition(position));
                // When gtrdo2 is checked and the first field now reads pre-evening meal, the
                // second field becomes pre-bedtime. This fill skips the clash check and overwrites
                // whatever the second field held.
                if(activity.gtrdo2.isChecked() && activity.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
                    activity.glucoseTime2Input.setText("pre-bedtime");
                // When gtrdo3 is checked, a first pick of pre-lunch fills the second and third
                // fields with pre-evening meal and pre-bedtime, replacing earlier values. The text
                // match ignores case, so Pre-Lunch triggers it too.
                if(activity.gtrdo3.isChecked() && activity.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-lunch")) {
                    activity.glucoseTime2Input.setText("pre-evening meal");
                    activity.glucoseTime3Input.setText("pre-bedtime");
                }
            } else {
               LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Already selected "+adapterview.getItemAtPosition(position));
            }
        else if(from_key.equalsIgnoreCase("Testglucose2"))
            if(!activity.glucoseTime1Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.glucoseTime3Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position))) {
                // A second-field pick of pre-evening meal with gtrdo3 checked sets the third field
                // to pre-bedtime, again without a clash check on that fill.
                activity.glucoseTime2Input.setText((String)adapterview.getItemAtPosition(position));
                if(activity.gtrdo3.isChecked() && activity.glucoseTime2Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
                    activity.glucoseTime3Input.setText("pre-bedtime");
            } else {
               LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Already selected "+adapterview.getItemAtPosition(position));
            }
        else if(from_key.equalsIgnoreCase("Testglucose3"))
            if(!activity.glucoseTime1Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)) && !activity.glucoseTime2Input.getText().toString().equalsIgnoreCase((String)adapterview.getItemAtPosition(position)))
                activity.glucoseTime3Input.setText((String)adapterview.getItemAtPosition(position));
            else
               LogDispatcher.dispatch(activity,activity.getString(R.string.alertheader_str), "Already selected "+adapterview.getItemAtPosition(position));
    }
}
