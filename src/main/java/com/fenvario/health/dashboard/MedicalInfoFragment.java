/*
 * Collects a medical-history questionnaire in which six checkboxes each feed a yes or no answer
 * string held in package-private fields that listener classes in this package write and
 * SubmitMedicalInfoTask reads. onCreateView inflates the layout and then must call initViews
 * before initTypefaces and setListeners, because both use views that initViews looks up. Checking
 * diabetes or hypertension opens showConfirmDialog, whose Yes and No listeners set the matching
 * treatment answer. Next sends all answers through SubmitMedicalInfoTask, which also saves them
 * locally on success. The layout is returned wrapped in a ScrollView.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.MedicalInfoDatabase;
import android.widget.ScrollView;

/**
 * This class gives facility to the user to record his medical history by
 * following ordered set of questions
 */
public class MedicalInfoFragment extends Fragment {

    /**
     * Loaded from assets by initTypefaces; italicTypeface is also used by SubmitMedicalInfoTask
     * for its progress text.
     */
    Typeface italicTypeface;
    Typeface thinTypeface;
    Typeface regularTypeface;

    /**
     * Inflated layout root; onCreateView does not return it directly but places it inside a
     * ScrollView.
     */
    ViewGroup rootView;

    TextView captionView;
    CheckBox diabeticCheckBox;
    CheckBox hypertensionCheckBox;
    CheckBox hypercholesterolCheckBox;
    CheckBox polycysticCheckBox;
    CheckBox pregnancyCheckBox;
    CheckBox cardiovascularCheckBox;
    Button nextButton;

    /**
     * Each answer holds the yes or no resource string, never a boolean; all start as no in
     * initViews and are sent under their own server tags.
     */
    String hypertensiveAnswer;
    String diabeticAnswer;
    String diabeticTreatmentAnswer;
    String hypertensionTreatmentAnswer;
    String pregnancyDiabetesAnswer;
    String polycysticAnswer;
    String hypercholesterolAnswer;
    String cardiovascularAnswer;
    /**
     * Label of the condition last checked. The diabetes and hypertension listeners pass it to
     * showConfirmDialog; the polycystic and pregnancy listeners set it without opening a dialog.
     */
    String selectedCondition;

    TextView hypertensionView;
    TextView diabeticView;
    TextView hypercholesterolView;
    TextView polycysticView;
    TextView pregnancyView;
    TextView cardiovascularView;

    /**
     * Database Object
     */
    MedicalInfoDatabase dbHelper;
    /**
     * Views of the confirm dialog built most recently; each showConfirmDialog call replaces them.
     */
    TextView headerView;
    TextView descriptionView;
    Button yesButton;
    Button noButton;
    /**
     * Used for checking network connection
     */
    NetworkChecker connectionDetector;

    /**
     * Method for initializing views
     */
    private void initViews() {
        // Initialising the database
        dbHelper = new MedicalInfoDatabase(getActivity());
        // Initialize the network detector
        connectionDetector = new NetworkChecker(getActivity());

        // By default each answers are set to NO
        hypertensiveAnswer = getResources().getString(R.string.textno);
        diabeticAnswer = getResources().getString(R.string.textno);
        // Treatment answers start as no and only become yes through the confirm dialog's Yes
        // button.
        hypertensionTreatmentAnswer = getResources().getString(R.string.textno);
        diabeticTreatmentAnswer = getResources().getString(R.string.textno);
        pregnancyDiabetesAnswer = getResources().getString(R.string.textno);
        polycysticAnswer = getResources().getString(R.string.textno);
        hypercholesterolAnswer = getResources().getString(R.string.textno);
        cardiovascularAnswer = getResources().getString(R.string.textno);

        // View initialisation
        captionView = (TextView) rootView.findViewById(R.id.tview_caption);
        // These lookups need the medicalinfo_fragment layout to contain each id; a missing id
        // leaves a null field that fails when initTypefaces sets its typeface.
        diabeticView = (TextView) rootView.findViewById(R.id.tview_diabetic);
        hypertensionView = (TextView) rootView
                .findViewById(R.id.tview_hypertension);
        hypercholesterolView = (TextView) rootView
                .findViewById(R.id.tview_hypercholestrol);
        polycysticView = (TextView) rootView
                .findViewById(R.id.tview_polycysticovariandiseas);
        pregnancyView = (TextView) rootView
                .findViewById(R.id.tview_diabetesinpregnancy);
        cardiovascularView = (TextView) rootView
                .findViewById(R.id.tview_cardiovasculardisease);
        // Checkboxes are initialised
        hypertensionCheckBox = (CheckBox) rootView
                .findViewById(R.id.chkbox_hypertension);
        diabeticCheckBox = (CheckBox) rootView
                .findViewById(R.id.chkbox_diabetic);
        pregnancyCheckBox = (CheckBox) rootView
                .findViewById(R.id.chkbox_diabetesinpregnancy);
        polycysticCheckBox = (CheckBox) rootView
                .findViewById(R.id.chkbox_polycysticovariandiseas);
        hypercholesterolCheckBox = (CheckBox) rootView
                .findViewById(R.id.chkbox_hypercholestrol);
        cardiovascularCheckBox = (CheckBox) rootView
                .findViewById(R.id.chkbox_cardiovasculardisease);

        // Next button is initialised
        nextButton = (Button) rootView.findViewById(R.id.btn_next);

    }

