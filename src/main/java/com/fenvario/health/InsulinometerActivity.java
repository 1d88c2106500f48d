/*
 * Records one day's blood glucose tests and insulin injections for the patient in patientId,
 * checks them, and stores them through ConfigHelper. onCreate inflates the layout, then
 * loadTypefaces binds views and loads the latest saved record, loadSession sets typefaces, and
 * setListeners attaches listener classes built with this activity. Picking a brand for one of four
 * insulin slots runs that slot's check*InsulinRules method, which tests the pick against the other
 * slots through the shared insulinType1-4 fields and the longActingUsed flag before writing it.
 * The time pickers trim their choices by the count radio buttons and by earlier picks.
 * saveInsulinRecord validates, joins each type with its brand, inserts the record, then starts a
 * submission task or opens InsulinResultActivity.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.health.adapters.InsulinBrandAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.ConfigHelper;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The four insulin slots run in parallel: slot n uses insulinTypen, insulinTypenInput,
 * insulinUnitsnInput and injectionTimenInput, and has its own check method. A change to one slot's
 * rules must be repeated in all four check methods and in each branch of isSameInsulinBrand.
 */
public class InsulinometerActivity
  extends BaseActivity
{
  EditText bloodSugar2Input;
  EditText bloodSugar3Input;
  Button btnDone;
  Button btnViewLastResult;
  EditText dateInput;
  /**
   * Glucose test count choice: saveInsulinRecord requires one, two or three time and sugar pairs
   * for gtrdo1, gtrdo2 and gtrdo3, and showTimePickerDialog trims the glucose time lists by the
   * same choice.
   */
  RadioButton gtrdo1;
  RadioButton gtrdo2;
  RadioButton gtrdo3;
  /**
   * Injection count choice: when saving, rdo1 to rdo4 require slots 1 to n to be filled. They also
   * select how the injection time lists are trimmed and which later times are filled in
   * automatically.
   */
  RadioButton rdo1;
  RadioButton rdo2;
  RadioButton rdo3;
  RadioButton rdo4;
  RadioGroup gtrdoGrp;
  RadioGroup rdoGrp;
  LinearLayout llayout_gt1;
  LinearLayout llayout_gt2;
  LinearLayout llayout_gt3;
  LinearLayout llayout_unitntime1;
  LinearLayout llayout_unitntime2;
  LinearLayout llayout_unitntime3;
  LinearLayout llayout_unitntime4;
  /**
   * Date passed to insertRecord on each save. saveInsulinRecord reads the date field only to test
   * that it is non-empty, so this member, not the field text, is what gets stored.
   */
  String recordDate;
  String dateLabel;
  /**
   * The saved* members are filled by loadLastRecord from the latest stored record, keyed by the
   * tag_* string resources. HashMap.get gives null for a missing key, so each one stays null when
   * the record lacks it.
   */
  String savedRecordDate;
  String savedGlucoseTime1;
  String savedBloodSugar1;
  String savedGlucoseTime2;
  String savedBloodSugar2;
  String savedGlucoseTime3;
  String savedBloodSugar3;
  /**
   * After loadLastRecord this holds only the type part of the stored "type, brand" entry, and the
   * matching insulinTypeSuffix member holds the brand part. Slots 2 to 4 follow the same split.
   */
  String savedInsulinType1;
  String savedInsulinUnits1;
  String savedInjectionTime1;
  String insulinTypeSuffix1;
  String savedInsulinType2;
  String savedInsulinUnits2;
  String savedInjectionTime2;
  String insulinTypeSuffix2;
  String savedInsulinType3;
  String savedInsulinUnits3;
  String savedInjectionTime3;
  String insulinTypeSuffix3;
  String savedInsulinType4;
  String savedInsulinUnits4;
  String savedInjectionTime4;
  String insulinTypeSuffix4;
  String savedCountPerDay;
  EditText insulinUnits1Input;
  EditText insulinUnits2Input;
  EditText insulinUnits3Input;
  EditText insulinUnits4Input;
  /**
   * Copied from the units fields by saveInsulinRecord only for slots within the chosen injection
   * count, then passed to insertRecord together with all four slots' other values.
   */
  String insulinUnits1;
  String insulinUnits2;
  String insulinUnits3;
  String insulinUnits4;
  HttpJsonClient valueHelper;
  /**
   * Rows are HashMaps from which the code reads key insulinbrand_name. Every brandPosition
   * argument indexes into this list and must be within its bounds when the brand name is read.
   * Created empty in loadTypefaces.
   */
  ArrayList insulinBrands;
  /**
   * Rows are HashMaps with keys insulintype_id and insulin_typename. The check methods scan this
   * list to turn insulinTypeId into the type name stored in a slot.
   */
  ArrayList insulinTypes;
  ArrayList insulinList;
  DateHelper syncClient;
  boolean isLoaded;
  ConfigHelper insulinDatabase;
  NetworkChecker networkChecker;
  /**
   * Type name per slot, null until a pick is accepted. Every cross-slot rule reads these. After a
   * save they hold the joined "type, brand" form until stripBrand runs again.
   */
  String insulinType1;
  String insulinType2;
  String insulinType3;
  String insulinType4;
  /**
   * Id of the type being picked, compared against "1" to "5" in the check methods. It must be
   * non-null when they run, because each starts by calling insulinTypeId.equalsIgnoreCase.
   */
  String insulinTypeId;
  String insulinBrandId;
  /**
   * Which slot the type dialog fills: "Typeofinsulin1" to "Typeofinsulin4".
   */
  String insulinTypeTag;
  EditText insulinType1Input;
  EditText insulinType2Input;
  EditText insulinType3Input;
  EditText insulinType4Input;
  String glucoseTime1;
  EditText glucoseTime1Input;
  String bloodSugar1;
  EditText bloodSugar1Input;
  String glucoseTime2;
  EditText glucoseTime2Input;
  String glucoseTime3;
  EditText glucoseTime3Input;
  String bloodSugar2;
  String bloodSugar3;
  String glucoseCount;
  TextView insulinMeterTitle;
  TextView timesPerDayLabel;
  TextView firstTimeLabel;
  TextView secondTimeLabel;
  TextView thirdTimeLabel;
  TextView fourthTimeLabel;
  TextView gtftime;
  TextView gtpday;
  TextView gtstime;
  TextView gtttime;
  /**
   * Holds the last saved record; loadLastRecord replaces it.
   */
  HashMap lastResultMap;
  /**
   * Set when a long-acting pick is accepted, except for the one brand name the check methods
   * exclude. It is cleared when the slot holding long-acting takes another type. While it is set,
   * every id "4" pick is refused. loadTypefaces resets it to false.
   */
  boolean longActingUsed;
  String injectionTime1;
  EditText injectionTime1Input;
  String injectionTime2;
  EditText injectionTime2Input;
  String injectionTime3;
  EditText injectionTime3Input;
  String injectionTime4;
  EditText injectionTime4Input;
  /**
   * Passed as the last argument to insertRecord on every save.
   */
  int recordCount;
  
  /**
   * Validates the brand at brandPosition for slot 1 against slots 2 to 4. If accepted, it writes
   * the brand name into insulinType1Input and the matching type name into insulinType1. The caller
   * supplies intermediateCount and preMixedCount; a value of exactly 2 refuses a further id "3" or
   * id "5" pick. Each refusal goes through LogDispatcher.dispatch under the alert header and
   * leaves the slot unchanged. On the paths for ids other than "4", an id outside "1" to "5" is
   * refused with no message.
   */
  void checkInsulinRules(int intermediateCount, int preMixedCount, int brandPosition)
  {
    int index = 0;
    // Id "4" is the path whose messages concern long-acting insulin. Its tests run in a fixed
    // order: the once-per-day flag first, then the combination with other slots, then the brand
    // rule.
    if (this.insulinTypeId.equalsIgnoreCase("4"))
    {
      // The flag is tested first, so a second long-acting pick is refused even when this same slot
      // already holds long-acting and the user re-picks it.
      if (!this.longActingUsed)
      {
        // Any other slot holding pre-mixed or intermediate insulin blocks a long-acting pick.
        // These type names are compared ignoring case against the names stored in the slots, not
        // against the field text.
        if (((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Intermediate-acting insulin"))))
        {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
        else
        {
          // isSameInsulinBrand with slot 1 accepts the pick when no other slot holds long-acting,
          // or when the first slot that does shows the same brand text.
          if (isSameInsulinBrand("Long-acting insulin", brandPosition, 1))
          {
            this.insulinType1Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            // The flag is set for every long-acting brand except the one name compared here. After
            // picking that brand, another slot can still take a long-acting pick, subject to the
            // brand rule.
            if (!((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name")).equalsIgnoreCase("Levemir")) {
              this.longActingUsed = true;
            }
            // Linear search of insulinTypes: the first row whose insulintype_id equals
            // insulinTypeId, ignoring case, supplies the name. For example, a row with
            // insulintype_id "4" sets insulinType1 to that row's insulin_typename.
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType1 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            // Reached when no row matches insulinTypeId. The brand text written above stays in the
            // field and insulinType1 keeps its previous value.
            return;
          }
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
        }
      }
      else {
        // Refusal while longActingUsed is set. It ends the method without touching the slot or the
        // flag.
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Long-acting insulin is used once per day");
      }
    }
    else
    {
      // Switching this slot away from long-acting clears the once-per-day flag, but only once the
      // new pick is accepted.
      if (((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Long-acting insulin"))))
      {
        // With long-acting already in another slot, ids "3" and "5" get the combination warning
        // below. All other ids go on to the brand check.
        if ((!this.insulinTypeId.equalsIgnoreCase("3")) && (!this.insulinTypeId.equalsIgnoreCase("5")))
        {
          boolean sameBrand;
          if (this.insulinTypeId.equalsIgnoreCase("1"))
          {
            sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 1);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("2"))
          {
            sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 1);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("3"))
          {
            sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 1);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("4"))
          {
            sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 1);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("5"))
          {
            sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 1);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
            }
          }
          else
          {
            sameBrand = false;
          }
          // sameBrand is false both when isSameInsulinBrand refuses, with a message above, and for
          // an id outside the known set, with no message. Either way the method ends with slot 1
          // untouched.
          if (sameBrand)
          {
            // This runs before the loop reassigns insulinType1, so it tests the slot's previous
            // type, not the new one.
            if ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Long-acting insulin"))) {
              this.longActingUsed = false;
            }
            this.insulinType1Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType1 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            return;
          }
        }
        else
        {
          // Long-acting in another slot plus an intermediate or pre-mixed pick here gets the same
          // warning as the id "4" path, checked from the other side.
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
      }
      else if ((intermediateCount == 2) && (this.insulinTypeId.equalsIgnoreCase("3")))
      {
        // Reached only when no other slot holds long-acting. Example: with intermediateCount 2,
        // picking id "3" is refused here; with intermediateCount 1 it passes on to the brand check
        // below.
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Intermediate insulin is not used more than twice per day");
      }
      else if ((preMixedCount == 2) && (this.insulinTypeId.equalsIgnoreCase("5")))
      {
        // Same cap for pre-mixed: preMixedCount 2 with id "5" is refused, and lower counts
        // continue.
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Pre-mixed insulin is not used more than twice per day");
      }
      else
      {
        // Brand check for every id when no long-acting is elsewhere and no cap applies. Each known
        // id passes its own type name, so only slots of that same type are compared.
        boolean sameBrand;
        if (this.insulinTypeId.equalsIgnoreCase("1"))
        {
          sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 1);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("2"))
        {
          sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 1);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("3"))
        {
          sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 1);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("4"))
        {
          sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 1);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("5"))
        {
          sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 1);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
          }
        }
        else
        {
          sameBrand = false;
        }
        // Success path shared by accepted non-long-acting picks: release the flag if needed, write
        // the brand text, then look up the type name.
        if (sameBrand)
        {
          if ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Long-acting insulin"))) {
            this.longActingUsed = false;
          }
          this.insulinType1Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
          for (; index < this.insulinTypes.size(); index++)
          {
            if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
            {
              this.insulinType1 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
              return;
            }
          }
          return;
        }
      }
    }
  }
  
  /**
   * Shows the shared yes/no layout with the given title and message. The yes button gets an
   * EditModeCancelListener and the no button an InjectionAdjustmentListener built with the title;
   * both receive the dialog.
   */
  void showOptionDialog(String title, String message)
  {
    Dialog dialog = new Dialog(this);
    // requestWindowFeature must come before setContentView, because Android rejects feature
    // requests once content has been added to the window.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background lets the layout's own background form the visible box
    // instead of the default dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.option_alertdialog);
    TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
    TextView descriptionView = (TextView)dialog.findViewById(R.id.tview_description);
    Button yesButton = (Button)dialog.findViewById(R.id.btn_yes);
    Button noButton = (Button)dialog.findViewById(R.id.btn_no);
    headerView.setText(title);
    // Not cancelable, so back and outside touches do not close it; the dialog stays until one of
    // the two buttons' listeners acts on it.
    dialog.setCancelable(false);
    descriptionView.setText(message);
    dialog.show();
    // Typefaces are set after show. The views already exist from setContentView, so they can be
    // styled at any point after that call.
    headerView.setTypeface(BaseActivity.robotoLightItalicFont);
    descriptionView.setTypeface(BaseActivity.robotoLightItalicFont);
    yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
    noButton.setTypeface(BaseActivity.robotoLightItalicFont);
    yesButton.setOnClickListener(new EditModeCancelListener(this, dialog));
    noButton.setOnClickListener(new InjectionAdjustmentListener(this, title, dialog));
  }
  
  /**
   * Same dialog as showOptionDialog, but yes passes title, intermediateCount, preMixedCount and
   * brandPosition to InsulinTypeConfirmListener; these are the same three numbers the
   * check*InsulinRules methods take. No goes to InsulinBrandSelectListener with the title.
   */
  final void showConfirmDialog(String title, String message, int intermediateCount, int preMixedCount, int brandPosition)
  {
    Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.option_alertdialog);
    TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
    TextView descriptionView = (TextView)dialog.findViewById(R.id.tview_description);
    Button yesButton = (Button)dialog.findViewById(R.id.btn_yes);
    Button noButton = (Button)dialog.findViewById(R.id.btn_no);
    headerView.setText(title);
    dialog.setCancelable(false);
    descriptionView.setText(message);
    dialog.show();
    headerView.setTypeface(BaseActivity.robotoLightItalicFont);
    descriptionView.setTypeface(BaseActivity.robotoLightItalicFont);
    yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
    noButton.setTypeface(BaseActivity.robotoLightItalicFont);
    // The counts and brand position are captured at the time the dialog is built, so later changes
    // to the slots before the user answers are not reflected in these arguments.
    yesButton.setOnClickListener(new InsulinTypeConfirmListener(this, dialog, title, intermediateCount, preMixedCount, brandPosition));
    noButton.setOnClickListener(new InsulinBrandSelectListener(this, dialog, title));
  }
  
  /**
   * Same dialog again. The extra selection string goes to InjectionTimeConfirmListener on yes, and
   * no goes to InjectionRestoreListener with the title.
   */
  void showChoiceDialog(String title, String message, String selection)
  {
    Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.option_alertdialog);
    TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
    TextView descriptionView = (TextView)dialog.findViewById(R.id.tview_description);
    Button yesButton = (Button)dialog.findViewById(R.id.btn_yes);
    Button noButton = (Button)dialog.findViewById(R.id.btn_no);
    headerView.setText(title);
    dialog.setCancelable(false);
    descriptionView.setText(message);
    dialog.show();
    headerView.setTypeface(BaseActivity.robotoLightItalicFont);
    descriptionView.setTypeface(BaseActivity.robotoLightItalicFont);
    yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
    noButton.setTypeface(BaseActivity.robotoLightItalicFont);
    yesButton.setOnClickListener(new InjectionTimeConfirmListener(this, title, selection, dialog));
    noButton.setOnClickListener(new InjectionRestoreListener(this, title, dialog));
  }
  
  // True when no other slot uses this insulin type, or when it does so with the same brand.
  private boolean isSameInsulinBrand(String typeName, int brandPosition, int slot)
  {
    // Each slot branch looks at the other three slots in ascending order and stops at the first
    // one whose type equals typeName, ignoring case. That slot's input text, compared ignoring
    // case with insulinbrand_name at brandPosition, decides. Example for slot 1: if insulinType2
    // is null and insulinType3 equals typeName with text "Abc", choosing brand "abc" gives true
    // and choosing "Xyz" falls through to false.
    if (slot == 1)
    {
      if ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType2Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else if ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType3Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else
      {
        // Neither earlier slot holds typeName here, so an absent or different last slot means no
        // conflict and the result is true.
        if ((this.insulinType4 == null) || (!this.insulinType4.equalsIgnoreCase(typeName))) {
          return true;
        }
        if (this.insulinType4Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
    }
    else if (slot == 2)
    {
      if ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType1Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else if ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType3Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else
      {
        if ((this.insulinType4 == null) || (!this.insulinType4.equalsIgnoreCase(typeName))) {
          return true;
        }
        if (this.insulinType4Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
    }
    else if (slot == 3)
    {
      if ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType1Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else if ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType2Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else
      {
        if ((this.insulinType4 == null) || (!this.insulinType4.equalsIgnoreCase(typeName))) {
          return true;
        }
        if (this.insulinType4Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
    }
    else if (slot == 4)
    {
      if ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType1Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else if ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase(typeName)))
      {
        if (this.insulinType2Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
      else
      {
        if ((this.insulinType3 == null) || (!this.insulinType3.equalsIgnoreCase(typeName))) {
          return true;
        }
        if (this.insulinType3Input.getText().toString().equalsIgnoreCase((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"))) {
          return true;
        }
      }
    }
    // Reached when the deciding slot's brand differs from the chosen one, or when slot is not 1 to
    // 4.
    return false;
  }
  
  /**
   * Slot 2 version of checkInsulinRules. The cross-slot tests read slots 1, 3 and 4,
   * isSameInsulinBrand gets slot 2, and an accepted pick lands in insulinType2Input and
   * insulinType2. The messages, counts and order of tests match slot 1.
   */
  final void checkSecondInsulinRules(int intermediateCount, int preMixedCount, int brandPosition)
  {
    int index = 0;
    if (this.insulinTypeId.equalsIgnoreCase("4"))
    {
      if (!this.longActingUsed)
      {
        // A long-acting pick for slot 2 is blocked by pre-mixed or intermediate insulin in slots
        // 1, 3 or 4.
        if (((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Intermediate-acting insulin"))))
        {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
        else
        {
          // On acceptance the brand text is written first; if no insulinTypes row matches,
          // insulinType2 keeps its old value.
          if (isSameInsulinBrand("Long-acting insulin", brandPosition, 2))
          {
            this.insulinType2Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            if (!((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name")).equalsIgnoreCase("Levemir")) {
              this.longActingUsed = true;
            }
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType2 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            return;
          }
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
        }
      }
      else {
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Long-acting insulin is used once per day");
      }
    }
    else
    {

      // Long-acting in slot 1, 3 or 4 limits slot 2 to ids other than "3" and "5". The per-day
      // caps further down are tested only when none of those slots holds long-acting.
      if (((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Long-acting insulin"))))
      {
        if ((!this.insulinTypeId.equalsIgnoreCase("3")) && (!this.insulinTypeId.equalsIgnoreCase("5")))
        {
          boolean sameBrand;
          if (this.insulinTypeId.equalsIgnoreCase("1"))
          {
            sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 2);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("2"))
          {
            sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 2);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("3"))
          {
            sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 2);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("4"))
          {
            sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 2);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("5"))
          {
            sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 2);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
            }
          }
          else
          {
            sameBrand = false;
          }
          if (sameBrand)
          {
            // Tested before insulinType2 is overwritten in the loop below, so only a slot that
            // held long-acting before this pick releases the flag.
            if ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Long-acting insulin"))) {
              this.longActingUsed = false;
            }
            this.insulinType2Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType2 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            return;
          }
        }
        else
        {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
      }
      else if ((intermediateCount == 2) && (this.insulinTypeId.equalsIgnoreCase("3")))
      {
        // The counts come from the caller, not from the slots, so this method trusts whatever
        // totals the caller computed.
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Intermediate insulin is not used more than twice per day");
      }
      else if ((preMixedCount == 2) && (this.insulinTypeId.equalsIgnoreCase("5")))
      {
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Pre-mixed insulin is not used more than twice per day");
      }
      else
      {
        // Brand check for every id when the long-acting and cap tests have passed. The outcome is
        // the same as in the long-acting branch above.
        boolean sameBrand;
        if (this.insulinTypeId.equalsIgnoreCase("1"))
        {
          sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 2);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("2"))
        {
          sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 2);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("3"))
        {
          sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 2);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("4"))
        {
          sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 2);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("5"))
        {
          sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 2);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
          }
        }
        else
        {
          sameBrand = false;
        }
        if (sameBrand)
        {
          // Same order rule as above: the previous type is tested before the lookup replaces it.
          if ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Long-acting insulin"))) {
            this.longActingUsed = false;
          }
          this.insulinType2Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
          for (; index < this.insulinTypes.size(); index++)
          {
            if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
            {
              this.insulinType2 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
              return;
            }
          }
          return;
        }
      }
    }
  }
  
  /**
   * Builds a list dialog of times for fieldKey. The three Testglucose keys load
   * glocosetested_array and the four Timeforinjection keys load timeforinjuction_array. Entries
   * are then removed by position, based on the count radio buttons and the neighbouring fields'
   * text. The trimmed list goes to an ArrayAdapter, and InjectionTimeItemListener receives the
   * dialog and fieldKey.
   */
  final void showTimePickerDialog(String fieldKey)
  {
    Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.listview_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
    ListView listView = (ListView)dialog.findViewById(R.id.lstview_country);
    String[] times;
    // Only the seven known keys load a list; the header text is set in the same branch that picks
    // the array.
    if ((!fieldKey.equalsIgnoreCase("Testglucose")) && (!fieldKey.equalsIgnoreCase("Testglucose2")) && (!fieldKey.equalsIgnoreCase("Testglucose3")))
    {
      if ((!fieldKey.equalsIgnoreCase("Timeforinjection1")) && (!fieldKey.equalsIgnoreCase("Timeforinjection2")) && (!fieldKey.equalsIgnoreCase("Timeforinjection3")) && (!fieldKey.equalsIgnoreCase("Timeforinjection4")))
      {
        times = null;
      }
      else
      {
        headerView.setText(getString(R.string.injectiontime_hint));
        times = getResources().getStringArray(R.array.timeforinjuction_array);
      }
    }
    else
    {
      headerView.setText(getResources().getString(R.string.glucosetesttime_hint));
      times = getResources().getStringArray(R.array.glocosetested_array);
    }
    // The copy is needed because a list from Arrays.asList is fixed-size and its remove throws
    // UnsupportedOperationException. remove(3) on this raw list uses the int-position overload.
    // Each removal shifts later entries down, so repeated remove(0) drops the first few entries.
    ArrayList timeList = new ArrayList<>(Arrays.asList(times));
    // Leave room for the later entries and drop times not after the previous selection.
    if (this.gtrdo2.isChecked())
    {
      // Two tests: the first list loses index 3, and also index 2 when the second field already
      // reads pre-lunch.
      if (fieldKey.equalsIgnoreCase("Testglucose"))
      {
        timeList.remove(3);
        if (this.glucoseTime2Input.getText().toString().equalsIgnoreCase("pre-lunch")) {
          timeList.remove(2);
        }
      }
      if (fieldKey.equalsIgnoreCase("Testglucose2")) {
        // Example with a four-entry list [e0, e1, e2, e3]: if the first field reads pre-lunch,
        // remove(0) twice leaves [e2, e3]. Pre-evening meal leaves [e3], and any other text
        // removes nothing.
        if (this.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-breakfast"))
        {
          timeList.remove(0);
        }
        else if (this.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-lunch"))
        {
          timeList.remove(0);
          timeList.remove(0);
        }
        else if (this.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
        {
          timeList.remove(0);
          timeList.remove(0);
          timeList.remove(0);
        }
      }
    }
    else if (this.gtrdo3.isChecked())
    {
      // Three tests: the first list loses indexes 3 and 2, keeping the first two entries. Index 3
      // is removed before index 2 so that the second removal still hits the intended entry.
      if (fieldKey.equalsIgnoreCase("Testglucose"))
      {
        timeList.remove(3);
        timeList.remove(2);
      }
      if (fieldKey.equalsIgnoreCase("Testglucose2"))
      {
        // The second list always loses index 3 first, then leading entries by the first field's
        // text. Example: pre-breakfast in the first field turns [e0, e1, e2, e3] into [e1, e2].
        timeList.remove(3);
        if (this.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-breakfast"))
        {
          timeList.remove(0);
        }
        else if (this.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-lunch"))
        {
          timeList.remove(0);
          timeList.remove(0);
        }
        else if (this.glucoseTime1Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
        {
          timeList.remove(0);
          timeList.remove(0);
          timeList.remove(0);
        }
      }
      // The third list is trimmed only by the second field's text: pre-lunch drops two leading
      // entries, pre-evening meal drops three, and other text drops none.
      if (fieldKey.equalsIgnoreCase("Testglucose3")) {
        if (this.glucoseTime2Input.getText().toString().equalsIgnoreCase("pre-lunch"))
        {
          timeList.remove(0);
          timeList.remove(0);
        }
        else if (this.glucoseTime2Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
        {
          timeList.remove(0);
          timeList.remove(0);
          timeList.remove(0);
        }
      }
    }
    // The injection lists follow the same scheme, keyed on rdo2 to rdo4. The glucose block above
    // also runs, but each block acts only on its own keys, so both can run for one call without
    // interfering.
    if (this.rdo2.isChecked())
    {
      // Two injections: slot 1 loses index 3, and also index 2 when slot 2 already reads
      // pre-lunch; slot 2 loses leading entries based on slot 1's text.
      if (fieldKey.equalsIgnoreCase("Timeforinjection1"))
      {
        timeList.remove(3);
        if (this.injectionTime2Input.getText().toString().equalsIgnoreCase("pre-lunch")) {
          timeList.remove(2);
        }
      }
      if (fieldKey.equalsIgnoreCase("Timeforinjection2")) {
        if (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-breakfast"))
        {
          timeList.remove(0);
        }
        else if (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-lunch"))
        {
          timeList.remove(0);
          timeList.remove(0);
        }
        else if (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
        {
          timeList.remove(0);
          timeList.remove(0);
          timeList.remove(0);
        }
      }
    }
    else if (this.rdo3.isChecked())
    {
      // Three injections mirror three glucose tests: slot 1 keeps two leading entries, slot 2
      // always loses index 3, and slot 3 is trimmed by slot 2's text.
      if (fieldKey.equalsIgnoreCase("Timeforinjection1"))
      {
        timeList.remove(3);
        timeList.remove(2);
      }
      if (fieldKey.equalsIgnoreCase("Timeforinjection2"))
      {
        timeList.remove(3);
        if (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-breakfast"))
        {
          timeList.remove(0);
        }
        else if (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-lunch"))
        {
          timeList.remove(0);
          timeList.remove(0);
        }
        else if (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
        {
          timeList.remove(0);
          timeList.remove(0);
          timeList.remove(0);
        }
      }
      if (fieldKey.equalsIgnoreCase("Timeforinjection3")) {
        if (this.injectionTime2Input.getText().toString().equalsIgnoreCase("pre-lunch"))
        {
          timeList.remove(0);
          timeList.remove(0);
        }
        else if (this.injectionTime2Input.getText().toString().equalsIgnoreCase("pre-evening meal"))
        {
          timeList.remove(0);
          timeList.remove(0);
          timeList.remove(0);
        }
      }
    }
    else if (this.rdo4.isChecked())
    {
      // Four injections cut each list to one entry. For [e0, e1, e2, e3], slot 1 keeps e0 after
      // removing 3, 2 and 1.
      if (fieldKey.equalsIgnoreCase("Timeforinjection1"))
      {
        timeList.remove(3);
        timeList.remove(2);
        timeList.remove(1);
      }
      // remove(0) gives [e1, e2, e3], then remove(1) twice gives [e1], so slot 2 keeps only e1.
      // Slot 3 ends with [e2] and slot 4 with [e3].
      if (fieldKey.equalsIgnoreCase("Timeforinjection2"))
      {
        timeList.remove(0);
        timeList.remove(1);
        timeList.remove(1);
      }
      if (fieldKey.equalsIgnoreCase("Timeforinjection3"))
      {
        timeList.remove(0);
        timeList.remove(0);
        timeList.remove(1);
      }
      if (fieldKey.equalsIgnoreCase("Timeforinjection4"))
      {
        timeList.remove(0);
        timeList.remove(0);
        timeList.remove(0);
      }
    }
    // The raw ArrayAdapter shows each entry's toString through the listview_text layout.
    listView.setAdapter(new ArrayAdapter(this, R.layout.listview_text, timeList));
    // The listener receives fieldKey, so one dialog method serves all seven time fields.
    listView.setOnItemClickListener(new InjectionTimeItemListener(this, dialog, fieldKey));
    dialog.show();
  }
  
  /**
   * Slot 3 version of checkInsulinRules. The cross-slot tests read slots 1, 2 and 4,
   * isSameInsulinBrand gets slot 3, and accepted picks go to insulinType3Input and insulinType3.
   */
  final void checkThirdInsulinRules(int intermediateCount, int preMixedCount, int brandPosition)
  {
    int index = 0;
    if (this.insulinTypeId.equalsIgnoreCase("4"))
    {
      // While longActingUsed is set, slot 3 cannot take long-acting, whichever slot set the flag.
      if (!this.longActingUsed)
      {
        // Pre-mixed or intermediate insulin in slots 1, 2 or 4 blocks long-acting here.
        if (((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Intermediate-acting insulin"))))
        {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
        else
        {
          if (isSameInsulinBrand("Long-acting insulin", brandPosition, 3))
          {
            this.insulinType3Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            if (!((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name")).equalsIgnoreCase("Levemir")) {
              // As in slot 1, the one excluded brand name accepts the pick without setting the
              // flag.
              this.longActingUsed = true;
            }
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType3 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            return;
          }
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
        }
      }
      else {
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Long-acting insulin is used once per day");
      }
    }
    else
    {

      // Long-acting in slot 1, 2 or 4 decides which of the branches below runs. Without it, the
      // per-day caps are tested before the brand check.
      if (((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Long-acting insulin"))))
      {
        // Ids "3" and "5" skip the brand check and get the combination warning in the else branch.
        if ((!this.insulinTypeId.equalsIgnoreCase("3")) && (!this.insulinTypeId.equalsIgnoreCase("5")))
        {
          boolean sameBrand;
          if (this.insulinTypeId.equalsIgnoreCase("1"))
          {
            sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 3);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("2"))
          {
            sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 3);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("3"))
          {
            sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 3);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("4"))
          {
            sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 3);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("5"))
          {
            sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 3);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
            }
          }
          else
          {
            sameBrand = false;
          }
          if (sameBrand)
          {
            // Tested before insulinType3 is reassigned, so it sees the slot's previous type.
            if ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Long-acting insulin"))) {
              this.longActingUsed = false;
            }
            this.insulinType3Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType3 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            return;
          }
        }
        else
        {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
      }
      else if ((intermediateCount == 2) && (this.insulinTypeId.equalsIgnoreCase("3")))
      {
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Intermediate insulin is not used more than twice per day");
      }
      else if ((preMixedCount == 2) && (this.insulinTypeId.equalsIgnoreCase("5")))
      {
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Pre-mixed insulin is not used more than twice per day");
      }
      else
      {
        boolean sameBrand;
        if (this.insulinTypeId.equalsIgnoreCase("1"))
        {
          sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 3);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("2"))
        {
          sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 3);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("3"))
        {
          sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 3);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("4"))
        {
          sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 3);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("5"))
        {
          sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 3);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
          }
        }
        else
        {
          sameBrand = false;
        }
        if (sameBrand)
        {
          // Same order rule on the cap-free path: the old type is read before the lookup replaces
          // it.
          if ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Long-acting insulin"))) {
            this.longActingUsed = false;
          }
          this.insulinType3Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
          for (; index < this.insulinTypes.size(); index++)
          {
            if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
            {
              this.insulinType3 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
              return;
            }
          }
          return;
        }
      }
    }
  }
  
  /**
   * Writes the picked time to slot 1 and fills later slots in two cases. With two injections,
   * pre-evening meal in slot 1 puts bed-time in slot 2. With three, pre-lunch in slot 1 puts
   * pre-evening meal in slot 2 and bed-time in slot 3.
   */
  final void setFirstInjectionTime(String time)
  {
    this.injectionTime1Input.setText(time);
    // The comparison reads the field back after setText, ignoring case, so it tests what the field
    // now holds.
    if ((this.rdo2.isChecked()) && (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-evening meal"))) {
      this.injectionTime2Input.setText("bed-time");
    }
    // These writes overwrite whatever slots 2 and 3 held before.
    if ((this.rdo3.isChecked()) && (this.injectionTime1Input.getText().toString().equalsIgnoreCase("pre-lunch")))
    {
      this.injectionTime2Input.setText("pre-evening meal");
      this.injectionTime3Input.setText("bed-time");
    }
  }
  
  /**
   * Slot 4 version of checkInsulinRules. The cross-slot tests read slots 1 to 3,
   * isSameInsulinBrand gets slot 4, and accepted picks go to insulinType4Input and insulinType4.
   */
  final void checkFourthInsulinRules(int intermediateCount, int preMixedCount, int brandPosition)
  {
    int index = 0;
    if (this.insulinTypeId.equalsIgnoreCase("4"))
    {
      // Slot 4 is bound by the same once-per-day flag as the other slots.
      if (!this.longActingUsed)
      {
        if (((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Pre-mixed insulin"))) || ((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Intermediate-acting insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Intermediate-acting insulin"))))
        {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
        else
        {
          // Brand rule for long-acting in slot 4: the first of slots 1 to 3 that holds long-acting
          // must show the same brand text.
          if (isSameInsulinBrand("Long-acting insulin", brandPosition, 4))
          {
            this.insulinType4Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            if (!((String)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name")).equalsIgnoreCase("Levemir")) {
              this.longActingUsed = true;
            }
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType4 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            return;
          }
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
        }
      }
      else {
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Long-acting insulin is used once per day");
      }
    }
    else
    {
      // As in the other slots, the flag is cleared only once the new pick is accepted.
      if (((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Long-acting insulin"))))
      {
        // Long-acting in slots 1 to 3 rules out ids "3" and "5" for slot 4.
        if ((!this.insulinTypeId.equalsIgnoreCase("3")) && (!this.insulinTypeId.equalsIgnoreCase("5")))
        {
          boolean sameBrand;
          if (this.insulinTypeId.equalsIgnoreCase("1"))
          {
            sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 4);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("2"))
          {
            sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 4);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("3"))
          {
            sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 4);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("4"))
          {
            sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 4);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
            }
          }
          else if (this.insulinTypeId.equalsIgnoreCase("5"))
          {
            sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 4);
            if (!sameBrand) {
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
            }
          }
          else
          {
            sameBrand = false;
          }
          if (sameBrand)
          {
            // Tested before insulinType4 is reassigned below, so only a slot that was long-acting
            // releases the flag.
            if ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Long-acting insulin"))) {
              this.longActingUsed = false;
            }
            this.insulinType4Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
            for (; index < this.insulinTypes.size(); index++)
            {
              if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
              {
                this.insulinType4 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
                return;
              }
            }
            return;
          }
        }
        else
        {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "The use of Long-acting insulin with Intermediate or Pre-mixed insulin may not be recommended, please consult your doctor");
        }
      }
      else if ((intermediateCount == 2) && (this.insulinTypeId.equalsIgnoreCase("3")))
      {
        // Example: with intermediateCount 2 and id "3", slot 4 is refused here and keeps its
        // previous type and text.
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Intermediate insulin is not used more than twice per day");
      }
      else if ((preMixedCount == 2) && (this.insulinTypeId.equalsIgnoreCase("5")))
      {
        LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Pre-mixed insulin is not used more than twice per day");
      }
      else
      {
        boolean sameBrand;
        if (this.insulinTypeId.equalsIgnoreCase("1"))
        {
          sameBrand = isSameInsulinBrand("Rapid-acting insulin", brandPosition, 4);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Rapid-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("2"))
        {
          sameBrand = isSameInsulinBrand("Short-acting insulin", brandPosition, 4);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Short-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("3"))
        {
          sameBrand = isSameInsulinBrand("Intermediate-acting insulin", brandPosition, 4);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Intermediate insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("4"))
        {
          sameBrand = isSameInsulinBrand("Long-acting insulin", brandPosition, 4);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Long-acting insulin");
          }
        }
        else if (this.insulinTypeId.equalsIgnoreCase("5"))
        {
          sameBrand = isSameInsulinBrand("Pre-mixed insulin", brandPosition, 4);
          if (!sameBrand) {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select same Pre-mixed insulin");
          }
        }
        else
        {
          sameBrand = false;
        }
        if (sameBrand)
        {
          // The old type is read before the lookup, as on the other success paths.
          if ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Long-acting insulin"))) {
            this.longActingUsed = false;
          }
          this.insulinType4Input.setText((CharSequence)((HashMap)this.insulinBrands.get(brandPosition)).get("insulinbrand_name"));
          for (; index < this.insulinTypes.size(); index++)
          {
            if (this.insulinTypeId.equalsIgnoreCase((String)((HashMap)this.insulinTypes.get(index)).get("insulintype_id")))
            {
              this.insulinType4 = ((String)((HashMap)this.insulinTypes.get(index)).get("insulin_typename"));
              return;
            }
          }
          return;
        }
      }
    }
  }
  
  /**
   * Writes the picked time to slot 2. Only the three-injection case fills anything automatically.
   */
  final void setSecondInjectionTime(String time)
  {
    this.injectionTime2Input.setText(time);
    // With three injections, pre-evening meal in slot 2 puts bed-time in slot 3; other times leave
    // slot 3 as it is.
    if ((this.rdo3.isChecked()) && (this.injectionTime2Input.getText().toString().equalsIgnoreCase("pre-evening meal"))) {
      this.injectionTime3Input.setText("bed-time");
    }
  }
  
  /**
   * Creates the helpers and empty lists, binds every view, hides the entry sections and checks for
   * a saved record. It must run after setContentView, since findViewById finds nothing before
   * then. It must also run before loadSession and setListeners, which use these fields.
   */
  private void loadTypefaces()
  {
    // The helpers and lists are created before any view work, so later steps, including
    // loadLastRecord, find them non-null.
    this.syncClient = new DateHelper(this);
    this.networkChecker = new NetworkChecker(this);
    this.valueHelper = new HttpJsonClient();
    this.insulinDatabase = new ConfigHelper(this);
    this.insulinList = new ArrayList<>();
    this.insulinBrands = new ArrayList<>();
    this.insulinTypes = new ArrayList<>();
    this.lastResultMap = new HashMap<>();
    // Each lookup casts to the expected widget type. If a view in insulinometer_activity has
    // another type the cast throws, and an id absent from the layout gives null.
    this.insulinMeterTitle = ((TextView)findViewById(R.id.tview_insulinmeter));
    this.dateInput = ((EditText)findViewById(R.id.edtxt_date));
    this.glucoseTime1Input = ((EditText)findViewById(R.id.edtxt_glucosetime));
    this.bloodSugar1Input = ((EditText)findViewById(R.id.edtxt_bloodsugar));
    this.glucoseTime2Input = ((EditText)findViewById(R.id.edtxt_glucosetime2));
    this.glucoseTime3Input = ((EditText)findViewById(R.id.edtxt_glucosetime3));
    this.bloodSugar2Input = ((EditText)findViewById(R.id.edtxt_bloodsugar2));
    this.bloodSugar3Input = ((EditText)findViewById(R.id.edtxt_bloodsugar3));
    this.timesPerDayLabel = ((TextView)findViewById(R.id.tview_timespday));
    this.insulinUnits1Input = ((EditText)findViewById(R.id.edtxt_unitoi1));
    this.insulinUnits2Input = ((EditText)findViewById(R.id.edtxt_unitoi2));
    this.insulinUnits3Input = ((EditText)findViewById(R.id.edtxt_unitoi3));
    this.insulinUnits4Input = ((EditText)findViewById(R.id.edtxt_unitoi4));
    this.insulinType1Input = ((EditText)findViewById(R.id.edtxt_type1));
    this.insulinType2Input = ((EditText)findViewById(R.id.edtxt_type2));
    this.insulinType3Input = ((EditText)findViewById(R.id.edtxt_type3));
    this.insulinType4Input = ((EditText)findViewById(R.id.edtxt_type4));
    this.injectionTime1Input = ((EditText)findViewById(R.id.edtxt_timesfi1));
    this.injectionTime2Input = ((EditText)findViewById(R.id.edtxt_timesfi2));
    this.injectionTime3Input = ((EditText)findViewById(R.id.edtxt_timesfi3));
    this.injectionTime4Input = ((EditText)findViewById(R.id.edtxt_timesfi4));
    this.btnDone = ((Button)findViewById(R.id.btn_done));
    this.btnViewLastResult = ((Button)findViewById(R.id.btn_viewlastresult));
    this.rdo1 = ((RadioButton)findViewById(R.id.rdo1));
    this.rdo2 = ((RadioButton)findViewById(R.id.rdo2));
    this.rdo3 = ((RadioButton)findViewById(R.id.rdo3));
    this.rdo4 = ((RadioButton)findViewById(R.id.rdo4));
    this.rdoGrp = ((RadioGroup)findViewById(R.id.rdoGrp));
    this.firstTimeLabel = ((TextView)findViewById(R.id.tview_ftime));
    this.secondTimeLabel = ((TextView)findViewById(R.id.tview_stime));
    this.thirdTimeLabel = ((TextView)findViewById(R.id.tview_ttime));
    this.fourthTimeLabel = ((TextView)findViewById(R.id.tview_fotime));
    this.llayout_unitntime1 = ((LinearLayout)findViewById(R.id.llayout_unitntime1));
    this.llayout_unitntime2 = ((LinearLayout)findViewById(R.id.llayout_unitntime2));
    this.llayout_unitntime3 = ((LinearLayout)findViewById(R.id.llayout_unitntime3));
    this.llayout_unitntime4 = ((LinearLayout)findViewById(R.id.llayout_unitntime4));
    this.gtpday = ((TextView)findViewById(R.id.tview_gtpday));
    this.gtftime = ((TextView)findViewById(R.id.tview_gtftime));
    this.gtstime = ((TextView)findViewById(R.id.tview_gtstime));
    this.gtttime = ((TextView)findViewById(R.id.tview_gtttime));
    this.gtrdoGrp = ((RadioGroup)findViewById(R.id.gtrdoGrp));
    this.gtrdo1 = ((RadioButton)findViewById(R.id.gtrdo1));
    this.gtrdo2 = ((RadioButton)findViewById(R.id.gtrdo2));
    this.gtrdo3 = ((RadioButton)findViewById(R.id.gtrdo3));
    this.llayout_gt1 = ((LinearLayout)findViewById(R.id.llayout_gt1));
    this.llayout_gt2 = ((LinearLayout)findViewById(R.id.llayout_gt2));
    this.llayout_gt3 = ((LinearLayout)findViewById(R.id.llayout_gt3));
    // All entry sections and the done button start hidden.
    this.llayout_gt1.setVisibility(View.GONE);
    this.llayout_gt2.setVisibility(View.GONE);
    this.llayout_gt3.setVisibility(View.GONE);
    this.llayout_unitntime1.setVisibility(View.GONE);
    this.llayout_unitntime2.setVisibility(View.GONE);
    this.llayout_unitntime3.setVisibility(View.GONE);
    this.llayout_unitntime4.setVisibility(View.GONE);
    this.btnDone.setVisibility(View.GONE);
    // The helper is opened for this one count and closed again. patientId must parse as an int, as
    // in every database call in this class.
    this.insulinDatabase.open();
    int savedCount = this.insulinDatabase.countRecords(Integer.parseInt(patientId));
    this.insulinDatabase.close();
    // View last result is shown only when at least one record exists, and only then is the latest
    // record loaded. INVISIBLE, unlike GONE, keeps the button's layout space.
    if (savedCount > 0)
    {
      this.btnViewLastResult.setVisibility(View.VISIBLE);
      loadLastRecord();
    }
    else
    {
      this.btnViewLastResult.setVisibility(View.INVISIBLE);
    }
    // Reset after loading, so a loaded record never marks long-acting as in use.
    this.longActingUsed = false;
    this.isLoaded = false;
  }
  
  /**
   * Sets typefaces only: thin for the title and slot labels, regular for the done button, and
   * light italic for inputs, radio buttons and glucose labels. It needs the fields bound by
   * loadTypefaces and the typeface statics from BaseActivity.
   */
  private void loadSession()
  {
    this.insulinMeterTitle.setTypeface(robotoThinFont);
    this.dateInput.setTypeface(robotoLightItalicFont);
    this.glucoseTime1Input.setTypeface(robotoLightItalicFont);
    this.bloodSugar1Input.setTypeface(robotoLightItalicFont);
    this.timesPerDayLabel.setTypeface(robotoLightItalicFont);
    this.insulinUnits1Input.setTypeface(robotoLightItalicFont);
    this.insulinUnits2Input.setTypeface(robotoLightItalicFont);
    this.insulinUnits3Input.setTypeface(robotoLightItalicFont);
    this.insulinUnits4Input.setTypeface(robotoLightItalicFont);
    this.insulinType1Input.setTypeface(robotoLightItalicFont);
    this.insulinType2Input.setTypeface(robotoLightItalicFont);
    this.insulinType3Input.setTypeface(robotoLightItalicFont);
    this.insulinType4Input.setTypeface(robotoLightItalicFont);
    this.injectionTime1Input.setTypeface(robotoLightItalicFont);
    this.injectionTime2Input.setTypeface(robotoLightItalicFont);
    this.injectionTime3Input.setTypeface(robotoLightItalicFont);
    this.injectionTime4Input.setTypeface(robotoLightItalicFont);
    this.rdo1.setTypeface(robotoLightItalicFont);
    this.rdo2.setTypeface(robotoLightItalicFont);
    this.rdo3.setTypeface(robotoLightItalicFont);
    this.rdo4.setTypeface(robotoLightItalicFont);
    this.firstTimeLabel.setTypeface(robotoThinFont);
    this.secondTimeLabel.setTypeface(robotoThinFont);
    this.thirdTimeLabel.setTypeface(robotoThinFont);
    this.fourthTimeLabel.setTypeface(robotoThinFont);
    this.btnDone.setTypeface(robotoRegularFont);
    this.glucoseTime2Input.setTypeface(robotoLightItalicFont);
    this.glucoseTime3Input.setTypeface(robotoLightItalicFont);
    this.bloodSugar2Input.setTypeface(robotoLightItalicFont);
    this.bloodSugar3Input.setTypeface(robotoLightItalicFont);
    this.gtpday.setTypeface(robotoLightItalicFont);
    this.gtftime.setTypeface(robotoLightItalicFont);
    this.gtstime.setTypeface(robotoLightItalicFont);
    this.gtttime.setTypeface(robotoLightItalicFont);
    this.rdo1.setTypeface(robotoLightItalicFont);
    this.rdo2.setTypeface(robotoLightItalicFont);
    this.rdo3.setTypeface(robotoLightItalicFont);
    this.rdo4.setTypeface(robotoLightItalicFont);
    this.gtrdo1.setTypeface(robotoLightItalicFont);
    this.gtrdo2.setTypeface(robotoLightItalicFont);
    this.gtrdo3.setTypeface(robotoLightItalicFont);
  }
  
  /**
   * Loads the most recent record for patientId into the saved* fields and splits each stored
   * insulin entry into type and brand. The map from getLatestRecord must not be null; an empty map
   * leaves every saved* field unchanged.
   */
  private void loadLastRecord()
  {
    // Open, read, close. lastResultMap is replaced by whatever getLatestRecord returns for
    // patientId.
    this.insulinDatabase.open();
    this.lastResultMap = this.insulinDatabase.getLatestRecord(Integer.parseInt(patientId));
    this.insulinDatabase.close();
    // An empty map skips every assignment below, so the saved* members keep their earlier values.
    if (!this.lastResultMap.isEmpty())
    {
      // The keys come from string resources, so the map must use the same tag strings that were
      // used when the record was stored.
      this.savedRecordDate = ((String)this.lastResultMap.get(getString(R.string.tag_recorddate)));
      this.savedGlucoseTime1 = ((String)this.lastResultMap.get(getString(R.string.tag_glucosetime)));
      this.savedBloodSugar1 = ((String)this.lastResultMap.get(getString(R.string.tag_bloodglucose)));
      this.savedGlucoseTime2 = ((String)this.lastResultMap.get(getString(R.string.tag_glucosetime2)));
      this.savedBloodSugar2 = ((String)this.lastResultMap.get(getString(R.string.tag_bloodglucose2)));
      this.savedGlucoseTime3 = ((String)this.lastResultMap.get(getString(R.string.tag_glucosetime3)));
      this.savedBloodSugar3 = ((String)this.lastResultMap.get(getString(R.string.tag_bloodglucose3)));
      this.savedInsulinType1 = ((String)this.lastResultMap.get(getString(R.string.tag_insulintype1)));
      this.savedInsulinUnits1 = ((String)this.lastResultMap.get(getString(R.string.tag_insulinunits1)));
      this.savedInjectionTime1 = ((String)this.lastResultMap.get(getString(R.string.tag_injectiontime1)));
      this.savedInsulinType2 = ((String)this.lastResultMap.get(getString(R.string.tag_insulintype2)));
      this.savedInsulinUnits2 = ((String)this.lastResultMap.get(getString(R.string.tag_insulinunits2)));
      this.savedInjectionTime2 = ((String)this.lastResultMap.get(getString(R.string.tag_injectiontime2)));
      this.savedInsulinType3 = ((String)this.lastResultMap.get(getString(R.string.tag_insulintype3)));
      this.savedInsulinUnits3 = ((String)this.lastResultMap.get(getString(R.string.tag_insulinunits3)));
      this.savedInjectionTime3 = ((String)this.lastResultMap.get(getString(R.string.tag_injectiontime3)));
      this.savedInsulinType4 = ((String)this.lastResultMap.get(getString(R.string.tag_insulintype4)));
      this.savedInsulinUnits4 = ((String)this.lastResultMap.get(getString(R.string.tag_insulinunits4)));
      this.savedInjectionTime4 = ((String)this.lastResultMap.get(getString(R.string.tag_injectiontime4)));
      this.savedCountPerDay = ((String)this.lastResultMap.get(getString(R.string.tag_countperday)));
      // Saved insulin entries are stored as "type, brand".
      String[] typeParts1 = new String[2];
      // The regex splits on a comma with any surrounding whitespace. Example: "Short-acting
      // insulin , Abc" gives ["Short-acting insulin", "Abc"]. Null or empty entries keep the
      // default array of two nulls.
      if ((this.savedInsulinType1 != null) && (!this.savedInsulinType1.equals(""))) {
        typeParts1 = this.savedInsulinType1.split("\\s*,\\s*");
      }
      String[] typeParts2 = new String[2];
      if ((this.savedInsulinType2 != null) && (!this.savedInsulinType2.equals(""))) {
        typeParts2 = this.savedInsulinType2.split("\\s*,\\s*");
      }
      String[] typeParts3 = new String[2];
      if ((this.savedInsulinType3 != null) && (!this.savedInsulinType3.equals(""))) {
        typeParts3 = this.savedInsulinType3.split("\\s*,\\s*");
      }
      String[] typeParts4 = new String[2];
      if ((this.savedInsulinType4 != null) && (!this.savedInsulinType4.equals(""))) {
        typeParts4 = this.savedInsulinType4.split("\\s*,\\s*");
      }
      // The default array also passes length > 1, so an empty entry ends with savedInsulinType1
      // null and insulinTypeSuffix1 "". An entry without a comma splits to one element and skips
      // this block, so the type keeps the whole string. Parts after a second comma are ignored.
      if ((typeParts1 != null) && (typeParts1.length > 1))
      {
        this.insulinTypeSuffix1 = typeParts1[1];
        this.savedInsulinType1 = typeParts1[0];
        if (this.insulinTypeSuffix1 == null)
        {
          this.insulinTypeSuffix1 = "";
          typeParts1[0] = "";
        }
      }
      if ((typeParts2 != null) && (typeParts2.length > 1))
      {
        this.insulinTypeSuffix2 = typeParts2[1];
        this.savedInsulinType2 = typeParts2[0];
        if (this.insulinTypeSuffix2 == null)
        {
          this.insulinTypeSuffix2 = "";
          typeParts2[0] = "";
        }
      }
      if ((typeParts3 != null) && (typeParts3.length > 1))
      {
        this.insulinTypeSuffix3 = typeParts3[1];
        this.savedInsulinType3 = typeParts3[0];
        if (this.insulinTypeSuffix3 == null)
        {
          this.insulinTypeSuffix3 = "";
          typeParts3[0] = "";
        }
      }
      if ((typeParts4 != null) && (typeParts4.length > 1))
      {
        this.insulinTypeSuffix4 = typeParts4[1];
        this.savedInsulinType4 = typeParts4[0];
        if (this.insulinTypeSuffix4 == null)
        {
          this.insulinTypeSuffix4 = "";
          typeParts4[0] = "";
        }
      }
    }
  }
  
  /**
   * Must run after loadTypefaces, since it attaches to the bound view fields. Each slot's type
   * field, time field and units field gets its own listener class, each constructed with this
   * activity.
   */
  private void setListeners()
  {
    this.dateInput.setOnClickListener(new InsulinometerSubmitListener(this));
    this.insulinType1Input.setOnClickListener(new InsulinTypeClickListener(this));
    this.insulinType2Input.setOnClickListener(new SecondInsulinTypeClickListener(this));
    this.insulinType3Input.setOnClickListener(new ThirdInsulinTypeClickListener(this));
    this.insulinType4Input.setOnClickListener(new FourthInsulinTypeClickListener(this));
    this.injectionTime1Input.setOnClickListener(new FirstInjectionTimeClickListener(this));
    this.injectionTime2Input.setOnClickListener(new SecondInjectionTimeClickListener(this));
    this.injectionTime3Input.setOnClickListener(new ThirdInjectionTimeClickListener(this));
    this.injectionTime4Input.setOnClickListener(new FourthInjectionTimeClickListener(this));
    this.glucoseTime1Input.setOnClickListener(new GlucoseTestListener(this));
    this.glucoseTime2Input.setOnClickListener(new GlucoseTime1Listener(this));
    this.glucoseTime3Input.setOnClickListener(new GlucoseTime2Listener(this));
    // The radio groups get checked-change listeners for the count choices that saveInsulinRecord
    // and showTimePickerDialog later read back with isChecked.
    this.rdoGrp.setOnCheckedChangeListener(new InjectionTypeChangeListener(this));
    this.gtrdoGrp.setOnCheckedChangeListener(new GlucoseTimeChangeListener(this));
    this.insulinUnits1Input.addTextChangedListener(new FirstInsulinUnitWatcher(this));
    this.insulinUnits2Input.addTextChangedListener(new SecondInsulinUnitWatcher(this));
    this.insulinUnits3Input.addTextChangedListener(new ThirdInsulinUnitWatcher(this));
    this.insulinUnits4Input.addTextChangedListener(new FourthInsulinUnitWatcher(this));
    this.btnDone.setOnClickListener(new GlucoseTimeSubmitListener(this));
    this.btnViewLastResult.setOnClickListener(new InsulinResultOpenListener(this));
  }
  
  // Drops a ", brand" suffix joined by an earlier save, leaving the type name.
  private String stripBrand(String type)
  {
    // Example: "Long-acting insulin, Abc" gives "Long-acting insulin". Text without a comma comes
    // back whole, and "" gives "" because split keeps one empty element.
    return (type == null) ? null : type.split("\\s*,\\s*")[0];
  }
  
  /**
   * Validates in a fixed order: the date, then glucose pairs by gtrdo choice, then insulin slots
   * by rdo choice, then the rule that long-acting needs a pre-breakfast test. Only the first
   * failure is reported. When everything passes, it joins types with brands, inserts the record,
   * then submits or opens the result screen.
   */
  final void saveInsulinRecord()
  {
    int insulinOk = 0;
    int glucoseOk = 0;
    // Only the field's text is tested here; the stored date comes from recordDate.
    if (this.dateInput.getText().toString().equals(""))
    {
      LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select date");
    }
    else
    {
      // All six glucose fields are read whatever the test count, so fields beyond the chosen count
      // are still passed to insertRecord with their current text.
      this.glucoseTime1 = this.glucoseTime1Input.getText().toString();
      this.bloodSugar1 = this.bloodSugar1Input.getText().toString();
      this.glucoseTime2 = this.glucoseTime2Input.getText().toString();
      this.bloodSugar2 = this.bloodSugar2Input.getText().toString();
      this.glucoseTime3 = this.glucoseTime3Input.getText().toString();
      this.bloodSugar3 = this.bloodSugar3Input.getText().toString();
      // If no glucose option is checked, glucoseOk stays 0 and nothing is saved, with no message.
      if (this.gtrdo1.isChecked())
      {
        if (this.glucoseTime1Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select time for 1st glucose test");
        } else if (this.bloodSugar1Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please enter 1st time blood sugar");
        } else if (Double.parseDouble(this.bloodSugar1) > 30.0D) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Blood sugar level should be less than 30mmol/l.");
        } else {
          glucoseOk = 1;
        }
      }
      else if (this.gtrdo2.isChecked())
      {
        if (this.glucoseTime1Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select time for 1st glucose test");
        } else if (this.bloodSugar1Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please enter 1st time blood sugar");
        } else if (this.glucoseTime2Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select time for 2nd glucose test");
        } else if (this.bloodSugar2Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please enter 2nd time blood sugar");
        } else if (Double.parseDouble(this.bloodSugar1) > 30.0D) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Blood sugar level should be less than 30mmol/l");
        } else if (Double.parseDouble(this.bloodSugar2) > 30.0D) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Blood sugar level should be less than 30mmol/l");
        } else {
          glucoseOk = 1;
        }
      }
      else if (this.gtrdo3.isChecked())
      {
        if (this.glucoseTime1Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select time for 1st glucose test");
        } else if (this.bloodSugar1Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please enter 1st time blood sugar");
        } else if (this.glucoseTime2Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select time for 2nd glucose test");
        } else if (this.bloodSugar2Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please enter 2nd time blood sugar");
        } else if (this.glucoseTime3Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please select time for 3rd glucose test");
        } else if (this.bloodSugar3Input.getText().toString().equals("")) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please enter 3rd time blood sugar");
        } else if (Double.parseDouble(this.bloodSugar1) > 30.0D) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Blood sugar level should be less than 30mmol/l");
        } else if (Double.parseDouble(this.bloodSugar2) > 30.0D) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Blood sugar level should be less than 30mmol/l");
        } else if (Double.parseDouble(this.bloodSugar3) > 30.0D) {
          LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Blood sugar level should be less than 30mmol/l");
        } else {
          glucoseOk = 1;
        }
      }
      if (glucoseOk != 0)
      {
        // Runs only after the glucose checks pass. With no injection option checked, insulinOk
        // stays 0 and nothing is saved.
        if (this.rdo1.isChecked())
        {
          if ((!this.insulinUnits1Input.getText().toString().equals("")) && (!this.insulinType1Input.getText().toString().equals("")) && (!this.injectionTime1Input.getText().toString().equals("")))
          {
            this.insulinUnits1 = this.insulinUnits1Input.getText().toString();
            this.injectionTime1 = this.injectionTime1Input.getText().toString();
            // Units must be whole numbers from 1 to 120. "0" and "121" are refused and that field
            // is cleared; "120" passes. The members are assigned before this test, so a refused
            // value stays in them.
            if ((Integer.parseInt(this.insulinUnits1) > 0) && (Integer.parseInt(this.insulinUnits1) <= 120))
            {
              insulinOk = 1;
            }
            else
            {
              // Only the failing field is cleared; the type and time fields keep their text for a
              // retry.
              this.insulinUnits1Input.setText("");
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
            }
          }
          else
          {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please fill all the fields");
          }
        }
        else if (this.rdo2.isChecked())
        {
          if ((!this.insulinUnits1Input.getText().toString().equals("")) && (!this.insulinType1Input.getText().toString().equals("")) && (!this.injectionTime1Input.getText().toString().equals("")) && (!this.insulinUnits2Input.getText().toString().equals("")) && (!this.insulinType2Input.getText().toString().equals("")) && (!this.injectionTime2Input.getText().toString().equals("")))
          {
            this.insulinUnits1 = this.insulinUnits1Input.getText().toString();
            this.injectionTime1 = this.injectionTime1Input.getText().toString();
            this.insulinUnits2 = this.insulinUnits2Input.getText().toString();
            this.injectionTime2 = this.injectionTime2Input.getText().toString();
            // Slots are range-checked in order, and only the first out-of-range field is cleared
            // and reported.
            if ((Integer.parseInt(this.insulinUnits1) > 0) && (Integer.parseInt(this.insulinUnits1) <= 120))
            {
              if ((Integer.parseInt(this.insulinUnits2) > 0) && (Integer.parseInt(this.insulinUnits2) <= 120))
              {
                insulinOk = 1;
              }
              else
              {
                this.insulinUnits2Input.setText("");
                LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
              }
            }
            else
            {
              this.insulinUnits1Input.setText("");
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
            }
          }
          else
          {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please fill all the fields");
          }
        }
        else if (this.rdo3.isChecked())
        {
          if ((!this.insulinUnits1Input.getText().toString().equals("")) && (!this.insulinType1Input.getText().toString().equals("")) && (!this.injectionTime1Input.getText().toString().equals("")) && (!this.insulinUnits2Input.getText().toString().equals("")) && (!this.insulinType2Input.getText().toString().equals("")) && (!this.injectionTime2Input.getText().toString().equals("")) && (!this.insulinUnits3Input.getText().toString().equals("")) && (!this.insulinType3Input.getText().toString().equals("")) && (!this.injectionTime3Input.getText().toString().equals("")))
          {
            this.insulinUnits1 = this.insulinUnits1Input.getText().toString();
            this.injectionTime1 = this.injectionTime1Input.getText().toString();
            this.insulinUnits2 = this.insulinUnits2Input.getText().toString();
            this.injectionTime2 = this.injectionTime2Input.getText().toString();
            this.insulinUnits3 = this.insulinUnits3Input.getText().toString();
            this.injectionTime3 = this.injectionTime3Input.getText().toString();
            if ((Integer.parseInt(this.insulinUnits1) > 0) && (Integer.parseInt(this.insulinUnits1) <= 120))
            {
              if ((Integer.parseInt(this.insulinUnits2) > 0) && (Integer.parseInt(this.insulinUnits2) <= 120))
              {
                if ((Integer.parseInt(this.insulinUnits3) > 0) && (Integer.parseInt(this.insulinUnits3) <= 120))
                {
                  insulinOk = 1;
                }
                else
                {
                  this.insulinUnits3Input.setText("");
                  LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
                }
              }
              else
              {
                this.insulinUnits2Input.setText("");
                LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
              }
            }
            else
            {
              this.insulinUnits1Input.setText("");
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
            }
          }
          else
          {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please fill all the fields");
          }
        }
        else if (this.rdo4.isChecked())
        {
          if ((!this.insulinUnits1Input.getText().toString().equals("")) && (!this.insulinType1Input.getText().toString().equals("")) && (!this.injectionTime1Input.getText().toString().equals("")) && (!this.insulinUnits2Input.getText().toString().equals("")) && (!this.insulinType2Input.getText().toString().equals("")) && (!this.injectionTime2Input.getText().toString().equals("")) && (!this.insulinUnits3Input.getText().toString().equals("")) && (!this.insulinType3Input.getText().toString().equals("")) && (!this.injectionTime3Input.getText().toString().equals("")) && (!this.insulinUnits4Input.getText().toString().equals("")) && (!this.insulinType4Input.getText().toString().equals("")) && (!this.injectionTime4Input.getText().toString().equals("")))
          {
            this.insulinUnits1 = this.insulinUnits1Input.getText().toString();
            this.injectionTime1 = this.injectionTime1Input.getText().toString();
            this.insulinUnits2 = this.insulinUnits2Input.getText().toString();
            this.injectionTime2 = this.injectionTime2Input.getText().toString();
            this.insulinUnits3 = this.insulinUnits3Input.getText().toString();
            this.injectionTime3 = this.injectionTime3Input.getText().toString();
            this.insulinUnits4 = this.insulinUnits4Input.getText().toString();
            this.injectionTime4 = this.injectionTime4Input.getText().toString();
            if ((Integer.parseInt(this.insulinUnits1) > 0) && (Integer.parseInt(this.insulinUnits1) <= 120))
            {
              if ((Integer.parseInt(this.insulinUnits2) > 0) && (Integer.parseInt(this.insulinUnits2) <= 120))
              {
                if ((Integer.parseInt(this.insulinUnits3) > 0) && (Integer.parseInt(this.insulinUnits3) <= 120))
                {
                  if ((Integer.parseInt(this.insulinUnits4) > 0) && (Integer.parseInt(this.insulinUnits4) <= 120))
                  {
                    insulinOk = 1;
                  }
                  else
                  {
                    this.insulinUnits4Input.setText("");
                    LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
                  }
                }
                else
                {
                  this.insulinUnits3Input.setText("");
                  LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
                }
              }
              else
              {
                this.insulinUnits2Input.setText("");
                LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
              }
            }
            else
            {
              this.insulinUnits1Input.setText("");
              LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Insulin unit should be between 1 to 120");
            }
          }
          else
          {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Please fill all the fields");
          }
        }
      }
      if (insulinOk != 0)
      {
        // The equality tests below need the bare type name: "Long-acting insulin, Abc" would not
        // equal "Long-acting insulin".
        this.insulinType1 = stripBrand(this.insulinType1);
        this.insulinType2 = stripBrand(this.insulinType2);
        this.insulinType3 = stripBrand(this.insulinType3);
        this.insulinType4 = stripBrand(this.insulinType4);
        // At least one long-acting slot requires a pre-breakfast time among the three glucose
        // fields, compared ignoring case. Example: insulinType2 "Long-acting insulin" with
        // glucoseTime1 "Pre-Breakfast" passes; with only pre-lunch tests, the save is refused and
        // nothing is stored.
        if (((this.insulinType1 != null) && (this.insulinType1.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType2 != null) && (this.insulinType2.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType3 != null) && (this.insulinType3.equalsIgnoreCase("Long-acting insulin"))) || ((this.insulinType4 != null) && (this.insulinType4.equalsIgnoreCase("Long-acting insulin"))))
        {
          if (((this.glucoseTime1 != null) && (this.glucoseTime1.equalsIgnoreCase("pre-breakfast"))) || ((this.glucoseTime2 != null) && (this.glucoseTime2.equalsIgnoreCase("pre-breakfast"))) || ((this.glucoseTime3 != null) && (this.glucoseTime3.equalsIgnoreCase("pre-breakfast"))))
          {
            // Each picked type becomes "type, brand", the form that loadLastRecord splits. The
            // members are changed in place; a later call strips the brand before joining again.
            if ((this.insulinType1 != null) && (!this.insulinType1.equals(""))) {
              this.insulinType1 = (this.insulinType1 + ", " + this.insulinType1Input.getText().toString());
            }
            if ((this.insulinType2 != null) && (!this.insulinType2.equals(""))) {
              this.insulinType2 = (this.insulinType2 + ", " + this.insulinType2Input.getText().toString());
            }
            if ((this.insulinType3 != null) && (!this.insulinType3.equals(""))) {
              this.insulinType3 = (this.insulinType3 + ", " + this.insulinType3Input.getText().toString());
            }
            if ((this.insulinType4 != null) && (!this.insulinType4.equals(""))) {
              this.insulinType4 = (this.insulinType4 + ", " + this.insulinType4Input.getText().toString());
            }
            // The record is stored locally before the network check, so it is kept whether or not
            // the submission task runs.
            this.insulinDatabase.open();
            this.insulinDatabase.insertRecord(this.glucoseTime1, this.bloodSugar1, this.glucoseTime2, this.bloodSugar2, this.glucoseTime3, this.bloodSugar3, this.insulinType1, this.insulinUnits1, this.injectionTime1, this.insulinType2, this.insulinUnits2, this.injectionTime2, this.insulinType3, this.insulinUnits3, this.injectionTime3, this.insulinType4, this.insulinUnits4, this.injectionTime4, this.recordDate, Integer.parseInt(patientId), this.recordCount);
            this.insulinDatabase.close();
            // With a network, SubmitInsulinValuesTask runs with an empty argument array; without
            // one, the result screen opens directly.
            if (this.networkChecker.isNetworkAvailable()) {
              new SubmitInsulinValuesTask(this).execute(new String[0]);
            } else {
              startActivity(new Intent(this, InsulinResultActivity.class));
            }
          }
          else
          {
            LogDispatcher.dispatch(this, getString(R.string.alertheader_str), "Long-acting insulin should have the pre-breakfast glucose test");
          }
        }
        else
        {
          // Same join as in the long-acting branch, without the pre-breakfast requirement.
          if ((this.insulinType1 != null) && (!this.insulinType1.equals(""))) {
            this.insulinType1 = (this.insulinType1 + ", " + this.insulinType1Input.getText().toString());
          }
          if ((this.insulinType2 != null) && (!this.insulinType2.equals(""))) {
            this.insulinType2 = (this.insulinType2 + ", " + this.insulinType2Input.getText().toString());
          }
          if ((this.insulinType3 != null) && (!this.insulinType3.equals(""))) {
            this.insulinType3 = (this.insulinType3 + ", " + this.insulinType3Input.getText().toString());
          }
          if ((this.insulinType4 != null) && (!this.insulinType4.equals(""))) {
            this.insulinType4 = (this.insulinType4 + ", " + this.insulinType4Input.getText().toString());
          }
          // Same insert arguments as above; slots beyond the chosen count pass whatever their
          // members hold.
          this.insulinDatabase.open();
          this.insulinDatabase.insertRecord(this.glucoseTime1, this.bloodSugar1, this.glucoseTime2, this.bloodSugar2, this.glucoseTime3, this.bloodSugar3, this.insulinType1, this.insulinUnits1, this.injectionTime1, this.insulinType2, this.insulinUnits2, this.injectionTime2, this.insulinType3, this.insulinUnits3, this.injectionTime3, this.insulinType4, this.insulinUnits4, this.injectionTime4, this.recordDate, Integer.parseInt(patientId), this.recordCount);
          this.insulinDatabase.close();
          if (this.networkChecker.isNetworkAvailable())
          {
            new SubmitInsulinValuesTask(this).execute(new String[0]);
          }
          else
          {
            // Here the activity is finished after starting the result screen, so it leaves the
            // back stack; the long-acting offline path above keeps it.
            startActivity(new Intent(this, InsulinResultActivity.class));
            finish();
          }
        }
      }
    }
  }
  
  /**
   * InflateParams is suppressed because a dialog view has no parent to inflate into, hence the
   * null root.
   */
  @SuppressLint({"InflateParams"})
  final void showDatePicker()
  {
    View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_datepicker, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogView);
    TextView captionView = (TextView)dialogView.findViewById(R.id.tview_dialogdobcaption);
    DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.dtpdob);
    Button cancelButton = (Button)dialogView.findViewById(R.id.btn_cancel);
    Button okButton = (Button)dialogView.findViewById(R.id.btn_ok);
    captionView.setText("Select date");
    captionView.setTypeface(robotoLightItalicFont);
    // Today's date from the device clock. Calendar.MONTH is zero-based, the form DatePicker.init
    // expects.
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // Blocking focus for descendants stops the picker's inner text fields from taking focus, so
    // values cannot be typed into them.
    datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    // DateBoundsChangeListener receives the calendar and today's year, month and day along with
    // each change.
    datePicker.init(year, month, day, new DateBoundsChangeListener(this, calendar, year, month, day));
    AlertDialog dialog = builder.create();
    dialog.show();
    // Both buttons sit in the inflated view, so their listeners receive the AlertDialog; the ok
    // listener also receives the DatePicker.
    okButton.setOnClickListener(new DatePickerConfirmListener(this, dialog, datePicker));
    cancelButton.setOnClickListener(new InsulinometerDateCancelListener(this, dialog));
  }
  
  /**
   * Lists the current insulinBrands rows through InsulinBrandAdapter, reusing listview_dialog and
   * its list id from the time picker; an empty list gives an empty dialog.
   */
  final void showInsulinTypeDialog()
  {
    Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.listview_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
    ListView listView = (ListView)dialog.findViewById(R.id.lstview_country);
    headerView.setText(getString(R.string.insulintype_hint));
    // The adapter receives the list itself, so the rows shown are whatever insulinBrands holds at
    // this moment.
    listView.setAdapter(new InsulinBrandAdapter(this, this.insulinBrands));
    // Row clicks go to InsulinTypeItemListener, which receives the dialog.
    listView.setOnItemClickListener(new InsulinTypeItemListener(this, dialog));
    dialog.show();
  }
  
  /**
   * Setup runs in a fixed order, with each step using fields set by the step before.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // super.onCreate must come first, as the Activity lifecycle requires.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.insulinometer_activity);
    loadTypefaces();
    loadSession();
    setListeners();
  }
}
