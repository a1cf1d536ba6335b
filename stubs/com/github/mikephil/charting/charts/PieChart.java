/* Stand-in for MPAndroidChart's PieChart (not served by any registry): draws the slices, hole and centre text plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * A pie (a ring when the hole radius is above 0) with one slice per entry, sized by the entry's
 * share of the total and starting at the top. The slices grow clockwise with the Y phase.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawSliceText = true;
    private float mHoleRadius = 50f;
    private String mCenterText;
    private float mCenterTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drawn values show each slice's percentage instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    /** The hole's radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    /** Whether each slice shows its x value. */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
        invalidate();
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    public String getCenterText() {
        return mCenterText;
    }

    /** Text size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
        invalidate();
    }

    /**
     * Unlike MPAndroidChart's PieChart, this stub draws no translucent circle around the hole, and
     * the pie cannot be rotated or tapped.
     */
    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSets().get(0);
        List<Entry> entries = set.getYVals();
        float total = 0f;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }

        float cx = area.centerX();
        float cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2f;
        float hole = radius * mHoleRadius / 100f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - hole, cy - hole, cx + hole, cy + hole);
        float phase = mAnimator.getPhaseY();

        float angle = 270f;
        for (int i = 0; total > 0f && i < entries.size(); i++) {
            float value = Math.abs(entries.get(i).getVal());
            float sweep = value / total * 360f * phase;
            float drawn = Math.min(sweep - set.getSliceSpace(), 359.99f);
            if (drawn > 0f) {
                float start = angle + set.getSliceSpace() / 2f;
                Path slice = new Path();
                if (hole > 0f) {
                    slice.arcTo(outer, start, drawn, true);
                    slice.arcTo(inner, start + drawn, -drawn);
                } else {
                    slice.moveTo(cx, cy);
                    slice.arcTo(outer, start, drawn);
                }
                slice.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawPath(slice, mPaint);

                String text = sliceText(set, entries.get(i), value / total * 100f);
                if (text.length() > 0) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float r = hole > 0f ? (radius + hole) / 2f : radius * 0.6f;
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    // The stub always draws slice texts in white. It ignores the set's value text
                    // colour, which MPAndroidChart's PieChart applies to the drawn values.
                    mTextPaint.setColor(Color.WHITE);
                    canvas.drawText(text, cx + r * (float) Math.cos(middle),
                            cy + r * (float) Math.sin(middle), mTextPaint);
                }
            }
            angle += sweep;
        }

        if (mCenterText != null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(mCenterTextSize));
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mCenterText, cx, cy + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
    }

    /** The slice's x value and/or its value (or percentage), as enabled. */
    private String sliceText(PieDataSet set, Entry entry, float percent) {
        StringBuilder text = new StringBuilder();
        List<String> xVals = mData.getXVals();
        if (mDrawSliceText && entry.getXIndex() < xVals.size()) {
            text.append(xVals.get(entry.getXIndex()));
        }
        if (set.isDrawValuesEnabled()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(mUsePercentValues ? set.formatValue(percent) + " %" : set.formatValue(entry.getVal()));
        }
        return text.toString();
    }

    @Override
    protected void addLegendItems(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSets().get(0);
        List<Entry> entries = set.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            int xIndex = entries.get(i).getXIndex();
            if (xIndex < mData.getXVals().size()) {
                labels.add(mData.getXVals().get(xIndex));
                colors.add(set.getColor(i));
            }
        }
    }
}
