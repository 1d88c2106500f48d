/*
 * Toggles speech on click. While tts is speaking, a click stops it and refreshes the UI through
 * updateUiOnThread; otherwise it reads resultView's text aloud with speak.
 */
package com.fenvario.health;

import android.view.View;

class SpeakToggleClickListener implements View.OnClickListener {
    final InsulinResultActivity activity;

    SpeakToggleClickListener(InsulinResultActivity result) {
        activity = result;
    }

    @Override
    public void onClick(View v) {
        if (activity.tts.isSpeaking()) {
            activity.tts.stop();
            activity.updateUiOnThread();
        } else {
            activity.speak(activity.resultView.getText().toString());
        }
    }
}
