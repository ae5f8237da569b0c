/*
 * Draws a 200x200 colour ring and reports the colour under the touch point. initPaints builds a
 * sweep gradient ring centred on the origin, and onDraw translates the canvas to the view centre
 * so the drawing and the touch maths share one centre. onTouchEvent turns a move or release
 * position into an angle, angleToColor and colorAt interpolate the same colour list the gradient
 * uses, and the result fills the centre disc and goes to the listener.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CiColorPickerView extends View {

    private Paint markerPaint;
    private Paint ringPaint;
    private RectF ringBounds;
    private float ringRadius;
    private int[] sweepColors;
    private IndexListener colorListener = null;

    public CiColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CiColorPickerView(Context context, IndexListener l, int color) {
        super(context);
        colorListener = l;
        initPaints();
    }

    private int angleToColor(float offsetX, float offsetY) {
        // atan2 gives radians in (−π, π]; dividing by 2π and wrapping negatives gives a fraction
        // in [0, 1). Screen y grows downward, so an offset of (0, 50), below the centre, gives
        // 0.25.
        float angleRad = ((float) Math.atan2((double) offsetY, (double) offsetX)) / 6.2831855f;
        if (angleRad < 0.0f) {
            angleRad += 1.0f;
        }
        return colorAt(this.sweepColors, angleRad);
    }

    /**
     * Linear step between two channel values, e.g. 0 to 255 at 0.75 gives round(191.25) = 191.
     */
    private int interpolateInt(int colorLow, int colorHigh, float value) {
        return Math.round(value * ((float) (colorHigh - colorLow))) + colorLow;
    }

    private int colorAt(int[] colors, float value) {
        if (value <= 0.0f) {
            return colors[0];
        }
        if (value >= 1.0f) {
            return colors[colors.length - 1];
        }
        // With 8 colours, 0.25 gives pos 1.75: index 1 (RED) blended 75% toward MAGENTA, giving
        // ARGB 255, 255, 0, 191.
        float pos = value * ((float) (colors.length - 1));
        int index = (int) pos;
        float t = pos - ((float) index);
        int c0 = colors[index];
        int c1 = colors[index + 1];
        return Color.argb(interpolateInt(Color.alpha(c0), Color.alpha(c1), t), interpolateInt(Color.red(c0), Color.red(c1), t), interpolateInt(Color.green(c0), Color.green(c1), t), interpolateInt(Color.blue(c0), Color.blue(c1), t));
    }

    private void initPaints() {
        this.sweepColors = new int[]{Color.WHITE, Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.TRANSPARENT};
        SweepGradient sweepGradient = new SweepGradient(0.0f, 0.0f, this.sweepColors, (float[]) null);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setShader(sweepGradient);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(32.0f);
        this.markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.markerPaint.setColor(Color.BLUE);
        this.markerPaint.setStrokeWidth(5.0f);
        // 100 minus half the 32-pixel stroke gives 84, so the stroke's outer edge reaches 100 and
        // fits inside the 200-pixel view.
        this.ringRadius = (float) (100.0d - (((double) this.ringPaint.getStrokeWidth()) * 0.5d));
        this.ringBounds = new RectF(-this.ringRadius, -this.ringRadius, this.ringRadius, this.ringRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(100.0f, 100.0f);
        canvas.drawCircle(0.0f, 0.0f, this.ringRadius, this.ringPaint);
        // markerPaint keeps the default fill style, so this is a solid disc in the last picked
        // colour.
        canvas.drawCircle(0.0f, 0.0f, 50.0f, this.markerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size whatever the parent's constraints, matching the 100-pixel centre used in
        // drawing and touch handling.
        setMeasuredDimension(200, 200);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - 100.0f;
        float y = event.getY() - 100.0f;
        switch (event.getAction()) {
            // A touch-down alone does not pick a colour.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                int color = angleToColor(x, y);
                markerPaint.setColor(color);
                if (this.colorListener != null) {
                    this.colorListener.onColorChanged(color);
                }
                invalidate();
                break;
        }
        // Returning true, also for ACTION_DOWN, keeps the gesture, so the later move and up events
        // arrive.
        return true;
    }

    public void setColorChangeListener(IndexListener l) {
        this.colorListener = l;
    }

    public void setInitColor(int color) {
    }
}
