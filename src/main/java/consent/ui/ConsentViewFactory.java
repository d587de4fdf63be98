/*
 * Assembles a personalized-ads consent screen in the base factory's container: a title, a
 * subtitle, a disclaimer whose tail is a tappable policy link, an agree button, and an underlined
 * decline label with a caption. Each create method appends to the shared container, so
 * setupContainer must have run first, and the screen order follows the order the methods are
 * called. Every text gets the same bold, white-backed look through styleText.
 */
package consent.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

/**
 * Extends the raw base type, so T is Object and each helper result is cast to its concrete view
 * class here.
 */
public final class ConsentViewFactory extends BaseViewFactory {

  public TextView createDisclaimer(ViewGroup parent, ClickableSpan policySpan) {
    TextView textview = (TextView) createTextView(parent);
    SpannableString ss = new SpannableString(
        "This app personalize your advertising experience using Lumora. Lumora and it's partners may collect and process personal data such as device identifiers, location data, and other demographic and interest data to provide advertising experience tailored to you." +
            "By consenting to this improved ad experience, you'll see ads that Lumora and its partners believe are more relevant to you. Policy and partners list: https://lumora.example/privacy-policy.html");
    // Both spans cover the final 42 characters, counted from the end of the full string, so
    // editing the closing text means keeping both offsets in step.
    ss.setSpan(policySpan, ss.length() - 42, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new ForegroundColorSpan(Color.argb(255, 30, 153, 142)), ss.length() - 42, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textview.setText(ss);
    // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
    // highlight hides the tap flash.
    textview.setMovementMethod(LinkMovementMethod.getInstance());
    textview.setHighlightColor(Color.TRANSPARENT);
    this.styleText(textview, 18, Color.BLACK);
    return textview;
  }

  /**
   * setTextSize takes scaled pixels here. The bold typeface and white background are applied on
   * every call, and textColour replaces the colour createTextView set.
   */
  public final void styleText(TextView textView, int textSize, int textColour) {
    textView.setTextSize(textSize);
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    textView.setTextColor(textColour);

    textView.setBackgroundColor(Color.WHITE);
  }

  public Button createAgreeButton(ViewGroup parent) {
    Button button = (Button) this.createButton(parent, "YES, I AGREE");
    button.setBackgroundColor(Color.argb(255, 255, 125, 34));
    button.setTextColor(Color.WHITE);
    return button;
  }

  public TextView createDeclineView(ViewGroup parent) {
    TextView textView = (TextView) this.createTextView(parent);
    // Both views are appended in this order, so the caption sits under the label. Only the label
    // is returned, so callers can't reach the caption.
    TextView caption = (TextView) this.createTextView(parent);
    textView.setText("NO, THANK YOU");
    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    textView.setPadding(15, 85, 15, 15);
    textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    textView.setGravity(Gravity.CENTER_HORIZONTAL);
    caption.setText("I understand that I will still see ads, but they may not be as relevant to my interests.");
    this.styleText(textView, 27, Color.BLACK);
    this.styleText(caption, 18, Color.BLACK);
    return textView;
  }

  public void createTitle(ViewGroup parent) {
    TextView textView = (TextView) this.createTextView(parent);
    textView.setText("Personalize Your Ad Experience");
    this.styleText(textView, 27, Color.BLACK);
  }

  public void createSubtitle(ViewGroup parent) {
    TextView textView = (TextView) createTextView(parent);
    textView.setText("By agreeing, you confirm that you are over the age 16 and would like personalized ad experience");
    textView.setPadding(0, 50, 0, 35);
    this.styleText(textView, 18, Color.BLACK);
  }

  public WebView loadWebPage(Context context, String webAddress) {
    return (WebView) this.createWebView(context, webAddress);
  }
}
