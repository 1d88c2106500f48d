/*
 * Starts free-form speech recognition for the questions search when the device offers a
 * recognizer; otherwise it shows a long toast saying speech is not supported.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Toast;

class VoiceSearchClickListener implements View.OnClickListener
{
	final MyQuestionsActivity activity;
	
	VoiceSearchClickListener(MyQuestionsActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		if (SpeechRecognizer.isRecognitionAvailable(activity))
		{
			Intent speakIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			speakIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// The recognized text comes back through the activity's onActivityResult with request
			// code 100.
			activity.startActivityForResult(speakIntent, 100);
		}
		else
		{
			Toast.makeText(activity, "speech not supported", Toast.LENGTH_LONG).show();
		}
	}
}
