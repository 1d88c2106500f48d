/*
 * Checks the risk-history screen for one new patient. The patient has medical answers, two
 * vital-sign records (10 January and 15 March 2025) and one results row linked to the January
 * record. Each column lists one block per record, newest first, and every block ends in the same
 * run of newlines, so a record with no value in a column shows only that run. The test then works
 * the from and to date fields in order. It covers an end date picked before a start, a future
 * start date, cancelling a picker, a range that keeps only January, and a range that keeps
 * nothing.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.VitalSignsDatabase;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My health risk: the recent records, then the records of a chosen date range. */
@RunWith(RobolectricTestRunner.class)
public class WhatIfTestHistory {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void showsRecentRecordsThenTheChosenDateRange() throws Exception {
        // The returned id links the medical answers, both vital-sign records and the results row
        // to the same patient.
        int id = TestSupport.openSessionForNewPatient();
        MedicalInfoDatabase medical = new MedicalInfoDatabase(c).open();
        // Only the last two answers are "Yes". March has no results row, so its block in the
        // diabetic column reads "Diabetic on treatment", taken from these answers.
        medical.insertMedicalInfo("No", "No", "No", "No", "No", "No", "Yes", "Yes", id);
        medical.close();
        VitalSignsDatabase vitals = new VitalSignsDatabase(c).open();
        // 65 kg at 1.70 m is BMI 22.5, 90 kg is 31.1
        int january = vitals.insertVitalSigns("170", "65", "120", "80", "85", "95", "Yes", 3, "No", 0, "Yes",
                "2025-01-10", id);
        // The March record answers "No" to every question, so its risk-factor block is blank. Its
        // 90 kg weight puts "Obesity Class I" alone in its diagnosis block.
        vitals.insertVitalSigns("170", "90", "130", "85", "100", "100", "No", 0, "No", 0, "No", "2025-03-15", id);
        vitals.close();
        HealthResultsStore results = new HealthResultsStore(c).open();
        // The last argument is the id returned for the January record. This row feeds the January
        // blocks of the CVD, CAD, diabetic, hypertension and renal columns, for example "6.7%"
        // under CVD and "5.0%" under diabetic.
        results.insertResult("Pre-Diabetes", 3, "Grade 1 Hypertension", 2, "", "", "0",
                "Low risk of developing coronary artery disease", 1, "5.0%", "", "6.7%", "45", "Stage 2 CKD", "80",
                "90", "2025-01-10", id, january);
        results.close();

        // setup() runs the activity through its start-up, so the columns are already filled when
        // the assertions read them.
        MyHealthRiskActivity a = Robolectric.buildActivity(MyHealthRiskActivity.class).setup().get();

        // newest first; March has no results row, so the profile's answers fill the diabetes column
        String january4 = "\n\n\n\n";
        assertEquals("15-03-2025\n\n\n\n10-01-2025\n\n\n\n", textOf(a.dateRecordedContent));
        assertEquals("\n\n\n\n" + c.getString(R.string.tag_smoking) + "\n\nSedentary Life Style\n\n",
                textOf(a.riskFactorsContent));
        // January's block stacks its BMI band and the results' two diagnoses on separate lines,
        // and then closes with the block separator.
        assertEquals("Obesity Class I\n\n\n\nNormal BMI\nPre-Diabetes\nGrade 1 Hypertension\n\n",
                textOf(a.diagnosisContent));
        assertEquals(january4 + "6.7%" + january4, textOf(a.cvdRiskContent));
        assertEquals(january4 + "Low risk of developing coronary artery disease" + january4, textOf(a.cadRiskContent));
        assertEquals("Diabetic on treatment" + january4 + "5.0%" + january4, textOf(a.diabeticRiskContent));
        // The hypertension column does not show the results' "Grade 1 Hypertension" text directly;
        // it wraps it in this sentence.
        String htn = "Your blood pressure reading and risk profile are in keeping with diagnosis of Grade 1 Hypertension";
        assertEquals(january4 + htn + january4, textOf(a.hypertensionRiskContent));
        assertEquals(january4 + "Stage 2 CKD" + january4, textOf(a.renalStageContent));

        // the end of the range is only offered once its start is chosen
        a.toDateView.performClick();
        assertEquals(c.getString(R.string.fromdatefirst_str), TestSupport.alertMessage());
        // No AlertDialog exists yet, so tapping the end field before the start field opened no
        // date picker.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.fromDateView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(c.getString(R.string.fromdate_dtview),
                ((TextView) dialog.findViewById(R.id.tview_dialogdatecaption)).getText().toString());
        // One dialog layout holds both pickers, and the from-date dialog hides the to-date one.
        assertEquals(View.GONE, dialog.findViewById(R.id.dtpTodate).getVisibility());
        DatePicker from = (DatePicker) dialog.findViewById(R.id.dtpFromdate);
        // a date after today goes back to today
        Calendar now = Calendar.getInstance();
        // Only the year is checked after the clamp, so this proves that the picker never holds a
        // year past the current one.
        from.updateDate(now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        assertEquals(now.get(Calendar.YEAR), from.getYear());
        from.updateDate(2025, 0, 1);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("01-01-2025", textOf(a.fromDateView));
        // A start date on its own leaves both records listed.
        assertEquals("15-03-2025\n\n\n\n10-01-2025\n\n\n\n", textOf(a.dateRecordedContent));

        // cancel keeps everything
        a.toDateView.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // After cancel the field still shows its default label, not a date.
        assertEquals(c.getString(R.string.label_todate), textOf(a.toDateView));

        a.toDateView.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.dtpTodate)).updateDate(2025, 1, 28);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("28-02-2025", textOf(a.toDateView));
        // Only the January block is left in each column, and the leading March separators are gone
        // as well.
        assertEquals("10-01-2025" + january4, textOf(a.dateRecordedContent));
        assertEquals(c.getString(R.string.tag_smoking) + "\n\nSedentary Life Style\n\n", textOf(a.riskFactorsContent));
        assertEquals("Normal BMI\nPre-Diabetes\nGrade 1 Hypertension\n\n", textOf(a.diagnosisContent));
        assertEquals("5.0%" + january4, textOf(a.diabeticRiskContent));
        assertEquals(htn + january4, textOf(a.hypertensionRiskContent));
        assertEquals("Stage 2 CKD" + january4, textOf(a.renalStageContent));

        // a range without records clears the columns and says so
        a.fromDateView.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.dtpFromdate)).updateDate(2025, 1, 1);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(c.getString(R.string.norecords_str), TestSupport.alertMessage());
        // Both columns end up empty and hold no separators either.
        assertEquals("", textOf(a.dateRecordedContent));
        assertEquals("", textOf(a.diabeticRiskContent));
    }
}
