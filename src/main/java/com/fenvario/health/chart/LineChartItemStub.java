package com.fenvario.health.chart;

class LineChartItemStub {

}
