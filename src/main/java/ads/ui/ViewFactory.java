/*
 * Builds plain Android widgets from a stored Context and optional Typeface: text and edit views
 * from HTML markup, linear layouts, layout params with margins and padding, rounded backgrounds,
 * and radio groups. The colour fields are static, so a change made through any instance is seen by
 * every later call. Each method creates one widget, styles it and returns it without adding it to
 * any parent, except createBackground and createLayoutParams, which apply their result to the view
 * they are given.
 */
package ads.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class ViewFactory {

    public static int colorWhite = Color.WHITE;
    public static int colorGreen = Color.GREEN;
    public static int colorDarkGreen = 0xff1b7a3e;
    public static int colorBlue = 0xff59abe3;
    public static int colorGray = 0xffbfbfbf;
    /**
     * Never set here, so it stays 0 (fully transparent) until assigned elsewhere.
     */
    public static int colorHighlight;
    public static int colorBlack = Color.BLACK;

    /**
     * Applied to every text and edit view this factory makes; null leaves the default typeface.
     */
    public Typeface typeface;
    public Context context;

    public ViewFactory(Context context) {
        this.context = context;
    }

    public GradientDrawable createBackground(View view, int bgColor,
            int strokeWidth, int strokeColor, int radius) {

        // The drawable is returned as well as attached, so callers can change its colour or stroke
        // later.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(radius);

        view.setBackgroundDrawable(gradientDrawable);

        return gradientDrawable;
    }

    public EditText createEditText(String htmlText, int gravityDirection,
            float textSize) {

        EditText editText = new EditText(context);
        // Html.fromHtml turns tags in the string into styled text; the text colour is then fixed
        // to black whatever the markup.
        editText.setText(Html.fromHtml(htmlText));
        editText.setTypeface(this.typeface);
        editText.setTextColor(Color.BLACK);
        editText.setGravity(gravityDirection);
        editText.setTextSize(textSize);

        return editText;
    }

    public LinearLayout.LayoutParams createLayoutParams(View view, int width, int height,
            int[] margins, int[] padding, int weight) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, weight);
        // Both arrays need four entries: left, top, right, bottom. A null or short array throws
        // and is ignored: failing margins skip the padding, failing padding keeps the margins, and
        // the params are attached either way.
        try {

            layoutParams.setMargins(margins[0], margins[1], margins[2],
                    margins[3]);
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);

        } catch (NullPointerException | ArrayIndexOutOfBoundsException ignored) {};
        view.setLayoutParams(layoutParams);
        return layoutParams;
    }

    public LinearLayout createLinearLayout(int orientation, int layoutGravity) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(orientation);
        linearLayout.setGravity(layoutGravity);

        return linearLayout;
    }

    public RadioGroup createRadioGroup(String[] texts, int layoutGravity,
            float textSize) {

        RadioGroup radioGroup = new RadioGroup(context);

        // A negative attribute means the state is absent, and the first matching row wins, so
        // unchecked buttons tint white and checked ones green.
        int[][] states = new int[][] {
            new int[] {
                -android.R.attr.state_checked
            }
            , new int[] {
                android.R.attr.state_checked
            }
        };
        int[] colors = new int[] {
                colorWhite
                , colorGreen
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // One button per text, in the same order; an empty array gives an empty group.
        RadioButton[] radioButtons = new RadioButton[texts.length];

        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i] = new RadioButton(context);
            radioButtons[i].setHighlightColor(colorHighlight);

            // Older platforms cannot tint the button, so the label is forced to black
            String radioText = Build.VERSION.SDK_INT
                    < Build.VERSION_CODES.LOLLIPOP ?
                    "<font color=\"#000000\">" + texts[i]
                    : texts[i];

            radioButtons[i].setText(Html.fromHtml(radioText));
            radioButtons[i].setTextSize(textSize);

            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.LOLLIPOP) {
                radioButtons[i].setButtonTintList(colorStateList);
            } else {
                // Without tinting, the whole group gets a blue background so the
                // white-on-older-platform controls stay visible.
                radioGroup.setBackgroundColor(colorBlue);
            }
            radioGroup.addView(radioButtons[i]);
        }
        radioGroup.setGravity(layoutGravity);

        return radioGroup;
    }

    public TextView createTextView(String htmlText, int gravityDirection,
            float textSize) {

        TextView textView = new TextView(context);
        textView.setText(Html.fromHtml(htmlText));
        textView.setTypeface(this.typeface);
        textView.setGravity(gravityDirection);
        textView.setTextSize(textSize);

        return textView;
    }
}
