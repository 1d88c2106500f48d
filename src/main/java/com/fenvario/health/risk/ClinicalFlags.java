package com.fenvario.health.risk;

/**
 * The purpose of this class is to have global definitions for clinical flags.
 * Set equal to 0 (zero) for the values when they are not known.
 * 
 *
 */
public class ClinicalFlags {

	/**
	 * Static state shared by the whole process. A value of 0 means unknown and fails every
	 * threshold below, so unknown readings never raise a flag.
	 */
	public static double fastingGlucose = 0.0;
	public static double twoHourGlucose = 0.0;
	public static double systolicBp = 0.0;
	public static double diastolicBp = 0.0;
	public static double hba1c = 0.0;
	public static double randomGlucose = 0.0;

	
	public static int mode = 0;
	
	/** Assess whether the patient is diabetic based on his numbers
	 * 
	 * @return TRUE if yes, FALSE if no
	 */
	public static boolean isDiabetic() {
		// Any single reading above its limit is enough. Limits are strict, so HbA1c of exactly 6.5
		// or fasting glucose of exactly 7.0 does not count.
		boolean diabetic = false;
		
		// Check the recommended HbA1C numbers for profiling
		if (hba1c > 6.5) {
			diabetic = true;
		}
		// Check the combination of random and fasting glucose
		else if (randomGlucose > 11.0) {
			diabetic = true;
		}
		else if (fastingGlucose > 7.0) {
			diabetic = true;
		}
		// Two hour glucose
		else if (twoHourGlucose > 11.0) {
			diabetic = true;
		}
		
		return diabetic;
	}
	
	/** Assess whether the patient has hypertension
	 *  1. SBP >= 140
	 *  2. DBP >= 90
	 * @return TRUE if yes, FALSE if no
	 */
	public static boolean isHypertensive() {
		boolean hypertension = false;
		
		// Inclusive limits, and either reading alone suffices: 140/60 flags, 139/89 does not.
		if (systolicBp >= 140) {
			hypertension = true;
		}
		else if (diastolicBp >= 90) {
			hypertension = true;
		}
		return hypertension;
	}
}
