/*
 * Shows a patient's stored vital-sign and lab records as a dashboard of parallel text columns, one
 * column per measure and one entry per record. onCreateView builds the views, wraps them in a
 * ScrollView and fills the columns from the recent records through loadAllRecords. Tapping the
 * from or to date label opens a date dialog. Its OK handler stores the picked dates and, once an
 * end date is confirmed after a start date, refills the columns through loadRecordsInRange. Both
 * loaders read records from VitalSignsDatabase, derive BMI, running pre- and post-meal means,
 * creatinine clearance, eGFR and a CKD stage with HealthCalculator, and append each value plus a
 * blank line to its column. The shared dataLoaded flag tells a loader whether the columns still
 * hold earlier text that must be cleared first.
 */
package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import android.widget.ScrollView;
import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.HealthCalculator;

/**
 * The fields below are shared state: the inner listener classes write the date fields and flags,
 * and the two loaders read them and write every content view.
 */
public class AllRecordsDashboardFragment extends Fragment {

    ViewGroup rootView;
    ScrollView scrollContainer;
    VitalSignsDatabase dbHelper;
    HealthCalculator calculator;
    DateHelper converter;
    /**
     * Holds the value converter.calculateAge returns for BaseActivity.patientBirthDate, set in
     * onCreateView before the first load. Both loaders pass it as the first int argument to
     * calculateCreatinineClearance and calculateEgfr for every record.
     */
    int gender;
    /**
     * startDateText and endDateText are the dd-MM-yyyy texts shown in the date labels.
     * fromDateValue and toDateValue are their converter.toDbDate forms, used as the query bounds
     * in loadRecordsInRange. fromDateValue stays null until a start date is confirmed with OK.
     */
    String startDateText,endDateText,fromDateValue,toDateValue;
    /**
     * dataLoaded is false until a loader has run once, and from then on makes each loader clear
     * the columns before appending. refreshing is set by the date label listeners and reset after
     * a range load.
     */
    boolean dataLoaded,refreshing;
    TextView dashboardTitle;
    TextView dateRecordedLabel,dateRecordedContent;
    TextView bmiLabel,bmiContent;
    TextView weightLabel,weightContent;
    TextView systolicBpLabel,systolicBpContent;
    TextView diastolicBpLabel,diastolicBpContent;
    TextView fastingBgLabel,fastingBgContent;
    TextView preMealLabel,preMealContent;
    TextView postMealLabel,postMealContent;
    TextView preMealAvgLabel,preMealAvgContent;
    TextView postMealAvgLabel,postMealAvgContent;
    TextView hba1cLabel,hba1cContent;
    TextView hdlcLabel,hdlcContent;
    TextView ldlcLabel,ldlcContent;
    TextView totalCholesterolLabel,totalCholesterolContent;
    TextView triglycerideLabel,triglycerideContent;
    TextView smokingLabel,smokingContent;
    TextView physicalActivityLabel,physicalActivityContent;
    TextView creatineLabel,creatineContent;
    TextView gfrLabel,gfrContent;
    TextView ckdStageLabel,ckdStageContent;
    TextView fromDate, toDate;

