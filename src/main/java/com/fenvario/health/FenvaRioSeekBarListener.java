/*
 * Each seek bar step reduces activity.weightKg by a fixed percentage of weightValue, updates the
 * percentage label and refreshes the result. Any other position restores the original weight.
 */
package com.fenvario.health;

import android.view.View;
import android.widget.SeekBar;

class FenvaRioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final FenvaRioActivity activity;

	FenvaRioSeekBarListener(FenvaRioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// The raw progress is written first and cases 1 to 6 replace it. Progress 0, or any value
		// above 6, keeps the raw text, such as "0%".
		activity.currentWeightPercentView.setText(progress + "%");
		activity.currentWeightPercentView.setVisibility(View.VISIBLE);

		switch (progress) {

		case 1:
			activity.currentWeightPercentView.setText("5%");
			// weightKg is always derived from the stored weightValue, so steps never compound. For
			// example, weightValue 80 at progress 2 gives 80 - 0.8 * 7.5 = 74.
			activity.weightKg = activity.weightValue - (activity.weightValue / 100.0) * 5.0;
			activity.updateNewResultText();
			break;

		case 2:
			activity.currentWeightPercentView.setText("7.5%");
			activity.weightKg = activity.weightValue - (activity.weightValue / 100.0) * 7.5;
			activity.updateNewResultText();
			break;

		case 3:
			activity.currentWeightPercentView.setText("10%");
			activity.weightKg = activity.weightValue - (activity.weightValue / 100.0) * 10.0;
			activity.updateNewResultText();
			break;

		case 4:
			activity.currentWeightPercentView.setText("12.5%");
			activity.weightKg = activity.weightValue - (activity.weightValue / 100.0) * 12.5;
			activity.updateNewResultText();
			break;

		case 5:
			activity.currentWeightPercentView.setText("15%");
			activity.weightKg = activity.weightValue - (activity.weightValue / 100.0) * 15.0;
			activity.updateNewResultText();
			break;

		case 6:
			activity.currentWeightPercentView.setText("29%");
			activity.weightKg = activity.weightValue - (activity.weightValue / 100.0) * 29.0;
			activity.updateNewResultText();
			break;

		default:
			// The unreduced weight is restored, while the label keeps the raw progress text set
			// above.
			activity.weightKg = activity.weightValue;
			activity.updateNewResultText();

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The label is kept visible at the start and end of a drag as well as on every change.
		activity.currentWeightPercentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.currentWeightPercentView.setVisibility(View.VISIBLE);

	}

};
