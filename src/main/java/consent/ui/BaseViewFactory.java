/*
 * Builds simple Android views for a vertical white panel. setupContainer creates a LinearLayout
 * inside the given parent, and the text and button helpers append each new view to that shared
 * container, so setupContainer must run before them and views stack in call order. The web view
 * helper only creates a page and loads it, without adding it anywhere. Each result is cast to T
 * unchecked, so the real type check happens where a caller casts it.
 */
package consent.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseViewFactory<T> {
  public LinearLayout container;

  public T createWebView(Context context, String webAddress) {
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    WebView webPage = new WebView(context);
    webPage.setLayoutParams(layoutParams);
    webPage.loadUrl(webAddress);
    return (T) webPage;
  }

  public T createButton(ViewGroup parent, String data) {
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    Button button = new Button(parent.getContext());
    button.setText(data);
    button.setLayoutParams(params);
    container.addView(button);
    return (T) button;
  }

  public void setupContainer(ViewGroup parent) {
    container = new LinearLayout(parent.getContext());
    container.setOrientation(LinearLayout.VERTICAL);
    // Padding is in pixels: 35 on the left and right, 5 on the top and bottom.
    container.setPadding(35, 5, 35, 5);
    container.setBackgroundColor(Color.WHITE);
    parent.setBackgroundColor(Color.WHITE);
    parent.addView(container);
  }

  public T createTextView(ViewGroup parent) {
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView textview = new TextView(parent.getContext());
    textview.setLayoutParams(params);
    textview.setTextColor(Color.BLACK);
    container.addView(textview);
    return (T) textview;
  }

}
