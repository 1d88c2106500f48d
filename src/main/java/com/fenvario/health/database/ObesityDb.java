/*
 * Keeps one row of computed results per vital-signs record, keyed by patient, in the same SQLite
 * database file that SymptomStore names through the same resource. The constructor resolves the
 * database name, version and table definition from resources into static fields and builds the
 * helper; open() then puts the helper's writable database in db, which every other method uses.
 * insertVitalResult writes a row. countRecords and getLatestObesity read the patient's rows.
 * getHighestObesity and getHighestHypertension look past a given row to the patient's worst
 * earlier grade. Table and column names are looked up through context on every call.
 */
package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.health.R;

import java.util.HashMap;

/**
 * Wraps the vital results table (BMI, obesity and hypertension grade of each vital-signs record)
 * in the shared database. Call open() before any other method, because db is null until then.
 */
public class ObesityDb {

    /**
     * Rewritten by every constructor call, so the instance built last decides the value seen by
     * all; it is public and static, so it can be read without an instance.
     */
    public static String dbName;
    /**
     * Read from an integer resource and passed to DatabaseHelper with dbName.
     */
    static int dbVersion;
    static String createTableSql; // CREATE TABLE statement for the vital results table

    /**
     * One helper per instance, built in the constructor and used only by open().
     */
    private DatabaseHelper helper;

    /**
     * Public, so callers may run their own statements on it; it is null until open() and is closed
     * by close().
     */
    public SQLiteDatabase db;
    /**
     * Kept for the resource lookups that give the table and column names at each call.
     */
    Context context;

    public ObesityDb(Context context) {
        this.context = context;
        // Both values come from resources, so repeated constructions write the same name and
        // version into the static fields.
        dbName = context.getResources().getString(R.string.db_watifhealthdb);
        dbVersion = context.getResources().getInteger(R.integer.db_version);

        // VitalSignsDatabase.getRecordsJson reads these columns by position after the vital-signs
        // columns, so their order is fixed: 0 vital results id, 1 to 9 the results, 10 record
        // date, 11 patient id, 12 vital signs id.
        createTableSql = "CREATE TABLE IF NOT EXISTS " + context.getResources().getString(R.string.table_vitalresults) + "( "
                + context.getResources().getString(R.string.tag_vitalresultsid) + " INTEGER primary key autoincrement,"
                + context.getResources().getString(R.string.tag_BMI) + " REAL,"
                + context.getResources().getString(R.string.tag_pulsepressure) + " REAL,"
                + context.getResources().getString(R.string.tag_obesityrisk) + " TEXT,"
                + context.getResources().getString(R.string.tag_obesityrank) + " TEXT,"
                + context.getResources().getString(R.string.tag_diabetesriskvs) + " TEXT,"
                + context.getResources().getString(R.string.tag_obesityclass) + " TEXT,"
                + context.getResources().getString(R.string.tag_obesitynumber) + " INTEGER,"
                + context.getResources().getString(R.string.tag_hypertensiongradevs) + " TEXT,"
                + context.getResources().getString(R.string.tag_hypertensionnumbervs) + " INTEGER,"
                + context.getResources().getString(R.string.tag_recorddate) + " TEXT,"
                + context.getResources().getString(R.string.tag_patientid) + " INTEGER,"
                + context.getResources().getString(R.string.tag_vitalsignsid) + " INTEGER,"
                + "FOREIGN KEY(" + context.getResources().getString(R.string.tag_vitalsignsid) + ") REFERENCES "
                + context.getResources().getString(R.string.table_vitalsigns) + "(" + context.getResources().getString(R.string.tag_vitalsignsid) + "))";
        // Receives the name and version just resolved; the database itself is fetched only in
        // open().
        this.helper = new DatabaseHelper(context, dbName, null, dbVersion);
    }

