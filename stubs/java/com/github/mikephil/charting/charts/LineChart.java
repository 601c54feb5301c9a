// Stand-in for MPAndroidChart's LineChart (MPAndroidChart is not served): a View that draws its
// LineData through its renderer (a LineChartRenderer unless another is set, e.g. in an override of
// init()), with the axes' grid lines and labels, a legend row and the description, as the real
// chart lays them out. It has no touch gestures: the touch, drag, scale and zoom settings are
// kept and do nothing.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends View directly, while the real LineChart descends through BarLineChartBase and Chart,
 * which extend ViewGroup, so code that casts to those base classes or treats the chart as a
 * ViewGroup finds neither here.
 */
public class LineChart extends View implements LineDataProvider {
    protected LineData mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Description mDescription;
    protected Legend mLegend;

    protected String mNoDataText = "No chart data available.";
    protected int mNoDataTextColor = Color.rgb(247, 189, 51);
    protected boolean mTouchEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected boolean mDrawGridBackground;
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    protected boolean mDrawBorders;
    protected int mBorderColor = Color.BLACK;
    /** dp. */
    protected float mMinOffset = 15f;
    /** dp. */
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    /** px, when set with setViewPortOffsets. */
    private RectF mCustomOffsets;

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mDescription = new Description();
        mLegend = new Legend();
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    // data

    public void setData(LineData data) {
        mData = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /** Call after changing the data's points: the bounds are found again. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    // parts

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    // settings

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /** dp kept free around the content (besides labels and the legend). */
    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    /** dp added on each side. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /** px offsets of the content rectangle, instead of the computed ones. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomOffsets = new RectF(left, top, right, bottom);
    }

    public void resetViewPortOffsets() {
        mCustomOffsets = null;
    }

    // animation

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimator.animateXY(durationMillisX, durationMillisY);
    }

    // ranges

    @Override
    public float getXChartMin() {
        return mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : (isEmpty() ? 0f : mData.getXMin());
    }

    @Override
    public float getXChartMax() {
        return mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : (isEmpty() ? 0f : mData.getXMax());
    }

    @Override
    public float getYChartMin() {
        // Both getters read the left axis alone, so the right axis's own minimum, maximum and
        // spaces are ignored and its labels and grid lines sit on the left axis's range; the real
        // chart takes the lower of the two axes' minimums and gives each axis its own range.
        return yRange()[0];
    }

    @Override
    public float getYChartMax() {
        return yRange()[1];
    }

    /** The left axis's range: the data's, widened by the axis's spaces, unless set on the axis. */
    private float[] yRange() {
        float dataMin = isEmpty() ? 0f : mData.getYMin();
        float dataMax = isEmpty() ? 0f : mData.getYMax();
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : dataMin;
        float max = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : dataMax;
        if (max - min == 0f) {
            max += 1f;
            min -= 1f;
        }
        float range = Math.abs(max - min);
        if (!mAxisLeft.isAxisMinCustom()) {
            min -= range / 100f * mAxisLeft.getSpaceBottom();
        }
        if (!mAxisLeft.isAxisMaxCustom()) {
            max += range / 100f * mAxisLeft.getSpaceTop();
        }
        return new float[]{min, max};
    }

    // drawing

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        mViewPortHandler.setChartDimens(width, height);
    }

