package org.achartengine.chart;

/**
 * Stand-in for the chart library's PointStyle, which no package registry serves; written for this
 * project from its caller (IndexFragment). A series with no point style draws no points.
 */
public enum PointStyle {
    CIRCLE
}
