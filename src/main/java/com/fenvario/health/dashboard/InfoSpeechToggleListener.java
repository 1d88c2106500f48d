package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.Toast;

import com.fenvario.health.R;

class InfoSpeechToggleListener implements View.OnClickListener{
    final CholesterolFragment fragment;

    InfoSpeechToggleListener(CholesterolFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // One button both stops and starts speech. While speaking it only stops; otherwise it
        // speaks the current text and switches to the stop icon.
        if (fragment.tts.isSpeaking()) {
            fragment.tts.stop();

        } else {
            if (fragment.checkedFlag) {
                fragment.speakText(fragment.currentDyslipidemiaResult.getText().toString());
                fragment.readLipidInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_stop, 0);
            } else {
                // Shown when the engine has not yet reported a successful init.
                Toast.makeText(fragment.getActivity(), "Please wait while initialing the speech.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
