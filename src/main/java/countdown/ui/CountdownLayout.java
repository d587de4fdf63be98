/*
 * Wraps a single CountdownView in a full-size vertical LinearLayout inside a FrameLayout, and
 * passes styling, sizing, placement and start calls through to that view or its container. The
 * constructor creates the layout factory before anything else because fillParent relies on it. The
 * view draws from its layout params, so setCounterSize should give it explicit pixel sizes.
 */
package countdown.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CountdownLayout extends FrameLayout {
  public Context context;

  public LinearLayout counterContainer;

  public CountdownView counterButton;

  public LayoutFactory layoutFactory;

  public void setCounterTextStyle(int textColour, float textSize) {
    this.counterButton.setTextStyle(textColour, textSize);
  }

  public CountdownLayout(Context context) {
    super(context);
    this.context = context;
    layoutFactory = new LayoutFactory();
    fillParent(this);
    this.counterContainer = new LinearLayout(context);
    counterContainer.setOrientation(LinearLayout.VERTICAL);
    fillParent(counterContainer);
    addView(counterContainer);
    counterButton = new CountdownView(context);
    counterContainer.addView(counterButton);
    // The container is the only child at this point, so index 0 refers to it.
    this.getChildAt(0).bringToFront();
  }

  public void setCounterSize(int width, int height) {
    counterButton.setLayoutParams(
        layoutFactory.createLayoutParams(width, height, new int[] {0, 0, 0, 0}, Gravity.NO_GRAVITY)
    );
  }

  public final void fillParent(View v) {
    v.setLayoutParams(
        layoutFactory.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            new int[] {0, 0, 0, 0}, Gravity.NO_GRAVITY));
  }

  /**
   * countDown becomes the view's reverse flag: true grows the arc on each tick, and false shrinks
   * it.
   */
  public void setCounterRing(int fillColour, int ringColour, float ringWidth, int arcStartAngle,
                             boolean countDown) {
    this.counterButton.setRingStyle(fillColour, ringColour, ringWidth, arcStartAngle, countDown);
  }

  public CountdownView getCounterButton() {
    return this.counterButton;
  }

  public void setCounterGravity(int gravity) {
    this.counterContainer.setGravity(gravity);
  }

  /**
   * The array is read as left, top, right, bottom.
   */
  public void setCounterPadding(int[] paddings) {
    try {
      this.counterContainer.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
    } catch (ArrayIndexOutOfBoundsException | NullPointerException er) {
      // Missing or short padding array: keep the current padding.
    }
  }

  /**
   * Each call starts a new timer in the view. A value outside 1 to 99 finishes at once.
   */
  public void setCounterProgress(int seconds) {
    this.counterButton.startCountdown(seconds);
  }
}
