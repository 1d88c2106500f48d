/*
 * Stores and reads a patient's medication rows in one SQLite table whose table and column names
 * come from string resources. open() must run before any method that touches db, and close() ends
 * use of the connection. An insert returns the newest medication id. Reads turn rows either into
 * maps in a list or into JSON objects in an array, reading columns by position 1 to 9, and the
 * JSON form adds position 10.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationStore {

    Context context;
    private DatabaseHelper helper;

    public SQLiteDatabase db;
    public static String dbName;
    static String createTableSql;
    static int dbVersion;

    /**
     * Each call rewrites the static dbName and dbVersion shared by all instances of this class.
     */
    public MedicationStore(Context c){
        this.context=c;

	    /*Read the database details from resources*/
        dbName = context.getResources().getString(R.string.db_watifhealthdb);
        dbVersion = context.getResources().getInteger(R.integer.db_version);
        createTableSql = context.getResources().getString(R.string.create_table_myprescriptions);

        helper = new DatabaseHelper(this.context, dbName, null, dbVersion);
    }

    /**
     * After a successful insert, returns the largest medication id in the whole table. It returns
     * 0 when insert gives -1 or the lookup finds no row. The lookup is not filtered by patient, so
     * it yields the highest id present whoever owns that row.
     */
    public int insertMedication(String date, String name, String medicine, String dosage, String strength, int quantity, String frequency,
                                String mode, String enddate, int patientId){
        ContentValues myValues = new ContentValues();

        myValues.put(context.getResources().getString(R.string.tag_medicationdate), date);
        myValues.put(context.getResources().getString(R.string.tag_addedname), name);
        myValues.put(context.getResources().getString(R.string.tag_medicine), medicine);
        myValues.put(context.getResources().getString(R.string.tag_dosage), dosage);
        myValues.put(context.getResources().getString(R.string.tag_strenth), strength);
        myValues.put(context.getResources().getString(R.string.tag_quantity), quantity);
        myValues.put(context.getResources().getString(R.string.tag_frequency), frequency);
        myValues.put(context.getResources().getString(R.string.tag_mode), mode);
        myValues.put(context.getResources().getString(R.string.tag_enddate), enddate);
        myValues.put(context.getResources().getString(R.string.tag_patientid), patientId);

        /*Insert the values; on success look up and return the newest medication id*/
        long rowId = db.insert(context.getResources().getString(R.string.table_medication), null, myValues);

        /*Holder for the new medication id*/
        int resultId = 0;

        // SQLiteDatabase.insert signals failure with -1; in that case the id lookup is skipped and
        // 0 is returned.
        if(rowId!=-1)
        {
            /*Preparing query statement*/
            String selectQuery = "SELECT "+context.getResources().getString(R.string.tag_medicationid)+ " from "+
                    context.getResources().getString(R.string.table_medication)+" order by "+
                    context.getResources().getString(R.string.tag_medicationid)+" DESC limit 1";

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                resultId = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultId;
    }

    public MedicationStore open(){
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Returns at most five maps, newest medication id first, or an empty list when the patient has
     * none.
     */
    public ArrayList getMedications(int patientId){
        /*Initialize the array list*/
        ArrayList list = new ArrayList<>();

        String selectQuery = "SELECT * FROM "+context.getResources().getString(R.string.table_medication)+
                " WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
                +"'"+" ORDER BY "+context.getResources().getString(R.string.tag_medicationid)+" DESC LIMIT 5";
        Cursor cursor = this.db.rawQuery(selectQuery, null);
        // The full query text, including the patient id, goes both to LogDispatcher and to the
        // Android debug log.
        LogDispatcher.dispatchMessage(selectQuery);
        Log.d("Query", selectQuery);

        if(cursor.moveToFirst()){
            do{
                HashMap<String, String> map = new HashMap<>();
                // Position 0 is not copied, so the maps carry no medication id; positions 1 to 9
                // must match the table's column order.
                map.put(context.getResources().getString(R.string.tag_medicationdate), cursor.getString(1));
                map.put(context.getResources().getString(R.string.tag_addedname), cursor.getString(2));
                map.put(context.getResources().getString(R.string.tag_medicine), cursor.getString(3));
                map.put(context.getResources().getString(R.string.tag_dosage), cursor.getString(4));
                map.put(context.getResources().getString(R.string.tag_strenth), cursor.getString(5));
                map.put(context.getResources().getString(R.string.tag_quantity), cursor.getString(6));
                map.put(context.getResources().getString(R.string.tag_frequency), cursor.getString(7));
                map.put(context.getResources().getString(R.string.tag_mode), cursor.getString(8));
                map.put(context.getResources().getString(R.string.tag_enddate), cursor.getString(9));

                list.add(map);
            }while(cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    /**
     * BETWEEN includes both ends, so rows dated exactly sdate or edate are returned, and there is
     * no row limit. String.valueOf on a null date binds the text "null".
     */
    public ArrayList getMedicationsBetween(int patientId, String sdate, String edate){
        /*Initialize the array list*/
        ArrayList list = new ArrayList<>();

        String selectQuery = "SELECT * FROM "+context.getResources().getString(R.string.table_medication)+
                " WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
                +"' AND "+context.getResources().getString(R.string.tag_medicationdate)+" BETWEEN ? AND ?"
                +" ORDER BY "+context.getResources().getString(R.string.tag_medicationid)+" DESC";
        /*Dates are bound as arguments, not concatenated into the query*/
        Cursor cursor = this.db.rawQuery(selectQuery, new String[]{String.valueOf(sdate), String.valueOf(edate)});
        LogDispatcher.dispatchMessage(selectQuery);
        Log.d("Query", selectQuery);

        if(cursor.moveToFirst()){
            do{
                HashMap<String, String> map = new HashMap<>();
                map.put(context.getResources().getString(R.string.tag_medicationdate), cursor.getString(1));
                map.put(context.getResources().getString(R.string.tag_addedname), cursor.getString(2));
                map.put(context.getResources().getString(R.string.tag_medicine), cursor.getString(3));
                map.put(context.getResources().getString(R.string.tag_dosage), cursor.getString(4));
                map.put(context.getResources().getString(R.string.tag_strenth), cursor.getString(5));
                map.put(context.getResources().getString(R.string.tag_quantity), cursor.getString(6));
                map.put(context.getResources().getString(R.string.tag_frequency), cursor.getString(7));
                map.put(context.getResources().getString(R.string.tag_mode), cursor.getString(8));
                map.put(context.getResources().getString(R.string.tag_enddate), cursor.getString(9));

                list.add(map);
            }while(cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    /**
     * The inner query picks the count newest rows, and the outer query re-sorts them by ascending
     * id, so the array runs oldest to newest within that window. Example: with ids 1 to 10 and
     * count 3, the inner query gives 10, 9, 8 and the array is ordered 8, 9, 10. A count of 0
     * gives an empty array.
     */
    public JSONArray getMedicationsAsJson(int pid, int count){

        /*Initialize the array*/
        JSONArray jsonArray = new JSONArray();

        String selectQuery = "SELECT * FROM ( SELECT * FROM "+context.getResources().getString(R.string.table_medication)+
                " WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+pid
                +"'"+" ORDER BY "+context.getResources().getString(R.string.tag_medicationid)+" DESC LIMIT '"+count+"') tmed ORDER BY "+
                context.getResources().getString(R.string.tag_medicationid);
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()){
            do{

                JSONObject jsonObject = new JSONObject();

                /*Add the cursor data to json object and fetch json object in array*/
                try {
                    // Android's JSONObject.put removes the key when the value is null, so null
                    // columns are missing from the object rather than present as null.
                    jsonObject.put(context.getResources().getString(R.string.tag_medicationdate), cursor.getString(1));
                    jsonObject.put(context.getResources().getString(R.string.tag_addedname), cursor.getString(2));
                    jsonObject.put(context.getResources().getString(R.string.tag_medicine), cursor.getString(3));
                    jsonObject.put(context.getResources().getString(R.string.tag_dosage), cursor.getString(4));
                    jsonObject.put(context.getResources().getString(R.string.tag_strenth), cursor.getString(5));
                    jsonObject.put(context.getResources().getString(R.string.tag_quantity), cursor.getString(6));
                    jsonObject.put(context.getResources().getString(R.string.tag_frequency), cursor.getString(7));
                    jsonObject.put(context.getResources().getString(R.string.tag_mode), cursor.getString(8));
                    jsonObject.put(context.getResources().getString(R.string.tag_enddate), cursor.getString(9));
                    // Unlike the map readers, this one includes the patient id at position 10.
                    jsonObject.put(context.getResources().getString(R.string.tag_patientid), cursor.getString(10));

                } catch (JSONException e) {
                    // The exception is logged, and the object, possibly only partly filled, is
                    // still appended below.
                    LogDispatcher.dispatchException(e);
                }

                /*Add json object to array*/
                jsonArray.put(jsonObject);

            }while(cursor.moveToNext());
        }

        cursor.close();
        return jsonArray;
    }

    /**
     * db keeps the closed database afterwards, so call open() again before reuse.
     */
    public void close(){
        db.close();
    }
}
