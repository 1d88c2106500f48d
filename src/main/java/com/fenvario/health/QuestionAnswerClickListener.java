/*
 * On click, closes the question dialog, turns on the alert flags that match its answer string, and
 * then shows glucose advice with those flags in place.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.view.View;

class QuestionAnswerClickListener implements View.OnClickListener {
    final InsulinResultActivity activity;
    final Dialog dialog;
    final String answer;

    QuestionAnswerClickListener(InsulinResultActivity result, Dialog dialog, String answer) {
        activity = result;
        this.dialog = dialog;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The answer is compared, ignoring case, with "Question 1 " or "Question 2 " plus each
        // glucose time. With glucoseTime2 equal to T, the answer "question 2 T" sets
        // glucose2AlertB. The six checks are separate, so equal glucose times let one answer set
        // flags for several readings.
        if (answer.equalsIgnoreCase("Question 1 " + activity.glucoseTime1)) {
            activity.glucose1AlertA = true;
        }
        if (answer.equalsIgnoreCase("Question 2 " + activity.glucoseTime1)) {
            activity.glucose1AlertB = true;
        }
        if (answer.equalsIgnoreCase("Question 1 " + activity.glucoseTime2)) {
            activity.glucose2AlertA = true;
        }
        if (answer.equalsIgnoreCase("Question 2 " + activity.glucoseTime2)) {
            activity.glucose2AlertB = true;
        }
        if (answer.equalsIgnoreCase("Question 1 " + activity.glucoseTime3)) {
            activity.glucose3AlertA = true;
        }
        if (answer.equalsIgnoreCase("Question 2 " + activity.glucoseTime3)) {
            activity.glucose3AlertB = true;
        }
        activity.showGlucoseAdvice();
    }
}
