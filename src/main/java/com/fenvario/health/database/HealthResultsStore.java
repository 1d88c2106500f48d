/*
 * Reads and writes a patient's health result rows in one SQLite table, taking every table and
 * column name from string resources rather than writing them in the code. A caller constructs the
 * store, calls open() to get the writable database, runs inserts and queries, then calls close().
 * Every query method uses the db field, which open() assigns, so calling one before open() throws
 * a NullPointerException. Each read copies the matched row into a new HashMap keyed by the same
 * resource names and returns an empty map when no row matches. The three getMax methods skip a
 * given result id and find the patient's highest remaining score for one condition.
 */
package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.health.R;

import java.util.HashMap;

public class HealthResultsStore {
	Context context;
	private DatabaseHelper helper;
	
	/**
	 * Null until open() runs, and still holding the closed database after close(); it is public,
	 * so callers can also reach the connection directly.
	 */
	public SQLiteDatabase db;
	/**
	 * dbName and dbVersion are static, so each constructor call rewrites the values that every
	 * instance of this class sees.
	 */
	public static String dbName;
	static String createTableSql;
	static int dbVersion;
	
public HealthResultsStore(Context c){
	this.context=c;


	/*Read the database details from resources*/
	dbName = context.getResources().getString(R.string.db_watifhealthdb);
	dbVersion = context.getResources().getInteger(R.integer.db_version);
	createTableSql = context.getResources().getString(R.string.create_table_myhealthresults);

	/*Create the helper for the shared database*/
	helper = new DatabaseHelper(this.context, dbName, null, dbVersion);
}

/**
 * Must be called before any insert or query. It returns this, so constructing and opening can be
 * chained in one expression.
 */
public HealthResultsStore open(){
	db = helper.getWritableDatabase();
	return this;
}

public HashMap getLatestResult(int patientId){
	HashMap<String, String> map = new HashMap<String, String>();
	
	// The patient id is written into the SQL as a quoted literal. Sorting by result id in
	// descending order with LIMIT 1 keeps only the row with the highest result id, so the do-while
	// below runs at most once.
	String selectQuery = "SELECT * FROM "+context.getResources().getString(R.string.table_myhealthresults)+
			" WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
			+"'"+" ORDER BY "+context.getResources().getString(R.string.tag_myhealthresultsid)+" DESC LIMIT 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            
            if(cursor.moveToFirst()){
            	do{
            		
            		// Values are read by position from SELECT *, so the map is only right while
            		// the table's column order matches these indexes; position 0 is stored as the
            		// result id.
            		map.put(context.getResources().getString(R.string.tag_myhealthresultsid), cursor.getString(0));
                    map.put(context.getResources().getString(R.string.tag_diabetesstate), cursor.getString(1));
                    map.put(context.getResources().getString(R.string.tag_diabetesnumber), cursor.getString(2));
                    map.put(context.getResources().getString(R.string.tag_hypertensiongrade), cursor.getString(3));
                    map.put(context.getResources().getString(R.string.tag_hypertensionnumber), cursor.getString(4));
                    map.put(context.getResources().getString(R.string.tag_hypertensionlevel), cursor.getString(5));
                    map.put(context.getResources().getString(R.string.tag_hypertensionshotlevel), cursor.getString(6));
                    map.put(context.getResources().getString(R.string.tag_counthypertensionrisk), cursor.getString(7));
                    map.put(context.getResources().getString(R.string.tag_dyslipidemiastate), cursor.getString(8));
                    map.put(context.getResources().getString(R.string.tag_dyslipidemianumber), cursor.getString(9));
                    map.put(context.getResources().getString(R.string.tag_diabetesrisk), cursor.getString(10));
                    map.put(context.getResources().getString(R.string.tag_hypertensionrisk), cursor.getString(11));
                    map.put(context.getResources().getString(R.string.tag_cvdrisk), cursor.getString(12));
            		map.put(context.getResources().getString(R.string.tag_cvdage), cursor.getString(13));
            		map.put(context.getResources().getString(R.string.tag_ckdstage), cursor.getString(14));
            		map.put(context.getResources().getString(R.string.tag_gfr), cursor.getString(15));
            		map.put(context.getResources().getString(R.string.tag_creatinineclr), cursor.getString(16));
            		map.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(17));

                    /*Put vital signs id*/
                    map.put(context.getResources().getString(R.string.tag_vitalsignsid), cursor.getString(19));
            		
            	}while(cursor.moveToNext());
            }
	
