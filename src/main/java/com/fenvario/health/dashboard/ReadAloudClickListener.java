package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.Toast;

import com.fenvario.health.R;

class ReadAloudClickListener implements View.OnClickListener
{
    final WeightFragment owner;

    ReadAloudClickListener(WeightFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // Works as a toggle: a tap while speaking stops speech and shows the play icon. Otherwise
        // it shows the stop icon and reads the current result aloud.
        if (owner.tts.isSpeaking())
        {
            owner.tts.stop();
            owner.onSpeechFinished();
        }
        else
        {
            // Until the engine has initialized, taps only show a toast.
            if (owner.ttsReady)
            {
                owner.readAloudButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_stop, 0);
                owner.speak(owner.obesityCurrentText.getText().toString());
            }
            else
            {
                Toast.makeText(owner.getActivity(), "Please wait while initialing the speech.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
