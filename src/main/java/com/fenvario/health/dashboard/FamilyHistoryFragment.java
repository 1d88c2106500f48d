/*
 * Builds a family-history form with a member field, a diagnosis field, an add button, a done
 * button and a list of entries, all wrapped in a ScrollView. onCreateView must run initViews, then
 * applyTypefaces, then setListeners, because fonts and listeners are applied to the views that
 * initViews finds. Each control gets its own listener object holding a reference to this fragment,
 * and the package-private fields and dialog methods here are open to those objects. The two dialog
 * methods store their widgets in fields, so those fields always refer to the most recently shown
 * dialog.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.adapters.FamilyHistoryAdapter;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.FamilyHistoryDao;

import java.util.ArrayList;

import android.widget.ScrollView;

public class FamilyHistoryFragment extends Fragment {
    ViewGroup rootView;
    TextView captionView;
    TextView infoView;
    EditText memberField;
    EditText diagnosisField;
    Button doneButton;
    Button addMemberButton;
    Typeface lightItalicFont;
    Typeface thinFont;
    Typeface regularFont;
    /**
     * Entries shown by familyAdapter; created empty in initViews and handed to the adapter there.
     */
    public ArrayList members;
    String memberText;
    String diagnosisText;
    ListView familyListView;
    FamilyHistoryAdapter familyAdapter;
    FamilyHistoryDao memberStore;
    NetworkChecker memberHelper;
    TextView headerView;
    TextView descriptionView;
    Button yesButton;
    Button noButton;
    int pendingIndex;
    public ArrayList diagnoses;
    int selectedRow;
    String memberName;
    String diagnosisName;
    /**
     * Both labels come from the same string resources that showOptionDialog compares its field
     * argument against.
     */
    String memberLabel;
    String diagnosisLabel;

    /**
     * Creates the helpers and the two empty lists, then looks up every form widget in rootView, so
     * rootView must already be inflated. The adapter is built over members, the list created a few
     * lines above.
     */
    private void initViews() {
        memberStore = new FamilyHistoryDao(getActivity());
        memberHelper = new NetworkChecker(getActivity());
        members = new ArrayList();
        diagnoses = new ArrayList();
        diagnosisLabel = getResources().getString(R.string.diagnosis_hint);
        memberLabel = getResources().getString(R.string.familymember_str);

        captionView = (TextView) rootView.findViewById(R.id.tview_caption);
        infoView = (TextView) rootView.findViewById(R.id.tview_info);
        memberField = (EditText) rootView.findViewById(R.id.spin_member);
        diagnosisField = (EditText) rootView.findViewById(R.id.spin_diagnosis);
        doneButton = (Button) rootView.findViewById(R.id.btn_done);
        addMemberButton = (Button) rootView.findViewById(R.id.btn_addmember);
        familyListView = (ListView) rootView.findViewById(R.id.listview_familyhistory);
        familyAdapter = new FamilyHistoryAdapter(getActivity(), members);
        familyListView.setAdapter(familyAdapter);
    }

    /**
     * Shows a confirmation dialog for removing the entry at rowIndex. The dialog cannot be
     * cancelled, so only the yes and no buttons close it. rowIndex is passed unchanged to the
     * removal listener. lightItalicFont is read here, so applyTypefaces must already have run.
     */
    void showDeleteDialog(int rowIndex) {
        final Dialog confirmDialog = new Dialog(getActivity());
        // FEATURE_NO_TITLE must be requested before setContentView or the call throws.
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent colour leaves only the layout's own background drawn.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setContentView(R.layout.option_alertdialog);
        headerView = (TextView) confirmDialog.findViewById(R.id.tview_header);
        descriptionView = (TextView) confirmDialog.findViewById(R.id.tview_description);
        yesButton = (Button) confirmDialog.findViewById(R.id.btn_yes);
        noButton = (Button) confirmDialog.findViewById(R.id.btn_no);
        headerView.setText(getResources().getString(R.string.deleteheader_str));
        confirmDialog.setCancelable(false);
        descriptionView.setText(getResources().getString(R.string.deletedescription_str));
        confirmDialog.show();
        headerView.setTypeface(lightItalicFont);
        descriptionView.setTypeface(lightItalicFont);
        yesButton.setTypeface(lightItalicFont);
        noButton.setTypeface(lightItalicFont);
        yesButton.setOnClickListener(new RemoveFamilyHistoryClickListener(this, rowIndex, confirmDialog));
        noButton.setOnClickListener(new DismissDialogClickListener(this, confirmDialog));
    }

    /**
     * Opens a list dialog whose title and options depend on field, matched case-insensitively
     * against the diagnosis hint and family-member strings. For example, a field equal to the
     * diagnosis hint text loads R.array.diagnosis_array under the title "Select diagnosis". The
     * tapped item goes to DropdownItemClickListener, which receives both field and the dialog.
     */
    void showOptionDialog(String field) {
        Dialog optionDialog = new Dialog(getActivity());
        // As in showDeleteDialog, the title bar is removed before the content view is set.
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.setContentView(R.layout.listview_dialog);
        optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView dialogTitle = (TextView) optionDialog.findViewById(R.id.tview_header);
        ListView optionsView = (ListView) optionDialog.findViewById(R.id.lstview_country);
        String[] optionsArray = null;
        if (field.equalsIgnoreCase(getString(R.string.diagnosis_hint))) {
            dialogTitle.setText("Select diagnosis");
            optionsArray = getResources().getStringArray(R.array.diagnosis_array);
        }
        else if (field.equalsIgnoreCase(getString(R.string.familymember_str))) {
            dialogTitle.setText("Select family member");
            optionsArray = getResources().getStringArray(R.array.familymember_array);
        }
        optionsView.setAdapter(new ArrayAdapter(getActivity(), R.layout.listview_text, optionsArray));
        optionsView.setOnItemClickListener(new DropdownItemClickListener(this, field, optionDialog));
        optionDialog.show();
    }

    /**
     * Loads three fonts from assets, using file names held in string resources, and applies them
     * to the form widgets. It must follow initViews because it touches the views found there.
     */
    private void applyTypefaces() {
        lightItalicFont = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_RobotoLightItalic));
        thinFont = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_RobotoThin));
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_RobotoRegular));
        captionView.setTypeface(thinFont);
        infoView.setTypeface(lightItalicFont);
        doneButton.setTypeface(regularFont);
        addMemberButton.setTypeface(regularFont);
        diagnosisField.setTypeface(lightItalicFont);
        memberField.setTypeface(lightItalicFont);
    }

    /**
     * Wires each form control to its own listener object. Each listener is given this fragment so
     * it can reach the fields and dialogs here.
     */
    private void setListeners() {
        diagnosisField.setOnClickListener(new DiagnosisHintClickListener(this));
        memberField.setOnClickListener(new FamilyMemberHintClickListener(this));
        addMemberButton.setOnClickListener(new AddFamilyHistoryClickListener(this));
        familyListView.setOnItemClickListener(new FamilyHistoryItemClickListener(this));
        doneButton.setOnClickListener(new SaveFamilyHistoryClickListener(this));
    }

    /**
     * Inflates with attachToRoot false because the form goes inside a new ScrollView instead of
     * container, so a long list of entries can scroll.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.family_history_fragment, container, false);
        initViews();
        applyTypefaces();
        setListeners();
        // -1 is MATCH_PARENT for both width and height, so the form fills the ScrollView.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        ScrollView container2 = new ScrollView(getActivity());
        container2.addView(rootView);
        return container2;
    }
}
