package com.fenvario.health.risk;

/**
 * Turns a daily calorie target into macronutrient figures. Each result is a whole number held in a
 * double.
 */
public class NutritionCalculator {
	/*
	 * Protein: 30 per cent of the daily calorie target.
	 * Fat: 25 per cent of the daily calorie target.
	 */
	public NutritionCalculator()
	{
		
	}
	
	public double calculateFatGrams(double calorieTarget)
	{
		// For 2000 this returns 500; halves round up.
		return Math.round(0.25 * calorieTarget);
	}
	
	
	//Energy requirement from the Harris-Benedict equation with an activity factor.
	//(i) For men: 66 + (13.7 x weight (in kg) + 5 x height (in cm) – (6.8 x age in years)
	//(ii) For women: 655 + (9.6 x weight (in kg) + 1.8 x height (in cm) – (4.7 x age in years)
	//(iii) Multiply the figure arrived at in (i) or (ii) with the activity factor:
	//Sedentary/light activity: 1.2
	//Active-working: 1.375
	//Vigorous/heavy work: 1.53
	//Heavy resistance training: 1.725
	//Physical athlete >2xtraining/day: 1.9
	//An unknown activity level gives 0.
	//Carbohydrate is taken as 45 per cent of the daily calorie requirement.
	
	public double calculateEnergyRequirement(int age, String gender, double heightCm, double weight, int activity)
	{
		double bmr = 0;
		double eer = 0;
		
		// Any gender other than "Male" uses the second formula, and a null gender throws.
		if(gender.equalsIgnoreCase("Male"))
		{
			bmr = 66 + (13.7 * weight + (5*heightCm)) - (6.8 * age);
		}
		else
		{
			bmr = 655 + (9.6 * weight) + (1.8 * heightCm) - (4.7 * age);
		}
		// For a "Male" of 70 kg, 175 cm and 30 years, bmr is 1696. Sedentary gives 1696 x 1.2 =
		// 2035.2, which is returned as 2035.
		switch(activity)
		{
			case 0: //SEDENTARY
				eer = bmr * 1.2;
				break;
				
			case 1: //ACTIVE
				eer = bmr * 1.375;
				break;
				
			case 2: //VIGOROUS
				eer = bmr * 1.53;
				break;
			
			case 3: //HEAVY RESISTANCE
				eer = bmr * 1.725;
				break;
				
			case 4: //PROFESSIONAL
				eer = bmr * 1.9;
				break;
			
			// An unknown activity code leaves eer at 0, so the method returns 0.
			default:
				
				break;
		}
		return Math.round(eer);
	}
	
	public double calculateProteinGrams(double calorieTarget)
	{
		// Truncates rather than rounds, so 2005 gives 601 where rounding would give 602.
		return Math.floor(0.3 * calorieTarget);
	}
	
	
	public double calculateCarbGrams(double calorieTarget)
	{
		return Math.round(0.45 * calorieTarget);
	}
	
	
}
