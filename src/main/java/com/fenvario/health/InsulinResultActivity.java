/*
 * Shows an insulin result screen for the patient in patientId. It reads the stored glucose and
 * insulin records, labels each glucose reading against the 4 to 7 band, suggests unit changes and
 * can read the text aloud. onCreate binds the views, sets typefaces and calls showComparedResults.
 * That method needs two records whose dates are 0 to 48 hours apart; otherwise it hands over to
 * showSingleResult, which describes the latest record alone and schedules a reminder alarm. Both
 * paths write into shared fields, namely the record strings, the controlled flags, insulinReports
 * and reportText, which showGlucoseAdvice reads afterwards. Each table is filled first, and its
 * header columns are then sized to match.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvario.health.custom.InsulinAlarmReceiver;
import com.fenvario.health.database.ConfigHelper;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.risk.HealthCalculator;
import com.fenvario.health.risk.InsulinReportBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every value taken from a record is kept as a String field, so that showComparedResults,
 * showSingleResult and showGlucoseAdvice can share them without passing arguments. Numbers are
 * parsed again with Double.parseDouble or Integer.parseInt at each use. The fields are
 * package-private. The listener classes built with this activity are referenced without an import,
 * so they sit in the same package and can reach these fields.
 */
public class InsulinResultActivity extends BaseActivity {
	/**
	 * Fields ending in 1 to 3 hold the three glucose tests of the current record, and fields
	 * ending in 1 to 4 hold its four injections. The previous-prefixed copies hold the record
	 * before it. countPerDay is parsed with Integer.parseInt and picks the 1-to-4 branch in each
	 * method. formattedDate and previousFormattedDate hold display forms of the two dates and are
	 * put into question and advice sentences.
	 */
	String recordDate, glucoseTime1, glucoseLevel1, glucoseTime2, glucoseLevel2,
	  glucoseTime3, glucoseLevel3, insulinType1, insulinUnits1, injectionTime1,
	  insulinType2, insulinUnits2, injectionTime2,
	  insulinType3, insulinUnits3, injectionTime3,
	  insulinType4, insulinUnits4, injectionTime4,
	  countPerDay, formattedDate, previousRecordDate, previousFormattedDate,
	  previousGlucoseTime1, previousGlucoseLevel1, previousGlucoseTime2,
	  previousGlucoseLevel2, previousGlucoseTime3, previousGlucoseLevel3,
	  previousInsulinType1, previousInsulinUnits1, previousInjectionTime1,
	  previousInsulinType2, previousInsulinUnits2, previousInjectionTime2,
	  previousInsulinType3, previousInsulinUnits3, previousInjectionTime3,
	  previousInsulinType4, previousInsulinUnits4, previousInjectionTime4,
	  previousCountPerDay, reportText;
	/**
	 * latestRecord is filled only by showSingleResult. insulinReports holds the builder's texts
	 * under the keys InsulinReport1 to InsulinReport4; showComparedResults fills it and
	 * showGlucoseAdvice reads it again.
	 */
	HashMap<String, String> latestRecord, insulinReports;
	/**
	 * The records helper and profileDatabase below are each opened right before a query and closed
	 * right after it, never held open across methods.
	 */
	ConfigHelper database;
	/**
	 * Replaced by the result of getRecentRecords in showComparedResults. Index 0 is read as the
	 * current record and index 1 as the previous one.
	 */
	ArrayList<HashMap<String, String>> allRecords;
	InsulinReportBuilder insulinReportBuilder;
	/**
	 * Used for toDisplayDate on stored date strings and for padTwoDigits when the three-day query
	 * date is built.
	 */
	DateHelper dateFormatter;
	/**
	 * Each result section pairs a header TextView with a content TextView per column: date, time,
	 * insulin name, type, units, glucose time, glucose level and remarks. A content cell lists
	 * several entries separated by blank lines. The match*ColumnWidths methods copy the content
	 * widths onto the headers.
	 */
	TextView dateRecordedView, resultView, currentResultView,
	  suggestedResultView, previousResultView, readResultView,
	  insulinResultView, currentDateRecordedView, currentTimeView,
	  currentInsulinNameView, currentTypeView, currentUnitsView,
	  currentGlucoseTimeView, currentGlucoseLevelView,currentRemarksView,
	  currentDateRecordedContentView,currentTimeContentView,currentInsulinNameContentView,
	  currentTypeContentView,currentUnitsContentView,currentGlucoseTimeContentView,
	  currentGlucoseLevelContentView, currentRemarksContentView, previousDateRecordedView, previousTimeView,
	  previousInsulinNameView, previousTypeView, previousUnitsView,
	  previousGlucoseTimeView, previousGlucoseLevelView, previousRemarksView,
	  previousDateRecordedContentView , previousTimeContentView, previousInsulinNameContentView,
	  previousTypeContentView, previousUnitsContentView, previousGlucoseTimeContentView,
	  previousGlucoseLevelContentView, previousRemarksContentView, suggestedDateRecordedView,
	  suggestedTimeView, suggestedInsulinNameView, suggestedTypeView, suggestedUnitsView,
	  suggestedGlucoseTimeView, suggestedGlucoseLevelView, suggestedRemarksView,
	  suggestedDateRecordedContentView, suggestedTimeContentView, suggestedInsulinNameContentView,
	  suggestedTypeContentView, suggestedUnitsContentView, suggestedGlucoseTimeContentView,
	  suggestedGlucoseLevelContentView, suggestedRemarksContentView;
	/**
	 * All three section containers start hidden in loadTypefaces and are made visible only when
	 * their table is filled.
	 */
	LinearLayout previousResultsLayout, currentResultsLayout, suggestedResultsLayout;
	/**
	 * Header and content rows per section. Each header row is stretched to the measured width of
	 * its content row.
	 */
	TableRow previousHeaderRow, previousContentsRow, currentHeaderRow,
	  currentContentsRow, suggestedHeaderRow, suggestedContentsRow;
	/**
	 * Source of the latest height and weight, which feed the BMI check and the 0.55-times-weight
	 * factor in showComparedResults.
	 */
	VitalSignsDatabase profileDatabase;
	/**
	 * Holds the PendingIntent last handed to AlarmManager in showSingleResult.
	 */
	PendingIntent pendingIntent;
	/**
	 * The controlled flags are set per glucose slot in showComparedResults. The alert flags start false.
	 * showGlucoseAdvice reads both sets.
	 */
	boolean glucose1AlertA = false, glucose1AlertB = false, glucose2AlertA = false, glucose2AlertB = false, glucose3AlertA = false,
	  glucose3AlertB = false, glucose1Controlled = false, glucose2Controlled = false, glucose3Controlled = false;
	/**
	 * Created in loadTypefaces with an init listener, used by speak, and stopped and shut down in
	 * onDestroy.
	 */
	TextToSpeech tts;

