/*
 * Keeps each patient's medical history flags and treatment entries in a SQLite table whose
 * definition, name and column names come from app string resources. As with the laboratory store,
 * the constructor prepares a helper for the app database, open() must run before any read or
 * write, and close() releases the connection. getMedicalInfo reads a patient's entries into a
 * HashMap by column position, and insertMedicalInfo adds a row. The two update methods rewrite
 * either the four treatment fields or all eight fields on the rows matched by patient id.
 */
package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.health.R;

import java.util.HashMap;

public class MedicalInfoDatabase {

    public static String dbName;
    static int dbVersion;
    static String createTableSql; // CREATE TABLE statement for the medical info table

    private DatabaseHelper helper;

    public SQLiteDatabase db;
    Context context;


    public MedicalInfoDatabase(Context context) {
        this.context = context;
        this.dbName = context.getResources().getString(R.string.db_watifhealthdb);
        dbVersion = context.getResources().getInteger(R.integer.db_version);

        // The table definition comes whole from a string resource, unlike the laboratory store,
        // which assembles its own.
        createTableSql = context.getResources().getString(R.string.create_table_medicalinfo);

        this.helper = new DatabaseHelper(context, dbName, null, dbVersion);

    }


    public MedicalInfoDatabase open() {
        db = helper.getWritableDatabase();
        return this;
    }


    /**
     * Reads columns 1 to 8 by position, so it depends on the column order in the resource table
     * definition; column 0 is not read. If several rows share the patient id, each later row
     * overwrites the same keys and the map ends with the last row's values; with no rows the map
     * is empty.
     */
    public HashMap getMedicalInfo(int patientid)
    {
        HashMap medicalinfo = new HashMap();

        String selectQuery = "SELECT * FROM " + context.getResources().getString(R.string.table_medicalinfo)+" WHERE " + context.getResources().
                getString(R.string.tag_patientid) + "='" + patientid+"'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to the map
        if (cursor.moveToFirst()) {
            do {
                medicalinfo.put(context.getResources().getString(R.string.tag_diabetes_pregnancy), cursor.getString(1));
                medicalinfo.put(context.getResources().getString(R.string.tag_hypercholesterol), cursor.getString(2));
                medicalinfo.put(context.getResources().getString(R.string.tag_polycystic), cursor.getString(3));
                medicalinfo.put(context.getResources().getString(R.string.tag_CVD), cursor.getString(4));
                medicalinfo.put(context.getResources().getString(R.string.tag_hypertensive), cursor.getString(5));
                medicalinfo.put(context.getResources().getString(R.string.tag_hypertensivetreatment), cursor.getString(6));
                medicalinfo.put(context.getResources().getString(R.string.tag_diabetic), cursor.getString(7));
                medicalinfo.put(context.getResources().getString(R.string.tag_diabetictreatment), cursor.getString(8));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return medicalinfo;  // return med info
    }






    /**
     * Changes only the hypertension and diabetes fields on every row for the patient and leaves
     * the other four columns as they are. If the patient has no row, the update matches nothing
     * and nothing is written.
     */
    public void updateTreatments(String hypertensive, String hypertensivetreatment,
                              String diabetic, String diabetictreatment, int patientid)
    {
        ContentValues values = new ContentValues();

        values.put(context.getResources().getString(R.string.tag_hypertensive),hypertensive);
        values.put(context.getResources().getString(R.string.tag_hypertensivetreatment),hypertensivetreatment);
        values.put(context.getResources().getString(R.string.tag_diabetic),diabetic);
        values.put(context.getResources().getString(R.string.tag_diabetictreatment),diabetictreatment);
        // The patient id is written back with the same value the filter uses, so it stays
        // unchanged.
        values.put(context.getResources().getString(R.string.tag_patientid),patientid);


        String strFilter = context.getResources().getString(R.string.tag_patientid)+" = ?";

        // Here the patient id is bound through the placeholder rather than spliced into the SQL
        // text.
        db.update(context.getResources().getString(R.string.table_medicalinfo), values, strFilter, new String[]{String.valueOf(patientid)});

    }


    /**
     * Adds a new row without checking for an existing one, so calling it twice for a patient
     * leaves two rows, which getMedicalInfo then resolves to the last one read.
     */
    public void insertMedicalInfo(String diabetes, String hypercholesterol,
                                  String polycystic, String cvd,
                                  String hypertensive, String hypertensivetreatment,
                                  String diabetic, String diabetictreatment, int patientid)
    {
        ContentValues values = new ContentValues();

        values.put(context.getResources().getString(R.string.tag_diabetes_pregnancy),diabetes);
        values.put(context.getResources().getString(R.string.tag_hypercholesterol),hypercholesterol);
        values.put(context.getResources().getString(R.string.tag_polycystic),polycystic);
        values.put(context.getResources().getString(R.string.tag_CVD),cvd);
        values.put(context.getResources().getString(R.string.tag_hypertensive),hypertensive);
        values.put(context.getResources().getString(R.string.tag_hypertensivetreatment),hypertensivetreatment);
        values.put(context.getResources().getString(R.string.tag_diabetic),diabetic);
        values.put(context.getResources().getString(R.string.tag_diabetictreatment),diabetictreatment);
        values.put(context.getResources().getString(R.string.tag_patientid),patientid);

        db.insert(context.getResources().getString(R.string.table_medicalinfo), null, values);
    }




    public void close() {
        db.close();
    }


    /**
     * Uses the same filter as updateTreatments and behaves the same when no row matches, but
     * rewrites all eight fields.
     */
    public void updateMedicalInfo(String diabetes, String hypercholesterol, String polycystic, String cvd,
                                  String hypertensive, String hypertensivetreatment,
                                  String diabetic, String diabetictreatment, int patientid)
    {
        ContentValues values = new ContentValues();

        values.put(context.getResources().getString(R.string.tag_diabetes_pregnancy),diabetes);
        values.put(context.getResources().getString(R.string.tag_hypercholesterol),hypercholesterol);
        values.put(context.getResources().getString(R.string.tag_polycystic),polycystic);
        values.put(context.getResources().getString(R.string.tag_CVD),cvd);

        values.put(context.getResources().getString(R.string.tag_hypertensive),hypertensive);
        values.put(context.getResources().getString(R.string.tag_hypertensivetreatment),hypertensivetreatment);
        values.put(context.getResources().getString(R.string.tag_diabetic),diabetic);
        values.put(context.getResources().getString(R.string.tag_diabetictreatment),diabetictreatment);
        values.put(context.getResources().getString(R.string.tag_patientid),patientid);

        String strFilter = context.getResources().getString(R.string.tag_patientid)+" = ?";

        db.update(context.getResources().getString(R.string.table_medicalinfo), values, strFilter, new String[]{String.valueOf(patientid)});
    }
}
