/*
 * Turns glucose readings and the insulins a patient takes into plain-text dose advice. Every
 * method follows one path: split each insulin entry into a kind and a brand, map meal-based timing
 * codes to spoken labels, then pick a message by comparing a reading against four bands: below
 * 4.0, 4.0 to 7.0, above 7.0 up to 14.0, and above 14.0. The single-insulin method returns one
 * string. The two-, three- and four-insulin methods return a raw HashMap keyed InsulinReport1
 * onward. In those, each insulin's kind and the counts of intermediate or pre-mixed and
 * long-acting insulins decide which reading each insulin is judged on. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.fenvario.health.risk;

import java.util.HashMap;

/**
 * Holds no fields, so each call depends only on its arguments and its own local variables.
 */
public class InsulinReportBuilder {

	/**
	 * Builds one advice string for a single insulin from one reading. Rapid-acting insulin takes
	 * its step from changeInDoseOrFrequency; the other handled kinds use fixed steps of 2 or 4
	 * units. Returns an empty string when the kind is none of the four handled names, or when the
	 * reading falls in no band, as NaN does. timing must be non-null, because it is compared
	 * before any check.
	 */
	public String buildAdvice(String testType, double testValue,  
			double otherValue, String insulintype2, String timing, double changeInDoseOrFrequency) {

		// Stays empty unless a kind and a band below both match, so callers get "" rather than
		// null.
		String advice = "";
		// Starts as a two-slot array of nulls. When the entry is null or empty, it is never
		// replaced, and the length check below then sees two null slots.
		String[] insulinTokens = new String[2];
		// An insulin entry is given as "type, brand"
		if(insulintype2 != null && ! insulintype2.equals("")){
			// The pattern also swallows spaces around the comma, so "Long-acting insulin , BrandA"
			// gives ["Long-acting insulin", "BrandA"]. Spaces at the very start or end of the
			// entry are kept, and trailing empty pieces are dropped, so "Long-acting insulin,"
			// yields a single piece.
			insulinTokens = insulintype2.split("\\s*,\\s*");	
		}
		String insulinBrand ="";
		// Only an entry with at least two pieces is rewritten. A lone kind such as "Short-acting
		// insulin" keeps insulintype2 as given with an empty brand. A third piece is ignored.
		if(insulinTokens != null && insulinTokens.length > 1){
			insulinBrand = insulinTokens[1];
			insulintype2 = insulinTokens[0];
			// split never returns null pieces, so this is true only for the untouched default
			// array, that is, a null or empty entry. Both kind and brand then become "", which
			// matches no branch below, so the advice stays empty and equalsIgnoreCase is never
			// called on null.
			if(insulinBrand == null){
				insulinBrand = "";
				insulinTokens[0] ="";
				insulintype2 = "";
			}
			
		}

		// Maps the four meal codes to the words used in the messages, ignoring case. Any other
		// value, such as an already spelled-out "bed time", is passed on unchanged. A null timing
		// throws NullPointerException here.
		if(timing.equalsIgnoreCase("bed-time")){
			timing = "bed time";
		}
		else if (timing.equalsIgnoreCase("pre-breakfast")){
			timing = "morning";
		}
		else if (timing.equalsIgnoreCase("pre-lunch")){
			timing = "lunch time";
		}
		else if (timing.equalsIgnoreCase("pre-evening meal")){
			timing = "evening";
		}

		// Intermediate-acting and pre-mixed insulins share fixed steps: 4 units down below 4.0, 2
		// up above 7.0 to 14.0, and 4 up above 14.0, each with a 48-hour pre-breakfast follow-up.
		// The kind is matched ignoring case but printed in lower case with the brand in brackets,
		// so "Pre-Mixed Insulin, BrandA" shows as "pre-mixed insulin(BrandA)".
		if (insulintype2.equalsIgnoreCase("Intermediate-acting insulin") || insulintype2.equalsIgnoreCase("Pre-mixed insulin")){

			// Together the four tests cover every number except NaN. 7.0 counts as in range and
			// 14.0 takes the 2-unit step; 14.01 takes the 4-unit step.
			if(testValue < 4.0){
				advice = "Kindly consider reducing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue > 7.0 && testValue <= 14.0){
				advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue > 14.0){
				advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue >= 4.0 && testValue <= 7.0){
				// The reading is printed with Java's default double formatting, so a value of 5
				// appears as "5.0 mmol/L".
				advice = "Congratulations for maintaining a controlled "+testType+" glucose of "+testValue+" mmol/L on your "+timing+" "+insulintype2.toLowerCase()+"("+insulinBrand+")"+".";
			}	

		}	else if(insulintype2.equalsIgnoreCase("Long-acting insulin")){
			
			// Long-acting insulin uses the same bands, steps and wording as the branch above. The
			// two are separate copies, so a change to one has to be repeated in the other to keep
			// them alike.
			if(testValue < 4.0){
				advice =	"Kindly consider reducing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue > 7.0 && testValue <= 14.0){
				advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue > 14.0){
				advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue >= 4.0 && testValue <= 7.0){
				advice = "Congratulations for maintaining a controlled "+testType+" glucose of "+testValue+" mmol/L on your "+timing+" "+insulintype2.toLowerCase()+"("+insulinBrand+")"+".";
			}	
		}else if(insulintype2.equalsIgnoreCase("Short-acting insulin")){
                	
                	if(timing.equalsIgnoreCase("morning") || timing.equalsIgnoreCase("lunch time") || timing.equalsIgnoreCase("evening")){
                		
                	}
                	
			// Short-acting advice uses the same 4, 2 and 4 unit steps but names no follow-up
			// period.
			if(testValue < 4.0){
				advice = "Kindly consider reducing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 4 unit(s).";
			}else if(testValue > 7.0 && testValue <= 14.0){
				advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 2 unit(s).";
			}else if(testValue > 14.0){
				advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by 4 unit(s).";
			}else if(testValue >= 4.0 && testValue <= 7.0){
				advice = "Congratulations for maintaining a controlled "+testType+" glucose of "+testValue+" mmol/L on your "+timing+" "+insulintype2.toLowerCase()+"("+insulinBrand+")"+".";
			}	
		}else if(insulintype2.equalsIgnoreCase("Rapid-acting insulin")){
			// Rapid-acting advice takes its step from changeInDoseOrFrequency instead of a fixed
			// number. Its in-range text says no change is needed rather than congratulating.
			if(testValue < 4.0){

				// Math.abs lets the caller pass the reduction with either sign: -2 and 2 both
				// print "by 2.0 unit(s)". The step is a double, so it always prints with a decimal
				// part.
				advice = "Kindly consider reducing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by "+Math.abs(changeInDoseOrFrequency)+" unit(s).";
			}else if(testValue > 7.0 && testValue <= 14.0){
				// A zero step in the 7 to 14 band turns into a "no need to adjust" message. The
				// comparison is exact; -0.0 also equals 0 here.
				if(changeInDoseOrFrequency == 0){
					advice = "Although "+testType+" glucose level is above normal, there is no need to adjust "+timing+" insulin dose.";
				}else{
					advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+"  by "+changeInDoseOrFrequency+" unit(s).";
				}
			}else if(testValue > 14.0){
				// Above 14.0, the step is printed as passed, with no zero check and no Math.abs. A
				// zero step therefore reads "by 0.0 unit(s)".
				advice = "Kindly consider increasing the "+timing+" dose of "+insulintype2.toLowerCase()+"("+insulinBrand+")"+" by "+changeInDoseOrFrequency+" unit(s).";
			}else if(testValue >= 4.0 && testValue <= 7.0){
				advice = "The "+testType+" glucose is within normal range, there is no need to adjust the "+timing+" insulin dose.";
			}
		} 

		return advice;

	}

/**
 * Builds advice for two insulins and returns a raw HashMap with the keys InsulinReport1 and
 * InsulinReport2. Both keys are written on every path and hold an empty string when no band or
 * kind applied. Both timings must be non-null, as they are compared without
 * checks. changeInDoseOrFrequency1 and changeInDoseOrFrequency2 set the step for a rapid-acting
 * first or second insulin.
 */
public HashMap buildTwoInsulinReports(String testType1, double testValue1,  
String testType2, double testValue2, double changeInDoseOnTest1, String insulintype3,
String timing1, double changeInDoseOnTest2, String insulintype4, String timing2, double changeInDoseOrFrequency1, double changeInDoseOrFrequency2){
	// Raw map whose two String values are filled from the advice strings just before returning.
	HashMap insulinReportsMap = new HashMap();
	String insulin1Advice ="";
	String insulin2Advice ="";
	String insulinBrand1="";
	String insulinBrand2= "";
	// Counts how many of the two insulins are intermediate-acting or pre-mixed, 0 to 2. A count of
	// exactly 1 routes either insulin, if it is not rapid, short or long-acting, to advice judged
	// on testValue1.
	int  intermediate_insulin_number = 0;
	// Counts long-acting insulins, 0 to 2. When the count is 1, the first insulin's long-acting
	// advice reads testValue1; when both insulins are long-acting, it reads testValue2.
	int  long_acting_insulin_number = 0;
	// Each array starts as two nulls, so a null or empty entry reaches the null-brand reset below
	// and becomes an empty kind and brand, as in buildAdvice.
	String[] insulinTokens1 = new String[2];
	String[] insulinTokens2 = new String[2];
	if(insulintype3 != null && ! insulintype3.equals("")){
		insulinTokens1 = insulintype3.split("\\s*,\\s*");		
	}
	if(insulintype4 != null && ! insulintype4.equals("")){
		insulinTokens2 = insulintype4.split("\\s*,\\s*");		
	}
	// Both entries are parsed the same way as in buildAdvice. The kind is the piece before the
	// first comma and the brand the piece after it; an entry without a comma keeps its whole text
	// as the kind, with an empty brand.
	if(insulinTokens1 != null && insulinTokens1.length > 1){
		insulinBrand1 = insulinTokens1[1];
		insulintype3 = insulinTokens1[0];
		if(insulinBrand1 == null){
			insulinBrand1 = "";
			insulinTokens1[0] ="";
			insulintype3 = "";
		}
		
	}
	if(insulinTokens2 != null && insulinTokens2.length > 1){
		insulinBrand2 = insulinTokens2[1];
		insulintype4 = insulinTokens2[0];
		if(insulinBrand2 == null){
			insulinBrand2 = "";
			insulinTokens2[0] ="";
			insulintype4 = "";
		}
		
	}
	// Counting has to follow parsing. Compared against a raw "kind, brand" entry, no kind name
	// would match, and both counts would stay 0.
	if (insulintype3.equalsIgnoreCase("Intermediate-acting insulin") || insulintype3.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype4.equalsIgnoreCase("Intermediate-acting insulin") || insulintype4.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype3.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}	
	if (insulintype4.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}
	// Both timings are mapped to spoken labels in place and must be non-null. Unmapped values are
	// kept as given.
	if(timing1.equalsIgnoreCase("bed-time")){
		timing1 = "bed time";
	}
	else if (timing1.equalsIgnoreCase("pre-breakfast")){
		timing1 = "morning";
	}
	else if (timing1.equalsIgnoreCase("pre-lunch")){
		timing1 = "lunch time";
	}
	else if (timing1.equalsIgnoreCase("pre-evening meal")){
		timing1 = "evening";
	}
	
	if(timing2.equalsIgnoreCase("bed-time")){
		timing2 = "bed time";
	}
	else if (timing2.equalsIgnoreCase("pre-breakfast")){
		timing2 = "morning";
	}
	else if (timing2.equalsIgnoreCase("pre-lunch")){
		timing2 = "lunch time";
	}
	else if (timing2.equalsIgnoreCase("pre-evening meal")){
		timing2 = "evening";
	}
	
	// Only testType2 gates the report; testType1 and the insulin kinds are not checked. A null or
	// empty testType2 leaves both keys empty.
	if(testType2 != null && !testType2.equalsIgnoreCase("")){
		// The first insulin's kind picks the reading it is judged on. Rapid-acting and
		// short-acting use testValue1, and long-acting uses testValue1 or testValue2 by the
		// long-acting count. Any other kind uses testValue1 when exactly one intermediate or
		// pre-mixed insulin is present, and testValue2 otherwise.
		if(insulintype3.equalsIgnoreCase("Rapid-acting insulin")){
			
			// Rapid-acting steps come from changeInDoseOrFrequency1. For example, a testValue1 of
			// 3.5 with -2 gives "reducing ... by 2.0 unit(s)", because reductions print the
			// absolute value.
			if(testValue1 < 4.0){
				insulin1Advice = "Kindly consider reducing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by "+Math.abs(changeInDoseOrFrequency1)+" unit(s).";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				// A zero step in the 7 to 14 band gives a no-change message instead of "by 0.0".
				// The band above 14.0 has no such check.
				if(changeInDoseOrFrequency1 == 0){
					insulin1Advice = "Although "+testType1+" glucose level is above normal, there is no need to adjust "+timing1+" insulin dose.";
				}else{
					insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by "+changeInDoseOrFrequency1+" unit(s).";
				}				
			}else if(testValue1 > 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by "+changeInDoseOrFrequency1+" unit(s).";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin1Advice = "The "+testType1+" glucose is within normal range, there is no need to adjust the "+timing1+" insulin dose.";
			}
			
		}else if(insulintype3.equalsIgnoreCase("Short-acting insulin")){
			// Short-acting advice uses the fixed 4, 2 and 4 unit steps on testValue1. Unlike
			// buildAdvice, it uses the "within normal range" wording for the in-range case.
			if(testValue1 < 4.0){
				insulin1Advice = "Kindly consider reducing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s).";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s).";
			}else if(testValue1 > 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s).";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin1Advice = "The "+testType1+" glucose is within normal range, there is no need to adjust the "+timing1+" insulin dose.";
			}
		}else if(insulintype3.equalsIgnoreCase("Long-acting insulin")){
			// With one long-acting insulin, the first one is judged on the first reading and told
			// to watch pre-breakfast glucose. With two, it is judged on testValue2 and the message
			// names testType2. For example, a testValue2 of 15.2 gives a 4-unit increase.
			if(long_acting_insulin_number == 1){
				if(testValue1 < 4.0){
					insulin1Advice =	"Kindly consider reducing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
				}else if(testValue1 > 7.0 && testValue1 <= 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
				}else if(testValue1 > 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
				}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
					insulin1Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing1+" "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+".";
				}
			}else{
				if(testValue2 < 4.0){
					insulin1Advice =	"Kindly consider reducing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on "+testType2+" glucose over the next 48 hours.";
				}else if(testValue2 > 7.0 && testValue2 <= 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) and observe it's effect on "+testType2+" glucose over the next 48 hours.";
				}else if(testValue2 > 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on "+testType2+" glucose over the next 48 hours.";
				}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
					insulin1Advice = "Congratulations for maintaining a controlled "+testType2+" glucose of "+testValue2+" mmol/L on your "+timing1+" "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+".";
				}	
			}
			
		}else if(intermediate_insulin_number == 1){
			// Reached when the first insulin is none of rapid, short or long-acting and exactly
			// one of the two insulins is intermediate or pre-mixed; that one may be the second
			// insulin. The first insulin is then judged on testValue1 with pre-breakfast wording,
			// even when its own kind is empty or unknown.
			if(testValue1 < 4.0){
				insulin1Advice =	"Kindly consider reducing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin1Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing1+" "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+".";
			}
		}else if(testValue2 < 4.0){
			// Last fallback for the first insulin: a kind outside the three named ones with an
			// intermediate count of 0 or 2. Two pre-mixed insulins, for example, are judged here
			// on testValue2, and the message names testType2.
			insulin1Advice =	"Kindly consider reducing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on "+testType2+" glucose over the next 48 hours.";
		}else if(testValue2 > 7.0 && testValue2 <= 14.0){
			insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) and observe it's effect on "+testType2+" glucose over the next 48 hours.";
		}else if(testValue2 > 14.0){
			insulin1Advice = "Kindly consider increasing the "+timing1+" dose of "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) and observe it's effect on "+testType2+" glucose over the next 48 hours.";
		}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
			insulin1Advice = "Congratulations for maintaining a controlled "+testType2+" glucose of "+testValue2+" mmol/L on your "+timing1+" "+insulintype3.toLowerCase()+"("+insulinBrand1+")"+".";
		}	
		// The second insulin is handled independently of the first. Rapid-acting and short-acting
		// use testValue2. Long-acting, the single-intermediate case and the final fallback all use
		// testValue1.
		if(insulintype4.equalsIgnoreCase("Rapid-acting insulin")){
			// changeInDoseOrFrequency2 is the step here. As for the first insulin, reductions
			// print its absolute value, and a zero step in the 7 to 14 band yields the no-change
			// text.
			if(testValue2 < 4.0){
				insulin2Advice = "Kindly consider reducing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by "+Math.abs(changeInDoseOrFrequency2)+" unit(s).";
			}else if(testValue2 > 7.0 && testValue2 <= 14.0){
				if(changeInDoseOrFrequency2 == 0){
					insulin2Advice = "Although "+testType2+" glucose level is above normal, there is no need to adjust "+timing2+" insulin dose.";
				}else{
					insulin2Advice = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by "+changeInDoseOrFrequency2+" unit(s).";
				}					
			}else if(testValue2 > 14.0){
				insulin2Advice = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by "+changeInDoseOrFrequency2+" unit(s).";
			}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
				insulin2Advice = "The "+testType2+" glucose is within normal range, there is no need to adjust the "+timing2+" insulin dose.";
			}
		}else if(insulintype4.equalsIgnoreCase("Short-acting insulin")){
			if(testValue2 < 4.0){
				insulin2Advice = "Kindly consider reducing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s).";
			}else if(testValue2 > 7.0 && testValue2 <= 14.0){
				insulin2Advice = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s).";
			}else if(testValue2 > 14.0){
				insulin2Advice = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s).";
			}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
				insulin2Advice = "The "+testType2+" glucose is within normal range, there is no need to adjust the "+timing2+" insulin dose.";
			}
		}else if(insulintype4.equalsIgnoreCase("Long-acting insulin")){
			// A long-acting second insulin ignores the long-acting count and always reads
			// testValue1 with pre-breakfast wording. With two long-acting insulins, the first is
			// judged on testValue2 and this one on testValue1.
			if(testValue1 < 4.0){
				insulin2Advice = "Kindly consider reducing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin2Advice = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin2Advice = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin2Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+".";
			}
		}else if(intermediate_insulin_number == 1){
			// Same routing rule as for the first insulin: exactly one intermediate or pre-mixed
			// insulin among the two sends this one to the testValue1 bands.
			if(testValue1 < 4.0){
				insulin2Advice = "Kindly consider reducing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin2Advice = "Kindly consider increasing pre-breakfast dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin2Advice = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin2Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+".";
			}
		}else if(testValue1 < 4.0){
			// Fallback for a second insulin of any other kind when 0 or 2 insulins are
			// intermediate. It reads testValue1 and names testType1, mirroring the first insulin's
			// fallback on testValue2.
			insulin2Advice = "Kindly consider reducing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 > 7.0 && testValue1 <= 14.0){
			insulin2Advice  = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 > 14.0){
			insulin2Advice  = "Kindly consider increasing "+timing2+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
			insulin2Advice  = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype4.toLowerCase()+"("+insulinBrand2+")"+".";
		}
		
	}
	else{
		// Clears both strings when testType2 is missing, so the keys below get "" and never null.
		insulin1Advice ="";
		insulin2Advice ="";
	}	
	
	// Keys are fixed strings. Each report lands under its position's key even when it is empty.
	insulinReportsMap.put("InsulinReport1", insulin1Advice);
	insulinReportsMap.put("InsulinReport2", insulin2Advice);
	return insulinReportsMap;   
}

