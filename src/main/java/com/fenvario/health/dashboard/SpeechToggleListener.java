package com.fenvario.health.dashboard;

import android.view.View;
import android.widget.Toast;

import com.fenvario.health.R;

class SpeechToggleListener implements View.OnClickListener {
    final MyBloodPressureFragment fragment;

    SpeechToggleListener  (MyBloodPressureFragment fragment){
        super();
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        // One button both stops and starts speech. While speaking it stops and shows the play icon;
        // otherwise it switches to the stop icon and speaks the current text.
        if (fragment.tts.isSpeaking()) {
            fragment.tts.stop();
            fragment.refreshUi();

        } else {
            if (fragment.ttsReady) {
                fragment.readMoreLink.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_stop, 0);
                fragment.speak(fragment.currentContent.getText().toString());
            } else {
                // Shown when the engine has not yet reported a successful init.
                Toast.makeText(fragment.getActivity(), "Please wait while initialing the speech.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