	// Closing the cursor releases it; a patient with no results gets back an empty map.
	cursor.close();
	return map;
}

/**
 * Writes one new row and supplies no result id. Watch the mapping: counthtnshotlevel fills the
 * count-hypertension-risk column and egfrlevel fills the creatinine-clearance column.
 */
public void insertResult(String dbstate, int dbnumber, String htngrade, int htnnumber, String htnlevel, 
		String htnshotlevel, String counthtnshotlevel, String dslpdmstate, int dslpdmnumber, String dbrisk, 
		String htnrisk, String cvdrisk, String cvdage, String ckdstage, String gfr, String egfrlevel, 
		String recorddate, int patientId, int vitalSignsId){
	ContentValues myValues = new ContentValues();
	
	myValues.put(context.getResources().getString(R.string.tag_diabetesstate), dbstate);
	myValues.put(context.getResources().getString(R.string.tag_diabetesnumber), dbnumber);
	myValues.put(context.getResources().getString(R.string.tag_hypertensiongrade), htngrade);
	myValues.put(context.getResources().getString(R.string.tag_hypertensionnumber), htnnumber);
	myValues.put(context.getResources().getString(R.string.tag_hypertensionlevel), htnlevel);
	myValues.put(context.getResources().getString(R.string.tag_hypertensionshotlevel), htnshotlevel);
	myValues.put(context.getResources().getString(R.string.tag_counthypertensionrisk), counthtnshotlevel);
	myValues.put(context.getResources().getString(R.string.tag_dyslipidemiastate), dslpdmstate);
	myValues.put(context.getResources().getString(R.string.tag_dyslipidemianumber), dslpdmnumber);
	myValues.put(context.getResources().getString(R.string.tag_diabetesrisk), dbrisk);
	myValues.put(context.getResources().getString(R.string.tag_hypertensionrisk), htnrisk);
	myValues.put(context.getResources().getString(R.string.tag_cvdrisk), cvdrisk);
	myValues.put(context.getResources().getString(R.string.tag_cvdage), cvdage);
	myValues.put(context.getResources().getString(R.string.tag_ckdstage), ckdstage);
	myValues.put(context.getResources().getString(R.string.tag_gfr), gfr);
	myValues.put(context.getResources().getString(R.string.tag_creatinineclr), egfrlevel);
	myValues.put(context.getResources().getString(R.string.tag_recorddate), recorddate);
	// Both ids are stored as integers; the getLatest methods read the vital signs value back from
	// position 19.
	myValues.put(context.getResources().getString(R.string.tag_patientid), patientId);

    myValues.put(context.getResources().getString(R.string.tag_vitalsignsid), vitalSignsId);
			
	// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and that value is
	// dropped here, so callers get no sign of a failed write.
	db.insert(context.getResources().getString(R.string.table_myhealthresults), null, myValues);
}

	/**
	 * Among the patient's results other than lastresultid, finds one row with the highest diabetes
	 * number and returns that number and its state. The subquery takes the maximum over the same
	 * filter, and the outer query keeps rows equal to it whose state is non-empty. Example: row 1
	 * has number 2 and a state, row 2 has number 3 and an empty state, and lastresultid is 3. The
	 * maximum is 3, row 2 fails the state test, and the map comes back empty rather than falling
	 * back to row 1.
	 */
	public HashMap getMaxDiabetesRecord(int patientId,int lastresultid){
		HashMap<String, String> map = new HashMap<String, String>();

		String selectQuery = "SELECT "+context.getResources().getString(R.string.tag_diabetesnumber)+", "+
				context.getResources().getString(R.string.tag_diabetesstate)+" FROM "+
				context.getResources().getString(R.string.table_myhealthresults)+
				" WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
				+"'"+" AND "+context.getResources().getString(R.string.tag_myhealthresultsid)+" !='"+lastresultid+"'" +
				" AND "+ context.getResources().getString(R.string.tag_diabetesnumber)+"=(SELECT MAX("+
				context.getResources().getString(R.string.tag_diabetesnumber)+") FROM "+
				context.getResources().getString(R.string.table_myhealthresults)+" WHERE "+
				context.getResources().getString(R.string.tag_patientid)+"='"+patientId+
				"' AND "+context.getResources().getString(R.string.tag_myhealthresultsid)+"!='"+lastresultid+"')" +
				" AND "+ context.getResources().getString(R.string.tag_diabetesstate) +" !=''"+
				" LIMIT 1";

		// When the patient has no other result, MAX gives NULL, the equality test matches nothing,
		// and the map stays empty.
		Cursor cursor = db.rawQuery(selectQuery, null);

		if(cursor.moveToFirst()){
			do{

				map.put(context.getResources().getString(R.string.tag_diabetesnumber), cursor.getString(0));
				map.put(context.getResources().getString(R.string.tag_diabetesstate), cursor.getString(1));

			}while(cursor.moveToNext());
		}

		cursor.close();
		return map;
	}

	/**
	 * Same search as getMaxDiabetesRecord but with no state test, returning the number, grade and
	 * level. LIMIT 1 has no ORDER BY, so when several rows tie on the maximum, SQLite decides
	 * which one supplies the grade and level.
	 */
	public HashMap getMaxHypertensionRecord(int patientId,int lastresultid){
		HashMap<String, String> map = new HashMap<String, String>();

		String selectQuery = "SELECT "+context.getResources().getString(R.string.tag_hypertensionnumber)+", "+
				context.getResources().getString(R.string.tag_hypertensiongrade)+", "+
				context.getResources().getString(R.string.tag_hypertensionlevel)+
				" FROM "+ context.getResources().getString(R.string.table_myhealthresults)+
				" WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
				+"'"+" AND "+context.getResources().getString(R.string.tag_myhealthresultsid)+"!='"+lastresultid+"'" +
				" AND "+ context.getResources().getString(R.string.tag_hypertensionnumber)+"=(SELECT MAX("+
				context.getResources().getString(R.string.tag_hypertensionnumber)+") FROM "+
				context.getResources().getString(R.string.table_myhealthresults)+" WHERE "+
				context.getResources().getString(R.string.tag_patientid)+"='"+patientId+
				"' AND "+context.getResources().getString(R.string.tag_myhealthresultsid)+"!='"+lastresultid+"')" +
				" LIMIT 1";


		Cursor cursor = db.rawQuery(selectQuery, null);

		if(cursor.moveToFirst()){
			do{

				map.put(context.getResources().getString(R.string.tag_hypertensionnumber), cursor.getString(0));
				map.put(context.getResources().getString(R.string.tag_hypertensiongrade), cursor.getString(1));
				map.put(context.getResources().getString(R.string.tag_hypertensionlevel), cursor.getString(2));

			}while(cursor.moveToNext());
		}
		cursor.close();
		return map;
	}

	/**
	 * Same maximum search for the dyslipidemia number and state. Like the hypertension version, it
	 * does not skip empty states, so a row with the top number is returned whatever its state
	 * holds.
	 */
	public HashMap getMaxDyslipidemiaRecord(int patientId,int lastresultid){
		HashMap<String, String> map = new HashMap<String, String>();

		String selectQuery = "SELECT "+context.getResources().getString(R.string.tag_dyslipidemianumber)+", "+
				context.getResources().getString(R.string.tag_dyslipidemiastate)+" FROM "+
				context.getResources().getString(R.string.table_myhealthresults)+
				" WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
				+"'"+" AND "+context.getResources().getString(R.string.tag_myhealthresultsid)+" !='"+lastresultid+"'" +
				" AND "+ context.getResources().getString(R.string.tag_dyslipidemianumber)+"=(SELECT MAX("+
				context.getResources().getString(R.string.tag_dyslipidemianumber)+") FROM "+
				context.getResources().getString(R.string.table_myhealthresults)+" WHERE "+
				context.getResources().getString(R.string.tag_patientid)+"='"+patientId+
				"' AND "+context.getResources().getString(R.string.tag_myhealthresultsid)+"!='"+lastresultid+"')" +
				" LIMIT 1";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if(cursor.moveToFirst()){
			do{

				map.put(context.getResources().getString(R.string.tag_dyslipidemianumber), cursor.getString(0));
				map.put(context.getResources().getString(R.string.tag_dyslipidemiastate), cursor.getString(1));

			}while(cursor.moveToNext());
		}
		cursor.close();
		return map;
	}

