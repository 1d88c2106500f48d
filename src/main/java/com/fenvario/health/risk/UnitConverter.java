/*
 * Converts laboratory values between units by multiplying or dividing by fixed factors, most
 * methods pairing with an inverse that uses the same factor. Every method shares one
 * DecimalFormat, which is not synchronized, so an instance used from several threads needs outside
 * locking.
 */
package com.fenvario.health.risk;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Every result is rounded to at most three decimals by DecimalFormat and parsed back. For example,
 * 5 × 38.610039 = 193.050195 → 193.05. Double.valueOf expects a "." separator, so the formatter
 * uses locale-independent symbols that always format with one.
 */
public class UnitConverter {

    /**
     * No grouping and no forced decimals: 2.5 formats as "2.5", and rounding uses DecimalFormat's
     * default half-even mode.
     */
    DecimalFormat formatter = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /////////////////  milimoles/L -> milligrams/dL
    // factor is 18.018018
    public double glucoseMmolToMgdl(double val) {
        return Double.valueOf(formatter.format(val * 18.018018));
    }

    // factor is 38.610039
    public double cholesterolMmolToMgdl(double val) {
        return Double.valueOf(formatter.format(val * 38.610039));
    }

    // factor is 88.495575
    public double triglyceridesMmolToMgdl(double val) {

        return Double.valueOf(formatter.format(val * 88.495575));
    }

    // factor is 38.610039
    public double ldlMmolToMgdl(double val) {

        return Double.valueOf(formatter.format(val * 38.610039));
    }

    // factor is 88.495575
    public double creatinineMgdlToMicromol(double val) {

        // Its inverse, creatinineMicromolToMgdl, divides by 88.4 instead, so a round trip drifts:
        // 1 gives 88.496, and 88.496 / 88.4 gives 1.001.
        return Double.valueOf(formatter.format(val * 88.495575));
    }

    // factor is 88.4
    public double creatinineMicromolToMgdl(double val) {

        return Double.valueOf(formatter.format(val / 88.4));
    }

    // factor is 59.48
    public double ureaMgdlToMmol(double val) {

        return Double.valueOf(formatter.format(val / 59.48));
    }

    // factor is 8.84
    public double calciumMgdlToMmol(double val) {

        // Multiplies by 8.84, while calciumMmolToMgdl divides by it, so the two invert each other
        // up to rounding.
        return Double.valueOf(formatter.format(val * 8.84));
    }

    public double quadrupleValue(double val) {

        return Double.valueOf(formatter.format(val * 4));
    }

    // factor is 2.43309
    public double uricAcidMmolToMgdl(double val) {

        return Double.valueOf(formatter.format(val * 2.43309));
    }

    // factor is ( 7.397)
    public double uricAcidMgdlToMmol(double val) {

        // Divides by 7.397; creatinineMmolToMgdlFactor multiplies by the same factor, so those two
        // invert each other up to rounding.
        return Double.valueOf(formatter.format(val / 7.397));
    }

    public double glucoseMgdlToMmol(double val) {

        return Double.valueOf(formatter.format(val / 18.018018));
    }

    public double cholesterolMgdlToMmol(double val) {

        return Double.valueOf(formatter.format( val/ 38.610039));
    }

    public double triglyceridesMgdlToMmol(double val) {

        return Double.valueOf(formatter.format(val / 88.495575));
    }

    public double ldlMgdlToMmol(double val) {

        return Double.valueOf(formatter.format(val / 38.610039));
    }

    public double creatinineMicromolToMmol(double val) {

        return Double.valueOf(formatter.format(val / 88.495575));
    }

    // factor is 88.4
    public double creatinineMmolToMicromol(double val) {

        return Double.valueOf(formatter.format(val * 88.4));
    }

    public double ureaMmolToMgdl(double val) {

        return Double.valueOf(formatter.format(val * 59.48));
    }

    public double calciumMmolToMgdl(double val) {

        return Double.valueOf(formatter.format(val / 8.84));
    }

    public double quarterValue(double val) {

        // Rounding loses precision: 1.001 / 4 = 0.25025 becomes 0.25, and quadrupleValue then
        // returns 1.
        return Double.valueOf(formatter.format(val / 4));
    }

    public double uricAcidMgdlToMmolPerLitre(double val) {

        return Double.valueOf(formatter.format(val / 2.43309));
    }

    public double creatinineMmolToMgdlFactor(double val) {

        return Double.valueOf(formatter.format(val * 7.397));
    }
}
