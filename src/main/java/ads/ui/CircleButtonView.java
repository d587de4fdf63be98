/*
 * Base class for the round buttons. It holds anti-aliased stroke, fill and text paints, along with
 * a pushed flag that chooses the fill color. Subclasses call updateGeometry at draw time to derive
 * the center, radius and stroke width from the view's layout params. setPushed switches the fill
 * between pushedColor and normalColor and then requests a redraw.
 */
package ads.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class CircleButtonView extends View {
   public int accentColor;
   public float centerX;
   public float centerY;
   public Context context;
   public int currentColor;
   public Paint fillPaint;
   public ViewFactory factory;
   public LinearLayout layout;
   public boolean pushed;
   public int pushedColor;
   public float radius;
   public int normalColor;
   public Paint strokePaint;
   public float strokeWidth;
   public Paint textPaint;

   public CircleButtonView(Context context) {
      super(context);
      this.context = context;
      this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.factory = new ViewFactory(context);
      this.layout = new LinearLayout(context);
      int[] margins = new int[]{0, 0, 0, 0};
      int[] paddings = new int[]{0, 0, 0, 0};
      // These layout params go on the inner LinearLayout, not on this view, so the caller still
      // has to size the view itself.
      this.factory.createLayoutParams(this.layout, -1, -1, margins, paddings, 0);
      // Only the pushed color gets a default here. normalColor and accentColor stay 0, which is a
      // fully transparent ARGB color, until something assigns them.
      this.pushedColor = ViewFactory.colorGray;
      this.pushed = false;
   }

   /**
    * Layout params must already be set, because getLayoutParams returns null before that and this
    * method would throw. Example: a width of 100 and a stroke width of 4.5 give centerX 50,
    * strokeWidth 4 and radius 46, which keeps the outline inside the view. The radius comes from
    * the width only.
    */
   public void updateGeometry() {
      // Integer division happens before the conversion to float, so an odd width of 101 gives 50,
      // not 50.5.
      this.centerX = this.getLayoutParams().width / 2;
      this.centerY = this.getLayoutParams().height / 2;
      this.strokeWidth = (int)this.strokePaint.getStrokeWidth();
      this.radius = this.centerX - this.strokeWidth;
   }

   public void setLabelStyle(int color, float textSize) {
      this.textPaint.setColor(color);
      this.textPaint.setTextSize(textSize);
   }

   public void setPushed(boolean pushed) {
      this.pushed = pushed;
      int color;
      if (pushed) {
         color = this.pushedColor;
      } else {
         color = this.normalColor;
      }

      this.currentColor = color;
      this.fillPaint.setColor(this.currentColor);
      this.postInvalidate();
   }

   public boolean getPushStatus() {
      return this.pushed;
   }
}