/**
 * Builds three advice strings under the keys InsulinReport1 to InsulinReport3. Nothing is built
 * unless testType3 is non-empty. The figure after "to" is changeInDoseOnTest1 plus or minus the
 * step. With 20 and a testValue1 of 9.5, the text reads "by 2 unit(s) to 22.0", and a reading of
 * 3.0 gives "to 16.0". changeInDoseOrFrequency1 drives the first insulin's change-based advice,
 * changeInDoseOrFrequency2 the second's rapid-acting advice and changeInDoseOrFrequency3 the
 * third's. All timings must be non-null.
 */
public HashMap buildThreeInsulinReports(String testType1, double testValue1,  
String testType2, double testValue2, String testType3, double testValue3, double changeInDoseOnTest1, String insulintype4, 
String timing1, double changeInDoseOnTest2, String insulintype5, String timing2, double changeInDoseOnTest3, 
String insulintype6, String timing3, double changeInDoseOrFrequency1, double changeInDoseOrFrequency2, double changeInDoseOrFrequency3){
	// Raw map that receives three String values at the end.
	HashMap insulinReportsMap = new HashMap();
	String insulin1Advice ="";
	String insulin2Advice ="";
	String insulin3Advice ="";
	// Intermediate and pre-mixed kinds are counted over all three insulins, 0 to 3. Only a count
	// of exactly 1 takes the single-intermediate branches below.
	int  intermediate_insulin_number = 0;
	// Long-acting kinds are counted over all three insulins. The first insulin's long-acting
	// advice reads testValue1 only when this count is 1; otherwise it reads testValue3.
	int  long_acting_insulin_number = 0;
	String insulinBrand1="";
	String insulinBrand2= "";
	String insulinBrand3= "";
	// Default two-null arrays give the same empty-entry reset as in the other methods.
	String[] insulinTokens1 = new String[2];
	String[] insulinTokens2 = new String[2];
	String[] insulinTokens3 = new String[2];
	if(insulintype4 != null && ! insulintype4.equals("")){
		insulinTokens1 = insulintype4.split("\\s*,\\s*");		
	}
	if(insulintype5 != null && ! insulintype5.equals("")){
		insulinTokens2 = insulintype5.split("\\s*,\\s*");		
	}
	if(insulintype6 != null && ! insulintype6.equals("")){
		insulinTokens3 = insulintype6.split("\\s*,\\s*");		
	}
	// Each entry is parsed exactly as in buildAdvice. A null or empty entry ends with an empty
	// kind and brand, so the kind comparisons below never see null.
	if(insulinTokens1 != null && insulinTokens1.length > 1){
		insulinBrand1 = insulinTokens1[1];
		insulintype4 = insulinTokens1[0];
		if(insulinBrand1 == null){
			insulinBrand1 = "";
			insulinTokens1[0] ="";
			insulintype4 = "";
		}
		
	}
	if(insulinTokens2 != null && insulinTokens2.length > 1){
		insulinBrand2 = insulinTokens2[1];
		insulintype5 = insulinTokens2[0];
		if(insulinBrand2 == null){
			insulinBrand2 = "";
			insulinTokens2[0] ="";
			insulintype5 = "";
		}
		
	}
	if(insulinTokens3 != null && insulinTokens3.length > 1){
		insulinBrand3 = insulinTokens3[1];
		insulintype6 = insulinTokens3[0];
		if(insulinBrand3 == null){
			insulinBrand3 = "";
			insulinTokens3[0] ="";
			insulintype6 = "";
		}
		
	}
	// Counted from the parsed kinds, after all three entries are split.
	if (insulintype4.equalsIgnoreCase("Intermediate-acting insulin") || insulintype4.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype5.equalsIgnoreCase("Intermediate-acting insulin") || insulintype5.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype6.equalsIgnoreCase("Intermediate-acting insulin") || insulintype6.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	
	if (insulintype4.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}	
	if (insulintype5.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}
	if (insulintype6.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}	
	// The raw timing1 is still used in the "measurement for" advice
	String timing1Label;
	// Unlike timing2, the mapped value goes into a separate label and the parameter stays as
	// given. An unmapped value is used as is, so the label is never null.
	if(timing1.equalsIgnoreCase("bed-time")){
		timing1Label = "bed time";
	}
	else if (timing1.equalsIgnoreCase("pre-breakfast")){
		timing1Label = "morning";
	}
	else if (timing1.equalsIgnoreCase("pre-lunch")){
		timing1Label = "lunch time";
	}
	else if (timing1.equalsIgnoreCase("pre-evening meal")){
		timing1Label = "evening";
	}
	else{
		timing1Label = timing1;
	}
	
	// timing2 is overwritten in place, since none of the second insulin's messages use the raw
	// code.
	if(timing2.equalsIgnoreCase("bed-time")){
		timing2 = "bed time";
	}
	else if (timing2.equalsIgnoreCase("pre-breakfast")){
		timing2 = "morning";
	}
	else if (timing2.equalsIgnoreCase("pre-lunch")){
		timing2 = "lunch time";
	}
	else if (timing2.equalsIgnoreCase("pre-evening meal")){
		timing2 = "evening";
	}
	
	// The raw timing3 is still used in the "measurement for" advice
	String timing3Label;
	// timing3 gets a separate label for the same reason as timing1; the raw value appears in the
	// third insulin's rapid-acting text.
	if(timing3.equalsIgnoreCase("bed-time")){
		timing3Label = "bed time";
	}
	else if (timing3.equalsIgnoreCase("pre-breakfast")){
		timing3Label = "morning";
	}
	else if (timing3.equalsIgnoreCase("pre-lunch")){
		timing3Label = "lunch time";
	}
	else if (timing3.equalsIgnoreCase("pre-evening meal")){
		timing3Label = "evening";
	}
	else{
		timing3Label = timing3;
	}
	// The three-insulin report is gated on testType3, the third reading's type. Empty testType1 or
	// testType2 values clear nothing.
	if(testType3 != null && !testType3.equalsIgnoreCase("")){
		// Intermediate and pre-mixed kinds are split off first. Every other kind, including an
		// empty one from a null entry, goes through the long-acting, short-acting or change-based
		// branches inside.
		if (!(insulintype4.equalsIgnoreCase("Intermediate-acting insulin") || insulintype4.equalsIgnoreCase("Pre-mixed insulin"))){
			if(insulintype4.equalsIgnoreCase("Long-acting insulin")){
				// With one long-acting insulin, testValue1 decides; with two or three, testValue3
				// decides and the message names testType3. The printed target uses the same fixed
				// step as the text. For example, two long-acting insulins, a changeInDoseOnTest1
				// of 12 and a testValue3 of 2.5 give "by 4 unit(s) to 8.0".
				if(long_acting_insulin_number == 1){
					if(testValue1 < 4.0){
						insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
					}else if(testValue1 > 7.0 && testValue1 <= 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
					}else if(testValue1 > 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
					}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
						insulin1Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing1Label+" "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+".";
					}
				}else{
					if(testValue3 < 4.0){
						insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
					}else if(testValue3 > 7.0 && testValue3 <= 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
					}else if(testValue3 > 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
					}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
						insulin1Advice = "Congratulations for maintaining a controlled "+testType3+" glucose of "+testValue3+" mmol/L on your "+timing1Label+" "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+".";
					}	
				}
				
			}else if(insulintype4.equalsIgnoreCase("Short-acting insulin")){
				// Short-acting advice has no "to" figure and no follow-up period. It reads
				// testValue1 with fixed steps.
				if(testValue1 < 4.0){
					insulin1Advice = "Kindly consider reducing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s).";
				}else if(testValue1 > 7.0 && testValue1 <= 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s).";
				}else if(testValue1 > 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s).";
				}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
					insulin1Advice = "The "+testType1+" glucose is within normal range, there is no need to adjust the "+timing1Label+" insulin dose.";
				}
			}else if(testValue1 < 4.0){
				// Any first insulin that is not long, short, intermediate or pre-mixed lands here,
				// not only rapid-acting. The target is changeInDoseOnTest1 minus the absolute
				// step: 10 and -3 with a testValue1 of 3.2 give "by 3.0 unit(s) to 7.0". The text
				// ends with the raw timing1, e.g. "measurement for pre-lunch glucose", while the
				// dose is named "lunch time".
				insulin1Advice = "Kindly consider reducing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by "+Math.abs(changeInDoseOrFrequency1)+" unit(s) to "+(changeInDoseOnTest1 - Math.abs(changeInDoseOrFrequency1))+" and repeat the same process of measurement for "+timing1+" glucose the next day.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				// A zero step gives a no-change message in the 7 to 14 band only. Above 14.0, a
				// zero step prints "by 0.0 unit(s) to" the unchanged dose.
				if(changeInDoseOrFrequency1 == 0){
					insulin1Advice = "Although "+testType1+" glucose level is above normal, there is no need to adjust "+timing1Label+" insulin dose.";
				}else{
					// Here the step keeps its sign: 12 and 2 give "by 2.0 unit(s) to 14.0", and a
					// negative step lowers the printed target.
					insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by "+changeInDoseOrFrequency1+" unit(s) to "+(changeInDoseOnTest1 + changeInDoseOrFrequency1)+" and repeat the same process of measurement for "+timing1+" glucose the next day.";
				}
			}else if(testValue1 > 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by "+changeInDoseOrFrequency1+" unit(s) to "+(changeInDoseOnTest1 + changeInDoseOrFrequency1)+" and repeat the same process of measurement for "+timing1+" glucose the next day.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin1Advice = "The "+testType1+" glucose is within normal range, there is no need to adjust the "+timing1Label+" insulin dose.";
			}
		}else if(intermediate_insulin_number == 1){
			// Reached for an intermediate or pre-mixed first insulin when it is the only such
			// insulin among the three. It reads testValue1 and prints targets from
			// changeInDoseOnTest1; for example, 18 with a testValue1 of 16.4 gives "to 22.0".
			if(testValue1 < 4.0){
				insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin1Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing1Label+" "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+".";
			}
		}else if(testValue3 < 4.0){
			// An intermediate or pre-mixed first insulin with two or three such insulins present
			// is judged on testValue3, and the message names testType3.
			insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
		}else if(testValue3 > 7.0 && testValue3 <= 14.0){
			insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
		}else if(testValue3 > 14.0){
			insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
		}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
			insulin1Advice = "Congratulations for maintaining a controlled "+testType3+" glucose of "+testValue3+" mmol/L on your "+timing1Label+" "+insulintype4.toLowerCase()+"("+insulinBrand1+")"+".";
		}			
		// For the second insulin, rapid-acting and short-acting read testValue2, long-acting and
		// the single-intermediate case read testValue1, and the rest read testValue3. Its messages
		// start with "Reduce" or "Increase" and carry no "to" figure.
		if(insulintype5.equalsIgnoreCase("Rapid-acting insulin")){
			if(testValue2 < 4.0){
				// Uses changeInDoseOrFrequency2 with the same sign rules as before: the absolute
				// value for reductions, and the no-change text for a zero step in the 7 to 14
				// band.
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by "+Math.abs(changeInDoseOrFrequency2)+" unit(s).";
			}else if(testValue2 > 7.0 && testValue2 <= 14.0){
				if(changeInDoseOrFrequency2 == 0){
					insulin2Advice = "Although "+testType2+" glucose level is above normal, there is no need to adjust "+timing2+" insulin dose.";
				}else{
					insulin2Advice = "Increase the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by "+changeInDoseOrFrequency2+" unit(s).";
				}
			}else if(testValue2 > 14.0){
				insulin2Advice ="Increase the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by "+changeInDoseOrFrequency2+" unit(s).";
			}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
				insulin2Advice = "The "+testType2+" glucose is within normal range, there is no need to adjust the "+timing2+" insulin dose.";
			}
		}else if(insulintype5.equalsIgnoreCase("Short-acting insulin")){
			if(testValue2 < 4.0){
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s).";
			}else if(testValue2 > 7.0 && testValue2 <= 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s).";
			}else if(testValue2 > 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s).";
			}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
				insulin2Advice = "The "+testType2+" glucose is within normal range, there is no need to adjust the "+timing2+" insulin dose.";
			}
		}else if(insulintype5.equalsIgnoreCase("Long-acting insulin")){
			// A long-acting second insulin reads testValue1 regardless of the long-acting count.
			if(testValue1 < 4.0){
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of  "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin2Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+".";
			}				
		}else if(intermediate_insulin_number == 1){
			// Taken when the second insulin is none of rapid, short or long-acting and exactly one
			// of the three insulins is intermediate or pre-mixed. That one may be the first or the
			// third insulin.
			if(testValue1 < 4.0){
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on pre-breakfast over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of  "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin2Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+".";
			}
		}else if(testValue3 < 4.0){
			// Fallback on testValue3 for any other second insulin when the intermediate count is
			// 0, 2 or 3.
			insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on "+testType3+" over the next 48 hours.";
		}else if(testValue3 > 7.0 && testValue3 <= 14.0){
			insulin2Advice  = "Increase the "+timing2+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on "+testType3+" over the next 48 hours.";
		}else if(testValue3 > 14.0){
			insulin2Advice  = "Increase the "+timing2+" dose of  "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on "+testType3+" over the next 48 hours.";
		}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
			insulin2Advice  = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype5.toLowerCase()+"("+insulinBrand2+")"+".";
		}
				
		// For the third insulin, rapid-acting and short-acting read testValue3. Any other
		// non-intermediate kind, long-acting included, also reads testValue3 with fixed steps.
		// Intermediate and pre-mixed kinds read testValue1.
		if(insulintype6.equalsIgnoreCase("Rapid-acting insulin")){
			if(testValue3 < 4.0){
				// Uses changeInDoseOrFrequency3 and ends with the raw timing3 while the dose is
				// named by timing3Label, e.g. "Reduce the evening dose ... measurement for
				// pre-evening meal glucose".
				insulin3Advice = "Reduce the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by "+Math.abs(changeInDoseOrFrequency3)+" unit(s) and repeat the same process of measurement for "+timing3+" glucose the next day.";
			}else if(testValue3 > 7.0 && testValue3 <= 14.0){
				if(changeInDoseOrFrequency3 == 0){
					insulin3Advice = "Although "+testType3+" glucose level is above normal, there is no need to adjust "+timing3Label+" insulin dose.";
				}else{
					insulin3Advice = "Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by "+changeInDoseOrFrequency3+" unit(s) and repeat the same process of measurement for "+timing3+" glucose the next day.";
				}
			}else if(testValue3 > 14.0){
				insulin3Advice ="Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by "+changeInDoseOrFrequency3+" unit(s) and repeat the same process of measurement for "+timing3+" glucose the next day.";
			}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
				insulin3Advice = "The "+testType3+" glucose is within normal range, there is no need to adjust the "+timing3Label+" insulin dose.";
			}
			 
		}else if(insulintype6.equalsIgnoreCase("Short-acting insulin")){
			// Fixed 4, 2 and 4 unit steps on the third reading, with no follow-up wording.
			if(testValue3 < 4.0){
				insulin3Advice = "Reduce the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s).";
			}else if(testValue3 > 7.0 && testValue3 <= 14.0){
				insulin3Advice = "Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s).";
			}else if(testValue3 > 14.0){
				insulin3Advice = "Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s)";
			}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
				insulin3Advice = "The "+testType3+" glucose is within normal range, there is no need to adjust the "+timing3Label+" insulin dose.";
			} 
			 
		}else if(!(insulintype6.equalsIgnoreCase("Intermediate-acting insulin") || insulintype6.equalsIgnoreCase("Pre-mixed insulin"))){
			// Catches every third insulin that is not rapid, short, intermediate or pre-mixed, so
			// long-acting and empty kinds both read testValue3 here. The long-acting count is not
			// consulted.
			if(testValue3 < 4.0){
				insulin3Advice = "Kindly reduce the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue3 > 7.0 && testValue3 <= 14.0){
				insulin3Advice = "Kindly increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue3 > 14.0){
				insulin3Advice = "Kindly increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
				insulin3Advice = "Congratulations for maintaining a controlled "+testType3+" glucose of "+testValue3+" mmol/L on your "+timing3Label+" "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+".";
			}
		}else if(intermediate_insulin_number == 1){
			// An intermediate or pre-mixed third insulin that is the only one of its group reads
			// testValue1 with pre-breakfast wording.
			if(testValue1 < 4.0){
				insulin3Advice = "Reduce the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin3Advice = "Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin3Advice = "Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin3Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing3Label+" "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+".";
			}
		}else if(testValue1 < 4.0){
			// With two or three intermediate or pre-mixed insulins, the third is still judged on
			// testValue1, but the message names testType1.
			insulin3Advice = "Reduce the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 > 7.0 && testValue1 <= 14.0){
			insulin3Advice = "Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 > 14.0){
			insulin3Advice = "Increase the "+timing3Label+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
			insulin3Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing3Label+" "+insulintype6.toLowerCase()+"("+insulinBrand3+")"+".";
		}
	}
	else{
		// A missing testType3 leaves all three reports empty.
		insulin1Advice = "";
		insulin2Advice = "";
		insulin3Advice ="";
	}
	 
	// All three keys are written on every path.
	insulinReportsMap.put("InsulinReport1", insulin1Advice);
	insulinReportsMap.put("InsulinReport2", insulin2Advice);
	insulinReportsMap.put("InsulinReport3", insulin3Advice);
	return insulinReportsMap;  
}

