package com.fenvario.health.risk;

import java.util.Arrays;

public class SymptomAdvisor {

	/**
	 * Returns a string of advice that is built from the patient's
	 * reported symptoms
	 * 
	 * @param symptoms ids of the reported symptoms
	 * @param gender Male or Female
	 * @param creatinine creatinine level in umol/L
	 * 
	 * @return numbered advice lines
	 */
	public String buildAdvice(String[] symptoms, String gender,
			double creatinine) {

		String symptomString = "";
		int counter = 0;

		if (symptoms != null && symptoms.length > 0) {

			String advice1 = "1. Symptoms suggestive of obstructive sleep apnoea. Please confirm with your doctor.\n";
			// contains matches whole strings exactly, so an id with surrounding spaces does not
			// match here, unlike in the trimmed hypoglycaemia loop below.
			if (Arrays.asList(symptoms).contains("4")
					|| Arrays.asList(symptoms).contains("5")
					|| Arrays.asList(symptoms).contains("14")
					|| Arrays.asList(symptoms).contains("15")) {
				// The literal 1 is right here because this is the first rule and counter is still
				// 0.
				symptomString += "" + advice1;
				counter++;
			}

			String advice2 = "heart failure. Please confirm with your doctor.\n";
			if (Arrays.asList(symptoms).contains("16")
					|| Arrays.asList(symptoms).contains("17")
					|| Arrays.asList(symptoms).contains("18")) {
				symptomString += "" + (counter + 1) + ". Symptoms suggestive of "
						+ advice2;
				counter++;
			}

			if (Arrays.asList(symptoms).contains("10")
					|| Arrays.asList(symptoms).contains("11")
					|| Arrays.asList(symptoms).contains("20")
					|| Arrays.asList(symptoms).contains("22")) {
				symptomString += "" + (counter + 1) + ". Symptoms suggestive of "
						+ "peripheral arterial disease. Please confirm with your doctor.\n";
				counter++;
			}

			// Transient Ischaemic symptom
			if (Arrays.asList(symptoms).contains("19")) {
				symptomString += "" + (counter + 1) + ". Symptoms suggestive of "
						+ "transient ischaemic attacks. Please confirm with your doctor.\n";
				counter++;
			}

			// Symptoms suggestive of renal failure.
			if (Arrays.asList(symptoms).contains("8")) {
				symptomString += "" + (counter + 1) + ". Symptoms suggestive of "
						+ "renal failure. Please confirm with your doctor.\n";
				counter++;
			}

			// Diabetic retinopathy
			if (Arrays.asList(symptoms).contains("9")) {
				symptomString += "" + (counter + 1) + ". "
						+ "Advanced ratinopathy. Please confirm with your doctor.\n";
				counter++;
			}

			// Autonomic neuropathy
			if (Arrays.asList(symptoms).contains("23")
					|| Arrays.asList(symptoms).contains("24")
					|| Arrays.asList(symptoms).contains("25")) {
				symptomString += "" + (counter + 1) + ". Symptoms suggestive of "
						+ "diabetic autonomic neuropathy. Please confirm with your doctor.\n";
				counter++;
			}

			// Clinical diagnosis of diabetes
			if ((Arrays.asList(symptoms).contains("1") && Arrays.asList(symptoms).contains("2"))
					|| (Arrays.asList(symptoms).contains("1") && Arrays.asList(symptoms).contains("3"))) {
				symptomString += "" + (counter + 1) + ". Clinical symptoms commonly associated with "
						+ "diabetes. Please confirm with your doctor.\n";
				counter++;
			}

			// Signs of chronic illness almost regardless of the cause
			int count = 0;
			// Counts how many of the ids 6, 7, 12 and 13 are present, each at most once. Two or
			// more give one combined line, for example {6, 12}. With at most one, the else chain
			// picks a single line, checking 7 or 13 first, then 6, then 12.
			for (String id : new String[] { "6", "7", "12", "13" }) {
				if (Arrays.asList(symptoms).contains(id)) {
					count++;
				}
			}
			if (count >= 2) {
				symptomString += "" + (counter + 1) + ". Symptoms "
						+ "associated with chronic illness such as TB please consult your family doctor for more investigations.\n";
				counter++;
			}
			else {
				// Low grade fever of unknown origin
				if (Arrays.asList(symptoms).contains("7")
						|| Arrays.asList(symptoms).contains("13")) {
					symptomString += "" + (counter + 1) + ". Symptoms "
							+ "associated with fever of unknown origin please consult your family doctor to exclude diseases such as TB.\n";
					counter++;
				}
				// Symptoms of comon chest illness eg Chronic chest infection
				else if (Arrays.asList(symptoms).contains("6")) {
					symptomString += "" + (counter + 1) + ". Symptoms commonly "
							+ "associated with chronic chest infection,please consult your doctor to exclude TB.\n";
					counter++;
				}
				// Chronic fatigue
				else if (Arrays.asList(symptoms).contains("12")) {
					symptomString += "" + (counter + 1) + ". Symptoms "
							+ "associated with chronic illness such as TB please consult your family doctor.\n";
					counter++;
				}
			}

			// Symptoms suggestive of hypoglycaemia
			int count2 = 0;
			// Counts array entries rather than distinct ids, so a repeated 29 reaches two by
			// itself. Id 23 also feeds the autonomic neuropathy rule above.
			for (int i = 0; i < symptoms.length; i++) {
				if (symptoms[i].trim().equals("23")
						|| symptoms[i].trim().equals("29")
						|| symptoms[i].trim().equals("31")
						|| symptoms[i].trim().equals("32")
						|| symptoms[i].trim().equals("33")
						|| symptoms[i].trim().equals("34")
						|| symptoms[i].trim().equals("35")
						|| symptoms[i].trim().equals("36")
						|| symptoms[i].trim().equals("37")
						|| symptoms[i].trim().equals("38")
						|| symptoms[i].trim().equals("39")) {
					count2++;
				}
			}
			if (count2 >= 2) {
				symptomString += "" + (counter + 1) + ". Symptoms and signs suggestive of hypoglycemia please"
						+ " repeat your blood glucose to verify the diagnosis.\n";
				counter++;
			}

		}

		//Check the creatinine levels
		boolean renal = false;

		// Male with creatinine >= 130
		if (creatinine >= 130.0 && gender.equalsIgnoreCase("Male")) {
			renal = true;
		}
		// Female with creatinine >= 124
		else if (creatinine >= 124 && gender.equalsIgnoreCase("Female")) {
			renal = true;
		}
		if (renal) {
			// This is the last possible line and has no trailing newline. The creatinine value
			// prints as a double, such as 130.0.
			symptomString += "" + (counter + 1) + ". Creatinine " + creatinine
					+ " umol/L. If you are on Metformin Aminoglycosides, Non Steroidal"
					+ " anti-inflamatory medicine or quinolones please inform your doctor as soon as possible.";
			counter++;
		}

		// Returns an empty string when no rule matched.
		return symptomString;
	}

}