    /** The values an axis labels between min and max, at a rounded step. */
    private List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        double range = Math.abs(max - min);
        if (range == 0 || Double.isInfinite(range)) {
            values.add(min);
            return values;
        }
        double interval = range / axis.getLabelCount();
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        int digit = (int) Math.round(interval / magnitude);
        interval = digit > 5 ? 10 * magnitude : digit * magnitude;
        for (double value = Math.ceil(min / interval) * interval; value <= max + interval * 1e-6; value += interval) {
            values.add((float) value);
        }
        return values;
    }

    private float xToPixel(float x, RectF content) {
        float range = getXChartMax() - getXChartMin();
        return range > 0 ? content.left + (x - getXChartMin()) / range * content.width() : content.centerX();
    }

    private float yToPixel(float y, RectF content) {
        float range = getYChartMax() - getYChartMin();
        return range > 0 ? content.bottom - (y - getYChartMin()) / range * content.height() : content.centerY();
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        mLabelPaint.setTextSize(sp(axis.getTextSize()));
        float width = 0f;
        for (float value : labelValues(axis, getYChartMin(), getYChartMax())) {
            width = Math.max(width, mLabelPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return width + px(4);
    }

    private void calculateOffsets() {
        if (mCustomOffsets != null) {
            mViewPortHandler.restrainViewPort(mCustomOffsets.left, mCustomOffsets.top, mCustomOffsets.right, mCustomOffsets.bottom);
            return;
        }
        float left = px(mMinOffset + mExtraLeft) + labelWidth(mAxisLeft);
        float right = px(mMinOffset + mExtraRight) + labelWidth(mAxisRight);
        float top = px(mMinOffset + mExtraTop);
        float bottom = px(mMinOffset + mExtraBottom);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float height = sp(mXAxis.getTextSize()) + px(4);
            XAxis.XAxisPosition position = mXAxis.getPosition();
            if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
                top += height;
            }
            if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom += height;
            }
        }
        if (mLegend.isEnabled()) {
            bottom += sp(mLegend.getTextSize()) + px(4);
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mLabelPaint.setColor(mNoDataTextColor);
                mLabelPaint.setTextSize(sp(12));
                mLabelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mLabelPaint);
            }
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        // Offsets are worked out again on every draw, so changes to the axes, the legend or the
        // offsets show at the next redraw; the real chart computes them once and again on
        // notifyDataSetChanged.
        calculateOffsets();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(mGridBackgroundColor);
            canvas.drawRect(content, mLinePaint);
        }
        drawYAxis(canvas, mAxisLeft, content);
        drawYAxis(canvas, mAxisRight, content);
        drawXAxis(canvas, content);
        mRenderer.drawData(canvas);
        // The border is drawn here after the data, over its lines, while the real chart draws it
        // with the grid background before the data.
        if (mDrawBorders) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(px(1));
            mLinePaint.setColor(mBorderColor);
            canvas.drawRect(content, mLinePaint);
        }
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF content) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(px(1));
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextSize(sp(axis.getTextSize()));
        mLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : labelValues(axis, getYChartMin(), getYChartMax())) {
            float y = yToPixel(value, content);
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, mLinePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? content.left - px(4) : content.right + px(4);
                canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x, y + mLabelPaint.getTextSize() / 3f, mLabelPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        XAxis.XAxisPosition position = mXAxis.getPosition();
        boolean atTop = position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.TOP_INSIDE;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(px(1));
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTextSize(sp(mXAxis.getTextSize()));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (float value : labelValues(mXAxis, getXChartMin(), getXChartMax())) {
            float x = xToPixel(value, content);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getValueFormatter().getAxisLabel(value, mXAxis);
                float textSize = mLabelPaint.getTextSize();
                switch (position) {
                    case TOP:
                        canvas.drawText(label, x, content.top - px(4), mLabelPaint);
                        break;
                    case TOP_INSIDE:
                        canvas.drawText(label, x, content.top + textSize + px(2), mLabelPaint);
                        break;
                    case BOTTOM_INSIDE:
                        canvas.drawText(label, x, content.bottom - px(4), mLabelPaint);
                        break;
                    case BOTH_SIDED:
                        canvas.drawText(label, x, content.top - px(4), mLabelPaint);
                        canvas.drawText(label, x, content.bottom + textSize + px(2), mLabelPaint);
                        break;
                    case BOTTOM:
                    default:
                        canvas.drawText(label, x, content.bottom + textSize + px(2), mLabelPaint);
                        break;
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            float y = atTop ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, mLinePaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        mLabelPaint.setTextSize(sp(mLegend.getTextSize()));
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        float size = mLabelPaint.getTextSize();
        float x = px(mMinOffset);
        float y = getHeight() - px(4);
        for (ILineDataSet dataSet : mData.getDataSets()) {
            if (dataSet.getLabel() == null || dataSet.getLabel().isEmpty()) {
                continue;
            }
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(dataSet.getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mLinePaint);
            x += size;
            mLabelPaint.setColor(mLegend.getTextColor());
            canvas.drawText(dataSet.getLabel(), x, y, mLabelPaint);
            x += mLabelPaint.measureText(dataSet.getLabel()) + size;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || mDescription.getText() == null || mDescription.getText().isEmpty()) {
            return;
        }
        mLabelPaint.setColor(mDescription.getTextColor());
        mLabelPaint.setTextSize(sp(mDescription.getTextSize()));
        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - px(mMinOffset), getHeight() - px(4), mLabelPaint);
    }
}
