/*
 * Robolectric tests of DateHelper, which moves dates between the stored yyyy-MM-dd form and the
 * shown dd-MM-yyyy form, works out ages and shifts dates by days, and of RiskAssessor's obesity
 * result map. Both classes are built from the Robolectric application context, and assertResult
 * reads the map's keys through that same context. The age test builds its birthdays from today's
 * date, so it passes on any run date.
 */
package com.fenvario.health.risk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenvario.health.R;
import com.fenvario.health.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that read the app's resources: date handling and the obesity classes. */
@RunWith(RobolectricTestRunner.class)
public class RiskTestDates {

    /**
     * DateHelper and RiskAssessor are built from this context, and assertResult resolves the map
     * keys with it, so the keys on both sides come from the same string resources.
     */
    private final Context c = RuntimeEnvironment.getApplication();
    private final DateHelper dates = new DateHelper(c);

    @Test
    public void datesMoveBetweenTheStoredAndTheShownForm() {
        assertEquals("00", dates.padTwoDigits(0));
        assertEquals("09", dates.padTwoDigits(9));
        assertEquals("10", dates.padTwoDigits(10));
        // The day and month swap ends: stored 2026-03-05 is shown as 05-03-2026, and toDbDate
        // turns it back, so the round trip returns the input.
        assertEquals("05-03-2026", dates.toDisplayDate("2026-03-05"));
        assertEquals("2026-03-05", dates.toDbDate("05-03-2026"));
        assertEquals("2026-03-05", dates.toDbDate(dates.toDisplayDate("2026-03-05")));
        // Input that does not parse comes back unchanged from both conversions, so neither call
        // throws on bad input.
        assertEquals("not a date", dates.toDisplayDate("not a date"));
        assertEquals("not a date", dates.toDbDate("not a date"));
        // Feb 29 exists only in leap years, so this checks that no day is rolled over.
        // Calendar.getInstance keeps the current time of day, but only the date part is formatted.
        Calendar leapDay = Calendar.getInstance();
        leapDay.set(2024, Calendar.FEBRUARY, 29);
        assertEquals("29-02-2024", dates.getDisplayDate(leapDay.getTime()));
        assertEquals("2024-02-29", dates.getSqlDate(leapDay.getTime()));
    }

    @Test
    public void ageCountsTheYearOnlyFromTheBirthday() {
        SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd");
        Calendar birthday = Calendar.getInstance();
        // Today minus 40 years gives 40. One day later means the birthday falls tomorrow and is
        // not yet reached, so 39. Two days back from there, the birthday was yesterday, so 40
        // again.
        birthday.add(Calendar.YEAR, -40);
        assertEquals(40, dates.calculateAge(db.format(birthday.getTime())));
        birthday.add(Calendar.DATE, 1);
        assertEquals(39, dates.calculateAge(db.format(birthday.getTime())));
        birthday.add(Calendar.DATE, -2);
        assertEquals(40, dates.calculateAge(db.format(birthday.getTime())));
    }

    @Test
    public void addDaysCrossesMonthsYearsAndLeapDays() {
        // 2024 is a leap year, so Feb 28 plus 1 gives Feb 29. 2026 is not, so the same step gives
        // Mar 1.
        assertEquals("2024-02-29", dates.addDays("2024-02-28", 1));
        assertEquals("2026-03-01", dates.addDays("2026-02-28", 1));
        assertEquals("2025-12-31", dates.addDays("2026-01-01", -1));
        assertEquals("2026-02-04", dates.addDays("2026-01-28", 7));
        // a date that does not parse gives today
        assertEquals(TestSupport.day(0), dates.addDays("soon", 3));
    }

    @Test
    public void obesityClassesFromWaistAndBmi() {
        // Worked BMIs (weight / height²): 80/1.6² = 31.25 gives Class I, number 2. 70/1.75² =
        // 22.86 is normal. 85/1.75² = 27.76 is pre-obesity, number 1. 45/1.65² = 16.53 is
        // underweight. 130/1.75² = 42.45 gives Class III, number 4. A male waist of 0.92 counts as
        // central obesity for "Chinese", while 0.96 for "Others" is only pre-obesity, so the waist
        // limits depend on race.
        RiskAssessor r = new RiskAssessor(c);
        // called as the vitals screen calls it: gender, waist (m), weight (kg), height (m), race
        assertResult(r.assessRisk("Female", 0.90, 80, 1.60, "Others"), "Central Obesity#BMI: Obesity Class I;",
                "Central Obesity", "Obesity Class I", "Central Obesity", "2");
        assertResult(r.assessRisk("Male", 0.92, 70, 1.75, "Chinese"), "Central ObesityNormal BMI",
                "Central Obesity", "Normal BMI", "Central Obesity", "0");
        assertResult(r.assessRisk("Male", 0.96, 85, 1.75, "Others"), "Central Pre-Obesity#BMI: Pre Obesity;",
                "", "Pre Obesity", "Central Pre-Obesity", "1");
        assertResult(r.assessRisk("Female", 0.75, 45, 1.65, "Others"), "Normal BMI",
                "Normal waist circumference", "Normal BMI", "Normal waist circumference", "0");
        // without a waist the BMI alone decides, with an underweight class
        assertResult(r.assessRisk("Female", 0, 45, 1.65, "Others"), "#BMI: Underweight;", "", "Underweight", "", "0");
        assertResult(r.assessRisk("Male", 0, 130, 1.75, "Others"), "#BMI: Obesity Class III;", "",
                "Obesity Class III", "", "4");
    }

    /**
     * The expected strings are compared with the map's values under keys taken from the string
     * resources, so a renamed resource value changes the lookup and not the expectation.
     */
    private void assertResult(HashMap<?, ?> result, String diabetesRisk, String obesityRisk, String obesityClass,
            String obesityRank, String obesityNumber) {
        assertEquals(diabetesRisk, result.get(c.getString(R.string.diabetesrisk_str)));
        assertEquals(obesityRisk, result.get(c.getString(R.string.obesityrisk_str)));
        assertEquals(obesityClass, result.get(c.getString(R.string.obesityclass_str)));
        assertEquals(obesityRank, result.get(c.getString(R.string.obesityrank_str)));
        assertEquals(obesityNumber, result.get(c.getString(R.string.obesitynumber_str)));
    }
}
