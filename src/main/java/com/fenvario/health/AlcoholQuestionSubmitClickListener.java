/*
 * Adds up the ten answer indexes held by AlcoholQusActivity when submit is clicked, returns the
 * total to the calling activity as the ALCOHOLSCORE extra, then closes the questionnaire.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;

class AlcoholQuestionSubmitClickListener implements View.OnClickListener {
    final AlcoholQusActivity activity;

    AlcoholQuestionSubmitClickListener(AlcoholQusActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        // Each index is read from the activity at click time, and the score is their plain sum
        // with no weighting.
        int TotalScore = activity.containedDrinkIndex + activity.unitsPerDayIndex + activity.sixOrMoreUnitsIndex + activity.notAbleToStopIndex
                + activity.failToDoIndex + activity.needInTheMorningIndex + activity.feelingOfGuiltIndex + activity.unableToRememberIndex +
                activity.youOrSomebodyInjuredIndex + activity.suggestionToCutDownIndex;

        // a zero total is reported as 1
        if (TotalScore == 0) {
            TotalScore = 1;
        }

        Intent i = new Intent();
        i.putExtra("ALCOHOLSCORE", TotalScore);
        activity.setResult(activity.RESULT_OK, i);
        activity.finish();
    }
}
