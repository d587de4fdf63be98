/*
 * A stateless helper that turns a size, margins and a gravity into layout params for the countdown
 * overlay's counter.
 */
package countdown.ui;

import android.widget.LinearLayout;

/**
 * Builds the layout params of the countdown overlay.
 */
public class LayoutFactory {

  /**
   * Margins are read in left, top, right, bottom order. LinearLayout params, because the counter
   * sits in a LinearLayout; a frame converts them, margins kept, when the view is added to it.
   */
  public LinearLayout.LayoutParams createLayoutParams(int width, int height, int[] margins, int gravity) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    // margins must have at least four entries, or an ArrayIndexOutOfBoundsException is thrown
    // here.
    params.setMargins(margins[0], margins[1], margins[2], margins[3]);
    params.gravity = gravity;
    return params;
  }
}