/**
 * Builds four advice strings under the keys InsulinReport1 to InsulinReport4. As in the
 * three-insulin version, the gate is testType3, and there is no fourth reading, so the fourth
 * insulin is judged on testValue1. The change parameters are shifted against the insulin
 * positions: changeInDoseOrFrequency2 drives the first insulin's change-based advice,
 * changeInDoseOrFrequency3 the second insulin's rapid-acting advice and changeInDoseOrFrequency4
 * the third's. All timings must be non-null.
 */
public HashMap buildFourInsulinReports(String testType1, double testValue1,  
String testType2, double testValue2, String testType3, double testValue3, double changeInDoseOnTest1, String insulintype5, 
String timing1, double changeInDoseOnTest2, String insulintype6, String timing2, double changeInDoseOnTest3, 
String insulintype7, String timing3, double changeInDoseOrFrequency1, 
String insulintype8, String timing4, double changeInDoseOrFrequency2,double changeInDoseOrFrequency3,double changeInDoseOrFrequency4){
	HashMap insulinReportsMap = new HashMap();
	String insulin1Advice ="";
	String insulin2Advice ="";
	String insulin3Advice ="";
	String insulin4Advice ="";
	// Intermediate and pre-mixed kinds are counted over all four insulins, 0 to 4. Only a count of
	// exactly 1 takes the single-intermediate branches.
	int  intermediate_insulin_number = 0;
	// Counts long-acting kinds over the first three insulins only; insulintype8 is never added. A
	// long-acting fourth insulin therefore does not move the first insulin off its count-of-one
	// path.
	int  long_acting_insulin_number = 0;
	String insulinBrand1="";
	String insulinBrand2= "";
	String insulinBrand3= "";
	String insulinBrand4= "";
	String[] insulinTokens1 = new String[2];
	String[] insulinTokens2 = new String[2];
	String[] insulinTokens3 = new String[2];
	String[] insulinTokens4 = new String[2];
	if(insulintype5 != null && ! insulintype5.equals("")){
		insulinTokens1 = insulintype5.split("\\s*,\\s*");		
	}
	if(insulintype6 != null && ! insulintype6.equals("")){
		insulinTokens2 = insulintype6.split("\\s*,\\s*");		
	}
	if(insulintype7 != null && ! insulintype7.equals("")){
		insulinTokens3 = insulintype7.split("\\s*,\\s*");		
	}
	if(insulintype8 != null && ! insulintype8.equals("")){
		insulinTokens4 = insulintype8.split("\\s*,\\s*");		
	}
	
	// Parsed as in buildAdvice; a null or empty entry ends with an empty kind and brand.
	if(insulinTokens1 != null && insulinTokens1.length > 1){
		insulinBrand1 = insulinTokens1[1];
		insulintype5 = insulinTokens1[0];
		if(insulinBrand1 == null){
			insulinBrand1 = "";
			insulinTokens1[0] ="";
			insulintype5 = "";
		}
		
	}
	if(insulinTokens2 != null && insulinTokens2.length > 1){
		insulinBrand2 = insulinTokens2[1];
		insulintype6 = insulinTokens2[0];
		if(insulinBrand2 == null){
			insulinBrand2 = "";
			insulinTokens2[0] ="";
			insulintype6 = "";
		}
		
	}
	if(insulinTokens3 != null && insulinTokens3.length > 1){
		insulinBrand3 = insulinTokens3[1];
		insulintype7 = insulinTokens3[0];
		if(insulinBrand3 == null){
			insulinBrand3 = "";
			insulinTokens3[0] ="";
			insulintype7 = "";
		}
		
	}
	if(insulinTokens4 != null && insulinTokens4.length > 1){
		insulinBrand4 = insulinTokens4[1];
		insulintype8 = insulinTokens4[0];
		if(insulinBrand4 == null){
			insulinBrand4 = "";
			insulinTokens4[0] ="";
			insulintype8 = "";
		}
		
	}
	// Counted from the parsed kinds, so the brand suffix cannot stop a match.
	if (insulintype5.equalsIgnoreCase("Intermediate-acting insulin") || insulintype5.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype6.equalsIgnoreCase("Intermediate-acting insulin") || insulintype6.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype7.equalsIgnoreCase("Intermediate-acting insulin") || insulintype7.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype8.equalsIgnoreCase("Intermediate-acting insulin") || insulintype8.equalsIgnoreCase("Pre-mixed insulin")){
		intermediate_insulin_number = intermediate_insulin_number + 1;
	}
	if (insulintype5.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}	
	if (insulintype6.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}
	if (insulintype7.equalsIgnoreCase("Long-acting insulin")){
		long_acting_insulin_number = long_acting_insulin_number + 1;
	}	
	// The raw timing1 is still used in the "measurement for" advice
	String timing1Label;
	// Only timing1 keeps a separate label, because the raw code is still printed in the first
	// insulin's change-based text.
	if(timing1.equalsIgnoreCase("bed-time")){
		timing1Label = "bed time";
	}
	else if (timing1.equalsIgnoreCase("pre-breakfast")){
		timing1Label = "morning";
	}
	else if (timing1.equalsIgnoreCase("pre-lunch")){
		timing1Label = "lunch time";
	}
	else if (timing1.equalsIgnoreCase("pre-evening meal")){
		timing1Label = "evening";
	}
	else{
		timing1Label = timing1;
	}
	
	if(timing2.equalsIgnoreCase("bed-time")){
		timing2 = "bed time";
	}
	else if (timing2.equalsIgnoreCase("pre-breakfast")){
		timing2 = "morning";
	}
	else if (timing2.equalsIgnoreCase("pre-lunch")){
		timing2 = "lunch time";
	}
	else if (timing2.equalsIgnoreCase("pre-evening meal")){
		timing2 = "evening";
	}
	
	// timing3 is overwritten in place, unlike the three-insulin method, since none of the third
	// insulin's messages here use the raw code.
	if(timing3.equalsIgnoreCase("bed-time")){
		timing3 = "bed time";
	}
	else if (timing3.equalsIgnoreCase("pre-breakfast")){
		timing3 = "morning";
	}
	else if (timing3.equalsIgnoreCase("pre-lunch")){
		timing3 = "lunch time";
	}
	else if (timing3.equalsIgnoreCase("pre-evening meal")){
		timing3 = "evening";
	}
	// timing4 is read only by the fourth insulin's messages and must be non-null like the others.
	if(timing4.equalsIgnoreCase("bed-time")){
		timing4 = "bed time";
	}
	else if (timing4.equalsIgnoreCase("pre-breakfast")){
		timing4 = "morning";
	}
	else if (timing4.equalsIgnoreCase("pre-lunch")){
		timing4 = "lunch time";
	}
	else if (timing4.equalsIgnoreCase("pre-evening meal")){
		timing4 = "evening";
	}
	
	// Gated on testType3, like the three-insulin method. There is no testType4 or testValue4, and
	// a missing testType3 empties all four reports.
	if(testType3 != null && !testType3.equalsIgnoreCase("")){
		// The first insulin follows the three-insulin rules exactly, except that
		// changeInDoseOrFrequency2 is the step in the change-based branch.
		if (!(insulintype5.equalsIgnoreCase("Intermediate-acting insulin") || insulintype5.equalsIgnoreCase("Pre-mixed insulin") )){
			if(insulintype5.equalsIgnoreCase("Long-acting insulin")){
				if(long_acting_insulin_number == 1){
					if(testValue1 < 4.0){
						insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
					}else if(testValue1 > 7.0 && testValue1 <= 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
					}else if(testValue1 > 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
					}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
						insulin1Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing1Label+" "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+".";
					}
				}else{
					if(testValue3 < 4.0){
						insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
					}else if(testValue3 > 7.0 && testValue3 <= 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
					}else if(testValue3 > 14.0){
						insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
					}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
						insulin1Advice = "Congratulations for maintaining a controlled "+testType3+" glucose of "+testValue3+" mmol/L on your "+timing1Label+" "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+".";
					}
				}
			}else if(insulintype5.equalsIgnoreCase("Short-acting insulin")){
				if(testValue1 < 4.0){
					insulin1Advice = "Kindly consider reducing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s).";
				}else if(testValue1 > 7.0 && testValue1 <= 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s).";
				}else if(testValue1 > 14.0){
					insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s).";
				}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
					insulin1Advice = "The "+testType1+" glucose is within normal range, there is no need to adjust the "+timing1Label+" insulin dose.";
				}
			}else if(testValue1 < 4.0){
				// Change-based branch for any first insulin that is not long, short, intermediate
				// or pre-mixed. For example, a changeInDoseOnTest1 of 8 and a
				// changeInDoseOrFrequency2 of -1.5 with a testValue1 of 3.0 give "by 1.5 unit(s)
				// to 6.5".
				insulin1Advice = "Kindly consider reducing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by "+Math.abs(changeInDoseOrFrequency2)+" unit(s) to "+(changeInDoseOnTest1 - Math.abs(changeInDoseOrFrequency2))+" and repeat the same process of measurement for "+timing1+" glucose the next day.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				if(changeInDoseOrFrequency2 == 0){
					insulin1Advice = "Although "+testType1+" glucose level is above normal, there is no need to adjust "+timing1Label+" insulin dose.";
				}else{
					insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by "+changeInDoseOrFrequency2+" unit(s) to "+(changeInDoseOnTest1 + changeInDoseOrFrequency2)+" and repeat the same process of measurement for "+timing1+" glucose the next day.";
				}
			}else if(testValue1 > 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by "+changeInDoseOrFrequency2+" unit(s) to "+(changeInDoseOnTest1 + changeInDoseOrFrequency2)+" and repeat the same process of measurement for "+timing1+" glucose the next day.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin1Advice = "The "+testType1+" glucose is within normal range, there is no need to adjust the "+timing1Label+" insulin dose.";
			}
		}else if(intermediate_insulin_number == 1){
			// When exactly one of the four insulins is intermediate or pre-mixed, the first
			// insulin is judged on testValue1 with targets from changeInDoseOnTest1.
			if(testValue1 < 4.0){
				insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin1Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing1Label+" "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+".";
			}
		}else if(testValue3 < 4.0){
			// An intermediate or pre-mixed first insulin with other insulins of its group present
			// falls back to testValue3 and names testType3.
			insulin1Advice =	"Kindly consider reducing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(changeInDoseOnTest1 - 4.0)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
		}else if(testValue3 > 7.0 && testValue3 <= 14.0){
			insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 2 unit(s) to "+(2.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
		}else if(testValue3 > 14.0){
			insulin1Advice = "Kindly consider increasing the "+timing1Label+" dose of "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+" by 4 unit(s) to "+(4.0+changeInDoseOnTest1)+" and observe it's effect on "+testType3+" glucose over the next 48 hours.";
		}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
			insulin1Advice = "Congratulations for maintaining a controlled "+testType3+" glucose of "+testValue3+" mmol/L on your "+timing1Label+" "+insulintype5.toLowerCase()+"("+insulinBrand1+")"+".";
		}			
		// The second insulin's routing matches the three-insulin method, with
		// changeInDoseOrFrequency3 as the rapid-acting step.
		if(insulintype6.equalsIgnoreCase("Rapid-acting insulin")){
			if(testValue2 < 4.0){
				// Reductions print the absolute step, so -2 and 2 read alike; a zero step in the 7
				// to 14 band yields the no-change text.
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by "+Math.abs(changeInDoseOrFrequency3)+" unit(s).";
			}else if(testValue2 > 7.0 && testValue2 <= 14.0){
				if(changeInDoseOrFrequency3 == 0){
					insulin2Advice = "Although "+testType2+" glucose level is above normal, there is no need to adjust "+timing2+" insulin dose.";
				}else{
					insulin2Advice = "Increase the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by "+changeInDoseOrFrequency3+" unit(s).";
				}
			}else if(testValue2 > 14.0){
				insulin2Advice ="Increase the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by "+changeInDoseOrFrequency3+" unit(s).";
			}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
				insulin2Advice = "The "+testType2+" glucose is within normal range, there is no need to adjust the "+timing2+" insulin dose.";
			}
		}else if(insulintype6.equalsIgnoreCase("Short-acting insulin")){
			if(testValue2 < 4.0){
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s).";
			}else if(testValue2 > 7.0 && testValue2 <= 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s).";
			}else if(testValue2 > 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s).";
			}else if(testValue2 >= 4.0 && testValue2 <= 7.0){
				insulin2Advice = "The "+testType2+" glucose is within normal range, there is no need to adjust the "+timing2+" insulin dose.";
			}
		}else if(insulintype6.equalsIgnoreCase("Long-acting insulin")){
			// A long-acting second insulin reads testValue1 regardless of the long-acting count.
			if(testValue1 < 4.0){
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of  "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin2Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+".";
			}
		}else if(intermediate_insulin_number == 1){
			// Exactly one intermediate or pre-mixed insulin among all four, whichever position it
			// holds, routes this insulin to testValue1.
			if(testValue1 < 4.0){
				insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on pre-breakfast over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin2Advice = "Increase the "+timing2+" dose of  "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on pre-breakfast over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin2Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+".";
			}
		}else if(testValue3 < 4.0){
			// Fallback on testValue3 for any other second insulin when the intermediate count is
			// 0, 2, 3 or 4.
			insulin2Advice = "Reduce the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on "+testType3+" over the next 48 hours.";
		}else if(testValue3 > 7.0 && testValue3 <= 14.0){
			insulin2Advice  = "Increase the "+timing2+" dose of "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 2 unit(s) and observe it's effect on "+testType3+" over the next 48 hours.";
		}else if(testValue3 > 14.0){
			insulin2Advice  = "Increase the "+timing2+" dose of  "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+" by 4 unit(s) and observe it's effect on "+testType3+" over the next 48 hours.";
		}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
			insulin2Advice  = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing2+" "+insulintype6.toLowerCase()+"("+insulinBrand2+")"+".";
		}
	
		// For the third insulin, rapid-acting uses changeInDoseOrFrequency4 with no "measurement
		// for" sentence, and short-acting uses fixed steps; both read testValue3.
		if(insulintype7.equalsIgnoreCase("Rapid-acting insulin")){
			if(testValue3 < 4.0){
				// Reductions print the absolute step, matching the other rapid-acting branches.
				insulin3Advice = "Reduce the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by "+Math.abs(changeInDoseOrFrequency4)+" unit(s).";
			}else if(testValue3 > 7.0 && testValue3 <= 14.0){
				if(changeInDoseOrFrequency4 == 0){
					insulin3Advice = "Although "+testType3+" glucose level is above normal, there is no need to adjust "+timing3+" insulin dose.";
				}else{
					insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by "+changeInDoseOrFrequency4+" unit(s).";
				}
			}else if(testValue3 > 14.0){
				insulin3Advice ="Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by "+changeInDoseOrFrequency4+" unit(s).";
			}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
				insulin3Advice = "The "+testType3+" glucose is within normal range, there is no need to adjust the "+timing3+" insulin dose.";
			}
		}else if(insulintype7.equalsIgnoreCase("Short-acting insulin")){
			if(testValue3 < 4.0){
				insulin3Advice = "Reduce the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s).";
			}else if(testValue3 > 7.0 && testValue3 <= 14.0){
				insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s).";
			}else if(testValue3 > 14.0){
				insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s).";
			}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
				insulin3Advice = "The "+testType3+" glucose is within normal range, there is no need to adjust the "+timing3+" insulin dose.";
			} 
		}else if(!(insulintype7.equalsIgnoreCase("Intermediate-acting insulin") || insulintype7.equalsIgnoreCase("Pre-mixed insulin") ) ){
			// As in the three-insulin method, any other non-intermediate third insulin,
			// long-acting and empty kinds included, reads testValue3.
			if(testValue3 < 4.0){
				insulin3Advice = "Reduce the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue3 > 7.0 && testValue3 <= 14.0){
				insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue3 > 14.0){
				insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue3 >= 4.0 && testValue3 <= 7.0){
				insulin3Advice = "Congratulations for maintaining a controlled "+testType3+" glucose of "+testValue3+" mmol/L on your "+timing3+" "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+".";
			}
		}else if(intermediate_insulin_number == 1){
			// An intermediate or pre-mixed third insulin that is the only one of its group reads
			// testValue1 with pre-breakfast wording.
			if(testValue1 < 4.0){
				insulin3Advice = "Reduce the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin3Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing3+" "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+".";
			}
		}else if(testValue1 < 4.0){
			// With two or more intermediate or pre-mixed insulins, the third is judged on
			// testValue1 and names testType1.
			insulin3Advice = "Reduce the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 > 7.0 && testValue1 <= 14.0){
			insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 2 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 > 14.0){
			insulin3Advice = "Increase the "+timing3+" dose of "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+" by 4 unit(s) and observe it's effect on "+testType1+" glucose over the next 48 hours.";
		}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
			insulin3Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing3+" "+insulintype7.toLowerCase()+"("+insulinBrand3+")"+".";
		}
		
		// The fourth insulin gets advice only when it is intermediate-acting, pre-mixed or
		// long-acting; a rapid-acting, short-acting or unknown fourth insulin keeps an empty
		// InsulinReport4. All three kinds read testValue1 with the same fixed steps and
		// pre-breakfast wording, whatever the counts.
		if(insulintype8.equalsIgnoreCase("Intermediate-acting insulin") || insulintype8.equalsIgnoreCase("Pre-mixed insulin") || insulintype8.equalsIgnoreCase("Long-acting insulin") ){
			if(testValue1 < 4.0){
				insulin4Advice = "Kindly reduce the "+timing4+" dose of "+insulintype8.toLowerCase()+"("+insulinBrand4+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 7.0 && testValue1 <= 14.0){
				insulin4Advice = "Kindly increase the "+timing4+" dose of "+insulintype8.toLowerCase()+"("+insulinBrand4+")"+" by 2 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 > 14.0){
				insulin4Advice = "Kindly increase the "+timing4+" dose of "+insulintype8.toLowerCase()+"("+insulinBrand4+")"+" by 4 unit(s) and observe it's effect on pre-breakfast glucose over the next 48 hours.";
			}else if(testValue1 >= 4.0 && testValue1 <= 7.0){
				insulin4Advice = "Congratulations for maintaining a controlled "+testType1+" glucose of "+testValue1+" mmol/L on your "+timing4+" "+insulintype8.toLowerCase()+"("+insulinBrand4+")"+".";
			}
		 
		}
	}else{
		// A missing testType3 leaves all four reports empty.
		insulin1Advice = "";
		insulin2Advice = "";
		insulin3Advice ="";
		insulin4Advice="";
	}
	
	// All four keys are written on every path, holding "" when no branch applied.
	insulinReportsMap.put("InsulinReport1", insulin1Advice);
	insulinReportsMap.put("InsulinReport2", insulin2Advice);
	insulinReportsMap.put("InsulinReport3", insulin3Advice);
	insulinReportsMap.put("InsulinReport4", insulin4Advice);
	return insulinReportsMap;
}
}
