/*
 * Completion listener used below API 15; when an utterance ends it calls onSpeechFinished to
 * restore the play icon.
 */
package com.fenvario.health.dashboard;

import android.speech.tts.TextToSpeech;

class UtteranceCompletedHandler implements
		TextToSpeech.OnUtteranceCompletedListener {
	final KidneyFunctionFragment fragment;

	UtteranceCompletedHandler(KidneyFunctionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		fragment.onSpeechFinished();
	}
}