    /**
     * Creates the database helper, calculator and date converter and looks up every label and
     * content view in rootView. It must run after rootView is inflated and before setTypefaces,
     * the converter call in onCreateView or either loader. Resetting dataLoaded here means the
     * first load after view creation appends without clearing.
     */
    private void initViews() {
        dbHelper = new VitalSignsDatabase(getActivity());
        calculator = new HealthCalculator();
        converter = new DateHelper(getActivity());

        dashboardTitle = (TextView)rootView.findViewById(R.id.tview_dashboard);
        dateRecordedLabel = (TextView)rootView.findViewById(R.id.tview_daterecorded);
        bmiLabel = (TextView)rootView.findViewById(R.id.tview_bmi);
        weightLabel = (TextView)rootView.findViewById(R.id.tview_weight);
        systolicBpLabel = (TextView)rootView.findViewById(R.id.tview_systolicbp);
        diastolicBpLabel = (TextView)rootView.findViewById(R.id.tview_diastolicbp);
        fastingBgLabel = (TextView)rootView.findViewById(R.id.tview_fastingbg);
        preMealLabel = (TextView)rootView.findViewById(R.id.tview_premeal);
        postMealLabel = (TextView)rootView.findViewById(R.id.tview_postmeal);
        preMealAvgLabel = (TextView)rootView.findViewById(R.id.tview_premealavg);
        postMealAvgLabel = (TextView)rootView.findViewById(R.id.tview_postmealavg);
        hba1cLabel = (TextView)rootView.findViewById(R.id.tview_hba1c);
        hdlcLabel = (TextView)rootView.findViewById(R.id.tview_hdlc);
        ldlcLabel = (TextView)rootView.findViewById(R.id.tview_ldlc);
        triglycerideLabel = (TextView)rootView.findViewById(R.id.tview_triglyceride);
        smokingLabel = (TextView)rootView.findViewById(R.id.tview_smoking);
        physicalActivityLabel = (TextView)rootView.findViewById(R.id.tview_physicalactivity);
        creatineLabel = (TextView)rootView.findViewById(R.id.tview_creatine);
        totalCholesterolLabel = (TextView)rootView.findViewById(R.id.tview_total_cholesterol);
        gfrLabel = (TextView)rootView.findViewById(R.id.tview_GFR);
        ckdStageLabel = (TextView)rootView.findViewById(R.id.tview_ckd_stage);

        dateRecordedContent = (TextView)rootView.findViewById(R.id.tview_daterecordedcontent);
        bmiContent = (TextView)rootView.findViewById(R.id.tview_bmicontent);
        weightContent = (TextView)rootView.findViewById(R.id.tview_weightcontent);
        systolicBpContent = (TextView)rootView.findViewById(R.id.tview_systolicbpcontent);
        diastolicBpContent = (TextView)rootView.findViewById(R.id.tview_diastolicbpcontent);
        fastingBgContent = (TextView)rootView.findViewById(R.id.tview_fastingbgcontent);
        preMealContent = (TextView)rootView.findViewById(R.id.tview_premealcontent);
        postMealContent = (TextView)rootView.findViewById(R.id.tview_postmealcontent);
        preMealAvgContent = (TextView)rootView.findViewById(R.id.tview_premealavgcontent);
        postMealAvgContent = (TextView)rootView.findViewById(R.id.tview_postmealavgcontent);
        hba1cContent = (TextView)rootView.findViewById(R.id.tview_hba1ccontent);
        hdlcContent = (TextView)rootView.findViewById(R.id.tview_hdlccontent);
        ldlcContent = (TextView)rootView.findViewById(R.id.tview_ldlccontent);
        triglycerideContent = (TextView)rootView.findViewById(R.id.tview_triglyperidecontent);
        smokingContent = (TextView)rootView.findViewById(R.id.tview_smokingcontent);
        physicalActivityContent = (TextView)rootView.findViewById(R.id.tview_physicalactivitycontent);
        creatineContent = (TextView)rootView.findViewById(R.id.tview_creatinecontent);
        totalCholesterolContent = (TextView)rootView.findViewById(R.id.tview_total_cholesterolcontent);
        gfrContent = (TextView)rootView.findViewById(R.id.tview_GFRcontent);
        ckdStageContent = (TextView)rootView.findViewById(R.id.tview_ckd_stagecontent);

        fromDate = (TextView)rootView.findViewById(R.id.tview_fromdate);
        toDate = (TextView)rootView.findViewById(R.id.tview_todate);

        dataLoaded = false;
    }

    /**
     * Change listener for the start-date picker. It keeps the calendar and the date the picker was
     * initialised with.
     */
    class EditFirstDateGuardListener implements DatePicker.OnDateChangedListener{
        Calendar cal;
        int year,month,day;

        public EditFirstDateGuardListener(Calendar cal, int year, int month, int day) {
            this.cal = cal;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Each change of the start picker sets startDateText to the first of January of the chosen
         * year, so any day in year Y gives "01-01-Y". An OK in start mode later overwrites it with
         * the exact picked day.
         */
        @Override
        public void onDateChanged(DatePicker view,int yearSelected, int monthOfYearSelected, int dayOfMonthSelected) {
            startDateText = "01-01-" + yearSelected;
        }
    }

    class EditSecondDateGuardListener implements DatePicker.OnDateChangedListener{
        Calendar cal;
        int year,month,day;

        public EditSecondDateGuardListener(Calendar cal, int year, int month, int day) {
            this.cal = cal;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Each change of the end picker sets endDateText to the thirty-first of December of the
         * chosen year. Confirming an end date with OK replaces it with the exact picked day.
         */
        @Override
        public void onDateChanged(DatePicker view, int yearSelected, int monthOfYearSelected, int dayOfMonthSelected) {
            endDateText = "31-12-" + yearSelected;
        }
    }

    /**
     * OK handler for the date dialog. The isFromDate flag that showDatePicker received picks the
     * branch: true stores the start date, and false stores the end date and reloads the columns.
     */
    class EditFirstDateConfirmListener implements View.OnClickListener{

