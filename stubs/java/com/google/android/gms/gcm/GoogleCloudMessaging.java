package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Play services' GoogleCloudMessaging. No push service is reached: register(...)
 * gets no registration id and returns null (the callers send a null id on), and
 * getMessageType reads the type a GCM intent carries.
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** Registers nothing; the IOException is the one a real registration can throw. */
	public String register(String... senderIds) throws IOException {
		return null;
	}

	/** "send_error" or "deleted_messages" when the intent says so, else "gcm" for a message. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}