    /**
     * Returns this so that construction and opening can be chained.
     */
    public ObesityDb open() {
        // Each call replaces db with the helper's writable database, so after two opens without a
        // close only the last handle is held here.
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * The vital results id is not put, so the autoincrement column assigns it. The new row id is
     * not returned. The result of insert is ignored, so a row that SQLite rejects goes unreported.
     */
    public void insertVitalResult(double bmi, double pulsePressure, String obesityRisk, String obesityRank,
            String diabetesRisk, String obesityClass, int obesityNumber, String hypertensionGrade,
            int hypertensionNumber, String recordDate, int patientId, int vitalSignsId) {
        // Keys are the same resource column names used in createTableSql, so each value lands in
        // its matching column.
        ContentValues values = new ContentValues();
        values.put(context.getResources().getString(R.string.tag_BMI), bmi);
        values.put(context.getResources().getString(R.string.tag_pulsepressure), pulsePressure);
        values.put(context.getResources().getString(R.string.tag_obesityrisk), obesityRisk);
        values.put(context.getResources().getString(R.string.tag_obesityrank), obesityRank);
        values.put(context.getResources().getString(R.string.tag_diabetesriskvs), diabetesRisk);
        values.put(context.getResources().getString(R.string.tag_obesityclass), obesityClass);
        values.put(context.getResources().getString(R.string.tag_obesitynumber), obesityNumber);
        values.put(context.getResources().getString(R.string.tag_hypertensiongradevs), hypertensionGrade);
        values.put(context.getResources().getString(R.string.tag_hypertensionnumbervs), hypertensionNumber);
        values.put(context.getResources().getString(R.string.tag_recorddate), recordDate);
        values.put(context.getResources().getString(R.string.tag_patientid), patientId);
        values.put(context.getResources().getString(R.string.tag_vitalsignsid), vitalSignsId);

        // A null nullColumnHack is enough here because values always holds twelve entries.
        db.insert(context.getResources().getString(R.string.table_vitalresults), null, values);
    }

    /**
     * Number of vital results rows of the patient.
     */
    public int countRecords(int patientId) {
        // Selects all columns, but only the number of matching rows is used.
        Cursor cursor = db.query(context.getResources().getString(R.string.table_vitalresults), null,
                context.getResources().getString(R.string.tag_patientid) + "=?",
                new String[]{String.valueOf(patientId)}, null, null, null);
        // Zero for a patient with no rows.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the patient's row with the highest vital results id, or an empty map. The
     * hypertension grade is returned under tag_hypertensiongrade, the key its readers use.
     */
    public HashMap<String, String> getLatestObesity(int patientId) {
        HashMap<String, String> map = new HashMap<String, String>();

        // Ordering by the autoincrement id descending with a limit of "1" picks the last row
        // inserted. For example, with ids 4, 9 and 12 for this patient, row 12 is returned.
        Cursor cursor = db.query(context.getResources().getString(R.string.table_vitalresults), null,
                context.getResources().getString(R.string.tag_patientid) + "=?",
                new String[]{String.valueOf(patientId)}, null, null,
                context.getResources().getString(R.string.tag_vitalresultsid) + " DESC", "1");

        // moveToFirst is false when the patient has no rows, which leaves the map empty.
        if (cursor.moveToFirst()) {
            // getString returns numeric columns as text, so BMI and the grade numbers reach
            // callers as strings; a NULL column gives a null value.
            map.put(context.getResources().getString(R.string.tag_vitalresultsid), cursor.getString(0));
            map.put(context.getResources().getString(R.string.tag_BMI), cursor.getString(1));
            map.put(context.getResources().getString(R.string.tag_pulsepressure), cursor.getString(2));
            map.put(context.getResources().getString(R.string.tag_obesityrisk), cursor.getString(3));
            map.put(context.getResources().getString(R.string.tag_obesityrank), cursor.getString(4));
            map.put(context.getResources().getString(R.string.tag_diabetesriskvs), cursor.getString(5));
            map.put(context.getResources().getString(R.string.tag_obesityclass), cursor.getString(6));
            map.put(context.getResources().getString(R.string.tag_obesitynumber), cursor.getString(7));
            map.put(context.getResources().getString(R.string.tag_hypertensiongrade), cursor.getString(8));
            map.put(context.getResources().getString(R.string.tag_hypertensionnumbervs), cursor.getString(9));
            map.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(10));
            // Column 11, the patient id, is left out of the map; the caller already passed it in.
            map.put(context.getResources().getString(R.string.tag_vitalsignsid), cursor.getString(12));
        }
        cursor.close();
        return map;
    }

    /**
     * Among the patient's rows other than lastResultId, returns the obesity class and rank of a
     * row holding the highest obesity number, or an empty map.
     */
    public HashMap<String, String> getHighestObesity(int patientId, int lastResultId) {
        HashMap<String, String> map = new HashMap<String, String>();
        String table = context.getResources().getString(R.string.table_vitalresults);
        String patient = context.getResources().getString(R.string.tag_patientid);
        String id = context.getResources().getString(R.string.tag_vitalresultsid);
        String number = context.getResources().getString(R.string.tag_obesitynumber);

        // The subquery finds the largest obesity number among the patient's rows apart from
        // lastResultId, and the outer query takes a row that has that number. Example: ids 5, 7
        // and 9 with numbers 2, 3 and 4 and lastResultId 9 give MAX 3, so row 7 is read. If the
        // excluded row is the only one, MAX is NULL, "=NULL" matches nothing and the map stays
        // empty. With ties and no ORDER BY, LIMIT 1 does not fix which row is taken.
        String selectQuery = "SELECT " + context.getResources().getString(R.string.tag_obesityclass) + ", "
                + context.getResources().getString(R.string.tag_obesityrank) + " FROM " + table
                + " WHERE " + patient + "=? AND " + id + "!=? AND " + number + "=(SELECT MAX(" + number + ") FROM "
                + table + " WHERE " + patient + "=? AND " + id + "!=?) LIMIT 1";
        // The same two values are bound twice, once for each WHERE clause, in the order of the
        // four ? marks.
        String pid = String.valueOf(patientId);
        String rid = String.valueOf(lastResultId);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pid, rid, pid, rid});

