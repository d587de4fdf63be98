/*
 * Draws a circular countdown: a filled disc, an arc ring and the seconds left in the middle,
 * switching to a cross drawn with the ring paint once the count reaches zero. startCountdown
 * drives a CountDownTimer whose ticks lower the remaining seconds and step the arc, and each
 * change schedules a redraw. complete sets the full ring and the finished flag. The geometry comes
 * from the layout params width and height.
 */
package countdown.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CountdownView extends android.view.View {
  public Context context;

  public LinearLayout container;
  public Paint ringPaint, fillPaint, textPaint;
  public boolean reverse, finished;
  public long startTime;
  public float sweepAngle;
  public int startAngle;

  public int secondMillis = 1000;
  public int remaining;

  public CountdownView(Context context) {
    super(context);
    this.context = context;
    this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.container = new LinearLayout(context);
    LayoutFactory layoutFactory = new LayoutFactory();
    this.container.setLayoutParams(
        layoutFactory.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            new int[] {0, 0, 0, 0}, Gravity.NO_GRAVITY));
  }

  /**
   * Sets a full 360 degree ring and marks the countdown finished. It is also the immediate result
   * for out-of-range input.
   */
  public void complete() {
    this.sweepAngle = 360;

    postInvalidate();
    this.finished = true;
    this.startTime = System.currentTimeMillis();
  }

  public void startCountdown(int countUntil) {
    // Only 1 to 99 is counted. Zero, negatives and larger values become 0 and finish at once.
    this.remaining = (countUntil > 0 && countUntil <= 99) ? countUntil : 0;
    if (remaining == 0) {
      complete();
    } else {
      // Runs one second longer than counted, with 60 ticks a second, the rate the arc step below
      // is made for; 5 gives 6000 ms.
      final CountDownTimer countDownTimer = new CountDownTimer((countUntil * secondMillis) + secondMillis, secondMillis / 60) {
        @Override
        public void onFinish() {
          complete();
          cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
          // remaining drops by at most one per tick, once the whole seconds left fall below it.
          // For 5 it becomes 4 when fewer than 5000 ms remain and reaches 0 below 1000 ms, which
          // ends the timer from here.
          int seconds = (int) (millisUntilFinished / secondMillis);
          if (seconds < remaining) {
            remaining--;
          }
          // Each tick moves the arc by 360 / count / 60 degrees, which is 1.2 for a count of 5.
          // sweepAngle isn't reset, so it continues from its current value.
          float sweepConstant = (360f / countUntil) / 60;
          sweepAngle += !reverse ? -sweepConstant : sweepConstant;
          postInvalidate();
          if (remaining == 0) onFinish();
        }
      };
      countDownTimer.start();
    }
  }

  public void setTextStyle(int textColour, float textSize) {
    this.textPaint.setColor(textColour);
    this.textPaint.setTextSize(textSize);
  }

  public void setRingStyle(int circleFillColour, int countdownRingColour,
                           float countdownRingRadiusPadding, int arcStartAngle,
                           boolean reverse) {
    this.startAngle = arcStartAngle;
    this.reverse = reverse;
    this.ringPaint.setColor(countdownRingColour);
    this.ringPaint.setStyle(Paint.Style.STROKE);
    this.ringPaint.setAntiAlias(true);
    this.ringPaint.setStrokeWidth(countdownRingRadiusPadding);
    this.ringPaint.setStrokeCap(Paint.Cap.ROUND);

    this.fillPaint.setColor(circleFillColour);
    this.fillPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  public void onDraw(Canvas canvas) {
    String text = remaining + "";

    int centerX = (getLayoutParams().width) / 2;
    int centerY = (getLayoutParams().height) / 2;
    int strokeWidth = (int) ringPaint.getStrokeWidth();
    // The radius comes from the width only: width 200 and stroke 10 give a center of 100 and a
    // radius of 90.
    float radius = centerX - strokeWidth;
    canvas.drawCircle(centerX, centerY, radius, this.fillPaint);
    RectF r = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    canvas.drawArc(r, startAngle, sweepAngle, false, this.ringPaint);

    // ascent is negative and outweighs descent, so half their sum is a negative offset, and
    // subtracting it lowers the baseline to center the text vertically.
    int textHeight = (int) ((this.textPaint.descent() + this.textPaint.ascent()) / 2);
    int xPadding = (int) (this.textPaint.measureText(text) / 2);
    if (remaining == 0) {
      // For radius 90 and stroke 10, cross is 36, left is 46 and the far end is 154, so with width
      // 200 the lines run from (46,46) to (154,154) and from (154,46) to (46,154).
      float cross = (radius / 2.5f);
      float left = cross + strokeWidth;
      float topAndBottom = (radius * 2) - cross + strokeWidth;

      canvas.drawLine(left, left, topAndBottom, topAndBottom, this.ringPaint);
      canvas.drawLine((centerX * 2) - left, left, left, topAndBottom, this.ringPaint);
    } else {
      canvas.drawText(text, centerX - xPadding, centerY - textHeight, this.textPaint);
    }
  }

  public boolean isFinished() {
    return finished;
  }
}
