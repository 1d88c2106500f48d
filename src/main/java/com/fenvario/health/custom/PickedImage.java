package com.fenvario.health.custom;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * The picture a gallery app hands back: the inline "data" bitmap that return-data asks for, or,
 * from an app that returns only a content address, the image at that address.
 */
public final class PickedImage {

	private PickedImage() {
	}

	/** Returns null when the result holds neither a bitmap nor a readable content address. */
	public static Bitmap fromGallery(ContentResolver resolver, Intent data) {
		Bundle extras = data.getExtras();
		Bitmap bitmap = extras != null ? (Bitmap) extras.getParcelable("data") : null;
		if (bitmap == null && data.getData() != null) {
			try {
				bitmap = MediaStore.Images.Media.getBitmap(resolver, data.getData());
			} catch (IOException e) {
				bitmap = null;
			}
		}
		return bitmap;
	}
}
