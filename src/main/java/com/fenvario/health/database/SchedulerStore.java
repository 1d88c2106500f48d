/*
 * Keeps five schedule date columns per patient in one SQLite table, with table and column names
 * taken from string resources. open() must be called first to set db; the methods then count,
 * read, insert or update the patient's rows, and close() ends the connection. Updates match on
 * patient id and change every row of that patient, while inserts add a new row rather than
 * replacing one.
 */
package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.health.R;

import java.util.HashMap;

public class SchedulerStore {
	Context context;
	private DatabaseHelper helper;
	
	public SQLiteDatabase db;
	public static String dbName;
	static String createTableSql;
	static int dbVersion;
	
public SchedulerStore(Context c){
	this.context=c;


	/*Read the database details from resources*/
	dbName = context.getResources().getString(R.string.db_watifhealthdb);
	dbVersion = context.getResources().getInteger(R.integer.db_version);
	createTableSql = context.getResources().getString(R.string.create_table_scheduler);

	/*Create the helper for the shared database*/
	helper = new DatabaseHelper(this.context, dbName, null, dbVersion);
}

/**
 * Counts rows by fetching them all with SELECT * and reading the cursor's row count; the result is
 * 0 when the patient has none.
 */
public int countSchedules(int pid){
	
	//number of schedules for the particular patient
	int schedulecount = 0;
	
	String selectQuery = "SELECT * FROM "+context.getResources().getString(R.string.table_scheduler)+
			" WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+pid+"'";

    Cursor cursor = db.rawQuery(selectQuery, null);
    schedulecount = cursor.getCount();
    cursor.close();

    return schedulecount;
}

public SchedulerStore open(){
	db = helper.getWritableDatabase();
	return this;
}

/**
 * whereClause is wrapped in parentheses, so an OR inside it stays under the patient filter. The
 * row with the highest scheduler id wins, only positions 1 to 5 are copied, and the map is empty
 * when nothing matches.
 */
public HashMap getLatestSchedule(int patientId, String whereClause){
	HashMap<String, String> map = new HashMap<String, String>();
	
	String selectQuery = "SELECT * FROM "+context.getResources().getString(R.string.table_scheduler)+
			" WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
			+"' AND ("+whereClause+") ORDER BY "+context.getResources().getString(R.string.tag_schedulerid)+" DESC LIMIT 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            
            if(cursor.moveToFirst()){
            	do{
            		map.put(context.getResources().getString(R.string.tag_HBA1Cdate), cursor.getString(1));
            		map.put(context.getResources().getString(R.string.tag_fastingdate), cursor.getString(2));
            		map.put(context.getResources().getString(R.string.tag_lipogramdate), cursor.getString(3));
            		map.put(context.getResources().getString(R.string.tag_creatininedate), cursor.getString(4));
            		map.put(context.getResources().getString(R.string.tag_urineacdate), cursor.getString(5));
            		
            	}while(cursor.moveToNext());
            }
	
	cursor.close();
	return map;
}

/**
 * scheduleDate is a column name, not a date: that column is set to newDate in every row of the
 * patient. The patient id is written back with its own value. When no row matches, the update
 * changes nothing and adds no row.
 */
public void updateSchedulerField(String scheduleDate, String newDate, int patientId){
	ContentValues myValues = new ContentValues();

    /*Set the given schedule column to the new date*/
    myValues.put(scheduleDate, newDate);
    myValues.put(context.getResources().getString(R.string.tag_patientid), patientId);

    /*Establish the where clause using patient id*/
    String whereClause = context.getResources().getString(R.string.tag_patientid) + " = ?";

    /*Execute the update query*/
    this.db.update(context.getResources().getString(R.string.table_scheduler),myValues, whereClause, new String[]{String.valueOf(patientId)});
}

/**
 * Adds a new row on each call, even when the patient already has one; updateSchedule and
 * updateSchedulerField then change all of that patient's rows together.
 */
public void insertSchedule(String HBA1C, String Fasting, String Lipogram, String Creatinine, String UrineAC, int patientId){
	ContentValues myValues = new ContentValues();
	
	myValues.put(context.getResources().getString(R.string.tag_HBA1Cdate), HBA1C);
	myValues.put(context.getResources().getString(R.string.tag_fastingdate), Fasting);
	myValues.put(context.getResources().getString(R.string.tag_lipogramdate), Lipogram);
	myValues.put(context.getResources().getString(R.string.tag_creatininedate), Creatinine);
	myValues.put(context.getResources().getString(R.string.tag_urineacdate), UrineAC);
	myValues.put(context.getResources().getString(R.string.tag_patientid), patientId);
			
	db.insert(context.getResources().getString(R.string.table_scheduler), null, myValues);
}

/**
 * Overwrites all five dates in every row matching the patient; a null argument stores NULL in its
 * column.
 */
public void updateSchedule(String HBA1C, String Fasting, String Lipogram, String Creatinine, String UrineAC, int patientId){
    ContentValues myValues = new ContentValues();

    myValues.put(context.getResources().getString(R.string.tag_HBA1Cdate), HBA1C);
    myValues.put(context.getResources().getString(R.string.tag_fastingdate), Fasting);
    myValues.put(context.getResources().getString(R.string.tag_lipogramdate), Lipogram);
    myValues.put(context.getResources().getString(R.string.tag_creatininedate), Creatinine);
    myValues.put(context.getResources().getString(R.string.tag_urineacdate), UrineAC);
    myValues.put(context.getResources().getString(R.string.tag_patientid), patientId);

    /*Establish the where clause using patient id*/
    String whereClause = context.getResources().getString(R.string.tag_patientid) + " = ?";

    /*Execute the update query*/
    this.db.update(context.getResources().getString(R.string.table_scheduler), myValues, whereClause, new String[]{String.valueOf(patientId)});
}

/**
 * db still refers to the closed database until open() is called again.
 */
public void close(){
	db.close();
}
}
