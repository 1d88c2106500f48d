/*
 * Keeps the logged-in patient's session in a private SharedPreferences file whose name and keys
 * come from string resources. The constructor loads those names into static fields shared by all
 * instances and opens one editor that later calls reuse. saveSession fills the keys, isLoggedIn
 * and getSessionDetails read them, and logout wipes them, the preference file and the database
 * before returning to LoginActivity. As a Parcelable it carries only the key names and file name,
 * not the context or preferences.
 */
package com.fenvario.health.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvario.health.LoginActivity;
import com.fenvario.health.R;

import java.io.File;
import java.util.HashMap;

public class SessionManager implements Parcelable {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Static, so each constructor call or parcel read overwrites the names for all instances.
     */
    private static String isLoggedInKey;
    public static String patientIdKey;
    public static String patientNameKey;
    public static String patientGenderKey;
    public static String patientRaceKey;
    public static String patientDobKey;
    public static String patientPicKey;
    public static String patientVerifyKey;
    private static String prefFileName;
    public static String patientRegDateKey;
    public static String sharedPrefPath;

    /**
     * 0 is Context.MODE_PRIVATE, so only this app can read the file.
     */
    int mode = 0;

    public static final Parcelable.Creator CREATOR = new SessionManagerCreator();

    /**
     * The lint check is silenced because edit() is called here while the commits happen later, in
     * saveSession and logout.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this.context = context;

        prefFileName = this.context.getResources().getString(R.string.prefe_file);
        isLoggedInKey = this.context.getResources().getString(R.string.is_logged_in);
        patientIdKey = this.context.getResources().getString(R.string.patient_id);
        patientNameKey = this.context.getResources().getString(R.string.patient_name);
        patientGenderKey = this.context.getResources().getString(R.string.patient_gender);
        patientRaceKey = this.context.getResources().getString(R.string.patient_race);
        patientDobKey = this.context.getResources().getString(R.string.patient_dob);
        patientPicKey = this.context.getResources().getString(R.string.patient_pic);
        patientVerifyKey = this.context.getResources().getString(R.string.patient_verify);
        patientRegDateKey = this.context.getResources().getString(R.string.patient_reg_date);
        sharedPrefPath = this.context.getResources().getString(R.string.str_SharedPreferencePath);
        prefs = this.context.getSharedPreferences(prefFileName, mode);
        prefsEditor = prefs.edit();
    }

    /**
     * Reads strings in the same order writeToParcel writes them. context, prefs and prefsEditor
     * are not restored and stay null, and sharedPrefPath keeps its current static value.
     */
    public SessionManager(Parcel src) {
        isLoggedInKey = src.readString();
        patientIdKey = src.readString();
        patientNameKey = src.readString();
        patientGenderKey = src.readString();
        patientRaceKey = src.readString();
        patientDobKey = src.readString();
        patientPicKey = src.readString();
        patientVerifyKey = src.readString();
        patientRegDateKey = src.readString();
        prefFileName = src.readString();
    }

    /**
     * Starts LoginActivity only when the logged-in flag is not true, and FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context start it.
     */
    public void requireLogin() {
        if (!this.isLoggedIn()) {
            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * A single commit writes the logged-in flag and all eight values together and blocks until
     * they are stored. A null argument removes that key, so it later reads back as empty.
     */
    public void saveSession(String id, String name, String gender, String race,
                            String dob, String pic, String verify, String regDate) {
        prefsEditor.putBoolean(isLoggedInKey, true);
        prefsEditor.putString(patientIdKey, id);
        prefsEditor.putString(patientNameKey, name);
        prefsEditor.putString(patientGenderKey, gender);
        prefsEditor.putString(patientRaceKey, race);
        prefsEditor.putString(patientDobKey, dob);
        prefsEditor.putString(patientPicKey, pic);
        prefsEditor.putString(patientVerifyKey, verify);
        prefsEditor.putString(patientRegDateKey, regDate);
        prefsEditor.commit();
    }

    /**
     * Each value defaults to an empty string when its key is missing, and the map keys are the
     * resource-defined key names.
     */
    public HashMap getSessionDetails() {
        HashMap map = new HashMap();
        map.put(patientIdKey, prefs.getString(patientIdKey, ""));
        map.put(patientNameKey, prefs.getString(patientNameKey, ""));
        map.put(patientNameKey, prefs.getString(patientNameKey, ""));
        map.put(patientGenderKey, prefs.getString(patientGenderKey, ""));
        map.put(patientRaceKey, prefs.getString(patientRaceKey, ""));
        map.put(patientDobKey, prefs.getString(patientDobKey, ""));
        map.put(patientPicKey, prefs.getString(patientPicKey, ""));
        map.put(patientVerifyKey, prefs.getString(patientVerifyKey, ""));
        map.put(patientRegDateKey, prefs.getString(patientRegDateKey, ""));

        return map;
    }

    /**
     * Clearing and committing empties the preferences through the editor before the file at
     * sharedPrefPath, a path read from resources, is deleted if present.
     */
    public void logout() {
        prefsEditor.clear();
        prefsEditor.commit();

        File file = new File(sharedPrefPath);
        if (file.exists()) {
            file.delete();
        }

        //Delete the database
        context.deleteDatabase(context.getString(R.string.db_watifhealthdb));

        // CLEAR_TASK with NEW_TASK removes the existing task, so back cannot return to screens
        // from the old session.
        Intent i = new Intent(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(isLoggedInKey, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isLoggedInKey);
        dest.writeString(patientIdKey);
        dest.writeString(patientNameKey);
        dest.writeString(patientGenderKey);
        dest.writeString(patientRaceKey);
        dest.writeString(SessionManager.patientDobKey);
        dest.writeString(patientPicKey);
        dest.writeString(patientVerifyKey);
        dest.writeString(patientRegDateKey);
        dest.writeString(prefFileName);
    }
}
