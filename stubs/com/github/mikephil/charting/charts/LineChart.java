/* Stand-in for MPAndroidChart's LineChart (not served by any registry): draws one polyline per data set plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * One line per data set over the x values, which are spread evenly along the bottom axis. The
 * y axis runs from min(0, smallest value) to the largest value; values are scaled by the Y phase.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike MPAndroidChart's LineChart, this stub draws no y-axis labels or grid lines, only a
     * grey baseline under the plot. The chart also cannot be zoomed, dragged or tapped, as the
     * stub handles no touches.
     */
    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<String> xVals = mData.getXVals();
        float min = 0f;
        float max = 0f;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= min) {
            max = min + 1f;
        }

        // Room for the x labels below and for the value texts above.
        float labelHeight = mTextPaint.getTextSize() + dp(4f);
        RectF plot = new RectF(area.left + dp(8f), area.top + dp(12f),
                area.right - dp(8f), area.bottom - labelHeight);
        int steps = Math.max(xVals.size() - 1, 1);
        float phase = mAnimator.getPhaseY();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, mPaint);

        // Every n-th x label, so that neighbouring labels do not overlap.
        float widest = 0f;
        for (String x : xVals) {
            widest = Math.max(widest, mTextPaint.measureText(x));
        }
        int every = (int) Math.ceil((widest + dp(4f)) * xVals.size() / Math.max(plot.width(), 1f));
        every = Math.max(every, 1);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += every) {
            canvas.drawText(xVals.get(i), plot.left + plot.width() * i / steps, area.bottom, mTextPaint);
        }

        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                xs[i] = plot.left + plot.width() * e.getXIndex() / steps;
                ys[i] = plot.bottom - (e.getVal() - min) / (max - min) * plot.height() * phase;
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], plot.bottom);
                fill.lineTo(xs[0], plot.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < xs.length; i++) {
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getColor(0));
                    canvas.drawCircle(xs[i], ys[i], dp(4f), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], dp(2f), mPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(set.formatValue(entries.get(i).getVal()), xs[i], ys[i] - dp(6f), mTextPaint);
                }
            }
        }
    }

    @Override
    protected void addLegendItems(List<String> labels, List<Integer> colors) {
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getLabel() != null) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }
}
