/*
 * When an utterance finishes, asks the activity to refresh its UI through updateUiOnThread; the
 * start and error callbacks are empty, so a failed utterance leaves the UI unchanged.
 */
package com.fenvario.health;

import android.speech.tts.UtteranceProgressListener;

class TtsProgressListener extends UtteranceProgressListener {
    final InsulinResultActivity activity;

    TtsProgressListener(InsulinResultActivity result) {
        activity = result;
    }

    @Override
    public void onDone(String utteranceId) {
        activity.updateUiOnThread();
    }

    @Override
    public void onError(String utteranceId) {
    }

    @Override
    public void onStart(String utteranceId) {
    }
}
