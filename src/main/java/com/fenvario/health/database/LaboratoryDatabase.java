/*
 * Stores and reads patients' laboratory test results in one SQLite table, with the table and
 * column names taken from app string resources. The constructor builds the table definition and a
 * helper for the app database. open() must run before any query or insert, because every other
 * method uses the db field it sets, and close() releases that connection. Reads return untyped
 * HashMaps keyed by the resource column names: one map per record for a single field's history, or
 * one map for the newest record. insertLaboratory writes one full record per call.
 */
package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class LaboratoryDatabase {

    /**
     * The field is static, so all instances share it and each construction sets it again to the
     * same resource value; assigning it through this still writes the static field.
     */
    public static String dbName;
    static int dbVersion;
    static String createTableSql; // CREATE TABLE statement for the laboratory table

    private DatabaseHelper helper;

    /**
     * Stays null until open() runs; it is public, so callers can also reach the connection
     * directly.
     */
    public SQLiteDatabase db;
    Context context;


    public LaboratoryDatabase(Context context) {
        this.context = context;
        this.dbName = context.getResources().getString(R.string.db_watifhealthdb);
        dbVersion = context.getResources().getInteger(R.integer.db_version);

        // The column order here fixes the cursor positions used by the read methods: 0 is the
        // laboratory id, 1 to 19 are the measurements, 20 is the record date, 21 the patient id
        // and 22 the vital signs id.
        createTableSql = "CREATE TABLE IF NOT EXISTS " +context.getResources().getString(R.string.table_laboratory)+"( "
        +context.getResources().getString(R.string.tag_laboratoryid)+" INTEGER primary key autoincrement,"
                +context.getResources().getString(R.string.tag_randomblood)+" REAL,"
                +context.getResources().getString(R.string.tag_fastingblood)+" REAL,"
                +context.getResources().getString(R.string.tag_HBA1C)+" REAL,"
                +context.getResources().getString(R.string.tag_HDLC)+" REAL,"
                +context.getResources().getString(R.string.tag_LDLC)+" REAL,"
                +context.getResources().getString(R.string.tag_totalcholesterol)+" REAL,"
                +context.getResources().getString(R.string.tag_triglycerides)+" REAL,"
                +context.getResources().getString(R.string.tag_creatinine)+" REAL,"
                +context.getResources().getString(R.string.tag_URICacid)+" REAL,"
                +context.getResources().getString(R.string.tag_plasmaogtt)+" REAL,"
                +context.getResources().getString(R.string.tag_preprandial)+" REAL,"
                +context.getResources().getString(R.string.tag_postprandial)+" REAL,"
                +context.getResources().getString(R.string.tag_urinealbumin)+" REAL,"
                +context.getResources().getString(R.string.tag_hsCRP)+" REAL,"
                +context.getResources().getString(R.string.tag_urineprotein)+" TEXT,"
                +context.getResources().getString(R.string.tag_urinerbc)+" TEXT,"
                +context.getResources().getString(R.string.tag_calcium)+" REAL,"
                +context.getResources().getString(R.string.tag_magnesium)+" REAL,"
                +context.getResources().getString(R.string.tag_serumhomocestein)+" REAL,"
                +context.getResources().getString(R.string.tag_recorddate)+" TEXT,"
                +context.getResources().getString(R.string.tag_patientid)+" INTEGER,"
                +context.getResources().getString(R.string.tag_vitalsignsid)+" INTEGER,"
                +"FOREIGN KEY("+context.getResources().getString(R.string.tag_vitalsignsid)+") REFERENCES "
                +context.getResources().getString(R.string.table_vitalsigns)+"("+context.getResources().getString(R.string.tag_vitalsignsid)+"))";
        // Only the helper is created here; no connection is opened until open() is called.
        this.helper = new DatabaseHelper(context, dbName, null, dbVersion);
    }

    public LaboratoryDatabase open() {
        // getWritableDatabase may create or upgrade the database file on first use, so this call
        // can be slow and throws if the storage cannot be opened for writing.
        db = helper.getWritableDatabase();
        // Returning this lets construction and opening be chained in one expression.
        return this;
    }

    /**
     * Returns one map per matching record, in ascending vital signs id order, each holding the
     * record date and the chosen field's value as strings. tag is spliced into the SQL as a column
     * name, so it must be one of the laboratory column names.
     */
    public ArrayList getFieldHistory(int patientID, String tag,String startdate,String enddate)
    {
        ArrayList history = new ArrayList();

        // Records whose field is 0 are skipped, and so are records where it is NULL, because NULL
        // != 0 is not true in SQL; with values 0, 5.2 and NULL in three records, only the 5.2
        // record comes back. BETWEEN is inclusive and compares the stored dates as text, so
        // startdate and enddate must use the same format as the stored dates.
        String selectQuery = "SELECT "+context.getResources().getString(R.string.tag_recorddate)+","+tag+" FROM " +context.getResources().getString(R.string.table_laboratory)+ " WHERE "
                +context.getResources().getString(R.string.tag_patientid)+" ='"+patientID+"'"+"AND "+tag+" != 0"+"  AND "+context.getResources().getString(R.string.tag_recorddate)+" BETWEEN ? AND ?" +" ORDER BY "+context.getResources().getString(R.string.tag_vitalsignsid)+ " ASC";
        // Only the two dates are bound as parameters; the patient id and the tag are already in
        // the SQL text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(startdate), String.valueOf(enddate)});
        // The logged text still shows question marks where the dates are bound.
        LogDispatcher.dispatchMessage(selectQuery);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The loop is entered only after moveToFirst succeeds, so an empty result yields an
            // empty list instead of a read from a missing row.
            do {
                HashMap vitalsigns = new HashMap();
                vitalsigns.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(0));
                vitalsigns.put(tag, cursor.getString(1));
                history.add(vitalsigns);

            } while (cursor.moveToNext());
        }
        // The list keeps only the strings already copied out, so closing the cursor here loses
        // nothing.
        cursor.close();
        return history;
    }


    /**
     * Returns the record with the highest laboratory id whose patient id column equals the
     * argument, as a map from column name to string value, or an empty map when no record matches.
     */
    public HashMap getLatestLaboratory(int vitalsignsid)
    {
        HashMap laboratory = new HashMap();

        String selectQuery = "SELECT * FROM " +context.getResources().getString(R.string.table_laboratory)+ " WHERE "
                +context.getResources().getString(R.string.tag_patientid)+"='"+vitalsignsid+"' ORDER BY "+context.getResources().getString(R.string.tag_laboratoryid)+" DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // reading the latest row into the map
        if (cursor.moveToFirst()) {
            // LIMIT 1 means this loop runs at most once.
            do {
                // These positions follow the column order of createTableSql: 1 is random blood and
                // 20 the record date. Index 0 (laboratory id) and index 21 (patient id) are not
                // copied. Reordering the table's columns would shift every key.
                laboratory.put(context.getResources().getString(R.string.tag_randomblood), cursor.getString(1));
                laboratory.put(context.getResources().getString(R.string.tag_fastingblood), cursor.getString(2));
                laboratory.put(context.getResources().getString(R.string.tag_HBA1C), cursor.getString(3));
                laboratory.put(context.getResources().getString(R.string.tag_HDLC), cursor.getString(4));
                laboratory.put(context.getResources().getString(R.string.tag_LDLC), cursor.getString(5));
                laboratory.put(context.getResources().getString(R.string.tag_totalcholesterol), cursor.getString(6));
                laboratory.put(context.getResources().getString(R.string.tag_triglycerides), cursor.getString(7));
                laboratory.put(context.getResources().getString(R.string.tag_creatinine), cursor.getString(8));
                laboratory.put(context.getResources().getString(R.string.tag_URICacid), cursor.getString(9));
                laboratory.put(context.getResources().getString(R.string.tag_plasmaogtt), cursor.getString(10));

                laboratory.put(context.getResources().getString(R.string.tag_preprandial), cursor.getString(11));
                laboratory.put(context.getResources().getString(R.string.tag_postprandial), cursor.getString(12));

                laboratory.put(context.getResources().getString(R.string.tag_urinealbumin), cursor.getString(13));
                laboratory.put(context.getResources().getString(R.string.tag_hsCRP), cursor.getString(14));
                laboratory.put(context.getResources().getString(R.string.tag_urineprotein), cursor.getString(15));
                laboratory.put(context.getResources().getString(R.string.tag_urinerbc), cursor.getString(16));

                laboratory.put(context.getResources().getString(R.string.tag_calcium), cursor.getString(17));
                laboratory.put(context.getResources().getString(R.string.tag_magnesium), cursor.getString(18));
                laboratory.put(context.getResources().getString(R.string.tag_serumhomocestein), cursor.getString(19));
                laboratory.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(20));

                laboratory.put(context.getResources().getString(R.string.tag_vitalsignsid), cursor.getString(22));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return laboratory;
    }



    /**
     * Works like getLatestLaboratory, but whereclause is inserted raw and ANDed with the patient
     * filter, so it must be a valid SQL boolean expression over laboratory columns. For example,
     * passing a column name followed by != 0 returns the newest record where that column is set.
     */
    public HashMap getLatestLaboratoryWhere(int vitalsignsid,String whereclause)
    {
        HashMap laboratory = new HashMap();

        // The parentheses keep an OR inside whereclause from escaping the patient filter, so a
        // clause such as a OR b still applies only to this patient's rows.
        String selectQuery = "SELECT * FROM " +context.getResources().getString(R.string.table_laboratory)+ " WHERE "
                +context.getResources().getString(R.string.tag_patientid)+"='"+vitalsignsid+"' AND ("+whereclause+ ") ORDER BY "+context.getResources().getString(R.string.tag_laboratoryid)+" DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // reading the latest matching row into the map
        if (cursor.moveToFirst()) {
            do {
                laboratory.put(context.getResources().getString(R.string.tag_randomblood), cursor.getString(1));
                laboratory.put(context.getResources().getString(R.string.tag_fastingblood), cursor.getString(2));
                laboratory.put(context.getResources().getString(R.string.tag_HBA1C), cursor.getString(3));
                laboratory.put(context.getResources().getString(R.string.tag_HDLC), cursor.getString(4));
                laboratory.put(context.getResources().getString(R.string.tag_LDLC), cursor.getString(5));
                laboratory.put(context.getResources().getString(R.string.tag_totalcholesterol), cursor.getString(6));
                laboratory.put(context.getResources().getString(R.string.tag_triglycerides), cursor.getString(7));
                laboratory.put(context.getResources().getString(R.string.tag_creatinine), cursor.getString(8));
                laboratory.put(context.getResources().getString(R.string.tag_URICacid), cursor.getString(9));
                laboratory.put(context.getResources().getString(R.string.tag_plasmaogtt), cursor.getString(10));

                laboratory.put(context.getResources().getString(R.string.tag_preprandial), cursor.getString(11));
                laboratory.put(context.getResources().getString(R.string.tag_postprandial), cursor.getString(12));

                laboratory.put(context.getResources().getString(R.string.tag_urinealbumin), cursor.getString(13));
                laboratory.put(context.getResources().getString(R.string.tag_hsCRP), cursor.getString(14));
                laboratory.put(context.getResources().getString(R.string.tag_urineprotein), cursor.getString(15));
                laboratory.put(context.getResources().getString(R.string.tag_urinerbc), cursor.getString(16));

                laboratory.put(context.getResources().getString(R.string.tag_calcium), cursor.getString(17));
                laboratory.put(context.getResources().getString(R.string.tag_magnesium), cursor.getString(18));
                laboratory.put(context.getResources().getString(R.string.tag_serumhomocestein), cursor.getString(19));
                laboratory.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(20));

                // The positions match getLatestLaboratory, so both methods must change together if
                // the table layout changes.
                laboratory.put(context.getResources().getString(R.string.tag_vitalsignsid), cursor.getString(22));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return laboratory;
    }




    /**
     * Adds one record. Each measurement arrives as a string and is stored in the REAL or TEXT
     * column of the same name, where REAL affinity turns numeric text such as 6.5 into a number. A
     * null argument is stored as SQL NULL, which the history queries then skip.
     */
    public void insertLaboratory(String randomblood, String fastingblood, String hba1c, String hdlc, String ldlc, String totalcholesterol, String triglycerides, String creatinine,
                                 String uricacid, String plasmaogtt, String preprandial, String postprandial, String urinealbumin, String hscrp, String urineprotein, String urinerbc, String calcium,
                                 String magnesium, String serumhomocestein, String laboratorydate, int patientid, int vitalsignsid)
    {
        ContentValues values = new ContentValues();

        values.put(context.getResources().getString(R.string.tag_randomblood),randomblood);
        values.put(context.getResources().getString(R.string.tag_fastingblood),fastingblood);
        values.put(context.getResources().getString(R.string.tag_HBA1C),hba1c);
        values.put(context.getResources().getString(R.string.tag_HDLC),hdlc);
        values.put(context.getResources().getString(R.string.tag_LDLC),ldlc);
        values.put(context.getResources().getString(R.string.tag_totalcholesterol),totalcholesterol);
        values.put(context.getResources().getString(R.string.tag_triglycerides),triglycerides);
        values.put(context.getResources().getString(R.string.tag_creatinine),creatinine);
        values.put(context.getResources().getString(R.string.tag_URICacid),uricacid);
        values.put(context.getResources().getString(R.string.tag_plasmaogtt),plasmaogtt);

        values.put(context.getResources().getString(R.string.tag_preprandial),preprandial);
        values.put(context.getResources().getString(R.string.tag_postprandial),postprandial);

        values.put(context.getResources().getString(R.string.tag_urinealbumin),urinealbumin);
        values.put(context.getResources().getString(R.string.tag_hsCRP),hscrp);
        values.put(context.getResources().getString(R.string.tag_urineprotein),urineprotein);
        values.put(context.getResources().getString(R.string.tag_urinerbc),urinerbc);

        values.put(context.getResources().getString(R.string.tag_calcium),calcium);
        values.put(context.getResources().getString(R.string.tag_magnesium),magnesium);
        values.put(context.getResources().getString(R.string.tag_serumhomocestein),serumhomocestein);
        values.put(context.getResources().getString(R.string.tag_recorddate),laboratorydate);

        values.put(context.getResources().getString(R.string.tag_patientid),patientid);
        // The vital signs id is the column declared as a foreign key to the vital signs table.
        values.put(context.getResources().getString(R.string.tag_vitalsignsid),vitalsignsid);

        // The laboratory id is left out so the autoincrement key assigns it; that id order is what
        // the latest and recent queries sort by.
        db.insert(context.getResources().getString(R.string.table_laboratory), null, values);
    }



    /**
     * Returns up to the five most recent values of one field for a patient, skipping zero and
     * NULL, with no date limits. For example, with eight matching records it returns the five with
     * the highest laboratory ids, newest first.
     */
    public ArrayList getRecentFieldHistory(int patientID, String tag)
    {
        ArrayList history = new ArrayList();

        // Unlike getFieldHistory, this sorts by laboratory id rather than vital signs id, and in
        // descending order.
        String selectQuery = "SELECT "+context.getResources().getString(R.string.tag_recorddate)+","+tag+" FROM " +context.getResources().getString(R.string.table_laboratory)+ " WHERE "
                +context.getResources().getString(R.string.tag_patientid)+" ='"+patientID+"'"+" AND "+tag+" != 0"+" ORDER BY "+context.getResources().getString(R.string.tag_laboratoryid)+ " DESC LIMIT " + 5;
        Cursor cursor = db.rawQuery(selectQuery, null);
        LogDispatcher.dispatchMessage(selectQuery);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap vitalsigns = new HashMap();
                vitalsigns.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(0));
                vitalsigns.put(tag, cursor.getString(1));
                history.add(vitalsigns);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return history;
    }

    /**
     * Must only follow open(), since db is null before that; after this call, open() is needed
     * again before further queries.
     */
    public void close() {
        db.close();
    }


}
