/* Stand-in for MPAndroidChart's HorizontalBarChart (not served by any registry): draws stacked horizontal bars plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * One row per x value, top to bottom, with its label on the left. Each entry's stack parts are
 * drawn left to right in the set's colours, scaled to the largest bar total and by the Y phase.
 * A part's value is drawn in its middle when the part is wide enough for the text.
 */
public class HorizontalBarChart extends Chart<BarData> {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        BarDataSet set = mData.getDataSets().get(0);
        List<String> xVals = mData.getXVals();
        List<BarEntry> entries = set.getYVals();

        float labelWidth = 0f;
        for (String x : xVals) {
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(x));
        }
        float left = area.left + labelWidth + dp(6f);
        float width = area.right - left;
        float max = 0f;
        for (BarEntry e : entries) {
            max = Math.max(max, e.getVal());
        }
        if (max <= 0f) {
            max = 1f;
        }
        float rowHeight = area.height() / Math.max(xVals.size(), 1);
        float barHeight = rowHeight * 0.7f;
        float phase = mAnimator.getPhaseY();

        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < xVals.size(); i++) {
            canvas.drawText(xVals.get(i), area.left,
                    area.top + rowHeight * (i + 0.5f) + mTextPaint.getTextSize() / 3f, mTextPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        for (BarEntry e : entries) {
            float top = area.top + rowHeight * e.getXIndex() + (rowHeight - barHeight) / 2f;
            float x = left;
            float[] vals = e.getVals();
            for (int j = 0; j < vals.length; j++) {
                float w = Math.max(vals[j], 0f) / max * width * phase;
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(x, top, x + w, top + barHeight, mPaint);
                String text = set.formatValue(vals[j]);
                if (set.isDrawValuesEnabled() && mTextPaint.measureText(text) <= w) {
                    canvas.drawText(text, x + w / 2f,
                            top + barHeight / 2f + mTextPaint.getTextSize() / 3f, mTextPaint);
                }
                x += w;
            }
        }
    }

    @Override
    protected void addLegendItems(List<String> labels, List<Integer> colors) {
        BarDataSet set = mData.getDataSets().get(0);
        String[] stackLabels = set.getStackLabels();
        if (stackLabels != null) {
            for (int j = 0; j < stackLabels.length; j++) {
                labels.add(stackLabels[j]);
                colors.add(set.getColor(j));
            }
        } else if (set.getLabel() != null) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }
}
