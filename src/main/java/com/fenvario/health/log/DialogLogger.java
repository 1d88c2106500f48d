/*
 * Shows messages on screen and ignores log calls. show builds a fresh untitled Dialog from the
 * validation_alertdialog layout and makes the window background transparent so only the layout's
 * own drawing shows. It then fills the header and description and wires OK to dismiss the dialog;
 * back also dismisses it because it is cancelable.
 */
package com.fenvario.health.log;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.health.R;

public class DialogLogger implements Logger{
	/**
	 * Reassigned on every show call, so these point at the latest dialog's views.
	 */
	public TextView titleView;
	public TextView messageView;
	public Button okButton;

	@Override
	public void show(Context context, String title, String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.validation_alertdialog);
		titleView = (TextView) dialog.findViewById(R.id.tview_header);
		messageView = (TextView) dialog.findViewById(R.id.tview_description);
		okButton = (Button) dialog.findViewById(R.id.btn_ok);
		titleView.setText(title);
		dialog.setCancelable(true);
		messageView.setText(message);
		dialog.show();

		okButton.setOnClickListener(new DialogDismissListener(this, dialog));
	}

	public void logException(Exception e) {
	}

	public void logMessage(String message) {
	}
}
