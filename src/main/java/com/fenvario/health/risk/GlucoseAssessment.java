/*
 * Classifies glycemia from up to four readings (HbA1c, fasting, random and OGTT glucose) and turns
 * a diabetes class and a treatment status code into patient-facing advice text. Throughout, a
 * reading of exactly 0 means the test was not supplied, so many branches check which readings are
 * zero before comparing values. Both methods are ordered if/else chains in which the first
 * matching branch wins. The shared converter supplies the rounded mg/dl figure printed beside each
 * mmol/l reading.
 */
package com.fenvario.health.risk;

public class GlucoseAssessment {

	/**
	 * Provides the mg/dl figure, passed through Math.round, that each fasting, random or OGTT
	 * sentence prints next to its mmol/l value.
	 */
	UnitConverter converter = new UnitConverter();
	
	/**
	 * Checks run in order: 1 for hba1c of 6.5 or more, fasting above 11.1, or random of 7.0 or
	 * more when hba1c and fasting are both 0. The result is 4 when an OGTT above 11.0 is the only
	 * reading. It is 3 for a supplied hba1c below 5.5 and fasting below 7.7 with random above
	 * 11.0, and 2 for the intermediate ranges; otherwise it is 0. For example, hba1c 0, fasting 0
	 * and random 8.0 give 1, and hba1c 6.0 alone gives 2.
	 */
	public int classifyGlycemia(double hba1c, double fastingGlucose, double randomGlucose, double ogttValue) {
		
		int glycemiaClass = 0;
		
		
		if((hba1c >= 6.5) || (fastingGlucose > 11.1)) {
			glycemiaClass = 1;
		}
		else if ((hba1c == 0) && (fastingGlucose == 0) && (randomGlucose >= 7.0)) {
			
			glycemiaClass = 1;
		}
		else if(((hba1c == 0) && (fastingGlucose == 0) && (randomGlucose == 0) && (ogttValue > 11.0))) {
			
			glycemiaClass = 4;
		}
		
		else if(((hba1c !=0)&& (hba1c < 5.5)) && ((fastingGlucose != 0) && (fastingGlucose < 7.7)) && (randomGlucose > 11.0)) {
			glycemiaClass = 3;
		}
		else if((hba1c > 5.5 && hba1c < 6.5)||(fastingGlucose > 7.7 && fastingGlucose < 11.1)) {
			glycemiaClass = 2;
		}
		else if((randomGlucose > 5.59 && randomGlucose < 7.0) && fastingGlucose == 0 && hba1c == 0) {
			glycemiaClass = 2;
		}
		else if((ogttValue > 5.59 && ogttValue < 11.1) && randomGlucose == 0 && fastingGlucose == 0 && hba1c == 0) {
			glycemiaClass = 2;
		}
		
		return glycemiaClass;
	}
		