    /**
     * Method for initialising the alert dialog if user chooses a disease
     * then chooses to undergo treatment or not
     *
     * @param condition
     */
    final void showConfirmDialog(final String condition, String message) {
        // Dialog box object creation
        final Dialog dialog = new Dialog(getActivity());
        // The title must be removed before setContentView, because Android rejects window feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent colour, so only the custom layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // custom dialog added
        dialog.setContentView(R.layout.option_alertdialog);
        // Getting headerview
        headerView = (TextView) dialog.findViewById(R.id.tview_header);
        // Getting descrption view
        descriptionView = (TextView) dialog
                .findViewById(R.id.tview_description);
        // Getting yes and no buttons
        yesButton = (Button) dialog.findViewById(R.id.btn_yes);
        noButton = (Button) dialog.findViewById(R.id.btn_no);
        headerView.setText(condition);
        // Not cancelable, so back presses and outside taps cannot close it; only Yes or No can,
        // and one of them always runs.
        dialog.setCancelable(false);
        descriptionView.setText(message);
        dialog.show();
        headerView.setTypeface(BaseActivity.robotoLightItalicFont);
        descriptionView.setTypeface(BaseActivity.robotoLightItalicFont);
        yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
        noButton.setTypeface(BaseActivity.robotoLightItalicFont);

        // Each listener gets the condition label and this dialog. For example, when the condition
        // equals the diabetic label, Yes sets diabeticTreatmentAnswer to yes and then dismisses
        // exactly this dialog.
        yesButton.setOnClickListener(new YesClickListener(this, condition, dialog));

        noButton.setOnClickListener(new NoClickListener(this, condition, dialog));
    }

    /**
     * Method for setting typefaces
     */
    private void initTypefaces() {
        // Getting italic typeface
        italicTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.font_RobotoLightItalic));
        // Fonts are loaded from assets each time the view is created; the asset paths come from
        // string resources.
        thinTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.font_RobotoThin));
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.font_RobotoRegular));

        // Setting typeface to views
        captionView.setTypeface(thinTypeface);
        diabeticView.setTypeface(italicTypeface);
        hypertensionView.setTypeface(italicTypeface);
        hypercholesterolView.setTypeface(italicTypeface);
        polycysticView.setTypeface(italicTypeface);
        pregnancyView.setTypeface(italicTypeface);
        cardiovascularView.setTypeface(italicTypeface);
        nextButton.setTypeface(regularTypeface);
    }

    /**
     * Method for setting listeners
     */
    private void setListeners() {
        // The order of registration does not matter: each listener writes only its own answer
        // fields, and four of them also write selectedCondition.
        hypertensionCheckBox.setOnCheckedChangeListener(new HypertensionCheckListener(this));

        diabeticCheckBox.setOnCheckedChangeListener(new DiabeticCheckListener(this));

        pregnancyCheckBox.setOnCheckedChangeListener(new PregnancyDiabetesCheckListener(this));

        polycysticCheckBox.setOnCheckedChangeListener(new PolycysticCheckListener(this));

        hypercholesterolCheckBox.setOnCheckedChangeListener(new HypercholesterolCheckListener(this));

        cardiovascularCheckBox.setOnCheckedChangeListener(new CardiovascularCheckListener(this));

        // Next submits whatever answers the fields hold at the moment of the click.
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * The view returned is a ScrollView built in code, not the inflated layout, so the view the
     * fragment shows differs from rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.medicalinfo_fragment,
                container, false);
        // initViews must run first because initTypefaces and setListeners use the fields it
        // assigns.
        initViews();
        initTypefaces();
        // Initailising listeners
        setListeners();
        // The layout was inflated with attachToRoot false, so it is given match-parent parameters
        // here before being added to the ScrollView.
        android.view.ViewGroup.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        // The ScrollView is the only parent of rootView and lets a long questionnaire scroll.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(rootView);
        return scrollView;
    }

}
