/*
 * Draws the chart itself from the dataset and renderer, whereas AChartEngine's GraphicalView hands
 * drawing to a chart object it is given. onDraw runs findRange, works out the tick values and the
 * plot rectangle, draws labels and axes, and then draws the series clipped to the plot. It has no
 * repaint() or zoom methods, so callers call invalidate().
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the chart library's GraphicalView, which no package registry serves; written for
 * this project from its caller (IndexFragment). A view that draws an XY dataset by its renderer,
 * as bars or as lines, with Canvas and Paint: the margins colour outside the plot area, the
 * background colour inside it, the chart title, the axes, the numeric and text labels, and the
 * series, each in its series renderer's colour. The dataset and renderer are read on every draw.
 * It takes no touches (no pan, zoom or click).
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    /** Null for a line chart. */
    private final BarChart.Type barType;
    private final XYSeriesRenderer defaultSeriesRenderer = new XYSeriesRenderer();
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final RectF plot = new RectF();
    private final DecimalFormat valueFormat =
            new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;

    /**
     * Package-private and built from a dataset, a renderer and an optional bar type, unlike
     * AChartEngine's public GraphicalView(Context, AbstractChart), so views come only from
     * ChartFactory; a null dataset or renderer throws here.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
                  XYMultipleSeriesRenderer renderer, BarChart.Type barType) {
        super(context);
        if (dataset == null || renderer == null) {
            throw new IllegalArgumentException("dataset and renderer must not be null");
        }
        this.dataset = dataset;
        this.renderer = renderer;
        this.barType = barType;
        setMinimumHeight(Math.round(200 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        XYMultipleSeriesRenderer r = renderer;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        resetPaint(Paint.Style.FILL, r.getMarginsColor());
        if (Color.alpha(r.getMarginsColor()) != 0) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
        int[] m = r.getMargins();
        float titleSpace = 0;
        String title = r.getChartTitle();
        if (title != null && !title.isEmpty()) {
            resetPaint(Paint.Style.FILL, r.getLabelsColor());
            paint.setTextSize(r.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, (left + right) / 2f, top + m[0] + r.getChartTitleTextSize(),
                    paint);
            titleSpace = r.getChartTitleTextSize() * 1.5f;
        }

        findRange();
        double[] yTicks = ticks(yMin, yMax, r.getYLabels());
        double[] xTicks = ticks(xMin, xMax, r.getXLabels());
        Double[] textXs = r.getXTextLabelLocations();
        float textSize = r.getLabelsTextSize();
        paint.setTextSize(textSize);
        float yLabelsWidth = 0;
        for (double v : yTicks) {
            yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(format(v)));
        }
        Paint.Align yAlign = r.getYLabelsAlign();
        float yLabelsSpace = yTicks.length == 0 || yAlign == Paint.Align.LEFT ? 0
                : yLabelsWidth + r.getYLabelsPadding();
        boolean xLabelsShown = xTicks.length > 0 || textXs.length > 0;
        plot.set(left + m[1] + yLabelsSpace,
                top + m[0] + titleSpace + (yTicks.length > 0 ? textSize / 2 : 0),
                right - m[3],
                bottom - m[2] - (xLabelsShown ? textSize * 1.5f : 0));
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (r.isApplyBackgroundColor()) {
            resetPaint(Paint.Style.FILL, r.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }

        // The x labels: numeric ones where no text label stands, then the text labels.
        Map<Double, String> xLabels = new HashMap<Double, String>();
        for (double v : xTicks) {
            xLabels.put(v, format(v));
        }
        for (Double x : textXs) {
            xLabels.put(x, r.getXTextLabel(x));
        }
        for (Map.Entry<Double, String> label : xLabels.entrySet()) {
            double x = label.getKey();
            if (x < xMin || x > xMax) {
                continue;
            }
            if (r.isShowGridX()) {
                resetPaint(Paint.Style.STROKE, r.getGridColor());
                canvas.drawLine(px(x), plot.top, px(x), plot.bottom, paint);
            }
            if (label.getValue() != null) {
                resetPaint(Paint.Style.FILL, r.getXLabelsColor());
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label.getValue(), px(x), plot.bottom + textSize * 1.2f, paint);
            }
        }
        resetPaint(Paint.Style.FILL, r.getYLabelsColor(0));
        paint.setTextSize(textSize);
        paint.setTextAlign(yAlign);
        float labelX = yAlign == Paint.Align.LEFT ? plot.left + r.getYLabelsPadding()
                : yAlign == Paint.Align.RIGHT ? plot.left - r.getYLabelsPadding()
                : plot.left - r.getYLabelsPadding() - yLabelsWidth / 2;
        for (double v : yTicks) {
            canvas.drawText(format(v), labelX, py(v) + textSize / 3, paint);
        }
        resetPaint(Paint.Style.STROKE, r.getXAxisColor());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        resetPaint(Paint.Style.STROKE, r.getYAxisColor());
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

        int saved = canvas.save();
        canvas.clipRect(plot.left, top, plot.right, plot.bottom);
        if (barType != null) {
            drawBars(canvas);
        } else {
            drawLines(canvas);
        }
        canvas.restoreToCount(saved);
    }

    private void drawBars(Canvas canvas) {
        float unit = (float) (plot.width() / (xMax - xMin));
        float barWidth = renderer.getBarWidth() > 0 ? renderer.getBarWidth()
                : (float) (unit / (1 + Math.max(0, renderer.getBarSpacing())));
        double baseline = Math.max(yMin, Math.min(yMax, 0));
        Map<Double, Double> stackTops = new HashMap<Double, Double>();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = seriesRenderer(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double x = series.getX(i);
                double y = series.getY(i);
                Double below = stackTops.get(x);
                double base = below == null ? baseline : below;
                // For either BarChart.Type, bars at the same x are stacked by summing, and
                // findRange sums the same way to size the y axis. For example, 3 in series 0 and 2
                // in series 1 give bars 0 to 3 and 3 to 5. AChartEngine instead draws DEFAULT bars
                // side by side, and draws STACKED bars from the baseline without adding the
                // values.
                stackTops.put(x, base + y);
                float cx = px(x);
                float barTop = Math.min(py(base), py(base + y));
                resetPaint(Paint.Style.FILL, sr.getColor());
                canvas.drawRect(cx - barWidth / 2, barTop, cx + barWidth / 2,
                        Math.max(py(base), py(base + y)), paint);
                if (sr.isDisplayChartValues()) {
                    drawValue(canvas, sr, y, cx, barTop - 6);
                }
            }
        }
    }

    private void drawLines(Canvas canvas) {
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = seriesRenderer(s);
            int n = series.getItemCount();
            boolean[] shown = new boolean[n];
            for (int i = 0; i < n; i++) {
                shown[i] = inXRange(series.getX(i)) || sr.isDisplayBoundingPoints()
                        && (i > 0 && inXRange(series.getX(i - 1))
                        || i < n - 1 && inXRange(series.getX(i + 1)));
            }
            path.reset();
            int points = 0;
            for (int i = 0; i < n; i++) {
                if (shown[i]) {
                    if (points++ == 0) {
                        path.moveTo(px(series.getX(i)), py(series.getY(i)));
                    } else {
                        path.lineTo(px(series.getX(i)), py(series.getY(i)));
                    }
                }
            }
            if (points > 1) {
                resetPaint(Paint.Style.STROKE, sr.getColor());
                paint.setStrokeWidth(sr.getLineWidth());
                canvas.drawPath(path, paint);
            }
            float radius = renderer.getPointSize();
            for (int i = 0; i < n; i++) {
                if (!shown[i]) {
                    continue;
                }
                float x = px(series.getX(i));
                float y = py(series.getY(i));
                if (sr.getPointStyle() == PointStyle.CIRCLE) {
                    resetPaint(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE,
                            sr.getColor());
                    if (!sr.isFillPoints()) {
                        paint.setStrokeWidth(sr.getPointStrokeWidth());
                    }
                    canvas.drawCircle(x, y, radius, paint);
                }
                if (sr.isDisplayChartValues() && inXRange(series.getX(i))) {
                    drawValue(canvas, sr, series.getY(i), x, y - radius - 6);
                }
            }
        }
    }

    private void drawValue(Canvas canvas, XYSeriesRenderer sr, double value, float x, float y) {
        resetPaint(Paint.Style.FILL, sr.getColor());
        paint.setTextSize(sr.getChartValuesTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(value), x, y, paint);
    }

    private XYSeriesRenderer seriesRenderer(int index) {
        return index < renderer.getSeriesRendererCount()
                ? renderer.getSeriesRendererAt(index) : defaultSeriesRenderer;
    }

    /** The renderer's axis ranges, with unset ends taken from the data. */
    private void findRange() {
        double dataXMin = Double.POSITIVE_INFINITY;
        double dataXMax = Double.NEGATIVE_INFINITY;
        double dataYMin = 0;
        double dataYMax = Double.NEGATIVE_INFINITY;
        Map<Double, Double> stackTops = new HashMap<Double, Double>();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double x = series.getX(i);
                double y = series.getY(i);
                if (barType != null) {
                    Double below = stackTops.get(x);
                    y += below == null ? 0 : below;
                    stackTops.put(x, y);
                }
                dataXMin = Math.min(dataXMin, x);
                dataXMax = Math.max(dataXMax, x);
                dataYMin = Math.min(dataYMin, y);
                dataYMax = Math.max(dataYMax, y);
            }
        }
        if (dataXMin > dataXMax) {
            dataXMin = 0;
            dataXMax = 1;
            dataYMax = 1;
        } else if (barType != null) {
            dataXMin -= 0.5;
            dataXMax += 0.5;
        }
        xMin = Double.isNaN(renderer.getXAxisMin()) ? dataXMin : renderer.getXAxisMin();
        xMax = Double.isNaN(renderer.getXAxisMax()) ? dataXMax : renderer.getXAxisMax();
        yMin = Double.isNaN(renderer.getYAxisMin()) ? dataYMin : renderer.getYAxisMin();
        yMax = Double.isNaN(renderer.getYAxisMax()) ? dataYMax : renderer.getYAxisMax();
        if (!(xMax > xMin)) {
            xMax = xMin + 1;
        }
        if (!(yMax > yMin)) {
            yMax = yMin + 1;
        }
    }

    /** About count evenly spaced round values from min to max: steps of 1, 2 or 5 times 10^k. */
    private static double[] ticks(double min, double max, int count) {
        if (count <= 0) {
            return new double[0];
        }
        double rough = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double norm = rough / magnitude;
        double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / step - 1e-9) * step;
        int n = (int) Math.floor((max - first) / step + 1e-9) + 1;
        double[] values = new double[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i * step;
            if (Math.abs(values[i]) < step * 1e-9) {
                values[i] = 0;
            }
        }
        return values;
    }

    private boolean inXRange(double x) {
        return x >= xMin && x <= xMax;
    }

    private float px(double x) {
        return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
    }

    private float py(double y) {
        return (float) (plot.bottom - (y - yMin) / (yMax - yMin) * plot.height());
    }

    private String format(double value) {
        return valueFormat.format(value);
    }

    private void resetPaint(Paint.Style style, int color) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setStrokeWidth(1f);
    }
}
