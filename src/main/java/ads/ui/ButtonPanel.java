/*
 * Builds a frame holding a vertical LinearLayout of three round buttons in a fixed order: a
 * CountdownView, a CloseIconView and an AboutButton. The typed getters cast by those same indices.
 * layoutButtons gives every button the same size and margins, and setButtonsGravity aligns them in
 * the inner layout. setInsets only records its values in public fields.
 */
package ads.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ButtonPanel extends FrameLayout {
   public CircleButtonView[] buttons;
   public int bottomInset;
   public ViewFactory factory;
   public LinearLayout buttonLayout;
   public int sideInset;
   public Context context;
   public float textSize;
   public int topInset;

   public ButtonPanel(Context context) {
      super(context);
      this.context = context;
      this.factory = new ViewFactory(context);
      // One all-zero array serves as both margins and paddings for the panel and for its inner
      // layout.
      int[] zeros = new int[]{0, 0, 0, 0};
      this.factory.createLayoutParams(this, -1, -1, zeros, zeros, 0);
      this.buttonLayout = new LinearLayout(context);
      this.buttonLayout.setTag("buttonLayout");
      this.buttonLayout.setOrientation(LinearLayout.VERTICAL);
      this.factory.createLayoutParams(this.buttonLayout, -1, -1, zeros, zeros, 0);
      this.buttonLayout.setBackgroundColor(ViewFactory.colorHighlight);
      this.addView(this.buttonLayout);
      // The getters below cast by index, so reordering these assignments must be mirrored there,
      // or a cast throws ClassCastException.
      this.buttons = new CircleButtonView[3];
      this.buttons[0] = new CountdownView(context);
      this.buttons[1] = new CloseIconView(context);
      this.buttons[2] = new AboutButton(context);

      for(int index = 0; index < this.buttons.length; ++index) {
         this.buttonLayout.addView(this.buttons[index]);
      }

   }

   public void setInsets(int topInset, int sideInset, int bottomInset, float textSize) {
      this.topInset = topInset;
      this.sideInset = sideInset;
      this.bottomInset = bottomInset;
      this.textSize = textSize;
   }

   /**
    * Every button gets the same width, height and margins, and null is passed for the paddings.
    */
   public void layoutButtons(int width, int height, int[] margins) {
      for(int index = 0; index < this.buttons.length; ++index) {
         this.factory.createLayoutParams(this.buttons[index], width, height, margins, null, 0);
      }

   }

   public AboutButton getAboutButton() {
      return (AboutButton)this.buttons[2];
   }

   public CountdownView getCounterButton() {
      return (CountdownView)this.buttons[0];
   }

   /**
    * Returns the button at index 1, which is the CloseIconView, whatever the getter's name says.
    */
   public CloseIconView getSoundButton() {
      return (CloseIconView)this.buttons[1];
   }

   public void setButtonsGravity(int gravity) {
      this.buttonLayout.setGravity(gravity);
   }
}
