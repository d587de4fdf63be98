/*
 * Shows a report form whose texts, colors and optional parts all come from a JSON config fetched
 * at runtime. loadConfig downloads the config on a worker thread and posts buildDialog to the main
 * thread. setMetrics must be called first, because buildDialog reads screenSize, padding and
 * scale. A radio choice or typed text enables the send button. Sending posts a payload from a
 * background thread, then on the main thread it optionally shows an end message and, one second
 * later, calls onReport and dismisses.
 */
package ads.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.carameladslib.Identity;
import com.carameladslib.ReportCallback;
import com.carameladslib.Requester;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDialog extends Dialog {
   public int accentColor;
   public JSONObject config;
   public Context context;
   public LinearLayout contentLayout;
   /**
    * Written by the send worker thread and read by the runnable it then posts to the main thread.
    * A non-null value there starts the end-of-report sequence.
    */
   public HttpURLConnection connection;
   public ViewFactory factory;
   public int padding;
   public ReportCallback callback;
   public Requester requester;
   public EditText reportEdit;
   public TextView sendButton;
   public int spacing;
   public ScrollView scrollView;
   public float scale;
   public Point screenSize;
   public RadioGroup radioGroup;
   /**
    * Set by the first radio choice and never cleared. After that, emptying the text field no
    * longer disables send.
    */
   public boolean answered;
   /**
    * Stored by loadConfig and sent as the "Network" field of the report payload.
    */
   public String networkType;

   public ReportDialog(Context context) {
      super(context);
      this.context = context;
      this.config = null;
      this.factory = new ViewFactory(context);
      this.requester = new Requester(context);
      this.answered = false;
      // A window feature has to be requested before any content is added, and buildDialog adds
      // content later.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
   }

   /**
    * Requires a non-null config and a prior setMetrics call; loadConfig only posts this method
    * after config is set.
    */
   public final void buildDialog() {
      this.setCancelable(false);
      android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
      params.copyFrom(this.getWindow().getAttributes());
      // The dialog is the screen width divided by 1.2, so a 1080 px screen gives 900 px.
      params.width = (int)(this.screenSize.x / 1.2F);
      params.height = -1;
      this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.show();
      this.getWindow().setAttributes(params);
      int pad = this.padding;
      final int[] paddedBox = new int[]{pad, pad, pad, pad};
      final int[] zeroBox = new int[]{0, 0, 0, 0};
      this.scrollView = new ScrollView(this.context);
      ViewFactory viewFactory = this.factory;
      ScrollView scroll = this.scrollView;
      int value = this.padding;
      // The padding array doubles its second and fourth entries, so a padding of 16 gives {0, 32,
      // 0, 32}.
      viewFactory.createLayoutParams(scroll, -1, -1, zeroBox, new int[]{0, value * 2, 0, value * 2}, 0);
      this.scrollView.setFillViewport(true);
      this.scrollView.setScrollbarFadingEnabled(false);
      this.scrollView.setFitsSystemWindows(true);
      this.contentLayout = this.factory.createLinearLayout(1, 17);
      viewFactory = this.factory;
      LinearLayout layout = this.contentLayout;
      viewFactory.createLayoutParams(layout, -1, -1, zeroBox, zeroBox, 0);

      TextView label;
      TextView title;
      try {
         // The color is a hex string parsed as a long and then cast to int, so an eight-digit ARGB
         // value such as "FF202020" fits, where parseInt would overflow past 7FFFFFFF. If the key
         // is missing, the catch skips the background entirely.
         value = (int)Long.parseLong(this.config.getString("backgroundColor"), 16);
         ViewFactory backgroundFactory = this.factory;
         LinearLayout background = this.contentLayout;
         backgroundFactory.createBackground(background, value, 0, value, 16);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      layout = this.factory.createLinearLayout(0, 3);
      viewFactory = this.factory;
      viewFactory.createLayoutParams(layout, -1, -2, zeroBox, zeroBox, 0);

      // A JSONException anywhere in this block skips every element after the failing key. The
      // scroll view is still attached after the block.
      try {
         // The title uses twice the base scale, and the text size goes through requester.dpToPx.
         title = this.buildText(this.config.getString("title"), 3, this.requester.dpToPx(this.scale * 2.0F), zeroBox, paddedBox, 1);
         layout.addView(title);
         String closeText;
         // closeButton is an array: entry 0 is the on/off flag and entry 1 is the label. When the
         // flag is off, an empty label is still added and keeps the close listener.
         if (this.config.getJSONArray("closeButton").getString(0).equals("enabled")) {
            closeText = this.config.getJSONArray("closeButton").getString(1);
         } else {
            closeText = "";
         }

         label = this.buildText(closeText, 17, this.requester.dpToPx(this.scale * 2.0F), zeroBox, paddedBox, 4);
         layout.addView(label);
         label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  // The NullPointerException catch covers a missing callback, so closing still
                  // works if setCallback was never called.
                  callback.onClose();
               } catch (NullPointerException e) {
               }

               contentLayout.removeAllViews();
               dismiss();
            }
         });
         this.contentLayout.addView(layout);
         label = this.buildText(this.config.getString("subtitle"), 3, this.requester.dpToPx(this.scale), zeroBox, paddedBox, 0);
         this.contentLayout.addView(label);
         label = this.buildText(this.config.getString("message"), 3, this.requester.dpToPx(this.scale), zeroBox, paddedBox, 0);
         this.contentLayout.addView(label);
         // group is an array: entry 0 is the flag, entry 1 is the type and entry 2 holds the
         // options. Its option count is read before the flag is checked, so a config without a
         // group array stops the build here even when no radio choices are wanted.
         value = this.config.getJSONArray("group").getJSONArray(2).length();
         String[] options;
         // Radio choices appear only when the group is enabled, has at least one option and is of
         // type "radio".
         if (this.config.getJSONArray("group").getString(0).equals("enabled") && value > 0 && this.config.getJSONArray("group").getString(1).equals("radio")) {
            options = new String[value];

            // value is reused as the loop index once it has sized the options array.
            for(value = 0; value < options.length; ++value) {
               options[value] = this.config.getJSONArray("group").getJSONArray(2).getString(value);
            }

            this.radioGroup = this.factory.createRadioGroup(options, 3, this.requester.dpToPx(this.scale));
            viewFactory = this.factory;
            RadioGroup group = this.radioGroup;
            viewFactory.createLayoutParams(group, -1, -2, zeroBox, paddedBox, 0);
            this.contentLayout.addView(this.radioGroup);
            // The listener reads the sendButton field when a choice is made, so it finds the
            // button that is created further down in this method.
            this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(RadioGroup group, int checkedId) {
                  // sendButton is null when the config disables it.
                  if (sendButton != null) {
                     sendButton.setBackgroundColor(ViewFactory.colorDarkGreen);
                     sendButton.setEnabled(true);
                  }
                  answered = true;
               }
            });
         }

         // reportEdit is an array: entry 0 is the flag and entry 1 is the hint text.
         if (this.config.getJSONArray("reportEdit").getString(0).equals("enabled")) {
            this.reportEdit = this.factory.createEditText("", 3, this.requester.dpToPx(this.scale));
            this.reportEdit.setHint(this.config.getJSONArray("reportEdit").getString(1));
            this.reportEdit.setHintTextColor(-4340793);
            this.reportEdit.setLines(4);
            this.reportEdit.setBackgroundColor(ViewFactory.colorWhite);
            this.reportEdit.setSelected(false);
            // The field cannot take focus when the dialog appears; the touch listener below makes
            // it focusable on the first touch.
            this.reportEdit.setFocusable(false);
            this.reportEdit.setFocusableInTouchMode(false);
            viewFactory = this.factory;
            EditText edit = this.reportEdit;
            viewFactory.createLayoutParams(edit, -1, -2, paddedBox, paddedBox, 1);
            this.contentLayout.addView(this.reportEdit);
            this.reportEdit.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View view, MotionEvent event) {
                  reportEdit.setSelected(true);
                  reportEdit.setFocusable(true);
                  reportEdit.setFocusableInTouchMode(true);
                  // Scrolls to the bottom 100 ms after the touch so the field moves into view.
                  // Returning false leaves the touch unconsumed, so the EditText still handles it.
                  scrollView.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                     }
                  }, 100L);
                  return false;
               }
            });
            this.reportEdit.addTextChangedListener(new TextWatcher() {
               @Override
               public void afterTextChanged(Editable editable) {
               }

               @Override
               public void beforeTextChanged(CharSequence text, int start, int count, int after) {
               }

               @Override
               public void onTextChanged(CharSequence text, int start, int before, int count) {
                  int length = text.length();
                  // Send stays enabled while there is text or a radio answer. Clearing the text
                  // disables it only when no radio choice was made. A disabled send is null.
                  if (sendButton == null) {
                     return;
                  }
                  if (length > 0 || answered) {
                     sendButton.setBackgroundColor(ViewFactory.colorDarkGreen);
                     sendButton.setEnabled(true);
                  } else {
                     sendButton.setBackgroundColor(ViewFactory.colorGray);
                     sendButton.setEnabled(false);
                  }

               }
            });
         }

         // sendButton is an array: entry 0 is the flag and entry 1 is the button label.
         if (this.config.getJSONArray("sendButton").getString(0).equals("enabled")) {
            this.sendButton = this.buildText(this.config.getJSONArray("sendButton").getString(1), 17, this.requester.dpToPx(this.scale), paddedBox, paddedBox, 0);
            // Starts gray and disabled until the radio listener or the text watcher enables it.
            this.sendButton.setBackgroundColor(ViewFactory.colorGray);
            this.sendButton.setEnabled(false);
            this.contentLayout.addView(this.sendButton);
            this.sendButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).permitAll().build());
                  // Holds the checked child's position in the group, or -1 when nothing is checked
                  // or no group exists, and is sent as reportReason.
                  int checkedIndex = -1;
                  if (radioGroup != null) {
                     for(int index = 0; index < radioGroup.getChildCount(); ++index) {
                        if (((RadioButton)radioGroup.getChildAt(index)).isChecked()) {
                           checkedIndex = index;
                        }
                     }
                  }

                  final int reportReason = checkedIndex;
                  (new Thread(new Runnable() {
                     public int tries = 0;

                     @Override
                     public void run() {
                        JSONObject payload;
                        try {
                           payload = new JSONObject();
                           payload.put("Uid", Identity.INSTANCE.getUid());
                           payload.put("Network", networkType);
                           payload.put("reportReason", reportReason);
                           String text;
                           if (reportEdit != null) {
                              text = reportEdit.getText().toString();
                           } else {
                              text = "";
                           }

                           payload.put("reportText", text);
                           // The post runs on this worker thread. A JSONException, such as a
                           // missing reportServer key, leaves connection at its previous value,
                           // which is null on the first send.
                           connection = requester.post(config.getString("reportServer"), payload);
                        } catch (JSONException e) {
                        }

                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                           @Override
                           public void run() {
                              // When connection is null nothing happens, and the dialog stays open
                              // with send still enabled.
                              if (connection != null) {
                                 try {
                                    // A missing endMessage array throws before the delayed dismiss
                                    // is scheduled, so in that case the dialog stays open.
                                    if (config.getJSONArray("endMessage").getString(0).equals("enabled")) {
                                       contentLayout.removeAllViews();
                                       LinearLayout endLayout = factory.createLinearLayout(0, 3);
                                       ViewFactory endFactory = factory;
                                       endFactory.createLayoutParams(endLayout, -1, -2, zeroBox, zeroBox, 0);

                                       try {
                                          String endMessage = config.getJSONArray("endMessage").getString(1);
                                          TextView endText = buildText(endMessage, 17, requester.dpToPx(scale), zeroBox, paddedBox, 0);
                                          endLayout.addView(endText);
                                       } catch (JSONException e) {
                                          e.printStackTrace();
                                       }

                                       contentLayout.addView(endLayout);
                                    }

                                    (new Handler()).postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                          try {
                                             callback.onReport();
                                          } catch (NullPointerException e) {
                                          }

                                          dismiss();
                                       }
                                    }, 1000L);
                                 } catch (JSONException e) {
                                 }

                              }
                           }
                        });
                     }
                  })).start();
               }
            });
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      this.contentLayout.setTag("adsReport");
      this.scrollView.addView(this.contentLayout);
      this.addContentView(this.scrollView, new android.view.WindowManager.LayoutParams(400, 400));
   }

   /**
    * Builds a text view with layout params and a highlight-colored background. It serves the
    * title, the labels, the send button and the end message, and the send button later replaces
    * the background color.
    */
   public final TextView buildText(String text, int gravity, float textSize, int[] margins, int[] paddings, int weight) {
      TextView view = this.factory.createTextView(text, gravity, textSize);
      this.factory.createLayoutParams(view, -1, -2, margins, paddings, weight);
      int color = ViewFactory.colorHighlight;
      this.factory.createBackground(view, color, 0, color, 10);
      return view;
   }

   /**
    * Must run before buildDialog, which divides screenSize.x and would throw if screenSize were
    * null.
    */
   public void setMetrics(Point screenSize, int padding, int spacing, int accentColor, float scale) {
      this.screenSize = screenSize;
      this.padding = padding;
      this.spacing = spacing;
      this.accentColor = accentColor;
      this.scale = scale;
   }

   public void setCallback(ReportCallback callback) {
      this.callback = callback;
   }

   /**
    * Fetches the config on a worker thread and, when config is set, posts buildDialog to the main
    * thread.
    */
   public void loadConfig(String networkType) {
      this.networkType = networkType;
      (new Thread(new Runnable() {
         // Each call creates a new Runnable, so this flag is false on entry and the fetch runs on
         // every call.
         public boolean loaded = false;

         @Override
         public void run() {
            try {
               if (!this.loaded) {
                  try {
                     String url = "https://config.example/i/jconf.json";
                     // A NullPointerException while fetching or parsing is swallowed here, and
                     // malformed JSON is caught by the outer catch. Either way config keeps its
                     // previous value.
                     JSONObject loadedConfig = new JSONObject(requester.fetch(url));
                     config = loadedConfig;
                  } catch (NullPointerException e) {
                  }

                  this.loaded = true;
               }
            } catch (JSONException e) {
            }

            // Without a configuration no dialog is built.
            if (config == null) {
               return;
            }

            (new Handler(Looper.getMainLooper())).post(new Runnable() {
               @Override
               public void run() {
                  buildDialog();
               }
            });
         }
      })).start();
   }
}
