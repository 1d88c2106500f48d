/*
 * Builds an email from the activity's device info and the typed message and passes it to a chooser
 * of mail apps. An empty message shows an alert instead.
 */
package com.fenvario.health;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenvario.health.log.LogDispatcher;

class ContactUsSendListener implements View.OnClickListener {

	final ContactUsActivity activity;

	ContactUsSendListener(ContactUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String message = activity.messageEditText.getText()
				.toString();
		if (!message.equals("")) {
			// The text is added to a copy of the device info, so each send carries only its own
			// message.
			String emailBody = activity.deviceInfo + "User Message : " + message;
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle email.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "contact@mail.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample App Contact");
			emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

			try {
				activity.startActivity(Intent.createChooser(emailIntent,
						"Send mail..."));
				// Cleared only after the chooser starts, so the typed text survives when no email
				// client is found.
				activity.messageEditText.setText("");
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(activity,
						"There are no email clients installed.", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Only an exactly empty string is rejected, so a message of only spaces is still sent.
			LogDispatcher.dispatch(activity,
					activity.getString(R.string.alertheader_str),
					"Pleas type your message or query");
		}
	}

}
