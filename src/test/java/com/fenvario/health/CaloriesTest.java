/*
 * Robolectric tests of the calorie calculator screen, its result screen and its history screen,
 * run for the patient session opened by NewPatientTestBase (app, patientId). The tests set widget
 * fields directly, read the intent each screen started through shadowOf, and read alerts through
 * TestSupport. Saved results are read back from the server through TestSupport.serverRows. Server
 * work is asynchronous, so the tests poll with TestSupport.waitFor instead of asserting at once.
 * One test changes the default locale and restores it before it ends.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.day;
import static com.fenvario.health.TestSupport.display;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.risk.NutritionCalculator;

import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Calories (jobs J1-J3): the calculator, its result and the history of saved results. */
@RunWith(RobolectricTestRunner.class)
public class CaloriesTest extends NewPatientTestBase {

    /** The age of the patient whose session is open (TestSupport): a woman born 1970-05-20. */
    private final int age = Period.between(LocalDate.of(1970, 5, 20), LocalDate.now()).getYears();

    // ------------------------------------------------------------------ J1 work out the needs

    @Test
    public void mealAndBodyGoToTheResultScreen() throws Exception {
        // A fresh calculator is built in each test, so no typed state carries over between tests.
        CaloriesCalcActivity calc = calculator();
        // Setting centimetres fills the feet field as well. The inch part is rounded, so 6.93
        // inches shows as 7.
        calc.heightCmsInput.setText("170");
        // 170 cm = 66.93 in = 5 ft 6.93 in, shown as feet.inches
        assertEquals("5.7", calc.heightFeetInput.getText().toString());
        calc.weightKgInput.setText("70");
        // Kilograms are shown as pounds at 2.2 per kilogram with two decimals: 70 × 2.2 = 154.00.
        assertEquals("154.00", calc.weightLbsInput.getText().toString());
        calc.activenessInput.performClick();
        // Index 1 is the second activity level, and that index is what travels in the extras.
        TestSupport.pickInLatestDialog(1);
        assertEquals("Active (light exercise 1 to 3 days a week)", calc.activenessInput.getText().toString());
        calc.foodTimeInput.performClick();
        TestSupport.pickInLatestDialog(2);
        assertEquals("Lunch", calc.foodTimeInput.getText().toString());
        addFood(calc, "rice", "150");
        assertEquals(1, calc.foodItemList.getAdapter().getCount());
        // Adding a food clears the food search field.
        assertEquals("", calc.foodCategoryInput.getText().toString());

        calc.calculateButton.performClick();

        // Calculate starts the result screen rather than showing its own figures, so the intent's
        // extras carry the whole result.
        Intent result = shadowOf(calc).getNextStartedActivity();
        assertEquals(CaloriesResultActivity.class.getName(), result.getComponent().getClassName());
        Bundle extras = result.getExtras();
        // Extras are keyed by the text of string resources, so changing those strings changes the
        // keys.
        assertEquals(170.0, extras.getDouble(calc.getString(R.string.heightcms_hint)), 0);
        assertEquals(70.0, extras.getDouble(calc.getString(R.string.weight_hint)), 0);
        assertEquals(1, extras.getInt(calc.getString(R.string.activeness_hint)));
        assertEquals("Lunch", extras.getString(calc.getString(R.string.foodtime_hint)));
        // 150 g of cooked white rice (per 100 g: protein 2.7, carbohydrate 28.2, fat 0.3):
        // protein 4.05 g * 4 = 16.2, carbohydrate 42.3 g * 4 = 169.2, fat 0.45 g * 9 = 4.05 kcal
        assertEquals(16.0, extras.getDouble("protien"), 0);
        // Each nutrient is rounded to whole kilocalories: 16.2 → 16, 169.2 → 169, 4.05 → 4. The
        // total 189 equals 16 + 169 + 4, and the unrounded 189.45 also rounds to 189. The keys
        // "protien" and "carbohyd" must be used exactly as spelled.
        assertEquals(169.0, extras.getDouble("carbohyd"), 0);
        assertEquals(4.0, extras.getDouble("fat"), 0);
        assertEquals(189.0, extras.getDouble("calories"), 0);
    }

