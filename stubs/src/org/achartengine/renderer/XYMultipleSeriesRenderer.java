package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the chart library's XYMultipleSeriesRenderer, which no package registry serves;
 * written for this project from its caller (IndexFragment). It only keeps the settings of one
 * chart, which GraphicalView draws by; each getter returns what was set. Sizes are in pixels.
 * Zoom, pan, click, legend and axis-title settings are kept but not acted on.
 */
public class XYMultipleSeriesRenderer {

    /** The x axis runs across the view and the y axis up it. */
    public enum Orientation {
        HORIZONTAL
    }

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private int[] yLabelsColors = {Color.LTGRAY};
    private int labelsColor = Color.LTGRAY;
    private int[] margins = {20, 30, 10, 20};
    private String chartTitle = "";
    private float chartTitleTextSize = 15f;
    private float labelsTextSize = 10f;
    private boolean showGridX = false;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int xAxisColor = Color.LTGRAY;
    private int yAxisColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int marginsColor = Color.TRANSPARENT;
    private boolean applyBackgroundColor = false;
    private int backgroundColor = Color.BLACK;
    private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
    private float yLabelsPadding = 0f;
    private float barWidth = -1f;
    private double barSpacing = 0;
    private int xLabels = 5;
    private int yLabels = 5;
    private float pointSize = 3f;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** Shows text at x on the x axis, replacing any text already there. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void clearXTextLabels() {
        xTextLabels.clear();
    }

    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    /** The x positions that have a text label, in ascending order. */
    public Double[] getXTextLabelLocations() {
        return xTextLabels.keySet().toArray(new Double[0]);
    }

    /** Sets the x axis min and max and the y axis min and max, in that order. */
    public void setRange(double[] range) {
        xAxisMin = range[0];
        xAxisMax = range[1];
        yAxisMin = range[2];
        yAxisMax = range[3];
    }

    /** Sets the colour of both axes. */
    public void setAxesColor(int color) {
        xAxisColor = color;
        yAxisColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    /** Sets the colour of the chart title and of all axis labels. */
    public void setLabelsColor(int color) {
        labelsColor = color;
        xLabelsColor = color;
        Arrays.fill(yLabelsColors, color);
    }

    public int getYLabelsColor(int scale) {
        return scale < yLabelsColors.length ? yLabelsColors[scale] : labelsColor;
    }

    /** Only scale 0 is drawn: the chart has one y axis. */
    public void setYLabelsColor(int scale, int color) {
        if (scale >= yLabelsColors.length) {
            int old = yLabelsColors.length;
            yLabelsColors = Arrays.copyOf(yLabelsColors, scale + 1);
            Arrays.fill(yLabelsColors, old, scale + 1, labelsColor);
        }
        yLabelsColors[scale] = color;
    }

    /** The space in pixels kept around the plot area: top, left, bottom, right. */
    public int[] getMargins() {
        return margins.clone();
    }

    public void setMargins(int[] margins) {
        this.margins = margins.clone();
    }

    /** The chart view takes no touches. */
    public void setZoomEnabled(boolean x, boolean y) {
    }

    /** The chart view takes no touches. */
    public void setPanEnabled(boolean x, boolean y) {
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setChartTitleTextSize(float chartTitleTextSize) {
        this.chartTitleTextSize = chartTitleTextSize;
    }

    /** Axis titles are not drawn. */
    public void setAxisTitleTextSize(float axisTitleTextSize) {
    }

    /** The text size of the axis labels, in pixels. */
    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    /** No legend is drawn. */
    public void setLegendTextSize(float legendTextSize) {
    }

    /** No legend is drawn. */
    public void setShowLegend(boolean showLegend) {
    }

    /** No legend is drawn. */
    public void setFitLegend(boolean fitLegend) {
    }

    /** Whether a vertical grid line is drawn at each x label. */
    public boolean isShowGridX() {
        return showGridX;
    }

    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    /** NaN, the default, takes the smallest x of the data. */
    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    /** NaN, the default, takes the largest x of the data. */
    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    /** NaN, the default, takes the smaller of 0 and the smallest y of the data. */
    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    /** NaN, the default, takes the largest y of the data. */
    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public int getXAxisColor() {
        return xAxisColor;
    }

    public void setXAxisColor(int xAxisColor) {
        this.xAxisColor = xAxisColor;
    }

    public int getYAxisColor() {
        return yAxisColor;
    }

    public void setYAxisColor(int yAxisColor) {
        this.yAxisColor = yAxisColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    /** The colour of the view outside the plot area; transparent, the default, paints nothing. */
    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    /** Whether the plot area is painted with the background colour. */
    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean applyBackgroundColor) {
        this.applyBackgroundColor = applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** RIGHT puts the y labels left of the axis, LEFT inside the plot, right of it. */
    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align yLabelsAlign) {
        this.yLabelsAlign = yLabelsAlign;
    }

    /** The gap in pixels between the y labels and the y axis. */
    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public void setYLabelsPadding(float yLabelsPadding) {
        this.yLabelsPadding = yLabelsPadding;
    }

    /** The chart view takes no touches. */
    public void setClickEnabled(boolean clickEnabled) {
    }

    /** Values are drawn as each series renderer asks. */
    public void setDisplayValues(boolean displayValues) {
    }

    /**
     * The bar width in pixels; not positive, the default, fits it to one x unit and the bar
     * spacing.
     */
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** The gap between bars of auto width, as a fraction of the bar width. */
    public double getBarSpacing() {
        return barSpacing;
    }

    public void setBarSpacing(double barSpacing) {
        this.barSpacing = barSpacing;
    }

    /** About how many numeric x labels to show; 0 shows only the text labels. */
    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    /** About how many numeric y labels to show; 0 shows none. */
    public int getYLabels() {
        return yLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    /** The radius in pixels of the points drawn. */
    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    /** The chart view takes no touches. */
    public void setSelectableBuffer(int selectableBuffer) {
    }

    /** Charts are drawn horizontally only. */
    public void setOrientation(Orientation orientation) {
    }
}
