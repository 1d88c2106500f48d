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
        // Works as a toggle: a tap while speaking stops speech. Otherwise it reads the current
        // result aloud and shows the stop icon.
        if (owner.tts.isSpeaking())
        {
            owner.tts.stop();
        }
        else
        {
            // Until the engine has initialized, taps only show a toast.
            if (owner.ttsReady)
            {
                owner.speak(owner.obesityCurrentText.getText().toString());
                owner.readAloudButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_stop, 0);
            }
            else
            {
                Toast.makeText(owner.getActivity(), "Please wait while initialing the speech.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
