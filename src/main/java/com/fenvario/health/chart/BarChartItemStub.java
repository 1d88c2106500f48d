/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenvario.health.chart;

class BarChartItemStub {

}
