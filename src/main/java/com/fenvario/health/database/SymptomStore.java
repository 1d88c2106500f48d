package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.health.R;

import java.util.HashMap;

/**
 * Wraps the symptoms table (the symptoms ticked with each vital-signs record) in the shared
 * database. Call open() before any other method, because db is null until then.
 */
public class SymptomStore {

    public static String dbName;
    static int dbVersion;
    static String createTableSql; // CREATE TABLE statement for the symptoms table

    private DatabaseHelper helper;

    public SQLiteDatabase db;
    Context context;

    public SymptomStore(Context context) {
        this.context = context;
        dbName = context.getResources().getString(R.string.db_watifhealthdb);
        dbVersion = context.getResources().getInteger(R.integer.db_version);

        // VitalSignsDatabase.getRecordsJson reads these columns by position: 0 symptoms id,
        // 1 symptom ids, 2 symptom names, 3 record date, 4 patient id, 5 vital signs id.
        createTableSql = "CREATE TABLE IF NOT EXISTS " + context.getResources().getString(R.string.table_symptoms) + "( "
                + context.getResources().getString(R.string.tag_symptomsid) + " INTEGER primary key autoincrement,"
                + context.getResources().getString(R.string.tag_symptomsnameid) + " TEXT,"
                + context.getResources().getString(R.string.tag_symptomsname) + " TEXT,"
                + context.getResources().getString(R.string.tag_recorddate) + " TEXT,"
                + context.getResources().getString(R.string.tag_patientid) + " INTEGER,"
                + context.getResources().getString(R.string.tag_vitalsignsid) + " INTEGER,"
                + "FOREIGN KEY(" + context.getResources().getString(R.string.tag_vitalsignsid) + ") REFERENCES "
                + context.getResources().getString(R.string.table_vitalsigns) + "(" + context.getResources().getString(R.string.tag_vitalsignsid) + "))";
        this.helper = new DatabaseHelper(context, dbName, null, dbVersion);
    }

    /**
     * Returns this so that construction and opening can be chained.
     */
    public SymptomStore open() {
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * symptomIds and symptomNames are list texts such as "[3, 7]", stored as they are.
     */
    public void insertSymptom(String symptomIds, String symptomNames, String recordDate, int patientId, int vitalSignsId) {
        ContentValues values = new ContentValues();
        values.put(context.getResources().getString(R.string.tag_symptomsnameid), symptomIds);
        values.put(context.getResources().getString(R.string.tag_symptomsname), symptomNames);
        values.put(context.getResources().getString(R.string.tag_recorddate), recordDate);
        values.put(context.getResources().getString(R.string.tag_patientid), patientId);
        values.put(context.getResources().getString(R.string.tag_vitalsignsid), vitalSignsId);

        db.insert(context.getResources().getString(R.string.table_symptoms), null, values);
    }

    /**
     * Returns the patient's row with the highest symptoms id, or an empty map.
     */
    public HashMap<String, String> getSymptoms(int patientId) {
        HashMap<String, String> map = new HashMap<String, String>();

        Cursor cursor = db.query(context.getResources().getString(R.string.table_symptoms), null,
                context.getResources().getString(R.string.tag_patientid) + "=?",
                new String[]{String.valueOf(patientId)}, null, null,
                context.getResources().getString(R.string.tag_symptomsid) + " DESC", "1");

        if (cursor.moveToFirst()) {
            map.put(context.getResources().getString(R.string.tag_symptomsid), cursor.getString(0));
            map.put(context.getResources().getString(R.string.tag_symptomsnameid), cursor.getString(1));
            map.put(context.getResources().getString(R.string.tag_symptomsname), cursor.getString(2));
            map.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(3));
            map.put(context.getResources().getString(R.string.tag_vitalsignsid), cursor.getString(5));
        }
        cursor.close();
        return map;
    }

    public void close() {
        db.close();
    }
}
