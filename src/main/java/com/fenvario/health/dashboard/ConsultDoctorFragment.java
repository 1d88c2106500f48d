/*
 * Builds the consult-a-doctor screen and holds the state that the listeners and background tasks
 * in this package read and write. The user taps the specialization field, then the category field,
 * picks from list dialogs built here, and presses search; each step stores its pick in fields here
 * (specializationId, categoryId, searchPlace), which the next network task reads. CategoryListTask
 * fills categories before calling showCategoryDialog, and DoctorsListTask fills doctors and sets
 * the results list's adapter. Views are looked up each time onCreateView runs.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.adapters.DoctorListAdapter;
import com.fenvario.health.adapters.SpecializationAdapter;
import com.fenvario.health.adapters.CategoryAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import android.widget.ScrollView;

public class ConsultDoctorFragment extends Fragment
{
    /**
     * One client shared by the tasks for their HTTP requests, created in initViews.
     */
    HttpJsonClient jsonParser;
    NetworkChecker connectionChecker;

    // UI elements
    ScrollView rootView;
    /**
     * The inflated layout, not the parent passed to onCreateView; all views are found inside it.
     */
    ViewGroup container;
    Button searchButton;
    EditText placeField, specializationField, categoryField;
    ListView doctorsList;

    // variables
    String specializationId, categoryId, categoryName, searchPlace;
    /**
     * Each list holds one map per server item; the dialogs and list adapters are given these same
     * list objects, and the tasks clear and refill them.
     */
    ArrayList<HashMap<String,String>> specializations, categories, doctors;
    DoctorListAdapter doctorsAdapter;

    JSONObject doctorsResponse;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment after a
     * configuration change or process restart.
     */
    public ConsultDoctorFragment(){}

    /**
     * Must run after onCreateView has set this.container, since every lookup goes through it; it
     * also creates fresh empty lists each time the view is created.
     */
    private void initViews()
    {
        connectionChecker = new NetworkChecker(getActivity());
        jsonParser = new HttpJsonClient();

        // arraylists
        doctors = new ArrayList<>();
        specializations = new ArrayList<>();
        categories = new ArrayList<>();

        // UI elements
        searchButton = (Button) container.findViewById(R.id.btn_searchdoctor);
        placeField = (EditText) container.findViewById(R.id.edtxt_searchplace);
        specializationField = (EditText) container.findViewById(R.id.edtxt_aqspecialization);
        categoryField = (EditText) container.findViewById(R.id.edtxt_aqcategory);
        doctorsList = (ListView) container.findViewById(R.id.lstview_doctorslist);

    }

    private void applyTypefaces()
    {
        // apply all the typefaces to all the respective UI elements
        searchButton.setTypeface(BaseActivity.robotoRegularFont);
        placeField.setTypeface(BaseActivity.robotoLightItalicFont);
        specializationField.setTypeface(BaseActivity.robotoLightItalicFont);
        categoryField.setTypeface(BaseActivity.robotoLightItalicFont);
    }

    private void setListeners()
    {
        // all the onclick click listeners
        specializationField.setOnClickListener(new SpecializationClickListener(this));
        categoryField.setOnClickListener(new CategoryClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));

    }

    // NOTE: Dialogs for specializations and categories

    /**
     * dialog for specializations
     */
    final void showSpecializationDialog()
    {
        Dialog specializationDialog;
        TextView specializationHeader;
        ListView specializationList;

        // A new dialog is built on each call; its list shows the current contents of
        // specializations, and SpecializationItemListener receives the dialog so it can close it
        // after a pick.
        specializationDialog = new Dialog(getActivity());
        specializationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        specializationDialog.setContentView(R.layout.listview_dialog);
        specializationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        specializationHeader = (TextView) specializationDialog.findViewById(R.id.tview_header);
        // Both dialogs use the listview_dialog layout, so they share this list view id.
        specializationList = (ListView) specializationDialog.findViewById(R.id.lstview_country);

        specializationHeader.setText(getString(R.string.docspecialization_hint));
        specializationList.setAdapter(new SpecializationAdapter(getActivity(), specializations));

        specializationList.setOnItemClickListener(new SpecializationItemListener(this, specializationDialog));

        specializationDialog.show();
    }

    /**
     * dialog for categories coming under a specialization
     */

    final void showCategoryDialog()
    {
        Dialog categoryDialog;
        TextView categoryHeader;
        ListView categoryList;


        // Same layout as the specialization dialog; only the header, adapter and item listener
        // differ.
        categoryDialog = new Dialog(getActivity());
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setContentView(R.layout.listview_dialog);
        categoryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        categoryHeader = (TextView) categoryDialog.findViewById(R.id.tview_header);
        categoryList = (ListView) categoryDialog.findViewById(R.id.lstview_country);

        categoryHeader.setText(getString(R.string.special_category_hint));
        // the category maps hold "id" and "category" rather than the spc_ keys, and CategoryAdapter
        // is used for them.
        categoryList.setAdapter(new CategoryAdapter(getActivity(), categories));

        categoryList.setOnItemClickListener(new CategoryItemListener(this, categoryDialog));

        categoryDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.container = (ViewGroup) inflater.inflate(R.layout.consultdoctor_fragment, container, false);
        this.container.measure(0, 0);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The inflated layout is wrapped in a ScrollView created here, and that ScrollView is what
        // the fragment returns as its view.
        rootView = new ScrollView(getActivity());
        rootView.addView(this.container);

        // Order matters: the typeface and listener steps dereference the views that initViews
        // looks up.
        initViews();
        applyTypefaces();
        setListeners();

        return rootView;
    }
}
