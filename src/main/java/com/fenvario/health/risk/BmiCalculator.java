package com.fenvario.health.risk;

public class BmiCalculator {
    /**
     * Computes the BMI as weight divided by the square of height.
     */
    public double computeBmi(double height, double weight)
    {
        // Zero height yields Infinity, or NaN when weight is also 0, with no exception.
        return weight / (height * height);
    }
}