/**
 * Like getLatestResult, but whereClause is appended after AND as raw SQL and must be a valid,
 * non-empty condition. It is not put in parentheses, and AND binds tighter than OR, so a clause
 * such as a OR b needs its own parentheses or rows of other patients can match through b.
 */
public HashMap getLatestResultWhere(int patientId, String whereClause){
	HashMap<String, String> map = new HashMap<String, String>();
	
	String selectQuery = "SELECT * FROM "+context.getResources().getString(R.string.table_myhealthresults)+
			" WHERE "+context.getResources().getString(R.string.tag_patientid)+"='"+patientId
			+"' AND "+whereClause+" ORDER BY "+context.getResources().getString(R.string.tag_myhealthresultsid)+" DESC LIMIT 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            
            if(cursor.moveToFirst()){
            	do{
                    // Uses the same positional mapping as getLatestResult, including the skipped
                    // position 18.
                    map.put(context.getResources().getString(R.string.tag_myhealthresultsid), cursor.getString(0));
                    map.put(context.getResources().getString(R.string.tag_diabetesstate), cursor.getString(1));
                    map.put(context.getResources().getString(R.string.tag_diabetesnumber), cursor.getString(2));
                    map.put(context.getResources().getString(R.string.tag_hypertensiongrade), cursor.getString(3));
                    map.put(context.getResources().getString(R.string.tag_hypertensionnumber), cursor.getString(4));
                    map.put(context.getResources().getString(R.string.tag_hypertensionlevel), cursor.getString(5));
                    map.put(context.getResources().getString(R.string.tag_hypertensionshotlevel), cursor.getString(6));
                    map.put(context.getResources().getString(R.string.tag_counthypertensionrisk), cursor.getString(7));
                    map.put(context.getResources().getString(R.string.tag_dyslipidemiastate), cursor.getString(8));
                    map.put(context.getResources().getString(R.string.tag_dyslipidemianumber), cursor.getString(9));
                    map.put(context.getResources().getString(R.string.tag_diabetesrisk), cursor.getString(10));
                    map.put(context.getResources().getString(R.string.tag_hypertensionrisk), cursor.getString(11));
                    map.put(context.getResources().getString(R.string.tag_cvdrisk), cursor.getString(12));
            		map.put(context.getResources().getString(R.string.tag_cvdage), cursor.getString(13));
            		map.put(context.getResources().getString(R.string.tag_ckdstage), cursor.getString(14));
            		map.put(context.getResources().getString(R.string.tag_gfr), cursor.getString(15));
            		map.put(context.getResources().getString(R.string.tag_creatinineclr), cursor.getString(16));
            		map.put(context.getResources().getString(R.string.tag_recorddate), cursor.getString(17));

                    /*Put vital signs id*/
                    map.put(context.getResources().getString(R.string.tag_vitalsignsid), cursor.getString(19));
            		
            	}while(cursor.moveToNext());
            }
	
	cursor.close();
	return map;
}

/**
 * Afterwards db still points at the closed database, so open() must be called again before further
 * use.
 */
public void close(){
	db.close();
}
}
