/*
 * Stores and reads a patient's daily glucose and insulin log in one SQLite table whose table and
 * column names all come from string resources. The constructor builds the CREATE TABLE statement
 * and a DatabaseHelper. open() must then be called to get the writable database held in the shared
 * db field, which every query, insert and close() uses. insertRecord writes rows, and readers
 * return them as maps keyed by the same resource column names. Readers fetch rows newest-first by
 * autoincrement id (the latest one, the latest two, or up to three in a date range), or count a
 * patient's rows.
 */
package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Not thread-aware: one instance holds one database handle in db, and callers are expected to pair
 * open() with close().
 */
public class ConfigHelper
{
    /**
     * Built once per instance in the constructor; open() asks it for the database, so it must
     * exist before any query runs.
     */
    private DatabaseHelper helper;

    /**
     * Static, so every new ConfigHelper overwrites it with the resource value; all instances share
     * the last one written.
     */
    public static String dbName;

    /**
     * Static and package-visible, and every constructor call rebuilds it. The column order it
     * declares fixes the positional indexes used by getLatestRecord and getRecentRecords.
     */
    static String createTableSql;
    Context context;

    /**
     * Static like dbName and read from an integer resource; it is passed to DatabaseHelper as the
     * schema version.
     */
    static int dbVersion;
    /**
     * Null until open() runs, so calling any query, insert or close() first throws a
     * NullPointerException.
     */
    public SQLiteDatabase db;

