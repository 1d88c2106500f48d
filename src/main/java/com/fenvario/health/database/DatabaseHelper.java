/*
 * Opens the shared SQLite database and, when the database is first created, runs each table's
 * create statement from static fields on the data classes, then logs them. An upgrade drops one
 * table and runs creation again.
 */
package com.fenvario.health.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// FamilyHistoryDao sets this string in its constructor before it builds this helper, so
		// the string is set whenever that class opens the database.
		db.execSQL(FamilyHistoryDao.createSql);
		db.execSQL(MedicalInfoDatabase.createTableSql);
		db.execSQL(VitalSignsDatabase.createVitalSignsTableSql);
		db.execSQL(ObesityDb.createTableSql);
		db.execSQL(SymptomStore.createTableSql);
		db.execSQL(LaboratoryDatabase.createTableSql);
		db.execSQL(HealthResultsStore.createTableSql);
		db.execSQL(ConfigHelper.createTableSql);
		db.execSQL(SchedulerStore.createTableSql);
		db.execSQL(MedicationStore.createTableSql);

		// Logging comes after all the statements have run, so if any execSQL call throws, none of
		// them is logged.
		Log.d("FamilyHistoryDBTable :", FamilyHistoryDao.createSql);
		Log.d("MedicalInfoDBTable :", MedicalInfoDatabase.createTableSql);
		Log.d("VitalSignsDBTable :", VitalSignsDatabase.createVitalSignsTableSql);
		Log.d("VitalResultsDBTable :", ObesityDb.createTableSql);
		Log.d("SymptomsDBTable :", SymptomStore.createTableSql);
		Log.d("LaboratoryDBTable :", LaboratoryDatabase.createTableSql);
		Log.d("MyHealthResults :", HealthResultsStore.createTableSql);
		Log.d("InsulinDBTable :", ConfigHelper.createTableSql);
		Log.d("SchedulerDBTable :", SchedulerStore.createTableSql);
		Log.d("MyPrescriptions :", MedicationStore.createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the TEMPLATE table is dropped. The family history statement uses CREATE TABLE IF
		// NOT EXISTS, so running onCreate again keeps that table and its rows.
		db.execSQL("DROP TABLE IF EXISTS " + "TEMPLATE");
		onCreate(db);
	}

}
