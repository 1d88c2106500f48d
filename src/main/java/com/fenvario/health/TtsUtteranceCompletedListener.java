/*
 * Older-API counterpart of the progress listener: when an utterance completes, it calls
 * updateUiOnThread on InsulinResultActivity. This listener type is deprecated in favor of
 * UtteranceProgressListener.
 */
package com.fenvario.health;

import android.speech.tts.TextToSpeech;

class TtsUtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {
    final InsulinResultActivity activity;

    TtsUtteranceCompletedListener(InsulinResultActivity result) {
        activity = result;
    }

    @Override
    public void onUtteranceCompleted(String uttId) {
        activity.updateUiOnThread();
    }

}
