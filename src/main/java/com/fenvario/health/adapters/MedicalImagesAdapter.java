/*
 * Shows a list of images, each row decoding a Base64 string from its map into a bitmap and showing
 * it beside a name in an italic asset font. The constructor stores the caller's list and a layout
 * inflater, and getCount and getView read that list by position. Recycled row views are reused,
 * but every view in the row is set again on each bind, so no content carries over from an earlier
 * position.
 */
package com.fenvario.health.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.custom.SessionManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MedicalImagesAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	/**
	 * Static, so all instances share it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	Typeface typeface;
	SessionManager session;
	public MedicalImagesAdapter(Activity act,ArrayList data){
		activity=act;items=data;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		session = new SessionManager(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when the list view has no recycled row to hand back.
		if(view == null){
			view = inflater.inflate(R.layout.medicalimages_adapter, null);
		}
		
		ImageView medicalImages = (ImageView) view.findViewById(R.id.imgview_medicalimgae);
		TextView tviewImageName = (TextView) view.findViewById(R.id.tview_imagename);
		ImageView imgviewDelete = (ImageView) view.findViewById(R.id.imgview_delete);
		// The font is loaded from assets on every bind.
		typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));
		tviewImageName.setTypeface(typeface);
		HashMap<String, String> images = new HashMap<String, String>();
		images	= (HashMap<String, String>) items.get(position);

		// The key comes from a string resource; text that is not valid Base64 makes decode throw
		// IllegalArgumentException.
		byte[] img = Base64.decode(images.get(activity.getResources().getString(R.string.tag_image)),Base64.DEFAULT);
		// BitmapFactory returns null when the bytes are not a decodable image, which leaves the
		// ImageView with no bitmap.
		Bitmap bimap = BitmapFactory.decodeStream(new ByteArrayInputStream(img));
		medicalImages.setImageBitmap(bimap);
		// The name is read under a literal key, unlike the image key, which comes from resources.
		tviewImageName.setText(images.get("imagename"));
		return view;
	}


}