        if (cursor.moveToFirst()) {
            map.put(context.getResources().getString(R.string.tag_obesityclass), cursor.getString(0));
            map.put(context.getResources().getString(R.string.tag_obesityrank), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * Same lookup as getHighestObesity for the hypertension grade, returned under
     * tag_hypertensiongrade.
     */
    public HashMap<String, String> getHighestHypertension(int patientId, int lastResultId) {
        HashMap<String, String> map = new HashMap<String, String>();
        String table = context.getResources().getString(R.string.table_vitalresults);
        String patient = context.getResources().getString(R.string.tag_patientid);
        String id = context.getResources().getString(R.string.tag_vitalresultsid);
        String number = context.getResources().getString(R.string.tag_hypertensionnumbervs);

        // The same pattern as getHighestObesity, ranking by the hypertension number and reading
        // only the grade column.
        String selectQuery = "SELECT " + context.getResources().getString(R.string.tag_hypertensiongradevs) + " FROM " + table
                + " WHERE " + patient + "=? AND " + id + "!=? AND " + number + "=(SELECT MAX(" + number + ") FROM "
                + table + " WHERE " + patient + "=? AND " + id + "!=?) LIMIT 1";
        String pid = String.valueOf(patientId);
        String rid = String.valueOf(lastResultId);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pid, rid, pid, rid});

        if (cursor.moveToFirst()) {
            map.put(context.getResources().getString(R.string.tag_hypertensiongrade), cursor.getString(0));
        }
        cursor.close();
        return map;
    }

    /**
     * Calling close before open throws NullPointerException because db is still null. After close,
     * the other methods need a new open().
     */
    public void close() {
        db.close();
    }
}