	/**
	 * Returns the same instant moved to 00:00:00.000 in the default time zone. Comparing two such
	 * results with before or compareTo therefore compares calendar days only. Example: 15:42 on
	 * some day becomes midnight at the start of that day.
	 */
	private static Date truncateToDay(final Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
	
	/**
	 * This method shows a yes/no question dialog.
	 * */
	private void showOptionDialog(String alertheading, String alertmessage) {
		// The dialog uses the shared option_alertdialog layout with its title bar removed and a
		// transparent window background, so only the layout's own shape shows.
		// setCancelable(false) stops back presses and outside taps from closing it, which leaves
		// the two buttons as the only way out. The yes listener is also handed the heading, which
		// carries the question number and the glucose time.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.option_alertdialog);
		final TextView header = (TextView) dialog.findViewById(R.id.tview_header);
		final TextView description = (TextView) dialog.findViewById(R.id.tview_description);
		final Button yesbtn = (Button) dialog.findViewById(R.id.btn_yes);
		final Button nobtn = (Button) dialog.findViewById(R.id.btn_no);
		header.setText(alertheading);
		dialog.setCancelable(false);
		description.setText(alertmessage);
		dialog.show();
		header.setTypeface(robotoLightItalicFont);
		description.setTypeface(robotoLightItalicFont);
		yesbtn.setTypeface(robotoLightItalicFont);
		nobtn.setTypeface(robotoLightItalicFont);
		yesbtn.setOnClickListener(new QuestionAnswerClickListener(this, dialog, alertheading));
		nobtn.setOnClickListener(new DialogRefreshClickListener(this, dialog));
	}
	
	/**
	 * Reads text aloud through the shared engine in English at normal pitch and 0.7 speech rate.
	 * QUEUE_FLUSH drops anything still queued. The read-result icon is switched to the stop icon
	 * before the language check. The failure branch therefore has to restore it, which it does
	 * through updateUiOnThread.
	 */
	final void speak(String text) {
        // setLanguage returns a status code. Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED are
        // treated as failure below, so the available and country-specific results all go on to
        // speak.
        int result = tts.setLanguage(Locale.ENGLISH);
        tts.setPitch(1.0f);
        tts.setSpeechRate(0.7f);
        readResultView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_stop, 0);
        HashMap<String, String> map = new HashMap<String, String>();
        // The utterance id in the params map lets the engine report the start and end of this
        // utterance to the progress or completion listener registered in loadTypefaces. A fixed id
        // is enough here because QUEUE_FLUSH replaces whatever was queued before.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
        // Missing language data or an unsupported language is only logged, nothing is spoken and
        // the play icon comes back.
        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e("TTS", "Language is not supported");
            updateUiOnThread();
            } else {
           tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
            }
}
	
	/**
	 * Creates the database helpers, the report builder, the date helper and empty collections. It
	 * starts the TextToSpeech engine and looks up every view of the layout. It must run after
	 * setContentView, because findViewById finds nothing before the layout is inflated. It must
	 * also run before loadSession, which sets typefaces on these same views.
	 */
	private void loadTypefaces() {
		database = new ConfigHelper(this);
		profileDatabase = new VitalSignsDatabase(this);
		insulinReportBuilder = new InsulinReportBuilder();
		dateFormatter = new DateHelper(this);
		latestRecord = new HashMap<String, String>();
		insulinReports = new HashMap<String, String>();
		allRecords = new ArrayList<HashMap<String, String>>();
		tts=new TextToSpeech(this,new TtsInitListener(this));
		// setOnUtteranceProgressListener exists only from API level 15, so older devices get the
		// completion-only listener instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
		tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
		}
		else
		{
		tts.setOnUtteranceCompletedListener(new TtsUtteranceCompletedListener(this));

		}
		reportText = "";
		previousResultsLayout = (LinearLayout) findViewById(R.id.hsvlayout_previousresults);
		currentResultsLayout = (LinearLayout) findViewById(R.id.hsvlayout_currentresults);
		suggestedResultsLayout = (LinearLayout) findViewById(R.id.hsvlayout_suggestedresults);
		// All three sections start hidden. showComparedResults reveals all three, while
		// showSingleResult reveals only the current one, so the other two stay hidden on that
		// path.
		previousResultsLayout.setVisibility(View.GONE);
		currentResultsLayout.setVisibility(View.GONE);
		suggestedResultsLayout.setVisibility(View.GONE);
		insulinResultView = (TextView) findViewById(R.id.tview_insulinresult);
		dateRecordedView = (TextView) findViewById(R.id.tview_daterecorded);
		resultView = (TextView) findViewById(R.id.tview_result);
		readResultView = (TextView) findViewById(R.id.tview_readresult);
		previousResultView = (TextView) findViewById(R.id.tview_previousresult);
		currentResultView = (TextView) findViewById(R.id.tview_currentresult);
		suggestedResultView = (TextView) findViewById(R.id.tview_suggestedresult);
		previousResultView.setVisibility(View.GONE);
		currentResultView.setVisibility(View.GONE);
				suggestedResultView.setVisibility(View.GONE);
		currentDateRecordedView = (TextView) findViewById(R.id.tview_cdaterecorded);
		currentTimeView = (TextView) findViewById(R.id.tview_ctime);
		currentInsulinNameView = (TextView) findViewById(R.id.tview_cinsulinename);
		currentTypeView = (TextView) findViewById(R.id.tview_ctype);
		currentUnitsView = (TextView) findViewById(R.id.tview_cunits);
		currentGlucoseTimeView = (TextView) findViewById(R.id.tview_cgtime);
		currentGlucoseLevelView = (TextView) findViewById(R.id.tview_cglucoselevel);
		currentRemarksView = (TextView) findViewById(R.id.tview_cremarks);
		currentDateRecordedContentView = (TextView) findViewById(R.id.tview_cdaterecordedcontent);
		currentTimeContentView = (TextView) findViewById(R.id.tview_ctimecontent);
		currentInsulinNameContentView = (TextView) findViewById(R.id.tview_cinsulinenamecontent);
		currentTypeContentView = (TextView) findViewById(R.id.tview_ctypecontent);
		currentUnitsContentView = (TextView) findViewById(R.id.tview_cunitscontent);
		currentGlucoseTimeContentView = (TextView) findViewById(R.id.tview_cgtimecontent);
		currentGlucoseLevelContentView = (TextView) findViewById(R.id.tview_cglucoselevelcontent);
		currentRemarksContentView = (TextView) findViewById(R.id.tview_cremarkscontent);
		currentHeaderRow = (TableRow) findViewById(R.id.tablerow_currentheader);
		currentContentsRow = (TableRow) findViewById(R.id.tablerow_currentcontents);
		previousDateRecordedView = (TextView) findViewById(R.id.tview_pdaterecorded);
		previousTimeView = (TextView) findViewById(R.id.tview_ptime);
		previousInsulinNameView = (TextView) findViewById(R.id.tview_pinsulinename);
		previousTypeView = (TextView) findViewById(R.id.tview_ptype);
		previousUnitsView = (TextView) findViewById(R.id.tview_punits);
		previousGlucoseTimeView = (TextView) findViewById(R.id.tview_pgtime);
		previousGlucoseLevelView = (TextView) findViewById(R.id.tview_pglucoselevel);
		previousRemarksView = (TextView) findViewById(R.id.tview_premarks);
		previousDateRecordedContentView = (TextView) findViewById(R.id.tview_pdaterecordedcontent);
		previousTimeContentView = (TextView) findViewById(R.id.tview_ptimecontent);
		previousInsulinNameContentView = (TextView) findViewById(R.id.tview_pinsulinenamecontent);
		previousTypeContentView = (TextView) findViewById(R.id.tview_ptypecontent);
		previousUnitsContentView = (TextView) findViewById(R.id.tview_punitscontent);
		previousGlucoseTimeContentView = (TextView) findViewById(R.id.tview_pgtimecontent);
		previousGlucoseLevelContentView = (TextView) findViewById(R.id.tview_pglucoselevelcontent);
		previousRemarksContentView = (TextView) findViewById(R.id.tview_premarkscontent);
		previousHeaderRow = (TableRow) findViewById(R.id.tablerow_previousheader);
		previousContentsRow = (TableRow) findViewById(R.id.tablerow_previouscontents);
		suggestedDateRecordedView = (TextView) findViewById(R.id.tview_sdaterecorded);
		suggestedTimeView = (TextView) findViewById(R.id.tview_stime);
		suggestedInsulinNameView = (TextView) findViewById(R.id.tview_sinsulinename);
		suggestedTypeView = (TextView) findViewById(R.id.tview_stype);
		suggestedUnitsView = (TextView) findViewById(R.id.tview_sunits);
		suggestedGlucoseTimeView = (TextView) findViewById(R.id.tview_sgtime);
		suggestedGlucoseLevelView = (TextView) findViewById(R.id.tview_sglucoselevel);
		suggestedRemarksView = (TextView) findViewById(R.id.tview_sremarks);
		suggestedDateRecordedContentView = (TextView) findViewById(R.id.tview_sdaterecordedcontent);
		suggestedTimeContentView = (TextView) findViewById(R.id.tview_stimecontent);
		suggestedInsulinNameContentView = (TextView) findViewById(R.id.tview_sinsulinenamecontent);
		suggestedTypeContentView = (TextView) findViewById(R.id.tview_stypecontent);
		suggestedUnitsContentView = (TextView) findViewById(R.id.tview_sunitscontent);
		suggestedGlucoseTimeContentView = (TextView) findViewById(R.id.tview_sgtimecontent);
		suggestedGlucoseLevelContentView = (TextView) findViewById(R.id.tview_sglucoselevelcontent);
		suggestedRemarksContentView = (TextView) findViewById(R.id.tview_sremarkscontent);
		suggestedHeaderRow = (TableRow) findViewById(R.id.tablerow_suggestedheader);
		suggestedContentsRow = (TableRow) findViewById(R.id.tablerow_suggestedcontents);
	}
	
	/**
	 * Applies the inherited typefaces: the thin face to the title and the section headings, and
	 * the light italic face to every other label and table cell. It depends on loadTypefaces
	 * having assigned every view field first.
	 */
	private void loadSession() {
		insulinResultView.setTypeface(robotoThinFont);
		dateRecordedView.setTypeface(robotoLightItalicFont);
		resultView.setTypeface(robotoLightItalicFont);
		previousResultView.setTypeface(robotoThinFont);
		currentResultView.setTypeface(robotoThinFont);
		suggestedResultView.setTypeface(robotoThinFont);
		currentDateRecordedView.setTypeface(robotoLightItalicFont);
		currentTimeView.setTypeface(robotoLightItalicFont);
		currentInsulinNameView.setTypeface(robotoLightItalicFont);
		currentTypeView.setTypeface(robotoLightItalicFont);
		currentUnitsView.setTypeface(robotoLightItalicFont);
		currentGlucoseTimeView.setTypeface(robotoLightItalicFont);
		currentGlucoseLevelView.setTypeface(robotoLightItalicFont);
		currentRemarksView.setTypeface(robotoLightItalicFont);
		currentDateRecordedContentView.setTypeface(robotoLightItalicFont);
		currentTimeContentView.setTypeface(robotoLightItalicFont);
		currentInsulinNameContentView.setTypeface(robotoLightItalicFont);
		currentTypeContentView.setTypeface(robotoLightItalicFont);
		currentUnitsContentView.setTypeface(robotoLightItalicFont);
		currentGlucoseTimeContentView.setTypeface(robotoLightItalicFont);
		currentGlucoseLevelContentView.setTypeface(robotoLightItalicFont);
		currentRemarksContentView.setTypeface(robotoLightItalicFont);
		previousDateRecordedView.setTypeface(robotoLightItalicFont);
		previousTimeView.setTypeface(robotoLightItalicFont);
		previousInsulinNameView.setTypeface(robotoLightItalicFont);
		previousTypeView.setTypeface(robotoLightItalicFont);
		previousUnitsView.setTypeface(robotoLightItalicFont);
		previousGlucoseTimeView.setTypeface(robotoLightItalicFont);
		previousGlucoseLevelView.setTypeface(robotoLightItalicFont);
		previousRemarksView.setTypeface(robotoLightItalicFont);
		previousDateRecordedContentView.setTypeface(robotoLightItalicFont);
		previousTimeContentView.setTypeface(robotoLightItalicFont);
		previousInsulinNameContentView.setTypeface(robotoLightItalicFont);
		previousTypeContentView.setTypeface(robotoLightItalicFont);
		previousUnitsContentView.setTypeface(robotoLightItalicFont);
		previousGlucoseTimeContentView.setTypeface(robotoLightItalicFont);
		previousGlucoseLevelContentView.setTypeface(robotoLightItalicFont);
		previousRemarksContentView.setTypeface(robotoLightItalicFont);
		suggestedDateRecordedView.setTypeface(robotoLightItalicFont);
		suggestedTimeView.setTypeface(robotoLightItalicFont);
		suggestedInsulinNameView.setTypeface(robotoLightItalicFont);
		suggestedTypeView.setTypeface(robotoLightItalicFont);
		suggestedUnitsView.setTypeface(robotoLightItalicFont);
		suggestedGlucoseTimeView.setTypeface(robotoLightItalicFont);
		suggestedGlucoseLevelView.setTypeface(robotoLightItalicFont);
		suggestedRemarksView.setTypeface(robotoLightItalicFont);
		suggestedDateRecordedContentView.setTypeface(robotoLightItalicFont);
		suggestedTimeContentView.setTypeface(robotoLightItalicFont);
		suggestedInsulinNameContentView.setTypeface(robotoLightItalicFont);
		suggestedTypeContentView.setTypeface(robotoLightItalicFont);
		suggestedUnitsContentView.setTypeface(robotoLightItalicFont);
		suggestedGlucoseTimeContentView.setTypeface(robotoLightItalicFont);
		suggestedGlucoseLevelContentView.setTypeface(robotoLightItalicFont);
		suggestedRemarksContentView.setTypeface(robotoLightItalicFont);
	}
	
	/**
	 * Compares the patient's two most recent records and fills all three tables. It falls back to
	 * showSingleResult when there are fewer than two records or the hour gap between them is
	 * outside 0 to 48. Along the way it derives three-day per-slot averages and a weight-based
	 * correction dose per slot, and it classifies each slot. It then sets report text, opens
	 * question dialogs or calls showGlucoseAdvice.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showComparedResults() {
		// The read-aloud toggle is attached before any branch, so it also works when the screen
		// ends up in showSingleResult.
		readResultView.setOnClickListener(new SpeakToggleClickListener(this));
		// db_date is the stored date pattern, read from resources. It parses both record dates and
		// the three-day window start.
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.db_date));
		database.open();
		int count = database.countRecords(Integer.parseInt(patientId));
		database.close();
		if (count >= 2) {
			database.open();
			// Values are the raw strings stored in each record map, with null for absent keys.
			// Nothing is parsed until it is used.
			allRecords = database.getRecentRecords(Integer.parseInt(patientId));
			database.close();
			recordDate = allRecords.get(0).get(
			  getString(R.string.tag_recorddate));
			glucoseTime1 = allRecords.get(0).get(getString(R.string.tag_glucosetime));
			glucoseLevel1 = allRecords.get(0).get(
			  getString(R.string.tag_bloodglucose));
			glucoseTime2 = allRecords.get(0).get(getString(R.string.tag_glucosetime2));
			glucoseLevel2 = allRecords.get(0).get(
			  getString(R.string.tag_bloodglucose2));
			glucoseTime3 = allRecords.get(0).get(getString(R.string.tag_glucosetime3));
			glucoseLevel3 = allRecords.get(0).get(
			  getString(R.string.tag_bloodglucose3));
			insulinType1 = allRecords.get(0).get(
			  getString(R.string.tag_insulintype1));
			insulinUnits1 = allRecords.get(0).get(
			  getString(R.string.tag_insulinunits1));
			injectionTime1 = allRecords.get(0).get(getString(R.string.tag_injectiontime1));
			insulinType2 = allRecords.get(0).get(
			  getString(R.string.tag_insulintype2));
			insulinUnits2 = allRecords.get(0).get(
			  getString(R.string.tag_insulinunits2));
			injectionTime2 = allRecords.get(0).get(getString(R.string.tag_injectiontime2));
			insulinType3 = allRecords.get(0).get(
			  getString(R.string.tag_insulintype3));
			insulinUnits3 = allRecords.get(0).get(
			  getString(R.string.tag_insulinunits3));
			injectionTime3 = allRecords.get(0).get(getString(R.string.tag_injectiontime3));
			insulinType4 = allRecords.get(0).get(
			  getString(R.string.tag_insulintype4));
			insulinUnits4 = allRecords.get(0).get(
			  getString(R.string.tag_insulinunits4));
			injectionTime4 = allRecords.get(0).get(getString(R.string.tag_injectiontime4));
			countPerDay = allRecords.get(0).get(
			  getString(R.string.tag_countperday));
			previousRecordDate = allRecords.get(1).get(
			  getString(R.string.tag_recorddate));
			previousGlucoseTime1 = allRecords.get(1).get(getString(R.string.tag_glucosetime));
			previousGlucoseLevel1 = allRecords.get(1).get(
			  getString(R.string.tag_bloodglucose));
			previousGlucoseTime2 = allRecords.get(1).get(getString(R.string.tag_glucosetime2));
			previousGlucoseLevel2 = allRecords.get(1).get(
			  getString(R.string.tag_bloodglucose2));
			previousGlucoseTime3 = allRecords.get(1).get(getString(R.string.tag_glucosetime3));
			previousGlucoseLevel3 = allRecords.get(1).get(
			  getString(R.string.tag_bloodglucose3));
			previousInsulinType1 = allRecords.get(1).get(
			  getString(R.string.tag_insulintype1));
			previousInsulinUnits1 = allRecords.get(1).get(
			  getString(R.string.tag_insulinunits1));
			previousInjectionTime1 = allRecords.get(1).get(
			  getString(R.string.tag_injectiontime1));
			previousInsulinType2 = allRecords.get(1).get(
			  getString(R.string.tag_insulintype2));
			previousInsulinUnits2 = allRecords.get(1).get(
			  getString(R.string.tag_insulinunits2));
			previousInjectionTime2 = allRecords.get(1).get(
			  getString(R.string.tag_injectiontime2));
			previousInsulinType3 = allRecords.get(1).get(
			  getString(R.string.tag_insulintype3));
			previousInsulinUnits3 = allRecords.get(1).get(
			  getString(R.string.tag_insulinunits3));
			previousInjectionTime3 = allRecords.get(1).get(
			  getString(R.string.tag_injectiontime3));
			previousInsulinType4 = allRecords.get(1).get(
			  getString(R.string.tag_insulintype4));
			previousInsulinUnits4 = allRecords.get(1).get(
			  getString(R.string.tag_insulinunits4));
			previousInjectionTime4 = allRecords.get(1).get(
			  getString(R.string.tag_injectiontime4));
			previousCountPerDay = allRecords.get(1).get(
			  getString(R.string.tag_countperday));
			// If either parse fails, the stack trace is printed and that Date stays null.
			Date parsedRecordDate = null;
			Date parsedPreviousDate = null;
			try {
				parsedRecordDate = dateFormat.parse(recordDate);
				parsedPreviousDate = dateFormat.parse(previousRecordDate);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Averages over the last three days, per glucose test time
			Calendar cal = Calendar.getInstance();
			// If recordDate cannot be parsed, the exception goes to LogDispatcher and cal keeps
			// the current time. The window then starts three days before today instead of three
			// days before the record date.
			try {
				cal.setTime(dateFormat.parse(recordDate));
				cal.add(Calendar.DAY_OF_MONTH, -3);
			} catch (ParseException ex) {
				LogDispatcher.dispatchException(ex);
			}
			// Calendar months are zero-based, hence the +1 before padding. Example: for a record
			// on day 2 of a month, subtracting three days rolls cal back into the previous month.
			// YEAR, MONTH and DAY_OF_MONTH are read after that roll.
			int year1 = cal.get(Calendar.YEAR);
			int month1 = cal.get(Calendar.MONTH) + 1;
			int day1 = cal.get(Calendar.DAY_OF_MONTH);
			String prevdate = year1 + "-" + dateFormatter.padTwoDigits(month1) + "-"
			  + dateFormatter.padTwoDigits(day1);
			// The empty list is replaced by the query result. A null result skips the loop and
			// leaves all three averages at 0.
			ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
			database.open();
			records = database.getRecordsBetweenDates(Integer.parseInt(patientId), prevdate,
			  recordDate);
			database.close();
			// count1, count2 and count3 count the non-zero readings for slots 1, 2 and 3, while the
			// sums take every parsed reading. A zero adds nothing to the sum and is kept out of the
			// count, so it does not pull the average down. Example: slot-1 readings of 6.0, 8.0 and 0
			// give sum 14, count1 = 2 and an average of 7.0.
			int count1 = 0, count2 = 0, count3 = 0;
			double sum1 = 0, sum2 = 0, sum3 = 0, avg1 = 0, avg2 = 0, avg3 = 0;
			if (records != null) {
				for (int i = 0; i < records.size(); i++) {
					// Each record has three reading columns, and each column has its own time
					// label. A reading goes into slot 1, 2 or 3 by which current glucose time its
					// label equals, ignoring case, and not by its column. A label that matches
					// none is skipped. If two current times are equal, the earlier slot takes the
					// reading because of the else-if order.
					if (records.get(i)
					  .get(getString(R.string.tag_bloodglucose))
					  != null
					  && !records.get(i)
					  .get(getString(R.string.tag_bloodglucose))
					  .equals("")) {
						if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime))
						  .equalsIgnoreCase(glucoseTime1)) {
							sum1 = sum1
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose))) != 0) {
								count1++;
							}
						} else if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime))
						  .equalsIgnoreCase(glucoseTime2)) {
							sum2 = sum2
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose))) != 0) {
								count2++;
							}
						} else if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime))
						  .equalsIgnoreCase(glucoseTime3)) {
							sum3 = sum3
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose))) != 0) {
								count3++;
							}
						}
					}
					// Second column of the same record, using glucosetime2 and bloodglucose2 with
					// the same matching rule.
					if (records.get(i).get(
					  getString(R.string.tag_bloodglucose2)) != null
					  && !records.get(i)
					  .get(getString(R.string.tag_bloodglucose2))
					  .equals("")) {
						if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime2))
						  .equalsIgnoreCase(glucoseTime1)) {
							sum1 = sum1
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose2)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose2))) != 0) {
								count1++;
							}
						} else if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime2))
						  .equalsIgnoreCase(glucoseTime2)) {
							sum2 = sum2
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose2)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose2))) != 0) {
								count2++;
							}
						} else if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime2))
						  .equalsIgnoreCase(glucoseTime3)) {
							sum3 = sum3
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose2)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose2))) != 0) {
								count3++;
							}
						}
					}
					// Third column, same matching rule with glucosetime3 and bloodglucose3.
					if (records.get(i).get(
					  getString(R.string.tag_bloodglucose3)) != null
					  && !records.get(i)
					  .get(getString(R.string.tag_bloodglucose3))
					  .equals("")) {
						if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime3))
						  .equalsIgnoreCase(glucoseTime1)) {
							sum1 = sum1
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose3)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose3))) != 0) {
								count1++;
							}
						} else if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime3))
						  .equalsIgnoreCase(glucoseTime2)) {
							sum2 = sum2
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose3)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose3))) != 0) {
								count2++;
							}
						} else if (records
						  .get(i)
						  .get(getString(R.string.tag_glucosetime3))
						  .equalsIgnoreCase(glucoseTime3)) {
							sum3 = sum3
							  + Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose3)));
							if (Double.parseDouble(records.get(i)
							  .get(getString(R.string.tag_bloodglucose3))) != 0) {
								count3++;
							}
						}
					}
				}
			}
			// A slot with no non-zero readings keeps an average of 0. The guard means no 0/0
			// division ever happens.
			if (count1 != 0)
				avg1 = sum1 / count1;
			if (count2 != 0)
				avg2 = sum2 / count2;
			if (count3 != 0)
				avg3 = sum3 / count3;
			// The three averages are written to the error log under the BloodGlucoseAvg tag.
			Log.e("BloodGlucoseAvg", avg1 + " " + avg2 + " " + avg3);
			// Both calendars are set from the parsed dates. Their millisecond difference feeds the
			// hour count that decides the path.
			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar2 = Calendar.getInstance();
			calendar1.setTime(parsedPreviousDate);
			calendar2.setTime(parsedRecordDate);
			long oldDate = calendar1.getTimeInMillis();
			long newDate = calendar2.getTimeInMillis();
			long interval = newDate - oldDate;
			// This is the number of whole hours from the previous record date to the current one,
			// truncated. Records one day apart give 24 and two days apart give 48, and both are
			// accepted. Three days apart gives 72, and a previous record dated after the current
			// one gives a negative value; either sends the screen to showSingleResult. This is the
			// same 48-hour window that showSingleResult asks the user to meet.
			long hours = interval / (60 * 60 * 1000);
			if (hours >= 0 && hours <= 48) {
				formattedDate = recordDate;
				previousFormattedDate = previousRecordDate;
				// The display forms are kept in fields because the question dialogs and
				// showGlucoseAdvice put them into sentences.
				formattedDate = dateFormatter.toDisplayDate(recordDate);
				previousFormattedDate = dateFormatter.toDisplayDate(previousRecordDate);
				dateRecordedView.setText(formattedDate);
				// Missing second and third readings become "0" so that parseDouble in the dose and
				// classification code has a number. A defaulted 0 counts as below 4 in those
				// checks.
				if (glucoseLevel2 == null || glucoseLevel2.equalsIgnoreCase("")) {
					glucoseLevel2 = "0";
				}
				if (glucoseLevel3 == null || glucoseLevel3.equalsIgnoreCase("")) {
					glucoseLevel3 = "0";
				}
				// The latest height and weight come from the vital-signs database. If the map is
				// empty, both stay "0".
				profileDatabase.open();
				HashMap<String, String> vitalSigns = new HashMap<String, String>();
				vitalSigns = profileDatabase.getLatestVitalSigns(Integer.parseInt(patientId));
				profileDatabase.close();
				String height = "0", weight = "0";
				if (!vitalSigns.isEmpty()) {
					height = vitalSigns.get("height");
					weight = vitalSigns.get("weight");
				}
				HealthCalculator healthCalculator = new HealthCalculator();
				// Height is divided by 100 before calculateBmi. Weight is used as stored.
				double weightHeight = (Double.parseDouble(height) / 100);
				double weightweight = (Double.parseDouble(weight));
				double BmiDouble = healthCalculator.calculateBmi(
				  weightHeight, weightweight);
				// 0.55 times weight is the base of the dose factor and of the high-dose check.
				// Example: weight 80 gives 44. With no vital signs, weight is 0, so this is 0. The
				// divisor mealsize / 0.0 is then positive infinity in Java, and every normalized
				// dose comes out as 0.
				double TbwhealthCalculator = 0.55 * weightweight;
				double bloodGlucosediffDouble1, bloodGlucosediffDouble2, bloodGlucosediffDouble3;
				double normalizeddose1, normalizeddose2, normalizeddose3;
				int normalizedmealsize;
				// Values pass through df.format and back through Double.valueOf to round them to
				// one decimal. That round trip needs '.' as the decimal separator, because
				// Double.valueOf accepts no other, so df uses US symbols.
				DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
				// Each slot's difference from 7.4 uses the current reading when it lies within 4
				// to 7 inclusive, and otherwise the three-day average rounded to one decimal.
				// Example: a reading of 5.0 gives -2.4. A reading of 10.5 with an average of 10.63
				// uses 10.6 and gives 3.2. A slot with no averaged readings has avg 0 and gives
				// -7.4.
				if (Double.parseDouble(glucoseLevel1) >= 4
				  && Double.parseDouble(glucoseLevel1) <= 7) {
					bloodGlucosediffDouble1 = Double.parseDouble(glucoseLevel1) - 7.4;
				} else
					bloodGlucosediffDouble1 = Double.valueOf(df.format(avg1)) - 7.4;
				if (Double.parseDouble(glucoseLevel2) >= 4
				  && Double.parseDouble(glucoseLevel2) <= 7) {
					bloodGlucosediffDouble2 = Double.parseDouble(glucoseLevel2) - 7.4;
				} else
					bloodGlucosediffDouble2 = Double.valueOf(df.format(avg2)) - 7.4;
				if (Double.parseDouble(glucoseLevel3) >= 4
				  && Double.parseDouble(glucoseLevel3) <= 7) {
					bloodGlucosediffDouble3 = Double.parseDouble(glucoseLevel3) - 7.4;
				} else
					bloodGlucosediffDouble3 = Double.valueOf(df.format(avg3)) - 7.4;
				// The dose is the difference divided by mealsize/TBW, which equals difference
				// times TBW divided by mealsize. mealsize is 83 when calculateBmi returns 30 or
				// more and 100 otherwise. Example: TBW 44 with BMI below 30 gives 3.2 x 44 / 100 =
				// 1.408. TBW 60.5 with BMI 30 or more gives 3.2 x 60.5 / 83 = 2.33. The int
				// mealsize is promoted to double, so no integer division occurs.
				if (BmiDouble >= 30) {
					normalizedmealsize = 83;
					normalizeddose1 = bloodGlucosediffDouble1
					  / (normalizedmealsize / TbwhealthCalculator);
					normalizeddose2 = bloodGlucosediffDouble2
					  / (normalizedmealsize / TbwhealthCalculator);
					normalizeddose3 = bloodGlucosediffDouble3
					  / (normalizedmealsize / TbwhealthCalculator);
				} else {
					normalizedmealsize = 100;
					normalizeddose1 = bloodGlucosediffDouble1
					  / (normalizedmealsize / TbwhealthCalculator);
					normalizeddose2 = bloodGlucosediffDouble2
					  / (normalizedmealsize / TbwhealthCalculator);
					normalizeddose3 = bloodGlucosediffDouble3
					  / (normalizedmealsize / TbwhealthCalculator);
				}
				// Each dose is first rounded to one decimal through df, so 1.408 becomes 1.4 and
				// 2.33 becomes 2.3.
				double normalisedDose1 = Double.valueOf(df.format(normalizeddose1));
				double normalisedDose2 = Double.valueOf(df.format(normalizeddose2));
				double normalisedDose3 = Double.valueOf(df.format(normalizeddose3));
				// def is the fraction above the floor, so it lies in [0, 1) for negative doses
				// too. For -1.1 the floor is -2 and def is 0.9.
				double def1 = normalisedDose1 - Math.floor(normalisedDose1);
				double def2 = normalisedDose2 - Math.floor(normalisedDose2);
				double def3 = normalisedDose3 - Math.floor(normalisedDose3);
				// Whole-unit rounding works as follows. A fraction from 0.5 up to but not
				// including 0.75 rounds down for doses of 1 or more and rounds normally below 1.
				// Any other fraction uses Math.round. Example: 2.6 becomes 2, 2.9 becomes 3, 1.4
				// becomes 1 and 0.6 becomes 1. For -3.3 the fraction is 0.7 and the value is below
				// 1, so Math.round gives -3.
				if ((def1 >= 0.5) && (def1 < 0.75)) {
					if (normalisedDose1 < 1) {
						normalisedDose1 = Math.round(normalisedDose1);
					} else
						normalisedDose1 = Math.floor(normalisedDose1);
				} else
					normalisedDose1 = Math.round(normalisedDose1);
				if ((def2 >= 0.5) && (def2 < 0.75)) {
					if (normalisedDose2 < 1) {
						normalisedDose2 = Math.round(normalisedDose2);
					} else
						normalisedDose2 = Math.floor(normalisedDose2);
				} else
					normalisedDose2 = Math.round(normalisedDose2);
				if ((def3 >= 0.5) && (def3 < 0.75)) {
					if (normalisedDose3 < 1) {
						normalisedDose3 = Math.round(normalisedDose3);
					} else
						normalisedDose3 = Math.floor(normalisedDose3);
				} else
					normalisedDose3 = Math.round(normalisedDose3);
				// Absent unit values for injections 2 to 4 become "0" so the four-way sum below
				// can parse them.
				if (insulinUnits2 == null || insulinUnits2.equals("")) {
					insulinUnits2 = "0";
				}
				if (insulinUnits3 == null || insulinUnits3.equals("")) {
					insulinUnits3 = "0";
				}
				if (insulinUnits4 == null || insulinUnits4.equals("")) {
					insulinUnits4 = "0";
				}
				// The warning appears when the units summed over all four injections exceed 0.55
				// times weight and the insulinflag preference in insulinometer is false. Example:
				// weight 60 gives 33. Units of 20 and 16 sum to 36, so the warning shows unless
				// the flag is set. With no vital signs the limit is 0, so any positive total
				// triggers it.
				if ((TbwhealthCalculator
				  < (Double.parseDouble(insulinUnits1)
				  + Double.parseDouble(insulinUnits2)
				  + Double.parseDouble(insulinUnits3)
				  + Double.parseDouble(insulinUnits4)))
				  && !getSharedPreferences("insulinometer", 0).getBoolean("insulinflag", false)) {
					showHighDoseWarning();
				}
				// Any current reading above 7 shows the meal-size notice through LogDispatcher.
				// Readings defaulted to 0 cannot trigger it.
				if (Double.parseDouble(glucoseLevel1) > 7
				  || Double.parseDouble(glucoseLevel2) > 7
				  || Double.parseDouble(glucoseLevel3) > 7) {
					LogDispatcher.dispatch(this, getString(R.string.alertheader_str),
					  "The guidelines for adjusting the dose of your pre-meal insulin is based on the assumption that your next meal is not significantly reduced from your usual meal size. \n" +
						"Should your next meal be significantly reduced compared to your usual meal size, it may be advisable for you not to adjust the dose of your pre-meal insulin");
				}
				// Each branch classifies every glucose slot it uses and sets that slot's
				// controlled flag in three cases. If current and previous are both below 4, avg
				// becomes their mean. If both are above 7, avg keeps the three-day value. If
				// current is within 4 to 7, avg becomes that reading. Example: current 3.2 after
				// previous 3.6 sets the flag with avg 3.4. Current 9.0 after previous 6.0 leaves
				// it false.
				if (Integer.parseInt(countPerDay) == 1) {
					if ((Double.parseDouble(glucoseLevel1) < 4)
					  && (Double.parseDouble(previousGlucoseLevel1) < 4)) {
						avg1 = (Double.parseDouble(glucoseLevel1) + Double.parseDouble(previousGlucoseLevel1)) / 2;
						glucose1Controlled = true;
					} else if (Double.parseDouble(glucoseLevel1) > 7
					  && (Double.parseDouble(previousGlucoseLevel1) > 7)) {
						glucose1Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel1) <= 7)
					  && (Double.parseDouble(glucoseLevel1) >= 4)) {
						avg1 = Double.parseDouble(glucoseLevel1);
						glucose1Controlled = true;
					}
					// With one daily injection only report 1 is built. It uses the rounded avg,
					// the recorded units, the type, the injection time and the normalised dose,
					// and goes straight into reportText and resultView.
					if (glucose1Controlled == true) {
						reportText = insulinReportBuilder.buildAdvice(glucoseTime1, Double.valueOf(df.format(avg1)), Double.parseDouble(insulinUnits1), insulinType1, injectionTime1, normalisedDose1);
						resultView.setText(reportText);
					} else if (Double.parseDouble(glucoseLevel1) < 4) {
						// A low current reading with the flag still false keeps that reading as
						// avg1 and opens two yes/no questions. Question 2 is shown first and
						// Question 1 second, so Question 1 is the dialog opened last. The only
						// other way the flag stays false is a reading above 7 after a previous
						// reading of 7 or less, and that case goes to showGlucoseAdvice.
						avg1 = Double.parseDouble(glucoseLevel1);
						showOptionDialog("Question 2 " + glucoseTime1, "Did you reduce your regular evening meal size on the " + previousFormattedDate + "?");
						showOptionDialog("Question 1 " + glucoseTime1, "Did you exercise before the " + glucoseTime1 + " test of the " + formattedDate + "?");
					} else
						showGlucoseAdvice();
				} else if (Integer.parseInt(countPerDay) == 2) {
					if (Double.parseDouble(glucoseLevel1) < 4
					  && (Double.parseDouble(previousGlucoseLevel1) < 4)) {
						glucose1Controlled = true;
						avg1 = (Double.parseDouble(glucoseLevel1) + Double.parseDouble(previousGlucoseLevel1)) / 2;
					} else if (Double.parseDouble(glucoseLevel1) > 7
					  && (Double.parseDouble(previousGlucoseLevel1) > 7)) {
						glucose1Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel1) <= 7)
					  && (Double.parseDouble(glucoseLevel1) >= 4)) {
						glucose1Controlled = true;
						avg1 = Double.parseDouble(glucoseLevel1);
					}
					if (Double.parseDouble(glucoseLevel2) < 4
					  && Double.parseDouble(previousGlucoseLevel2) < 4) {
						avg2 = (Double.parseDouble(glucoseLevel2) + Double.parseDouble(previousGlucoseLevel2)) / 2;
						glucose2Controlled = true;
					} else if (Double.parseDouble(glucoseLevel2) > 7
					  && Double.parseDouble(previousGlucoseLevel2) > 7) {
						glucose2Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel2) <= 7)
					  && (Double.parseDouble(glucoseLevel2) >= 4)) {
						avg2 = Double.parseDouble(glucoseLevel2);
						glucose2Controlled = true;
					}
					// Reports for both slots are built before it is known whether both flags are
					// set. The map is filled before the advice calls below, which read
					// InsulinReport1 and InsulinReport2 from it. Averages are rounded to one
					// decimal before being handed over.
					insulinReports = insulinReportBuilder.buildTwoInsulinReports(glucoseTime1, Double.valueOf(df.format(avg1)),
					  glucoseTime2, Double.valueOf(df.format(avg2)),
					  Double.parseDouble(insulinUnits1), insulinType1, injectionTime1,
					  Double.parseDouble(insulinUnits2), insulinType2, injectionTime2,
					  normalisedDose1, normalisedDose2);
					// The reports replace resultView's text only when both flags are set.
					// Otherwise the per-slot checks that follow decide the text.
					if (glucose1Controlled == true && glucose2Controlled == true) {
						resultView.setText(insulinReports.get("InsulinReport1")
						  + " " + insulinReports.get("InsulinReport2"));
					}
					// Each slot whose flag stays false is handled on its own. A low reading opens
					// the two questions for that glucose time, and anything else calls
					// showGlucoseAdvice, which can therefore run once per such slot.
					if (glucose1Controlled == false) {
						if (Double.parseDouble(glucoseLevel1) < 4) {
							avg1 = Double.parseDouble(glucoseLevel1);
							showOptionDialog("Question 2 " + glucoseTime1, "Did you reduce your regular evening meal size on the " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime1, "Did you exercise before the " + glucoseTime1 + " test of the " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
					if (glucose2Controlled == false) {
						if (Double.parseDouble(glucoseLevel2) < 4) {
							avg2 = Double.parseDouble(glucoseLevel2);
							showOptionDialog("Question 2 " + glucoseTime2, "Did you reduce your regular evening meal size on the " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime2, "Did you exercise before the " + glucoseTime2 + " test of the " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
				} else if (Integer.parseInt(countPerDay) == 3) {
					// Three-injection branch: the same three-case rule is applied to slots 1, 2
					// and 3.
					if (Double.parseDouble(glucoseLevel1) < 4
					  && Double.parseDouble(previousGlucoseLevel1) < 4) {
						glucose1Controlled = true;
						avg1 = (Double.parseDouble(glucoseLevel1) + Double.parseDouble(previousGlucoseLevel1)) / 2;
					} else if (Double.parseDouble(glucoseLevel1) > 7
					  && Double.parseDouble(previousGlucoseLevel1) > 7) {
						glucose1Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel1) <= 7)
					  && (Double.parseDouble(glucoseLevel1) >= 4)) {
						glucose1Controlled = true;
						avg1 = Double.parseDouble(glucoseLevel1);
					}
					if (Double.parseDouble(glucoseLevel2) < 4
					  && Double.parseDouble(previousGlucoseLevel2) < 4) {
						glucose2Controlled = true;
						avg2 = (Double.parseDouble(glucoseLevel2) + Double.parseDouble(previousGlucoseLevel2)) / 2;
					} else if (Double.parseDouble(glucoseLevel2) > 7
					  && Double.parseDouble(previousGlucoseLevel2) > 7) {
						glucose2Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel2) <= 7)
					  && (Double.parseDouble(glucoseLevel2) >= 4)) {
						glucose2Controlled = true;
						avg2 = Double.parseDouble(glucoseLevel2);
					}
					if (Double.parseDouble(glucoseLevel3) < 4
					  && Double.parseDouble(previousGlucoseLevel3) < 4) {
						glucose3Controlled = true;
						avg3 = (Double.parseDouble(glucoseLevel3) + Double.parseDouble(previousGlucoseLevel3)) / 2;
					} else if (Double.parseDouble(glucoseLevel3) > 7
					  && Double.parseDouble(previousGlucoseLevel3) > 7) {
						glucose3Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel3) <= 7)
					  && (Double.parseDouble(glucoseLevel3) >= 4)) {
						glucose3Controlled = true;
						avg3 = Double.parseDouble(glucoseLevel3);
					}
					// The builder receives three glucose slots and three injections with their
					// doses. Its report map is read here and again by showGlucoseAdvice.
					insulinReports = insulinReportBuilder.buildThreeInsulinReports(glucoseTime1, Double.valueOf(df.format(avg1)), glucoseTime2,
					  Double.valueOf(df.format(avg2)), glucoseTime3, Double.valueOf(df.format(avg3)),
					  Double.parseDouble(insulinUnits1), insulinType1, injectionTime1,
					  Double.parseDouble(insulinUnits2), insulinType2, injectionTime2,
					  Double.parseDouble(insulinUnits3), insulinType3, injectionTime3,
					  normalisedDose1, normalisedDose2, normalisedDose3);
					if (glucose1Controlled == true && glucose2Controlled == true
					  && glucose3Controlled == true) {
						resultView.setText(insulinReports.get("InsulinReport1")
						  + " "
						  + insulinReports.get("InsulinReport2")
						  + " "
						  + insulinReports.get("InsulinReport3"));
					}
					if (glucose1Controlled == false) {
						if (Double.parseDouble(glucoseLevel1) < 4) {
							avg1 = Double.parseDouble(glucoseLevel1);
							showOptionDialog("Question 2 " + glucoseTime1, "Did you reduce your regular evening meal size on the" + " " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime1,
							  "Did you exercise before the " + glucoseTime1 + " test of the" + " " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
					if (glucose2Controlled == false) {
						if (Double.parseDouble(glucoseLevel2) < 4) {
							avg2 = Double.parseDouble(glucoseLevel2);
							showOptionDialog("Question 2 " + glucoseTime2, "Did you reduce your regular evening meal size on the" + " " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime2,
							  "Did you exercise before the " + glucoseTime2 + " test of the" + " " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
					if (glucose3Controlled == false) {
						if (Double.parseDouble(glucoseLevel3) < 4) {
							avg3 = Double.parseDouble(glucoseLevel3);
							showOptionDialog("Question 2 " + glucoseTime3, "Did you reduce your regular evening meal size on the" + " " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime3,
							  "Did you exercise before the " + glucoseTime3 + " test of the" + " " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
				} else if (Integer.parseInt(countPerDay) == 4) {
					// Four-injection branch: glucose classification matches the three-injection
					// case, since there are still only three glucose slots.
					if ((Double.parseDouble(glucoseLevel1) < 4)
					  && Double.parseDouble(previousGlucoseLevel1) < 4) {
						glucose1Controlled = true;
						avg1 = (Double.parseDouble(glucoseLevel1) + Double.parseDouble(previousGlucoseLevel1)) / 2;
					} else if (Double.parseDouble(glucoseLevel1) > 7
					  && Double.parseDouble(previousGlucoseLevel1) > 7) {
						glucose1Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel1) <= 7)
					  && (Double.parseDouble(glucoseLevel1) >= 4)) {
						glucose1Controlled = true;
						avg1 = Double.parseDouble(glucoseLevel1);
					}
					if ((Double.parseDouble(glucoseLevel2) < 4)
					  && Double.parseDouble(previousGlucoseLevel2) < 4) {
						glucose2Controlled = true;
						avg2 = (Double.parseDouble(glucoseLevel2) + Double.parseDouble(previousGlucoseLevel2)) / 2;
					} else if (Double.parseDouble(glucoseLevel2) > 7
					  && Double.parseDouble(previousGlucoseLevel2) > 7) {
						glucose2Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel2) <= 7)
					  && (Double.parseDouble(glucoseLevel2) >= 4)) {
						glucose2Controlled = true;
						avg2 = Double.parseDouble(glucoseLevel2);
					}
					if ((Double.parseDouble(glucoseLevel3) < 4)
					  && Double.parseDouble(previousGlucoseLevel3) < 4) {
						glucose3Controlled = true;
						avg3 = (Double.parseDouble(glucoseLevel3) + Double.parseDouble(previousGlucoseLevel3)) / 2;
					} else if (Double.parseDouble(glucoseLevel3) > 7
					  && Double.parseDouble(previousGlucoseLevel3) > 7) {
						glucose3Controlled = true;
					} else if ((Double.parseDouble(glucoseLevel3) <= 7)
					  && (Double.parseDouble(glucoseLevel3) >= 4)) {
						glucose3Controlled = true;
						avg3 = Double.parseDouble(glucoseLevel3);
					}
					// The fourth injection's units, type and time are passed as well, but only
					// three normalised doses exist, one per glucose slot.
					insulinReports = insulinReportBuilder.buildFourInsulinReports(glucoseTime1, Double.valueOf(df.format(avg1)), glucoseTime2,
					  Double.valueOf(df.format(avg2)), glucoseTime3, Double.valueOf(df.format(avg3)),
					  Double.parseDouble(insulinUnits1), insulinType1, injectionTime1,
					  Double.parseDouble(insulinUnits2), insulinType2, injectionTime2,
					  Double.parseDouble(insulinUnits3), insulinType3, injectionTime3,
					  Double.parseDouble(insulinUnits4), insulinType4, injectionTime4,
					  normalisedDose1, normalisedDose2, normalisedDose3);
					// Report 4 is placed ahead of reports 1 to 3. showGlucoseAdvice keeps the same
					// order when it prefixes report 4.
					if (glucose1Controlled == true && glucose2Controlled == true
					  && glucose3Controlled == true) {
						resultView.setText(insulinReports.get("InsulinReport4")
						  + " "
						  + insulinReports.get("InsulinReport1")
						  + " "
						  + insulinReports.get("InsulinReport2")
						  + " "
						  + insulinReports.get("InsulinReport3"));
					}
					if (glucose1Controlled == false) {
						if (Double.parseDouble(glucoseLevel1) < 4) {
							avg1 = Double.parseDouble(glucoseLevel1);
							showOptionDialog("Question 2 " + glucoseTime1, "Did you reduce your regular evening meal size on the" + " " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime1,
							  "Did you exercise before the " + glucoseTime1 + " test of the" + " " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
					if (glucose2Controlled == false) {
						if (Double.parseDouble(glucoseLevel2) < 4) {
							avg2 = Double.parseDouble(glucoseLevel2);
							showOptionDialog("Question 2 " + glucoseTime2, "Did you reduce your regular evening meal size on the" + " " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime2,
							  "Did you exercise before the " + glucoseTime2 + " test of the" + " " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
					if (glucose3Controlled == false) {
						if (Double.parseDouble(glucoseLevel3) < 4) {
							avg3 = Double.parseDouble(glucoseLevel3);
							showOptionDialog("Question 2 " + glucoseTime3, "Did you reduce your regular evening meal size on the" + " " + previousFormattedDate + "?");
							showOptionDialog("Question 1 " + glucoseTime3,
							  "Did you exercise before the " + glucoseTime3 + " test of the" + " " + formattedDate + "?");
						} else
							showGlucoseAdvice();
					}
					// At most one reminder follows, and only when the fourth insulin type contains
					// none of the intermediate-acting, pre-mixed or long-acting labels. If the
					// third glucose time is not pre-bedtime, the post-evening-meal reading is
					// requested. Otherwise the first injection time, 1 to 4, that matches none of
					// the three glucose times, ignoring case, is named in the request.
					if ((!(insulinType4.contains("Intermediate-acting insulin")
					  || insulinType4.contains("Pre-mixed insulin") || insulinType4
					  .contains("Long-acting insulin")))) {
						if (!(glucoseTime3.equalsIgnoreCase("pre-bedtime"))) {
							LogDispatcher.dispatch(this, getString(R.string.alertheader_str),
							  "Please provide your 2 hour post-evening meal glucose level on next test");
						} else if ((!((injectionTime1.equalsIgnoreCase(glucoseTime1)
						  || injectionTime1.equalsIgnoreCase(glucoseTime2) || injectionTime1
						  .equalsIgnoreCase(glucoseTime3))))) {
							LogDispatcher.dispatch(this, getString(R.string.alertheader_str),
							  "Please provide your " + injectionTime1 + " glucose level on next test");
						} else if ((!((injectionTime2.equalsIgnoreCase(glucoseTime1)
						  || injectionTime2.equalsIgnoreCase(glucoseTime2) || injectionTime2
						  .equalsIgnoreCase(glucoseTime3))))) {
							LogDispatcher.dispatch(this, getString(R.string.alertheader_str),
							  "Please provide your " + injectionTime2 + " glucose level on next test");
						} else if ((!((injectionTime3.equalsIgnoreCase(glucoseTime1)
						  || injectionTime3.equalsIgnoreCase(glucoseTime2) || injectionTime3
						  .equalsIgnoreCase(glucoseTime3))))) {
							LogDispatcher.dispatch(this, getString(R.string.alertheader_str),
							  "Please provide your " + injectionTime3 + " glucose level on next test");
						} else if ((!((injectionTime4.equalsIgnoreCase(glucoseTime1)
						  || injectionTime4.equalsIgnoreCase(glucoseTime2) || injectionTime4
						  .equalsIgnoreCase(glucoseTime3))))) {
							LogDispatcher.dispatch(this, getString(R.string.alertheader_str),
							  "Please provide your " + injectionTime4 + " glucose level on next test");
						}
					}
				}
				// From here the previous record is written into the previous table. A missing
				// injection slot is blanked together with its type and units, so its rows print
				// empty instead of "null".
				if (previousInjectionTime2 == null || previousInjectionTime2.equals("")) {
					previousInjectionTime2 = "";
					previousInsulinType2 = "";
					previousInsulinUnits2 = "";
				}
				if (previousInjectionTime3 == null || previousInjectionTime3.equals("")) {
					previousInjectionTime3 = "";
					previousInsulinType3 = "";
					previousInsulinUnits3 = "";
				}
				if (previousInjectionTime4 == null || previousInjectionTime4.equals("")) {
					previousInjectionTime4 = "";
					previousInsulinType4 = "";
					previousInsulinUnits4 = "";
				}
				if (previousGlucoseTime2 == null || previousGlucoseTime2.equals("")) {
					previousGlucoseTime2 = "";
					previousGlucoseLevel2 = "";
				}
				if (previousGlucoseTime3 == null || previousGlucoseTime3.equals("")) {
					previousGlucoseTime3 = "";
					previousGlucoseLevel3 = "";
				}
				// Insulin type strings are split on commas with any surrounding whitespace. The
				// first part goes into the Type column and the second into the Name column;
				// example: "A, B" gives type A and name B. Each array starts as two nulls, so an
				// empty type still has length 2 and reaches the null check below, which blanks
				// both parts.
				String[] item1 = new String[2];
				if (previousInsulinType1 != null && !previousInsulinType1.equals("")) {
					item1 = previousInsulinType1.split("\\s*,\\s*");
				}
				String[] item2 = new String[2];
				if (previousInsulinType2 != null && !previousInsulinType2.equals("")) {
					item2 = previousInsulinType2.split("\\s*,\\s*");
				}
				String[] item3 = new String[2];
				if (previousInsulinType3 != null && !previousInsulinType3.equals("")) {
					item3 = previousInsulinType3.split("\\s*,\\s*");
				}
				String[] item4 = new String[2];
				if (previousInsulinType4 != null && !previousInsulinType4.equals("")) {
					item4 = previousInsulinType4.split("\\s*,\\s*");
				}
				String previouscombination1 = "", previouscombination2 = "",
				  previouscombination3 = "", previouscombination4 = "";
				// A type without a comma splits into one part. The name then stays empty and the
				// whole string appears as the type.
				if (item1 != null && item1.length > 1) {
					previouscombination1 = item1[1];
					if (previouscombination1 == null) {
						previouscombination1 = "";
						item1[0] = "";
					}
				}
				if (item2 != null && item2.length > 1) {
					previouscombination2 = item2[1];
					if (previouscombination2 == null) {
						previouscombination2 = "";
						item2[0] = "";
					}
				}
				if (item3 != null && item3.length > 1) {
					previouscombination3 = item3[1];
					if (previouscombination3 == null) {
						previouscombination3 = "";
						item3[0] = "";
					}
				}
				if (item4 != null && item4.length > 1) {
					previouscombination4 = item4[1];
					if (previouscombination4 == null) {
						previouscombination4 = "";
						item4[0] = "";
					}
				}
				previousResultView.setVisibility(View.VISIBLE);
				previousResultsLayout.setVisibility(View.VISIBLE);
				// Every cell text in a table row holds six line breaks, so all columns span seven
				// lines and entries in neighbouring columns share rows. The date has six trailing
				// breaks; four injection entries are joined by pairs of breaks; three glucose
				// entries each carry a pair.
				previousDateRecordedContentView.setText(
				  previousFormattedDate + "\n" + "\n" +
					"\n" + "\n" + "\n" + "\n");
				previousTimeContentView.setText(previousInjectionTime1 +
				  "\n" + "\n" + previousInjectionTime2 +
				  "\n" + "\n" + previousInjectionTime3 +
				  "\n" + "\n" + previousInjectionTime4);
				previousInsulinNameContentView.setText(
				  previouscombination1 + "\n" + "\n" +
					previouscombination2 + "\n" + "\n" +
					previouscombination3 + "\n" + "\n" +
					previouscombination4);
				previousTypeContentView.setText(
				  item1[0] + "\n" + "\n" +
					item2[0] + "\n" + "\n" +
					item3[0] + "\n" + "\n" +
					item4[0]);
				previousUnitsContentView.setText(
				  previousInsulinUnits1 + "\n" + "\n" +
					previousInsulinUnits2 + "\n" + "\n" +
					previousInsulinUnits3 + "\n" + "\n" +
					previousInsulinUnits4);
				previousGlucoseTimeContentView.setText(
				  previousGlucoseTime1 + "\n" + "\n" +
					previousGlucoseTime2 + "\n" + "\n" +
					previousGlucoseTime3 + "\n" + "\n"
				);
				previousGlucoseLevelContentView.setText(
				  previousGlucoseLevel1 + "\n" + "\n" +
					previousGlucoseLevel2 + "\n" + "\n" +
					previousGlucoseLevel3 + "\n" + "\n"
				);
				// Remarks keep the six-break total. With three glucose times each reading adds two
				// breaks; with two, the second adds four; with one, the first adds six. Labels are
				// controlled_glucose for 4 to 7 inclusive, potential_glucose below 4 and
				// uncontrolled_glucose above 7. Example: readings 5.2 and 8.1 with no third time
				// give controlled, two breaks, uncontrolled, four breaks.
				if (previousGlucoseTime2 != null && !previousGlucoseTime2.equals("")) {
					if (previousGlucoseTime3 != null && !previousGlucoseTime3.equals("")) {
						if (previousGlucoseLevel1 != null && !previousGlucoseLevel1.equals("")) {
							if (Double.parseDouble(previousGlucoseLevel1) >= 4
							  && Double.parseDouble(previousGlucoseLevel1) <= 7) { //controlled
								previousRemarksContentView.setText(getString(R.string.controlled_glucose)
								  + "\n" + "\n");
							} else if (Double.parseDouble(previousGlucoseLevel1) < 4) {
								previousRemarksContentView.setText(getString(R.string.potential_glucose)
								  + "\n" + "\n");
							} else {
								previousRemarksContentView.setText(getString(R.string.uncontrolled_glucose)
								  + "\n" + "\n");
							}
						}
						if (previousGlucoseLevel2 != null && !previousGlucoseLevel2.equals("")) {
							if (Double.parseDouble(previousGlucoseLevel2) >= 4
							  && Double.parseDouble(previousGlucoseLevel2) <= 7) { //controlled
								previousRemarksContentView.append(getString(R.string.controlled_glucose)
								  + "\n" + "\n");
							} else if (Double.parseDouble(previousGlucoseLevel2) < 4) {
								previousRemarksContentView.append(getString(R.string.potential_glucose)
								  + "\n" + "\n");
							} else {
								previousRemarksContentView.append(getString(R.string.uncontrolled_glucose)
								  + "\n" + "\n");
							}
						}
						if (previousGlucoseLevel3 != null && !previousGlucoseLevel3.equals("")) {
							if (Double.parseDouble(previousGlucoseLevel3) >= 4
							  && Double.parseDouble(previousGlucoseLevel3) <= 7) { //controlled
								previousRemarksContentView.append(getString(R.string.controlled_glucose)
								  + "\n" + "\n");
							} else if (Double.parseDouble(previousGlucoseLevel3) < 4) {
								previousRemarksContentView.append(getString(R.string.potential_glucose)
								  + "\n" + "\n");
							} else {
								previousRemarksContentView.append(getString(R.string.uncontrolled_glucose)
								  + "\n" + "\n");
							}
						}
					} else {
						if (previousGlucoseLevel1 != null && !previousGlucoseLevel1.equals("")) {
							if (Double.parseDouble(previousGlucoseLevel1) >= 4
							  && Double.parseDouble(previousGlucoseLevel1) <= 7) { //controlled
								previousRemarksContentView.setText(getString(R.string.controlled_glucose)
								  + "\n" + "\n");
							} else if (Double.parseDouble(previousGlucoseLevel1) < 4) {
								previousRemarksContentView.setText(getString(R.string.potential_glucose)
								  + "\n" + "\n");
							} else {
								previousRemarksContentView.setText(getString(R.string.uncontrolled_glucose)
								  + "\n" + "\n");
							}
						}
						if (previousGlucoseLevel2 != null && !previousGlucoseLevel2.equals("")) {
							if (Double.parseDouble(previousGlucoseLevel2) >= 4
							  && Double.parseDouble(previousGlucoseLevel2) <= 7) { //controlled
								previousRemarksContentView.append(getString(R.string.controlled_glucose)
								  + "\n" + "\n" + "\n" + "\n");
							} else if (Double.parseDouble(previousGlucoseLevel2) < 4) {
								previousRemarksContentView.append(getString(R.string.potential_glucose)
								  + "\n" + "\n" + "\n" + "\n");
							} else {
								previousRemarksContentView.append(getString(R.string.uncontrolled_glucose)
								  + "\n" + "\n" + "\n" + "\n");
							}
						}
					}
				} else if (previousGlucoseLevel1 != null && !previousGlucoseLevel1.equals("")) {
					if (Double.parseDouble(previousGlucoseLevel1) >= 4
					  && Double.parseDouble(previousGlucoseLevel1) <= 7) { //controlled
						previousRemarksContentView.setText(getString(R.string.controlled_glucose)
						  + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
					} else if (Double.parseDouble(previousGlucoseLevel1) < 4) {
						previousRemarksContentView.setText(getString(R.string.potential_glucose)
						  + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
					} else {
						previousRemarksContentView.setText(getString(R.string.uncontrolled_glucose)
						  + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
					}
				}
				// Sizing runs after the cells hold their final text, because the widths come from
				// measuring that text.
				matchPreviousColumnWidths();
				// The current record is blanked and split the same way for the current and
				// suggested tables. Blanking resets type and units to empty when the injection
				// time is absent, replacing the "0" unit default set earlier.
				if (injectionTime2 == null || injectionTime2.equals("")) {
					injectionTime2 = "";
					insulinType2 = "";
					insulinUnits2 = "";
				}
				if (injectionTime3 == null || injectionTime3.equals("")) {
					injectionTime3 = "";
					insulinType3 = "";
					insulinUnits3 = "";
				}
				if (injectionTime4 == null || injectionTime4.equals("")) {
					injectionTime4 = "";
					insulinType4 = "";
					insulinUnits4 = "";
				}
				// Blanking a glucose time also blanks its reading and replaces the "0" default.
				// The row checks below then see an empty time and use the shorter layouts.
				if (glucoseTime2 == null || glucoseTime2.equals("")) {
					glucoseTime2 = "";
					glucoseLevel2 = "";
				}
				if (glucoseTime3 == null || glucoseTime3.equals("")) {
					glucoseTime3 = "";
					glucoseLevel3 = "";
				}
				item1 = new String[2];
				if (insulinType1 != null && !insulinType1.equals("")) {
					item1 = insulinType1.split("\\s*,\\s*");
				}
				item2 = new String[2];
				if (insulinType2 != null && !insulinType2.equals("")) {
					item2 = insulinType2.split("\\s*,\\s*");
				}
				item3 = new String[2];
				if (insulinType3 != null && !insulinType3.equals("")) {
					item3 = insulinType3.split("\\s*,\\s*");
				}
				item4 = new String[2];
				if (insulinType4 != null && !insulinType4.equals("")) {
					item4 = insulinType4.split("\\s*,\\s*");
				}
				String combination1 = "", combination2 = "", combination3 = "", combination4 = "";
				if (item1 != null && item1.length > 1) {
					combination1 = item1[1];
					if (combination1 == null) {
						combination1 = "";
						item1[0] = "";
					}
				}
				if (item2 != null && item2.length > 1) {
					combination2 = item2[1];
					if (combination2 == null) {
						combination2 = "";
						item2[0] = "";
					}
				}
				if (item3 != null && item3.length > 1) {
					combination3 = item3[1];
					if (combination3 == null) {
						combination3 = "";
						item3[0] = "";
					}
				}
				if (item4 != null && item4.length > 1) {
					combination4 = item4[1];
					if (combination4 == null) {
						combination4 = "";
						item4[0] = "";
					}
				}
				currentResultView.setVisibility(View.VISIBLE);
				currentResultsLayout.setVisibility(View.VISIBLE);
				currentDateRecordedContentView.setText(
				  formattedDate + "\n" + "\n" + "\n" + "\n" + "\n"+ "\n");
				currentTimeContentView.setText(
				  injectionTime1 + "\n" + "\n" + injectionTime2 + "\n" + "\n" + injectionTime3 + "\n" + "\n" + injectionTime4);
				currentInsulinNameContentView.setText(
				  combination1 + "\n" + "\n" + combination2 + "\n" + "\n" + combination3 + "\n" + "\n" + combination4);
				currentTypeContentView.setText(
				  item1[0] + "\n" + "\n" + item2[0] + "\n" + "\n" + item3[0] + "\n" + "\n" + item4[0]);
				currentUnitsContentView.setText(
				  insulinUnits1 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
				currentGlucoseTimeContentView.setText(
				  glucoseTime1 + "\n" + "\n" + glucoseTime2 + "\n" + "\n" + glucoseTime3 + "\n" + "\n");
				currentGlucoseLevelContentView.setText(
				  glucoseLevel1 + "\n" + "\n" + glucoseLevel2 + "\n" + "\n" + glucoseLevel3 + "\n" + "\n");
				// Current remarks use the same six-break padding as the previous table. In-range
				// and high readings use the controlled_current and uncontrolled_current labels,
				// while low readings still use potential_glucose.
				if (glucoseTime2 != null && !glucoseTime2.equals("")) {
					if (glucoseTime3 != null && !glucoseTime3.equals("")) {
						if (glucoseLevel1 != null && !glucoseLevel1.equals("")) {
							if (Double.parseDouble(glucoseLevel1) >= 4
							  && Double.parseDouble(glucoseLevel1) <= 7) { //controlled
								currentRemarksContentView.setText(getString(R.string.controlled_current) +
								  "\n" + "\n");
							} else if (Double.parseDouble(glucoseLevel1) < 4) {
								currentRemarksContentView.setText(getString(R.string.potential_glucose) +
								  "\n" + "\n");
							} else {
								currentRemarksContentView.setText(getString(R.string.uncontrolled_current) +
								  "\n" + "\n");
							}
						}
						if (glucoseLevel2 != null && !glucoseLevel2.equals("")) {
							if (Double.parseDouble(glucoseLevel2) >= 4
							  && Double.parseDouble(glucoseLevel2) <= 7) { //controlled
								currentRemarksContentView.append(getString(R.string.controlled_current) +
								  "\n" + "\n");
							} else if (Double.parseDouble(glucoseLevel2) < 4) {
								currentRemarksContentView.append(getString(R.string.potential_glucose) +
								  "\n" + "\n");
							} else {
								currentRemarksContentView.append(getString(R.string.uncontrolled_current) +
								  "\n" + "\n");
							}
						}
						if (glucoseLevel3 != null && !glucoseLevel3.equals("")) {
							if (Double.parseDouble(glucoseLevel3) >= 4
							  && Double.parseDouble(glucoseLevel3) <= 7) { //controlled
								currentRemarksContentView.append(getString(R.string.controlled_current) +
								  "\n" + "\n");
							} else if (Double.parseDouble(glucoseLevel3) < 4) {
								currentRemarksContentView.append(getString(R.string.potential_glucose) +
								  "\n" + "\n");
							} else {
								currentRemarksContentView.append(getString(R.string.uncontrolled_current) +
								  "\n" + "\n");
							}
						}
					} else {
						if (glucoseLevel1 != null && !glucoseLevel1.equals("")) {
							if (Double.parseDouble(glucoseLevel1) >= 4
							  && Double.parseDouble(glucoseLevel1) <= 7) { //controlled
								currentRemarksContentView.setText(getString(R.string.controlled_current) +
								  "\n" + "\n");
							} else if (Double.parseDouble(glucoseLevel1) < 4) {
								currentRemarksContentView.setText(getString(R.string.potential_glucose) +
								  "\n" + "\n");
							} else {
								currentRemarksContentView.setText(getString(R.string.uncontrolled_current) +
								  "\n" + "\n");
							}
						}
						if (glucoseLevel2 != null && !glucoseLevel2.equals("")) {
							if (Double.parseDouble(glucoseLevel2) >= 4
							  && Double.parseDouble(glucoseLevel2) <= 7) { //controlled
								currentRemarksContentView.append(getString(R.string.controlled_current) +
								  "\n" + "\n" + "\n" + "\n");
							} else if (Double.parseDouble(glucoseLevel2) < 4) {
								currentRemarksContentView.append(getString(R.string.potential_glucose) +
								  "\n" + "\n" + "\n" + "\n");
							} else {
								currentRemarksContentView.append(getString(R.string.uncontrolled_current) +
								  "\n" + "\n" + "\n" + "\n");
							}
						}
					}
				} else if (glucoseLevel1 != null && !glucoseLevel1.equals("")) {
					if (Double.parseDouble(glucoseLevel1) >= 4
					  && Double.parseDouble(glucoseLevel1) <= 7) { //controlled
						currentRemarksContentView.setText(getString(R.string.controlled_current) +
						  "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
					} else if (Double.parseDouble(glucoseLevel1) < 4) {
						currentRemarksContentView.setText(getString(R.string.potential_glucose) +
						  "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
					} else {
						currentRemarksContentView.setText(getString(R.string.uncontrolled_current) +
						  "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
					}
				}
				matchCurrentColumnWidths();
				// The suggested table repeats the current date, times, names and types. It then
				// fills glucose, units and remarks per slot from the controlled flags, the rounded
				// averages and the normalised doses.
				suggestedResultView.setVisibility(View.VISIBLE);
				suggestedResultsLayout.setVisibility(View.VISIBLE);
				suggestedDateRecordedContentView.setText(
				  formattedDate + "\n" + "\n" + "\n" +"\n" + "\n" + "\n");
				suggestedTimeContentView.setText(injectionTime1
				  + "\n" + "\n" + injectionTime2
				  + "\n" + "\n" + injectionTime3
				  + "\n" + "\n" + injectionTime4);
				suggestedInsulinNameContentView.setText(combination1
				  + "\n" + "\n" + combination2
				  + "\n" + "\n" + combination3
				  + "\n" + "\n" + combination4);
				suggestedTypeContentView.setText(item1[0]
				  + "\n" + "\n" + item2[0]
				  + "\n" + "\n" + item3[0]
				  + "\n" + "\n" + item4[0]);
				suggestedGlucoseTimeContentView.setText(
				  glucoseTime1 + "\n" + "\n" + glucoseTime2 + "\n" + "\n" + glucoseTime3 + "\n" + "\n");
				// Row layout follows the number of glucose times, three, two or one, as in the
				// remarks above. In the three-time layout the level cell shows the rounded avg
				// when the slot's flag is set and a blank otherwise.
				if (glucoseTime2 != null && !glucoseTime2.equals("")) {
					if (glucoseTime3 != null && !glucoseTime3.equals("")) {
						if (glucoseLevel1 != null && !glucoseLevel1.equals("")) {
							if (glucose1Controlled == true) {
								suggestedGlucoseLevelContentView.setText(Double.valueOf(df.format(avg1)) + "\n" + "\n");
							} else {
								suggestedGlucoseLevelContentView.setText(" " + "\n" + "\n");
							}
							// Rapid-acting insulin with the flag set shows the recorded units plus
							// the normalised dose, or the units unchanged when the dose is 0, with
							// the remark repeat_daily. Numeric addition happens before string
							// concatenation, so units "6" plus a dose of 1.0 display as 7.0, while
							// an unchanged value keeps its stored text such as 6. With the flag
							// false the units stay and the remark is not_suggested.
							if (insulinType1.contains("Rapid-acting insulin")) {
								if (glucose1Controlled == true) {
									if (normalisedDose1 == 0) {
										suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n");
									} else {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + normalisedDose1 + "\n" + "\n");
									}
									suggestedRemarksContentView.setText(getString(R.string.repeat_daily) + "\n" + "\n");
								} else {
									suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n");
									suggestedRemarksContentView.setText(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else if (!insulinType1.contains("Intermediate-acting insulin") &&
							  !insulinType1.contains("Pre-mixed insulin")) {
								// Other types, apart from intermediate-acting and pre-mixed, step
								// by the slot's own rounded avg. Below 4 subtracts 4, above 7 up
								// to 14 adds 2, above 14 adds 4, and 4 to 7 adds 0. Example: units
								// 20 with avg 9.5 show 22.0, and with avg 15.1 show 24.0.
								// Short-acting types get repeat_daily and the others observe_over.
								if (glucose1Controlled == true) {
									if (Double.valueOf(df.format(avg1)) < 4) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) - 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg1)) > 7 &&
									  Double.valueOf(df.format(avg1)) <= 14) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 2 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg1)) > 14) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg1)) >= 4 &&
									  Double.valueOf(df.format(avg1)) <= 7) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 0 + "\n" + "\n");
									}
									if (insulinType1.contains("Short-acting insulin")) {
										suggestedRemarksContentView.setText(getString(R.string.repeat_daily) + "\n" + "\n");
									} else
										suggestedRemarksContentView.setText(getString(R.string.observe_over) + "\n" + "\n");
								} else {
									suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n");
									suggestedRemarksContentView.setText(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else if (glucose3Controlled == true) {
								// Intermediate-acting or pre-mixed insulin in slot 1 steps by slot
								// 3's rounded average with the same thresholds, remark
								// observe_over, when slot 3's flag is set. Otherwise the units
								// stay and the remark is not_suggested.
								if (Double.valueOf(df.format(avg3)) < 4) {
									suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) - 4 + "\n" + "\n");
								} else if (Double.valueOf(df.format(avg3)) > 7 &&
								  Double.valueOf(df.format(avg3)) <= 14) {
									suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 2 + "\n" + "\n");
								} else if (Double.valueOf(df.format(avg3)) > 14) {
									suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 4 + "\n" + "\n");
								} else if (Double.valueOf(df.format(avg3)) >= 4 &&
								  Double.valueOf(df.format(avg3)) <= 7) {
									suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 0 + "\n" + "\n");
								}
								suggestedRemarksContentView.setText(getString(R.string.observe_over) + "\n" + "\n");
							} else {
								suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 0 + "\n" + "\n");
								suggestedRemarksContentView.setText(getString(R.string.not_suggested) + "\n" + "\n");
							}
						}
						// Slot 2 repeats slot 1's rules, appending to the cells. An
						// intermediate-acting or pre-mixed slot 2 is also driven by slot 3's
						// average.
						if (glucoseLevel2 != null && !glucoseLevel2.equals("")) {
							if (glucose2Controlled == true) {
								suggestedGlucoseLevelContentView.append(Double.valueOf(df.format(avg2)) + "\n" + "\n");
							} else {
								suggestedGlucoseLevelContentView.append(" " + "\n" + "\n");
							}
							if (insulinType2.contains("Rapid-acting insulin")) {
								if (glucose2Controlled == true) {
									if (normalisedDose2 == 0) {
										suggestedUnitsContentView.append(insulinUnits2 + "\n" + "\n");
									} else {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + normalisedDose2 + "\n" + "\n");
									}
									suggestedRemarksContentView.append(getString(R.string.repeat_daily) + "\n" + "\n");
								} else {
									suggestedUnitsContentView.append(insulinUnits2 + "\n" + "\n");
									suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else if (!insulinType2.contains("Intermediate-acting insulin") &&
							  !insulinType2.contains("Pre-mixed insulin")) {
								if (glucose2Controlled == true) {
									if (Double.valueOf(df.format(avg2)) < 4) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) - 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg2)) > 7 &&
									  Double.valueOf(df.format(avg2)) <= 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 2 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg2)) > 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg2)) >= 4 &&
									  Double.valueOf(df.format(avg2)) <= 7) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n");
									}
									if (insulinType2.contains("Short-acting insulin")) {
										suggestedRemarksContentView.append(getString(R.string.repeat_daily) + "\n" + "\n");
									} else
										suggestedRemarksContentView.append(getString(R.string.observe_over) + "\n" + "\n");
								} else {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n");
									suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else if (glucose3Controlled == true) {
								if (Double.valueOf(df.format(avg3)) < 4) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) - 4 + "\n" + "\n");
								} else if (Double.valueOf(df.format(avg3)) > 7 &&
								  Double.valueOf(df.format(avg3)) <= 14) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 2 + "\n" + "\n");
								} else if (Double.valueOf(df.format(avg3)) > 14) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 4 + "\n" + "\n");
								} else if (Double.valueOf(df.format(avg3)) >= 4 &&
								  Double.valueOf(df.format(avg3)) <= 7) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n");
								}
								suggestedRemarksContentView.append(getString(R.string.observe_over) + "\n" + "\n");
							} else {
								suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n");
								suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n");
							}
						}
						// Slot 3 closes the units cell: each of its branches also appends
						// insulinUnits4 after two breaks, so the fourth injection's units appear
						// unchanged in the fourth row. An intermediate-acting or pre-mixed slot 3
						// is driven by slot 1's average.
						if (glucoseLevel3 != null && !glucoseLevel3.equals("")) {
							if (glucose3Controlled == true) {
								suggestedGlucoseLevelContentView.append(Double.valueOf(df.format(avg3)) + "\n" + "\n");
							} else {
								suggestedGlucoseLevelContentView.append(" " + "\n" + "\n");
							}
							if (insulinType3.contains("Rapid-acting insulin")) {
								if (glucose3Controlled == true) {
									if (normalisedDose3 == 0) {
										suggestedUnitsContentView.append(insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + normalisedDose3 + "\n" + "\n" + insulinUnits4);
									}
									suggestedRemarksContentView.append(getString(R.string.repeat_daily) + "\n" + "\n");
								} else {
									suggestedUnitsContentView.append(insulinUnits3 + "\n" + "\n" + insulinUnits4);
									suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else if (!insulinType3.contains("Intermediate-acting insulin") &&
							  !insulinType3.contains("Pre-mixed insulin")) {
								if (glucose3Controlled == true) {
									if (Double.valueOf(df.format(avg3)) < 4) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) - 4 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg3)) > 7 &&
									  Double.valueOf(df.format(avg3)) <= 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 2 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg3)) > 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 4 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg3)) >= 4 &&
									  Double.valueOf(df.format(avg3)) <= 7) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 0 + "\n" + "\n" + insulinUnits4);
									}
									if (insulinType3.contains("Short-acting insulin")) {
										suggestedRemarksContentView.append(getString(R.string.repeat_daily) + "\n" + "\n");
									} else
										suggestedRemarksContentView.append(getString(R.string.observe_over) + "\n" + "\n");
								} else {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 0 + "\n" + "\n" + insulinUnits4);
									suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else if (glucose1Controlled == true) {
								if (Double.valueOf(df.format(avg1)) < 4) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) - 4 + "\n" + "\n" + insulinUnits4);
								} else if (Double.valueOf(df.format(avg1)) > 7 &&
								  Double.valueOf(df.format(avg1)) <= 14) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 2 + "\n" + "\n" + insulinUnits4);
								} else if (Double.valueOf(df.format(avg1)) > 14) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 4 + "\n" + "\n" + insulinUnits4);
								} else if (Double.valueOf(df.format(avg1)) >= 4 &&
								  Double.valueOf(df.format(avg1)) <= 7) {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 0 + "\n" + "\n" + insulinUnits4);
								}
								suggestedRemarksContentView.append(getString(R.string.observe_over) + "\n" + "\n");
							} else {
								suggestedUnitsContentView.append(Double.parseDouble(insulinUnits3) + 0 + "\n" + "\n" + insulinUnits4);
								suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n");
							}
						}
					} else {
						// With two glucose times, the level cell is set inside each insulin
						// branch. For intermediate-acting or pre-mixed insulin in slot 1, the
						// level and remark follow slot 1's own flag, while the units step by slot
						// 2's average. Slot 2 below uses the reverse pairing.
						if (glucoseLevel1 != null && !glucoseLevel1.equals("")) {
							if (insulinType1.contains("Rapid-acting insulin")) {
								if (glucose1Controlled == true) {
									suggestedGlucoseLevelContentView.setText(Double.valueOf(df.format(avg1)) + "\n" + "\n");
									if (normalisedDose1 == 0) {
										suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n");
									} else {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + normalisedDose1 + "\n" + "\n");
									}
									suggestedRemarksContentView.setText(getString(R.string.repeat_daily) + "\n" + "\n");
								} else {
									suggestedGlucoseLevelContentView.setText(" " + "\n" + "\n");
									suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n");
									suggestedRemarksContentView.setText(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else if (!insulinType1.contains("Intermediate-acting insulin") &&
							  !insulinType1.contains("Pre-mixed insulin")) {
								if (glucose1Controlled == true) {
									suggestedGlucoseLevelContentView.setText(Double.valueOf(df.format(avg1)) + "\n" + "\n");
									if (Double.valueOf(df.format(avg1)) < 4) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) - 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg1)) > 7 &&
									  Double.valueOf(df.format(avg1)) <= 14) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 2 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg1)) > 14) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg1)) >= 4 &&
									  Double.valueOf(df.format(avg1)) <= 7) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 0 + "\n" + "\n");
									}
									if (insulinType1.contains("Short-acting insulin")) {
										suggestedRemarksContentView.setText(getString(R.string.repeat_daily) + "\n" + "\n");
									} else
										suggestedRemarksContentView.setText(getString(R.string.observe_over) + "\n" + "\n");
								} else {
									suggestedGlucoseLevelContentView.setText(" " + "\n" + "\n");
									suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n");
									suggestedRemarksContentView.setText(getString(R.string.not_suggested) + "\n" + "\n");
								}
							} else {
								if (glucose1Controlled == true) {
									suggestedGlucoseLevelContentView.setText(Double.valueOf(df.format(avg1)) + "\n" + "\n");
									suggestedRemarksContentView.setText(getString(R.string.observe_over) + "\n" + "\n");
								} else {
									suggestedGlucoseLevelContentView.setText(" " + "\n" + "\n");
									suggestedRemarksContentView.setText(getString(R.string.not_suggested) + "\n" + "\n");
								}
								if (glucose2Controlled == true) {
									if (Double.valueOf(df.format(avg2)) < 4) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) - 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg2)) > 7 &&
									  Double.valueOf(df.format(avg2)) <= 14) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 2 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg2)) > 14) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 4 + "\n" + "\n");
									} else if (Double.valueOf(df.format(avg2)) >= 4 &&
									  Double.valueOf(df.format(avg2)) <= 7) {
										suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 0 + "\n" + "\n");
									}
								} else {
									suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n");
								}
							}
						}
						// Slot 2 in the two-time layout also appends insulinUnits3 and
						// insulinUnits4 unchanged. It pads the level and remarks with four breaks
						// so they span the unused third row.
						if (glucoseLevel2 != null && !glucoseLevel2.equals("")) {
							if (insulinType2.contains("Rapid-acting insulin")) {
								if (glucose2Controlled == true) {
									suggestedGlucoseLevelContentView.append(Double.valueOf(df.format(avg2)) + "\n" + "\n" + "\n" + "\n");
									if (normalisedDose2 == 0) {
										suggestedUnitsContentView.append(insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + normalisedDose2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									}
									suggestedRemarksContentView.append(getString(R.string.repeat_daily) + "\n" + "\n" + "\n" + "\n");
								} else {
									suggestedGlucoseLevelContentView.append(" " + "\n" + "\n" + "\n" + "\n");
									suggestedUnitsContentView.append(insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n" + "\n" + "\n");
								}
							} else if (!insulinType2.contains("Intermediate-acting insulin") &&
							  !insulinType2.contains("Pre-mixed insulin")) {
								if (glucose2Controlled == true) {
									suggestedGlucoseLevelContentView.append(Double.valueOf(df.format(avg2)) + "\n" + "\n" + "\n" + "\n");
									if (Double.valueOf(df.format(avg2)) < 4) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) - 4 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg2)) > 7 &&
									  Double.valueOf(df.format(avg2)) <= 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg2)) > 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 4 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg2)) >= 4 &&
									  Double.valueOf(df.format(avg2)) <= 7) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									}
									if (insulinType2.contains("Short-acting insulin")) {
										suggestedRemarksContentView.append(getString(R.string.repeat_daily) + "\n" + "\n" + "\n" + "\n");
									} else
										suggestedRemarksContentView.append(getString(R.string.observe_over) + "\n" + "\n" + "\n" + "\n");
								} else {
									suggestedGlucoseLevelContentView.append(" " + "\n" + "\n" + "\n" + "\n");
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n" + "\n" + "\n");
								}
							} else {
								if (glucose2Controlled == true) {
									suggestedGlucoseLevelContentView.append(Double.valueOf(df.format(avg2)) + "\n" + "\n" + "\n" + "\n");
									suggestedRemarksContentView.append(getString(R.string.observe_over) + "\n" + "\n" + "\n" + "\n");
								} else {
									suggestedGlucoseLevelContentView.append(" " + "\n" + "\n" + "\n" + "\n");
									suggestedRemarksContentView.append(getString(R.string.not_suggested) + "\n" + "\n" + "\n" + "\n");
								}
								if (glucose1Controlled == true) {
									if (Double.valueOf(df.format(avg1)) < 4) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) - 4 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg1)) > 7 &&
									  Double.valueOf(df.format(avg1)) <= 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg1)) > 14) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 4 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									} else if (Double.valueOf(df.format(avg1)) >= 4 &&
									  Double.valueOf(df.format(avg1)) <= 7) {
										suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
									}
								} else {
									suggestedUnitsContentView.append(Double.parseDouble(insulinUnits2) + 0 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
								}
							}
						}
					}
				} else if (glucoseLevel1 != null && !glucoseLevel1.equals("")) {
					// With one glucose time only the first injection's units are adjusted, and
					// units 2 to 4 follow unchanged. The level and remark cells are padded with
					// six breaks. Here every type other than rapid-acting uses the step rule,
					// intermediate-acting and pre-mixed included.
					if (glucose1Controlled == true) {
						suggestedGlucoseLevelContentView.setText(Double.valueOf(df.format(avg1)) + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
						if (insulinType1.contains("Rapid-acting insulin")) {
							if (normalisedDose1 == 0) {
								suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
							} else {
								suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + normalisedDose1 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
							}
							suggestedRemarksContentView.setText(getString(R.string.repeat_daily) + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
						} else {
							if (Double.valueOf(df.format(avg1)) < 4) {
								suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) - 4 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
							} else if (Double.valueOf(df.format(avg1)) > 7 &&
							  Double.valueOf(df.format(avg1)) <= 14) {
								suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 2 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
							} else if (Double.valueOf(df.format(avg1)) > 14) {
								suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 4 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
							} else if (Double.valueOf(df.format(avg1)) >= 4 &&
							  Double.valueOf(df.format(avg1)) <= 7) {
								suggestedUnitsContentView.setText(Double.parseDouble(insulinUnits1) + 0 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
							}
							if (insulinType1.contains("Short-acting insulin")) {
								suggestedRemarksContentView.setText(getString(R.string.repeat_daily) + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
							} else
								suggestedRemarksContentView.setText(getString(R.string.observe_over) + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
						}
					} else {
						suggestedGlucoseLevelContentView.setText(" " + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
						suggestedUnitsContentView.setText(insulinUnits1 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3 + "\n" + "\n" + insulinUnits4);
						suggestedRemarksContentView.setText(getString(R.string.not_suggested) + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
					}
				}
				// Sized last, after every suggested cell is filled.
				matchSuggestedColumnWidths();
			} else
				showSingleResult();
		} else {
			showSingleResult();
		}
	}
	
	/**
	 * Describes the latest record alone. It builds a sentence for resultView from the insulin and
	 * glucose entries, fills only the current table, and schedules a reminder alarm. If the latest
	 * record map is empty, nothing is changed and every section stays hidden as loadTypefaces left
	 * it.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showSingleResult() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.db_date));
		database.open();
		// The record map is read under the same resource-string keys as in showComparedResults.
		latestRecord = database.getLatestRecord(Integer.parseInt(patientId));
		database.close();
		if (!latestRecord.isEmpty()) {
			recordDate = latestRecord.get(getString(R.string.tag_recorddate));
			glucoseTime1 = latestRecord.get(getString(R.string.tag_glucosetime));
			glucoseLevel1 = latestRecord.get(getString(R.string.tag_bloodglucose));
			glucoseTime2 = latestRecord.get(getString(R.string.tag_glucosetime2));
			glucoseLevel2 = latestRecord.get(getString(R.string.tag_bloodglucose2));
			glucoseTime3 = latestRecord.get(getString(R.string.tag_glucosetime3));
			glucoseLevel3 = latestRecord.get(getString(R.string.tag_bloodglucose3));
			insulinType1 = latestRecord.get(getString(R.string.tag_insulintype1));
			insulinUnits1 = latestRecord.get(getString(R.string.tag_insulinunits1));
			injectionTime1 = latestRecord.get(getString(R.string.tag_injectiontime1));
			insulinType2 = latestRecord.get(getString(R.string.tag_insulintype2));
			insulinUnits2 = latestRecord.get(getString(R.string.tag_insulinunits2));
			injectionTime2 = latestRecord.get(getString(R.string.tag_injectiontime2));
			insulinType3 = latestRecord.get(getString(R.string.tag_insulintype3));
			insulinUnits3 = latestRecord.get(getString(R.string.tag_insulinunits3));
			injectionTime3 = latestRecord.get(getString(R.string.tag_injectiontime3));
			insulinType4 = latestRecord.get(getString(R.string.tag_insulintype4));
			insulinUnits4 = latestRecord.get(getString(R.string.tag_insulinunits4));
			injectionTime4 = latestRecord.get(getString(R.string.tag_injectiontime4));
			countPerDay = latestRecord.get(getString(R.string.tag_countperday));
			// recordDate goes straight to toDisplayDate. It is parsed with db_date only for the
			// alarm at the end.
			String displayDate = dateFormatter.toDisplayDate(recordDate);
			dateRecordedView.setText(displayDate);
			// As in showComparedResults, absent second and third readings become "0" for the
			// sentences. They are blanked later when their glucose time is absent, before the
			// table is filled.
			if (glucoseLevel2 == null || glucoseLevel2.equalsIgnoreCase("")) {
				glucoseLevel2 = "0";
			}
			if (glucoseLevel3 == null || glucoseLevel3.equalsIgnoreCase("")) {
				glucoseLevel3 = "0";
			}
			// Split into type and name parts exactly as in showComparedResults, including the
			// two-null start for empty types.
			String[] item1 = new String[2];
			if (insulinType1 != null && !insulinType1.equals("")) {
				item1 = insulinType1.split("\\s*,\\s*");
			}
			String[] item2 = new String[2];
			if (insulinType2 != null && !insulinType2.equals("")) {
				item2 = insulinType2.split("\\s*,\\s*");
			}
			String[] item3 = new String[2];
			if (insulinType3 != null && !insulinType3.equals("")) {
				item3 = insulinType3.split("\\s*,\\s*");
			}
			String[] item4 = new String[2];
			if (insulinType4 != null && !insulinType4.equals("")) {
				item4 = insulinType4.split("\\s*,\\s*");
			}
			String combination1 = "", combination2 = "", combination3 = "", combination4 = "";
			if (item1 != null && item1.length > 1) {
				combination1 = item1[1];
				if (combination1 == null) {
					combination1 = "";
					item1[0] = "";
				}
			}
			if (item2 != null && item2.length > 1) {
				combination2 = item2[1];
				if (combination2 == null) {
					combination2 = "";
					item2[0] = "";
				}
			}
			if (item3 != null && item3.length > 1) {
				combination3 = item3[1];
				if (combination3 == null) {
					combination3 = "";
					item3[0] = "";
				}
			}
			if (item4 != null && item4.length > 1) {
				combination4 = item4[1];
				if (combination4 == null) {
					combination4 = "";
					item4[0] = "";
				}
			}
			// The sentence depends on countPerDay and on which glucose times are present. Each
			// version ends by asking for the next readings within 48 hours, the window
			// showComparedResults accepts. Example: one injection of 10 units with a morning
			// glucose of 6.5 gives a once-daily sentence that asks for the next morning glucose.
			if (Integer.parseInt(countPerDay) == 1) {
				reportText = "Currently on a once daily " + combination1 + " insulin." + " "
				  + insulinUnits1 + " units in the " + injectionTime1 + " and a "
				  + glucoseTime1 + " glucose of " + glucoseLevel1 + " mmol/l. Please provide your next "
				  + glucoseTime1 + " glucose within 48 hours for final assessment.";
				resultView.setText(reportText);
			} else if (Integer.parseInt(countPerDay) == 2) {
				if (!(glucoseTime2 == null || glucoseTime2.equalsIgnoreCase(""))) {
					// Type strings are compared whole, ignoring case, to choose between one
					// sentence that names a shared insulin and one that names each insulin.
					if (insulinType1.equalsIgnoreCase(insulinType2)) {
						reportText = "Currently on twice daily dose " + combination1 + " insulin" + ", "
						  + insulinUnits1 + " units of " + combination1 + " insulin in the " + injectionTime1 + " and a "
						  + glucoseTime2 + " blood glucose of " + glucoseLevel2
						  + " mmol/l. " + insulinUnits2 + " units of " + combination2 + " insulin in the "
						  + injectionTime2 + " and a " + glucoseTime1
						  + " glucose of " + glucoseLevel1 + " mmol/l.";
					} else {
						reportText = "Currently on a twice daily insulin dose" + "." + " "
						  + insulinUnits1 + " units of " + injectionTime1
						  + " " + combination1 + " insulin" + " and a " + glucoseTime1
						  + " blood glucose of " + glucoseLevel1 + " mmol/l" + "." + " And " +
						  insulinUnits2 + " units of " + injectionTime2
						  + " " + combination2 + " insulin" + " and a " + glucoseTime2
						  + " blood glucose of " + glucoseLevel2 + " mmol/l" + ".";
					}
					reportText = reportText + " Please provide your next " +
					  glucoseTime1 + " and " + glucoseTime2 + " glucose within 48 hours for final assessment.";
				} else {
					if (insulinType1.equalsIgnoreCase(insulinType2)) {
						reportText = "Currently on twice daily dose " + combination1 + " insulin of " + insulinUnits1 + " and " + insulinUnits2
						  + " units and a " + glucoseTime1 + " glucose of " + glucoseLevel1 + "mmol/l.";
					} else {
						reportText = "Currently on twice daily dose " + combination1 + " " + injectionTime1 + " insulin of "
						  + insulinUnits1 + " units and " + combination2 + " " + injectionTime2 + " insulin of "
						  + insulinUnits2 + " units and a " + glucoseTime1 + " glucose of " + glucoseLevel1 + "mmol/l.";
					}
					reportText = reportText + " Please provide your next " +
					  glucoseTime1 + " glucose within 48 hours for final assessment.";
				}
				resultView.setText(reportText);
			} else if (Integer.parseInt(countPerDay) == 3) {
				// Three injections: the wording is chosen first by which glucose times exist, then
				// by which pair of insulin types is equal, checked as 1-2, then 1-3, then 2-3.
				if (!(glucoseTime3 == null || glucoseTime3.equalsIgnoreCase(""))) {
					if (insulinType1.equalsIgnoreCase(insulinType2)) {
						reportText = "Currently on thrice daily " + combination1
						  + " insulin injections with a " + injectionTime1 + " " + insulinUnits1 + " units "
						  + " and " + injectionTime2 + " " + insulinUnits2 + " units and a "
						  + glucoseTime1 + " blood glucose of " + glucoseLevel1 + " mmol/l."
						  + " and a " + glucoseTime2 + " blood glucose of " + glucoseLevel2
						  + " mmol/l. A " + injectionTime3 + " " + insulinUnits3 + " units of " + combination3
						  + " insulin and a " + glucoseTime3 + " blood glucose of " + glucoseLevel3 + " mmol/l.";
					} else if (insulinType1.equalsIgnoreCase(insulinType3)) {
						reportText = "Currently on thrice daily " + combination1
						  + " insulin injections with a " + injectionTime1 + " " + insulinUnits1 + " units "
						  + " and " + injectionTime3 + " " + insulinUnits3 + " units and a "
						  + glucoseTime1 + " blood glucose of " + glucoseLevel1 + " mmol/l."
						  + " and a " + glucoseTime2 + " blood glucose of " + glucoseLevel2
						  + " mmol/l. A " + injectionTime2 + " " + insulinUnits2 + " units of " + combination2
						  + " insulin and a " + glucoseTime3 + " blood glucose of " + glucoseLevel3 + " mmol/l.";
					} else if (insulinType2.equalsIgnoreCase(insulinType3)) {
						reportText = "Currently on a trice daily insulin dose. Uncontrolled" + " on " + insulinUnits1
						  + " units of " + combination1 + " insulin in the " + injectionTime1
						  + " and a " + glucoseTime1 + " blood glucose of " + glucoseLevel1
						  + " mmol/l on more than one occasion. " + insulinUnits2 + " units of " + injectionTime2 + " " +
						  combination2 + " insulin and " + glucoseTime2 + " blood glucose of " + glucoseLevel2 + " mmol/l"
						  + " , " + insulinUnits3 + " units of " + injectionTime3 + " " + combination3 + " insulin and "
						  + "a " + glucoseTime3 + " blood glucose of " + glucoseLevel3 + " mmol/l.";
					} else {
						reportText = "Currently on thrice daily insulin injections with a " + injectionTime1 + " "
						  + insulinUnits1 + " units of " + combination1 + " insulin" + " and a " + glucoseTime1
						  + " blood glucose of " + glucoseLevel1 + " mmol/l. A " + injectionTime2 + " " + insulinUnits2
						  + " units of " + combination2 + " insulin" + " and a " + glucoseTime2
						  + " blood glucose of " + glucoseLevel2 + " mmol/l. A " + injectionTime3 + " " +
						  insulinUnits3 + " units of " + combination3 + " insulin. and a " + glucoseTime3
						  + " blood glucose of " + glucoseLevel3 + " mmol/l.";
					}
					reportText = reportText + " Please provide your next " +
					  glucoseTime1 + "," + glucoseTime2 + " and " + glucoseTime3 + " glucose within 48 hours for final assessment.";
				} else if (!(glucoseTime2 == null || glucoseTime2.equalsIgnoreCase(""))) {
					if (insulinType1.equalsIgnoreCase(insulinType2)) {
						reportText = "Currently on thrice daily " + combination1
						  + " insulin injections with a " + injectionTime1 + " " + insulinUnits1 + " units "
						  + " and " + injectionTime2 + " " + insulinUnits2 + " units and a "
						  + glucoseTime1 + " blood glucose of " + glucoseLevel1 + " mmol/l."
						  + " A " + injectionTime3 + " " + insulinUnits3 + " units of " + combination3
						  + " insulin and a " + glucoseTime2 + " blood glucose of " + glucoseLevel2 + " mmol/l.";
					} else if (insulinType1.equalsIgnoreCase(insulinType3)) {
						reportText = "Currently on thrice daily " + combination1
						  + " insulin injections with a " + injectionTime1 + " " + insulinUnits1 + " units "
						  + " and " + injectionTime3 + " " + insulinUnits3 + " units and a "
						  + glucoseTime1 + " blood glucose of " + glucoseLevel1 + " mmol/l."
						  + " A " + injectionTime2 + " " + insulinUnits2 + " units of " + combination2
						  + " insulin and a " + glucoseTime2 + " blood glucose of " + glucoseLevel2 + " mmol/l.";
					} else {
						reportText = "Currently on thrice daily insulin injections with a " + injectionTime1 + " "
						  + insulinUnits1 + " units of " + combination1 + " insulin" + " and a " + glucoseTime1
						  + " blood glucose of " + glucoseLevel1 + " mmol/l. A " + injectionTime2 + " " + insulinUnits2
						  + " units of " + combination2 + " insulin" + " and a " + glucoseTime2
						  + " blood glucose of " + glucoseLevel2 + " mmol/l. A " + injectionTime3 + " " +
						  insulinUnits3 + " units of " + combination3 + " insulin. ";
					}
					reportText = reportText + " Please provide your next " +
					  glucoseTime1 + " and " + glucoseTime2
					  + " glucose within 48 hours for final assessment.";
				} else {
					// Only glucose time 1 exists here. The shared wording needs all three types to
					// be equal.
					if (insulinType1.equalsIgnoreCase(insulinType2)
					  && insulinType1.equalsIgnoreCase(insulinType3)) {
						reportText = "Currently on thrice daily dose " + combination1 + " insulin of " + insulinUnits1 + ", "
						  + insulinUnits2 + " and " + insulinUnits3 + " units and a " +
						  glucoseTime1 + " glucose of " + glucoseLevel1 + "mmol/l";
					} else {
						reportText = "Currently on thrice daily dose " + combination1 + " " + injectionTime1 + " insulin of "
						  + insulinUnits1 + " units, " + combination2 + " " + injectionTime2
						  + " insulin of " + insulinUnits2 + " units and " + combination3 + " " +
						  injectionTime3 + " insulin of " + insulinUnits3 + " units and a " + glucoseTime1
						  + " glucose of " + glucoseLevel1 + "mmol/l.";
					}
					reportText = reportText + " Please provide your next " +
					  glucoseTime1 + " glucose within 48 hours for final assessment.";
				}
				resultView.setText(reportText);
			} else if (Integer.parseInt(countPerDay) == 4) {
				// The four-injection sentences list all four injections. Only the glucose part
				// changes with the number of glucose times, and the closing request names glucose
				// time 1 only.
				if (!(glucoseTime3 == null || glucoseTime3.equalsIgnoreCase(""))) {
					reportText = "Currently on four daily insulin injections with " + insulinUnits1 + " units of " +
					  combination1 + " insulin in the " + injectionTime1 + ", " + insulinUnits2 + " units of " +
					  combination2 + " insulin in the " + injectionTime2 + ", " + insulinUnits3 + " units of " +
					  combination3 + " insulin in the " + injectionTime3 + " and " + insulinUnits4 + " units of " +
					  combination4 + " insulin in the " + injectionTime4 + ". A " + glucoseTime1 + " blood glucose of " +
					  glucoseLevel1 + " mmol/l, " + glucoseTime2 + " blood glucose of " + glucoseLevel2 + " mmol/l and "
					  + glucoseTime3 + " blood glucose of " + glucoseLevel3 + " mmol/l. ";
				} else if (!(glucoseTime2 == null || glucoseTime2.equalsIgnoreCase(""))) {
					reportText = "Currently on four daily insulin injections with " + insulinUnits1 + " units of " +
					  combination1 + " insulin in the " + injectionTime1 + ", " + insulinUnits2 + " units of " +
					  combination2 + " insulin in the " + injectionTime2 + ", " + insulinUnits3 + " units of " +
					  combination3 + " insulin in the " + injectionTime3 + " and " + insulinUnits4 + " units of " +
					  combination4 + " insulin in the " + injectionTime4 + ". A " + glucoseTime1 + " blood glucose of " +
					  glucoseLevel1 + " mmol/l and " + glucoseTime2 + " blood glucose of " + glucoseLevel2 + " mmol/l. ";
				} else {
					reportText = "Currently on four daily dose " + combination1 + " " + injectionTime1 + " insulin of " +
					  insulinUnits1 + " units, " + combination2 + " " + injectionTime2 + " insulin of " + insulinUnits2
					  + " units, " + combination3 + " " + injectionTime3 + " insulin of " + insulinUnits3 + " units and " +
					  combination4 + " " + injectionTime4 + " insulin of " + insulinUnits4 + " units and a " +
					  glucoseTime1 + " glucose of " + glucoseLevel1 + "mmol/l.";
				}
				reportText = reportText + " Please provide your next " +
				  glucoseTime1 + " glucose within 48 hours for final assessment.";
				resultView.setText(reportText);
			}
			// Unused injection and glucose slots are blanked for the table, as in
			// showComparedResults. A blanked reading also replaces the "0" default.
			if (injectionTime2 == null || injectionTime2.equals("")) {
				injectionTime2 = "";
				insulinType2 = "";
				insulinUnits2 = "";
			}
			if (injectionTime3 == null || injectionTime3.equals("")) {
				injectionTime3 = "";
				insulinType3 = "";
				insulinUnits3 = "";
			}
			if (injectionTime4 == null || injectionTime4.equals("")) {
				injectionTime4 = "";
				insulinType4 = "";
				insulinUnits4 = "";
			}
			if (glucoseTime2 == null || glucoseTime2.equals("")) {
				glucoseTime2 = "";
				glucoseLevel2 = "";
			}
			if (glucoseTime3 == null || glucoseTime3.equals("")) {
				glucoseTime3 = "";
				glucoseLevel3 = "";
			}
			// Only the current section is shown on this path; the previous and suggested sections
			// stay hidden.
			currentResultView.setVisibility(View.VISIBLE);
			currentResultsLayout.setVisibility(View.VISIBLE);
			currentDateRecordedContentView.setText(
			  displayDate + "\n" + "\n" + "\n" + "\n" + "\n"+ "\n");
			currentTimeContentView.setText(
			  injectionTime1 + "\n" + "\n" + injectionTime2 + "\n" + "\n" + injectionTime3
				+ "\n" + "\n" + injectionTime4);
			currentInsulinNameContentView.setText(
			  combination1 + "\n" + "\n" + combination2 + "\n" + "\n" + combination3
				+ "\n" + "\n" + combination4);
			currentTypeContentView.setText(
			  item1[0] + "\n" + "\n" + item2[0] + "\n" + "\n" + item3[0]
				+ "\n" + "\n" + item4[0]);
			currentUnitsContentView.setText(
			  insulinUnits1 + "\n" + "\n" + insulinUnits2 + "\n" + "\n" + insulinUnits3
				+ "\n" + "\n" + insulinUnits4);
			currentGlucoseTimeContentView.setText(
			  glucoseTime1 + "\n" + "\n" + glucoseTime2 + "\n" + "\n" + glucoseTime3
				+ "\n" + "\n");
			currentGlucoseLevelContentView.setText(
			  glucoseLevel1 + "\n" + "\n" + glucoseLevel2 + "\n" + "\n" + glucoseLevel3
				+ "\n" + "\n");
			// In this view, readings below 4 and above 7 are both labelled uncontrolled_glucose.
			// showComparedResults labels below 4 as potential_glucose instead.
			if (glucoseTime2 == null || glucoseTime2.equals("")) {
				// With one glucose time the remark carries six breaks so the cell spans the same
				// seven lines as the other columns.
				if (Double.parseDouble(glucoseLevel1) < 4
				  || Double.parseDouble(glucoseLevel1) > 7) {
					currentRemarksContentView.setText(getString(R.string.uncontrolled_glucose)
					  + "\n" + "\n" +"\n" + "\n" + "\n" + "\n");
				} else if (Double.parseDouble(glucoseLevel1) < 4) {
					currentRemarksContentView.setText(getString(R.string.potential_glucose)
					  + "\n" + "\n");
				} else {
					currentRemarksContentView.setText(getString(R.string.controlled_glucose)
					  + "\n" + "\n" + "\n" + "\n" + "\n" + "\n");
				}
			} else if (glucoseTime3 == null || glucoseTime3.equals("")) {
				// With two glucose times the first remark gets two breaks and the second four,
				// padding the cell down to the third row.
				if (Double.parseDouble(glucoseLevel1) < 4
				  || Double.parseDouble(glucoseLevel1) > 7) {
					currentRemarksContentView.setText(getString(R.string.uncontrolled_glucose)
					  + "\n" + "\n");
				} else if (Double.parseDouble(glucoseLevel1) < 4) {
					currentRemarksContentView.setText(getString(R.string.potential_glucose)
					  + "\n" + "\n");
				} else {
					currentRemarksContentView.setText(getString(R.string.controlled_glucose)
					  + "\n" + "\n");
				}
				if (Double.parseDouble(glucoseLevel2) < 4
				  || Double.parseDouble(glucoseLevel2) > 7) {
					currentRemarksContentView.append(getString(R.string.uncontrolled_glucose)
					  + "\n" + "\n" +"\n" + "\n");
				} else if (Double.parseDouble(glucoseLevel2) < 4) {
					currentRemarksContentView.append(getString(R.string.potential_glucose)
					  + "\n" + "\n" + "\n" + "\n");
				} else {
					currentRemarksContentView.append(getString(R.string.controlled_glucose)
					  + "\n" + "\n" + "\n" + "\n");
				}
			} else {
				if (Double.parseDouble(glucoseLevel1) < 4
				  || Double.parseDouble(glucoseLevel1) > 7) {
					currentRemarksContentView.setText(getString(R.string.uncontrolled_glucose)
					  + "\n" + "\n");
				} else if (Double.parseDouble(glucoseLevel1) < 4) {
					currentRemarksContentView.setText(getString(R.string.potential_glucose)
					  + "\n" + "\n");
				} else {
					currentRemarksContentView.setText(getString(R.string.controlled_glucose)
					  + "\n" + "\n");
				}
				if (Double.parseDouble(glucoseLevel2) < 4
				  || Double.parseDouble(glucoseLevel2) > 7) {
					currentRemarksContentView.append(getString(R.string.uncontrolled_glucose)
					  + "\n" + "\n");
				} else if (Double.parseDouble(glucoseLevel2) < 4) {
					currentRemarksContentView.append(getString(R.string.potential_glucose)
					  + "\n" + "\n");
				} else {
					currentRemarksContentView.append(getString(R.string.controlled_glucose)
					  + "\n" + "\n");
				}
				if (Double.parseDouble(glucoseLevel3) < 4
				  || Double.parseDouble(glucoseLevel3) > 7) {
					currentRemarksContentView.append(getString(R.string.uncontrolled_glucose)
					  + "\n" + "\n");
				} else if (Double.parseDouble(glucoseLevel3) < 4) {
					currentRemarksContentView.append(getString(R.string.potential_glucose)
					  + "\n" + "\n");
				} else {
					currentRemarksContentView.append(getString(R.string.controlled_glucose)
					  + "\n" + "\n");
				}
			}
			// Header widths are copied after the remarks are final.
			matchCurrentColumnWidths();
			// Reminder alarm at 07:00 three days after the record date
			Calendar cal = Calendar.getInstance();
			// The reminder targets the day three days after the record date. If recordDate cannot
			// be parsed, LogDispatcher receives the exception and cal keeps the current time, so
			// the target becomes today.
			try {
				cal.setTime(dateFormat.parse(recordDate));
				cal.add(Calendar.DAY_OF_MONTH, +3);
			} catch (ParseException ex) {
				LogDispatcher.dispatchException(ex);
			}
			int year1 = cal.get(Calendar.YEAR);
			// MONTH stays zero-based here because it is fed straight back into Calendar.set. The
			// +1 is added only for the string parsed below; example: zero-based 2 becomes "3".
			int month1 = cal.get(Calendar.MONTH);
			int day1 = cal.get(Calendar.DAY_OF_MONTH);
			// The trigger calendar starts from now and is moved to the target year, month and day
			// at 07:00:00. Its milliseconds keep their current value.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.MONTH, month1);
			c.set(Calendar.YEAR, year1);
			c.set(Calendar.DAY_OF_MONTH, day1);
			c.set(Calendar.HOUR_OF_DAY, 7);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			SimpleDateFormat sdf1 = new SimpleDateFormat(
			  getString(R.string.db_date));
			try {
				// This date string is built without zero padding, unlike the range-query string in
				// showComparedResults.
				Date strDate = sdf1.parse(year1 + "-" + (month1 + 1) + "-"
				  + day1);
				// The alarm is set only when the target day is today or later, compared at day
				// precision through truncateToDay. Example: a record from five days ago gives a
				// target two days back, so nothing is scheduled. A record from yesterday gives a
				// target two days ahead.
				Date date = new Date();
				if (truncateToDay(date).before(strDate) || truncateToDay(date).compareTo(strDate) == 0) {
					// Request code 0 with FLAG_UPDATE_CURRENT returns an equal PendingIntent on
					// each call. AlarmManager.set replaces an earlier alarm for an equal
					// PendingIntent, so repeated visits keep a single pending reminder. RTC_WAKEUP
					// wakes the device at that wall-clock time.
					pendingIntent = PendingIntent.getBroadcast(this, 0,
					  new Intent(this, InsulinAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
					((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
					  c.getTimeInMillis(), pendingIntent);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a non-cancelable yes/no dialog saying the total daily dose looks high, reusing the
	 * option_alertdialog layout. The yes button gets InsulinFlagSaveListener and the no button
	 * DialogDismissListener, each handed this activity and the dialog. showComparedResults calls
	 * it only while the insulinflag preference is false.
	 */
	private void showHighDoseWarning() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
		  .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.option_alertdialog);
		final TextView header = (TextView) dialog
		  .findViewById(R.id.tview_header);
		final TextView description = (TextView) dialog
		  .findViewById(R.id.tview_description);
		final Button yesbtn = (Button) dialog.findViewById(R.id.btn_yes);
		final Button nobtn = (Button) dialog.findViewById(R.id.btn_no);
		header.setText(getString(R.string.alertheader_str));
		dialog.setCancelable(false);
		description.setText("Your total daily insulin dose seems to be above normal range. Please confirm with your doctor, pay spacial attention to your daily carbohydrate intake.");
		dialog.show();
		header.setTypeface(robotoLightItalicFont);
		description.setTypeface(robotoLightItalicFont);
		yesbtn.setTypeface(robotoLightItalicFont);
		nobtn.setTypeface(robotoLightItalicFont);
		yesbtn.setOnClickListener(new InsulinFlagSaveListener(this, dialog));
		nobtn.setOnClickListener(new DialogDismissListener(this, dialog));
	}
	
	/**
	 * Aligns the previous table's header cells with its content cells. Each content view is
	 * measured with measure(0, 0), an UNSPECIFIED spec of size 0, so it reports the width its text
	 * needs without any limit. The header row gets the content row's width, and each header cell
	 * gets its column's content width. Call it only after the content text is final, or the
	 * headers match old widths.
	 */
	private void matchPreviousColumnWidths() {
		previousDateRecordedContentView.measure(0, 0);
		previousTimeContentView.measure(0, 0);
		previousInsulinNameContentView.measure(0, 0);
		previousTypeContentView.measure(0, 0);
		previousUnitsContentView.measure(0, 0);
		previousGlucoseTimeContentView.measure(0, 0);
		previousGlucoseLevelContentView.measure(0, 0);
		previousRemarksContentView.measure(0, 0);
		// The row is measured after its cells, so its width reflects their new text.
		previousContentsRow.measure(0, 0);
		int firstColumnWidth = previousDateRecordedContentView.getMeasuredWidth();
		int secondColumnWidth = previousTimeContentView.getMeasuredWidth();
		int thirdColumnWidth = previousInsulinNameContentView.getMeasuredWidth();
		int fourthColumnWidth = previousTypeContentView.getMeasuredWidth();
		int fifthColumnWidth = previousUnitsContentView.getMeasuredWidth();
		int sixthColumnWidth = previousGlucoseTimeContentView.getMeasuredWidth();
		int seventhColumnWidth = previousGlucoseLevelContentView.getMeasuredWidth();
		int eigthColumnWidth = previousRemarksContentView.getMeasuredWidth();
		int totalRowWidth = previousContentsRow.getMeasuredWidth();
		ViewGroup.LayoutParams layoutParams = previousHeaderRow
		  .getLayoutParams();
		layoutParams.width = totalRowWidth;
		previousHeaderRow.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams1 = previousDateRecordedView
		  .getLayoutParams();
		layoutParams1.width = firstColumnWidth;
		previousDateRecordedView.setLayoutParams(layoutParams1);
		ViewGroup.LayoutParams layoutParams2 = previousTimeView
		  .getLayoutParams();
		layoutParams2.width = secondColumnWidth;
		previousTimeView.setLayoutParams(layoutParams2);
		ViewGroup.LayoutParams layoutParams3 = previousInsulinNameView
		  .getLayoutParams();
		layoutParams3.width = thirdColumnWidth;
		previousInsulinNameView.setLayoutParams(layoutParams3);
		ViewGroup.LayoutParams layoutParams4 = previousTypeView
		  .getLayoutParams();
		layoutParams4.width = fourthColumnWidth;
		previousTypeView.setLayoutParams(layoutParams4);
		ViewGroup.LayoutParams layoutParams5 = previousUnitsView
		  .getLayoutParams();
		layoutParams5.width = fifthColumnWidth;
		previousUnitsView.setLayoutParams(layoutParams5);
		ViewGroup.LayoutParams layoutParams6 = previousGlucoseTimeView
		  .getLayoutParams();
		layoutParams6.width = sixthColumnWidth;
		previousGlucoseTimeView.setLayoutParams(layoutParams6);
		ViewGroup.LayoutParams layoutParams7 = previousGlucoseLevelView
		  .getLayoutParams();
		layoutParams7.width = seventhColumnWidth;
		previousGlucoseLevelView.setLayoutParams(layoutParams7);
		ViewGroup.LayoutParams layoutParams8 = previousRemarksView
		  .getLayoutParams();
		layoutParams8.width = eigthColumnWidth;
		previousRemarksView.setLayoutParams(layoutParams8);
	}
	
	/**
	 * This mirrors the previous-results alignment for the current table. Both showComparedResults and
	 * showSingleResult call it once the table is filled.
	 */
	private void matchCurrentColumnWidths() {
		currentDateRecordedContentView.measure(0, 0);
		currentTimeContentView.measure(0, 0);
		currentInsulinNameContentView.measure(0, 0);
		currentTypeContentView.measure(0, 0);
		currentUnitsContentView.measure(0, 0);
		currentGlucoseTimeContentView.measure(0, 0);
		currentGlucoseLevelContentView.measure(0, 0);
		currentRemarksContentView.measure(0, 0);
		// The row is measured after its cells, so totalRowWidth reflects the text just written.
		currentContentsRow.measure(0, 0);
		int firstColumnWidth = currentDateRecordedContentView.getMeasuredWidth();
		int secondColumnWidth = currentTimeContentView.getMeasuredWidth();
		int thirdColumnWidth = currentInsulinNameContentView.getMeasuredWidth();
		int fourthColumnWidth = currentTypeContentView.getMeasuredWidth();
		int fifthColumnWidth = currentUnitsContentView.getMeasuredWidth();
		int sixthColumnWidth = currentGlucoseTimeContentView.getMeasuredWidth();
		int seventhColumnWidth = currentGlucoseLevelContentView.getMeasuredWidth();
		int eigthColumnWidth = currentRemarksContentView.getMeasuredWidth();
		int totalRowWidth = currentContentsRow.getMeasuredWidth();
		ViewGroup.LayoutParams layoutParams = currentHeaderRow
		  .getLayoutParams();
		layoutParams.width = totalRowWidth;
		currentHeaderRow.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams1 = currentDateRecordedView
		  .getLayoutParams();
		layoutParams1.width = firstColumnWidth;
		currentDateRecordedView.setLayoutParams(layoutParams1);
		ViewGroup.LayoutParams layoutParams2 = currentTimeView
		  .getLayoutParams();
		layoutParams2.width = secondColumnWidth;
		currentTimeView.setLayoutParams(layoutParams2);
		ViewGroup.LayoutParams layoutParams3 = currentInsulinNameView
		  .getLayoutParams();
		layoutParams3.width = thirdColumnWidth;
		currentInsulinNameView.setLayoutParams(layoutParams3);
		ViewGroup.LayoutParams layoutParams4 = currentTypeView.getLayoutParams();
		layoutParams4.width = fourthColumnWidth;
		currentTypeView.setLayoutParams(layoutParams4);
		ViewGroup.LayoutParams layoutParams5 = currentUnitsView.getLayoutParams();
		layoutParams5.width = fifthColumnWidth;
		currentUnitsView.setLayoutParams(layoutParams5);
		ViewGroup.LayoutParams layoutParams6 = currentGlucoseTimeView
		  .getLayoutParams();
		layoutParams6.width = sixthColumnWidth;
		currentGlucoseTimeView.setLayoutParams(layoutParams6);
		ViewGroup.LayoutParams layoutParams7 = currentGlucoseLevelView
		  .getLayoutParams();
		layoutParams7.width = seventhColumnWidth;
		currentGlucoseLevelView.setLayoutParams(layoutParams7);
		ViewGroup.LayoutParams layoutParams8 = currentRemarksView
		  .getLayoutParams();
		layoutParams8.width = eigthColumnWidth;
		currentRemarksView.setLayoutParams(layoutParams8);
	}
	
	/**
	 * Same alignment for the suggested table, called once at the end of showComparedResults.
	 */
	private void matchSuggestedColumnWidths() {
		suggestedDateRecordedContentView.measure(0, 0);
		suggestedTimeContentView.measure(0, 0);
		suggestedInsulinNameContentView.measure(0, 0);
		suggestedTypeContentView.measure(0, 0);
		suggestedUnitsContentView.measure(0, 0);
		suggestedGlucoseTimeContentView.measure(0, 0);
		suggestedGlucoseLevelContentView.measure(0, 0);
		suggestedRemarksContentView.measure(0, 0);
		suggestedContentsRow.measure(0, 0);
		int firstColumnWidth = suggestedDateRecordedContentView.getMeasuredWidth();
		int secondColumnWidth = suggestedTimeContentView.getMeasuredWidth();
		int thirdColumnWidth = suggestedInsulinNameContentView.getMeasuredWidth();
		int fourthColumnWidth = suggestedTypeContentView.getMeasuredWidth();
		int fifthColumnWidth = suggestedUnitsContentView.getMeasuredWidth();
		int sixthColumnWidth = suggestedGlucoseTimeContentView.getMeasuredWidth();
		int seventhColumnWidth = suggestedGlucoseLevelContentView.getMeasuredWidth();
		int eigthColumnWidth = suggestedRemarksContentView.getMeasuredWidth();
		int totalRowWidth = suggestedContentsRow.getMeasuredWidth();
		ViewGroup.LayoutParams layoutParams = suggestedHeaderRow.getLayoutParams();
		layoutParams.width = totalRowWidth;
		suggestedHeaderRow.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams1 = suggestedDateRecordedView
		  .getLayoutParams();
		layoutParams1.width = firstColumnWidth;
		suggestedDateRecordedView.setLayoutParams(layoutParams1);
		ViewGroup.LayoutParams layoutParams2 = suggestedTimeView
		  .getLayoutParams();
		layoutParams2.width = secondColumnWidth;
		suggestedTimeView.setLayoutParams(layoutParams2);
		ViewGroup.LayoutParams layoutParams3 = suggestedInsulinNameView
		  .getLayoutParams();
		layoutParams3.width = thirdColumnWidth;
		suggestedInsulinNameView.setLayoutParams(layoutParams3);
		ViewGroup.LayoutParams layoutParams4 = suggestedTypeView
		  .getLayoutParams();
		layoutParams4.width = fourthColumnWidth;
		suggestedTypeView.setLayoutParams(layoutParams4);
		ViewGroup.LayoutParams layoutParams5 = suggestedUnitsView
		  .getLayoutParams();
		layoutParams5.width = fifthColumnWidth;
		suggestedUnitsView.setLayoutParams(layoutParams5);
		ViewGroup.LayoutParams layoutParams6 = suggestedGlucoseTimeView
		  .getLayoutParams();
		layoutParams6.width = sixthColumnWidth;
		suggestedGlucoseTimeView.setLayoutParams(layoutParams6);
		ViewGroup.LayoutParams layoutParams7 = suggestedGlucoseLevelView
		  .getLayoutParams();
		layoutParams7.width = seventhColumnWidth;
		suggestedGlucoseLevelView.setLayoutParams(layoutParams7);
		ViewGroup.LayoutParams layoutParams8 = suggestedRemarksView
		  .getLayoutParams();
		layoutParams8.width = eigthColumnWidth;
		suggestedRemarksView.setLayoutParams(layoutParams8);
	}
	
	/**
	 * This builds advice text for each uncontrolled slot and rewrites resultView starting with
	 * setText. So the repeated calls from showComparedResults, one per uncontrolled slot, leave the same
	 * text. Slots 2 and 3 are considered only when their glucose time is non-empty. It reads
	 * insulinReports, the alert flags and the controlled flags.
	 */
	final void showGlucoseAdvice() {
		// Each slot's text starts empty, so a slot whose flag is set adds only an empty string to
		// any joined result.
		String reportText1 = "", reportText2 = "", reportText3 = "";
		if (glucose1Controlled == false) {
			// When neither alert flag for the slot is set, a low reading asks for a meter check
			// and repeat testing within 48 hours, and a high one is compared with the previous
			// reading. When a flag is set, only a low reading produces text, the hypoglycemia risk
			// note, and a high reading leaves the text empty.
			if (glucose1AlertA == false && glucose1AlertB == false) {
				if (Double.parseDouble(glucoseLevel1) < 4) {
					reportText1 = "Please check the accuracy of your glucose machine" +
					  " and repeat regular glucose testing in the next 48 hours.";
				} else {
					// High-reading texts by previous value: below 4 gives "below normal", 4 to 7
					// gives "normal", and above 7 gives "above normal". Each asks for a
					// confirmatory test within 24 hours. Example: current 9.2 after previous 6.8
					// picks the "normal" wording.
					if (Double.parseDouble(glucoseLevel1) > 7
					  && Double.parseDouble(previousGlucoseLevel1) < 4) {
						reportText1 = "Your previous " +
						  glucoseTime1 +
						  " glucose of " +
						  previousFormattedDate +
						  " was below normal and current glucose of " +
						  formattedDate + " is above normal. " +
						  "Please repeat the confirmatory test in the next " +
						  "24 hours.";
					} else if (Double.parseDouble(glucoseLevel1) > 7
					  && Double.parseDouble(previousGlucoseLevel1) <= 7) {
						reportText1 = "Your previous " +
						  glucoseTime1 +
						  " glucose of " +
						  previousFormattedDate +
						  " was normal and current glucose of " +
						  formattedDate + " is above normal. " +
						  "Please repeat the confirmatory test in the next " +
						  "24 hours.";
					}
					if (Double.parseDouble(glucoseLevel1) < 4
					  && Double.parseDouble(previousGlucoseLevel1) > 7) {
						reportText1 = "Your previous " +
						  glucoseTime1 +
						  " glucose of " +
						  previousFormattedDate +
						  " was above normal and current glucose of " +
						  formattedDate + " is below normal. " +
						  "Please repeat the confirmatory test in the next " +
						  "24 hours.";
					}
					if (Double.parseDouble(glucoseLevel1) > 7
					  && Double.parseDouble(previousGlucoseLevel1) > 7) {
						reportText1 = "Your previous " +
						  glucoseTime1 +
						  " glucose of " +
						  previousFormattedDate +
						  " was above normal and current glucose of " +
						  formattedDate + " is above normal. " +
						  "Please repeat the confirmatory test in the next " +
						  "24 hours.";
					}
				}
			} else if (Double.parseDouble(glucoseLevel1) < 4) {
				reportText1 = "Your " +
				  glucoseTime1 +
				  " glucose level is in keeping with a high risk of hypoglycemia, please " +
				  "repeat the " +
				  glucoseTime1 +
				  " glucose test in the next 24 hours for confirmation. " +
				  "Note that exercise and or a reduction " +
				  "in the size of your regular meal while on insulin, may lower the level " +
				  "of your blood glucose.";
			}
		}
		// Slots 2 and 3 are skipped entirely when their glucose time is empty, and their texts
		// then stay empty.
		if (!(glucoseTime2 == null || glucoseTime2.equals(""))) {
			if (glucose2Controlled == false) {
				if (glucose2AlertA == false && glucose2AlertB == false) {
					if (Double.parseDouble(glucoseLevel2) < 4) {
						reportText2 = "Please check the accuracy of your glucose machine" +
						  " and repeat regular glucose testing in the next 48 hours.";
					} else {
						if (Double.parseDouble(glucoseLevel2) > 7
						  && Double.parseDouble(previousGlucoseLevel2) < 4) {
							reportText2 = "Your previous " +
							  glucoseTime2 +
							  " glucose of " +
							  previousFormattedDate +
							  " was below normal and current glucose of " +
							  formattedDate + " is above normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						} else if (Double.parseDouble(glucoseLevel2) > 7
						  && Double.parseDouble(previousGlucoseLevel2) <= 7) {
							reportText2 = "Your previous " +
							  glucoseTime2 +
							  " glucose of " +
							  previousFormattedDate +
							  " was normal and current glucose of " +
							  formattedDate + " is above normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						}
						if (Double.parseDouble(glucoseLevel2) < 4
						  && Double.parseDouble(previousGlucoseLevel2) > 7) {
							reportText2 = "Your previous " +
							  glucoseTime2 +
							  " glucose of " +
							  previousFormattedDate +
							  " was above normal and current glucose of " +
							  formattedDate + " is below normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						}
						if (Double.parseDouble(glucoseLevel2) > 7
						  && Double.parseDouble(previousGlucoseLevel2) > 7) {
							reportText2 = "Your previous " +
							  glucoseTime2 +
							  " glucose of " +
							  previousFormattedDate +
							  " was above normal and current glucose of " +
							  formattedDate + " is above normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						}
					}
				} else if (Double.parseDouble(glucoseLevel2) < 4) {
					reportText2 = "Your " +
					  glucoseTime2 +
					  " glucose level is in keeping with a high risk of hypoglycemia, please " +
					  "repeat the " +
					  glucoseTime2 +
					  " glucose test in the next 24 hours for confirmation. " +
					  "Note that exercise and or a reduction " +
					  "in the size of your regular meal while on insulin, may lower the level " +
					  "of your blood glucose.";
				}
			}
		}
		if (!(glucoseTime3 == null || glucoseTime3.equals(""))) {
			if (glucose3Controlled == false) {
				if (glucose3AlertA == false && glucose3AlertB == false) {
					if (Double.parseDouble(glucoseLevel3) < 4) {
						reportText3 = reportText3 +
						  "Please check the accuracy of your glucose machine" +
						  " and repeat regular glucose testing in the next 48" +
						  " hours.";
					} else {
						if (Double.parseDouble(glucoseLevel3) > 7
						  && Double.parseDouble(previousGlucoseLevel3) < 4) {
							reportText3 = "Your previous " +
							  glucoseTime3 +
							  " glucose of " +
							  previousFormattedDate +
							  " was below normal and current glucose of " +
							  formattedDate + " is above normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						} else if (Double.parseDouble(glucoseLevel3) > 7
						  && Double.parseDouble(previousGlucoseLevel3) <= 7) {
							reportText3 = "Your previous " +
							  glucoseTime3 +
							  " glucose of " +
							  previousFormattedDate +
							  " was normal and current glucose of " +
							  formattedDate + " is above normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						}
						if (Double.parseDouble(glucoseLevel3) < 4
						  && Double.parseDouble(previousGlucoseLevel3) > 7) {
							reportText3 = "Your previous " +
							  glucoseTime3 +
							  " glucose of " +
							  previousFormattedDate +
							  " was above normal and current glucose of " +
							  formattedDate + " is below normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						}
						if (Double.parseDouble(glucoseLevel3) > 7
						  && Double.parseDouble(previousGlucoseLevel3) > 7) {
							reportText3 = "Your previous " +
							  glucoseTime3 +
							  " glucose of " +
							  previousFormattedDate +
							  " was above normal and current glucose of " +
							  formattedDate + " is above normal. " +
							  "Please repeat the confirmatory test in the next " +
							  "24 hours.";
						}
					}
				} else if (Double.parseDouble(glucoseLevel3) < 4) {
					reportText3 = "Your " +
					  glucoseTime3 +
					  " glucose level is in keeping with a high risk of hypoglycemia, please " +
					  "repeat the " +
					  glucoseTime3 +
					  " glucose test in the next 24 hours for confirmation. " +
					  "Note that exercise and or a reduction " +
					  "in the size of your regular meal while on insulin, may lower the level " +
					  "of your blood glucose.";
				}
			}
		}
		// The final text depends on countPerDay. With one injection it is slot 1's advice alone.
		// With two, if both flags are false the two advices are joined; otherwise slot 1's part is
		// set and slot 2's part is appended.
		if (Integer.parseInt(countPerDay) == 1) {
			resultView.setText(reportText1);
		} else if (Integer.parseInt(countPerDay) == 2) {
			if (glucose1Controlled == false && glucose2Controlled == false) {
				resultView.setText(reportText1 + " " + reportText2);
			} else {
				// count totals intermediate-acting or pre-mixed types, and maincount long-acting
				// types, among the first two injections. When slot 1 is the only insulin of its
				// kind, slot 1's own flag decides its part. When both injections share the kind,
				// the part follows slot 2's flag: report 1 if it is set, slot 2's advice if not.
				int count = 0, maincount = 0;
				if (insulinType1.contains("Intermediate-acting insulin") ||
				  insulinType1.contains("Pre-mixed insulin")) {
					count++;
				}
				if (insulinType2.contains("Intermediate-acting insulin") ||
				  insulinType2.contains("Pre-mixed insulin")) {
					count++;
				}
				if (insulinType1.contains("Long-acting insulin")) {
					maincount++;
				}
				if (insulinType2.contains("Long-acting insulin")) {
					maincount++;
				}
				if (glucose1Controlled == true) {
					if (insulinType1.contains("Intermediate-acting insulin") ||
					  insulinType1.contains("Pre-mixed insulin")) {
						if (count == 1) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else if (glucose2Controlled == true) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else {
							resultView.setText(reportText2);
						}
					} else if (insulinType1
					  .contains("Long-acting insulin")) {
						if (maincount == 1) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else if (glucose2Controlled == true) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else {
							resultView.setText(reportText2);
						}
					} else {
						resultView.setText(insulinReports.get("InsulinReport1"));
					}
				} else {
					if (insulinType1.contains("Intermediate-acting insulin") ||
					  insulinType1.contains("Pre-mixed insulin")) {
						if (count == 1) {
							resultView.setText(reportText1);
						} else if (glucose2Controlled == true) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else {
							resultView.setText(reportText2);
						}
					} else if (insulinType1
					  .contains("Long-acting insulin")) {
						if (maincount == 1) {
							resultView.setText(reportText1);
						} else {
							if (glucose2Controlled == true) {
								resultView.setText(insulinReports.get("InsulinReport1"));
							} else {
								resultView.setText(reportText2);
							}
						}
					} else {
						resultView.setText(reportText1);
					}
				}
				// Slot 2's appended part: an intermediate-acting, pre-mixed or long-acting type
				// adds report 2 when slot 1's flag is set and slot 1's advice otherwise, whatever
				// slot 2's own flag is. Any other type adds report 2 when slot 2's flag is set and
				// slot 2's advice when it is not.
				if (glucose2Controlled == true) {
					if (insulinType2.contains("Intermediate-acting insulin") ||
					  insulinType2.contains("Pre-mixed insulin")) {
						if (glucose1Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport2"));
						} else {
							resultView.append(" " + reportText1);
						}
					} else if (insulinType2
					  .contains("Long-acting insulin")) {
						if (glucose1Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport2"));
						} else {
							resultView.append(" " + reportText1);
						}
					} else {
						resultView.append(" " + insulinReports.get("InsulinReport2"));
					}
				} else {
					if (insulinType2.contains("Intermediate-acting insulin")
					  || insulinType2.contains("Pre-mixed insulin")) {
						if (glucose1Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport2"));
						} else {
							resultView.append(" " + reportText1);
						}
					} else if (insulinType2
					  .contains("Long-acting insulin")) {
						if (glucose1Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport2"));
						} else {
							resultView.append(" " + reportText1);
						}
					} else {
						resultView.append(" " + reportText2);
					}
				}
			}
			
		} else if (Integer.parseInt(countPerDay) >= 3) {
			// With three or four injections, count totals intermediate-acting or pre-mixed types
			// over all four injections and steers the choices below.
			int count = 0, maincount = 0;
			if (insulinType1.contains("Intermediate-acting insulin")
			  || insulinType1.contains("Pre-mixed insulin")) {
				count++;
			}
			if (insulinType2.contains("Intermediate-acting insulin")
			  || insulinType2.contains("Pre-mixed insulin")) {
				count++;
			}
			if (insulinType3.contains("Intermediate-acting insulin")
			  || insulinType3.contains("Pre-mixed insulin")) {
				count++;
			}
			if (insulinType4.contains("Intermediate-acting insulin")
			  || insulinType4.contains("Pre-mixed insulin")) {
				count++;
			}
			if (insulinType1.contains("Long-acting insulin")) {
				maincount++;
			}
			if (insulinType2.contains("Long-acting insulin")) {
				maincount++;
			}
			if (insulinType3.contains("Long-acting insulin")) {
				maincount++;
			}
			if (insulinType4 != null && insulinType3.contains("Long-acting insulin")) {
				int unusedCount = maincount + 1;
			}
			// If all three flags are false, the three advices are joined. Otherwise slot 1's part
			// is set and slot 2's and slot 3's parts are appended.
			if (glucose1Controlled == false && glucose2Controlled == false
			  && glucose3Controlled == false) {
				resultView.setText(reportText1 + " " + reportText2 + " " + reportText3);
			} else {
				// Slot 1's part: an intermediate-acting or pre-mixed slot 1 that is the only such
				// insulin follows its own flag. When others share the kind, it shows report 1 if
				// slot 3's flag is set and slot 3's advice otherwise. Other types show report 1 or
				// slot 1's advice by slot 1's flag.
				if (glucose1Controlled == true) {
					if (insulinType1.contains("Intermediate-acting insulin") ||
					  insulinType1.contains("Pre-mixed insulin")) {
						if (count == 1) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else if (glucose3Controlled == true) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else {
							resultView.setText(reportText3);
						}
					} else {
						resultView.setText(insulinReports.get("InsulinReport1"));
					}
				} else {
					if (insulinType1.contains("Intermediate-acting insulin") ||
					  insulinType1.contains("Pre-mixed insulin")) {
						if (count == 1) {
							resultView.setText(reportText1);
						} else if (glucose3Controlled == true) {
							resultView.setText(insulinReports.get("InsulinReport1"));
						} else {
							resultView.setText(reportText3);
						}
					} else {
						resultView.setText(reportText1);
					}
				}
				// Slot 2's part for an intermediate-acting or pre-mixed type: with count 1 it
				// picks report 2 or slot 1's advice by slot 1's flag. With a larger count it picks
				// report 2 when slot 3's flag is set; otherwise slot 1's advice if slot 2's flag
				// is set, and slot 3's advice if not. Other types add report 2 or slot 2's advice
				// by slot 2's flag.
				if (glucose2Controlled == true) {
					if (insulinType2.contains("Intermediate-acting insulin") ||
					  insulinType2.contains("Pre-mixed insulin")) {
						if (count == 1) {
							if (glucose1Controlled == true) {
								resultView.append(" " + insulinReports.get("InsulinReport2"));
							} else {
								resultView.append(" " + reportText1);
							}
						} else if (glucose3Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport2"));
						} else {
							resultView.append(" " + reportText1);
						}
					} else {
						resultView.append(" " + insulinReports.get("InsulinReport2"));
					}
				} else {
					if (insulinType2.contains("Intermediate-acting insulin") ||
					  insulinType2.contains("Pre-mixed insulin")) {
						if (count == 1) {
							if (glucose1Controlled == true) {
								resultView.append(" " + insulinReports.get("InsulinReport2"));
							} else {
								resultView.append(" " + reportText1);
							}
						} else if (glucose3Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport2"));
						} else {
							resultView.append(" " + reportText3);
						}
					} else {
						resultView.append(" " + reportText2);
					}
				}
				// Slot 3's part: an intermediate-acting or pre-mixed slot 3 adds report 3 when
				// slot 1's flag is set and slot 1's advice otherwise. Other types add report 3
				// when slot 3's flag is set. When it is not set, they add slot 3's advice unless
				// count is exactly 2.
				if (glucose3Controlled == true) {
					if (insulinType3.contains("Intermediate-acting insulin") ||
					  insulinType3.contains("Pre-mixed insulin")) {
						if (glucose1Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport3"));
						} else {
							resultView.append(" " + reportText1);
						}
					} else {
						resultView.append(" " + insulinReports.get("InsulinReport3"));
					}
				} else {
					if (insulinType3.contains("Intermediate-acting insulin") ||
					  insulinType3.contains("Pre-mixed insulin")) {
						if (glucose1Controlled == true) {
							resultView.append(" " + insulinReports.get("InsulinReport3"));
						} else {
							resultView.append(" " + reportText1);
						}
					} else if (count != 2) {
						resultView.append(" " + reportText3);
					}
				}
				// When a fourth insulin is present and slot 1 is controlled, report 4 is put in
				// front, matching the order showComparedResults uses. With two intermediate-acting or
				// pre-mixed insulins and slot 1 uncontrolled, slot 1's advice is put in front
				// instead.
				if (insulinType4 != null && !insulinType4.equalsIgnoreCase("")) {
					if (glucose1Controlled == true) {
						String str = resultView.getText().toString();
						resultView.setText(insulinReports.get("InsulinReport4") + " " + str);
					} else {
						if (count == 2) {
							String str = resultView.getText().toString();
							resultView.setText(reportText1 + " " + str);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs PlayIconRunnable on the main thread. runOnUiThread runs it at once when already on that
	 * thread and posts it otherwise. speak calls this when the language cannot be used.
	 */
	final void updateUiOnThread() {
		runOnUiThread(new PlayIconRunnable(this));
	}
	
	/**
	 * The order matters: the layout must be inflated before loadTypefaces looks up views,
	 * loadSession needs those views, and showComparedResults writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insulinenewresults_activity);
		loadTypefaces();
		loadSession();
		showComparedResults();
	}
	
	@Override
	protected void onDestroy() {
		// Stops any utterance in progress, then shutdown releases the engine started in
		// loadTypefaces, before super.onDestroy runs.
		if(tts.isSpeaking()){
			tts.stop();
		}
		tts.shutdown();
		super.onDestroy();
	}
}
