/*
 * Standalone clinical arithmetic helpers for BMI, an eGFR estimate, creatinine clearance, a
 * systolic-to-range lookup and subtraction. The methods share no state and none calls another.
 * Only calculateEgfr catches exceptions, sending them to LogDispatcher.
 */
package com.fenvario.health.risk;

import com.fenvario.health.log.LogDispatcher;

public class HealthCalculator  {

	/**
	 * For example, 70 kg at 1.75 m gives about 22.86. A height of 0 yields Infinity or NaN rather
	 * than an exception, as double division does not throw.
	 */
	public double calculateBmi(double heightM,double weightKg ) {
		
		double BMI = (weightKg/(heightM*heightM));
		
		return BMI;
	}
	
	/**
	 * The result is 0.742 times lower unless gender is "Male" in any case, so a null gender takes
	 * that factor, and 1.21 times higher when race is "black". For example, a non-black male with
	 * creatinine 100 at age 50 gets about 72.9. An exception is logged and egfr is returned as far
	 * as computed, which is 0 if the formula never ran.
	 */
	public double calculateEgfr(double serumCreaninineLevel, int age, String gender, String race, String patientCkd) {
		
		double egfr = 0d;
		double raceFactor = 1.0;
		
		try {
			boolean rfactor = "black".equalsIgnoreCase(race); 
			if(rfactor) {
				
				raceFactor = 1.21d;
			}
			
			if("Male".equalsIgnoreCase(gender)) {
				
				egfr =  raceFactor * (32788 * Math.pow(serumCreaninineLevel, -1.154)) *  Math.pow(age, -.203);
				
			}
			else {
				
				egfr =  raceFactor * (32788 * Math.pow(serumCreaninineLevel, -1.154)) *  Math.pow(age, -.203 ) * .742;
				
			}

			// CKD
			
			String egfrCkdTest = "";
			
			
			if (egfr <= 15d) {
				
				egfrCkdTest = egfrCkdTest + "Stage 5 CKD";
			}
			else if (egfr < 30d) {
				
				egfrCkdTest = egfrCkdTest + "Stage 4 CKD";
			}
			else if (egfr < 45d) {
				
				egfrCkdTest = egfrCkdTest + "Stage 3B CKD";
			}
			else if (egfr < 60d) {
				
				egfrCkdTest = egfrCkdTest + "Stage 3A CKD";
			}
			else if (egfr < 90d) {
				
				egfrCkdTest = egfrCkdTest + "Stage 2 CKD";
			}
			else {
				
				egfrCkdTest = egfrCkdTest + "Stage 1 CKD";
			}
			
			
		}catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		
		return egfr;
		
	
	}
	
	// creatinine clearance: factor 1.23 for males, 1.04 otherwise, times (140 - age) * weight / serum creatinine
	
	public double calculateCreatinineClearance(int age, double weight, double serumCreatinine, String gender) {
				
		double creatinineClearanceRate = 0d;
		double genderFactor= 1.04;
		
		
		if("Male".equalsIgnoreCase(gender)) {
			
			 genderFactor = 1.23;
		}
		
		
		// For example, a male aged 40 weighing 70 with creatinine 100 gives 1.23 × 7000 / 100 =
		// 86.1. Ages above 140 give a negative result.
		creatinineClearanceRate =  (genderFactor) * ((140 - age) * weight) / serumCreatinine;
		
		
		return creatinineClearanceRate;
	}
	
	public String lookupRange(int systolicBpNumericValue) {
		
		String bprange = "";
		
		// The table has only even keys, so odd readings are rounded up: 149 reads as 150 and
		// yields "45-56". Accepted input therefore runs from 147 to 204, and anything else returns
		// "Invalid data".
		if (systolicBpNumericValue % 2 != 0) {
			
			systolicBpNumericValue = systolicBpNumericValue + 1;	
		}
		
		switch(systolicBpNumericValue) {

		case 148: bprange = "44-55";
		break;
		case 150: bprange = "45-56";
		break;
		case 152:  bprange ="46-58";	
		break;
		case 154: bprange  = "47-59";
		break;
		case 156: bprange = "49-61";
		break;
		case 158: bprange = "50-62";
		break;
		case 160: bprange = "51-64";
		break;
		case 162: bprange = "52-66";
		break;
		case 164: bprange = "54-67";
		break;
		case 166: bprange = "55-69";
		break;
		case 168: bprange = "56-71";
		break;
		case 170: bprange = "58-72";
		break;
		case 172: bprange = "59-74";
		break;
		case 174: bprange = "61-76";
		break;
		case 176: bprange = "62-77";
		break;
		case 178: bprange = "63-79";
		break;
		case 180: bprange = "65-81";
		break;
		case 182: bprange = "66-83";
		break;
		case 184: bprange = "68-85";
		break;
		case 186: bprange = "69-86";
		break;
		case 188: bprange = "71-88";
		break;
		case 190: bprange = "72-90";
		break;
		case 192: bprange = "74-92";
		break;
		case 194: bprange = "75-94";
		break;
		case 196: bprange = "77-96";
		break;
		case 198: bprange = "78-98";
		break;
		case 200: bprange = "80-100";
		break;
		case 202: bprange = "82-102";
		break;
		case 204: bprange = "83-104";
		break;
		default: bprange = "Invalid data";  
					
		}
		  return bprange;
	}

	public double subtract(double numericValue1, double numericValue2) {
		
		return numericValue1 - numericValue2;
	}

}
