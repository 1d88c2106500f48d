/*
 * Stores vital-sign rows in a SQLite database and reads them back, together with matching rows
 * from laboratory, result and symptom tables. Every table name, column name and map key comes from
 * Android string resources, so the SQL text and the result keys use the same names. The
 * constructor only prepares a helper. open() must run before any insert or query because each of
 * them uses the database handle, and close() releases that handle. The read methods build SQL
 * text, run it with rawQuery, copy columns by position into HashMaps or JSONObjects keyed by the
 * resource names, and close their cursors before returning.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitalSignsDatabase {
	/**
	 * Used for every resource lookup that yields a table name, column name or map key, so it must
	 * stay usable for as long as this object runs queries.
	 */
	Context context;
	/**
	 * Static, so each new instance overwrites the value that all other instances see; it is read
	 * from a string resource in the constructor.
	 */
	public static String databaseName;
	static int databaseVersion;
	/**
	 * Null until open() assigns it. Every insert, query and close() calls it directly, so calling
	 * any of them first throws NullPointerException.
	 */
	public SQLiteDatabase database;
	/**
	 * Static and filled from a string resource in the constructor; as with the other static
	 * fields, the most recent constructor call sets the shared value.
	 */
	static String createVitalSignsTableSql;
	private DatabaseHelper dbHelper;

	/**
	 * Reads the database name, version and table SQL from resources and builds the helper, but
	 * does not open a database file; that waits for open().
	 */
	public VitalSignsDatabase(Context context) {
		this.context = context;
		databaseName = context.getResources().getString(
				R.string.db_watifhealthdb);
		databaseVersion = context.getResources()
				.getInteger(R.integer.db_version);
		createVitalSignsTableSql = context.getResources().getString(
				R.string.create_table_vitalsigns);
		// The helper gets the name and version read just above; passing null as the third argument
		// leaves that choice to the helper.
		dbHelper = new DatabaseHelper(context, databaseName, null,
				databaseVersion);
	}

	/**
	 * Inserts one vital-signs row and returns an id read back from the table, or 0 when the insert
	 * fails. Numeric measurements arrive as strings and are stored as given, while the two scores
	 * and patientId are stored as integers.
	 */
	public int insertVitalSigns(String height, String weight, String SBP,
			String DBP, String waist, String hip, String smoking,
			int smokingScore, String alcoholic, int alcoholicScore,
			String sedentarylife, String recordDate, int patientId) {
		// ContentValues keys are the column names from resources. A null string argument is stored
		// as SQL NULL rather than rejected here.
		ContentValues vitalSigns = new ContentValues();
		vitalSigns.put(context.getResources().getString(R.string.tag_height),
				height);
		vitalSigns.put(context.getResources().getString(R.string.tag_weight),
				weight);
		vitalSigns.put(context.getResources().getString(R.string.tag_SBP), SBP);
		vitalSigns.put(context.getResources().getString(R.string.tag_DBP), DBP);
		vitalSigns
				.put(context.getResources().getString(R.string.tag_waist), waist);
		vitalSigns.put(context.getResources().getString(R.string.tag_hip), hip);
		vitalSigns.put(context.getResources().getString(R.string.tag_smoking),
				smoking);
		vitalSigns.put(context.getResources().getString(
				R.string.tag_smokingscore), smokingScore);
		vitalSigns.put(
				context.getResources().getString(R.string.tag_alcoholic),
				alcoholic);
		vitalSigns.put(context.getResources().getString(
				R.string.tag_alcoholicscore), alcoholicScore);
		vitalSigns.put(context.getResources().getString(
				R.string.tag_sedentarylife), sedentarylife);
		vitalSigns.put(
				context.getResources().getString(R.string.tag_recorddate),
				recordDate);
		vitalSigns.put(
				context.getResources().getString(R.string.tag_patientid),
				patientId);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that is the only
		// case that leaves vitalSignsId at 0.
		long insertStatus = database.insert(context.getResources().getString(
				R.string.table_vitalsigns), null, vitalSigns);
		int vitalSignsId = 0;
		if (insertStatus != -1) {
			// The id is found by taking the single largest vitalsignsid in the whole table, with
			// no patient filter. It names the new row only when the new row holds the largest id;
			// for example, if ids 1 to 8 exist and the new row gets 9, this returns 9.
			String sql = "SELECT "
					+ context.getResources().getString(
							R.string.tag_vitalsignsid) + " from "
					+ context.getResources().getString(
							R.string.table_vitalsigns) + " order by "
					+ context.getResources().getString(R.string.tag_vitalsignsid)
					+ " DESC limit 1";
			Cursor vitalSignsIdCursor = database.rawQuery(sql, null);
			// An empty result leaves vitalSignsId at 0, the same value used for a failed insert,
			// so callers cannot tell the two apart.
			if ((vitalSignsIdCursor != null) && (vitalSignsIdCursor.moveToFirst())) {
				vitalSignsId = vitalSignsIdCursor.getInt(0);
			}
			vitalSignsIdCursor.close();
		}
		return vitalSignsId;
	}

	/**
	 * Same as insertVitalSigns, except that the caller supplies the vitalsignsid as text and it is
	 * written into the row.
	 */
	public int insertVitalSignsWithId(String id, String height, String weight,
			String SBP, String DBP, String waist, String hip, String smoking,
			int smokingScore, String alcoholic, int alcoholicScore,
			String sedentarylife, String recordDate, int patientId) {
		ContentValues vitalSigns = new ContentValues();
		vitalSigns.put(
				context.getResources().getString(R.string.tag_vitalsignsid), id);
		vitalSigns.put(context.getResources().getString(R.string.tag_height),
				height);
		vitalSigns.put(context.getResources().getString(R.string.tag_weight),
				weight);
		vitalSigns.put(context.getResources().getString(R.string.tag_SBP), SBP);
		vitalSigns.put(context.getResources().getString(R.string.tag_DBP), DBP);
		vitalSigns
				.put(context.getResources().getString(R.string.tag_waist), waist);
		vitalSigns.put(context.getResources().getString(R.string.tag_hip), hip);
		vitalSigns.put(context.getResources().getString(R.string.tag_smoking),
				smoking);
		vitalSigns.put(context.getResources().getString(
				R.string.tag_smokingscore), smokingScore);
		vitalSigns.put(
				context.getResources().getString(R.string.tag_alcoholic),
				alcoholic);
		vitalSigns.put(context.getResources().getString(
				R.string.tag_alcoholicscore), alcoholicScore);
		vitalSigns.put(context.getResources().getString(
				R.string.tag_sedentarylife), sedentarylife);
		vitalSigns.put(
				context.getResources().getString(R.string.tag_recorddate),
				recordDate);
		vitalSigns.put(
				context.getResources().getString(R.string.tag_patientid),
				patientId);
		// If the supplied id collides with a constraint, insert returns -1 and the method returns
		// 0.
		long insertStatus = database.insert(context.getResources().getString(
				R.string.table_vitalsigns), null, vitalSigns);
		int vitalSignsId = 0;
		if (insertStatus != -1) {
			// The returned value is the table's largest id, not necessarily the id passed in. For
			// example, with a largest existing id of 40 and id "12" inserted, the method returns
			// 40.
			String sql = "SELECT "
					+ context.getResources().getString(
							R.string.tag_vitalsignsid) + " from "
					+ context.getResources().getString(
							R.string.table_vitalsigns) + " order by "
					+ context.getResources().getString(R.string.tag_vitalsignsid)
					+ " DESC limit 1";
			Cursor vitalSignsIdCursor = database.rawQuery(sql, null);
			if ((vitalSignsIdCursor != null) && (vitalSignsIdCursor.moveToFirst())) {
				vitalSignsId = vitalSignsIdCursor.getInt(0);
			}
			vitalSignsIdCursor.close();
		}
		return vitalSignsId;
	}

	/**
	 * Opens or creates the database through the helper and keeps the writable handle. It returns
	 * this so that construction and opening can be chained in one expression.
	 */
	public VitalSignsDatabase open() {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Returns one map per vital-signs row of the patient whose record date lies between dateFrom
	 * and dateTo, inclusive at both ends, with the lab values of any matching laboratory row. Rows
	 * come newest first by vitalsignsid.
	 */
	public ArrayList getVitalSignsLabsBetween(int patientId, String dateFrom,
			String dateTo) {
		ArrayList vitalSignsLabs = new ArrayList();
		// The LEFT JOIN keeps vital-signs rows that have no laboratory row, and their lab columns
		// read as null. Only the record date, join key and filters are qualified with a table
		// name; SQLite rejects any unqualified column that exists in both tables as ambiguous.
		String sql = "SELECT "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_height) + ","
				+ context.getResources().getString(R.string.tag_weight) + ","
				+ context.getResources().getString(R.string.tag_SBP) + "," 
				+ context.getResources().getString(R.string.tag_DBP) + ","
				+ context.getResources().getString(R.string.tag_smoking) + "," 
				+ context.getResources().getString(R.string.tag_sedentarylife) + ","
				+ context.getResources().getString(R.string.tag_fastingblood) + "," 
				+ context.getResources().getString(R.string.tag_preprandial) + "," 
				+ context.getResources().getString(R.string.tag_postprandial) + "," 
				+ context.getResources().getString(R.string.tag_HBA1C) + "," 
				+ context.getResources().getString(R.string.tag_HDLC) + "," 
				+ context.getResources().getString(R.string.tag_LDLC) + "," 
				+ context.getResources().getString(R.string.tag_totalcholesterol) + "," 
				+ context.getResources().getString(R.string.tag_triglycerides) + "," 
				+ context.getResources().getString(R.string.tag_creatinine) + " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns) 
				+ " LEFT JOIN "
				+ context.getResources().getString(R.string.table_laboratory)
				+ " ON "				
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " = "
				+ context.getResources().getString(R.string.table_laboratory) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) 
				+ " WHERE "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "' AND " 
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + " BETWEEN ? AND ?" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " DESC";
		// Only the two dates are bound through '?' placeholders; patientId is pasted into the text
		// as a quoted literal. String.valueOf turns a null date into the four-letter text "null",
		// so the range is compared against that text instead of failing to bind.
		Cursor Allreq = database.rawQuery(sql, new String[] {
				String.valueOf(dateFrom), String.valueOf(dateTo) });
		// Logs the SQL text after the query has run, with the placeholders still shown as '?'. If
		// rawQuery throws, nothing is logged.
		LogDispatcher.dispatchMessage(sql);
		// Map keys follow the same order as the SELECT list, so positions 0 to 15 must be kept in
		// step with that list if a column is added or removed.
		if (Allreq.moveToFirst()) {
			do {
				HashMap VitalSigns = new HashMap();
				VitalSigns.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(3));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(4));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_smoking), Allreq.getString(5));
				VitalSigns.put(
						context.getResources().getString(
								R.string.tag_sedentarylife), Allreq
								.getString(6));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_fastingblood), Allreq
						.getString(7));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_preprandial), Allreq
						.getString(8));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_postprandial), Allreq
						.getString(9));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_HBA1C), Allreq
						.getString(10));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_HDLC), Allreq
						.getString(11));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_LDLC), Allreq
						.getString(12));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_totalcholesterol), Allreq
						.getString(13));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_triglycerides), Allreq
						.getString(14));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_creatinine), Allreq
						.getString(15));
				vitalSignsLabs.add(VitalSigns);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return vitalSignsLabs;
	}

	/**
	 * Returns the patient's row with the largest vitalsignsid as a map. The map is empty when the
	 * patient has no rows.
	 */
	public HashMap getLatestVitalSigns(int patientId) {
		HashMap latestVitalSigns = new HashMap();
		// SELECT * makes the positions below depend on the table's physical column order: position
		// 0 is skipped, then 1 to 12 are read as height, weight, SBP, DBP, waist, hip, smoking,
		// smokingscore, alcoholic, alcoholicscore, sedentarylife and recorddate.
		String sql = "SELECT * FROM "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + " WHERE "
				+ context.getResources().getString(R.string.tag_patientid) + "='"
				+ patientId + "' ORDER BY "
				+ context.getResources().getString(R.string.tag_vitalsignsid)
				+ " DESC LIMIT 1";
		Cursor Allreq = database.rawQuery(sql, null);
		// LIMIT 1 means the do-while body runs at most once. The two scores are read with
		// getString, so they reach the map as text, not integers.
		if (Allreq.moveToFirst()) {
			do {
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(3));
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(4));
				latestVitalSigns.put(
						context.getResources().getString(R.string.tag_waist),
						Allreq.getString(5));
				latestVitalSigns.put(
						context.getResources().getString(R.string.tag_hip),
						Allreq.getString(6));
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_smoking), Allreq.getString(7));
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_smokingscore), Allreq.getString(8));
				latestVitalSigns.put(
						context.getResources().getString(
								R.string.tag_alcoholic), Allreq.getString(9));
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_alcoholicscore), Allreq.getString(10));
				latestVitalSigns.put(
						context.getResources().getString(
								R.string.tag_sedentarylife), Allreq
								.getString(11));
				latestVitalSigns.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(12));
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return latestVitalSigns;
	}

	/**
	 * Returns, as JSON, the patient's last `records` vital-signs rows that have a matching row in
	 * each of the four other tables, in ascending id order. Each object holds the vital signs plus
	 * results, symptoms, lab values and health results from the joined rows.
	 */
	public JSONArray getRecordsJson(int patientId, int records) {
		JSONArray recordsJson = new JSONArray();
		// The comma-separated FROM list with equality conditions is an inner join, so a
		// vital-signs row missing from any one of the four other tables is left out. The inner
		// query takes the newest rows by id and the outer query re-sorts them upward: with ids 1
		// to 10 and records = 3, the inner query yields 10, 9, 8 and the outer query returns 8, 9,
		// 10. A records value of 0 returns nothing, and in SQLite a negative LIMIT returns every
		// matching row.
		String sql = "SELECT * FROM "
				+ "(SELECT * FROM " + context.getResources().getString(
						R.string.table_vitalsigns) + ", "
				+ context.getResources().getString(
						R.string.table_vitalresults) + ", "
				+ context.getResources().getString(
						R.string.table_symptoms) + ", "
				+ context.getResources().getString(
						R.string.table_laboratory) + ", " 
				+ context.getResources().getString(
						R.string.table_myhealthresults) + " WHERE "
				+ context.getResources().getString(R.string.table_vitalsigns)
						+ "." + context.getResources().getString(
								R.string.tag_patientid) + " = '"
				+ patientId + "' AND "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid)
				+ "="
				+ context.getResources().getString(
						R.string.table_vitalresults) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid)
				+ " AND "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid)
				+ "=" + context.getResources().getString(
						R.string.table_symptoms) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid)
				+ " AND "
				+ context.getResources().getString(R.string.table_vitalsigns)
				+ "." + context.getResources().getString(
						R.string.tag_vitalsignsid) + "=" 
						+ context.getResources().getString(R.string.table_laboratory)
				+ "." + context.getResources().getString(
						R.string.tag_vitalsignsid)+ "\n" 
				+ "AND "
				+ context.getResources().getString(R.string.table_vitalsigns)
				+ "." + context.getResources().getString(
						R.string.tag_vitalsignsid) + "=" 
						+ context.getResources().getString(R.string.table_myhealthresults)
				+ "." + context.getResources().getString(
						R.string.tag_vitalsignsid)
				+ " ORDER BY "
						+ context.getResources().getString(R.string.table_vitalsigns)
						+ "." + context.getResources().getString(
								R.string.tag_vitalsignsid)+ " DESC LIMIT '" + records
						+ "' ) thr ORDER BY "
						+ context.getResources().getString(R.string.tag_vitalsignsid);
		Cursor Allreq = database.rawQuery(sql, null);
		if (Allreq.moveToFirst()) {
			do {
				JSONObject vitalSigns = new JSONObject();
				// Column positions follow the column order of the joined tables.
				try {
					// Positions 0, 14, 24, 25, 27, 30 to 33 and 53 to 56 are not copied. Inserting
					// or reordering a column in any of the five tables shifts every later position
					// read below.
					vitalSigns.put(context.getResources().getString(
							R.string.tag_height), Allreq.getString(1));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_weight), Allreq.getString(2));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_SBP), Allreq.getString(3));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_DBP), Allreq.getString(4));
					vitalSigns
							.put(context.getResources().getString(
									R.string.tag_waist), Allreq.getString(5));
					vitalSigns
							.put(context.getResources().getString(
									R.string.tag_hip), Allreq.getString(6));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_smoking), Allreq.getString(7));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_smokingscore), Allreq.getString(8));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_alcoholic), Allreq.getString(9));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_alcoholicscore), Allreq.getString(10));
					vitalSigns.put(
							context.getResources().getString(
									R.string.tag_sedentarylife), Allreq
									.getString(11));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_recorddate), Allreq.getString(12));
					// Position 13 is read as the patient id, which places it right after the
					// record date in the vital-signs columns.
					vitalSigns.put(
							context.getResources().getString(
									R.string.tag_patientid), Allreq
									.getString(13));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_BMI), Allreq.getString(15));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_pulsepressure), Allreq.getString(16));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_obesityrisk), Allreq.getString(17));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_obesityrank), Allreq.getString(18));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_diabetesriskvs), Allreq.getString(19));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_obesityclass), Allreq.getString(20));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_obesitynumber), Allreq.getString(21));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hypertensiongradevs), Allreq.getString(22));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hypertensionnumbervs), Allreq.getString(23));
					// The vitalsignsid put into the JSON comes from position 26 rather than 0, so
					// it is read from a joined table's copy of the key. The inner join makes that
					// copy equal to the vital-signs id.
					vitalSigns.put(
							context.getResources().getString(
									R.string.tag_vitalsignsid), Allreq
									.getString(26));
					vitalSigns.put(
							context.getResources().getString(
									R.string.tag_symptomsnameid), Allreq
									.getString(28));
					vitalSigns.put(
							context.getResources().getString(
									R.string.tag_symptomsname), Allreq
									.getString(29));
					vitalSigns.put(
							context.getResources().getString(
									R.string.tag_randomblood), Allreq
									.getString(34));
					vitalSigns.put(
							context.getResources().getString(
									R.string.tag_fastingblood), Allreq
									.getString(35));
					vitalSigns
							.put(context.getResources().getString(
									R.string.tag_HBA1C), Allreq.getString(36));
					vitalSigns
							.put(context.getResources().getString(
									R.string.tag_HDLC), Allreq.getString(37));
					vitalSigns
							.put(context.getResources().getString(
									R.string.tag_LDLC), Allreq.getString(38));
					vitalSigns
							.put(
									context.getResources().getString(
											R.string.tag_totalcholesterol),
									Allreq.getString(39));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_triglycerides), Allreq
							.getString(40));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_creatinine), Allreq
							.getString(41));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_URICacid), Allreq
							.getString(42));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_plasmaogtt), Allreq
							.getString(43));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_preprandial), Allreq
							.getString(44));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_postprandial), Allreq
							.getString(45));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_urinealbumin), Allreq
							.getString(46));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hsCRP), Allreq
							.getString(47));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_urineprotein), Allreq
							.getString(48));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_urinerbc), Allreq
							.getString(49));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_calcium), Allreq
							.getString(50));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_magnesium), Allreq
							.getString(51));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_serumhomocestein), Allreq
							.getString(52));
					// Positions 57 onward are read as the health-result values: diabetes,
					// hypertension, dyslipidemia, CVD and kidney fields in that order.
					vitalSigns.put(context.getResources().getString(
							R.string.tag_diabetesstate), Allreq
							.getString(57));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_diabetesnumber), Allreq
							.getString(58));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hypertensiongrade), Allreq
							.getString(59));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hypertensionnumber), Allreq
							.getString(60));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hypertensionlevel), Allreq
							.getString(61));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hypertensionshotlevel), Allreq
							.getString(62));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_counthypertensionrisk), Allreq
							.getString(63));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_dyslipidemiastate), Allreq
							.getString(64));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_dyslipidemianumber), Allreq
							.getString(65));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_diabetesrisk), Allreq
							.getString(66));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_hypertensionrisk), Allreq
							.getString(67));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_cvdrisk), Allreq
							.getString(68));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_cvdage), Allreq
							.getString(69));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_ckdstage), Allreq
							.getString(70));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_gfr), Allreq
							.getString(71));
					vitalSigns.put(context.getResources().getString(
							R.string.tag_creatinineclr), Allreq
							.getString(72));
				} catch (JSONException e) {
					// A single try covers every put, so an exception stops filling this row's
					// object. The partly filled object is still appended below.
					LogDispatcher.dispatchException(e);
				}
				// In Android's JSONObject, putting a null value removes the key, so a column that
				// reads as null appears as a missing key, not as JSON null.
				recordsJson.put(vitalSigns);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return recordsJson;
	}
	
	/**
	 * Returns one map per vital-signs row of the patient dated between dateFrom and dateTo
	 * inclusive, newest first. Each map holds the basic measurements plus the state and risk
	 * fields of any matching health-results row.
	 */
	public ArrayList getHealthResultsBetween(int patientId, String dateFrom,
			String dateTo) {
		ArrayList healthResultsList = new ArrayList();
		// The LEFT JOIN keeps vital-signs rows that have no health-results row, and their eight
		// result fields come back null in the map.
		String sql = "SELECT "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_height) + ","
				+ context.getResources().getString(R.string.tag_weight) + ","
				+ context.getResources().getString(R.string.tag_SBP) + "," 
				+ context.getResources().getString(R.string.tag_DBP) + ","
				+ context.getResources().getString(R.string.tag_smoking) + "," 
				+ context.getResources().getString(R.string.tag_sedentarylife) + ","
				+ context.getResources().getString(R.string.tag_alcoholic) + "," 
				+ context.getResources().getString(R.string.tag_diabetesstate) + ","
				+ context.getResources().getString(R.string.tag_hypertensiongrade) + ","
				+ context.getResources().getString(R.string.tag_dyslipidemiastate) + ","
				+ context.getResources().getString(R.string.tag_diabetesrisk) + "," 
				+ context.getResources().getString(R.string.tag_hypertensionrisk) + "," 
				+ context.getResources().getString(R.string.tag_cvdrisk) + ","
				+ context.getResources().getString(R.string.tag_ckdstage) + " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns) 
				+ " LEFT JOIN "
				+ context.getResources().getString(R.string.table_myhealthresults)
				+ " ON "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " = "
				+ context.getResources().getString(R.string.table_myhealthresults) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) 
				+ " WHERE "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "' AND " 
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + " BETWEEN ? AND ?" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " DESC";
		// As in the laboratory range query, only the dates are bound, and a null date is bound as
		// the text "null".
		Cursor Allreq = database.rawQuery(sql, new String[] {
				String.valueOf(dateFrom), String.valueOf(dateTo) });
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				// Keys follow the SELECT order at positions 0 to 14, so the two lists must change
				// together.
				HashMap healthResults = new HashMap();
				healthResults.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				healthResults.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				healthResults.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				healthResults.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(3));
				healthResults.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(4));
				healthResults.put(context.getResources().getString(
						R.string.tag_smoking), Allreq.getString(5));
				healthResults.put(
						context.getResources().getString(
								R.string.tag_sedentarylife), Allreq
								.getString(6));
				healthResults.put(context.getResources().getString(
						R.string.tag_alcoholic), Allreq
						.getString(7));
				healthResults.put(context.getResources().getString(
						R.string.tag_diabetesstate), Allreq
						.getString(8));
				healthResults.put(context.getResources().getString(
						R.string.tag_hypertensiongrade), Allreq
						.getString(9));
				healthResults.put(context.getResources().getString(
						R.string.tag_dyslipidemiastate), Allreq
						.getString(10));
				healthResults.put(context.getResources().getString(
						R.string.tag_diabetesrisk), Allreq
						.getString(11));
				healthResults.put(context.getResources().getString(
						R.string.tag_hypertensionrisk), Allreq
						.getString(12));
				healthResults.put(context.getResources().getString(
						R.string.tag_cvdrisk), Allreq
						.getString(13));
				healthResults.put(context.getResources().getString(
						R.string.tag_ckdstage), Allreq
						.getString(14));
				healthResultsList.add(healthResults);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return healthResultsList;
	}

	/**
	 * Like getLatestVitalSigns, but it skips rows whose SBP or DBP equals 0. In SQL, a comparison
	 * with NULL is not true, so rows with NULL pressure are skipped as well.
	 */
	public HashMap getLatestValidBloodPressure(int patientId) {
		HashMap bloodPressure = new HashMap();
		// For example, if the patient's newest row has SBP 0 and the one before it has SBP 120 and
		// DBP 80, the earlier row is the one returned.
		String sql = "SELECT * FROM "
				+ context.getResources()
						.getString(R.string.table_vitalsigns)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid)
				+ "='" + patientId + "'" + " AND "
				+ context.getResources().getString(R.string.tag_SBP)
				+ " != 0 AND "
				+ context.getResources().getString(R.string.tag_DBP)
				+ " != 0 ORDER BY "
				+ context.getResources().getString(R.string.tag_vitalsignsid)
				+ " DESC LIMIT 1";
		Cursor Allreq = database.rawQuery(sql, null);
		// Reads the same positions 1 to 12 as getLatestVitalSigns, so it depends on the same
		// physical column order of the table.
		if (Allreq.moveToFirst()) {
			do {
				bloodPressure.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				bloodPressure.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				bloodPressure.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(3));
				bloodPressure.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(4));
				bloodPressure.put(
						context.getResources().getString(R.string.tag_waist),
						Allreq.getString(5));
				bloodPressure.put(
						context.getResources().getString(R.string.tag_hip),
						Allreq.getString(6));
				bloodPressure.put(context.getResources().getString(
						R.string.tag_smoking), Allreq.getString(7));
				bloodPressure.put(context.getResources().getString(
						R.string.tag_smokingscore), Allreq.getString(8));
				bloodPressure.put(
						context.getResources().getString(
								R.string.tag_alcoholic), Allreq.getString(9));
				bloodPressure.put(context.getResources().getString(
						R.string.tag_alcoholicscore), Allreq.getString(10));
				bloodPressure.put(
						context.getResources().getString(
								R.string.tag_sedentarylife), Allreq
								.getString(11));
				bloodPressure.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(12));
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return bloodPressure;
	}

	/**
	 * Closes the handle opened by open(); every query after this needs another open() call first.
	 */
	public void close() {
		database.close();
	}

	/**
	 * Same query and map layout as getVitalSignsLabsBetween, without the date range and cut to the
	 * five rows with the highest vitalsignsid, newest first. Fewer rows come back if the patient
	 * has fewer than five.
	 */
	public ArrayList getRecentLabRecords(int patientId) {
		ArrayList recentLabRecords = new ArrayList();
		String sql = "SELECT "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_height) + ","
				+ context.getResources().getString(R.string.tag_weight) + ","
				+ context.getResources().getString(R.string.tag_SBP) + "," 
				+ context.getResources().getString(R.string.tag_DBP) + ","
				+ context.getResources().getString(R.string.tag_smoking) + "," 
				+ context.getResources().getString(R.string.tag_sedentarylife) + ","
				+ context.getResources().getString(R.string.tag_fastingblood) + "," 
				+ context.getResources().getString(R.string.tag_preprandial) + "," 
				+ context.getResources().getString(R.string.tag_postprandial) + "," 
				+ context.getResources().getString(R.string.tag_HBA1C) + "," 
				+ context.getResources().getString(R.string.tag_HDLC) + "," 
				+ context.getResources().getString(R.string.tag_LDLC) + "," 
				+ context.getResources().getString(R.string.tag_totalcholesterol) + "," 
				+ context.getResources().getString(R.string.tag_triglycerides) + "," 
				+ context.getResources().getString(R.string.tag_creatinine) + " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns) 
				+ " LEFT JOIN "
				+ context.getResources().getString(R.string.table_laboratory)
				+ " ON "				
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " = "
				+ context.getResources().getString(R.string.table_laboratory) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) 
				+ " WHERE "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "'" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " DESC LIMIT 5";
		// Nothing is bound here, because patientId is already part of the SQL text.
		Cursor Allreq = database.rawQuery(sql, null);
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				HashMap VitalSigns = new HashMap();
				VitalSigns.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(3));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(4));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_smoking), Allreq.getString(5));
				VitalSigns.put(
						context.getResources().getString(
								R.string.tag_sedentarylife), Allreq
								.getString(6));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_fastingblood), Allreq
						.getString(7));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_preprandial), Allreq
						.getString(8));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_postprandial), Allreq
						.getString(9));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_HBA1C), Allreq
						.getString(10));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_HDLC), Allreq
						.getString(11));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_LDLC), Allreq
						.getString(12));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_totalcholesterol), Allreq
						.getString(13));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_triglycerides), Allreq
						.getString(14));
				VitalSigns.put(context.getResources().getString(
						R.string.tag_creatinine), Allreq
						.getString(15));
				recentLabRecords.add(VitalSigns);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return recentLabRecords;
	}

	/**
	 * Returns the record date, height and weight of each patient row dated between the two bounds
	 * inclusive. Rows come oldest first, which is the reverse of the joined range queries above.
	 */
	public ArrayList getHeightWeightBetween(int patientId, String dateFrom,
			String dateTo) {
		ArrayList allHeightWeight = new ArrayList();
		String sql = "SELECT "
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_height) + ","
				+ context.getResources().getString(R.string.tag_weight)
				+ " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "' AND " 
				+ context.getResources().getString(R.string.tag_recorddate) + " BETWEEN ? AND ?" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " ASC";
		// A null bound becomes the text "null" through String.valueOf, and the range comparison
		// uses whatever type the record dates are stored as.
		Cursor Allreq = database.rawQuery(sql, new String[] {
				String.valueOf(dateFrom), String.valueOf(dateTo) });
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				HashMap HeightWeight = new HashMap();
				HeightWeight.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				HeightWeight.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				HeightWeight.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				allHeightWeight.add(HeightWeight);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return allHeightWeight;
	}

	/**
	 * Same columns and join as getHealthResultsBetween, without the date range and limited to the
	 * five newest rows by vitalsignsid.
	 */
	public ArrayList getRecentHealthRecords(int patientId) {
		ArrayList healthResultsList = new ArrayList();
		String sql = "SELECT "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_height) + ","
				+ context.getResources().getString(R.string.tag_weight) + ","
				+ context.getResources().getString(R.string.tag_SBP) + "," 
				+ context.getResources().getString(R.string.tag_DBP) + ","
				+ context.getResources().getString(R.string.tag_smoking) + "," 
				+ context.getResources().getString(R.string.tag_sedentarylife) + ","
				+ context.getResources().getString(R.string.tag_alcoholic) + "," 
				+ context.getResources().getString(R.string.tag_diabetesstate) + ","
				+ context.getResources().getString(R.string.tag_hypertensiongrade) + ","
				+ context.getResources().getString(R.string.tag_dyslipidemiastate) + ","
				+ context.getResources().getString(R.string.tag_diabetesrisk) + "," 
				+ context.getResources().getString(R.string.tag_hypertensionrisk) + "," 
				+ context.getResources().getString(R.string.tag_cvdrisk) + ","
				+ context.getResources().getString(R.string.tag_ckdstage) + " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns) 
				+ " LEFT JOIN "
				+ context.getResources().getString(R.string.table_myhealthresults)
				+ " ON "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " = "
				+ context.getResources().getString(R.string.table_myhealthresults) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) 
				+ " WHERE "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "'" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " DESC LIMIT 5";
		// Rows with no health-results match still count toward the five, with their result fields
		// null.
		Cursor Allreq = database.rawQuery(sql, null);
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				HashMap healthResults = new HashMap();
				healthResults.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				healthResults.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				healthResults.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				healthResults.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(3));
				healthResults.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(4));
				healthResults.put(context.getResources().getString(
						R.string.tag_smoking), Allreq.getString(5));
				healthResults.put(
						context.getResources().getString(
								R.string.tag_sedentarylife), Allreq
								.getString(6));
				healthResults.put(context.getResources().getString(
						R.string.tag_alcoholic), Allreq
						.getString(7));
				healthResults.put(context.getResources().getString(
						R.string.tag_diabetesstate), Allreq
						.getString(8));
				healthResults.put(context.getResources().getString(
						R.string.tag_hypertensiongrade), Allreq
						.getString(9));
				healthResults.put(context.getResources().getString(
						R.string.tag_dyslipidemiastate), Allreq
						.getString(10));
				healthResults.put(context.getResources().getString(
						R.string.tag_diabetesrisk), Allreq
						.getString(11));
				healthResults.put(context.getResources().getString(
						R.string.tag_hypertensionrisk), Allreq
						.getString(12));
				healthResults.put(context.getResources().getString(
						R.string.tag_cvdrisk), Allreq
						.getString(13));
				healthResults.put(context.getResources().getString(
						R.string.tag_ckdstage), Allreq
						.getString(14));
				healthResultsList.add(healthResults);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return healthResultsList;
	}

	/**
	 * Returns the record date, SBP and DBP of the patient's rows dated between the bounds
	 * inclusive, oldest first. Rows where either pressure is 0 or NULL are skipped, as in
	 * getLatestValidBloodPressure.
	 */
	public ArrayList getBloodPressureBetween(int patientId, String dateFrom,
			String dateTo) {
		ArrayList allBloodPressure = new ArrayList();
		// The SQL text has no space between the quoted patient id and AND, which still parses
		// because the closing quote ends the literal.
		String sql = "SELECT "
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_SBP) + ","
				+ context.getResources().getString(R.string.tag_DBP)
				+ " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "'AND " 
				+ context.getResources().getString(R.string.tag_SBP) + " != 0 AND " 
				+ context.getResources().getString(R.string.tag_DBP) + " != 0  AND "
				+ context.getResources().getString(R.string.tag_recorddate) + " BETWEEN ? AND ?" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " ASC";
		Cursor Allreq = database.rawQuery(sql, new String[] {
				String.valueOf(dateFrom), String.valueOf(dateTo) });
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				// The column order is recorddate, SBP, DBP, so the positions here differ from the
				// SELECT * readers above.
				HashMap BloodPressure = new HashMap();
				BloodPressure.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				BloodPressure.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(1));
				BloodPressure.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(2));
				allBloodPressure.add(BloodPressure);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return allBloodPressure;
	}

	/**
	 * Returns the record date, weight and creatinine for the patient's rows in the date range,
	 * oldest first.
	 */
	public ArrayList getCreatinineBetween(int patientId, String dateFrom,
			String dateTo) {
		ArrayList allCreatinine = new ArrayList();
		// The creatinine != 0 condition also drops rows with no laboratory match, because their
		// creatinine is NULL. The LEFT JOIN therefore returns only rows that have a nonzero lab
		// creatinine.
		String sql = "SELECT "
				+ context.getResources()
				.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_weight) + ","
				+ context.getResources().getString(R.string.tag_creatinine) + " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns) 
				+ " LEFT JOIN "
				+ context.getResources().getString(R.string.table_laboratory)
				+ " ON "				
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " = "
				+ context.getResources().getString(R.string.table_laboratory) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) 
				+ " WHERE "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "' AND "
				+ context.getResources().getString(R.string.tag_creatinine) + " != 0 AND "  
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + " BETWEEN ? AND ?" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " ASC";
		// Weight is returned next to each creatinine value so the caller gets both readings of the
		// same record from one row.
		Cursor Allreq = database.rawQuery(sql, new String[] {
				String.valueOf(dateFrom), String.valueOf(dateTo) });
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				HashMap Creatinine = new HashMap();
				Creatinine.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				Creatinine.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(1));
				Creatinine.put(context.getResources().getString(
						R.string.tag_creatinine), Allreq.getString(2));
				allCreatinine.add(Creatinine);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return allCreatinine;
	}

	/**
	 * Returns height and weight from the patient's row with the largest vitalsignsid, even if
	 * those values are 0 or null. The map is empty when the patient has no rows.
	 */
	public HashMap getLatestHeightWeight(int patientId) {
		HashMap heightWeight = new HashMap();
		// Only two columns are selected, so the positions here are 0 and 1 rather than the SELECT
		// * positions used elsewhere.
		String sql = "SELECT "
				+ context.getResources().getString(R.string.tag_height) + ", "
				+ context.getResources().getString(R.string.tag_weight)
				+ " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid)
				+ "='" + patientId + "' " + " ORDER BY "
				+ context.getResources().getString(R.string.tag_vitalsignsid)
				+ " DESC LIMIT 1";
		Cursor Allreq = database.rawQuery(sql, null);
		if (Allreq.moveToFirst()) {
			do {
				heightWeight.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(0));
				heightWeight.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(1));
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return heightWeight;
	}

	/**
	 * Counts the patient's vital-signs rows, returning 0 when there are none.
	 */
	public int countRecords(int patientId) {
		String sql = "SELECT * FROM "
				+ context.getResources()
						.getString(R.string.table_vitalsigns) + " WHERE "
				+ context.getResources().getString(R.string.tag_patientid) + "='"
				+ patientId + "'";
		Cursor countCursor = database.rawQuery(sql, null);
		// The count comes from the cursor's row count over all selected rows, not from SQL COUNT.
		// The full rows are fetched and then closed.
		int count = countCursor.getCount();
		countCursor.close();
		return count;
	}

	/**
	 * The five newest rows by vitalsignsid, newest first, unlike getHeightWeightBetween, which
	 * returns oldest first.
	 */
	public ArrayList getRecentHeightWeight(int patientId) {
		ArrayList allHeightWeight = new ArrayList();
		String sql = "SELECT "
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_height) + ","
				+ context.getResources().getString(R.string.tag_weight)
				+ " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "'" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " DESC LIMIT 5";
		Cursor Allreq = database.rawQuery(sql, null);
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				HashMap HeightWeight = new HashMap();
				HeightWeight.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				HeightWeight.put(context.getResources().getString(
						R.string.tag_height), Allreq.getString(1));
				HeightWeight.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(2));
				allHeightWeight.add(HeightWeight);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return allHeightWeight;
	}

	/**
	 * The five newest rows whose SBP and DBP are both nonzero and not NULL, newest first. Skipped
	 * rows do not count toward the five; for example, if the newest of six rows has SBP 0, the
	 * other five are returned.
	 */
	public ArrayList getRecentBloodPressure(int patientId) {
		ArrayList allBloodPressure = new ArrayList();
		String sql = "SELECT "
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_SBP) + ","
				+ context.getResources().getString(R.string.tag_DBP)
				+ " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "'" 
				+ " AND "
				+ context.getResources().getString(R.string.tag_SBP) + " != 0 AND "
				+ context.getResources().getString(R.string.tag_DBP) + " != 0"
				+ " ORDER BY "
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " DESC LIMIT 5";
		Cursor Allreq = database.rawQuery(sql, null);
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				HashMap BloodPressure = new HashMap();
				BloodPressure.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				BloodPressure.put(context.getResources().getString(
						R.string.tag_SBP), Allreq.getString(1));
				BloodPressure.put(context.getResources().getString(
						R.string.tag_DBP), Allreq.getString(2));
				allBloodPressure.add(BloodPressure);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return allBloodPressure;
	}

	/**
	 * The five newest rows that have a nonzero laboratory creatinine, newest first. As in
	 * getCreatinineBetween, the WHERE condition drops the rows that the LEFT JOIN kept without a
	 * lab match.
	 */
	public ArrayList getRecentCreatinine(int patientId) {
		ArrayList allCreatinine = new ArrayList();
		String sql = "SELECT "
				+ context.getResources()
				.getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_recorddate) + ","
				+ context.getResources().getString(R.string.tag_weight) + ","
				+ context.getResources().getString(R.string.tag_creatinine) + " FROM "
				+ context.getResources().getString(R.string.table_vitalsigns) 
				+ " LEFT JOIN "
				+ context.getResources().getString(R.string.table_laboratory)
				+ " ON "				
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " = "
				+ context.getResources().getString(R.string.table_laboratory) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) 
				+ " WHERE "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_patientid) + " ='" + patientId + "'" 
				+ " AND "
				+ context.getResources().getString(R.string.tag_creatinine) + " != 0" 
				+ " ORDER BY "
				+ context.getResources().getString(R.string.table_vitalsigns) + "."
				+ context.getResources().getString(R.string.tag_vitalsignsid) + " DESC LIMIT 5";
		// The cursor is read with the same three positions as getCreatinineBetween: date, weight
		// and creatinine.
		Cursor Allreq = database.rawQuery(sql, null);
		LogDispatcher.dispatchMessage(sql);
		if (Allreq.moveToFirst()) {
			do {
				HashMap Creatinine = new HashMap();
				Creatinine.put(context.getResources().getString(
						R.string.tag_recorddate), Allreq.getString(0));
				Creatinine.put(context.getResources().getString(
						R.string.tag_weight), Allreq.getString(1));
				Creatinine.put(context.getResources().getString(
						R.string.tag_creatinine), Allreq.getString(2));
				allCreatinine.add(Creatinine);
			} while (Allreq.moveToNext());
		}
		Allreq.close();
		return allCreatinine;
	}

}
