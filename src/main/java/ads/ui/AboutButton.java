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
      // Geometry is recomputed from the layout params on every draw, so those params must hold
      // pixel sizes before the first draw.
      this.updateGeometry();
      canvas.drawCircle(this.centerX, this.centerY, this.radius, this.fillPaint);
      canvas.drawCircle(this.centerX, this.centerY, this.radius, this.strokePaint);
      float left = this.centerX - this.strokeWidth;
      float top = this.centerY;
      float x = this.centerX;
      float width = this.strokeWidth;
      float bottom = this.centerY;
      // Both bars are placed by scaling centerY, so they follow the view height. For example,
      // centerY 50 gives a lower bar from about 41.7 to 90 and an upper bar from about 19.2 to
      // 27.8.
      canvas.drawRect(left, top / 1.2F, x + width, bottom * 1.8F, this.strokePaint);
      x = this.centerX;
      width = this.strokeWidth;
      top = this.centerY;
      canvas.drawRect(x - width, top / 2.6F, x + width, this.centerY / 1.8F, this.strokePaint);
   }
}
