/*
 * Runs a daily calorie calculator screen that takes height in centimetres or as feet.inches,
 * weight in kilograms or pounds, a lifestyle, a food time and a list of food items with
 * quantities. onCreate finds the views and sets their fonts. It may prefill height and weight from
 * the vitals database, then attaches listener objects that are each given this activity;
 * showOptionsDialog serves the pickers and showDeleteConfirmDialog serves item removal.
 * computeCalories validates the fields, alerting through LogDispatcher, and converts units. It
 * then sums protein, carbohydrate and fat energy over foodItems and passes the results to
 * CaloriesResultActivity in a Bundle.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.FoodQuantityAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CaloriesCalcActivity extends BaseActivity {
	/**
	 * The feet field holds text in the form feet.inches, such as "5.7", not a decimal fraction of
	 * a foot. When both units of a measure are filled, computeCalories uses the cm and kg fields.
	 */
	EditText heightFeetInput, heightCmsInput, weightKgInput, weightLbsInput,
			activenessInput, foodTimeInput, quantityInput;
	AutoCompleteTextView foodCategoryInput;
	TextView titleView, addFoodItemView, clearButton;
	CheckBox cmsCheckBox, lbsCheckBox;
	Button calculateButton, historyButton;
	ListView foodItemList;
	ArrayList savedItems,recentItems;
	DateHelper preferenceStore;
	HttpJsonClient loadingHelper;
	VitalSignsDatabase profileStore;
	NetworkChecker alertHelper;
	/**
	 * Raw list of HashMap<String, String> entries, one per added food item. Each entry needs the
	 * tag_prot, tag_carbo, tag_fat and tag_quantity keys holding numeric strings, because
	 * computeCalories parses them.
	 */
	ArrayList foodItems;
	ArrayList<HashMap<String, String>> pendingItems;
	/**
	 * Holds the result of preferenceStore.calculateAge(patientBirthDate), which onCreate compares
	 * with 25; it is not a count of records.
	 */
	int savedRecordCount;
	int profileCount;
	FoodQuantityAdapter foodItemAdapter;
	ArrayAdapter listAdapter;
	/**
	 * heightCms and weightKg are set only when computeCalories passes validation, and they are
	 * then sent as extras.
	 */
	double heightCms;
	double weightKg;
	double savedHeightCms;
	double savedWeightKg;
	/**
	 * The totals are reset to zero on each successful computeCalories run, then rebuilt from
	 * foodItems.
	 */
	double totalProtein;
	double totalCarbs;
	double totalFat;
	double totalCalories;
	int activeness;
	int selectedIndex;
	String heightFeetText;
	String heightCmText;
	String weightKgText;
	String weightLbsText;
	String lastSearch;

	// opens a list dialog with the options for height, lifestyle or food time
	final void showOptionsDialog(String hint) {
		// The dialog has no title bar and a transparent window background, so the layout's own
		// header view, filled below, acts as the title.
		Dialog spinnerDialog = new Dialog(CaloriesCalcActivity.this);
		spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinnerDialog.setContentView(R.layout.listview_dialog);
		spinnerDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView dialogTitle = (TextView) spinnerDialog
				.findViewById(R.id.tview_header);
		ListView spinnerList = (ListView) spinnerDialog
				.findViewById(R.id.lstview_country);
		// The hint is compared, ignoring case, with three string resources to choose the title and
		// the string array. The same hint and the dialog go to PickerItemClickListener.
		String[] optionsList = null;
		if (hint.equalsIgnoreCase(getString(R.string.height_prompt))) {
			dialogTitle.setText("Select Height");
			optionsList = getResources().getStringArray(R.array.heights_array);
		}
		else if (hint.equalsIgnoreCase(getString(R.string.activeness_hint))) {
			dialogTitle.setText("Select Lifestyle");
			optionsList = getResources().getStringArray(
					R.array.activeness_array);
		}
		else if (hint.equalsIgnoreCase(getString(R.string.foodtime_hint))) {
			dialogTitle.setText(getString(R.string.foodtime_hint));
			optionsList = getResources()
					.getStringArray(R.array.foodtime_array);
		}
		spinnerList.setAdapter(new ArrayAdapter(this, R.layout.listview_text,
				optionsList));
		spinnerList.setOnItemClickListener(new PickerItemClickListener(
				CaloriesCalcActivity.this, hint, spinnerDialog));
		spinnerDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caloriescalc_activity);
		// loadTypefaces must run first, because it creates preferenceStore and profileStore and
		// finds every view that loadSession and the prefill below use.
		loadTypefaces();
		loadSession();
		savedRecordCount = preferenceStore.calculateAge(patientBirthDate);
		// Saved height and weight are loaded only when calculateAge(patientBirthDate) returns 25 or
		// more and the database holds records for patientId, which must parse as an int.
		if (savedRecordCount >= 25) {
			// The database is opened only for this lookup and closed again once it ends, whether
			// or not records were found.
			profileStore.open();
			profileCount = profileStore
					.countRecords(Integer.parseInt(patientId));
			// With no records, both fields stay empty and the user types the values.
			if (profileCount != 0) {
				HashMap<String, String> savedValues = new HashMap<String, String>();
				savedValues = profileStore.getLatestHeightWeight(Integer
						.parseInt(patientId));
				// The latest values come back as strings keyed by tag_height and tag_weight and
				// are parsed as doubles. "" + value then writes them in Double's default text,
				// e.g. "170.0".
				savedHeightCms = Double.parseDouble(savedValues
						.get(getString(R.string.tag_height)));
				savedWeightKg = Double.parseDouble(savedValues
						.get(getString(R.string.tag_weight)));
				// These fields are filled before setListeners runs, so its one-off conversion
				// fills the feet and lbs fields from these values.
				heightCmsInput.setText("" + savedHeightCms);
				weightKgInput.setText("" + savedWeightKg);
			}
			profileStore.close();
		}
		setListeners();
		// The adapter shows this same foodItems list, and computeCalories later reads the totals
		// from it.
		foodItemAdapter = new FoodQuantityAdapter(this, foodItems);
		foodItemList.setAdapter(foodItemAdapter);
	}

	// creates the helpers and lists and finds the views
	private void loadTypefaces() {
		preferenceStore = new DateHelper(this);
		profileStore = new VitalSignsDatabase(this);
		alertHelper = new NetworkChecker(this);
		loadingHelper = new HttpJsonClient();
		foodItems = new ArrayList();
		pendingItems = new ArrayList<>();
		recentItems = new ArrayList();
		savedItems = new ArrayList();
		titleView = (TextView) findViewById(R.id.tview_caloriescalc);
		clearButton = (TextView) findViewById(R.id.tview_clear);
		heightCmsInput = (EditText) findViewById(R.id.edtxt_heightcms);
		heightFeetInput = (EditText) findViewById(R.id.spin_height);
		weightKgInput = (EditText) findViewById(R.id.edtxt_weight);
		weightLbsInput = (EditText) findViewById(R.id.edtxt_weightlbs);
		cmsCheckBox = (CheckBox) findViewById(R.id.chkbox_cms);
		lbsCheckBox = (CheckBox) findViewById(R.id.chkbox_lbs);
		activenessInput = (EditText) findViewById(R.id.edtxt_activeness);
		foodTimeInput = (EditText) findViewById(R.id.edtxt_foodtime);
		foodCategoryInput = (AutoCompleteTextView) findViewById(R.id.edtxt_foodcategory);
		quantityInput = (EditText) findViewById(R.id.edtxt_quantity);
		foodItemList = (ListView) findViewById(R.id.listview_fooditem);
		calculateButton = (Button) findViewById(R.id.btn_caloriescal);
		addFoodItemView = (TextView) findViewById(R.id.btn_addfooditem);
		historyButton = (Button) findViewById(R.id.btn_caloriescalhistory);
	}

	// applies the fonts to the views
	private void loadSession() {
		titleView.setTypeface(robotoThinFont);
		heightCmsInput.setTypeface(robotoLightItalicFont);
		heightFeetInput.setTypeface(robotoLightItalicFont);
		weightKgInput.setTypeface(robotoLightItalicFont);
		weightLbsInput.setTypeface(robotoLightItalicFont);
		activenessInput.setTypeface(robotoLightItalicFont);
		foodTimeInput.setTypeface(robotoLightItalicFont);
		foodCategoryInput.setTypeface(robotoLightItalicFont);
		quantityInput.setTypeface(robotoLightItalicFont);
		calculateButton.setTypeface(robotoRegularFont);
		addFoodItemView.setTypeface(robotoRegularFont);
		historyButton.setTypeface(robotoRegularFont);
		clearButton.setTypeface(robotoRegularFont);
	}

	// sets the listeners and converts a prefilled height and weight
	private void setListeners() {
		// The cm box is checked before its listener is attached, so this initial state does not
		// fire CaloriesToggleListener.
		cmsCheckBox.setChecked(true);
		cmsCheckBox.setOnCheckedChangeListener(new CaloriesToggleListener(
				CaloriesCalcActivity.this));
		lbsCheckBox.setOnCheckedChangeListener(new UnitToggleListener(
				CaloriesCalcActivity.this));
		activenessInput.setOnClickListener(new ActivenessHintClickListener(
				CaloriesCalcActivity.this));
		heightFeetInput.setOnClickListener(new HeightHintClickListener(
				CaloriesCalcActivity.this));
		foodTimeInput.setOnClickListener(new FoodtimeHintClickListener(
				CaloriesCalcActivity.this));
		foodCategoryInput
				.addTextChangedListener(new FoodSearchTextWatcher(
						CaloriesCalcActivity.this));
		foodCategoryInput
				.setOnItemClickListener(new FoodSuggestionClickListener(
						CaloriesCalcActivity.this));
		calculateButton.setOnClickListener(new ComputeClickListener(CaloriesCalcActivity.this));
		addFoodItemView.setOnClickListener(new AddFoodClickListener(CaloriesCalcActivity.this));
		foodItemList.setOnItemClickListener(new CaloriesItemClickListener(CaloriesCalcActivity.this));
		historyButton.setOnClickListener(new CaloriesHistoryClickListener(CaloriesCalcActivity.this));
		clearButton.setOnClickListener(new CaloriesClearClickListener(CaloriesCalcActivity.this));
		heightCmsInput.addTextChangedListener(new CmToFeetWatcher(CaloriesCalcActivity.this));
		// Converts a prefilled cm value to feet.inches once. For example, 170 cm is 66.93 in, or
		// 5.577 ft; the whole feet are 5 (the text before the dot), and the inches are round(0.577
		// * 12) = 7, giving "5.7".
		if (!heightCmsInput.getText().toString().equals("")) {
			String heightInCms = heightCmsInput.getText().toString();
			if (!heightInCms.equals("")) {
				double heightFeetValue = Double.parseDouble(heightInCms) / 2.54;
				double heightDouble = heightFeetValue / 12;
				String[] tempStrings = Double.toString(heightDouble).split("\\.");
				int feetValue = Integer.parseInt(tempStrings[0]);
				int tempHeightInch = (int) Math.round((heightDouble - feetValue) * 12);
				// Rounding can reach a full foot: 182.8 cm gives 5.9973 ft and round(11.97) = 12
				// inches, so the result becomes "6.0" rather than "5.12".
				if (tempHeightInch == 12) {
					feetValue++;
					tempHeightInch = 0;
				}
				heightFeetInput.setText(feetValue + "." + tempHeightInch);
			}
		}
		// KgToLbsWatcher is attached before the prefilled kg is converted. LbsToKgWatcher is
		// attached only after weightLbsInput is set, so this setText cannot trigger the
		// pounds-to-kg watcher.
		weightKgInput.addTextChangedListener(new KgToLbsWatcher(CaloriesCalcActivity.this));
		if (!weightKgInput.getText().toString().equals("")) {
			// Pounds use a factor of 2.2, and Locale.US keeps a dot as the decimal mark, so 70 kg
			// gives "154.00".
			double weightLbsValue = Double.parseDouble(weightKgInput.getText().toString()) * 2.2;
			weightLbsInput.setText(String.format(Locale.US, "%.2f", weightLbsValue));
		}
		weightLbsInput.addTextChangedListener(new LbsToKgWatcher(CaloriesCalcActivity.this));
	}
	
	/**
	 * Asks for confirmation before removing the food item at deletedPosition. setCancelable(false)
	 * stops the back key and outside taps from dismissing the dialog. That leaves the two buttons:
	 * OK's listener gets the position and the dialog, and Cancel's listener gets the dialog.
	 */
	void showDeleteConfirmDialog(int deletedPosition) {
        final Dialog mDialoginterface = new Dialog(this);
        mDialoginterface
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialoginterface.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
        mDialoginterface.setContentView(R.layout.option_alertdialog);
        final TextView dialogtitle = (TextView) mDialoginterface
                .findViewById(R.id.tview_header);
        final TextView dialogmessage = (TextView) mDialoginterface
                .findViewById(R.id.tview_description);
         final Button btnOK = (Button) mDialoginterface
                .findViewById(R.id.btn_yes);
        final Button btnCancel = (Button) mDialoginterface
                .findViewById(R.id.btn_no);
        dialogtitle.setText(getResources().getString(R.string.deleteheader_str));
        mDialoginterface.setCancelable(false);
        dialogmessage.setText(getResources().getString(R.string.deletedescription_str));
        mDialoginterface.show();
        dialogtitle.setTypeface(robotoLightItalicFont);
        dialogmessage.setTypeface(robotoLightItalicFont);
        btnOK.setTypeface(robotoLightItalicFont);
        btnCancel.setTypeface(robotoLightItalicFont);
        btnOK.setOnClickListener(new RemoveItemClickListener(CaloriesCalcActivity.this,deletedPosition,mDialoginterface));
        btnCancel.setOnClickListener(new DismissDialogListener(CaloriesCalcActivity.this,mDialoginterface));
    }

	// validates the inputs, sums the food item calories and opens the
	// result screen
	final void computeCalories() {
		// The four fields are copied into members once. Later steps may replace heightCmText and
		// weightKgText with values converted from feet or pounds, while the input views keep what
		// was typed.
		heightFeetText = heightFeetInput.getText().toString();
		heightCmText = heightCmsInput.getText().toString();
		weightKgText = weightKgInput.getText().toString();
		weightLbsText = weightLbsInput.getText().toString();
		// isNext stops further alerts, canCompute stops the calculation
		boolean isNext = true;
		boolean canCompute = true;
		// When every field is empty, only this alert is shown and nothing else runs.
		if (heightFeetText.equals("") && heightCmText.equals("")
				&& weightKgText.equals("") && weightLbsText.equals("")
				&& activenessInput.getText().toString().equals("")) {
			LogDispatcher.dispatch(this,
					getResources().getString(R.string.alertheader_str),
					getResources().getString(R.string.allfieldsempty_str));
		}
		else {
			// Centimetres take precedence: the feet text is used only when the cm field is empty.
			if (heightCmText.trim().equals("")) {
				if (heightFeetText.trim().equals("")) {
					LogDispatcher.dispatch(
							this,
							getResources().getString(R.string.alertheader_str),
							getResources().getString(R.string.heightempty_str));
					isNext = false;
					canCompute = false;
				}
				else {
					// Appending ".0" lets a whole number like "5" split into ["5","0"], and "5.7"
					// becomes ["5","7","0"]. So "5.7" gives (60 + 7) * 2.54 = 170.18 cm, and
					// "5.10" means 10 inches.
					String[] tempStrings = (heightFeetText + ".0").split("\\.");
					int feetValue = Integer.parseInt(tempStrings[0]);
					int heightInch = Integer.parseInt(tempStrings[1]);
					int heightInInches = feetValue * 12;
					double centimetres = (heightInInches + heightInch) * 2.54;
					heightCmText = String.format(Locale.US, "%.2f", centimetres);
				}
			}
			// The 50 to 250 cm range applies to typed or converted height alike, so "1.6" becomes
			// 45.72 cm and is rejected.
			if (!heightCmText.trim().equals(""))
				if ((Double.parseDouble(heightCmText) < 50.00)
						|| (Double.parseDouble(heightCmText) > 250)) {
					if (isNext) {
						LogDispatcher.dispatch(
								this,
								getResources().getString(
										R.string.alertheader_str),
								getResources().getString(
										R.string.height_outrange_str));
						isNext = false;
						canCompute = false;
					}
				}
			// As with height, kilograms take precedence over pounds when both are filled.
			if (weightKgText.trim().equals("")) {
				if (weightLbsText.trim().equals("")) {
					if (isNext) {
						LogDispatcher.dispatch(
								this,
								getResources().getString(
										R.string.alertheader_str),
								getResources().getString(
										R.string.weightempty_str));
						isNext = false;
						canCompute = false;
					}
				}
				else {
					if (isNext) {
						// Pounds are checked only while isNext is still true and must lie between
						// 4.4 and 551. A value in range is divided by 2.2 and formatted to two
						// decimals, e.g. 154 lb gives "70.00".
						if (Double.parseDouble(weightLbsText) < 4.4) {
							canCompute = false;
							LogDispatcher
									.dispatch(
											this,
											getResources().getString(
													R.string.alertheader_str),
											getResources()
													.getString(
															R.string.weightlbs_above_str));
						}
						else if (Double.parseDouble(weightLbsText) > 551) {
							canCompute = false;
							LogDispatcher
									.dispatch(
											this,
											getResources().getString(
													R.string.alertheader_str),
											getResources()
													.getString(
															R.string.weightlbs_below_str));
						}
						else {
							double weightInKgValue = Double
									.parseDouble(weightLbsText) / 2.2;
							weightKgText = String.format(Locale.US, "%.2f",
									weightInKgValue);
						}
					}
				}
			}
			else {
				// Kilograms typed directly must lie between 2 and 400.
				if (Double.parseDouble(weightKgText) < 2.00) {
					if (isNext) {
						isNext = false;
						canCompute = false;
						LogDispatcher
								.dispatch(
										this,
										getResources().getString(
												R.string.alertheader_str),
										getResources().getString(
												R.string.weightkg_above_str));
					}
				}
				else if (Double.parseDouble(weightKgText) > 400) {
					if (isNext) {
						isNext = false;
						canCompute = false;
						LogDispatcher
								.dispatch(
										this,
										getResources().getString(
												R.string.alertheader_str),
										getResources().getString(
												R.string.weightkg_below_str));
					}
				}
			}
			if (activenessInput.getText().toString().equals("")) {
				if (isNext) {
					LogDispatcher.dispatch(
							this,
							getResources().getString(R.string.alertheader_str),
							getResources()
									.getString(R.string.emptyactiveness_str));
					isNext = false;
					canCompute = false;
				}
			}
			// A non-empty quantity field blocks computing with the add-food alert. The isNext
			// guard keeps this alert silent when an earlier alert was already shown.
			if (!quantityInput.getText().toString().equals("")) {
				if (isNext) {
					LogDispatcher.dispatch(
							this,
							getResources().getString(R.string.alertheader_str),
							getResources()
									.getString(R.string.addfooditem_str));
					canCompute = false;
				}
			}
			if (canCompute) {
				// Both texts hold parseable numbers here, either typed and range-checked or
				// produced by String.format with Locale.US.
				heightCms = Double.parseDouble(heightCmText);
				weightKg = Double.parseDouble(weightKgText);
				totalCalories = 0;
				totalFat = 0;
				totalProtein = 0;
				totalCarbs = 0;

				// For each item, every macro value is scaled per 100 units of quantity, then
				// multiplied by 4 for protein and carbohydrate and by 9 for fat. For example,
				// protein "10" with quantity "200" adds 10 / 100 * 200 * 4 = 80. An empty list
				// leaves all totals at zero.
				for (int index = 0; index < foodItems.size(); index++) {
					double totalProt = (Double
							.parseDouble(((HashMap<String, String>) foodItems
									.get(index)).get(getString(R.string.tag_prot))) / 100.0)
							* Double.parseDouble(((HashMap<String, String>) foodItems
									.get(index))
									.get(getString(R.string.tag_quantity)))
							* 4;
					totalProtein = totalProtein + totalProt;

					double totalCarb = (Double
							.parseDouble(((HashMap<String, String>) foodItems
									.get(index)).get(getString(R.string.tag_carbo))) / 100.0)
							* Double.parseDouble(((HashMap<String, String>) foodItems
									.get(index))
									.get(getString(R.string.tag_quantity)))
							* 4;
					totalCarbs = totalCarbs + totalCarb;

					double totFat = (Double
							.parseDouble(((HashMap<String, String>) foodItems
									.get(index)).get(getString(R.string.tag_fat))) / 100.0)
							* Double.parseDouble(((HashMap<String, String>) foodItems
									.get(index))
									.get(getString(R.string.tag_quantity)))
							* 9;
					totalFat = totalFat + totFat;
				}
				// Each macro total is rounded before summing, so totalCalories is a sum of three
				// whole numbers. For example, 80.4, 120.6 and 44.5 become 80 + 121 + 45 = 246.
				totalProtein = Math.round(totalProtein);
				totalCarbs = Math.round(totalCarbs);
				totalFat = Math.round(totalFat);
				totalCalories = totalCalories + totalProtein + totalCarbs
						+ totalFat;
				Intent resultIntent = new Intent(CaloriesCalcActivity.this,
						CaloriesResultActivity.class);
				Bundle extras = new Bundle();
				// The keys mix string resources with the literals "protien", "carbohyd" and
				// "calories", and CaloriesResultActivity has to read the same keys.
				extras.putDouble(getString(R.string.heightcms_hint), heightCms);
				extras.putDouble(getString(R.string.weight_hint), weightKg);
				extras.putString(getString(R.string.foodtime_hint),
						foodTimeInput.getText().toString());
				extras.putInt(getString(R.string.activeness_hint), activeness);
				extras.putDouble("protien", totalProtein);
				extras.putDouble("carbohyd", totalCarbs);
				extras.putDouble(getString(R.string.tag_fat), totalFat);
				extras.putDouble("calories", totalCalories);
				resultIntent.putExtras(extras);
				startActivity(resultIntent);
			}
		}
	}
}
