/*
 * Turns an estimated GFR, a urine albumin/creatinine ratio (ACR) and, on one path, a dipstick
 * result into a kidney risk message. The single method first maps eGFR to a stage label. It then
 * branches on the cohort: cohort 1 grades ACR inside each stage, with one pair of cut points for
 * gender "Male" and another for every other gender, while any other cohort grades the stage inside
 * three ACR bands. Later tests find stage labels by substring, so the label text and those tests
 * must change together. When no branch matches, the result is an empty string.
 */
package com.fenvario.health.risk;

public class KidneyRiskAdvisor{
	/**
	 * Created in the constructor and shared by every message branch, which uses it only to add a
	 * second, rounded ACR figure to the text.
	 */
	UnitConverter converter;
	
	public KidneyRiskAdvisor()
	{
		this.converter = new UnitConverter();
	}
	/**
	 * riskCohort 1 picks the per-stage ACR grading, and any other value picks the ACR-band
	 * grading. gender is read only when the cohort is 1. peeDipstick is read only for other
	 * cohorts with ACR at most 70 and stage 1 or 2. Each must be non-null on its path, because
	 * equalsIgnoreCase is called on it.
	 */
	public String getRiskAdvice(int riskCohort, String gender, double eGFR, double acrmgmmol, String peeDipstick)
	{
		// Stays empty when eGFR is exactly 0. Every later branch tests this label, not eGFR
		// itself.
		String ckdStage = "";
		// Returned unchanged when no branch writes to it, so callers get an empty string rather
		// than null.
		String riskAdvice = "";
		
		// Only exactly 0 skips staging. Any other value, even 0.001 or a negative one, gets a
		// stage, here stage 5.
		if(eGFR != 0)
		{
			
			// Bands: 15 or less is stage 5, below 30 stage 4, below 45 stage 3B, below 60 stage 3A,
			// below 90 stage 2, otherwise stage 1 (the bands the rest of the app uses). A negative
			// eGFR gives stage 5.
			if(eGFR <= 15)
			{
				ckdStage = "Stage 5 CKD";
			}
			else if(eGFR < 30)
			{
				ckdStage = "Stage 4 CKD";
			}
			else if(eGFR < 45)
			{
				ckdStage = "Stage 3B CKD";
			}
			else if(eGFR < 60)
			{
				ckdStage = "Stage 3A CKD";
			}
			else if(eGFR < 90)
			{
				ckdStage = "Stage 2 CKD";
			}
			else
			{
				ckdStage = "Stage 1 CKD";
			}
		}
		if(riskCohort == 1){
			// The comparison ignores case, so "male" and "MALE" take this branch. Any other value,
			// "Female" and "" included, takes the else branch with the 3.5 and 35 cut points.
			if(gender.equalsIgnoreCase("Male"))
			{
				// Stages 4 and 5 are tested first and ignore ACR, giving very high risk for any
				// ratio. Each label holds only one of the digits tested here, so stage 1 or 2
				// can't be caught early.
				if(ckdStage.contains("5") || ckdStage.contains("4"))
				{
					// The ACR is joined as a double, so 3 prints as "3.0". The second figure is
					// the converter result rounded by Math.round to a whole number.
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
				}
				else if(ckdStage.contains("1"))
				{
					// Once the first test fails, the "> 2.4" guard always holds, so the real cut
					// points are 2.5 and 25. As at stages 2 and 3A, an ACR of exactly 25 stays
					// in the middle band.
					if(acrmgmmol < 2.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated low risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 2.4 && acrmgmmol <= 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				
				else if(ckdStage.contains("2"))
				{
					// Stage 2 grades exactly as stage 1 does. Male ACR 2.4 gives low, 2.5
					// moderate, 25.0 still moderate and 25.1 very high.
					if(acrmgmmol < 2.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated low risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 2.4 && acrmgmmol <= 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				else if(ckdStage.contains("3A"))
				{
					// Stage 3A moves each band up one grade compared with stages 1 and 2. Worked:
					// eGFR 50 is stage 3A, and a male ACR of 10 falls in the middle band, so the
					// message says high risk.
					if(acrmgmmol < 2.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 2.4 && acrmgmmol <= 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				else if(ckdStage.contains("3B"))
				{
					// At stage 3B the two lower bands give the same high grade, so only ACR above
					// 25 changes the message, to very high.
					if(acrmgmmol < 2.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 2.4 && acrmgmmol <= 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				else if(!ckdStage.equalsIgnoreCase(""))
				{
					if(acrmgmmol < 2.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 2.4 && acrmgmmol <= 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 25)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				
			}
			else
			{
				// Same stage order as the male branch, with the cut points moved up to 3.5 and 35.
				if(ckdStage.contains("5") || ckdStage.contains("4"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
				}
				else if(ckdStage.contains("1"))
				{
					// Once the first test fails, "> 3.4" always holds, so the real cut points are
					// 3.5 and 35. Worked: ACR 3.45 is low, 3.5 moderate, 35 still moderate and
					// 35.01 very high.
					if(acrmgmmol < 3.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated low risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 3.4 && acrmgmmol <= 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				
				else if(ckdStage.contains("2"))
				{
					if(acrmgmmol < 3.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated low risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 3.4 && acrmgmmol <= 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				else if(ckdStage.contains("3A"))
				{
					// Stage 3A again sits one grade above stages 1 and 2: moderate below 3.5, high
					// up to 35, very high above.
					if(acrmgmmol < 3.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 3.4 && acrmgmmol <= 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				else if(ckdStage.contains("3B"))
				{
					// Stage 3B gives high risk below and up to 35, and very high above, so only
					// the 35 cut point changes the message.
					if(acrmgmmol < 3.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 3.4 && acrmgmmol <= 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				else if(ckdStage.equalsIgnoreCase(""))
				{
					if(acrmgmmol < 3.5)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 3.4 && acrmgmmol <= 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					}
					else if(acrmgmmol > 35)
					{
						riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
								+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
								+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					}
				}
				
			}
		}
		else
		{
			// For any cohort other than 1, the ACR band is chosen first and the stage second. The
			// bands are up to 70, above 70 and below 250, and the rest.
			if(acrmgmmol <= 70)
			{
				// Here the advice is the stage label itself, for example "Stage 1 CKD", not a risk
				// sentence.
				if(ckdStage.contains("1") || ckdStage.contains("2"))
				{
					// Any non-empty dipstick value other than "Trace", in any case, passes,
					// "Negative" included. An empty value or "Trace" leaves the advice empty.
					if((!peeDipstick.equalsIgnoreCase("") && !peeDipstick.equalsIgnoreCase("Trace")) || peeDipstick.equalsIgnoreCase("Negative"))
					{
						riskAdvice = "" + ckdStage;
					}
				}
				// These are separate ifs, not else-ifs, but each label contains only one of the
				// tested substrings. So at most one fires, and their order does not change the
				// result.
				if(ckdStage.contains("3A"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("3B"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("4"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					
				}
				// In this cohort, stage 5 messages speak of end stage kidney disease, not
				// progressive disease, in all three ACR bands.
				if(ckdStage.contains("5"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing end stage kidney disease.";
					
				}
			}
			else if(acrmgmmol > 70 && acrmgmmol < 250)
			{
				if(ckdStage.contains("1") || ckdStage.contains("2"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated moderate risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("3A") || ckdStage.contains("3B"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated high risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("4"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("5"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing end stage kidney disease.";
					
				}
			}
			else if(acrmgmmol > 249)
			{
				if(ckdStage.contains("1") || ckdStage.contains("2"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("3A") || ckdStage.contains("3B"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("4"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing progressive kidney disease.";
					
				}
				if(ckdStage.contains("5"))
				{
					riskAdvice = "Your urine albumin/creatinine ratio of " + acrmgmmol + "mg/mmol or " 
					+ Math.round(this.converter.calciumMgdlToMmol(acrmgmmol)) + "mg/g"  
					+ " is in keeping with an estimated very high risk of developing end stage kidney disease.";
					
				}
			}
		}
		// An empty result means no message fits the inputs. Examples are a cohort other than 1
		// with eGFR 0, or stage 1 or 2 with a "Trace" dipstick.
		return riskAdvice;
	}
	
	
	
}
