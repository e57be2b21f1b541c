package org.achartengine.chart;

/**
 * Stand-in for the chart library's BarChart, which no package registry serves; written for this
 * project from its caller (IndexFragment). Only the bar type passed to
 * ChartFactory.getBarChartView is here; GraphicalView does the drawing.
 */
public final class BarChart {

    public enum Type {
        /** Bars at the same x are stacked: each series' bar starts where the previous one ends. */
        STACKED
    }

    private BarChart() {
    }
}
