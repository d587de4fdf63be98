/*
 * Shows a countdown of whole seconds inside a round button: a number on a filled disc, with a ring
 * arc that grows from startAngle as time passes. startCountdown runs a CountDownTimer whose ticks
 * lower remainingCount, widen sweepAngle and ask for a redraw. When the count reaches zero, or the
 * input is out of range, markFinished fills the ring and records the time, and onDraw replaces the
 * number with a cross. configure should set the angle, direction and paints before the countdown
 * starts.
 */
package ads.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;

public class CountdownView extends CircleButtonView {

    /**
     * Number shown in the centre; zero switches onDraw to the cross.
     */
    public int remainingCount;
    public int startAngle;
    /**
     * Degrees of ring drawn from startAngle; negative when counter-clockwise.
     */
    public float sweepAngle;
    /**
     * Set by markFinished to the moment the countdown ended, not when it began.
     */
    public long startTime;
    public boolean clockwise;
    public boolean finished;
    public int tickDuration = 1000;

    public CountdownView(Context context) {
        super(context);
    }

    public void startCountdown(final int secondsCount) {

        // Only 1 to 99 seconds are accepted; zero, negative or larger values finish at once with
        // no timer.
        remainingCount = secondsCount > 0 && secondsCount <= 99 ? secondsCount : 0;

        if (remainingCount == 0) {
            markFinished();
            return;
        }

        // One extra tick is added to the duration, so the label holds its starting value for the
        // first tick. For 5 s that is 6000 ms, and the first decrement comes near 4999 ms left.
        // Callbacks come 60 times a second, the rate the sweep step below is made for.
        new CountDownTimer(secondsCount * tickDuration
                + tickDuration, tickDuration / 60) {

            @Override
            public void onFinish() {
                markFinished();
                cancel();
            }

            @Override
            public void onTick(long timeLeft) {

                // Integer division gives whole seconds left, so remainingCount drops by one each
                // time that figure falls below it; with 5 s it goes 5, 4, 3, 2, 1, 0.
                if (timeLeft/tickDuration
                        < remainingCount) {
                    --remainingCount;
                }

                // Each callback adds 1/60 of a second's share of the circle; for 5 s that is 360 /
                // 5 / 60 = 1.2 degrees.
                float sweepStep = 360f / secondsCount / 60f;
                sweepAngle += !clockwise ? -sweepStep : sweepStep;
                postInvalidate();

                // The count reaches zero once under 1000 ms remain, so onFinish is called here
                // rather than waiting out the extra tick; its cancel stops further callbacks.
                if (remainingCount == 0) {
                    onFinish();
                }

            }
        }.start();
    }

    /**
     * The ring is drawn in accentColor and the disc in color.
     */
    public void configure(int color, int accentColor, float strokeWidth, int startAngle,
            boolean clockwise) {

        this.currentColor = color;
        this.normalColor = color;
        this.accentColor = accentColor;

        this.startAngle = startAngle;
        this.clockwise = clockwise;

        strokePaint.setColor(accentColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void markFinished() {
        sweepAngle = 360;
        postInvalidate();
        finished = true;
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public int getRemaining() {
        return remainingCount;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onDraw(Canvas canvas) {

        final String text = "" + remainingCount;
        updateGeometry();

        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawArc(new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius), startAngle, sweepAngle,
                false, strokePaint);

        if (remainingCount == 0) {

            // With radius 50 and stroke 4 the offset is 20, so the cross runs between 24 and 84 on
            // each axis.
            final float drawingOffset = radius / 2.5f;
            final float startPosition = drawingOffset + strokeWidth;
            final float endPosition = 2f * radius - drawingOffset + strokeWidth;

            canvas.drawLine(startPosition, startPosition, endPosition, endPosition,
                    strokePaint);

            final float startX = centerX * 2f - startPosition;
            final float endY = 2f * radius - drawingOffset + strokeWidth;
            canvas.drawLine(startX, startPosition, startPosition, endY, strokePaint);
        } else {

            // The number is centred by half its measured width; ascent is negative, so subtracting
            // half of descent plus ascent moves the baseline down to centre it vertically.
            canvas.drawText(text, centerX - (int)(textPaint.measureText(text) / 2.0f)
                    , centerY - (int)((textPaint.descent() + textPaint.ascent()) / 2.0f)
                    , textPaint);
        }

    }
}