	/**
	 * Chooses among five top-level branches: diabetesClass 1 first, otherwise
	 * currentTreatmentStatus 1, 2, 4 or 0. Any other status with a diabetesClass other than 1
	 * leaves the text empty apart from the retest note added at the end. ogttCategory is read only
	 * in the status 1 branch.
	 */
	public String buildAdvice(int diabetesClass, int ogttCategory, int currentTreatmentStatus, double hba1c, double fastingGlucose, double randomGlucose, double ogttValue) {
		
		String advice = "";
		
		if (diabetesClass ==1){
			
			// For diabetesClass 1, the status branches only set a fragment that completes a
			// sentence of the form "... is <fragment>", which the wrappers below build. Under
			// status 0 the default fragment stays when hba1c is supplied or when fasting lies
			// between 3.5 and 4.5.
			if (currentTreatmentStatus == 0) {
				advice = "normal while on treatment.";
				
				if (hba1c==0 && fastingGlucose <= 3.5) {
					advice = "bellow the recommended therapeutic level of 4.0- 7.2mmol/l or 72- 130mg/dl.";
				}
				else if (hba1c==0 && fastingGlucose >=4.5 && fastingGlucose < 7.2) {
					advice = "within the recommended therapeutic level of 4.0- 7.2mmol/l or 72- 130mg/dl.";
				}
				else if (hba1c==0 && fastingGlucose >= 7.2) {
					advice = "above the recommended therapeutic level of 4.0- 7.2mmol/l or 72- 130mg/dl.";
				}
			}
			
			else if (currentTreatmentStatus == 2){	
				advice = "within recommended therapeutic level while on treatment.";
				
				
				if (hba1c==0 && fastingGlucose>=4.5 && fastingGlucose < 7.2) {
					advice = "within the recommended therapeutic level of 4.0- 7.2mmol/l or 72- 130mg/dl.";
				}
				else if (hba1c==0 && fastingGlucose >= 7.2) {
					advice = "above the recommended therapeutic level of 4.0- 7.2mmol/l or 72- 130mg/dl.";
				}
			}
			
			else if (currentTreatmentStatus == 1){
				advice = "above recommended therapeutic level while on treatment.";
				
				if (hba1c==0 && fastingGlucose>=7.2){
					advice = "above the recommended therapeutic level of 4.0- 7.2mmol/l or 72- 130mg/dl.";
				}
			}
			else if (currentTreatmentStatus == 4){
				advice = "abnormal glucose homeostatesis consider fasting glucose or HBA1c for confirmation of diagnosis.";
				
			}
			
			// Only one wrapper applies to the fragment: the hba1c wrappers need a non-zero hba1c,
			// and the fasting, OGTT and random wrappers below all need hba1c 0. For example, hba1c
			// 7.0 with OGTT 12.0 gives the HbA1c sentence that includes the OGTT target.
			if (hba1c>=6.5){
				if(ogttValue > 11.0){
					advice = "Your HBA1c Level of "+ hba1c+"% is "+ advice +" recommended therapeutic level for HBA1c less than 6.5%, plasma OGTT less than 11mmol/l. Please consult your doctor for possible review of your treatment, and take another look at your diet and healthy living lifestyle.";
				}else{
					advice = "Your HBA1c Level of "+ hba1c+"% is "+ advice +" recommended therapeutic level for HBA1c less than 6.5%, Please consult your doctor for possible review of your treatment, and take another look at your diet and healthy living lifestyle.";			
				}
				
				if(fastingGlucose>=7.2) {
					advice = advice+ " and fasting glucose less than 7.2mmol/l or 130mg/dl";
				}
			}
			else if (!(hba1c==0)) {
				advice = "Your HBA1c Level of "+ hba1c+"% is "+ advice +" Consider maintaining current treatment and healthy living lifestyle changes.";	
			}
			
			// Fasting wrappers split at 7.2 and 4.0, and a value between 0 and 4.0 asks for an
			// urgent review. For example, status 0 with fasting 8.0 wraps "above the recommended
			// therapeutic level..." into the fasting sentence and adds the consult advice.
			if (hba1c==0 && fastingGlucose>=7.2) {
				advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is "+ advice +" Please consult your doctor for possible review of your treatment, and take another look at your diet and healthy living lifestyle.";
			}
			else if(hba1c==0 && fastingGlucose< 7.2 && fastingGlucose>=4.0){
				advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is "+ advice +" Consider maintaining current treatment and healthy living lifestyle changes.";
			}
			else if(hba1c==0 && fastingGlucose != 0 && fastingGlucose < 4.0){
				advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is "+ advice +" Please call your doctor for a possible urgent review of your treatment.";
			}
			else if(!(hba1c != 0) && hba1c==0 && fastingGlucose==0 && ogttValue > 11.0){

				// Reached only when hba1c and fasting are both 0 and OGTT is above 11.0. A random
				// reading is reported instead only when OGTT is also 0.
				advice = "Your PlasmaOGTT Level of "+ ogttValue+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(ogttValue))+"mg/dl is "+ advice +" recommended therapeutic level for PlasmaOGTT less than 11.1mmol/l Please consult your doctor for possible review of your treatment, and take another look at your diet and healthy living lifestyle.";
			}
			else if (!(hba1c!= 0) && ogttValue==0 && fastingGlucose==0 && randomGlucose!=0){
				advice = "Your Random Glucose Level of "+ randomGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(randomGlucose))+"mg/dl is "+ advice +" Please repeat test with Fasting blood glucose or HBA1C." ;
			}
		}
		else if (currentTreatmentStatus == 1){
			
			// ant holds an optional " Abnormal homeostasis" note inserted into whichever diagnosis
			// sentence follows. It is set when hba1c and OGTT are both supplied and fall on
			// opposite sides of their cut-offs of 6.5 and 11.0. For example, hba1c 7.0 with OGTT
			// 9.0 sets it, while 7.0 with 12.0 does not.
			String ant= "";
			// HBA1c and OGTT disagree on the diagnosis
			if (!(hba1c==0) && !(ogttValue==0)){
				boolean classA = false;
				boolean lessThan = (hba1c < 6.5 && ogttValue < 11.0);
				boolean moreThan = (hba1c >= 6.5 && ogttValue >= 11.0);
				if (lessThan || moreThan){
					classA = false;
				}else{
					classA = true;
				}
				if (classA){
					 ant = " Abnormal homeostasis";	
				}
			}
			// The first test past its diabetic cut-off picks the sentence, checked in this order:
			// OGTT alone with ogttCategory 2, hba1c of 6.5 or more, fasting of 7.2 or more, then
			// OGTT above 11.0. Each sentence ends with "recommended therapeutic level", which the
			// target clauses below continue.
			if (ogttCategory == 2 && hba1c==0 && fastingGlucose==0){
				
				advice = "Your PlasmaOGTT Level of "+ ogttValue+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(ogttValue))+"mg/dl is in keeping with a diagnosis of Diabetes."+ant+" Consider HBA1c and Fasting glucose and healthy living lifestyle changes, recommended therapeutic level";

			}
			else if (!(hba1c==0) &&(hba1c >=6.5)){
				
				advice =  "Your HBA1c Level of "+ hba1c+"% is in keeping with a diagnosis of Diabetes."+ant+" Consider healthy living lifestyle changes, consult your doctor for further evaluation, recommended therapeutic level";

			}
			else if (!(fastingGlucose==0) && (fastingGlucose >=7.2)){
				
				advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is in keeping with a diagnosis of Diabetes."+ant+" Consider healthy living lifestyle changes, consult your doctor for further evaluation, recommended therapeutic level";
	
			}
			else if (!(ogttValue==0) && (ogttValue > 11.0)){
				
				advice = "Your PlasmaOGTT Level of "+ ogttValue+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(ogttValue))+"mg/dl is in keeping with a diagnosis of Diabetes."+ant+" Consider HBA1c and Fasting glucose and healthy living lifestyle changes, recommended therapeutic level PlasmaOGTT less than 11.1mmol/l";
				
			}
			// For diabetesClass 2, the target for each test past its cut-off is appended in turn:
			// hba1c, then OGTT, then fasting. An "and" precedes the fasting target when hba1c and
			// OGTT are both high, and a lone hba1c from 6.5 up to 7.0 also gets the Metformin
			// note.
			if (diabetesClass==2){
				if (hba1c >=6.5){

					if ((hba1c >=6.5) && (ogttValue >= 11.0)) {
						advice = advice + " HBA1c less than 6.5%";					}
					else{

						advice = advice + " HBA1c less than 6.5% ";	
					}
				}
				if (ogttValue > 11.0){

					advice = advice + " HBA1c less than 6.5% or fasting glucose less than 7.2mmol/l or 130mg/dl";					
				}
				if (fastingGlucose>= 7.2){
					if ((hba1c >=6.5) && (ogttValue >= 11.0)) {

						advice = advice + " and fasting glucose less than 7.2mmol/l or 130mg/dl";
					}else{

						advice = advice + " fasting glucose less than 7.2mmol/l or 130mg/dl";
					}
				}
				if(hba1c >=6.5 && hba1c < 7.0 && ogttValue==0 && fastingGlucose==0){
					advice = advice +" and HBA1c "+hba1c+"%, consult your doctor for possible Metformin to maintain HBA1c within target range.";	
				}
			}		
		}
		else if (currentTreatmentStatus ==2){

			// Uses the first supplied reading above its threshold, in the order hba1c above 5.5,
			// fasting above 5.59, random above 5.59, then OGTT above 7.7. If none qualifies, the
			// text stays empty.
			if (diabetesClass == 2){
				
				if (!(hba1c==0) && (hba1c > 5.5)) {
					advice =  "Your HBA1c Level of "+ hba1c+"% Is in keeping with a diagnosis of Pre-diabetic. Please consider healthy living lifestyle changes and Consult your Doctor for Possible Metformin prophylaxis to delay onset of diabetes.";
				}
				else if((!(fastingGlucose==0)) && (fastingGlucose > 5.59)) {
					advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is in keeping with a diagnosis of Pre-diabetic. Please consider healthy living lifestyle changes and Consult your Doctor for Possible Metformin prophylaxis to delay onset of diabetes.";
				}
				else if(!(randomGlucose==0) && (randomGlucose > 5.59)) {
					advice = "Your Random Glucose Level of "+ randomGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(randomGlucose))+"mg/dl is in keeping with a diagnosis of Pre-diabetic. Please repeat test with Fasting blood glucose or HBA1C. Consider healthy living lifestyle changes and Consult your Doctor for Possible Metformin prophylaxis to delay onset of diabetes.";
				}
				else if(!(ogttValue==0) && (ogttValue > 7.7)) {
					advice = "Your PlasmaOGTT Level of "+ ogttValue+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(ogttValue))+"mg/dl is in keeping with a diagnosis of Pre-diabetic. Please consider healthy living lifestyle changes and Consult your Doctor for Possible Metformin prophylaxis to delay onset of diabetes.";
				}

			}
		
			else if(diabetesClass==1 && fastingGlucose > 5.59 && diabetesClass==1){

				if (!(hba1c==0)){
					advice =  "Your HBA1c Level of "+ hba1c+"% Is in keeping with a diagnosis of Pre-diabetic,abnormal glucose homeostasis, consult your doctor for possible initiation of treatment.";

				}else if(!(fastingGlucose==0)){
					advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is in keeping with a diagnosis of Pre-diabetic,abnormal glucose homeostasis, consult your doctor for possible initiation of treatment.";
				}
			}else if(diabetesClass==1 && fastingGlucose < 5.59 && diabetesClass ==1){
				
				if (!(hba1c==0)){

					advice =  "Your HBA1c Level of "+ hba1c+"% Is in keeping with a diagnosis of Pre-diabetic. Normal glucose homeostasis, consult your doctor for possible initiation of treatment.";

				}else if(!(fastingGlucose==0)){
					advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is in keeping with a diagnosis of Pre-diabetic. Normal glucose homeostasis, consult your doctor for possible initiation of treatment.";
				}
			}
		}
		else if (currentTreatmentStatus ==4){

			advice = "Your Random Glucose Level of "+ randomGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(randomGlucose))+"mg/dl is in keeping with a diagnosis of " + "abnormal glucose homeostatesis consider fasting glucose or HBA1c for confirmation of diagnosis.";
		}
		else if (currentTreatmentStatus ==0) {

			// This text stays when random is below 12.0 and hba1c, OGTT and fasting are all 0. A
			// random reading of 12.0 or more takes precedence; otherwise the first supplied
			// reading among hba1c, OGTT and fasting is reported.
			advice =   "Normoglycemia.";

			if (randomGlucose >=12.0 ){
				advice = "Your Random Glucose Level of "+ randomGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(randomGlucose))+"mg/dl is in keeping with a diagnosis of Normoglycemia.and an abnormal glucose homeostasis please repeat fasting blood glucose test.";
			}
				else {
				if(!(hba1c==0)){
					advice = "Your HBA1C Level of "+ hba1c+"% Is in keeping with a diagnosis of Normoglycemia.";
				}else if(!(ogttValue==0)){
					advice = "Your PlasmaOGTT Level of "+ ogttValue+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(ogttValue))+"mg/dl is in keeping with a diagnosis of Normoglycemia.";
				}else if(!(fastingGlucose==0)){		
					advice = "Your Fasting Glucose Level of "+ fastingGlucose+"mmol/l or "+ Math.round(converter.glucoseMmolToMgdl(fastingGlucose))+"mg/dl is in keeping with a diagnosis of Normoglycemia.";
				}
			}
		}
		// Runs after every branch and appends to whatever text was built, whenever hba1c or OGTT
		// is supplied but below its diabetic cut-off while fasting exceeds 7.0. For example, hba1c
		// 6.0 with fasting 7.5 adds the retest request.
		if(((hba1c < 6.5 && hba1c > 0) || (ogttValue < 11.0 && ogttValue > 0)) && fastingGlucose > 7.0){
			advice = advice +"Please retest fasting glucose and HBA1c.";
		}
		return advice;
	}
		
}
