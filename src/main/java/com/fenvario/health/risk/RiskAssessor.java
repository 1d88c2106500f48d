package com.fenvario.health.risk;

import android.content.Context;
import android.content.res.Resources;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.HashMap;

/**
 * The purpose of this class is to evaluate the risk of various medical conditions.
 *
 */
public class RiskAssessor {

	/**
	 * calculateBmi is only reached through the guarded call in assessRisk, so its exceptions never
	 * escape this class.
	 */
	HealthCalculator bmiCalculator = new HealthCalculator();
	Context context;


	/**
	 * Constructor for the class.
	 * @param ctx Context used to look up the result keys
	 */
	public RiskAssessor(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Risk assessment based on given parameters.
	 *
	 * @param gender used for males/females (Female or Male)
	 * @param waistHipRatio Waist-hip ratio
	 * @param height : in meters
	 * @param weight : in Kilograms
	 * @param race used for race (Chinese or Others)
	 *
	 * @return Assessed risk
	 */
	public HashMap assessRisk(String gender, double waistHipRatio, double height,
			double weight, String race) {
		// Raw map with String values only. Keys come from string resources, so callers must read
		// it with the same resource ids.
		HashMap resultValues = new HashMap();
		Resources res = this.context.getResources();
		String diabetesRisk = "";
		String obesityRisk = "";
		String obesityClass = "";
		String obesityRank = "";
		int obesityNumber = 0;

		// ----------------------------------------------------
		// Step 1 : Calculate BMI if possible.
		double bmi = 0;

		// BMI is computed only when both measurements are positive. Otherwise, or if the
		// calculation throws, bmi stays 0, and every BMI branch below treats 0 as "no BMI".
		if (weight > 0 && height > 0) {
			try {
				bmi = this.bmiCalculator.calculateBmi(weight, height);
			} catch (Exception e) {
				LogDispatcher.dispatchException(e);
			}
		}

		// ----------------------------------------------------
		// Step 2 :Determine risk according to WHR (if possible).
		// Determine risk according to BMI. Possible classifications:
		// 1. Pre-Obesity
		// 2. Obesity Class I
		// 3. Obesity Class II
		// 4. Obesity Class III
		// 5. Central Obesity
		// 6. Central Pre-Obesity
		// 7. Normal waist circumference and normal BMI


		if (waistHipRatio > 0) {
			// Chinese patients use lower waist-hip ratio thresholds
			if (((("Female".equalsIgnoreCase(gender)) && (waistHipRatio > 0.879)) ||
					("Male".equalsIgnoreCase(gender)) && (waistHipRatio > 1.019))
					&& !"Chinese".equalsIgnoreCase(race)
					|| ((("Female".equalsIgnoreCase(gender)) && (waistHipRatio > 0.8)) ||
					("Male".equalsIgnoreCase(gender)) && (waistHipRatio > 0.9))
					&& "Chinese".equalsIgnoreCase(race)) {
				// Reached when WHR exceeds 0.879 (female) or 1.019 (male) for non-Chinese
				// patients, or 0.8 / 0.9 for Chinese. Gender and race are matched ignoring case.
				diabetesRisk = "Central Obesity";
				obesityRisk = "Central Obesity";
				obesityRank = "Central Obesity";
			}
			else  if((("Female".equalsIgnoreCase(gender)) && (waistHipRatio < 0.8)) || 
					("Male".equalsIgnoreCase(gender) && (waistHipRatio < 0.94)))
			{
				// Only this branch sets obesityRisk without setting diabetesRisk. diabetesRisk
				// stays empty until a BMI part is appended.
				obesityRank = "Normal waist circumference";
				obesityRisk = "Normal waist circumference";
			}
			else
			{
				// Covers the WHR gap between normal and central obesity, e.g. a non-Chinese male
				// at 0.96. It also covers any gender other than Female or Male.
				diabetesRisk = "Central Pre-Obesity";
				obesityRank = "Central Pre-Obesity";
			}

			if (bmi != 0) {
				// With a WHR, BMI up to 24 is normal and there is no underweight class. Without a
				// WHR, normal runs up to just below 25. "Normal BMI" is appended with no
				// separator, giving e.g. "Central ObesityNormal BMI".
				if (bmi <= 24) {
					diabetesRisk += "Normal BMI";
					obesityClass = "Normal BMI";
					obesityNumber = 0;
				} else {
					// Example: WHR band Central Pre-Obesity with BMI 27.5 gives "Central
					// Pre-Obesity#BMI: Pre Obesity;".
					diabetesRisk += "#BMI: ";
					if (bmi > 24 && bmi < 30) {
						diabetesRisk += "Pre Obesity;";
						obesityClass = "Pre Obesity";
						obesityNumber = 1;
					} else if (bmi < 35) {
						diabetesRisk += "Obesity Class I;";
						obesityClass = "Obesity Class I";
						obesityNumber = 2;
					} else if (bmi < 40) {
						diabetesRisk += "Obesity Class II;";
						obesityClass = "Obesity Class II";
						obesityNumber = 3;
					} else {
						diabetesRisk += "Obesity Class III;";
						obesityClass = "Obesity Class III";
						obesityNumber = 4;
					}
				}
			}
		} else {
			// BMI-only classification. obesityRisk and obesityRank stay empty on this path.
			if (bmi != 0) {
				// Classification by BMI only
				diabetesRisk += "#BMI: ";
				if (bmi <= 18) {
					diabetesRisk += "Underweight;";
					// Underweight leaves obesityNumber at 0, the same number as normal BMI.
					obesityClass = "Underweight";
				} else {
					if (bmi > 18 && bmi < 25) {
						diabetesRisk += "Normal BMI";
						obesityClass = "Normal BMI";
						obesityNumber = 0;
					} else if (bmi < 30) {
						diabetesRisk += "Pre Obesity;";
						obesityClass = "Pre Obesity";
						obesityNumber = 1;
					} else if (bmi < 35) {
						diabetesRisk += "Obesity Class I;";
						obesityClass = "Obesity Class I";
						obesityNumber = 2;
					} else if (bmi < 40) {
						diabetesRisk += "Obesity Class II;";
						obesityClass = "Obesity Class II";
						obesityNumber = 3;
					} else {
						diabetesRisk += "Obesity Class III;";
						obesityClass = "Obesity Class III";
						obesityNumber = 4;
					}
				}
			}
		}// if !=0 waist-hip ratio

		resultValues.put(res.getString(R.string.diabetesrisk_str),
				diabetesRisk);
		resultValues.put(res.getString(R.string.obesityrisk_str), obesityRisk);
		resultValues.put(res.getString(R.string.obesityclass_str),
				obesityClass);
		resultValues.put(res.getString(R.string.obesityrank_str), obesityRank);
		// obesityNumber is stored as its decimal string, 0 to 4.
		resultValues.put(res.getString(R.string.obesitynumber_str),
				String.valueOf(obesityNumber));
		return resultValues;
	}
	
	
}
