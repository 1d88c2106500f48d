/*
 * Lists past images with a name, an added date and a specialty line, taking each picture from a
 * second list of bitmaps that are already decoded. The two lists run in parallel: the row count
 * comes from data alone, and getView reads the same position from both. So bitmaps must hold at
 * least as many elements as data, in the same order, or binding a row throws
 * IndexOutOfBoundsException.
 */
package com.fenvario.health.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.custom.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicalImagesHistoryAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * These initial lists are replaced by the constructor's arguments.
	 */
	private ArrayList items = new ArrayList();
	ArrayList bitmaps = new ArrayList();
	private static LayoutInflater inflater = null;
	Typeface typeface;
	SessionManager session;
	public MedicalImagesHistoryAdapter(Activity act,ArrayList data,ArrayList bitm){
		activity=act;items=data;bitmaps = bitm;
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
		// A new row is inflated only when no recycled view is passed in.
		if(view == null){
			view = inflater.inflate(R.layout.medicalimageshistory_adapter, null);
		}
		
		ImageView medicalImages = (ImageView) view.findViewById(R.id.imgview_medicalimgae);
		TextView tviewImageName = (TextView) view.findViewById(R.id.tview_imagename);
		TextView tviewAddedDate = (TextView) view.findViewById(R.id.tview_addeddate);
		TextView tviewspecialty= (TextView) view.findViewById(R.id.tview_specialty);
		// The font is loaded from assets on each bind and set on the three text views.
		typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));
		tviewImageName.setTypeface(typeface);
		tviewAddedDate.setTypeface(typeface);
		tviewspecialty.setTypeface(typeface);
		HashMap<String, String> images = new HashMap<String, String>();
		images	= (HashMap<String, String>) items.get(position);

		HashMap<String,Bitmap> bmaps = new HashMap<String, Bitmap>();
		// Each bitmaps element must be a map of String to Bitmap; the picture is read under a key
		// taken from a string resource.
		bmaps =  (HashMap<String, Bitmap>) bitmaps.get(position);
		medicalImages.setImageBitmap(bmaps.get(activity.getResources().getString(R.string.str_imagebitmap)));
		tviewImageName.setText(images.get(activity.getResources().getString(R.string.tag_imagelink)));
		tviewAddedDate.setText(images.get(activity.getResources().getString(R.string.tag_addeddate)));
		// Joins specialty, category and subcategory with single spaces, e.g. "Cardiology", "Scan"
		// and "Chest" become "Cardiology Scan Chest"; a missing key adds the text "null" through
		// string concatenation.
		tviewspecialty.setText(images.get(activity.getResources().getString(R.string.tag_imagespecialty))+" "+
							   images.get(activity.getResources().getString(R.string.tag_imagecategory))+" "+
				               images.get(activity.getResources().getString(R.string.tag_imagesubcategory)));
		return view;
	}


}
