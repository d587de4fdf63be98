/*
 * Draws a round "info" button as a subclass of CloseIconView. Each onDraw recomputes its geometry
 * from the layout params and paints a filled, outlined circle. It then draws two stroke-painted
 * bars for the "i". setPushed swaps the fill color and schedules a repaint.
 */
package ads.ui;

import android.content.Context;
import android.graphics.Canvas;

public class AboutButton extends CloseIconView {
   public AboutButton(Context context) {
      super(context);
   }

   @Override
   public void setPushed(boolean pushed) {
      this.pushed = pushed;
      int color;
      if (pushed) {
         color = this.pushedColor;
      } else {
         color = normalColor;
      }

      this.currentColor = color;
      this.fillPaint.setColor(this.currentColor);
      this.postInvalidate();
   }

   // Draws a circle with an "i" glyph made of two bars.
   @Override
   public void onDraw(Canvas canvas) {
      // Must run first, because centerX, centerY, radius and strokeWidth are read from the current
      // layout params.
      this.updateGeometry();
      canvas.drawCircle(this.centerX, this.centerY, this.radius, this.fillPaint);
      canvas.drawCircle(this.centerX, this.centerY, this.radius, this.strokePaint);
      // The bar heights scale from centerY alone, so they depend only on the view's height. At a
      // height of 100, centerY is 50, the stem spans about 41.7 to 90 and the dot above it spans
      // about 19.2 to 27.8.
      canvas.drawRect(this.centerX - this.strokeWidth, this.centerY / 1.2F, this.centerX + this.strokeWidth, this.centerY * 1.8F, this.strokePaint);
      canvas.drawRect(this.centerX - this.strokeWidth, this.centerY / 2.6F, this.centerX + this.strokeWidth, this.centerY / 1.8F, this.strokePaint);
   }
}
