package com.fenvario.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.health.R;

import java.util.HashMap;

/**
 * Call open() before any query; db stays null until then.
 */
public class FamilyHistoryDao {

	private DatabaseHelper dbHelper;
	Context context;
	public static int dbVersion;
	public static String dbName;
	public SQLiteDatabase db;
	public static String createSql;

	/**
	 * Constructor for the FamilyHistoryDao
	 * 
	 * @param ctx context used for resources and the database
	 */
	public FamilyHistoryDao(Context ctx) {

		// The constructor writes the static createSql, dbVersion and dbName shared by every
		// instance, and DatabaseHelper reads createSql when the file is created.
		this.context = ctx;
		// Build the create table statement
		FamilyHistoryDao.createSql = "CREATE TABLE IF NOT EXISTS "
				+ this.context.getResources().getString(
						R.string.table_familyhistory)
				+ "( "
				+ this.context.getResources().getString(
						R.string.tag_familyhistoryid)
				+ " INTEGER primary key autoincrement,"
				+ this.context.getResources().getString(
						R.string.tag_familydiagnosisid)
				+ " TEXT,"
				+ this.context.getResources().getString(
						R.string.tag_familyhistoryname) + " TEXT,"
				+ this.context.getResources().getString(R.string.tag_patientid)
				+ " INTEGER )";
		// Raising this resource value makes the next open() run DatabaseHelper.onUpgrade.
		FamilyHistoryDao.dbVersion = this.context.getResources().getInteger(R.integer.db_version);
		FamilyHistoryDao.dbName = this.context.getResources().getString(R.string.db_watifhealthdb);
		

		// Constructing the helper does not touch the file. Creation or upgrade happens on the
		// first open().
		this.dbHelper = new DatabaseHelper(ctx, dbName, null, dbVersion);
	}

	/**
	 * Open the database.
	 * 
	 * @return this instance
	 */
	public FamilyHistoryDao open() {

		// This may run onCreate or onUpgrade before returning.
		db = this.dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Retrieve all the rows belonging to a particular patient.
	 * 
	 * @param patientId
	 * @return diagnosis id and name of the last row found
	 */
	public HashMap findByPatient(int patientId) {

		// Keys to get the values from our map
		// key - diagnosisId, name
		HashMap finalResult = new HashMap();

		// Retrieve all family history found for the particular patient
		String findAllSymptomByPatient = "SELECT * FROM "
				+ this.context.getResources().getString(
						R.string.table_familyhistory)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid)
				+ "=" + "'" + patientId + "'";

		// Indices 1 and 2 rely on the column order in createSql: id, diagnosis id, name, patient
		// id. Each row overwrites the same two keys, so only the last row remains. No rows gives
		// an empty map.
		Cursor resultset = db.rawQuery(findAllSymptomByPatient, null);
		if (resultset.moveToFirst()) {
			do {
				// Add the key-value pairs
				finalResult.put(context.getResources().getString(
						R.string.tag_familydiagnosisid), resultset.getString(1));
				finalResult.put(
						context.getResources().getString(
								R.string.tag_familyhistoryname),
						resultset.getString(2));

			} while (resultset.moveToNext());
		}
		resultset.close();
		return finalResult;
	}

	/**
	 * Insert new family history.
	 * 
	 * @param testId
	 * @param name
	 * @param patientId
	 */
	public void insert(String testId, String name, int patientId) {

		ContentValues insertValues = new ContentValues();
		insertValues.put(
				this.context.getResources().getString(
						R.string.tag_familydiagnosisid), testId);
		insertValues.put(
				this.context.getResources().getString(
						R.string.tag_familyhistoryname), name);
		insertValues.put(this.context.getResources().getString(
				R.string.tag_patientid), patientId);
		// The id column is autoincrement, so calling this twice stores two rows for the patient.
		db.insert(
				this.context.getResources().getString(
						R.string.table_familyhistory), null, insertValues);

	}

	/**
	 * Update family history of the given patient.
	 * 
	 * @param testId
	 * @param name
	 * @param patientId
	 */
	public void update(String testId, String name, int patientId) {

		ContentValues updateValues = new ContentValues();
		updateValues.put(
				this.context.getResources().getString(
						R.string.tag_familydiagnosisid), testId);
		updateValues.put(
				this.context.getResources().getString(
						R.string.tag_familyhistoryname), name);
		updateValues.put(this.context.getResources().getString(
				R.string.tag_patientid), patientId);
		// Matches on patient id alone, so every row of that patient receives the same diagnosis id
		// and name.
		String changes1 = this.context.getResources().getString(
				R.string.tag_patientid) + " = ?";
		db.update(
				this.context.getResources().getString(
						R.string.table_familyhistory), updateValues, changes1, new String[]{String.valueOf(patientId)});
	}

	/**
	 * Count family history.
	 * 
	 * @return number of rows for the patient
	 */
	public int countByPatient(int patientId) {
		String findAllFamilyHistoryByPatient = "SELECT * FROM "
				+ this.context.getResources().getString(
						R.string.table_familyhistory)
				+ " WHERE "
				+ context.getResources().getString(R.string.tag_patientid)
				+ "=" + "'" + patientId + "'";

		Cursor resultset = db.rawQuery(findAllFamilyHistoryByPatient, null);

		// Counts by fetching all matching rows. A patient with no rows gives 0.
		int count = resultset.getCount();
		resultset.close();
		return count;
	}

	/**
	 * Close the database.
	 */
	public void close() {
		// Requires a prior open(); db is null otherwise.
		db.close();
	}
}