        Boolean isFromDate;
        DatePicker fromDatePicker;
        DatePicker toDatePicker;
        AlertDialog alert;

        public EditFirstDateConfirmListener(Boolean isFromDate,DatePicker fromDatePicker, DatePicker toDatePicker, AlertDialog alert) {
            this.isFromDate = isFromDate;
            this.fromDatePicker = fromDatePicker;
            this.toDatePicker =  toDatePicker;
            this.alert = alert;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onClick(View v) {
            if(isFromDate){
                // DatePicker months are zero-based, hence the +1. Day 5 with month index 2 gives
                // "05-03-" followed by the year, the dd-MM-yyyy text that converter.toDbDate then
                // turns into fromDateValue.
                startDateText = String.format("%02d",fromDatePicker.getDayOfMonth())+"-"+String.format("%02d",fromDatePicker.getMonth()+1)+"-"+fromDatePicker.getYear();

                fromDateValue = converter.toDbDate(startDateText);
                alert.dismiss();
                // After the dialog closes, a message asks for the end date and quotes the start
                // date just chosen. The visibility swap that follows acts on the views of the
                // dismissed dialog.
                LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str),getResources().getString(R.string.pickenddate_str)+" "+startDateText);
                toDatePicker.setVisibility(View.VISIBLE);
                fromDatePicker.setVisibility(View.GONE);
                // The label shows the display form. Queries use only fromDateValue.
                fromDate.setText(startDateText);
            }
            else{
                // An end date is accepted only after a start date has been confirmed.
                // startDateText may still be null or set only by the change listener, so the
                // non-null fromDateValue is what proves an earlier start OK. Otherwise the dialog
                // stays open and a message asks for the start date first.
                if(!"".equals(startDateText) && fromDateValue!=null){
                    endDateText = String.format("%02d",toDatePicker.getDayOfMonth())+"-"+String.format("%02d",toDatePicker.getMonth()+1)+"-"+toDatePicker.getYear();
                    toDateValue = converter.toDbDate(endDateText);
                    alert.dismiss();
                    toDate.setText(endDateText);
                    // The range load runs in either branch. When a date label tap set refreshing,
                    // the flag is reset to false after the load.
                    if(refreshing){
                        loadRecordsInRange();
                        refreshing = false;
                    }
                    else
                        loadRecordsInRange();
                }
                else{
                    LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str),getResources().getString(R.string.pickstartdate_str));
                }
            }
        }
    }

    /**
     * Cancel handler that only closes the dialog. Dates confirmed earlier with OK stay in effect,
     * though the change listeners may already have rewritten startDateText or endDateText while
     * the pickers were moved.
     */
    class EditDismissDialogListener implements View.OnClickListener{

        AlertDialog alert;
        public EditDismissDialogListener(AlertDialog alert) {
            this.alert = alert;
        }

        @Override
        public void onClick(View v) {
            alert.dismiss();
        }
    }

    /**
     * Builds and shows a dialog from R.layout.date_rang_dialog holding two date pickers. Only the
     * start picker is visible when isFromDate is true and only the end picker otherwise. The
     * layout is inflated with a null parent because the AlertDialog supplies its own container.
     * The OK and cancel listeners are attached after show() and share the same dialog instance, so
     * either one can dismiss it.
     */
    @SuppressLint("InflateParams")
    final void showDatePicker(Boolean isFromDate){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View datePickerDialog = layoutInflater.inflate(R.layout.date_rang_dialog, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setView(datePickerDialog);
        TextView dialogCaption = (TextView)datePickerDialog.findViewById(R.id.tview_dialogdatecaption);
        Button cancel = (Button)datePickerDialog.findViewById(R.id.btn_cancel);
        Button ok = (Button)datePickerDialog.findViewById(R.id.btn_ok);
        DatePicker fromDatePicker = (DatePicker)datePickerDialog.findViewById(R.id.dtpFromdate);
        DatePicker toDatePicker = (DatePicker)datePickerDialog.findViewById(R.id.dtpTodate);
        dialogCaption.setTypeface(BaseActivity.robotoLightItalicFont);

        /*Check to see if is a request to pick the start date*/
        if(isFromDate){
            dialogCaption.setText(getResources().getString(R.string.fromdate_dtview));
            toDatePicker.setVisibility(View.GONE);
            fromDatePicker.setVisibility(View.VISIBLE);
        }
        else{
            dialogCaption.setText(getResources().getString(R.string.todate_dtview));
            fromDatePicker.setVisibility(View.GONE);
            toDatePicker.setVisibility(View.VISIBLE);
        }

        // Both pickers open on today's date from the default Calendar.
        Calendar c = Calendar.getInstance();
        int year  = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day =  c.get(Calendar.DAY_OF_MONTH);

        // Blocking descendant focus keeps the pickers' inner fields from taking focus, so a date
        // is not typed into them.
        fromDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        toDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // init sets the starting date and registers the change listeners that rewrite
        // startDateText and endDateText while the user moves the pickers.
        fromDatePicker.init(year,month,day, new EditFirstDateGuardListener(c,year,month,day));
        toDatePicker.init(year,month, day,new EditSecondDateGuardListener(c,year,month,day));

        AlertDialog alert  = alertBuilder.create();
        alert.show();
        ok.setOnClickListener(new EditFirstDateConfirmListener(isFromDate,fromDatePicker,toDatePicker,alert));
        cancel.setOnClickListener(new EditDismissDialogListener(alert));
    }

    /**
     * Tapping the from-date label opens the dialog in start mode and sets refreshing.
     */
    class RangeEnableListener implements android.view.View.OnClickListener{

        @Override
        public void onClick(View arg0) {
            showDatePicker(true);
            refreshing = true;
        }
    }

    /**
     * Tapping the to-date label opens the dialog in end mode. OK there reloads only if a start
     * date was confirmed earlier.
     */
    class RangeDisableListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            showDatePicker(false);
            refreshing = true;
        }

    }

    /**
     * Applies the fonts held in BaseActivity: the thin font only to the title, and the light
     * italic font to every other label, value column and date label. It dereferences every view
     * field, so initViews must have run first.
     */
    private void setTypefaces() {
        dashboardTitle.setTypeface(BaseActivity.robotoThinFont);
        dateRecordedLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        bmiLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        weightLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        systolicBpLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        diastolicBpLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        fastingBgLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        preMealLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        postMealLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        preMealAvgLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        postMealAvgLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        hba1cLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        hdlcLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        ldlcLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        triglycerideLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        smokingLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        physicalActivityLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        creatineLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        totalCholesterolLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        gfrLabel.setTypeface(BaseActivity.robotoLightItalicFont);
        ckdStageLabel.setTypeface(BaseActivity.robotoLightItalicFont);

        dateRecordedContent.setTypeface(BaseActivity.robotoLightItalicFont);
        bmiContent.setTypeface(BaseActivity.robotoLightItalicFont);
        weightContent.setTypeface(BaseActivity.robotoLightItalicFont);
        systolicBpContent.setTypeface(BaseActivity.robotoLightItalicFont);
        diastolicBpContent.setTypeface(BaseActivity.robotoLightItalicFont);
        fastingBgContent.setTypeface(BaseActivity.robotoLightItalicFont);
        preMealContent.setTypeface(BaseActivity.robotoLightItalicFont);
        postMealContent.setTypeface(BaseActivity.robotoLightItalicFont);
        preMealAvgContent.setTypeface(BaseActivity.robotoLightItalicFont);
        postMealAvgContent.setTypeface(BaseActivity.robotoLightItalicFont);
        hba1cContent.setTypeface(BaseActivity.robotoLightItalicFont);
        hdlcContent.setTypeface(BaseActivity.robotoLightItalicFont);
        ldlcContent.setTypeface(BaseActivity.robotoLightItalicFont);
        triglycerideContent.setTypeface(BaseActivity.robotoLightItalicFont);
        smokingContent.setTypeface(BaseActivity.robotoLightItalicFont);
        physicalActivityContent.setTypeface(BaseActivity.robotoLightItalicFont);
        creatineContent.setTypeface(BaseActivity.robotoLightItalicFont);
        totalCholesterolContent.setTypeface(BaseActivity.robotoLightItalicFont);
        gfrContent.setTypeface(BaseActivity.robotoLightItalicFont);
        ckdStageContent.setTypeface(BaseActivity.robotoLightItalicFont);

        fromDate.setTypeface(BaseActivity.robotoLightItalicFont);
        toDate.setTypeface(BaseActivity.robotoLightItalicFont);
    }

    /*Get all the records within the selected range*/
    @SuppressLint("DefaultLocale")
    final void loadRecordsInRange() {
        // Reads the patient's records between fromDateValue and toDateValue and rebuilds every
        // column. The body matches loadAllRecords except for the query, so a change to a column's
        // formatting has to be made in both. BaseActivity.patientId must parse as an int for the
        // query to run, and the empty list allocated here is replaced by the query result.
        ArrayList<HashMap<String, String>> recentRecords = new ArrayList<>();
        dbHelper.open();
        recentRecords = dbHelper.getVitalSignsLabsBetween(Integer.parseInt(BaseActivity.patientId),fromDateValue,toDateValue);
        dbHelper.close();
        // Content views are filled with append, so text from an earlier load would pile up unless
        // it is cleared. On the first load after initViews they keep their layout text.
        if(dataLoaded){
            dateRecordedContent.setText("");
            bmiContent.setText("");
            weightContent.setText("");
            systolicBpContent.setText("");
            diastolicBpContent.setText("");
            smokingContent.setText("");
            physicalActivityContent.setText("");
            fastingBgContent.setText("");
            preMealContent.setText("");
            postMealContent.setText("");
            preMealAvgContent.setText("");
            postMealAvgContent.setText("");
            hba1cContent.setText("");
            hdlcContent.setText("");
            ldlcContent.setText("");
            triglycerideContent.setText("");
            creatineContent.setText("");
            totalCholesterolContent.setText("");
            gfrContent.setText("");
            ckdStageContent.setText("");
        }

        // An empty result only raises a message. The method still runs: the arrays get length
        // zero, both loops skip, and the columns stay as cleared.
        if(recentRecords.size()==0){
            LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str),getResources().getString(R.string.norecords_str));
        }
        // These arrays hold each record's pre- and post-meal reading, taken in reverse list order,
        // with a missing value counted as 0. preAverage and postAverage are indexed like
        // recentRecords.
        double meanPreprandialArray[] = new double[recentRecords.size()];
        double meanPostprandialArray[] = new double[recentRecords.size()];
        double preSum =0;
        double postSum = 0;

        double meanPostSum = 0;
        double meanPreSum = 0;
        double preAverage[] = new double[recentRecords.size()];
        double postAverage[] = new double[recentRecords.size()];
        int k=0;
        // Walks the list from its last record to its first while k counts the records seen, so
        // preAverage[i] ends up as the mean of records i through size-1. For pre-meal values 100,
        // 120 and missing at indices 0, 1 and 2: index 2 gets 0/1 = 0, index 1 gets 120/2 = 60,
        // and index 0 gets 220/3 = 73.33. Missing readings count as zeros and so pull the mean
        // down.
        for(int x = recentRecords.size();x>0;x--,k++){
            if(recentRecords.get(x - 1).get(getString(R.string.tag_preprandial))!=null){
                meanPreprandialArray[k] = Double.parseDouble(recentRecords.get(x - 1).get(getString(R.string.tag_preprandial)));
            }
            else{meanPreprandialArray[k] =0;}

            if(recentRecords.get(x - 1).get(getString(R.string.tag_postprandial))!=null){
                meanPostprandialArray[k] =  Double.parseDouble(recentRecords.get(x - 1).get(getString(R.string.tag_postprandial)));
            }
            else{meanPostprandialArray[k] =0;}

            preSum+=meanPreprandialArray[k];
            postSum+=meanPostprandialArray[k];

            meanPreSum = preSum/(k+1);
            meanPostSum = postSum/(k+1);
            preAverage[x - 1] = meanPreSum;
            postAverage[x - 1] = meanPostSum;
        }

        // Builds one row per record in list order. Each column gets its value and a blank line, so
        // row i lines up across all columns only while every column appends exactly once per
        // record.
        for(int i =0;i< recentRecords.size();i++){
            // Every record must carry a record date, height and weight, because these are read
            // without null checks. toString and Double.parseDouble both throw on null.
            String recordedDate = converter.toDisplayDate(recentRecords.get(i).get(getString(R.string.tag_recorddate)).toString());
            dateRecordedContent.append(recordedDate+"\n\n");
            // Height is divided by 100 before calculateBmi, so a stored 170 is passed as 1.7
            // together with the weight. The result is shown with two decimals.
            bmiContent.append(String.format("%.02f", calculator.calculateBmi(Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_height)))/100,Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_weight)))))+"\n\n");
            weightContent.append(recentRecords.get(i).get(getString(R.string.tag_weight))+"\n\n");
            systolicBpContent.append(recentRecords.get(i).get(getString(R.string.tag_SBP))+"\n\n");
            diastolicBpContent.append(recentRecords.get(i).get(getString(R.string.tag_DBP))+"\n\n");
            smokingContent.append(recentRecords.get(i).get(getString(R.string.tag_smoking))+"\n\n");
            physicalActivityContent.append(recentRecords.get(i).get(getString(R.string.tag_sedentarylife))+"\n\n");

            // Optional lab values with no entry are shown as 0 rather than left out, which keeps
            // each row aligned with the date column.
            if(recentRecords.get(i).get(getString(R.string.tag_fastingblood))!=null){
                fastingBgContent.append(recentRecords.get(i).get(getString(R.string.tag_fastingblood))+"\n\n");
            }
            else{
                fastingBgContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_preprandial))!=null){
                preMealContent.append(recentRecords.get(i).get(getString(R.string.tag_preprandial))+"\n\n");
            }
            else{
                preMealContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_postprandial))!=null){
                postMealContent.append(recentRecords.get(i).get(getString(R.string.tag_postprandial))+"\n\n");
            }
            else{
                postMealContent.append(0+"\n\n");
            }

            // Two-decimal running means from the reverse pass, so 73.33 for index 0 in the example
            // above.
            preMealAvgContent.append(String.format("%.02f",preAverage[i])+"\n\n");
            postMealAvgContent.append(String.format("%.02f",postAverage[i])+"\n\n");

            if(recentRecords.get(i).get(getString(R.string.tag_HBA1C))!=null){
                hba1cContent.append(recentRecords.get(i).get(getString(R.string.tag_HBA1C))+"\n\n");
            }
            else{
                hba1cContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_HDLC))!=null){
                hdlcContent.append(recentRecords.get(i).get(getString(R.string.tag_HDLC))+"\n\n");
            }
            else{
                hdlcContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_LDLC))!=null){
                ldlcContent.append(recentRecords.get(i).get(getString(R.string.tag_LDLC))+"\n\n");
            }
            else{
                ldlcContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_totalcholesterol))!=null){
                totalCholesterolContent.append(recentRecords.get(i).get(getString(R.string.tag_totalcholesterol))+"\n\n");
            }
            else{
                totalCholesterolContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_triglycerides))!=null){
                triglycerideContent.append(recentRecords.get(i).get(getString(R.string.tag_triglycerides))+"\n\n");
            }
            else{
                triglycerideContent.append(0+"\n\n");
            }

            // Creatinine clearance is computed only when a creatinine value exists. Otherwise its
            // column shows 0 for this row.
            double weight= Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_weight)));
            if(recentRecords.get(i).get(getString(R.string.tag_creatinine))!=null){
                double creatinine= Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_creatinine)));
                String creatineClearanceValue = String.format("%.02f",calculator.calculateCreatinineClearance(gender, weight, creatinine, BaseActivity.patientGender));
                // String.format renders positive infinity as "Infinity", and that case is shown as
                // 0.
                if(!"Infinity".equals(creatineClearanceValue)){
                    creatineContent.append(creatineClearanceValue+"\n\n");
                }
                else{
                    creatineContent.append(0+"\n\n");
                }
            }
            else{
                creatineContent.append(0+"\n\n");
            }


            // For eGFR a missing creatinine is passed as 0 instead of skipping the record, and the
            // last argument is always an empty string.
            double creatinin=0;
            if(recentRecords.get(i).get(getString(R.string.tag_creatinine))!=null){
                creatinin=Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_creatinine)));
            }
            double gfrValue= calculator.calculateEgfr(creatinin, gender,BaseActivity.patientGender,BaseActivity.patientRace,"");

            String gfrFornmatedValue =  String.format("%.02f", gfrValue);

            // Stage by eGFR: at most 15 is stage 5, below 30 stage 4, below 45 stage 3B, below 60
            // stage 3A, below 90 stage 2, else stage 1. A value of 52.4 fails the first three
            // tests and gives Stage 3A, while exactly 15 gives Stage 5 and exactly 90 gives Stage
            // 1.
            String ckdStage = gfrValue <=15 ? "Stage 5 CKD":gfrValue <30 ? "Stage 4 CKD": gfrValue <45 ? "Stage 3B CKD":gfrValue <60 ? "Stage 3A CKD":gfrValue <90 ? "Stage 2 CKD":"Stage 1 CKD";
            // An infinite eGFR shows as 0 with an unknown stage, replacing the stage computed
            // above.
            if(!"Infinity".equals(gfrFornmatedValue)){
                gfrContent.append(gfrFornmatedValue+"\n\n");
                ckdStageContent.append(ckdStage+"\n\n");
            }
            else{
                gfrContent.append(0+"\n\n");
                ckdStageContent.append("UnKnown "+"\n\n");
            }
        }
        // From here on, every load clears the columns before appending.
        dataLoaded = true;
    }

    /**
     * Same column building as loadRecordsInRange, but the records come from getRecentLabRecords
     * for the patient with no date bounds. onCreateView calls it once to fill the first view.
     */
    private void loadAllRecords() {
        ArrayList<HashMap<String, String>> recentRecords = new ArrayList<>();
        dbHelper.open();
        recentRecords = dbHelper.getRecentLabRecords(Integer.parseInt(BaseActivity.patientId));
        dbHelper.close();
        // Only reached with dataLoaded true when a range load already ran, since onCreateView
        // calls this once right after initViews resets the flag.
        if(dataLoaded){
            dateRecordedContent.setText("");
            bmiContent.setText("");
            weightContent.setText("");
            systolicBpContent.setText("");
            diastolicBpContent.setText("");
            smokingContent.setText("");
            physicalActivityContent.setText("");
            fastingBgContent.setText("");
            preMealContent.setText("");
            postMealContent.setText("");
            preMealAvgContent.setText("");
            postMealAvgContent.setText("");
            hba1cContent.setText("");
            hdlcContent.setText("");
            ldlcContent.setText("");
            triglycerideContent.setText("");
            creatineContent.setText("");
            totalCholesterolContent.setText("");
            gfrContent.setText("");
            ckdStageContent.setText("");
        }

        // With no records the user is told, and the columns stay empty.
        if(recentRecords.size()==0){
            LogDispatcher.dispatch(getActivity(),getResources().getString(R.string.alertheader_str),getResources().getString(R.string.norecords_str));
        }
        double meanPreprandialArray[] = new double[recentRecords.size()];
        double meanPostprandialArray[] = new double[recentRecords.size()];

        double preSum =0;
        double postSum = 0;

        double meanPostSum = 0;
        double meanPreSum = 0;
        double preAverage[] = new double[recentRecords.size()];
        double postAverage[] = new double[recentRecords.size()];
        int k=0;

        // Same reverse running-mean pass as in the range loader: each index gets the mean of
        // itself and every later record, with missing readings counted as 0.
        for(int x = recentRecords.size();x>0;x--,k++){
            if(recentRecords.get(x - 1).get(getString(R.string.tag_preprandial))!=null){
                meanPreprandialArray[k] = Double.parseDouble(recentRecords.get(x - 1).get(getString(R.string.tag_preprandial)));
            }
            else{meanPreprandialArray[k] =0;}

            if(recentRecords.get(x - 1).get(getString(R.string.tag_postprandial))!=null){
                meanPostprandialArray[k] =  Double.parseDouble(recentRecords.get(x - 1).get(getString(R.string.tag_postprandial)));
            }
            else{meanPostprandialArray[k] =0;}

            preSum+=meanPreprandialArray[k];
            postSum+=meanPostprandialArray[k];

            meanPreSum = preSum/(k+1);
            meanPostSum = postSum/(k+1);
            preAverage[x - 1] = meanPreSum;
            postAverage[x - 1] = meanPostSum;
        }

        // Each iteration appends one aligned row to every column, in the order the query returned
        // the records.
        for(int i =0;i< recentRecords.size();i++){
            String recordedDate = converter.toDisplayDate(recentRecords.get(i).get(getString(R.string.tag_recorddate)).toString());
            dateRecordedContent.append(recordedDate+"\n\n");
            bmiContent.append(String.format("%.02f", calculator.calculateBmi(Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_height)))/100,Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_weight)))))+"\n\n");
            weightContent.append(recentRecords.get(i).get(getString(R.string.tag_weight))+"\n\n");
            systolicBpContent.append(recentRecords.get(i).get(getString(R.string.tag_SBP))+"\n\n");
            diastolicBpContent.append(recentRecords.get(i).get(getString(R.string.tag_DBP))+"\n\n");
            smokingContent.append(recentRecords.get(i).get(getString(R.string.tag_smoking))+"\n\n");
            physicalActivityContent.append(recentRecords.get(i).get(getString(R.string.tag_sedentarylife))+"\n\n");

            if(recentRecords.get(i).get(getString(R.string.tag_fastingblood))!=null){
                fastingBgContent.append(recentRecords.get(i).get(getString(R.string.tag_fastingblood))+"\n\n");
            }
            else{
                fastingBgContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_preprandial))!=null){
                preMealContent.append(recentRecords.get(i).get(getString(R.string.tag_preprandial))+"\n\n");
            }
            else{
                preMealContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_postprandial))!=null){
                postMealContent.append(recentRecords.get(i).get(getString(R.string.tag_postprandial))+"\n\n");
            }
            else{
                postMealContent.append(0+"\n\n");
            }

            preMealAvgContent.append(String.format("%.02f",preAverage[i])+"\n\n");
            postMealAvgContent.append(String.format("%.02f",postAverage[i])+"\n\n");

            if(recentRecords.get(i).get(getString(R.string.tag_HBA1C))!=null){
                hba1cContent.append(recentRecords.get(i).get(getString(R.string.tag_HBA1C))+"\n\n");
            }
            else{
                hba1cContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_HDLC))!=null){
                hdlcContent.append(recentRecords.get(i).get(getString(R.string.tag_HDLC))+"\n\n");
            }
            else{
                hdlcContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_LDLC))!=null){
                ldlcContent.append(recentRecords.get(i).get(getString(R.string.tag_LDLC))+"\n\n");
            }
            else{
                ldlcContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_totalcholesterol))!=null){
                totalCholesterolContent.append(recentRecords.get(i).get(getString(R.string.tag_totalcholesterol))+"\n\n");
            }
            else{
                totalCholesterolContent.append(0+"\n\n");
            }
            if(recentRecords.get(i).get(getString(R.string.tag_triglycerides))!=null){
                triglycerideContent.append(recentRecords.get(i).get(getString(R.string.tag_triglycerides))+"\n\n");
            }
            else{
                triglycerideContent.append(0+"\n\n");
            }

            double weight= Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_weight)));
            if(recentRecords.get(i).get(getString(R.string.tag_creatinine))!=null){
                double creatinine= Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_creatinine)));
                // Weight and creatinine go to the calculator together with the gender field and
                // BaseActivity.patientGender.
                String creatineClearanceValue = String.format("%.02f",calculator.calculateCreatinineClearance(gender, weight, creatinine, BaseActivity.patientGender));
                if(!"Infinity".equals(creatineClearanceValue)){
                    creatineContent.append(creatineClearanceValue+"\n\n");
                }
                else{
                    creatineContent.append(0+"\n\n");
                }
            }
            else{
                creatineContent.append(0+"\n\n");
            }


            double creatinin=0;
            if(recentRecords.get(i).get(getString(R.string.tag_creatinine))!=null){
                creatinin=Double.parseDouble(recentRecords.get(i).get(getString(R.string.tag_creatinine)));
            }
            // A missing creatinine still yields an eGFR, computed from 0.
            double gfrValue= calculator.calculateEgfr(creatinin, gender,BaseActivity.patientGender,BaseActivity.patientRace,"");

            String gfrFornmatedValue =  String.format("%.02f", gfrValue);

            // The thresholds match the range loader, so both views stage a given eGFR the same
            // way.
            String ckdStage = gfrValue <=15 ? "Stage 5 CKD":gfrValue <30 ? "Stage 4 CKD": gfrValue <45 ? "Stage 3B CKD":gfrValue <60 ? "Stage 3A CKD":gfrValue <90 ? "Stage 2 CKD":"Stage 1 CKD";
            if(!"Infinity".equals(gfrFornmatedValue)){
                gfrContent.append(gfrFornmatedValue+"\n\n");
                ckdStageContent.append(ckdStage+"\n\n");
            }
            else{
                gfrContent.append(0+"\n\n");
                ckdStageContent.append("UnKnown "+"\n\n");
            }
        }
        // Marks the columns as filled, so a later range load clears them before appending.
        dataLoaded = true;
    }

    /**
     * Inflates the dashboard, places it in a ScrollView, wires the date labels and fills the
     * columns from all recent records.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment returns the wrapping
        // ScrollView instead.
        rootView = (ViewGroup) inflater.inflate(R.layout.dashboard_activity, container, false);
        // Measuring with unspecified bounds lets the inflated layout take its natural size before
        // it is placed in the ScrollView.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Asks the dashboard to match its parent in both directions once it is added to the
        // ScrollView.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The ScrollView wraps the dashboard and is the view handed back to the fragment
        // manager.
        scrollContainer = new ScrollView(this.getActivity());
        scrollContainer.addView(rootView);
        // The order matters here: initViews creates converter, dbHelper and the view references
        // that setTypefaces, calculateAge and loadAllRecords all use.
        initViews();
        setTypefaces();
        // This field must be set before any load, because both loaders pass it to the calculator
        // for every record.
        gender = converter.calculateAge(BaseActivity.patientBirthDate);
        // The from label starts a new range pick with the start date, while the to label changes
        // only the end date.
        fromDate.setOnClickListener(new RangeEnableListener());
        toDate.setOnClickListener(new RangeDisableListener());
        // The first fill shows the recent records with no date range. The date labels can narrow
        // it afterwards.
        loadAllRecords();
        return scrollContainer;
    }
}