    @Test
    public void feetAndPoundsAreConvertedForTheResult() throws Exception {
        CaloriesCalcActivity calc = calculator();
        // Unchecking centimetres swaps the visible height field. The hidden one becomes INVISIBLE
        // rather than GONE, so the layout keeps its space.
        calc.cmsCheckBox.setChecked(false);
        assertEquals(View.VISIBLE, calc.heightFeetInput.getVisibility());
        assertEquals(View.INVISIBLE, calc.heightCmsInput.getVisibility());
        calc.heightFeetInput.performClick();
        // The 24th picker entry is the one the next assert reads as 5 ft 11 in.
        TestSupport.pickInLatestDialog(23);
        assertEquals("5.11", calc.heightFeetInput.getText().toString());
        // 5 ft 11 in = 71 in = 180.34 cm
        assertEquals("180.34", calc.heightCmsInput.getText().toString());
        calc.lbsCheckBox.setChecked(true);
        assertEquals(View.VISIBLE, calc.weightLbsInput.getVisibility());
        assertEquals(View.INVISIBLE, calc.weightKgInput.getVisibility());
        calc.weightLbsInput.setText("154");
        // 154 lb / 2.2 = 70.00 kg, written back to the kilogram field.
        assertEquals("70.00", calc.weightKgInput.getText().toString());
        calc.activenessInput.performClick();
        TestSupport.pickInLatestDialog(0);

        calc.calculateButton.performClick();

        Bundle extras = shadowOf(calc).getNextStartedActivity().getExtras();
        // 71 in × 2.54 = 180.34 cm reaches the result as a double, hence the tight tolerance.
        assertEquals(180.34, extras.getDouble(calc.getString(R.string.heightcms_hint)), 1e-9);
        assertEquals(70.0, extras.getDouble(calc.getString(R.string.weight_hint)), 1e-9);
        assertEquals(0, extras.getInt(calc.getString(R.string.activeness_hint)));
        // No food was added, so the meal total is zero.
        assertEquals(0.0, extras.getDouble("calories"), 0);
    }

    @Test
    public void conversionsStayParseableUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // German formatting writes decimals with a comma. Rerunning the feet-and-pounds test
        // checks that the converted fields still parse back to numbers.
        Locale.setDefault(Locale.GERMANY);
        try {
            feetAndPoundsAreConvertedForTheResult();
        } finally {
            // The default locale is shared across the JVM, so it is restored even if the rerun
            // fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void calculatorStartsFromTheLatestHeightAndWeight() {
        VitalSignsDatabase vitals = new VitalSignsDatabase(app);
        vitals.open();
        // Arguments begin with height then weight and end with the date and patient. The 2021 row
        // is both the later date and the last insert, so this test cannot tell which of the two
        // picks the row.
        vitals.insertVitalSigns("180", "90", "120", "80", "90", "100", "No", 0, "No", 0, "No", "2020-01-01", patientId);
        vitals.insertVitalSigns("165", "62", "120", "80", "90", "100", "No", 0, "No", 0, "No", "2021-01-01", patientId);
        vitals.close();

        CaloriesCalcActivity calc = calculator();
        // The stored text "165" is shown as a double, "165.0".
        assertEquals("165.0", calc.heightCmsInput.getText().toString());
        // 165 cm = 64.96 in = 5 ft 4.96 in
        assertEquals("5.5", calc.heightFeetInput.getText().toString());
        assertEquals("62.0", calc.weightKgInput.getText().toString());
        // 62 × 2.2 = 136.40 lb.
        assertEquals("136.40", calc.weightLbsInput.getText().toString());
    }