    public ConfigHelper(Context context)
    {
        this.context = context;
        // The statics are assigned before the helper is constructed on the last line, so they
        // already hold this context's values when it is created.
        dbName = context.getResources().getString(R.string.db_watifhealthdb);
        dbVersion = context.getResources().getInteger(R.integer.db_version);

        // SELECT * readers depend on this column order: 0 id, 1 to 6 three time/glucose pairs, 7
        // to 18 four type/units/time insulin triples, 19 record date, 20 patient id, 21 count per
        // day. Inserting or reordering a column shifts every index after it.
        createTableSql =
                "CREATE TABLE IF NOT EXISTS "
                        + context.getResources().getString(R.string.table_insulin)
                        + "( "
                        + context.getResources().getString(R.string.tag_insulinid)
                        + " INTEGER primary key autoincrement,"
                        + context.getResources().getString(R.string.tag_glucosetime)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_bloodglucose)
                        + " REAL,"
                        + context.getResources().getString(R.string.tag_glucosetime2)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_bloodglucose2)
                        + " REAL,"
                        + context.getResources().getString(R.string.tag_glucosetime3)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_bloodglucose3)
                        + " REAL,"
                        + context.getResources().getString(R.string.tag_insulintype1)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_insulinunits1)
                        + " REAL,"
                        + context.getResources().getString(R.string.tag_injectiontime1)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_insulintype2)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_insulinunits2)
                        + " REAL,"
                        + context.getResources().getString(R.string.tag_injectiontime2)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_insulintype3)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_insulinunits3)
                        + " REAL,"
                        + context.getResources().getString(R.string.tag_injectiontime3)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_insulintype4)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_insulinunits4)
                        + " REAL,"
                        + context.getResources().getString(R.string.tag_injectiontime4)
                        + " VARCHAR(30),"
                        + context.getResources().getString(R.string.tag_recorddate)
                        + " TEXT,"
                        + context.getResources().getString(R.string.tag_patientid)
                        + " INTEGER,"
                        + context.getResources().getString(R.string.tag_countperday)
                        + " INTEGER )";

        // The null argument is passed as the third constructor parameter alongside the resource
        // name and version.
        helper = new DatabaseHelper(context, dbName, null, dbVersion);
    }

    /**
     * Returns this so callers can chain open() directly onto the constructor; it must run before
     * any other method that touches db.
     */
    public ConfigHelper open()
    {
        this.db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Returns up to three maps, newest id first, with six keys each: the three glucose values and
     * their three times. The list is empty when no row matches. The raw ArrayList type hides the
     * element type, so callers cast each element to HashMap.
     */
    public ArrayList getRecordsBetweenDates(int patientId, String startdate, String enddate)
    {

        ArrayList<HashMap> result = new ArrayList<HashMap>();

        // The patient id is an int, so quoting it cannot change the SQL. SQLite's integer affinity
        // on that column compares the quoted text as a number. BETWEEN is inclusive at both ends
        // and compares the stored TEXT dates as strings, so the range works as a date range only
        // if dates are written in a form that sorts in date order, such as year-month-day with
        // zero padding.
        String query = "SELECT "
                            + context.getResources().getString(R.string.tag_bloodglucose)
                            + ", "
                            + context.getResources().getString(R.string.tag_bloodglucose2)
                            + ", "
                            + context.getResources().getString(R.string.tag_bloodglucose3)
                            + ", "
                            + context.getResources().getString(R.string.tag_glucosetime)
                            + ", "
                            + context.getResources().getString(R.string.tag_glucosetime2)
                            + ", "
                            + context.getResources().getString(R.string.tag_glucosetime3)
                            + " FROM "
                            + context.getResources().getString(R.string.table_insulin)
                            + " WHERE "
                            + context.getResources().getString(R.string.tag_patientid)
                            + "= '"
                            + patientId
                            + "' AND "
                            + context.getResources().getString(R.string.tag_recorddate)
                            + " BETWEEN ? AND ?"
                            + " ORDER BY "
                            + context.getResources().getString(R.string.tag_insulinid)
                            + " DESC LIMIT 3";

        // dates are bound as arguments rather than concatenated into the SQL
        Cursor c = db.rawQuery(query, new String[] { String.valueOf(startdate), String.valueOf(enddate) });

        // Logs the SQL text, not the bound dates, so the logged line still shows the two question
        // marks.
        LogDispatcher.dispatchMessage(query);

        // moveToFirst returns false on an empty result, which skips the loop and returns the empty
        // list.
        if (c.moveToFirst())
        {

            do
            {

                HashMap<String, String> record = new HashMap<String, String>();

                // Column indexes here follow the SELECT list above, not the table order. Index 0
                // is the first glucose value and index 3 is the first time, so reordering the
                // SELECT needs matching changes here. getString yields null for SQL NULL cells.
                record.put(context.getResources().getString(R.string.tag_bloodglucose), c.getString(0));
                record.put(context.getResources().getString(R.string.tag_bloodglucose2), c.getString(1));
                record.put(context.getResources().getString(R.string.tag_bloodglucose3), c.getString(2));
                record.put(context.getResources().getString(R.string.tag_glucosetime), c.getString(3));
                record.put(context.getResources().getString(R.string.tag_glucosetime2), c.getString(4));
                record.put(context.getResources().getString(R.string.tag_glucosetime3), c.getString(5));

                result.add(record);

            }
            while (c.moveToNext());
        }

        // Closed only on the normal path; an exception thrown while reading rows would leave the
        // cursor open.
        c.close();
        return result;
    }

    /**
     * Returns a map of every column except the id and the patient id for the patient's highest-id
     * row. It returns an empty map when the patient has no rows, so callers should check isEmpty()
     * rather than null.
     */
    public HashMap getLatestRecord(int patientid)
    {
        HashMap<String, String> record = new HashMap<String, String>();

        String query =
                "SELECT * FROM "
                        + context.getResources().getString(R.string.table_insulin)
                        + " WHERE "
                        + context.getResources().getString(R.string.tag_patientid)
                        + "='"
                        + patientid
                        + "' ORDER BY "
                        + context.getResources().getString(R.string.tag_insulinid)
                        + " DESC LIMIT 1";

        // SELECT * ties the reads below to table column positions; the comment at the CREATE TABLE
        // lists them.
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst())
        {

            // With LIMIT 1 this loop body runs at most once; the do/while only mirrors the
            // multi-row readers.
            do
            {

                // Index 0 (the autoincrement id) is skipped, so the first glucose time is read
                // from index 1.
                record.put(context.getResources().getString(R.string.tag_glucosetime), c.getString(1));
                record.put(context.getResources().getString(R.string.tag_bloodglucose), c.getString(2));
                record.put(context.getResources().getString(R.string.tag_glucosetime2), c.getString(3));
                record.put(context.getResources().getString(R.string.tag_bloodglucose2), c.getString(4));
                record.put(context.getResources().getString(R.string.tag_glucosetime3), c.getString(5));
                record.put(context.getResources().getString(R.string.tag_bloodglucose3), c.getString(6));
                record.put(context.getResources().getString(R.string.tag_insulintype1), c.getString(7));
                record.put(context.getResources().getString(R.string.tag_insulinunits1), c.getString(8));
                record.put(context.getResources().getString(R.string.tag_injectiontime1), c.getString(9));
                record.put(context.getResources().getString(R.string.tag_insulintype2), c.getString(10));
                record.put(context.getResources().getString(R.string.tag_insulinunits2), c.getString(11));
                record.put(context.getResources().getString(R.string.tag_injectiontime2), c.getString(12));
                record.put(context.getResources().getString(R.string.tag_insulintype3), c.getString(13));
                record.put(context.getResources().getString(R.string.tag_insulinunits3), c.getString(14));
                record.put(context.getResources().getString(R.string.tag_injectiontime3), c.getString(15));
                record.put(context.getResources().getString(R.string.tag_insulintype4), c.getString(16));
                record.put(context.getResources().getString(R.string.tag_insulinunits4), c.getString(17));
                record.put(context.getResources().getString(R.string.tag_injectiontime4), c.getString(18));
                record.put(context.getResources().getString(R.string.tag_recorddate), c.getString(19));
                // column 20 holds the patient id and is not copied
                record.put(context.getResources().getString(R.string.tag_countperday), c.getString(21));

            }
            while (c.moveToNext());
        }

        c.close();
        return record;
    }

    /**
     * Numeric fields arrive as strings. SQLite's REAL affinity stores numeric-looking text such as
     * "5.5" as a real, and keeps other text as text. Only patientid and countperday are typed
     * ints.
     */
    public void insertRecord(
            String glucosetime1,
            String bloodgluc1,
            String glucosetime2,
            String bloodgluc2,
            String glucosetime3,
            String bloodgluc3,
            String insulintype1,
            String insulinunits1,
            String insulintime1,
            String insulintype2,
            String insulinunits2,
            String insulintime2,
            String insulintype3,
            String insulinunits3,
            String insulintime3,
            String insulintype4,
            String insulinunits4,
            String insulintime4,
            String recorddate,
            int patientid,
            int countperday)
    {

        // The id column is left out, so SQLite's autoincrement assigns it. The readers' ORDER BY
        // id DESC therefore treats the last inserted row as the newest, whatever recorddate says.
        ContentValues cv = new ContentValues();
        cv.put(context.getResources().getString(R.string.tag_glucosetime), glucosetime1);
        cv.put(context.getResources().getString(R.string.tag_bloodglucose), bloodgluc1);
        cv.put(context.getResources().getString(R.string.tag_glucosetime2), glucosetime2);
        cv.put(context.getResources().getString(R.string.tag_bloodglucose2), bloodgluc2);
        cv.put(context.getResources().getString(R.string.tag_glucosetime3), glucosetime3);
        cv.put(context.getResources().getString(R.string.tag_bloodglucose3), bloodgluc3);
        cv.put(context.getResources().getString(R.string.tag_insulintype1), insulintype1);
        cv.put(context.getResources().getString(R.string.tag_insulinunits1), insulinunits1);
        cv.put(context.getResources().getString(R.string.tag_injectiontime1), insulintime1);
        cv.put(context.getResources().getString(R.string.tag_insulintype2), insulintype2);
        cv.put(context.getResources().getString(R.string.tag_insulinunits2), insulinunits2);
        cv.put(context.getResources().getString(R.string.tag_injectiontime2), insulintime2);
        cv.put(context.getResources().getString(R.string.tag_insulintype3), insulintype3);
        cv.put(context.getResources().getString(R.string.tag_insulinunits3), insulinunits3);
        cv.put(context.getResources().getString(R.string.tag_injectiontime3), insulintime3);
        cv.put(context.getResources().getString(R.string.tag_insulintype4), insulintype4);
        cv.put(context.getResources().getString(R.string.tag_insulinunits4), insulinunits4);
        cv.put(context.getResources().getString(R.string.tag_injectiontime4), insulintime4);
        // Must use the same textual date form as the range later passed to getRecordsBetweenDates,
        // or the BETWEEN comparison will not match.
        cv.put(context.getResources().getString(R.string.tag_recorddate), recorddate);
        cv.put(context.getResources().getString(R.string.tag_patientid), patientid);
        cv.put(context.getResources().getString(R.string.tag_countperday), countperday);

        // The row id returned by insert is not used here.
        db.insert(context.getResources().getString(R.string.table_insulin), null, cv);
    }

    /**
     * Counts a patient's rows by fetching all of them and reading the cursor's row count. An
     * unknown patient gives 0.
     */
    public int countRecords(int patientid)
    {
        int count = 0;
        String query =
                "SELECT * FROM "
                        + context.getResources().getString(R.string.table_insulin)
                        + " WHERE "
                        + context.getResources().getString(R.string.tag_patientid)
                        + "='"
                        + patientid
                        + "'";
        Cursor c = db.rawQuery(query, null);
        count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Requires a prior open(); afterwards db still refers to the closed database, so open() must
     * be called again before reuse.
     */
    public void close()
    {
        db.close();
    }

    /**
     * Returns the patient's two highest-id rows, newest first, as maps with the same keys as
     * getLatestRecord. The list may hold zero, one or two entries.
     */
    public ArrayList getRecentRecords(int patientid)
    {

        ArrayList<HashMap> result = new ArrayList<HashMap>();

        String query =
                "SELECT * FROM "
                        + context.getResources().getString(R.string.table_insulin)
                        + " WHERE "
                        + context.getResources().getString(R.string.tag_patientid)
                        + "='"
                        + patientid
                        + "' ORDER BY "
                        + context.getResources().getString(R.string.tag_insulinid)
                        + " DESC LIMIT 2";

        Cursor c = db.rawQuery(query, null);

        // Sends the query both to the app's dispatcher and to the Android log under the tag
        // "Query".
        LogDispatcher.dispatchMessage(query);
        Log.d("Query", query);

        if (c.moveToFirst())
        {

            do
            {

                // A fresh map per row is required; reusing one map would make both list entries
                // point at the last row's values.
                HashMap<String, String> record = new HashMap<String, String>();
                // Same positional mapping as getLatestRecord: index 0 (id) is skipped, and indexes
                // 1 to 19 and 21 fill the keys.
                record.put(context.getResources().getString(R.string.tag_glucosetime), c.getString(1));
                record.put(context.getResources().getString(R.string.tag_bloodglucose), c.getString(2));
                record.put(context.getResources().getString(R.string.tag_glucosetime2), c.getString(3));
                record.put(context.getResources().getString(R.string.tag_bloodglucose2), c.getString(4));
                record.put(context.getResources().getString(R.string.tag_glucosetime3), c.getString(5));
                record.put(context.getResources().getString(R.string.tag_bloodglucose3), c.getString(6));
                record.put(context.getResources().getString(R.string.tag_insulintype1), c.getString(7));
                record.put(context.getResources().getString(R.string.tag_insulinunits1), c.getString(8));
                record.put(context.getResources().getString(R.string.tag_injectiontime1), c.getString(9));
                record.put(context.getResources().getString(R.string.tag_insulintype2), c.getString(10));
                record.put(context.getResources().getString(R.string.tag_insulinunits2), c.getString(11));
                record.put(context.getResources().getString(R.string.tag_injectiontime2), c.getString(12));
                record.put(context.getResources().getString(R.string.tag_insulintype3), c.getString(13));
                record.put(context.getResources().getString(R.string.tag_insulinunits3), c.getString(14));
                record.put(context.getResources().getString(R.string.tag_injectiontime3), c.getString(15));
                record.put(context.getResources().getString(R.string.tag_insulintype4), c.getString(16));
                record.put(context.getResources().getString(R.string.tag_insulinunits4), c.getString(17));
                record.put(context.getResources().getString(R.string.tag_injectiontime4), c.getString(18));
                record.put(context.getResources().getString(R.string.tag_recorddate), c.getString(19));
                // column 20 holds the patient id and is not copied
                record.put(context.getResources().getString(R.string.tag_countperday), c.getString(21));

                result.add(record);

            }
            while (c.moveToNext());
        }

        // Closed before returning; the maps already hold copied strings, so they stay valid after
        // the cursor closes.
        c.close();
        return result;

    }

}
