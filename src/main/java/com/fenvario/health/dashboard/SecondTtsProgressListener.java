/*
 * Refreshes the glucose fragment's UI when the speech engine reports an utterance finished; the
 * start and error callbacks are empty.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.UtteranceProgressListener;

class SecondTtsProgressListener extends UtteranceProgressListener{
    final MyGlucoseFragment fragment;

    SecondTtsProgressListener(MyGlucoseFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void onStart(String s) {

    }

    @Override
    public void onDone(String s) {
        fragment.refreshUi();
    }

    @Override
    public void onError(String s) {

    }
}