    @Test
    public void computeRefusesMissingOrImplausibleInput() throws Exception {
        CaloriesCalcActivity calc = calculator();
        // With nothing filled in, the first check fails and nothing starts.
        calc.calculateButton.performClick();
        assertEquals(calc.getString(R.string.allfieldsempty_str), TestSupport.alertMessage());

        // 40 cm is rejected even though weight and activity are valid. The activity picked here
        // stays set for the following steps.
        calc.heightCmsInput.setText("40");
        calc.weightKgInput.setText("70");
        calc.activenessInput.performClick();
        TestSupport.pickInLatestDialog(2);
        calc.calculateButton.performClick();
        assertEquals(calc.getString(R.string.height_outrange_str), TestSupport.alertMessage());

        calc.heightCmsInput.setText("160");
        // 1.5 kg trips the weight range check once the height is back in range.
        calc.weightKgInput.setText("1.5");
        calc.calculateButton.performClick();
        assertEquals(calc.getString(R.string.weightkg_above_str), TestSupport.alertMessage());

        // a quantity typed but not added to the list
        calc.weightKgInput.setText("60");
        // A quantity left in the field without pressing add counts as unfinished input, not as an
        // empty meal.
        calc.quantityInput.setText("100");
        calc.calculateButton.performClick();
        assertEquals(calc.getString(R.string.addfooditem_str), TestSupport.alertMessage());

        // None of the four rejected attempts started the result screen.
        assertNull(shadowOf(calc).getNextStartedActivity());
    }

    @Test
    public void foodListAddsOnlyFoundItemsAndRemovesOnConfirm() throws Exception {
        CaloriesCalcActivity calc = calculator();
        // Add with both fields empty fails before any food lookup.
        calc.addFoodItemView.performClick();
        assertEquals("Please fill all the fields", TestSupport.alertMessage());
        calc.quantityInput.setText("100");
        // Typed text that was not chosen from the server's suggestions is not accepted as a food.
        calc.foodCategoryInput.setText("Pizza");
        calc.addFoodItemView.performClick();
        assertEquals("Please select valid food item", TestSupport.alertMessage());

        addFood(calc, "apple", "120");
        addFood(calc, "banana", "80");
        ListView list = calc.foodItemList;
        assertEquals(2, list.getAdapter().getCount());
        // The adapter renders each row as the suggested name (capitalised, "Banana"), a newline,
        // and the quantity label with its value.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tview_familyhistory);
        assertEquals("Banana\n" + calc.getString(R.string.quantity_hint) + ": 80", row.getText().toString());

        // Tapping a row only asks first; No leaves both rows in place.
        list.performItemClick(null, 0, 0);
        TestSupport.tapInLatestDialog(R.id.btn_no);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Yes dismisses the dialog and removes the tapped first row, so "Banana" moves to position
        // 0.
        TestSupport.tapInLatestDialog(R.id.btn_yes);
        assertFalse(confirm.isShowing());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Banana", ((java.util.HashMap<?, ?>) calc.foodItems.get(0))
                .get(calc.getString(R.string.tag_fooditem)));

        calc.weightKgInput.setText("60");
        calc.foodCategoryInput.setText("Milk");
        calc.quantityInput.setText("200");
        // Clear empties only the food fields; body measurements such as weight stay as typed.
        calc.clearButton.performClick();
        assertEquals("", calc.foodCategoryInput.getText().toString());
        assertEquals("", calc.quantityInput.getText().toString());
        assertEquals("60", calc.weightKgInput.getText().toString());
    }

    // ------------------------------------------------------------------ J2 result and saving

    @Test
    public void resultShowsNeedsAgainstTheMealAndIsSaved() throws Exception {
        // The intent is built by hand, so the result screen is tested without going through the
        // calculator.
        CaloriesResultActivity result = Robolectric.buildActivity(CaloriesResultActivity.class,
                mealResult(170, 70, 1, "Lunch", 16, 169, 4, 189)).setup().get();

        // Harris-Benedict for a woman, 70 kg, 170 cm, times 1.375 for light activity
        long needs = Math.round((655 + 9.6 * 70 + 1.8 * 170 - 4.7 * age) * 1.375);
        // Fat and carbohydrate are rounded but protein is floored. "Others" is whatever remains,
        // so the four parts always add up to needs.
        long fat = Math.round(0.25 * needs), protein = (long) Math.floor(0.3 * needs),
                carbs = Math.round(0.45 * needs);
        assertEquals(needs + " per day", result.dailyReqContentView.getText().toString());
        assertEquals("189 consumed today", result.estimatedContentView.getText().toString());
        assertEquals(result.getString(R.string.shortage_tview), result.shortageExcessView.getText().toString());
        // Shortage is needs minus the 189 consumed.
        assertEquals((needs - 189) + " shortage", result.shortageExcessContentView.getText().toString());
        assertEquals("You have consumed " + (needs - 189) + " calories less than your daily requirement",
                result.caloriesStatementView.getText().toString());
        assertEquals("" + fat, result.requiredFatView.getText().toString());
        assertEquals("" + protein, result.requiredProteinView.getText().toString());
        assertEquals("" + carbs, result.requiredCarbsView.getText().toString());
        assertEquals("" + (needs - fat - protein - carbs), result.requiredOthersView.getText().toString());
        // Consumed "others" is calories minus the three nutrients: 189 − (16 + 169 + 4) = 0.
        assertEquals("0", result.consumedOthersView.getText().toString());

        // The result screen saves on its own once set up. The save is asynchronous, so the test
        // polls until its alert appears.
        assertTrue(TestSupport.waitFor(() -> "Calories saved".equals(TestSupport.alertMessage())));
        // Reads the server rows for the range day(0) to day(0).
        JSONArray saved = savedResults(day(0), day(0));
        assertEquals(1, saved.length());
        JSONObject row = saved.getJSONObject(0);
        assertEquals(needs, Math.round(row.getDouble(result.getString(R.string.tag_reqcalories))));
        assertEquals(189, Math.round(row.getDouble(result.getString(R.string.tag_consumedcalories))));
        assertEquals(protein, Math.round(row.getDouble(result.getString(R.string.tag_reqprotein))));
        assertEquals(carbs, Math.round(row.getDouble(result.getString(R.string.tag_reqcarbo))));
        assertEquals(fat, Math.round(row.getDouble(result.getString(R.string.tag_reqfat))));
        // Activity index 1 is stored as its name, "Light Active", and uses the 1.375 multiplier.
        assertEquals("Light Active", row.getString(result.getString(R.string.tag_activeness)));
        assertEquals("Lunch", row.getString(result.getString(R.string.tag_foodtime)));
    }

    @Test
    public void resultTellsExcessAndExactMatch() throws Exception {
        // Activity index 0 uses the 1.2 multiplier.
        long needs = Math.round((655 + 9.6 * 60 + 1.8 * 160 - 4.7 * age) * 1.2);
        CaloriesResultActivity over = Robolectric.buildActivity(CaloriesResultActivity.class,
                mealResult(160, 60, 0, "Dinner", 100, 200, 90, needs + 250)).setup().get();
        assertEquals(over.getString(R.string.exceed_tview), over.shortageExcessView.getText().toString());
        // Consuming needs + 250 reports the 250 as excess.
        assertEquals("250 exceeds", over.shortageExcessContentView.getText().toString());
        // Others here is needs + 250 − (100 + 200 + 90).
        assertEquals((needs + 250 - 390) + "", over.consumedOthersView.getText().toString());

        CaloriesResultActivity exact = Robolectric.buildActivity(CaloriesResultActivity.class,
                mealResult(160, 60, 0, "Dinner", 100, 200, 90, needs)).setup().get();
        // When consumption equals needs, both shortage/excess views are hidden and a
        // congratulation statement is shown instead.
        assertEquals(View.INVISIBLE, exact.shortageExcessView.getVisibility());
        assertEquals(View.INVISIBLE, exact.shortageExcessContentView.getVisibility());
        assertTrue(exact.caloriesStatementView.getText().toString().startsWith("Congratulations"));
    }

    @Test
    public void energyNeedFollowsSexAndActivityLevel() {
        // Arguments are age, sex, height in cm, weight in kg and activity index.
        NutritionCalculator n = new NutritionCalculator();
        // men: 66 + 13.7 * 70 + 5 * 175 - 6.8 * 30 = 1696
        assertEquals(Math.round(1696 * 1.9), n.calculateEnergyRequirement(30, "Male", 175, 70, 4), 0);
        // "male" in lower case gets the male formula too, and index 2 uses the 1.53 multiplier.
        assertEquals(Math.round(1696 * 1.53), n.calculateEnergyRequirement(30, "male", 175, 70, 2), 0);
        // women: 655 + 9.6 * 70 + 1.8 * 175 - 4.7 * 30 = 1501
        assertEquals(Math.round(1501 * 1.725), n.calculateEnergyRequirement(30, "Female", 175, 70, 3), 0);
        // Index 5 lies past the five levels (0 to 4), so no multiplier applies and the need is 0.
        assertEquals(0, n.calculateEnergyRequirement(30, "Female", 175, 70, 5), 0);
    }

    // ------------------------------------------------------------------ J3 history

    @Test
    public void historyShowsSavedResultsOfTheChosenDays() throws Exception {
        // Index 2 is saved as "Moderate Active", multiplier 1.53.
        Robolectric.buildActivity(CaloriesResultActivity.class,
                mealResult(170, 70, 2, "Breakfast", 16, 169, 4, 189)).setup();
        assertTrue(TestSupport.waitFor(() -> "Calories saved".equals(TestSupport.alertMessage())));

        CaloriesCalcActivity calc = calculator();
        calc.historyButton.performClick();
        Intent next = shadowOf(calc).getNextStartedActivity();
        assertEquals(CaloriesCalcHistoryActivity.class.getName(), next.getComponent().getClassName());
        // The history screen is built from the exact intent the button started.
        CaloriesCalcHistoryActivity history = Robolectric.buildActivity(CaloriesCalcHistoryActivity.class, next)
                .setup().get();
        history.fromDateView.performClick();
        // Pressing OK without moving the picker accepts its default date, which the next line
        // shows as display(day(0)).
        TestSupport.tapInLatestDialog(R.id.btn_ok);
        assertEquals(display(day(0)), history.fromDateView.getText().toString());
        history.toDateView.performClick();
        TestSupport.tapInLatestDialog(R.id.btn_ok);

        // Records load in the background; isDataLoaded turns true once they are shown.
        assertTrue(TestSupport.waitFor(() -> history.isDataLoaded));
        long needs = Math.round((655 + 9.6 * 70 + 1.8 * 170 - 4.7 * age) * 1.53);
        // Each column is one text view in which every record is followed by a blank line.
        assertEquals(display(day(0)) + "\n\n", history.dateRecordedView.getText().toString());
        assertEquals("Moderate Active\n\n", history.activenessView.getText().toString());
        assertEquals("Breakfast\n\n", history.foodTimeView.getText().toString());
        // The required value is trimmed and parsed because the view holds a decimal followed by
        // blank lines.
        assertEquals(needs, Math.round(Double.parseDouble(history.requiredCaloriesView.getText().toString().trim())));
        assertEquals("189\n\n", history.consumedCaloriesView.getText().toString());
    }

    @Test
    public void historyRangeNeedsAStartBeforeTheEnd() throws Exception {
        CaloriesCalcHistoryActivity history = Robolectric.buildActivity(CaloriesCalcHistoryActivity.class)
                .setup().get();
        // The end date cannot be chosen before a start date exists.
        history.toDateView.performClick();
        assertEquals(history.getString(R.string.fromdatefirst_str), TestSupport.alertMessage());

        history.fromDateView.performClick();
        DatePicker from = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtpFromdate);
        Calendar today = Calendar.getInstance();
        // a day after today snaps back to today
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The picker does not go past today: setting tomorrow leaves it on today's day.
        from.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), from.getDayOfMonth());
        TestSupport.tapInLatestDialog(R.id.btn_ok);

        history.toDateView.performClick();
        DatePicker to = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtpTodate);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        to.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        TestSupport.tapInLatestDialog(R.id.btn_ok);
        // An end before the start is refused, and the end field goes back to its label.
        assertEquals(history.getString(R.string.todategreater_str), TestSupport.alertMessage());
        assertEquals(history.getString(R.string.label_todate), history.toDateView.getText().toString());

        // a range with no saved result
        history.toDateView.performClick();
        // The default end date with the start left at today gives a range in which this test saved
        // nothing.
        TestSupport.tapInLatestDialog(R.id.btn_ok);
        assertTrue(TestSupport.waitFor(() -> history.getString(R.string.norecords_str).equals(TestSupport.alertMessage())));
        // An empty result shows the no-records alert and leaves isDataLoaded false.
        assertFalse(history.isDataLoaded);
    }

    @Test
    public void historyNeedsAConnection() throws Exception {
        CaloriesCalcActivity calc = calculator();
        // The connection is cut after the calculator is built, so the check happens when the
        // history button is clicked.
        TestSupport.setOnline(false);
        calc.historyButton.performClick();
        assertEquals(calc.getString(R.string.no_internet_str), TestSupport.alertMessage());
        // No history screen starts while offline.
        assertNull(shadowOf(calc).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private static CaloriesCalcActivity calculator() {
        return Robolectric.buildActivity(CaloriesCalcActivity.class).setup().get();
    }

    /** Searches the server's foods, picks the first suggestion and adds it with the quantity. */
    private static void addFood(CaloriesCalcActivity calc, String search, String quantity) throws Exception {
        // Typing starts a server search. The wait lasts until suggestions have arrived in
        // recentItems and the dropdown is open.
        calc.foodCategoryInput.setText(search);
        assertTrue(TestSupport.waitFor(() -> !calc.recentItems.isEmpty()
                && calc.foodCategoryInput.isPopupShowing()));
        calc.foodCategoryInput.setListSelection(0);
        // Selecting row 0 and completing acts like a user tapping the first suggestion; the field
        // then holds recentItems.get(0).
        calc.foodCategoryInput.performCompletion();
        assertEquals(calc.recentItems.get(0), calc.foodCategoryInput.getText().toString());
        calc.quantityInput.setText(quantity);
        calc.addFoodItemView.performClick();
    }

    /** The intent the calculator sends to the result screen. */
    private static Intent mealResult(double heightCm, double weightKg, int activeness, String foodTime,
            double protein, double carbs, double fat, double calories) {
        // There is no activity here, so the application context supplies the string-resource keys.
        Context c = org.robolectric.RuntimeEnvironment.getApplication();
        Intent i = new Intent(c, CaloriesResultActivity.class);
        i.putExtra(c.getString(R.string.heightcms_hint), heightCm);
        i.putExtra(c.getString(R.string.weight_hint), weightKg);
        i.putExtra(c.getString(R.string.foodtime_hint), foodTime);
        i.putExtra(c.getString(R.string.activeness_hint), activeness);
        // These keys are the same literals the calculator's intent was read under in the first
        // test.
        i.putExtra("protien", protein);
        i.putExtra("carbohyd", carbs);
        i.putExtra(c.getString(R.string.tag_fat), fat);
        i.putExtra("calories", calories);
        return i;
    }

    /** The patient's saved results as the server holds them. */
    private JSONArray savedResults(String from, String to) throws Exception {
        // Asks the server directly for this patient's rows, with the date range passed as
        // strFromDate and strToDate.
        return TestSupport.serverRows(R.string.fetch_caloriescals_url, app.getString(R.string.tag_patientid),
                "" + patientId, "strFromDate", from, "strToDate", to);
    }
}
